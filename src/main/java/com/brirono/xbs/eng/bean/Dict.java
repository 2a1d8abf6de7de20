package com.brirono.xbs.eng.bean;

import java.io.Serializable;

public class Dict implements Serializable {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
