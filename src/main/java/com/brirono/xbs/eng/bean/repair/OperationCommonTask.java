/*
 * Extends the repair task bill with the list of MyEquipment items the task covers; the list is
 * stored by reference.
 */
package com.brirono.xbs.eng.bean.repair;

import com.brirono.xbs.eng.bean.device.MyEquipment;

import java.util.List;

public class OperationCommonTask extends RepairTaskBill {

    /**
     * 保养设备 List<Equipment>
     */
    private List<MyEquipment> myEquipments;

    public List<MyEquipment> getMyEquipments() {
        return myEquipments;
    }

    public void setMyEquipments(List<MyEquipment> myEquipments) {
        this.myEquipments = myEquipments;
    }
}
