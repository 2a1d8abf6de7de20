/*
 * Mutable holder for one evaluation record: a comment, three separate star scores, string
 * timestamps, the linked commodity and user, and a list of attachments. Each field is read and
 * written only through its own getter and setter, with no validation or defaulting in between.
 */
package com.brirono.xbs.eng.bean;

import com.brirono.xbs.eng.bean.shop.CommodityEvaluateAttachment;
import com.brirono.xbs.eng.bean.shop.CommodityInfo;
import com.brirono.xbs.eng.bean.user.User;

import java.util.List;

public class EvalList {

    private String comment;
    private String id;
    /**
     * Both dates are kept as plain strings; no parsing or format check happens in this class.
     */
    private String createDate;
    private String updateDate;
    private CommodityInfo commodityInfo;
    /**
     * The three star fields are primitive ints, so an unset score reads as 0 rather than null, and
     * no range is enforced on any of them.
     */
    private int commodityStar;
    private int expressStar;
    private int serviceStar;
    /**
     * The accessors isEditRecord and setEditRecord make JavaBeans introspection report the
     * property as editRecord, not isEditRecord; likewise for newRecord. Both flags start as false.
     */
    private boolean isEditRecord;
    private boolean isNewRecord;
    private User user;
    private List<CommodityEvaluateAttachment> commodityEvaluateAttachments;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public CommodityInfo getCommodityInfo() {
        return commodityInfo;
    }

    public void setCommodityInfo(CommodityInfo commodityInfo) {
        this.commodityInfo = commodityInfo;
    }

    public int getCommodityStar() {
        return commodityStar;
    }

    public void setCommodityStar(int commodityStar) {
        this.commodityStar = commodityStar;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getExpressStar() {
        return expressStar;
    }

    public void setExpressStar(int expressStar) {
        this.expressStar = expressStar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isEditRecord() {
        return isEditRecord;
    }

    public void setEditRecord(boolean editRecord) {
        isEditRecord = editRecord;
    }

    public boolean isNewRecord() {
        return isNewRecord;
    }

    public void setNewRecord(boolean newRecord) {
        isNewRecord = newRecord;
    }

    public int getServiceStar() {
        return serviceStar;
    }

    public void setServiceStar(int serviceStar) {
        this.serviceStar = serviceStar;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns the stored list reference itself, so a caller that modifies it changes this object's
     * list; it is null until the setter is called.
     */
    public List<CommodityEvaluateAttachment> getCommodityEvaluateAttachments() {
        return commodityEvaluateAttachments;
    }

    public void setCommodityEvaluateAttachments(List<CommodityEvaluateAttachment> commodityEvaluateAttachments) {
        this.commodityEvaluateAttachments = commodityEvaluateAttachments;
    }
}
