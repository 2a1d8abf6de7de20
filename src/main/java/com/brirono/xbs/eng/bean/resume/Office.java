package com.brirono.xbs.eng.bean.resume;

import com.brirono.xbs.eng.bean.BaseBean;

public class Office extends BaseBean {
    private String name;

    public Office() {
    }

    public Office(String id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
