/*
 * Groups before-repair and after-repair photo lists. It has the same shape as
 * OperationCommonExec's photos but carries no bill fields.
 */
package com.brirono.xbs.eng.bean.repair;

import java.util.List;

public class OperationImage {
    /**
     * 维修前照片
     */
    private List<RepairExecutedAttachment> beforeImages;
    /**
     * 维修后照片
     */
    private List<RepairExecutedAttachment> afterImages;

    public List<RepairExecutedAttachment> getBeforeImages() {
        return beforeImages;
    }

    /**
     * Stores the caller's list reference as is; null leaves the before list unset.
     */
    public void setBeforeImages(List<RepairExecutedAttachment> beforeImages) {
        this.beforeImages = beforeImages;
    }

    public List<RepairExecutedAttachment> getAfterImages() {
        return afterImages;
    }

    /**
     * Stores the caller's list reference as is; null leaves the after list unset.
     */
    public void setAfterImages(List<RepairExecutedAttachment> afterImages) {
        this.afterImages = afterImages;
    }

}
