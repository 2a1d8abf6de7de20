package com.brirono.cloud;

/**
 * 云存储文件：本地路径（待上传），或已在云端的文件（id + 访问地址）
 */
public class CloudFile {

    /** 文件类型，如 photo */
    private String fileType;
    /** 本地路径 */
    private String path;
    private String id;
    /** 访问地址 */
    private String fileContent;
    /** 被替换前的访问地址 */
    private String oldFileContent;
    /** add / edit / delete */
    private String fileStatus;

    /** 待上传的本地文件 */
    public CloudFile(String fileType, String path) {
        this.fileType = fileType;
        this.path = path;
    }

    /** 用户删除的云端文件 */
    public CloudFile(String fileType, String id, String fileContent) {
        this.fileType = fileType;
        this.id = id;
        this.fileContent = fileContent;
        this.fileStatus = "delete";
    }

    public String getPath() {
        return path;
    }

    public String getId() {
        return id;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        if (this.fileContent != null && !this.fileContent.isEmpty()) {
            oldFileContent = this.fileContent;
        }
        this.fileContent = fileContent;
    }

    public String getOldFileContent() {
        return oldFileContent;
    }

    public String getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(String fileStatus) {
        this.fileStatus = fileStatus;
    }
}
