/*
 * Describes one commodity: category, name, title image, image list, link, service text, supplier
 * id, marketing price and area, plus two display-state fields, a cart selection flag and a
 * position. It is built either empty or with an id handed to BaseBean. Getters return what was
 * stored, with no checks.
 */
package com.brirono.xbs.eng.bean.shop;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.SysFileMeta;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品信息实体类
 */
public class CommodityInfo extends BaseBean {

    // 所属类别编号
    private String classifyId;
    // 所属名称 -- 不显示
    private String classifyName;
    // 名称
    private String name;
    // 标题图片
    private SysFileMeta titleImg;
    // 图片集合
    private List<CommodityImg> commodityImgList;
    // 介绍网址
    private String importUrl;
    // 服务说明
    private String serviceMemo;
    // 服务商家编号
    private Integer supplierId;
    // 营销价格
    private BigDecimal marketingPrice;
    // 营销区域编号
    private String marketingAreasId;
    // 营销区域名称
    private String marketingAreasName;
    // 购物车中是否被选中
    private boolean isChoosed;
    // 位置
    private int position;

    /**
     * Leaves isChoosed false and position 0, the primitive defaults, while object fields start
     * null.
     */
    public CommodityInfo() {
    }

    /**
     * Gives only the id to BaseBean's constructor; every field declared here keeps its default.
     */
    public CommodityInfo(String commodityId) {
        super(commodityId);
    }

    /**
     * The accessor pair isChoosed/setChoosed follows the JavaBean boolean convention, so bean
     * tools see a property named choosed, not isChoosed.
     */
    public boolean isChoosed() {
        return isChoosed;
    }

    /**
     * Assigns the field without "this." because the parameter is named choosed, so there is no
     * name clash.
     */
    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    /**
     * Primitive int, so an unset position reads as 0 rather than null.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the SysFileMeta object itself; the title image and commodityImgList are stored
     * separately and nothing links one to the other.
     */
    public SysFileMeta getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(SysFileMeta titleImg) {
        this.titleImg = titleImg;
    }

    public String getServiceMemo() {
        return serviceMemo;
    }

    public void setServiceMemo(String serviceMemo) {
        this.serviceMemo = serviceMemo;
    }

    public Integer getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Integer supplierId) {
        this.supplierId = supplierId;
    }

    /**
     * Returns the stored BigDecimal unchanged; no currency or scale is applied here.
     */
    public BigDecimal getMarketingPrice() {
        return marketingPrice;
    }

    public void setMarketingPrice(BigDecimal marketingPrice) {
        this.marketingPrice = marketingPrice;
    }

    public String getMarketingAreasId() {
        return marketingAreasId;
    }

    public void setMarketingAreasId(String marketingAreasId) {
        this.marketingAreasId = marketingAreasId;
    }

    public String getMarketingAreasName() {
        return marketingAreasName;
    }

    public void setMarketingAreasName(String marketingAreasName) {
        this.marketingAreasName = marketingAreasName;
    }

    public List<CommodityImg> getCommodityImgList() {
        return commodityImgList;
    }

    public void setCommodityImgList(List<CommodityImg> commodityImgList) {
        this.commodityImgList = commodityImgList;
    }

    public String getImportUrl() {
        return importUrl;
    }

    public void setImportUrl(String importUrl) {
        this.importUrl = importUrl;
    }
}
