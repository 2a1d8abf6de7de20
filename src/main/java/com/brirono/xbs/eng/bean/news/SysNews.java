package com.brirono.xbs.eng.bean.news;

import com.brirono.xbs.eng.bean.BaseBean;

public class SysNews extends BaseBean {
    private Integer commentNum;
    private String listTime;
    private String newsTitle;
    private String noYearTime;
    private Integer readNum;
    private String refId;
    private String refType;
    private String titleImg;

    public Integer getCommentNum() {
        return commentNum;
    }

    public String getListTime() {
        return listTime;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNoYearTime() {
        return noYearTime;
    }

    public Integer getReadNum() {
        return readNum;
    }

    public String getRefId() {
        return refId;
    }

    public String getRefType() {
        return refType;
    }

    public String getTitleImg() {
        return titleImg;
    }
}
