package com.brirono.xbs.eng.data.bean;

import java.util.List;

public class CommodityInfo extends BaseBean {
    /**
     * 所属类目
     */
    private String classifyId;
    /**
     * 商品标题
     */
    private String name;
    /**
     * 服务描述
     */
    private String serviceMemo;
    /**
     * 供应商ID
     */
    private Integer supplierId;
    /**
     * 商品导入地址
     */
    private String importUrl;
    /**
     * 商品标题图
     */
    private SysFileMeta titleImg;
    /**
     * 商品图片
     */
    private List<CommodityImg> commodityImgList;

    /**
     * 营销价
     */
    private Number marketingPrice;
    /**
     * 营销区域
     */
    private String marketingAreasId;

    /**
     * 营销区域名
     */
    private String marketingAreasName;

    /**
     * 所属类目
     */
    private String classifyName;
    private int position;
    protected boolean isChoosed;

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public CommodityInfo() {

    }

    public CommodityInfo(String id) {
        super(id);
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

    public Number getMarketingPrice() {
        return marketingPrice;
    }

    public void setMarketingPrice(Number marketingPrice) {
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
