/*
 * Extends a repair task bill with two extension objects for the big-screen view, one at project
 * level and one at task level. Both are plain references that stay null until set.
 */
package com.brirono.xbs.eng.bean.screen;

import com.brirono.xbs.eng.bean.repair.RepairTaskBill;

public class BigViewMaintainTask extends RepairTaskBill {
    private RepairProjectBigViewExtendInfo projectExtendInfo;
    private RepairTaskBigViewExtendInfo taskExtendInfo;

    public RepairTaskBigViewExtendInfo getTaskExtendInfo() {
        return taskExtendInfo;
    }

    public void setTaskExtendInfo(RepairTaskBigViewExtendInfo taskExtendInfo) {
        this.taskExtendInfo = taskExtendInfo;
    }

    public RepairProjectBigViewExtendInfo getProjectExtendInfo() {
        return projectExtendInfo;
    }

    public void setProjectExtendInfo(RepairProjectBigViewExtendInfo projectExtendInfo) {
        this.projectExtendInfo = projectExtendInfo;
    }
}
