package com.brirono.xbs.eng.bean.msg;

import java.io.Serializable;

public class MsgContent implements Serializable {
    private String billId;
    private String content;
    private String extra;
    private String message;

    public String getBillId() {
        return billId;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public String getMessage() {
        return message;
    }
}
