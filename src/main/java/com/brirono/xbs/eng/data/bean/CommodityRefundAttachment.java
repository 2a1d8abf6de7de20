package com.brirono.xbs.eng.data.bean;

public class CommodityRefundAttachment extends BaseBean {


    private Integer fileSize;

    private String fileType;

    private String refundRecordId;

    private String fileContent;

    private String oldFileContent;


    private String sourceFileUrl;

    private String sourceFileType;

    private String fileStatus;


    public CommodityRefundAttachment(String fileContent, String fileStatus) {
        this.fileContent = fileContent;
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
    public Integer getFileSize() {
        return fileSize;
    }
    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }
    public String getFileType() {
        return fileType;
    }
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getRefundRecordId() {
        return refundRecordId;
    }

    public void setRefundRecordId(String refundRecordId) {
        this.refundRecordId = refundRecordId;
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

}
