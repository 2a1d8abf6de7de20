/*
 * Holds extra project attributes for a repair overview: an external project code, size, brace type
 * with its display label, product code, a screen memo and the owning project order. Three getters,
 * for the project code, product code and memo, turn null or empty into an empty string so the
 * value can be shown or concatenated directly. The other getters return the stored value, null
 * included.
 */
package com.brirono.xbs.eng.bean.screen;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 项目扩展字段
 */
public class RepairProjectBigViewExtendInfo implements Serializable {
    private String id;
    private WorkProjectOrder workProjectOrder;
    private String hkProjectCode;
    private String projectSizeLong;
    private String projectSizeWidth;
    private String bracesTypeCode;
    private String productCode;
    private String screenMemo;
    private String bracesTypeCodeLabel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public WorkProjectOrder getWorkProjectOrder() {
        return workProjectOrder;
    }

    public void setWorkProjectOrder(WorkProjectOrder workProjectOrder) {
        this.workProjectOrder = workProjectOrder;
    }

    public String getHkProjectCode() {
        // TextUtils.isEmpty is true for both null and a zero-length string, so either case yields
        // an empty string. A value made only of spaces is returned as it is.
        if (TextUtils.isEmpty(hkProjectCode)) {
            return "";
        }
        return hkProjectCode;
    }

    public void setHkProjectCode(String hkProjectCode) {
        this.hkProjectCode = hkProjectCode;
    }

    public String getProjectSizeLong() {
        return projectSizeLong;
    }

    public void setProjectSizeLong(String projectSizeLong) {
        this.projectSizeLong = projectSizeLong;
    }

    public String getProjectSizeWidth() {
        return projectSizeWidth;
    }

    public void setProjectSizeWidth(String projectSizeWidth) {
        this.projectSizeWidth = projectSizeWidth;
    }

    public String getBracesTypeCode() {
        return bracesTypeCode;
    }

    public void setBracesTypeCode(String bracesTypeCode) {
        this.bracesTypeCode = bracesTypeCode;
    }

    public String getProductCode() {
        if (TextUtils.isEmpty(productCode)){
            return "";
        }
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getScreenMemo() {
        if (TextUtils.isEmpty(screenMemo)){
            return "";
        }
        return screenMemo;
    }

    public void setScreenMemo(String screenMemo) {
        this.screenMemo = screenMemo;
    }

    public String getBracesTypeCodeLabel() {
        return bracesTypeCodeLabel;
    }

    public void setBracesTypeCodeLabel(String bracesTypeCodeLabel) {
        this.bracesTypeCodeLabel = bracesTypeCodeLabel;
    }
}
