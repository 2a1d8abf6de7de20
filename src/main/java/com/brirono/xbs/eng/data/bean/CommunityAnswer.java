package com.brirono.xbs.eng.data.bean;

public class CommunityAnswer extends BaseBean {
    /**
     * 用户信息
     */
    private User user;

    public SysFileMeta getAnswerImg1() {
        return answerImg1;
    }

    public void setAnswerImg1(SysFileMeta answerImg1) {
        this.answerImg1 = answerImg1;
    }

    public SysFileMeta getAnswerImg2() {
        return answerImg2;
    }

    public void setAnswerImg2(SysFileMeta answerImg2) {
        this.answerImg2 = answerImg2;
    }

    public SysFileMeta getAnswerImg3() {
        return answerImg3;
    }

    public void setAnswerImg3(SysFileMeta answerImg3) {
        this.answerImg3 = answerImg3;
    }

    private SysFileMeta answerImg1;

    private SysFileMeta answerImg2;

    private SysFileMeta answerImg3;

    private String isAnonymit;

    public String getIsThank() {
        return isThank;
    }

    public void setIsThank(String isThank) {
        this.isThank = isThank;
    }

    public String getIsAnonymit() {
        return isAnonymit;
    }

    public void setIsAnonymit(String isAnonymit) {
        this.isAnonymit = isAnonymit;
    }

    public CommunityQuestion getCommunityQuestion() {
        return communityQuestion;
    }

    public void setCommunityQuestion(CommunityQuestion communityQuestion) {
        this.communityQuestion = communityQuestion;
    }

    /**
     * 问题ID
     */
    private CommunityQuestion communityQuestion;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    /**
     * 回答内容(文本)
     */
    private String answerText;
    /**
     * 是否采纳(0:否,1:是)
     */
    private String isAdopted;

    private String isThank;

    public String getIsAdopted() {
        return isAdopted;
    }

    public void setIsAdopted(String isAdopted) {
        this.isAdopted = isAdopted;
    }

}
