/*
 * Bundles one trail sample with a list of bill ids; both are assigned directly at construction and
 * cannot be replaced afterwards.
 */
package com.brirono.xbs.eng.bean.address;

import java.util.List;

public class EngineerTrailReq {
    private List<String> repairExecutedBillIds;
    private EngineerTrail engineerTrail;

    public EngineerTrailReq(List<String> repairExecutedBillIds, EngineerTrail engineerTrail){
        this.repairExecutedBillIds = repairExecutedBillIds;
        this.engineerTrail = engineerTrail;
    }
}
