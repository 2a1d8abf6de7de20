/*
 * Holds the totals of one service assessment: the linked service assessment, the assessment text,
 * fee and point totals as BigDecimal, the assessment mode, and string create and update times. The
 * accessors store and return each field unchanged.
 */
package com.brirono.xbs.eng.bean.screen;

import java.math.BigDecimal;

public class RepairServiceAssessDetail {
  private String id;
  private String createDate;
  private String updateDate;
  private RepairServiceAssess repairServiceAssess;    //服务评价
  private String assessIssue;    //评价内容
  /**
   * BigDecimal keeps fee sums exact, so add values with add() rather than converting to double.
   * Expect null while the total is unset.
   */
  private BigDecimal totalFee;    //费用总和
  private BigDecimal totalPoint;    //分数总计
  private boolean assessWay;    //评价方式

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getCreateDate() {
    return createDate;
  }

  public void setCreateDate(String createDate) {
    this.createDate = createDate;
  }

  public String getUpdateDate() {
    return updateDate;
  }

  public void setUpdateDate(String updateDate) {
    this.updateDate = updateDate;
  }

  public RepairServiceAssess getRepairServiceAssess() {
    return repairServiceAssess;
  }

  public void setRepairServiceAssess(RepairServiceAssess repairServiceAssess) {
    this.repairServiceAssess = repairServiceAssess;
  }

  public String getAssessIssue() {
    return assessIssue;
  }

  public void setAssessIssue(String assessIssue) {
    this.assessIssue = assessIssue;
  }

  public BigDecimal getTotalFee() {
    return totalFee;
  }

  public void setTotalFee(BigDecimal totalFee) {
    this.totalFee = totalFee;
  }

  public BigDecimal getTotalPoint() {
    return totalPoint;
  }

  public void setTotalPoint(BigDecimal totalPoint) {
    this.totalPoint = totalPoint;
  }

  /**
   * A primitive boolean reads false when unset, so an unset value cannot be told apart from an
   * explicit false.
   */
  public boolean isAssessWay() {
    return assessWay;
  }

  public void setAssessWay(boolean assessWay) {
    this.assessWay = assessWay;
  }
}
