package com.brirono.xbs.eng.bean.im;

import java.io.Serializable;

public class UserInfo1 implements Serializable {
    private UserInfo2 userInfo;

    public UserInfo2 getUserInfo() {
        return userInfo;
    }
}
