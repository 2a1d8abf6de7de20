/*
 * Groups a postage fee, an order fee and a total fee as BigDecimal values under a string id. The
 * total is stored on its own; nothing here computes it from the other two, so setting the postage
 * or order fee leaves totalFee unchanged.
 */
package com.brirono.xbs.eng.bean.shop;

import java.math.BigDecimal;

/**
 * 商品费用
 */
public class BaseCommodityFee {
    // 编号
    private String id;

    // 运费
    private BigDecimal postageFee;

    // 商品费用
    private BigDecimal orderFee;

    // 总费用
    private BigDecimal totalFee;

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
