package com.brirono.xbs.eng.bean.zone;

import com.brirono.xbs.eng.bean.BaseBean;

public class EsCommunity extends BaseBean {
    private Integer answerNum;
    private String body;
    private Integer commentNum;
    private String communityType;
    private String fileUrl;
    private String followStatus;
    private String imageUrl1;
    private String imageUrl2;
    private String imageUrl3;
    private String imageUrl4;
    private String imageUrl5;
    private String imageUrl6;
    private String imageUrl7;
    private String imageUrl8;
    private String imageUrl9;
    private String isAnonymous;
    private String isOver;
    private String label1;
    private String label2;
    private String label3;
    private Integer likeNum;
    private String likedstatus;
    private String offerCoin;
    private EsSysUser publishUser;
    private Integer readNum;
    private Integer shareNum;
    private long size;
    private String title;
    private String vedioThumbUrl;
    private String vedioUrl;
    private int zoneType;
    private String loginUserId;
    private String search;

    public EsCommunity() {
    }

    public EsCommunity(int zoneType) {
        this.zoneType = zoneType;
    }

    public Integer getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(Integer answerNum) {
        this.answerNum = answerNum;
    }

    public String getBody() {
        return body;
    }

    public Integer getCommentNum() {
        return commentNum;
    }

    public String getCommunityType() {
        return communityType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    public String getImageUrl1() {
        return imageUrl1;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public String getImageUrl3() {
        return imageUrl3;
    }

    public String getImageUrl4() {
        return imageUrl4;
    }

    public String getImageUrl5() {
        return imageUrl5;
    }

    public String getImageUrl6() {
        return imageUrl6;
    }

    public String getImageUrl7() {
        return imageUrl7;
    }

    public String getImageUrl8() {
        return imageUrl8;
    }

    public String getImageUrl9() {
        return imageUrl9;
    }

    public String getIsAnonymous() {
        return isAnonymous;
    }

    public String getIsOver() {
        return isOver;
    }

    public String getLabel1() {
        return label1;
    }

    public String getLabel2() {
        return label2;
    }

    public String getLabel3() {
        return label3;
    }

    public Integer getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(Integer likeNum) {
        this.likeNum = likeNum;
    }

    public String getLikedstatus() {
        return likedstatus;
    }

    public void setLikedstatus(String likedstatus) {
        this.likedstatus = likedstatus;
    }

    public String getOfferCoin() {
        return offerCoin;
    }

    public EsSysUser getPublishUser() {
        return publishUser;
    }

    public Integer getReadNum() {
        return readNum;
    }

    public Integer getShareNum() {
        return shareNum;
    }

    public void setShareNum(Integer shareNum) {
        this.shareNum = shareNum;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public String getVedioThumbUrl() {
        return vedioThumbUrl;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }
}
