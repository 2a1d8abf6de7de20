package com.brirono.xbs.eng.bean.user;

import com.brirono.xbs.eng.bean.BaseBean;

public class ReferrerUser extends BaseBean {
    private User referee;

    public User getReferee() {
        return referee;
    }
}
