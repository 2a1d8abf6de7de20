/*
 * Represents a repair engineer profile, used both to show data and as a query object for lists.
 * Besides the linked User and SysOrg, it holds a rating, a hire date, an order count, one skill
 * and one service area, and area and service selections kept as id strings and name strings. It
 * also holds franchiser details, a review status with its reviewer, and location data. distance
 * with targetLat and targetLon are list-search inputs. traceLatitudes and traceLongitudes, with
 * updLonlatTime, describe the engineer's own position.
 */
package com.brirono.xbs.eng.bean.repair;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.User;

/**
 * 工程师信息(工程师)
 */
public class RepairEngineer extends BaseBean {
    /**
     * 用户
     */
    private User user;
    /**
     * 识别号
     */
    private String identityCard;
    /**
     * 星级
     */
    private String starLevel;

    /**
     * 入职时间
     */
    private String inDate;
    //抢单量
    private Long acceptOrders;

    //工程师技能信息(用于工程师查询)
    private RepairEngineerSkill repairEngineerSkill;

    //工程师服务区域信息(用于工程师查询)
    private RepairEngineerServiceArea repairEngineerServiceArea;

    /**
     * 机构信息
     */
    private SysOrg org;
    /**
     * 经营地区id
     */
    private String areaIds;
    /**
     * 经营地区名称
     */
    private String areaNames;
    /**
     * 服务项id
     */
    private String repairServiceItemIds;
    /**
     * 服务项名称
     */
    private String repairServiceItemNames;

    /**
     * 加盟商经营区域
     */
    private String franchiserAreaIds;

    /**
     * 加盟商经营项目
     */
    private String franchiserService;

    /**
     * 经营情况
     */
    private String workingDate;

    /**
     * 审核状态
     */
    private String verifyStatus;
    /**
     * 审核建议
     */
    private String verifySuggestion;
    /**
     * 审核人
     */
    private User verifyMaster;
    /**
     * 最大搜索距离（用于列表查询）
     */
    private Long distance;
    /**
     * 目标所在纬度（用于列表查询）
     */
    private Double targetLat;
    /**
     * 目标所在经度（用于列表查询）
     */
    private Double targetLon;
    /**
     * 经度
     */
    private Double traceLongitudes;
    /**
     * 纬度
     */
    private Double traceLatitudes;
    /**
     * 最新的更新经纬度的时间
     */
    private String updLonlatTime;
    /**
     * 工程师状态码
     */
    private String engineerStatusCode;

    /**
     * 添加工程师
     */
    private String engSearch;

    /**
     * Leaves every field null; callers fill only what a given query or form needs.
     */
    public RepairEngineer() {
    }

    /**
     * Passes id to BaseBean, giving an object that carries just its identifier and nothing else.
     */
    public RepairEngineer(String id) {
        super(id);
    }

    /**
     * Latitude comes first, then longitude: new RepairEngineer(31.2, 121.5) sets traceLatitudes to
     * 31.2 and traceLongitudes to 121.5. Swapping the arguments compiles and silently moves the
     * point.
     */
    public RepairEngineer(Double traceLatitudes, Double traceLongitudes) {
        this.traceLatitudes = traceLatitudes;
        this.traceLongitudes = traceLongitudes;
    }

    public String getEngSearch() {
        return engSearch;
    }

    public void setEngSearch(String engSearch) {
        this.engSearch = engSearch;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }


    /**
     * Returns a boxed Long, so an unset order count is null rather than 0; guard before unboxing.
     */
    public Long getAcceptOrders() {
        return acceptOrders;
    }

