package com.brirono.xbs.eng.bean.user;

import com.brirono.xbs.eng.bean.BaseBean;

public class User extends BaseBean {
    private boolean allowRecruit;
    private SysOrg currentOrg;
    private String imNo;
    private String imToken;
    private String loginName;
    private String mobile;
    private String name;
    private String photo;
    private SysUserExtendInfo userExtendInfo;

    public User() {
    }

    public User(String id) {
        super(id);
    }

    public User(String name, String mobile) {
        this.name = name;
        this.mobile = mobile;
    }

    public User(String id, String name, String mobile) {
        super(id);
        this.name = name;
        this.mobile = mobile;
    }

    public User(SysOrg currentOrg, String name) {
        this.currentOrg = currentOrg;
        this.name = name;
    }

    public boolean getAllowRecruit() {
        return allowRecruit;
    }

    public SysOrg getCurrentOrg() {
        return currentOrg;
    }

    public String getImNo() {
        return imNo;
    }

    public String getImToken() {
        return imToken;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public SysUserExtendInfo getUserExtendInfo() {
        return userExtendInfo;
    }

    public void setUserExtendInfo(SysUserExtendInfo userExtendInfo) {
        this.userExtendInfo = userExtendInfo;
    }
}
