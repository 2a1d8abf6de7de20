package com.brirono.xbs.eng.data.bean;

import java.math.BigDecimal;

public class CommodityPayRecord {
	/**
	 * 订单编号
	 */
	private String payRecordCode;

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

	public String getPayRecordCode() {
		return payRecordCode;
	}

	public void setPayRecordCode(String payRecordCode) {
		this.payRecordCode = payRecordCode;
	}
}
