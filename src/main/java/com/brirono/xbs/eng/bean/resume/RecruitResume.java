/*
 * Holds one job seeker's resume as a plain data holder whose getters return stored values and
 * whose setters assign them without checks. Personal details, expected pay and location, and lists
 * of education, project and work history sit together with an optional link to a job position. The
 * lists and nested objects are kept by reference and never copied, so changing a list obtained
 * from a getter also changes this resume. Several attributes are coded strings whose meaning
 * depends on the listed codes.
 */
package com.brirono.xbs.eng.bean.resume;

import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.user.User;

import java.util.List;

public class RecruitResume {

    private String id;
    private User user;//操作用户  关联 user 表
    private String name; //姓名
    /**
     * Because this is a primitive boolean, a new resume starts as false, the first listed value,
     * until setSex is called; isSex and getSex both read this same field.
     */
    private  boolean sex; // false 男 true 女
    /**
     * Birth date and work start time are free-form strings. The age and workAge fields below are
     * stored separately, and nothing in this class derives them from these dates, so the values
     * can disagree.
     */
    private String bornDate;//出生日期
    private Area liveCity;//居住地
    private  String evaluation;// 自我评价
    private String joinWorkTime;//入职时间
    /**
     * Marital, political and schooling fields hold their codes as strings. Only highest schooling
     * has a separate label field; the other two keep just the number.
     */
    private String maritalStatusNumber;// 婚姻状况   <label label="已婚" number=1 />   <label label="未婚" />   <label label="离异" />   <label label="丧偶" />
    private String politicalStatusNumber;// 政治面貌  <label label="党员" number=1 />  <label label="群众" />
    private String highestSchoolingLabel;// 最高学历  <label label="高中" number=1 />   <label label="中专" />    <label label="大专" />    <label label="本科" />    <label label="硕士" />    <label label="博士" />
    private String highestSchoolingNumber;// 最高学历  <label label="高中" number=1 />   <label label="中专" />    <label label="大专" />    <label label="本科" />    <label label="硕士" />    <label label="博士" />
    /**
     * Job-seeking status keeps a pre-conversion label and a number code, set independently, so
     * changing one does not update the other.
     */
    private String applyJobStatusLabel;//求职状态（转换前）

    private String applyJobStatusNumber;//求职状态   <label label="离职是/随时到岗" number=1 />   <label label="在职-月内到岗" />   <label label="在职-考虑机会" />   <label label="其他" />
    private String hopePosition;//期望职位（转换前）
    private String hopeIndustry;//期望行业（转换前）
    private Area hopeCity;//期望城市

    /**
     * There are two pairs of pay bounds, plain and monthly expected. All four are independent
     * boxed Integers that may be null, and no order between a lower and an upper bound is
     * enforced.
     */
    private Integer payUpPostion;//工资  最大
    private Integer payDownPostion;//工资  最小

    private Integer hopeMonthlyPayUp;//每个月期望工资，最大
    private Integer hopeMonthlyPayDown;//每个月期望工资，最小
    private String updateDate;//更新时间


    private String latestWork;//最近工作及时间
    /**
     * These are boxed, so they stay null until set, and callers must tell null apart from zero.
     */
    private Integer age;//年龄
    private Integer workAge;//工作经验

