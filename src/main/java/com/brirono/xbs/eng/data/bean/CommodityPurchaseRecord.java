package com.brirono.xbs.eng.data.bean;

import java.math.BigDecimal;
import java.util.List;

public class CommodityPurchaseRecord extends BaseBean {
    private User user;

    private CommodityInfo commodity;

    private String purchaseParameters;

    private Area province;

    private Area city;

    private String address;

    private String tel;

    private BigDecimal buyPrice;

    private Integer buyUnit;

    private String buyTime;

    private String postage;

    private String arrivedTime;

    private String transactionStatus;

    private Integer supplierId;

    /**
     * 商家发货时间
     */
    private String deliverTime;

    /**
     * 物流单号
     */
    private String expressNumber;

    /**
     * 物流公司编码
     */
    private String expressCoCode;

    private List<String> commodityCartIds;

    private String statusLabel;

    /**
     * 联系人
     */
    private String linkMan;
    /**
     * 门牌号
     */
    private String houseNum;

    private String purchaseRecordCode;

    private Boolean refundAble;

    public Boolean getRefundAble() {
        return refundAble;
    }

    public void setRefundAble(Boolean refundAble) {
        this.refundAble = refundAble;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public String getPurchaseRecordCode() {
        return purchaseRecordCode;
    }

    public void setPurchaseRecordCode(String purchaseRecordCode) {
        this.purchaseRecordCode = purchaseRecordCode;
    }

    public String getDeliverTime() {
        return deliverTime;
    }

    public void setDeliverTime(String deliverTime) {
        this.deliverTime = deliverTime;
    }

    public void setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
    }

    public String getExpressCoCode() {
        return expressCoCode;
    }

    public void setExpressCoCode(String expressCoCode) {
        this.expressCoCode = expressCoCode;
    }

    public List<String> getCommodityCartIds() {
        return commodityCartIds;
    }

    public void setCommodityCartIds(List<String> commodityCartIds) {
        this.commodityCartIds = commodityCartIds;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getHouseNum() {
        return houseNum;
    }

    public void setHouseNum(String houseNum) {
        this.houseNum = houseNum;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public CommodityInfo getCommodity() {
        return commodity;
    }

    public void setCommodity(CommodityInfo commodity) {
        this.commodity = commodity;
    }

    public String getPurchaseParameters() {
        return purchaseParameters;
    }

    public void setPurchaseParameters(String purchaseParameters) {
        this.purchaseParameters = purchaseParameters;
    }

    public Area getProvince() {
        return province;
    }

    public void setProvince(Area province) {
        this.province = province;
    }

    public Area getCity() {
        return city;
    }

    public void setCity(Area city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public Integer getBuyUnit() {
        return buyUnit;
    }

    public void setBuyUnit(Integer buyUnit) {
        this.buyUnit = buyUnit;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getArrivedTime() {
        return arrivedTime;
    }

    public void setArrivedTime(String arrivedTime) {
        this.arrivedTime = arrivedTime;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public Integer getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Integer supplierId) {
        this.supplierId = supplierId;
    }
}
