package com.brirono.xbs.eng.bean.address;

import com.brirono.xbs.eng.bean.BaseBean;

public class Area extends BaseBean {
    private String name;
    private int type;

    public Area() {
    }

    public Area(String id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }
}
