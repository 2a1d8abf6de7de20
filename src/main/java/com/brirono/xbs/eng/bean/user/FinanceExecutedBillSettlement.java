/*
 * Represents one settlement bill: who is paid (an organisation and/or a user), its code, type and
 * status, the service and material fees before tax, their tax and after tax, the deposit deduction
 * and payment, and its detail lines. The class only stores values. No fee is derived from another
 * here, so the relation between the pre-tax, tax and after-tax amounts, and between taxTotalFee
 * and the deposit fields, is kept by whoever fills the object. Its status codes are the same ones
 * used on each detail line.
 */
package com.brirono.xbs.eng.bean.user;

import java.math.BigDecimal;
import java.util.List;

/**
 * 
 * 财务结算单实体类
 *
 */
public class FinanceExecutedBillSettlement {
	

	  private String id;

	  /**
	   * Both targetOrg and targetUser can be set or left null; nothing here requires exactly one
	   * of them.
	   */
	  private SysOrg targetOrg;

	  private User targetUser;

	  private String settleCode;

	  /**
	   * Type and status are boxed Integers that start null. Unboxing a null one to int throws
	   * NullPointerException, so check for null before comparing them as numbers.
	   */
	  private Integer settleType; // 结算类型（1：个人作业结算 2：上级公司结算）

	  private Integer settleStatus; // 结算状态（0：手机端结算 1：财务结算 2：其他结算：3：完成结算 4：驳回）
	  
	  private BigDecimal preTaxServiceFee;//税前服务费

	  private BigDecimal serviceFeeTax;//服务费税费

	  private BigDecimal afterTaxServiceFee;//税后服务费用

	  private BigDecimal preTaxMaterialFee;//税前材料费

	  private BigDecimal materialFeeTax;//材料费税费

	  private BigDecimal afterTaxMaterialFee;//税后材料费用

	  private BigDecimal depositTakeOff;//扣减保证金

	  private BigDecimal fillDepositFee;//缴纳保证金

	  private BigDecimal taxTotalFee;//税后费用（缴纳/扣除过保证金后的）

	  private BigDecimal totalFee;//总费用

	  /**
	   * Each detail line points to its repair bill, not back to this settlement. The list is
	   * stored and returned as the same reference and is null until set.
	   */
	  private List<FinanceExecutedBillSettlementDetail> financeExecutedBillSettlementDetails; //结算单列表

	  /**
	   * Leaves every field null, including the detail list.
	   */
	  public FinanceExecutedBillSettlement() {
		  
	  }
	  
	  public String getId() {
		return id;
	  }

	  public void setId(String id) {
			this.id = id;
	  }

	  public SysOrg getTargetOrg() {
		return targetOrg;
	  }

	  public void setTargetOrg(SysOrg targetOrg) {
		this.targetOrg = targetOrg;
	  }

	  public User getTargetUser() {
		return targetUser;
	  }

	  public void setTargetUser(User targetUser) {
		this.targetUser = targetUser;
	  }

	  public String getSettleCode() {
		return settleCode;
	  }

	  public void setSettleCode(String settleCode) {
		this.settleCode = settleCode;
	  }

	  public Integer getSettleType() {
		return settleType;
	  }

	  public void setSettleType(Integer settleType) {
		this.settleType = settleType;
	  }

	  public Integer getSettleStatus() {
		return settleStatus;
	  }

	  public void setSettleStatus(Integer settleStatus) {
		this.settleStatus = settleStatus;
	  }

	  public List<FinanceExecutedBillSettlementDetail> getFinanceExecutedBillSettlementDetails() {
		return financeExecutedBillSettlementDetails;
	  }

	  public void setFinanceExecutedBillSettlementDetails(
			List<FinanceExecutedBillSettlementDetail> financeExecutedBillSettlementDetails) {
		this.financeExecutedBillSettlementDetails = financeExecutedBillSettlementDetails;
	  }

	  public BigDecimal getPreTaxServiceFee() {
		return preTaxServiceFee;
	  }

	  public void setPreTaxServiceFee(BigDecimal preTaxServiceFee) {
		this.preTaxServiceFee = preTaxServiceFee;
	  }

	  public BigDecimal getServiceFeeTax() {
		return serviceFeeTax;
	  }

	  public void setServiceFeeTax(BigDecimal serviceFeeTax) {
		this.serviceFeeTax = serviceFeeTax;
	  }

	  public BigDecimal getAfterTaxServiceFee() {
		return afterTaxServiceFee;
	  }

	  public void setAfterTaxServiceFee(BigDecimal afterTaxServiceFee) {
		this.afterTaxServiceFee = afterTaxServiceFee;
	  }

	  public BigDecimal getPreTaxMaterialFee() {
		return preTaxMaterialFee;
	  }

	  public void setPreTaxMaterialFee(BigDecimal preTaxMaterialFee) {
		this.preTaxMaterialFee = preTaxMaterialFee;
	  }

	  public BigDecimal getMaterialFeeTax() {
		return materialFeeTax;
	  }

	  public void setMaterialFeeTax(BigDecimal materialFeeTax) {
		this.materialFeeTax = materialFeeTax;
	  }

	  public BigDecimal getAfterTaxMaterialFee() {
		return afterTaxMaterialFee;
	  }

	  public void setAfterTaxMaterialFee(BigDecimal afterTaxMaterialFee) {
		this.afterTaxMaterialFee = afterTaxMaterialFee;
	  }

	  public BigDecimal getDepositTakeOff() {
		return depositTakeOff;
	  }

	  public void setDepositTakeOff(BigDecimal depositTakeOff) {
		this.depositTakeOff = depositTakeOff;
	  }

	  public BigDecimal getFillDepositFee() {
		return fillDepositFee;
	  }

	  public void setFillDepositFee(BigDecimal fillDepositFee) {
		this.fillDepositFee = fillDepositFee;
	  }

	  public BigDecimal getTaxTotalFee() {
		return taxTotalFee;
	  }

	  public void setTaxTotalFee(BigDecimal taxTotalFee) {
		this.taxTotalFee = taxTotalFee;
	  }

	  /**
	   * totalFee and taxTotalFee are separate stored fields; neither getter computes anything.
	   */
	  public BigDecimal getTotalFee() {
		return totalFee;
	  }

	  public void setTotalFee(BigDecimal totalFee) {
		this.totalFee = totalFee;
	  }

	
}
