/*
 * Links one repair-order nature, as a code and a display label, to an executed repair order
 * through that order's id, which is held as a plain string. It extends BaseBean and has only
 * get/set pairs. The three strings are stored unchecked, so the id is never matched against a
 * loaded bill here.
 */
package com.brirono.xbs.eng.bean.repair;

import com.brirono.xbs.eng.bean.BaseBean;

public class RepairExecutedNature extends BaseBean {

    private String repairExecutedBillId;  //工单ID
    private String executedNatureCode;     //工单性质代码
    private String executedNatureLabel;    //工单性质名称

    public String getRepairExecutedBillId() {
        return repairExecutedBillId;
    }

    public void setRepairExecutedBillId(String repairExecutedBillId) {
        this.repairExecutedBillId = repairExecutedBillId;
    }

    public String getExecutedNatureCode() {
        return executedNatureCode;
    }

    public void setExecutedNatureCode(String executedNatureCode) {
        this.executedNatureCode = executedNatureCode;
    }

    public String getExecutedNatureLabel() {
        return executedNatureLabel;
    }

    public void setExecutedNatureLabel(String executedNatureLabel) {
        this.executedNatureLabel = executedNatureLabel;
    }
}
