/*
 * Carries one repair record for the large display screen: the end client's name, city, address,
 * contact and coordinates, the project order and its size, and the brace type and product model.
 * Each member is a plain getter and setter pair over its own field, so values pass through
 * unchanged and no field depends on another. Inherited members come from BaseBean.
 */
package com.brirono.xbs.eng.bean.screen;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.address.Area;

public class RepairLargeScreen extends BaseBean{

    /**
     * These boxed Double coordinates stay null when no position was supplied, so callers must
     * check them before unboxing into a double, or a NullPointerException follows.
     */
    private Double endClientLat;
    private Double endClientLon;
    public Double getEndClientLat() {
        return endClientLat;
    }

    public void setEndClientLat(Double endClientLat) {
        this.endClientLat = endClientLat;
    }

    public Double getEndClientLon() {
        return endClientLon;
    }

    public void setEndClientLon(Double endClientLon) {
        this.endClientLon = endClientLon;
    }

    private String repairTaskBillId;   //保修单id
    /**
     * Length and width are kept as text, not numbers. Any arithmetic or comparison needs parsing
     * first, and a null or non-numeric value fails at that step.
     */
    private String projectSizeLong;
    private String projectSizeWidth;
    private WorkProjectOrder workProjectOrder;

    private String endClientName;
    /**
     * The city is a whole Area object rather than a code, so callers reach city details through
     * the Area and must check it for null first.
     */
    private Area endClientCity;
    private String endClientDetailedAddress;
    /**
     * The field and its accessors keep the spelling endClientConacts. Renaming only one of them
     * breaks the JavaBeans property pairing.
     */
    private String endClientConacts;
    private String endClientContactNumber;

    private String bracesTypeCode;
    private String productModel;


    public String getRepairTaskBillId() {
        return repairTaskBillId;
    }

    public void setRepairTaskBillId(String repairTaskBillId) {
        this.repairTaskBillId = repairTaskBillId;
    }

    public String getProjectSizeLong() {
        return projectSizeLong;
    }

    public void setProjectSizeLong(String projectSizeLong) {
        this.projectSizeLong = projectSizeLong;
    }

    public String getProjectSizeWidth() {
        return projectSizeWidth;
    }

    public void setProjectSizeWidth(String projectSizeWidth) {
        this.projectSizeWidth = projectSizeWidth;
    }

    public WorkProjectOrder getWorkProjectOrder() {
        return workProjectOrder;
    }

    public void setWorkProjectOrder(WorkProjectOrder workProjectOrder) {
        this.workProjectOrder = workProjectOrder;
    }

    public String getEndClientName() {
        return endClientName;
    }

    public void setEndClientName(String endClientName) {
        this.endClientName = endClientName;
    }

    public Area getEndClientCity() {
        return endClientCity;
    }

    public void setEndClientCity(Area endClientCity) {
        this.endClientCity = endClientCity;
    }

    public String getEndClientDetailedAddress() {
        return endClientDetailedAddress;
    }

    public void setEndClientDetailedAddress(String endClientDetailedAddress) {
        this.endClientDetailedAddress = endClientDetailedAddress;
    }

    public String getEndClientConacts() {
        return endClientConacts;
    }

    public void setEndClientConacts(String endClientConacts) {
        this.endClientConacts = endClientConacts;
    }

    public String getEndClientContactNumber() {
        return endClientContactNumber;
    }

    public void setEndClientContactNumber(String endClientContactNumber) {
        this.endClientContactNumber = endClientContactNumber;
    }

    public String getBracesTypeCode() {
        return bracesTypeCode;
    }

    public void setBracesTypeCode(String bracesTypeCode) {
        this.bracesTypeCode = bracesTypeCode;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }
}
