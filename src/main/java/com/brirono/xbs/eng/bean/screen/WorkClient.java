/*
 * Describes a client organization: names and code, links to system organizations, classification
 * flags and category ids, contact details, a registered address with coordinates, and lists of
 * participants and contacts. Names and ids are Strings, while every flag and category is a boxed
 * Integer. Each getter and setter reads or writes one field with no checks or conversion, so nulls
 * and unparsed text pass straight through. The second constructor fills only refSysOrgId and
 * leaves every other field null.
 */
package com.brirono.xbs.eng.bean.screen;

import com.brirono.xbs.eng.bean.BaseBean;

import java.util.List;

public class WorkClient extends BaseBean {

    /**
     * sysOrgId and refSysOrgId are two distinct String ids set independently. Nothing here keeps
     * them equal or different.
     */
    private String sysOrgId;    //与sysorg id关联
    private String refSysOrgId;    //关联组织id
    private String fullName;    //客户全称
    private String shortName;    //客户简称
    private String clientCode;    //客户编号
    /**
     * Like the other flag and category fields, this is a boxed Integer. An unset value is null and
     * must be checked before unboxing into an int.
     */
    private Integer clientSameId;    //是否有关联客户
    private Integer clientGroupId;    //所属集团
    /**
     * The four is-flags are independent Integers, so one client may be marked as customer,
     * supplier, franchisee and other at once. Nothing here keeps them exclusive.
     */
    private Integer isCustomer;    //是否客户
    private Integer isSupplier;    //是否供应商
    private Integer isFranchisee;    //是否加盟商
    private Integer isOther;    //是否其他单位
    private Integer clientSourceId;    //客户来源
    private Integer relationshipId;    //关系状态
    private Integer creditId;    //信用等级
    private Integer orgNatureId;    //单位性质
    private Integer companyNatureId;    //企业性质
    private Integer industryId;    //客户行业
    private Integer scaleId;    //单位规模
    private String clientMemo;    //客户备注
    private String clientTel;    //客户电话
    private String clientFax;    //客户传真
    private String clientWeb;    //客户网址
    /**
     * The area is stored as an Integer id, not as an Area object, so resolving it needs a separate
     * lookup.
     */
    private Integer sysAreaId;
    private String registerAddress;    //单位注册地址
    /**
     * Coordinates are Strings and must be parsed, for example with Double.parseDouble, before use.
     * Null or malformed text throws at that point, and the setters accept any text.
     */
    private String registerLongitudes;    //注册经度
    private String registerLatitudes;    //注册纬度
    /**
     * Both lists are stored and returned as the same references, so a caller adding to a returned
     * list changes this client. Either list is null until set, not empty.
     */
    private List<WorkParticipant> workParticipantList;    //客户关系人
    /**
     * Each WorkContacts holds a WorkClient back reference, so a client and its contacts can point
     * at each other. Code that walks both links recursively must stop at one side to avoid
     * looping.
     */
    private List<WorkContacts> workContactsList;    //客户联系人
    /**
     * This shares the name sysFlag with the contact type on WorkContacts, but the two are separate
     * fields on separate classes.
     */
    private Integer sysFlag;    //客户类型

    public WorkClient() {
    }

    /**
     * Stores the given id as it is, without null or empty checks.
     */
    public WorkClient(String refSysOrgId) {
        this.refSysOrgId = refSysOrgId;
    }

    public String getSysOrgId() {
        return sysOrgId;
    }

    public void setSysOrgId(String sysOrgId) {
        this.sysOrgId = sysOrgId;
    }

    public String getRefSysOrgId() {
        return refSysOrgId;
    }

