package com.brirono.xbs.eng.bean.news;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.user.User;

public class SysNewsComment extends BaseBean {
    private String text;
    private User user;
    private SysNews sysNews;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public User getUser() {
        return user;
    }

    public void setSysNews(SysNews sysNews) {
        this.sysNews = sysNews;
    }
}
