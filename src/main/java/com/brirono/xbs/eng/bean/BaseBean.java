package com.brirono.xbs.eng.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    private String id;
    private String createDate;
    private String updateDate;
    private boolean isNewRecord;

    public BaseBean() {
    }

    public BaseBean(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public boolean getNewRecord() {
        return isNewRecord;
    }

    public void setNewRecord(boolean newRecord) {
        isNewRecord = newRecord;
    }
}
