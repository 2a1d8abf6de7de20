/*
 * Groups the attachment records of one follow-up order into twelve lists, one for each kind of
 * paper or photo set, and each list holds RepairExecutedAttachment items. The class has no logic:
 * every field starts as null and changes only through its setter, and every getter returns the
 * stored list itself. The setters keep the caller's list reference, so a later change made to that
 * list through either side is seen by both.
 */
package com.brirono.xbs.eng.bean.repair;

import java.util.List;

/**
 * 跟进单详情相关的附件信息
 */
public class RepairExecutedAttachments {


    /**
     * No field is initialised here, so a getter called before its setter returns null rather than
     * an empty list; check for null before iterating or calling size.
     */
    private List<RepairExecutedAttachment> noticeBooks;     //开展工作通知书
    private List<RepairExecutedAttachment> surveySheets;    //查勘登记表
    private List<RepairExecutedAttachment> bluePapers;      //蓝页
    private List<RepairExecutedAttachment> blackPapers;     //黑页
    private List<RepairExecutedAttachment> lines;           //使用线路信息
    private List<RepairExecutedAttachment> patchworks;      //拼接信息
    private List<RepairExecutedAttachment> stands;          //使用支架信息
    private List<RepairExecutedAttachment> installConfirms; //安装确认书
    private List<RepairExecutedAttachment> riskInstructions;//风险须知确认
    private List<RepairExecutedAttachment> serviceBills;    //服务单
    // 一户一设备： 支架信息
    // 一户多设备： 多个设备的信息
    private List<RepairExecutedAttachment> standInfos;
    // 一户多故障或 一户多故障一设备和一户多故障多设备模式所需的数据
    private List<RepairExecutedAttachment> faultBoxs;


    public List<RepairExecutedAttachment> getNoticeBooks() {
        return noticeBooks;
    }

    public void setNoticeBooks(List<RepairExecutedAttachment> noticeBooks) {
        this.noticeBooks = noticeBooks;
    }

    public List<RepairExecutedAttachment> getSurveySheets() {
        return surveySheets;
    }

    public void setSurveySheets(List<RepairExecutedAttachment> surveySheets) {
        this.surveySheets = surveySheets;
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

    public List<RepairExecutedAttachment> getLines() {
        return lines;
    }

    public void setLines(List<RepairExecutedAttachment> lines) {
        this.lines = lines;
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

    public List<RepairExecutedAttachment> getServiceBills() {
        return serviceBills;
    }

    public void setServiceBills(List<RepairExecutedAttachment> serviceBills) {
        this.serviceBills = serviceBills;
    }

    /**
     * The same standInfos list carries stand data for one-device households and per-device data
     * for multi-device households. Nothing in this class records which mode applies, so the reader
     * has to know the mode from outside this bean.
     */
    public List<RepairExecutedAttachment> getStandInfos() {
        return standInfos;
    }

    public void setStandInfos(List<RepairExecutedAttachment> standInfos) {
        this.standInfos = standInfos;
    }

    /**
     * faultBoxs is meaningful only in the multi-fault modes named on its field, but the class
     * stores whatever list it is given, including null, whatever the mode.
     */
    public List<RepairExecutedAttachment> getFaultBoxs() {
        return faultBoxs;
    }

    public void setFaultBoxs(List<RepairExecutedAttachment> faultBoxs) {
        this.faultBoxs = faultBoxs;
    }
}