    //是否私密简历
    private String isPrivate;
    /**
     * The private flag is a string rather than a boolean, so callers compare it against its string
     * codes with equals; it is null when unset.
     */
    public String getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(String isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getHighestSchoolingLabel() {
        return highestSchoolingLabel;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setHighestSchoolingLabel(String highestSchoolingLabel) {
        this.highestSchoolingLabel = highestSchoolingLabel;
    }

    public String getApplyJobStatusLabel() {
        return applyJobStatusLabel;
    }

    public void setApplyJobStatusLabel(String applyJobStatusLabel) {
        this.applyJobStatusLabel = applyJobStatusLabel;
    }

    public String getLatestWork() {
        return latestWork;
    }

    public void setLatestWork(String latestWork) {
        this.latestWork = latestWork;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getWorkAge() {
        return workAge;
    }

    public void setWorkAge(Integer workAge) {
        this.workAge = workAge;
    }


    /**
     * This returns the same field as getSex further down. Code using either the is- or the get-
     * accessor convention reads the same value, so keep the two in step if the field changes.
     */
    public boolean isSex() {
        return sex;
    }

    public Integer getPayDownPostion() {
        return payDownPostion;
    }

    public void setPayDownPostion(Integer payDownPostion) {
        this.payDownPostion = payDownPostion;
    }

    public Integer getPayUpPostion() {
        return payUpPostion;
    }

    public void setPayUpPostion(Integer payUpPostion) {
        this.payUpPostion = payUpPostion;
    }

    public Integer getHopeMonthlyPayDown() {
        return hopeMonthlyPayDown;
    }

    public void setHopeMonthlyPayDown(Integer hopeMonthlyPayDown) {
        this.hopeMonthlyPayDown = hopeMonthlyPayDown;
    }

    public Integer getHopeMonthlyPayUp() {
        return hopeMonthlyPayUp;
    }

    public void setHopeMonthlyPayUp(Integer hopeMonthlyPayUp) {
        this.hopeMonthlyPayUp = hopeMonthlyPayUp;
    }

    /**
     * These fields are declared after several methods, which Java allows. Each list is null until
     * set and is held exactly as passed to its setter.
     */
    private List<RecruitEducation> recruitEducationList; //教育背景
    private List<RecruitProjectExperience> recruitProjectExperienceList;//项目经验
    private List<RecruitWorkExperience> recruitWorkExperienceList;//工作经验

    /**
     * RecruitPosition keeps a resume reference of its own, and neither setter fills in the other
     * side, so a caller linking both objects must call both setters.
     */
    private RecruitPosition recruitPosition;//简历附带有职位信息。


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public String getBornDate() {
        return bornDate;
    }

    public void setBornDate(String bornDate) {
        this.bornDate = bornDate;
    }

    public Area getLiveCity() {
        return liveCity;
    }

    public void setLiveCity(Area liveCity) {
        this.liveCity = liveCity;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public String getJoinWorkTime() {
        return joinWorkTime;
    }

    public void setJoinWorkTime(String joinWorkTime) {
        this.joinWorkTime = joinWorkTime;
    }

    public String getMaritalStatusNumber() {
        return maritalStatusNumber;
    }

    public void setMaritalStatusNumber(String maritalStatusNumber) {
        this.maritalStatusNumber = maritalStatusNumber;
    }

    public String getPoliticalStatusNumber() {
        return politicalStatusNumber;
    }

    public void setPoliticalStatusNumber(String politicalStatusNumber) {
        this.politicalStatusNumber = politicalStatusNumber;
    }

    public String getHighestSchoolingNumber() {
        return highestSchoolingNumber;
    }

    public void setHighestSchoolingNumber(String highestSchoolingNumber) {
        this.highestSchoolingNumber = highestSchoolingNumber;
    }

    public String getApplyJobStatusNumber() {
        return applyJobStatusNumber;
    }

    public void setApplyJobStatusNumber(String applyJobStatusNumber) {
        this.applyJobStatusNumber = applyJobStatusNumber;
    }

    public String getHopePosition() {
        return hopePosition;
    }

    public void setHopePosition(String hopePosition) {
        this.hopePosition = hopePosition;
    }

    public String getHopeIndustry() {
        return hopeIndustry;
    }

    public void setHopeIndustry(String hopeIndustry) {
        this.hopeIndustry = hopeIndustry;
    }

    public Area getHopeCity() {
        return hopeCity;
    }

    public void setHopeCity(Area hopeCity) {
        this.hopeCity = hopeCity;
    }


    public List<RecruitEducation> getRecruitEducationList() {
        return recruitEducationList;
    }

    /**
     * The list is stored as given, not copied, so a caller that keeps the list and later changes
     * it also changes this resume's education entries; the same holds for the two list setters
     * below.
     */
    public void setRecruitEducationList(List<RecruitEducation> recruitEducationList) {
        this.recruitEducationList = recruitEducationList;
    }

    public List<RecruitProjectExperience> getRecruitProjectExperienceList() {
        return recruitProjectExperienceList;
    }

    public void setRecruitProjectExperienceList(List<RecruitProjectExperience> recruitProjectExperienceList) {
        this.recruitProjectExperienceList = recruitProjectExperienceList;
    }

    public List<RecruitWorkExperience> getRecruitWorkExperienceList() {
        return recruitWorkExperienceList;
    }

    public void setRecruitWorkExperienceList(List<RecruitWorkExperience> recruitWorkExperienceList) {
        this.recruitWorkExperienceList = recruitWorkExperienceList;
    }

    public RecruitPosition getRecruitPosition() {
        return recruitPosition;
    }

    public void setRecruitPosition(RecruitPosition recruitPosition) {
        this.recruitPosition = recruitPosition;
    }
}
