/*
 * Holds one shopping-cart line as plain data: the buying user, the commodity, the chosen quantity
 * and its default attribute text, three fee amounts, and a list of cart ids. Nothing here computes
 * or checks any value. Every field starts null and is filled through the setters, or through the
 * id constructors, which pass the id up to BaseBean.
 */
package com.brirono.xbs.eng.bean.shop;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.user.User;

import java.math.BigDecimal;
import java.util.List;

public class CommodityShoppingCart extends BaseBean {

    private User user;  // 用户
    private CommodityInfo commodity;    // 商品
    private String purchaseParameters;  // 购买量的默认属性值
    private Integer purchaseAmount;  // 购买量
    /**
     * The three fees are independent fields, and totalFee is not derived from orderFee and
     * postageFee here, so code that changes one must set the others itself.
     */
    private BigDecimal orderFee;//订单金额
    private BigDecimal postageFee;//邮费
    private BigDecimal totalFee;//总金额
    //商品cartid
    private List<String> commodityCartIds;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * cart; it is null until set.
     */
    public List<String> getCommodityCartIds() {
        return commodityCartIds;
    }

    public void setCommodityCartIds(List<String> commodityCartIds) {
        this.commodityCartIds = commodityCartIds;
    }

    public CommodityShoppingCart() {
    }

    /**
     * Sets only the id and quantity; user, commodity, parameters and fees stay null.
     */
    public CommodityShoppingCart(String id, Integer purchaseAmount) {
        super(id);
        this.purchaseAmount = purchaseAmount;
    }

    public CommodityShoppingCart(String id) {
        super(id);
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
