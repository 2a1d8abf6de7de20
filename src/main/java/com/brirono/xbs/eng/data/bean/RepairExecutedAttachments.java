/*
 * Groups a record's attachments into separate lists by document kind, each with its own getter and
 * setter. It declares no constructor and extends nothing, so every list starts null. A caller
 * reading a list it never set gets null, not an empty list. Each setter stores the very list it is
 * given, so later changes to that list show through the getter.
 */
package com.brirono.xbs.eng.data.bean;

import java.util.List;

public class RepairExecutedAttachments {

	// 不动产登记纸
	private List<RepairExecutedAttachment> blackPapers;
	// 蓝图
	private List<RepairExecutedAttachment> bluePapers;
	// 勘察单
	private List<RepairExecutedAttachment> surveySheets;
	// 通知书
	private List<RepairExecutedAttachment> noticeBooks;

	/**
	 * Four lists declared on one line without comments of their own. Each still has its own getter
	 * and setter below, and all four also start as null.
	 */
	private List<RepairExecutedAttachment> patchworks, lines, stands, installConfirms;
	// 安全告知书
	private List<RepairExecutedAttachment> riskInstructions;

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

}
