/*
 * Extends RepairTaskBill with delivery details: pickup time, receiver contact and company,
 * destination city and address with coordinates, a count, ykg with its unit, and a reference to
 * the current DeliveryExec. It only stores and returns these values and computes nothing from
 * them.
 */
package com.brirono.xbs.eng.bean.delivery;

import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.repair.RepairTaskBill;

public class DeliveryTask extends RepairTaskBill {

    /**
     * Stored independently of currDeliveryExec; setting one does not change the other.
     */
    private  String deliveryExId; //配送执行单id
    /**
     * Integer rather than int, so this is null until set, and unboxing it into an int before then
     * throws a NullPointerException.
     */
    private Integer  deliveryCount;
    private String pickUpTime;
    private String receiver;
    private String receiverTel;
    private String receiveCompany;
    private Area receiveCity;
    private String receiveAddress;
    /**
     * The receive coordinates are Strings here, unlike the Double lat and lon in SysUserAddress
     * and EngineerTrail, so values moved between these classes need conversion.
     */
    private String receiveLon;
    private String receiveLat;
    private String receiveHouseNum;
    /**
     * As in DeliveryService, ykg is an abstract Number and needs a conversion such as
     * doubleValue() before arithmetic; unit and unitLabel are two separate strings.
     */
    private Number ykg;
    private  String unitLabel;
    private String unit;

    private DeliveryExec currDeliveryExec;

    public void setDeliveryCount(Integer deliveryCount) {
        this.deliveryCount = deliveryCount;
    }

    public void setPickUpTime(String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setReceiverTel(String receiverTel) {
        this.receiverTel = receiverTel;
    }

    public void setReceiveCompany(String receiveCompany) {
        this.receiveCompany = receiveCompany;
    }

    public void setReceiveCity(Area receiveCity) {
        this.receiveCity = receiveCity;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public void setReceiveLon(String receiveLon) {
        this.receiveLon = receiveLon;
    }

    public void setReceiveLat(String receiveLat) {
        this.receiveLat = receiveLat;
    }

    public void setReceiveHouseNum(String receiveHouseNum) {
        this.receiveHouseNum = receiveHouseNum;
    }

    public void setYkg(Number ykg) {
        this.ykg = ykg;
    }

    public void setUnitLabel(String unitLabel) {
        this.unitLabel = unitLabel;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Stores the given reference as is, so a null argument clears the current exec.
     */
    public void setCurrDeliveryExec(DeliveryExec currDeliveryExec) {
        this.currDeliveryExec = currDeliveryExec;
    }

    public Integer getDeliveryCount() {
        return deliveryCount;
    }

    public String getPickUpTime() {
        return pickUpTime;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReceiverTel() {
        return receiverTel;
    }

    public String getReceiveCompany() {
        return receiveCompany;
    }

    public Area getReceiveCity() {
        return receiveCity;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public String getReceiveLon() {
        return receiveLon;
    }

    public String getReceiveLat() {
        return receiveLat;
    }

    public String getReceiveHouseNum() {
        return receiveHouseNum;
    }

    public Number getYkg() {
        return ykg;
    }

    public String getUnitLabel() {
        return unitLabel;
    }

    public String getUnit() {
        return unit;
    }

    public DeliveryExec getCurrDeliveryExec() {
        return currDeliveryExec;
    }

    public String getDeliveryExId() {
        return deliveryExId;
    }

    public void setDeliveryExId(String deliveryExId) {
        this.deliveryExId = deliveryExId;
    }
}
