/*
 * Groups the organization and personal payment options in one object. Either option may be null
 * when it was not set.
 */
package com.brirono.xbs.eng.bean.pay;

public class PayType {
    /**
     * 组织支付
     */
    private OrgPay orgPay;
    /**
     * 个人支付
     */
    private PersonalPay personalPay;

    public OrgPay getOrgPay() {
        return orgPay;
    }

    public void setOrgPay(OrgPay orgPay) {
        this.orgPay = orgPay;
    }

    public PersonalPay getPersonalPay() {
        return personalPay;
    }

    public void setPersonalPay(PersonalPay personalPay) {
        this.personalPay = personalPay;
    }

}
