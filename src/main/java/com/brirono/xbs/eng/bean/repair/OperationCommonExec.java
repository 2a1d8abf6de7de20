/*
 * Extends the executed repair bill with two photo lists, one for before the repair and one for
 * after. Each list is made of RepairExecutedAttachment entries.
 */
package com.brirono.xbs.eng.bean.repair;

import java.util.List;

public class OperationCommonExec extends RepairExecutedBill {

    /**
     * 维修前照片
     */

    private List<RepairExecutedAttachment> beforeRepairPhotos;

    /**
     * 维修后照片
     */

    private List<RepairExecutedAttachment> afterRepairPhotos;


    public List<RepairExecutedAttachment> getBeforeRepairPhotos() {
        return beforeRepairPhotos;
    }

    /**
     * The list is kept by reference and may be null or empty; nothing here checks which repair
     * stage its entries belong to.
     */
    public void setBeforeRepairPhotos(List<RepairExecutedAttachment> beforeRepairPhotos) {
        this.beforeRepairPhotos = beforeRepairPhotos;
    }

    public List<RepairExecutedAttachment> getAfterRepairPhotos() {
        return afterRepairPhotos;
    }

    /**
     * Setting the after list does not touch the before list; the two are fully independent.
     */
    public void setAfterRepairPhotos(List<RepairExecutedAttachment> afterRepairPhotos) {
        this.afterRepairPhotos = afterRepairPhotos;
    }
}
