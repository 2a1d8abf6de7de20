package com.brirono.xbs.eng.data.bean;

public class CommunityCollect extends BaseBean {
    /**
     * 用户信息
     */
    private User user;
    /**
     * 文件类型 问题/资料/帖子
     */
    private String fileType;
    /**
     * 问题
     */
    private CommunityQuestion communityQuestion;

    /**
     * 资料
     */
    private CommunityLibrary communityLibrary;
    /**
     * 帖子
     */
    private CommunityMilieu communityMilieu;

    public CommunityQuestion getCommunityQuestion() {
        return communityQuestion;
    }

    public void setCommunityQuestion(CommunityQuestion communityQuestion) {
        this.communityQuestion = communityQuestion;
    }

    public CommunityMilieu getCommunityMilieu() {
        return communityMilieu;
    }

    public void setCommunityMilieu(CommunityMilieu communityMilieu) {
        this.communityMilieu = communityMilieu;
    }

    public CommunityLibrary getCommunityLibrary() {
        return communityLibrary;
    }

    public void setCommunityLibrary(CommunityLibrary communityLibrary) {
        this.communityLibrary = communityLibrary;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
