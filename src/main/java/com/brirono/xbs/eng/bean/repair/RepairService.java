/*
 * Describes one service package: its names and activity data, type and mode codes, area and item
 * limits, image addresses held both as strings and as SysFileMeta lists, workflow identifiers,
 * four price levels plus a total, the owning organisation and its service items. It extends
 * BaseBean, and almost every member is a plain get/set pair that stores and returns references
 * unchanged. Only getDefaultPrice and getUnitPrice change what they read, returning a new zero
 * BigDecimal when the field is null. Several string fields are described as lists joined by ";",
 * but nothing here splits or joins them, so callers do that themselves.
 */
package com.brirono.xbs.eng.bean.repair;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.user.SysOrg;

import java.math.BigDecimal;
import java.util.List;

/**
 * 服务包
 */
public class RepairService extends BaseBean {

    public RepairService() {
        super();
    }

    public RepairService(String id) {
        super(id);
    }
    private String formKey;                  //修改单据状态的状态编码
    private String serviceName;                   // 服务包名称
    private String activitySubject;                   // 活动名称
    /**
     * allServiceNum is stored, not counted from repairServiceItemList, so the two can disagree: a
     * list of three items leaves allServiceNum at whatever was last set.
     */
    private Integer allServiceNum;                   // 所有服务项数量
    private Integer serviceTypeId;                   // 服务类型 （家用、商用）
    /**
     * serviceTypeId and serviceModel are boxed Integers that may be null, and this class does not
     * define which number stands for which type or mode.
     */
    private Integer serviceModel;                    // 保单服务模式 （一户一boc、一户多设备、一户多故障）
    private String sysAreaId;    // 地区ID 【查询条件】
    // 选择服务包是使用： 1. 所需服务内容：如果有多个以“；”分割，无逗号; 2. 服务类型id,多个数据"；"分割；3.报修内容描述
    private String serviceMemo;             // 所需服务内容描述或多个以“；”分割，无逗号
    /**
     * Per its comment, titleImg may hold several addresses separated by semicolons. titleImgList
     * is a separate field and is never filled from this string here.
     */
    private String titleImg;                // ：服务包标题logo地址： 可能多种，分号分开
    private String logoImg;                 // 服务包首页logo地址
    private String adImg1;                  // 96活动广告图
    private String adImg2;                  // 96carton主图
    private String adImg3;                  // 96首页轮播图

    private String procDefaultId;           //工作流定义ID
    /**
     * firstFormKey and formKey are both plain strings, and this class applies no state logic to
     * either of them.
     */
    private String firstFormKey;            //初始工作流编码
    private String preId;                   //基准套餐ID（针对活动而言）
    /**
     * areaIds and limitServiceItemIds are single strings that carry ID collections; no parsing of
     * them happens in this class.
     */
    private String areaIds;                 // 区域ID集合
    private String parentId;                //（针对活动而言）
    private Integer serviceLevel;           // 针对服务套餐 1包含所有； 2其它用户扩展
    private String limitServiceItemIds;     // 限制的服务项ID集合
    /**
     * hasCommonService is a boxed Boolean with no default, so unboxing it while it is unset throws
     * NullPointerException.
     */
    private Boolean hasCommonService;          //是否包含公共服务包；
    /**
     * orderQuantity is only stored; this class never counts orders itself.
     */
    private Integer orderQuantity;          // 已订购数量，根据对应的业务查询；
    /**
     * curDateTime is a free string, and no format is enforced on it.
     */
    private String curDateTime;
    /**
     * The three SysFileMeta lists are independent of titleImg, logoImg and the adImg strings, so
     * setting one form does not update the other.
     */
    private List<SysFileMeta> titleImgList;
    private List<SysFileMeta> logoImgList;
    private List<SysFileMeta> adImgList;
    /**
     * Per its comment, delImgUrls joins several URLs with ";"; this class only stores the string.
     */
    private String delImgUrls;                 //临时存储已删除的图片的URL, 多个并使用“；”分割

    /**
     * Of the four prices, only defaultPrice and unitPrice have null-safe getters;
     * activityDefaultPrice and activityUnitPrice read back as null when unset.
     */
    private BigDecimal defaultPrice;          // 原价
    private BigDecimal unitPrice;             // 优惠价
    private BigDecimal activityDefaultPrice;  // 活动原价
    private BigDecimal activityUnitPrice;     // 活动优惠价

    private SysOrg org;
    /**
     * The item list and the single repairServiceItem are separate fields, so setting one leaves
     * the other unchanged.
     */
    private List<RepairServiceItem> repairServiceItemList;
    private RepairServiceItem repairServiceItem;

    /**
     * unitPriceTotal is not summed from the items' prices. Items priced 30 and 50 leave it at its
     * last set value, possibly null, rather than 80.
     */
    private BigDecimal unitPriceTotal ;        // 服务包所有服务项总优惠价格；
    /** -----------------------get/set ------------------*/


    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Integer getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(Integer serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }
    /**
     * 保单服务模式 （一户一boc、一户多设备、一户多故障）
     */
    public Integer getServiceModel() {
        return serviceModel;
    }

    public void setServiceModel(Integer serviceModel) {
        this.serviceModel = serviceModel;
    }

    public SysOrg getOrg() {
        return org;
    }

    public void setOrg(SysOrg org) {
        this.org = org;
    }

    public String getServiceMemo() {
        return serviceMemo;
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

    public String getProcDefaultId() {
        return procDefaultId;
    }

    public void setProcDefaultId(String procDefaultId) {
        this.procDefaultId = procDefaultId;
    }

    public String getFirstFormKey() {
        return firstFormKey;
    }

    public void setFirstFormKey(String firstFormKey) {
        this.firstFormKey = firstFormKey;
    }

    public List<RepairServiceItem> getRepairServiceItemList() {
        return repairServiceItemList;
    }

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
        if (defaultPrice == null){
            // When the field is null, a fresh zero BigDecimal is built on each call, so arithmetic
            // such as getDefaultPrice().add(fee) works on an unset price. The field itself stays
            // null.
            return  new BigDecimal(0.0);
        }
        return defaultPrice;
    }

    public void setDefaultPrice(BigDecimal defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    public BigDecimal getUnitPrice() {
        // Same null-to-zero rule as getDefaultPrice, so an unset discounted price reads as 0, and
        // a real price of 0 and a missing price look alike to callers.
        if (unitPrice == null){
            return  new BigDecimal(0.0);
        }
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getActivityDefaultPrice() {
        // Unlike the two prices above, this getter has no null guard, so callers must check for
        // null before any arithmetic.
        return activityDefaultPrice;
    }

    public void setActivityDefaultPrice(BigDecimal activityDefaultPrice) {
        this.activityDefaultPrice = activityDefaultPrice;
    }

    public BigDecimal getActivityUnitPrice() {
        // Like getActivityDefaultPrice, this getter returns null as it is when the field is unset.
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
        return hasCommonService;
    }

    public void setHasCommonService(Boolean hasCommonService) {
        this.hasCommonService = hasCommonService;
    }

    public BigDecimal getUnitPriceTotal() {
        return unitPriceTotal;
    }

    public void setUnitPriceTotal(BigDecimal unitPriceTotal) {
        this.unitPriceTotal = unitPriceTotal;
    }
}