    public void setAcceptOrders(Long acceptOrders) {
        this.acceptOrders = acceptOrders;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(String starLevel) {
        this.starLevel = starLevel;
    }

    public SysOrg getOrg() {
        return org;
    }

    public void setOrg(SysOrg org) {
        this.org = org;
    }

    public String getAreaIds() {
        return areaIds;
    }

    /**
     * areaIds and areaNames are separate Strings; setting one does not update the other, so the
     * caller keeps them aligned.
     */
    public void setAreaIds(String areaIds) {
        this.areaIds = areaIds;
    }

    public String getFranchiserAreaIds() {
        return franchiserAreaIds;
    }

    public void setFranchiserAreaIds(String franchiserAreaIds) {
        this.franchiserAreaIds = franchiserAreaIds;
    }

    public String getAreaNames() {
        return areaNames;
    }

    public void setAreaNames(String areaNames) {
        this.areaNames = areaNames;
    }

    public String getRepairServiceItemIds() {
        return repairServiceItemIds;
    }

    /**
     * repairServiceItemIds is not linked to repairServiceItemNames or to the repairEngineerSkill
     * object; each is set on its own.
     */
    public void setRepairServiceItemIds(String repairServiceItemIds) {
        this.repairServiceItemIds = repairServiceItemIds;
    }

    public String getRepairServiceItemNames() {
        return repairServiceItemNames;
    }

    public void setRepairServiceItemNames(String repairServiceItemNames) {
        this.repairServiceItemNames = repairServiceItemNames;
    }

    public String getFranchiserService() {
        return franchiserService;
    }

    public void setFranchiserService(String franchiserService) {
        this.franchiserService = franchiserService;
    }

    public String getWorkingDate() {
        return workingDate;
    }

    public void setWorkingDate(String workingDate) {
        this.workingDate = workingDate;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    /**
     * Status and suggestion are independent fields, so changing the status does not clear an
     * earlier suggestion.
     */
    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getVerifySuggestion() {
        return verifySuggestion;
    }

    public void setVerifySuggestion(String verifySuggestion) {
        this.verifySuggestion = verifySuggestion;
    }

    public User getVerifyMaster() {
        return verifyMaster;
    }

    public void setVerifyMaster(User verifyMaster) {
        this.verifyMaster = verifyMaster;
    }

    /**
     * The engineer's own longitude, separate from targetLon, which is the centre of a list search.
     */
    public Double getTraceLongitudes() {
        return traceLongitudes;
    }

    public void setTraceLongitudes(Double traceLongitudes) {
        this.traceLongitudes = traceLongitudes;
    }

    public Double getTraceLatitudes() {
        return traceLatitudes;
    }

    /**
     * No range check is made, so values outside -90 to 90 are stored unchanged.
     */
    public void setTraceLatitudes(Double traceLatitudes) {
        this.traceLatitudes = traceLatitudes;
    }

    public String getUpdLonlatTime() {
        return updLonlatTime;
    }

    /**
     * Time is kept as a String and is not updated automatically when the coordinates change.
     */
    public void setUpdLonlatTime(String updLonlatTime) {
        this.updLonlatTime = updLonlatTime;
    }

    public String getEngineerStatusCode() {
        return engineerStatusCode;
    }

    public void setEngineerStatusCode(String engineerStatusCode) {
        this.engineerStatusCode = engineerStatusCode;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public RepairEngineerSkill getRepairEngineerSkill() {
        return repairEngineerSkill;
    }

    public void setRepairEngineerSkill(RepairEngineerSkill repairEngineerSkill) {
        this.repairEngineerSkill = repairEngineerSkill;
    }

    public RepairEngineerServiceArea getRepairEngineerServiceArea() {
        return repairEngineerServiceArea;
    }

    public void setRepairEngineerServiceArea(RepairEngineerServiceArea repairEngineerServiceArea) {
        this.repairEngineerServiceArea = repairEngineerServiceArea;
    }

    /**
     * Paired with targetLat as the search centre; both should be set together for a distance
     * search to make sense.
     */
    public Double getTargetLon() {
        return targetLon;
    }

    public void setTargetLon(Double targetLon) {
        this.targetLon = targetLon;
    }

    public Double getTargetLat() {
        return targetLat;
    }

    public void setTargetLat(Double targetLat) {
        this.targetLat = targetLat;
    }

    public Long getDistance() {
        return distance;
    }

    /**
     * Stored as a boxed Long with no unit conversion or bound check; null means no limit was
     * given.
     */
    public void setDistance(Long distance) {
        this.distance = distance;
    }
}
