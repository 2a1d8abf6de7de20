/*
 * Holds one repair service offering as a mutable bean: its name, type and mode, display images in
 * two forms, an organisation, its service items, form and process keys, normal and activity
 * prices, and area and parent links. Every field starts null. Each getter and setter reads or
 * writes one field directly, with no defaulting, copying or validation. Links to RepairServiceItem
 * run both ways, and nothing here keeps the two sides in step.
 */
package com.brirono.xbs.eng.data.bean;

import java.math.BigDecimal;
import java.util.List;

public class RepairService extends BaseBean {
    private String serviceName;     //服务名称
    private Integer serviceTypeId;
    private Integer serviceModel;   //服务模式
    /**
     * adImg1 to adImg3, logoImg and titleImg hold single strings, while the SysFileMeta lists
     * further down are separate fields; setting a list does not fill these strings or the reverse,
     * so callers that read one form must set it themselves.
     */
    private String adImg1;
    private String adImg2;
    private String adImg3;
    private String logoImg;         //方形首页图片
    private String titleImg;        //圆形首页图片
    private List<SysFileMeta> titleImgList;
    private List<SysFileMeta> logoImgList;
    private List<SysFileMeta> adImgList;

    private String serviceMemo;
    /**
     * isSys, like serviceTypeId, serviceModel and serviceLevel, is a boxed Integer: it may be
     * null, and nothing here limits which numbers it takes.
     */
    private Integer isSys;
    private String formKey;
    private SysOrg org;

    /**
     * Held as text; the bean never parses or refreshes it, so it keeps the value last set.
     */
    private String curDateTime; //当前时间
    private Integer allServiceNum;

    /**
     * The item list and the single item are independent; setting one neither adds to nor picks
     * from the other, and the getter hands back the stored list itself.
     */
    private List<RepairServiceItem> repairServiceItemList;
    private RepairServiceItem repairServiceItem;

    private String procDefaultId;   //流程默认id
    private String firstFormKey;
    /**
     * A single String despite the plural name; it is stored as given and never split, and the same
     * holds for areaIds and limitServiceItemIds.
     */
    private String delImgUrls;

    private String preId;

    private String activitySubject; //活动标题
    /**
     * Four separate prices with no fallback: when activityUnitPrice is null its getter returns
     * null, not unitPrice. BigDecimal.equals counts 5.0 and 5.00 as different, so compare amounts
     * with compareTo.
     */
    private BigDecimal defaultPrice;
    private BigDecimal unitPrice;
    private BigDecimal activityDefaultPrice;
    private BigDecimal activityUnitPrice;
    private String sysAreaId;

    /**
     * Boxed, so null means unset rather than zero.
     */
    private Integer orderQuantity;

    private String areaIds;
    /**
     * The parent link is an id string, not a RepairService reference, so resolving it is left to
     * callers.
     */
    private String parentId;        //父项目

    private Integer serviceLevel;   //服务等级

    private String limitServiceItemIds;

    /**
     * Three-state Boolean; using a null result of getHasCommonService in a boolean test throws
     * NullPointerException.
     */
    private Boolean hasCommonService;


    public RepairService() {
    }

    /**
     * Passes the id to the BaseBean constructor; every field of this class stays null.
     */
    public RepairService(String id) {
        super(id);
    }

