package com.brirono.xbs.eng.bean.zone;

import com.brirono.xbs.eng.bean.BaseBean;

public class CommunityReport extends BaseBean {
    private CommunityLibrary communityLibrary;
    private CommunityMilieu communityMilieu;
    private CommunityQuestion communityQuestion;
    private String fileType;
    private String text;

    public void setCommunityLibrary(CommunityLibrary communityLibrary) {
        this.communityLibrary = communityLibrary;
    }

    public void setCommunityMilieu(CommunityMilieu communityMilieu) {
        this.communityMilieu = communityMilieu;
    }

    public void setCommunityQuestion(CommunityQuestion communityQuestion) {
        this.communityQuestion = communityQuestion;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setText(String text) {
        this.text = text;
    }
}
