package com.brirono.xbs.eng.bean.im;

import java.io.Serializable;

public class UserInfo2 implements Serializable {
    private String code;
    private String id;
    private String name;
    private String photo;

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
}
