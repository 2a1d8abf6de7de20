/*
 * Pairs two repair attachments for one view check, a view-light photo and a serial-code photo. The
 * class is Serializable so the pair can be passed as a whole.
 */
package com.brirono.xbs.eng.bean.screen;

import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;

import java.io.Serializable;

public class ViewCheckPhoto implements Serializable{
    private RepairExecutedAttachment viewLight;
    private RepairExecutedAttachment serialCode;

    public ViewCheckPhoto() {
    }

    /**
     * Either argument may be null, because the constructor stores both without checks.
     */
    public ViewCheckPhoto(RepairExecutedAttachment viewLight, RepairExecutedAttachment serialCode) {
        this.viewLight = viewLight;
        this.serialCode = serialCode;
    }

    public RepairExecutedAttachment getViewLight() {
        return viewLight;
    }

    public void setViewLight(RepairExecutedAttachment viewLight) {
        this.viewLight = viewLight;
    }

    public RepairExecutedAttachment getSerialCode() {
        return serialCode;
    }

    public void setSerialCode(RepairExecutedAttachment serialCode) {
        this.serialCode = serialCode;
    }
}
