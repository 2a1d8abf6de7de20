package com.brirono.xbs.eng.bean.zone;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.user.User;

public class CommunityLibrary extends BaseBean {
    private Boolean buyStatus;
    private String collectStatus;
    private String docId;
    private String fileSummary;
    private String fileTitle;
    private String fileUrl;
    private String followStatus;
    private String isFree;
    private String label1;
    private String label2;
    private String label3;
    private String purchasePrice;
    private Integer readNumber;
    private long size;
    private User user;
    private String classify;
    private String isPrivate;
    private User loginUser;

    public Boolean getBuyStatus() {
        return buyStatus;
    }

    public String getCollectStatus() {
        return collectStatus;
    }

    public String getDocId() {
        return docId;
    }

    public String getFileSummary() {
        return fileSummary;
    }

    public void setFileSummary(String fileSummary) {
        this.fileSummary = fileSummary;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    public String getIsFree() {
        return isFree;
    }

    public String getLabel1() {
        return label1;
    }

    public void setLabel1(String label1) {
        this.label1 = label1;
    }

    public String getLabel2() {
        return label2;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public String getLabel3() {
        return label3;
    }

    public void setLabel3(String label3) {
        this.label3 = label3;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public Integer getReadNumber() {
        return readNumber;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setIsPrivate(String isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setLoginUser(User loginUser) {
        this.loginUser = loginUser;
    }
}
