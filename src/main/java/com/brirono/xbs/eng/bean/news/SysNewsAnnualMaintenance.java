package com.brirono.xbs.eng.bean.news;

import com.brirono.xbs.eng.bean.BaseBean;

public class SysNewsAnnualMaintenance extends BaseBean {
    private String mobile;
    private String name;
    private String remarks;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
