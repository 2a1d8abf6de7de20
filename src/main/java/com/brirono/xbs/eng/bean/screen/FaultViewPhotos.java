/*
 * Groups one attachment per named photo slot for a fault view, eleven slots in all, each null
 * until filled. Instances are either built empty and filled through setters, or built in one step
 * through the full constructor. The class is marked Serializable, so its fields are written along
 * with it when Java serialization writes an instance.
 */
package com.brirono.xbs.eng.bean.screen;

import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure, and adding or
 * removing a field changes it and stops older serialized forms from reading back. Serialization
 * also fails with NotSerializableException if a non-null attachment's class is not itself
 * serializable.
 */
public class FaultViewPhotos implements Serializable {
    //电力照片
    private RepairExecutedAttachment electricity;
    //故障特征
    private RepairExecutedAttachment faultFeature;
    //背面序列号照片
    private RepairExecutedAttachment backSerialCode;
    //盒角A
    private RepairExecutedAttachment boxHornA;
    //盒角B
    private RepairExecutedAttachment boxHornB;
    //盒角C
    private RepairExecutedAttachment boxHornC;
    //盒角D
    private RepairExecutedAttachment boxHornD;
    //小票照片
    private RepairExecutedAttachment receipt;
    /**
     * This slot has no label of its own; it is the ninth argument of the full constructor.
     */
    private RepairExecutedAttachment orderCode;
    //正面序列号照片
    private RepairExecutedAttachment serialCode;
    //环境照片
    private RepairExecutedAttachment acceptanceCode;

    /**
     * The no-argument constructor leaves every slot null, for code that creates the object first
     * and sets slots one at a time.
     */
    public FaultViewPhotos() {
    }

    /**
     * This takes all eleven slots in field order: electricity, faultFeature, backSerialCode,
     * boxHornA to D, receipt, orderCode, serialCode, acceptanceCode. Every parameter has the same
     * type, so swapping two arguments still compiles and silently puts a photo in the wrong slot.
     */
    public FaultViewPhotos(RepairExecutedAttachment electricity, RepairExecutedAttachment faultFeature, RepairExecutedAttachment backSerialCode, RepairExecutedAttachment boxHornA, RepairExecutedAttachment boxHornB, RepairExecutedAttachment boxHornC, RepairExecutedAttachment boxHornD, RepairExecutedAttachment receipt, RepairExecutedAttachment orderCode, RepairExecutedAttachment serialCode, RepairExecutedAttachment acceptanceCode) {
        this.electricity = electricity;
        this.faultFeature = faultFeature;
        this.backSerialCode = backSerialCode;
        this.boxHornA = boxHornA;
        this.boxHornB = boxHornB;
        this.boxHornC = boxHornC;
        this.boxHornD = boxHornD;
        this.receipt = receipt;
        this.orderCode = orderCode;
        this.serialCode = serialCode;
        this.acceptanceCode = acceptanceCode;
    }

    public RepairExecutedAttachment getElectricity() {
        return electricity;
    }

    public void setElectricity(RepairExecutedAttachment electricity) {
        this.electricity = electricity;
    }

    public RepairExecutedAttachment getFaultFeature() {
        return faultFeature;
    }

    public void setFaultFeature(RepairExecutedAttachment faultFeature) {
        this.faultFeature = faultFeature;
    }

    public RepairExecutedAttachment getBackSerialCode() {
        return backSerialCode;
    }

    public void setBackSerialCode(RepairExecutedAttachment backSerialCode) {
        this.backSerialCode = backSerialCode;
    }

    public RepairExecutedAttachment getBoxHornA() {
        return boxHornA;
    }

    public void setBoxHornA(RepairExecutedAttachment boxHornA) {
        this.boxHornA = boxHornA;
    }

    public RepairExecutedAttachment getBoxHornB() {
        return boxHornB;
    }

    public void setBoxHornB(RepairExecutedAttachment boxHornB) {
        this.boxHornB = boxHornB;
    }

    public RepairExecutedAttachment getBoxHornC() {
        return boxHornC;
    }

    public void setBoxHornC(RepairExecutedAttachment boxHornC) {
        this.boxHornC = boxHornC;
    }

    public RepairExecutedAttachment getBoxHornD() {
        return boxHornD;
    }

    public void setBoxHornD(RepairExecutedAttachment boxHornD) {
        this.boxHornD = boxHornD;
    }

    public RepairExecutedAttachment getReceipt() {
        return receipt;
    }

    public void setReceipt(RepairExecutedAttachment receipt) {
        this.receipt = receipt;
    }

    public RepairExecutedAttachment getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(RepairExecutedAttachment orderCode) {
        this.orderCode = orderCode;
    }

    public RepairExecutedAttachment getSerialCode() {
        return serialCode;
    }

    public void setSerialCode(RepairExecutedAttachment serialCode) {
        this.serialCode = serialCode;
    }

    public RepairExecutedAttachment getAcceptanceCode() {
        return acceptanceCode;
    }

    public void setAcceptanceCode(RepairExecutedAttachment acceptanceCode) {
        this.acceptanceCode = acceptanceCode;
    }
}
