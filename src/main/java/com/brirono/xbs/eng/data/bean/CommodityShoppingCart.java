package com.brirono.xbs.eng.data.bean;

import java.math.BigDecimal;
import java.util.List;

public class CommodityShoppingCart extends BaseBean {
    /**
     * 用户信息
     */
    private User user;
    /**
     * 商品信息
     */
    private CommodityInfo commodity;

    /**
     * 采购参数 (尺码、颜色等信息)
     */
    private String purchaseParameters;
    /**
     * 采购数量
     */
    private Integer purchaseAmount;
    /**
     * 商品费
     */
    private BigDecimal orderFee;
    /**
     * 运费
     */
    private BigDecimal postageFee;
    /**
     * 总费
     */
    private BigDecimal totalFee;
    /**
     * 购物车历史记录ID
     */
    private List<String> commodityCartIds;

    public CommodityShoppingCart(String id, Integer purchaseAmount) {
        super(id);
        this.purchaseAmount = purchaseAmount;
    }

    public CommodityShoppingCart(String id) {
        super(id);
    }

    public CommodityShoppingCart() {
    }

    public List<String> getCommodityCartIds() {
        return commodityCartIds;
    }
    public void setCommodityCartIds(List<String> commodityCartIds) {
        this.commodityCartIds = commodityCartIds;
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

    public Integer getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(Integer purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    public BigDecimal getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(BigDecimal orderFee) {
        this.orderFee = orderFee;
    }

    public BigDecimal getPostageFee() {
        return postageFee;
    }

    public void setPostageFee(BigDecimal postageFee) {
        this.postageFee = postageFee;
    }

    public BigDecimal getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(BigDecimal totalFee) {
        this.totalFee = totalFee;
    }
}
