/*
 * Holds one commodity purchase: record code, delivery contact and address with province and city
 * as Area objects, the purchased CommodityInfo, cart ids, buyer User, price, quantity, times,
 * postage, status text, refund flag, shipping details and supplier id. The class declares no
 * constructor, so every field starts null and is filled through setters. No method validates,
 * derives or converts a value, and times and postage are kept as strings, so any parsing happens
 * outside this bean.
 */
package com.brirono.xbs.eng.bean.shop;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.user.User;

import java.math.BigDecimal;
import java.util.List;

/****
 * 商品购买记录实体类
 */
public class CommodityPurchaseRecord extends BaseBean {

    // 商品购买记录单号
    private String purchaseRecordCode;
    // 联系人
    private String linkMan;
    // 门牌号
    private String houseNum;
    // 省
    private Area province;
    // 市
    private Area city;
    // 详细地址
    private String address;
    // 电话
    private String tel;
    // 商品
    private CommodityInfo commodity;
    // 商品购物车编号
    private List<String> commodityCartIds;
    // 采购参数
    private String purchaseParameters;
    // 购买用户
    private User user;
    // 购买价格
    private BigDecimal buyPrice;
    // 购买数量
    private Integer buyUnit;
    // 购买时间
    private String buyTime;
    // 邮费
    private String postage;
    // 到达时间
    private String arrivedTime;
    // 交易状态
    private String transactionStatus;
    // 是否可以退款
    private Boolean refundAble;
    // 商品发货时间
    private String deliverTime;
    //快递单号
    private String expressNumber;
    //快递公司编号
    private String expressCoCode;
    //状态
    private String statusLabel;
    //供货客户编号
    private Integer supplierId;

    public String getPurchaseRecordCode() {
        return purchaseRecordCode;
    }

    public void setPurchaseRecordCode(String purchaseRecordCode) {
        this.purchaseRecordCode = purchaseRecordCode;
    }

    /**
     * Boolean wrapper, so a record whose flag was never set returns null, and an unboxing test
     * such as if (r.getRefundAble()) then throws NullPointerException.
     */
    public Boolean getRefundAble() {
        return refundAble;
    }

    public void setRefundAble(Boolean refundAble) {
        this.refundAble = refundAble;
    }

    public String getExpressNumber() {
        return expressNumber;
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

    /**
     * Returns the stored list itself; it is null until set, and nothing ties these cart ids to the
     * commodity field.
     */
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

    /**
     * Province and city are separate Area references; nothing checks that the city lies within the
     * province.
     */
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

    /**
     * Kept apart from buyUnit: a price of 5.00 with buyUnit 3 still returns 5.00, since no line
     * total is computed here.
     */
    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    /**
     * Integer quantity, null when unset; no lower bound is enforced.
     */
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

    /**
     * Postage is a String here, unlike the BigDecimal fees in BaseCommodityFee and
     * CommodityPayRecord, so callers must parse it before any arithmetic.
     */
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

    /**
     * Returns the status text as stored; statusLabel is a separate field and nothing keeps the two
     * in step.
     */
    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    /**
     * Set independently of the linked commodity's own supplierId; nothing compares the two.
     */
    public Integer getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Integer supplierId) {
        this.supplierId = supplierId;
    }
}
