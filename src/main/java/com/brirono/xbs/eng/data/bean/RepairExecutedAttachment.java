/*
 * Carries one attachment of a repair service record: its current and previous content, a status
 * marker, size and type, the record id it belongs to, and a separate group of source-file fields.
 * Several constructors fill different subsets of these fields. Every field left unset stays null,
 * except sourceFileDesc, which starts as an empty string.
 */
package com.brirono.xbs.eng.data.bean;

public class RepairExecutedAttachment  extends BaseBean {
	// '附件内容（url）',
	private String fileContent;
	/**
	 * Filled together with fileContent and fileStatus by the three-string and four-argument
	 * constructors; the other constructors leave it null.
	 */
	private String oldFileContent;
	// '文件状态 增删改（Add/Delete/Update）',
	private String fileStatus;
	private Long fileSize;
	// '附件类型',
	private String fileType;
	
	// '维修服务单id',
	private String repairExecutedId;
	
	//工单以外半成品结案，上传附件
	private String sourceFileUrl;
	private String sourceFileType;
	private String busType;
	/**
	 * Starts as an empty string rather than null, so getSourceFileDesc returns "" unless a setter
	 * or the Integer/String/String constructor replaces it; either of those can still store null.
	 */
	private String sourceFileDesc="";
	// '业务分类（1:服务前照片，2:服务后照片，3:服务视图）分页搜索mapper参数',
	private Integer busTypeGroup;
	
	
	
	public RepairExecutedAttachment() {
		super();
	}

	/**
	 * Sets only the group and the content, so fileStatus and oldFileContent stay null and
	 * sourceFileDesc keeps its empty default.
	 */
	public RepairExecutedAttachment(Integer busTypeGroup, String fileContent) {
		super();
		this.busTypeGroup = busTypeGroup;
		this.fileContent = fileContent;
	}

	/**
	 * Sets the group, description and status, leaving fileContent and oldFileContent null.
	 */
	public RepairExecutedAttachment(Integer busTypeGroup, String sourceFileDesc, String fileStatus) {
		super();
		this.busTypeGroup = busTypeGroup;
		this.sourceFileDesc = sourceFileDesc;
		this.fileStatus = fileStatus;
	}

	public RepairExecutedAttachment(String fileContent, String oldFileContent, String fileStatus) {
		super();
		this.fileContent = fileContent;
		this.oldFileContent = oldFileContent;
		this.fileStatus = fileStatus;
	}
	
	/**
	 * Works like the three-string constructor, but also hands id to the parent constructor before
	 * setting the other three fields.
	 */
	public RepairExecutedAttachment(String id,String fileContent, String oldFileContent, String fileStatus) {
		super(id);
		this.fileContent = fileContent;
		this.oldFileContent = oldFileContent;
		this.fileStatus = fileStatus;
	}

	public String getFileContent() {
		return fileContent;
	}
	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}
	
	public String getOldFileContent() {
		return oldFileContent;
	}
	public void setOldFileContent(String oldFileContent) {
		this.oldFileContent = oldFileContent;
	}
	public String getFileStatus() {
		return fileStatus;
	}
	public void setFileStatus(String fileStatus) {
		this.fileStatus = fileStatus;
	}
	public Long getFileSize() {
		return fileSize;
	}
	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getRepairExecutedId() {
		return repairExecutedId;
	}

	public void setRepairExecutedId(String repairExecutedId) {
		this.repairExecutedId = repairExecutedId;
	}

	public String getSourceFileUrl() {
		return sourceFileUrl;
	}

	public void setSourceFileUrl(String sourceFileUrl) {
		this.sourceFileUrl = sourceFileUrl;
	}

	public String getSourceFileType() {
		return sourceFileType;
	}

	public void setSourceFileType(String sourceFileType) {
		this.sourceFileType = sourceFileType;
	}

	public String getBusType() {
		return busType;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}

	public String getSourceFileDesc() {
		return sourceFileDesc;
	}

	public void setSourceFileDesc(String sourceFileDesc) {
		this.sourceFileDesc = sourceFileDesc;
	}

	public Integer getBusTypeGroup() {
		return busTypeGroup;
	}

	public void setBusTypeGroup(Integer busTypeGroup) {
		this.busTypeGroup = busTypeGroup;
	}



}
