/*
 * Holds one line of a settlement: the repair bill it settles, the unit of measure and prices, the
 * service fee, and material fees split into system-chosen and third-party parts. It also holds
 * plus and minus adjustments, a settlement total, credit-point changes and a status. All values
 * are stored as set with no calculation or validation. Totals such as settleTotalFee or
 * creditChangeTotal therefore match their parts only if the code that fills the object keeps them
 * so.
 */
package com.brirono.xbs.eng.bean.user;

import com.brirono.xbs.eng.bean.repair.RepairTaskBill;

import java.math.BigDecimal;

/**
 * 
 * 财务结算单明细实体类
 *
 */
public class FinanceExecutedBillSettlementDetail {
	
	private String id;

	  /**
	   * The linked bill is held here as an object and again by id and by code below; setting one
	   * does not update the others.
	   */
	  private RepairTaskBill repairTaskBill;

	  private String repairExecutedBillId;

	  /**
	   * settleUnit holds one of the listed codes, but no other value is rejected here. It is null
	   * until set, so unboxing it to int can throw NullPointerException.
	   */
	  private Integer settleUnit; // 计量单位（0：元/平方 1：元/延米 2：元/次）

	  private BigDecimal settleVisitingPrice;//上门费

	  private BigDecimal settleUnitPrice;//单方单价

	  private BigDecimal settleServiceFee;//服务费

	  /**
	   * The system-chosen and third-party material amounts are kept apart from settleMaterialFee,
	   * and that field is not computed from them here.
	   */
	  private BigDecimal sysMaterialPrimeFee;//系统选配原价

	  private BigDecimal sysMaterialProfitFee;//系统选配盈利

	  private BigDecimal sysMaterialThirdPercentageFee;//系统选配第三方抽成

	  private BigDecimal thirdPartMaterialPrimeFee;//第三方材料原价

	  private BigDecimal thirdPartMaterialProfitFee;//第三方材料盈利费

	  private BigDecimal thirdMaterialSysPercentageFee;//第三方材料抽成

	  private BigDecimal settleMaterialFee;//材料费用

	  /**
	   * Adjustments are split into two fields rather than one signed value, and nothing here
	   * enforces a sign on either.
	   */
	  private BigDecimal settlePlus;//结算加项

	  private BigDecimal settleMinus;//结算减项

	  private BigDecimal settleTotalFee;//结算总额

	  /**
	   * Credit changes follow the same plus, minus and total pattern as the settlement
	   * adjustments, again with the total stored rather than computed.
	   */
	  private BigDecimal creditPlus; //积分加

	  private BigDecimal creditMinus;//积分减

	  private BigDecimal creditChangeTotal;//积分变化总额

	  /**
	   * Uses the same status codes as the parent settlement's settleStatus but is stored per line,
	   * so a line's status can differ from its bill's.
	   */
	  private Integer settleStatus; // 结算状态（0：手机端结算 1：财务结算 2：其他结算：3：完成结算 4：驳回）
	  
	  private String repairExecutedBillCode;//施工单code

	  /**
	   * Every field starts null.
	   */
	  public FinanceExecutedBillSettlementDetail() {}
	  
	  public String getRepairExecutedBillId() {
		return repairExecutedBillId;
	  }

	  public void setRepairExecutedBillId(String repairExecutedBillId) {
		this.repairExecutedBillId = repairExecutedBillId;
	  }

	  public String getId() {
		return id;
	  }

	  public void setId(String id) {
		this.id = id;
	  }

	  /**
	   * Returns the stored object itself, so changes made through it are seen by this line.
	   */
	  public RepairTaskBill getRepairTaskBill() {
		return repairTaskBill;
	  }

	  public void setRepairTaskBill(RepairTaskBill repairTaskBill) {
		this.repairTaskBill = repairTaskBill;
	  }

	  public Integer getSettleUnit() {
		return settleUnit;
	  }

	  public void setSettleUnit(Integer settleUnit) {
		this.settleUnit = settleUnit;
	  }

	  public BigDecimal getSettleVisitingPrice() {
		return settleVisitingPrice;
	  }

	  public void setSettleVisitingPrice(BigDecimal settleVisitingPrice) {
		this.settleVisitingPrice = settleVisitingPrice;
	  }

