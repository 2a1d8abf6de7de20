/*
 * Holds one picture attached to a piece of equipment, and extends BaseBean. One object serves two
 * modes. When editing, fileContent carries Base64 image data, oldFileContent keeps the earlier
 * value and fileStatus marks the change. When viewing, fileContent holds a bucket/key reference.
 * Every member is a plain accessor with no validation, so null is accepted everywhere.
 */
package com.brirono.xbs.eng.bean.device;

import com.brirono.xbs.eng.bean.BaseBean;

public class MyEquipmentImage extends BaseBean {
    /**
     * 设备主键
     */
    private String equipmentId;
    /**
     * 图片Url
     */
    private String imageUrl;
    /**
     * 编辑：Base64字符串，查看：fileBucket/fileKey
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
     * 图片大小（字节）
     */
    private Long fileSize;
    /**
     * 图片类型
     */
    private String fileType;
    /**
     * 图片序号排序，1-4表前预览的第1张到第4张图片
     */
    private Integer imageType;

    public String getFileContent() {
        return fileContent;
    }

    /**
     * No check is made that the value is Base64 or a bucket/key pair; the caller must pick the
     * form that matches the current mode.
     */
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

    /**
     * Returns a boxed Long, so it is null until set; unboxing it directly to a long would throw
     * NullPointerException.
     */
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

    public Integer getImageType() {
        return imageType;
    }

    /**
     * Stored as given: nothing limits the value to the 1 to 4 preview range, and null is allowed.
     */
    public void setImageType(Integer imageType) {
        this.imageType = imageType;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
