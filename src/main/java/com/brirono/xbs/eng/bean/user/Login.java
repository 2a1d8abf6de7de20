package com.brirono.xbs.eng.bean.user;

import java.io.Serializable;

public class Login implements Serializable {
    private User user;
    private String userToken;

    public User getUser() {
        return user;
    }

    public String getUserToken() {
        return userToken;
    }
}