	  public BigDecimal getSettleUnitPrice() {
		return settleUnitPrice;
	  }

	  public void setSettleUnitPrice(BigDecimal settleUnitPrice) {
		this.settleUnitPrice = settleUnitPrice;
	  }

	  public BigDecimal getSettleServiceFee() {
		return settleServiceFee;
	  }

	  public void setSettleServiceFee(BigDecimal settleServiceFee) {
		this.settleServiceFee = settleServiceFee;
	  }

	  public BigDecimal getSysMaterialPrimeFee() {
		return sysMaterialPrimeFee;
	  }

	  public void setSysMaterialPrimeFee(BigDecimal sysMaterialPrimeFee) {
		this.sysMaterialPrimeFee = sysMaterialPrimeFee;
	  }

	  public BigDecimal getSysMaterialProfitFee() {
		return sysMaterialProfitFee;
	  }

	  public void setSysMaterialProfitFee(BigDecimal sysMaterialProfitFee) {
		this.sysMaterialProfitFee = sysMaterialProfitFee;
	  }

	  public BigDecimal getSysMaterialThirdPercentageFee() {
		return sysMaterialThirdPercentageFee;
	  }

	  public void setSysMaterialThirdPercentageFee(BigDecimal sysMaterialThirdPercentageFee) {
		this.sysMaterialThirdPercentageFee = sysMaterialThirdPercentageFee;
	  }

	  public BigDecimal getThirdPartMaterialPrimeFee() {
		return thirdPartMaterialPrimeFee;
	  }

	  public void setThirdPartMaterialPrimeFee(BigDecimal thirdPartMaterialPrimeFee) {
		this.thirdPartMaterialPrimeFee = thirdPartMaterialPrimeFee;
	  }

	  public BigDecimal getThirdPartMaterialProfitFee() {
		return thirdPartMaterialProfitFee;
	  }

	  public void setThirdPartMaterialProfitFee(BigDecimal thirdPartMaterialProfitFee) {
		this.thirdPartMaterialProfitFee = thirdPartMaterialProfitFee;
	  }

	  public BigDecimal getThirdMaterialSysPercentageFee() {
		return thirdMaterialSysPercentageFee;
	  }

	  public void setThirdMaterialSysPercentageFee(BigDecimal thirdMaterialSysPercentageFee) {
		this.thirdMaterialSysPercentageFee = thirdMaterialSysPercentageFee;
	  }

	  public BigDecimal getSettleMaterialFee() {
		return settleMaterialFee;
	  }

	  public void setSettleMaterialFee(BigDecimal settleMaterialFee) {
		this.settleMaterialFee = settleMaterialFee;
	  }

	  public BigDecimal getSettlePlus() {
		return settlePlus;
	  }

	  public void setSettlePlus(BigDecimal settlePlus) {
		this.settlePlus = settlePlus;
	  }

	  public BigDecimal getSettleMinus() {
		return settleMinus;
	  }

	  public void setSettleMinus(BigDecimal settleMinus) {
		this.settleMinus = settleMinus;
	  }

	  public BigDecimal getSettleTotalFee() {
		return settleTotalFee;
	  }

	  public void setSettleTotalFee(BigDecimal settleTotalFee) {
		this.settleTotalFee = settleTotalFee;
	  }

	  public BigDecimal getCreditPlus() {
		return creditPlus;
	  }

	  public void setCreditPlus(BigDecimal creditPlus) {
		this.creditPlus = creditPlus;
	  }

	  public BigDecimal getCreditMinus() {
		return creditMinus;
	  }

	  public void setCreditMinus(BigDecimal creditMinus) {
		this.creditMinus = creditMinus;
	  }

	  public BigDecimal getCreditChangeTotal() {
		return creditChangeTotal;
	  }

	  public void setCreditChangeTotal(BigDecimal creditChangeTotal) {
		this.creditChangeTotal = creditChangeTotal;
	  }

	  public Integer getSettleStatus() {
		return settleStatus;
	  }

	  public void setSettleStatus(Integer settleStatus) {
		this.settleStatus = settleStatus;
	  }

	public String getRepairExecutedBillCode() {
		return repairExecutedBillCode;
	}

	public void setRepairExecutedBillCode(String repairExecutedBillCode) {
		this.repairExecutedBillCode = repairExecutedBillCode;
	}

}
