/*
 * Records one position sample for an engineer as a latitude and longitude pair, tied to an
 * engineer id and a repair executed bill id, on top of BaseBean.
 */
package com.brirono.xbs.eng.bean.address;

import com.brirono.xbs.eng.bean.BaseBean;

/**
 * 工程师位置轨迹
 */
public class EngineerTrail extends BaseBean{
    //工程师ID
    private String engineerId;
    //维修执行单ID
    private String repairExecutedBillId;

    private Double lon;
    private Double lat;

    public EngineerTrail(){}
    /**
     * Takes latitude first and longitude second, the reverse of the field declaration order, so
     * swapping the arguments at a call site silently stores wrong coordinates.
     */
    public EngineerTrail(Double lat,Double lon){
        this.lat = lat;
        this.lon = lon;
    }

    public String getRepairExecutedBillId() {
        return repairExecutedBillId;
    }

    public void setRepairExecutedBillId(String repairExecutedBillId) {
        this.repairExecutedBillId = repairExecutedBillId;
    }

    public String getEngineerId() {
        return engineerId;
    }

    public void setEngineerId(String engineerId) {
        this.engineerId = engineerId;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }
}
