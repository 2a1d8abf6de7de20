/*
 * Links an engineer to one service area, together with the date they started serving it. The only
 * constructor requires an Area, so there is no no-argument form. engineerId and inDate stay null
 * until set.
 */
package com.brirono.xbs.eng.bean.repair;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.address.Area;

public class RepairEngineerServiceArea extends BaseBean {

    //入驻时间
    private String inDate;

    //工程师ID
    private Integer engineerId;
    /**
     * 服务区域，暂存时只提供最后一层区域信息，提交时需包含完整的区域层级结构信息
     */
    private Area area;

    /**
     * Stores the Area without checking its depth. A temporary save may pass only the last level,
     * while a submit expects the full hierarchy.
     */
    public RepairEngineerServiceArea(Area area) {
        this.area = area;

    }

    public Integer getEngineerId() {
        return engineerId;
    }

    public void setEngineerId(Integer engineerId) {
        this.engineerId = engineerId;
    }


    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

}
