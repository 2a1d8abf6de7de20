package com.brirono.xbs.eng.bean.resume;

import com.brirono.xbs.eng.bean.BaseBean;

public class RecruitCompany extends BaseBean {
    private String companyName;
    private String foundingTime;
    private String personCountScopeLabel;
    private String registeredCapital;

    public String getCompanyName() {
        return companyName;
    }

    public String getFoundingTime() {
        return foundingTime;
    }

    public String getPersonCountScopeLabel() {
        return personCountScopeLabel;
    }

    public String getRegisteredCapital() {
        return registeredCapital;
    }
}
