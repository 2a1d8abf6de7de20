/*
 * Holds one job posting as a plain data holder: each setter stores its value as given and each
 * getter returns it, with no checks, conversion or defaults beyond Java's nulls. The posting links
 * outward to its organization, operating user, city, company and a mini-program info object, and
 * also to a resume. RecruitResume links back through its own position field, but neither setter
 * updates the other side. Several attributes come as a label string plus a number string, and pay
 * comes as two separate pairs of Integer bounds.
 */
package com.brirono.xbs.eng.bean.resume;

import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.User;

public class RecruitPosition {

    /**
     * Company extension data is stored by reference, so changes made to the object returned by the
     * getter show up on this posting too.
     */
    private SysOfficeExtendInfo sysOfficeExtendInfo;    //公司的小程序相关信息

    private String id;
    /**
     * Both timestamps are plain strings and no format is enforced here, so sorting or comparing
     * them depends on how callers write them.
     */
    private String createDate;
    private String updateDate;//更新时间
    private SysOrg org;                           //归属机构ID，关联org.id
    private User user; //操作用户ID，关联user.id

    /**
     * The audit state is a string code rather than a number or enum, so compare it with equals
     * against the listed codes; any other string is accepted as it is.
     */
    private String isAudit; //审核状态 //申请信息审核状态  枚举， 0：待审核；1：待下一步审核；2：审核通过；3：审核未通过；

    private String  positionName; //岗位名称
    private Area city;//工作城市

    /**
     * Schooling is kept in two parallel strings that the setters never reconcile, so a caller that
     * changes one must also set the other to the matching code.
     */
    private String  lowestSchoolingLabel ;//最低学历标签(0：不限；1：初中；2：高中；3：中专；4：大专；5：本科；6：硕士；7：博士；)
    private String  lowestSchoolingNumber ;//最低学历  数值(0：不限；1：初中；2：高中；3：中专；4：大专；5：本科；6：硕士；7：博士；)

    /**
     * This is stored as a string even though it counts people, so a caller must parse it before
     * any numeric check; under the listed rule, "0" means no limit rather than zero openings.
     */
    private String advertisePersonCount; //招聘人数(大于0（限定），0：不限)
    /**
     * Both pay bounds are boxed Integers and are null when unset; nothing here checks that the
     * lower bound is not above the upper one.
     */
    private Integer payUpPostion;//工资  最大
    private Integer payDownPostion;//工资  最小

    /**
     * This monthly pair is set independently of the pay pair above, and no method converts one
     * pair into the other.
     */
    private Integer monthlyPayUp;//每个月工资，最大
    private Integer monthlyPayDown;//每个月工资，最小
    /**
     * Like schooling, work type and work years each keep a label and a number side by side, and
     * only the code that sets them keeps them in step.
     */
    private String workTypeLabel;//工作类型  标签   [0：其他；1：全职；2：兼职；3：轮班；4：实习；]
    private String workTypeNumber;//工作类型  数值   [0：其他；1：全职；2：兼职；3：轮班；4：实习；]

    private String workYearsLabel;//工作年限  标签  [1：不限经验；2：1年以内；3：1-3年;4：3-5年；5：5-10年；6：10年以上；]
    private String workYearsNumber;//工作年限  数值  [1：不限经验；2：1年以内；3：1-3年;4：3-5年；5：5-10年；6：10年以上；]

    private String positionResponsibility;//工作职责

    private String positionRequirements;//任职要求

    private RecruitCompany recruitCompany;  //招聘公司


    /**
     * Setting this back-reference does not set the resume's own position field, so a caller that
     * needs both directions linked must call both setters.
     */
    private RecruitResume recruitResume;//求职简历 关联表

    public SysOfficeExtendInfo getSysOfficeExtendInfo() {
        return sysOfficeExtendInfo;
    }

    public void setSysOfficeExtendInfo(SysOfficeExtendInfo sysOfficeExtendInfo) {
        this.sysOfficeExtendInfo = sysOfficeExtendInfo;
    }

    public String getWorkTypeLabel() {
        return workTypeLabel;
    }

    public void setWorkTypeLabel(String workTypeLabel) {
        this.workTypeLabel = workTypeLabel;
    }

    public String getWorkYearsLabel() {
        return workYearsLabel;
    }

    public void setWorkYearsLabel(String workYearsLabel) {
        this.workYearsLabel = workYearsLabel;
    }


    public Integer getPayUpPostion() {
        return payUpPostion;
    }

    public void setPayUpPostion(Integer payUpPostion) {
        this.payUpPostion = payUpPostion;
    }

    public Integer getPayDownPostion() {
        return payDownPostion;
    }

    public void setPayDownPostion(Integer payDownPostion) {
        this.payDownPostion = payDownPostion;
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

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public SysOrg getOrg() {
        return org;
    }

    public void setOrg(SysOrg org) {
        this.org = org;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getLowestSchoolingNumber() {
        return lowestSchoolingNumber;
    }

    public void setLowestSchoolingNumber(String lowestSchoolingNumber) {
        this.lowestSchoolingNumber = lowestSchoolingNumber;
    }

    public Integer getMonthlyPayDown() {
        return monthlyPayDown;
    }

    public void setMonthlyPayDown(Integer monthlyPayDown) {
        this.monthlyPayDown = monthlyPayDown;
    }

    public Integer getMonthlyPayUp() {
        return monthlyPayUp;
    }

    public void setMonthlyPayUp(Integer monthlyPayUp) {
        this.monthlyPayUp = monthlyPayUp;
    }

    public String getWorkTypeNumber() {
        return workTypeNumber;
    }

    public void setWorkTypeNumber(String workTypeNumber) {
        this.workTypeNumber = workTypeNumber;
    }

    public String getWorkYearsNumber() {
        return workYearsNumber;
    }

    public void setWorkYearsNumber(String workYearsNumber) {
        this.workYearsNumber = workYearsNumber;
    }

    public String getAdvertisePersonCount() {
        return advertisePersonCount;
    }

    public void setAdvertisePersonCount(String advertisePersonCount) {
        this.advertisePersonCount = advertisePersonCount;
    }

    public String getPositionResponsibility() {
        return positionResponsibility;
    }

    public void setPositionResponsibility(String positionResponsibility) {
        this.positionResponsibility = positionResponsibility;
    }

    public String getPositionRequirements() {
        return positionRequirements;
    }

    public void setPositionRequirements(String positionRequirements) {
        this.positionRequirements = positionRequirements;
    }

    public Area getCity() {
        return city;
    }

    public void setCity(Area city) {
        this.city = city;
    }

    public String getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(String isAudit) {
        this.isAudit = isAudit;
    }

    public RecruitResume getRecruitResume() {
        return recruitResume;
    }

    public void setRecruitResume(RecruitResume recruitResume) {
        this.recruitResume = recruitResume;
    }

    public RecruitCompany getRecruitCompany() {
        return recruitCompany;
    }

    public void setRecruitCompany(RecruitCompany recruitCompany) {
        this.recruitCompany = recruitCompany;
    }

    public String getLowestSchoolingLabel() {
        return lowestSchoolingLabel;
    }

    public void setLowestSchoolingLabel(String lowestSchoolingLabel) {
        this.lowestSchoolingLabel = lowestSchoolingLabel;
    }
}
