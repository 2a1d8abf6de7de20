package com.brirono.xbs.eng.data.bean;

import java.math.BigDecimal;

public class BaseCommodityFee {
    /**
     * 邮费
     */
    private BigDecimal postageFee;
    /**
     * 商品费
     */
    private BigDecimal orderFee;
    /**
     * 总费
     */
    private BigDecimal totalFee;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BigDecimal getPostageFee() {
        return postageFee;
    }

    public void setPostageFee(BigDecimal postageFee) {
        this.postageFee = postageFee;
    }

    public BigDecimal getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(BigDecimal orderFee) {
        this.orderFee = orderFee;
    }

    public BigDecimal getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(BigDecimal totalFee) {
        this.totalFee = totalFee;
    }
}
