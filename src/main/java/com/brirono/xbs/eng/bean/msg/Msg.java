package com.brirono.xbs.eng.bean.msg;

import com.brirono.xbs.eng.bean.BaseBean;

public class Msg extends BaseBean {
    private MsgContent content;
    private String createTime;
    private String msgType;
    private String msgTypeLogo;
    private int readStatus;
    private int result;
    private String sourceId;

    public MsgContent getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgTypeLogo() {
        return msgTypeLogo;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public int getResult() {
        return result;
    }

    public String getSourceId() {
        return sourceId;
    }
}
