/*
 * Describes one file attached to an executed repair bill, for editing as well as viewing. While
 * editing, fileContent holds Base64 data, oldFileContent the earlier value and fileStatus a change
 * marker. When viewing, fileContent holds a bucket/key reference. busType records before or after
 * repair during a temporary save, and busTypeGroup splits attachments into separate lists when
 * viewing. Five constructors each fill a different subset of fields.
 */
package com.brirono.xbs.eng.bean.repair;

import com.brirono.xbs.eng.bean.BaseBean;

public class RepairExecutedAttachment extends BaseBean {

    public RepairExecutedAttachment() {
    }


    /**
     * Sets only the group and the content. oldFileContent and fileStatus stay null, and
     * sourceFileDesc keeps its initial empty default.
     */
    public RepairExecutedAttachment(Integer busTypeGroup, String fileContent) {
        this.busTypeGroup = busTypeGroup;
        this.fileContent = fileContent;
    }

    /**
     * Sets a group, a description and a status without any file content. Passing null as the
     * description replaces the empty default.
     */
    public RepairExecutedAttachment(Integer busTypeGroup, String sourceFileDesc, String fileStatus) {
        this.busTypeGroup = busTypeGroup;
        this.sourceFileDesc = sourceFileDesc;
        this.fileStatus = fileStatus;
    }

    /**
     * Sets the edit triple of new content, previous content and status. No id is passed to
     * BaseBean.
     */
    public RepairExecutedAttachment(String fileContent, String oldFileContent, String fileStatus) {
        this.fileContent = fileContent;
        this.oldFileContent = oldFileContent;
        this.fileStatus = fileStatus;
    }

    /**
     * The same edit triple as the three-argument form, plus an id that is handed to BaseBean.
     */
    public RepairExecutedAttachment(String id, String fileContent, String oldFileContent, String fileStatus) {
        super(id);
        this.fileContent = fileContent;
        this.oldFileContent = oldFileContent;
        this.fileStatus = fileStatus;
    }

    /**
     * 图片编辑：Base64字符串，查看：fileBucket/fileKey
     */
    private String fileContent;
    /**
     * 编辑：编辑时保存原fileContent，查看：fileContent
     */
    private String oldFileContent;
    /**
     * 用于文件状态标记
     */
    private String fileStatus;
    /**
     * 文件大小
     */
    private Long fileSize;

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

    /**
     * fileType and sourceFileType are separate fields, and neither is derived from the other.
     */
    private String fileType;
    /**
     * 维修工单执行结果ID
     */
    private String repairExecutedId;
    /**
     * 文件Url
     */
    private String sourceFileUrl;
    /**
     * 文件类型
     */
    private String sourceFileType;
    /**
     * 业务类型，暂存时用于记录文件属于维修前还是维修后，上传文件的业务值是业务类型的字典code值
     */
    private String busType;
    /**
     * 文件描述
     */
    private String sourceFileDesc = "";
    /**
     * 业务类型分组,用于查看时每个集合分组获取不同类型附件List
     */
    private Integer busTypeGroup;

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

    /**
     * Takes the dictionary code as a String; no check against known codes is made here.
     */
    public void setBusType(String busType) {
        this.busType = busType;
    }

    public String getSourceFileDesc() {
        return sourceFileDesc;
    }

    /**
     * Accepts null, which replaces the initial empty default, so getSourceFileDesc can then return
     * null.
     */
    public void setSourceFileDesc(String sourceFileDesc) {
        this.sourceFileDesc = sourceFileDesc;
    }

    public Integer getBusTypeGroup() {
        return busTypeGroup;
    }

    /**
     * Stores the group number only; nothing here builds the grouped lists that the number is meant
     * for.
     */
    public void setBusTypeGroup(Integer busTypeGroup) {
        this.busTypeGroup = busTypeGroup;
    }
}
