/*
 * Extends a repair execution bill with the extra data a big-screen view shows for one maintenance
 * execution. That data covers payable and actual cost, reward and penalty assessment lists, status
 * flags, a state code and attachments grouped by kind. Each value sits in a private field behind a
 * getter and setter that return and assign it directly, with no checks or derived values. The
 * attachment lists all share one element type, so the field a list is stored in is the only thing
 * that marks its category.
 */
package com.brirono.xbs.eng.bean.screen;

import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;
import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;

import java.math.BigDecimal;
import java.util.List;

public class BigViewMaintainExec extends RepairExecutedBill {

    /* 应付金额*/
    private BigDecimal payableCost;
    /* 实付金额*/
    private BigDecimal actualCost;
    /* 处理是否结束*/
    private boolean processIsEnd;

    /* 奖励明细*/
    private List<RepairExecutedAssessDetail> rewardAssessList;
    /* 处罚明细*/
    private List<RepairExecutedAssessDetail> punishAssessList;
    /* 发票是否录入 */
    private boolean invoiceAble;

    /**
     * Boolean flags default to false until set. processIsEnd above and end below are separate
     * fields set independently, so one being true says nothing about the other.
     */
    private boolean hasFaultView;
    /* 执行单状态代码*/
    private String stateCode;
    /* 故障现象*/
    private List<ViewCheckPhoto> viewCheckPhotos;

    /**
     * Each attachment category has its own list, and every list is null rather than empty until
     * its setter runs, so callers that iterate must check for null first.
     */
    private List<RepairExecutedAttachment> bluePapers;
    private List<RepairExecutedAttachment> blackPapers;
    private List<RepairExecutedAttachment> patchworks;
    private List<RepairExecutedAttachment> stands;
    private List<RepairExecutedAttachment> lines;
    private List<RepairExecutedAttachment> installConfirms;

    /**
     * Setters keep the list that was passed in, so a list shared between two categories or two
     * bills changes through both.
     */
    private List<RepairExecutedAttachment> riskInstructions;
    private List<RepairExecutedAttachment> noticeBooks;

    private List<RepairExecutedAttachment> surveyPhotos;
    private List<RepairExecutedAttachment> surveySheets;

    private List<RepairExecutedAttachment> safeKeepingNotes;

    /**
     * These are five more independent booleans, each false at first. No method here ties them
     * together, so for example fullEdit and textEdit can both be true at once.
     */
    private boolean sysStart;
    private boolean fullEdit;
    private boolean textEdit;
    private boolean end;
    private boolean writeOff;
    /**
     * Costs are BigDecimal and null until set. Compare them with compareTo rather than equals,
     * because equals also compares scale, so 1.0 and 1.00 are not equal under equals.
     */
    public BigDecimal getPayableCost() {
        return payableCost;
    }

    public void setPayableCost(BigDecimal payableCost) {
        this.payableCost = payableCost;
    }

    public BigDecimal getActualCost() {
        return actualCost;
    }

    public void setActualCost(BigDecimal actualCost) {
        this.actualCost = actualCost;
    }

    /**
     * The getter uses the is- prefix because the field is a primitive boolean, so bean tooling
     * maps it to the property invoiceAble.
     */
    public boolean isInvoiceAble() {
        return invoiceAble;
    }

