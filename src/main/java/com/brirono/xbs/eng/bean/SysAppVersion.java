package com.brirono.xbs.eng.bean;

import java.io.Serializable;

public class SysAppVersion implements Serializable {
    private String activeTime;
    private int appType;
    private String expireTime;
    private String fileContent;
    private String remarks;
    private long versionCode;
    private String versionName;

    public String getActiveTime() {
        return activeTime;
    }

    public int getAppType() {
        return appType;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getFileContent() {
        return fileContent;
    }

    public String getRemarks() {
        return remarks;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
