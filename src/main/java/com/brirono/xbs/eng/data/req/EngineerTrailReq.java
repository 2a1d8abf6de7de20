/*
 * Pairs the given list of bill ids with one EngineerTrail, both set in the constructor; the class
 * declares no getters or setters.
 */
package com.brirono.xbs.eng.data.req;

import com.brirono.xbs.eng.data.bean.EngineerTrail;

import java.util.List;

/**
 * @描述:行动轨迹
 */

public class EngineerTrailReq {
    private List<String> repairExecutedBillIds;
    private EngineerTrail engineerTrail;

    public EngineerTrailReq(List<String> repairExecutedBillIds, EngineerTrail engineerTrail) {
        this.repairExecutedBillIds = repairExecutedBillIds;
        this.engineerTrail = engineerTrail;
    }
}
