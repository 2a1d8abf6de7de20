/*
 * Describes one file attached to a repair task: its content and a previous content, a status
 * string, size and type, the owning task's id, and a source URL with its own type. The task is
 * referenced by its id string, not by an object. Accessors read and write fields directly and
 * nothing is checked or derived, so fields that were never set read as null.
 */
package com.brirono.xbs.eng.bean.repair;

import com.brirono.xbs.eng.bean.BaseBean;

public class RepairTaskAttachment extends BaseBean {
    private String fileContent;
    /**
     * Paired with fileContent, but no code here copies one into the other when the content
     * changes.
     */
    private String oldFileContent;
    private String fileStatus;
    /**
     * Long wrapper, so an unknown size can be null rather than zero; no unit is fixed by this
     * class.
     */
    private Long fileSize;
    private String fileType;
    private String repairTaskId;
    private String sourceFileUrl;
    private String sourceFileType;

    public RepairTaskAttachment() {
    }

    /**
     * Sets content, previous content and status only; size, both types, the task id and the source
     * URL stay null until their setters are called.
     */
    public RepairTaskAttachment(String fileContent, String oldFileContent, String fileStatus) {
        this.fileContent = fileContent;
        this.oldFileContent = oldFileContent;
        this.fileStatus = fileStatus;
    }

    /**
     * Same as the three-argument constructor, but also hands the id to BaseBean.
     */
    public RepairTaskAttachment(String id, String fileContent, String oldFileContent, String fileStatus) {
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

    public String getRepairTaskId() {
        return repairTaskId;
    }

    public void setRepairTaskId(String repairTaskId) {
        this.repairTaskId = repairTaskId;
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