    public void setRefSysOrgId(String refSysOrgId) {
        this.refSysOrgId = refSysOrgId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public Integer getClientSameId() {
        return clientSameId;
    }

    public void setClientSameId(Integer clientSameId) {
        this.clientSameId = clientSameId;
    }

    public Integer getClientGroupId() {
        return clientGroupId;
    }

    public void setClientGroupId(Integer clientGroupId) {
        this.clientGroupId = clientGroupId;
    }

    public Integer getIsCustomer() {
        return isCustomer;
    }

    public void setIsCustomer(Integer isCustomer) {
        this.isCustomer = isCustomer;
    }

    public Integer getIsSupplier() {
        return isSupplier;
    }

    public void setIsSupplier(Integer isSupplier) {
        this.isSupplier = isSupplier;
    }

    public Integer getIsFranchisee() {
        return isFranchisee;
    }

    public void setIsFranchisee(Integer isFranchisee) {
        this.isFranchisee = isFranchisee;
    }

    public Integer getIsOther() {
        return isOther;
    }

    public void setIsOther(Integer isOther) {
        this.isOther = isOther;
    }

    public Integer getClientSourceId() {
        return clientSourceId;
    }

    public void setClientSourceId(Integer clientSourceId) {
        this.clientSourceId = clientSourceId;
    }

    public Integer getRelationshipId() {
        return relationshipId;
    }

    public void setRelationshipId(Integer relationshipId) {
        this.relationshipId = relationshipId;
    }

    public Integer getCreditId() {
        return creditId;
    }

    public void setCreditId(Integer creditId) {
        this.creditId = creditId;
    }

    public Integer getOrgNatureId() {
        return orgNatureId;
    }

    public void setOrgNatureId(Integer orgNatureId) {
        this.orgNatureId = orgNatureId;
    }

    public Integer getCompanyNatureId() {
        return companyNatureId;
    }

    public void setCompanyNatureId(Integer companyNatureId) {
        this.companyNatureId = companyNatureId;
    }

    public Integer getIndustryId() {
        return industryId;
    }

    public void setIndustryId(Integer industryId) {
        this.industryId = industryId;
    }

    public Integer getScaleId() {
        return scaleId;
    }

    public void setScaleId(Integer scaleId) {
        this.scaleId = scaleId;
    }

    public String getClientMemo() {
        return clientMemo;
    }

    public void setClientMemo(String clientMemo) {
        this.clientMemo = clientMemo;
    }

    public String getClientTel() {
        return clientTel;
    }

    public void setClientTel(String clientTel) {
        this.clientTel = clientTel;
    }

    public String getClientFax() {
        return clientFax;
    }

    public void setClientFax(String clientFax) {
        this.clientFax = clientFax;
    }

    public String getClientWeb() {
        return clientWeb;
    }

    public void setClientWeb(String clientWeb) {
        this.clientWeb = clientWeb;
    }

    public Integer getSysAreaId() {
        return sysAreaId;
    }

    public void setSysAreaId(Integer sysAreaId) {
        this.sysAreaId = sysAreaId;
    }

    public String getRegisterAddress() {
        return registerAddress;
    }

    public void setRegisterAddress(String registerAddress) {
        this.registerAddress = registerAddress;
    }

    public String getRegisterLongitudes() {
        return registerLongitudes;
    }

    public void setRegisterLongitudes(String registerLongitudes) {
        this.registerLongitudes = registerLongitudes;
    }

    public String getRegisterLatitudes() {
        return registerLatitudes;
    }

    public void setRegisterLatitudes(String registerLatitudes) {
        this.registerLatitudes = registerLatitudes;
    }

    public Integer getSysFlag() {
        return sysFlag;
    }

    public void setSysFlag(Integer sysFlag) {
        this.sysFlag = sysFlag;
    }

    public List<WorkContacts> getWorkContactsList() {
        return workContactsList;
    }

    public void setWorkContactsList(List<WorkContacts> workContactsList) {
        this.workContactsList = workContactsList;
    }

    public List<WorkParticipant> getWorkParticipantList() {
        return workParticipantList;
    }

    public void setWorkParticipantList(List<WorkParticipant> workParticipantList) {
        this.workParticipantList = workParticipantList;
    }
}
