/*
 * Describes one contact person of a client: name, job, mobile, office phone, email, fax, birthday
 * and memo, the owning client, organization and user ids, and a type code. Getters and setters
 * pass each field through unchanged, with no validation of phone, email or date text.
 */
package com.brirono.xbs.eng.bean.screen;

import com.brirono.xbs.eng.bean.BaseBean;

public class WorkContacts extends BaseBean {
    /**
     * This back reference points to the owning client. When that client also lists this contact,
     * the two objects form a cycle that recursive walks must break.
     */
    private WorkClient workClient;    //客户
    private String sysOrgId;
    private String contactsName;    //联系人名称
    private String cellPhone;    //联系人手机
    private String contactsJob;    //联系人职务
    /**
     * The field and its accessors keep the spelling officPhone and must be renamed together to
     * keep the getter and setter pairing.
     */
    private String officPhone;    //办公电话
    private String contactsEmail;    //E-MAIL
    private String contactsFax;    //传真
    /**
     * The birthday is free text, so its format is whatever the source sent, and it needs parsing
     * before any date arithmetic.
     */
    private String contactsBirthday;    //联系人生日
    private String contactsMemo;    //联系人备注
    private String sysUserId;
    /**
     * Boxed Integer, null when unset.
     */
    private Integer sysFlag;    //联系人类型

    public String getSysOrgId() {
        return sysOrgId;
    }

    public void setSysOrgId(String sysOrgId) {
        this.sysOrgId = sysOrgId;
    }

    public WorkClient getWorkClient() {
        return workClient;
    }

    public void setWorkClient(WorkClient workClient) {
        this.workClient = workClient;
    }

    public String getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(String sysUserId) {
        this.sysUserId = sysUserId;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getContactsJob() {
        return contactsJob;
    }

    public void setContactsJob(String contactsJob) {
        this.contactsJob = contactsJob;
    }

    public String getOfficPhone() {
        return officPhone;
    }

    public void setOfficPhone(String officPhone) {
        this.officPhone = officPhone;
    }

    public String getContactsEmail() {
        return contactsEmail;
    }

    public void setContactsEmail(String contactsEmail) {
        this.contactsEmail = contactsEmail;
    }

    public String getContactsFax() {
        return contactsFax;
    }

    public void setContactsFax(String contactsFax) {
        this.contactsFax = contactsFax;
    }

    public String getContactsBirthday() {
        return contactsBirthday;
    }

    public void setContactsBirthday(String contactsBirthday) {
        this.contactsBirthday = contactsBirthday;
    }

    public String getContactsMemo() {
        return contactsMemo;
    }

    public void setContactsMemo(String contactsMemo) {
        this.contactsMemo = contactsMemo;
    }

    public Integer getSysFlag() {
        return sysFlag;
    }

    public void setSysFlag(Integer sysFlag) {
        this.sysFlag = sysFlag;
    }
}