    public void setInvoiceAble(boolean invoiceAble) {
        this.invoiceAble = invoiceAble;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * Because the getter is named isHasFaultView, bean-style tools see this property as
     * hasFaultView.
     */
    public boolean isHasFaultView() {
        return hasFaultView;
    }

    public void setHasFaultView(boolean hasFaultView) {
        this.hasFaultView = hasFaultView;
    }

    /**
     * Reward and penalty details use the same element type and are told apart only by which list
     * holds them. Both lists are returned as stored, not copied.
     */
    public List<RepairExecutedAssessDetail> getRewardAssessList() {
        return rewardAssessList;
    }

    public void setRewardAssessList(List<RepairExecutedAssessDetail> rewardAssessList) {
        this.rewardAssessList = rewardAssessList;
    }

    public List<RepairExecutedAssessDetail> getPunishAssessList() {
        return punishAssessList;
    }

    public void setPunishAssessList(List<RepairExecutedAssessDetail> punishAssessList) {
        this.punishAssessList = punishAssessList;
    }

    public boolean isProcessIsEnd() {
        return processIsEnd;
    }

    public void setProcessIsEnd(boolean processIsEnd) {
        this.processIsEnd = processIsEnd;
    }

    public List<ViewCheckPhoto> getViewCheckPhotos() {
        return viewCheckPhotos;
    }

    public void setViewCheckPhotos(List<ViewCheckPhoto> viewCheckPhotos) {
        this.viewCheckPhotos = viewCheckPhotos;
    }

    public List<RepairExecutedAttachment> getBluePapers() {
        return bluePapers;
    }

    public void setBluePapers(List<RepairExecutedAttachment> bluePapers) {
        this.bluePapers = bluePapers;
    }

    public List<RepairExecutedAttachment> getBlackPapers() {
        return blackPapers;
    }

    public void setBlackPapers(List<RepairExecutedAttachment> blackPapers) {
        this.blackPapers = blackPapers;
    }

    public List<RepairExecutedAttachment> getPatchworks() {
        return patchworks;
    }

    public void setPatchworks(List<RepairExecutedAttachment> patchworks) {
        this.patchworks = patchworks;
    }

    public List<RepairExecutedAttachment> getStands() {
        return stands;
    }

    public void setStands(List<RepairExecutedAttachment> stands) {
        this.stands = stands;
    }

    public List<RepairExecutedAttachment> getLines() {
        return lines;
    }

    public void setLines(List<RepairExecutedAttachment> lines) {
        this.lines = lines;
    }

    public List<RepairExecutedAttachment> getInstallConfirms() {
        return installConfirms;
    }

    public void setInstallConfirms(List<RepairExecutedAttachment> installConfirms) {
        this.installConfirms = installConfirms;
    }

    public List<RepairExecutedAttachment> getRiskInstructions() {
        return riskInstructions;
    }

    public void setRiskInstructions(List<RepairExecutedAttachment> riskInstructions) {
        this.riskInstructions = riskInstructions;
    }

    public List<RepairExecutedAttachment> getNoticeBooks() {
        return noticeBooks;
    }

    public void setNoticeBooks(List<RepairExecutedAttachment> noticeBooks) {
        this.noticeBooks = noticeBooks;
    }

    public List<RepairExecutedAttachment> getSurveyPhotos() {
        return surveyPhotos;
    }

    public void setSurveyPhotos(List<RepairExecutedAttachment> surveyPhotos) {
        this.surveyPhotos = surveyPhotos;
    }

    public List<RepairExecutedAttachment> getSurveySheets() {
        return surveySheets;
    }

    public void setSurveySheets(List<RepairExecutedAttachment> surveySheets) {
        this.surveySheets = surveySheets;
    }

    public List<RepairExecutedAttachment> getSafeKeepingNotes() {
        return safeKeepingNotes;
    }

    public void setSafeKeepingNotes(List<RepairExecutedAttachment> safeKeepingNotes) {
        this.safeKeepingNotes = safeKeepingNotes;
    }

    public boolean isSysStart() {
        return sysStart;
    }

    public void setSysStart(boolean sysStart) {
        this.sysStart = sysStart;
    }

    public boolean isFullEdit() {
        return fullEdit;
    }

    public void setFullEdit(boolean fullEdit) {
        this.fullEdit = fullEdit;
    }

    public boolean isTextEdit() {
        return textEdit;
    }

    public void setTextEdit(boolean textEdit) {
        this.textEdit = textEdit;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public boolean isWriteOff() {
        return writeOff;
    }

    public void setWriteOff(boolean writeOff) {
        this.writeOff = writeOff;
    }
}
