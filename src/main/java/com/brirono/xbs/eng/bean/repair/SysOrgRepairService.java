/*
 * Pairs an organization with a repair service and one of its items, each held as a whole object
 * that is read or written directly and stays null until set.
 */
package com.brirono.xbs.eng.bean.repair;

import com.brirono.xbs.eng.bean.user.SysOrg;

public class SysOrgRepairService {
    private RepairService repairService;

    private RepairServiceItem repairServiceItem;

    /**
     * Unlike RepairTaskBill, this holds a single org with no accept or repair role.
     */
    private SysOrg org;


    public RepairService getRepairService() {
        return repairService;
    }

    public void setRepairService(RepairService repairService) {
        this.repairService = repairService;
    }

    public RepairServiceItem getRepairServiceItem() {
        return repairServiceItem;
    }

    public void setRepairServiceItem(RepairServiceItem repairServiceItem) {
        this.repairServiceItem = repairServiceItem;
    }

    public SysOrg getOrg() {
        return org;
    }

    public void setOrg(SysOrg org) {
        this.org = org;
    }
}
