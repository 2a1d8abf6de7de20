/*
 * Holds one item under a repair service: its name, memo, image, ordering number, form key and
 * system flag, plus a link back to a RepairService. Fields start null, and the accessors only read
 * or write them, with no checks.
 */
package com.brirono.xbs.eng.data.bean;

import java.util.List;

public class RepairServiceItem extends BaseBean {
    /**
     * Setting this back-reference does not add the item to that service's repairServiceItemList,
     * so callers must set both sides.
     */
    private RepairService repairService;
    private String serviceName;
    private String serviceMemo;
    /**
     * itemImg and oldImg are separate strings; nothing here copies one into the other when the
     * image changes.
     */
    private String itemImg;
    private String oldImg;
    private Integer isSys;
    /**
     * A nullable Integer, so code that sorts by it must decide where items without a sortNum go.
     */
    private Integer sortNum;
    private String formKey;

    /**
     * Not derived from itemImg; the getter returns the stored list reference itself.
     */
    private List<SysFileMeta> itemImgList;

    public RepairServiceItem() {
    }

    public RepairServiceItem(String id) {
        super(id);
    }

    public List<SysFileMeta> getItemImgList() {
        return itemImgList;
    }

    public void setItemImgList(List<SysFileMeta> itemImgList) {
        this.itemImgList = itemImgList;
    }

    public RepairService getRepairService() {
        return this.repairService;
    }

    public void setRepairService(RepairService repairService) {
        this.repairService = repairService;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceMemo() {
        return this.serviceMemo;
    }

    public void setServiceMemo(String serviceMemo) {
        this.serviceMemo = serviceMemo;
    }

    public String getItemImg() {
        return itemImg;
    }

    public void setItemImg(String itemImg) {
        this.itemImg = itemImg;
    }

    public Integer getIsSys() {
        return isSys;
    }

    public void setIsSys(Integer isSys) {
        this.isSys = isSys;
    }

    public Integer getSortNum() {
        return sortNum;
    }

    public void setSortNum(Integer sortNum) {
        this.sortNum = sortNum;
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public String getOldImg() {
        return oldImg;
    }

    public void setOldImg(String oldImg) {
        this.oldImg = oldImg;
    }

}
