package com.brirono.xbs.eng.bean.zone;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.user.User;

public class CommunityQuestion extends BaseBean {
    private Integer answerNumber;
    private String followStatus;
    private String isAnonymit;
    private String isOver;
    private String label1;
    private String label2;
    private String label3;
    private String questionGold;
    private SysFileMeta questionImg1;
    private SysFileMeta questionImg2;
    private SysFileMeta questionImg3;
    private String questionText;
    private User user;
    private User loginUser;

    public CommunityQuestion() {
    }

    public CommunityQuestion(String id) {
        super(id);
    }

    public Integer getAnswerNumber() {
        return answerNumber;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    public String getIsAnonymit() {
        return isAnonymit;
    }

    public void setIsAnonymit(String isAnonymit) {
        this.isAnonymit = isAnonymit;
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

    public String getQuestionGold() {
        return questionGold;
    }

    public SysFileMeta getQuestionImg1() {
        return questionImg1;
    }

    public SysFileMeta getQuestionImg2() {
        return questionImg2;
    }

    public SysFileMeta getQuestionImg3() {
        return questionImg3;
    }

    public String getQuestionText() {
        return questionText;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setLoginUser(User loginUser) {
        this.loginUser = loginUser;
    }

    public void setAnswerNumber(int answerNumber) {
        this.answerNumber = answerNumber;
    }
}
