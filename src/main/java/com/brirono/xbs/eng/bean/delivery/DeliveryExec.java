/*
 * Extends RepairExecutedBill with a confirmation time, which is kept as an unparsed string.
 */
package com.brirono.xbs.eng.bean.delivery;

import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;

public class DeliveryExec extends RepairExecutedBill {
    private String confirmTime;

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getConfirmTime() {
        return confirmTime;
    }
}
