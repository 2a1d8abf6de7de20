package com.brirono.xbs.eng.bean.resume;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.user.SysOrg;

public class SysOfficeExtendInfo extends BaseBean {
    private String companyAddress;
    private String companyOfficialWebsite;
    private String companySummary;
    private String corporateRepresentative;
    private String foundingTime;
    private Office office;
    private String personCountScopeLabel;
    private String registeredCapital;
    private SysOrg org;
    private String personCountScope;

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyOfficialWebsite() {
        return companyOfficialWebsite;
    }

    public void setCompanyOfficialWebsite(String companyOfficialWebsite) {
        this.companyOfficialWebsite = companyOfficialWebsite;
    }

    public String getCompanySummary() {
        return companySummary;
    }

    public void setCompanySummary(String companySummary) {
        this.companySummary = companySummary;
    }

    public String getCorporateRepresentative() {
        return corporateRepresentative;
    }

    public void setCorporateRepresentative(String corporateRepresentative) {
        this.corporateRepresentative = corporateRepresentative;
    }

    public String getFoundingTime() {
        return foundingTime;
    }

    public void setFoundingTime(String foundingTime) {
        this.foundingTime = foundingTime;
    }

    public Office getOffice() {
        return office;
    }

    public void setOffice(Office office) {
        this.office = office;
    }

    public String getPersonCountScopeLabel() {
        return personCountScopeLabel;
    }

    public String getRegisteredCapital() {
        return registeredCapital;
    }

    public void setRegisteredCapital(String registeredCapital) {
        this.registeredCapital = registeredCapital;
    }

    public void setOrg(SysOrg org) {
        this.org = org;
    }

    public String getPersonCountScope() {
        return personCountScope;
    }

    public void setPersonCountScope(String personCountScope) {
        this.personCountScope = personCountScope;
    }
}
