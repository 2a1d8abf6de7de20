package com.brirono.xbs.eng.bean.zone;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.user.User;

public class CommunityLikedNumRecord extends BaseBean {
    private String milieuId;
    private User user;

    public void setMilieuId(String milieuId) {
        this.milieuId = milieuId;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