    public String getFormKey() {
        return this.formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Integer getServiceTypeId() {
        return this.serviceTypeId;
    }

    public void setServiceTypeId(Integer serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public Integer getServiceModel() {
        return this.serviceModel;
    }

    public void setServiceModel(Integer serviceModel) {
        this.serviceModel = serviceModel;
    }


    public SysOrg getOrg() {
        return this.org;
    }

    public void setOrg(SysOrg org) {
        this.org = org;
    }

    public String getServiceMemo() {
        return this.serviceMemo;
    }

    public void setServiceMemo(String serviceMemo) {
        this.serviceMemo = serviceMemo;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public String getLogoImg() {
        return logoImg;
    }

    public void setLogoImg(String logoImg) {
        this.logoImg = logoImg;
    }

    public String getAdImg1() {
        return adImg1;
    }

    public void setAdImg1(String adImg1) {
        this.adImg1 = adImg1;
    }

    public String getAdImg2() {
        return adImg2;
    }

    public void setAdImg2(String adImg2) {
        this.adImg2 = adImg2;
    }

    public String getAdImg3() {
        return adImg3;
    }

    public void setAdImg3(String adImg3) {
        this.adImg3 = adImg3;
    }

    public Integer getAllServiceNum() {
        return allServiceNum;
    }

    public void setAllServiceNum(Integer allServiceNum) {
        this.allServiceNum = allServiceNum;
    }

    public Integer getIsSys() {
        return isSys;
    }

    public void setIsSys(Integer isSys) {
        this.isSys = isSys;
    }

    public String getProcDefaultId() {
        return procDefaultId;
    }

    public void setProcDefaultId(String procDefaultId) {
        this.procDefaultId = procDefaultId;
    }

    public String getFirstFormKey() {
        return this.firstFormKey;
    }

    public void setFirstFormKey(String firstFormKey) {
        this.firstFormKey = firstFormKey;
    }

    public List<RepairServiceItem> getRepairServiceItemList() {
        return repairServiceItemList;
    }

    /**
     * Stores the list reference as given, so a list the caller edits afterwards changes this bean
     * too.
     */
    public void setRepairServiceItemList(List<RepairServiceItem> repairServiceItemList) {
        this.repairServiceItemList = repairServiceItemList;
    }

    public RepairServiceItem getRepairServiceItem() {
        return repairServiceItem;
    }

    public void setRepairServiceItem(RepairServiceItem repairServiceItem) {
        this.repairServiceItem = repairServiceItem;
    }


    public List<SysFileMeta> getTitleImgList() {
        return titleImgList;
    }

    public void setTitleImgList(List<SysFileMeta> titleImgList) {
        this.titleImgList = titleImgList;
    }

    public List<SysFileMeta> getLogoImgList() {
        return logoImgList;
    }

    public void setLogoImgList(List<SysFileMeta> logoImgList) {
        this.logoImgList = logoImgList;
    }

    public List<SysFileMeta> getAdImgList() {
        return adImgList;
    }

    public void setAdImgList(List<SysFileMeta> adImgList) {
        this.adImgList = adImgList;
    }

    public String getDelImgUrls() {
        return delImgUrls;
    }

    public void setDelImgUrls(String delImgUrls) {
        this.delImgUrls = delImgUrls;
    }

    public String getPreId() {
        return preId;
    }

    public void setPreId(String preId) {
        this.preId = preId;
    }

    public String getActivitySubject() {
        return activitySubject;
    }

    public void setActivitySubject(String activitySubject) {
        this.activitySubject = activitySubject;
    }

    public BigDecimal getDefaultPrice() {
        return defaultPrice;
    }

    public void setDefaultPrice(BigDecimal defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getActivityDefaultPrice() {
        return activityDefaultPrice;
    }

    public void setActivityDefaultPrice(BigDecimal activityDefaultPrice) {
        this.activityDefaultPrice = activityDefaultPrice;
    }

    public BigDecimal getActivityUnitPrice() {
        return activityUnitPrice;
    }

    public void setActivityUnitPrice(BigDecimal activityUnitPrice) {
        this.activityUnitPrice = activityUnitPrice;
    }

    public String getSysAreaId() {
        return sysAreaId;
    }

    public void setSysAreaId(String sysAreaId) {
        this.sysAreaId = sysAreaId;
    }

    public String getCurDateTime() {
        return curDateTime;
    }

    public void setCurDateTime(String curDateTime) {
        this.curDateTime = curDateTime;
    }

    public Integer getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(Integer orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public String getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(String areaIds) {
        this.areaIds = areaIds;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Integer getServiceLevel() {
        return serviceLevel;
    }

    public void setServiceLevel(Integer serviceLevel) {
        this.serviceLevel = serviceLevel;
    }

    public String getLimitServiceItemIds() {
        return limitServiceItemIds;
    }

    public void setLimitServiceItemIds(String limitServiceItemIds) {
        this.limitServiceItemIds = limitServiceItemIds;
    }

    public Boolean getHasCommonService() {
        return this.hasCommonService;
    }

    public void setHasCommonService(Boolean hasCommonService) {
        this.hasCommonService = hasCommonService;
    }
}
