/*
 * Holds one item under a repair service: the parent RepairService, a name and description, image
 * data in three forms, a system flag, a sort position and a front-end key, plus an id passed up to
 * BaseBean. Every accessor reads or writes its field directly, with no checks, copying or
 * defaults, so a field that was never set reads as null.
 */
package com.brirono.xbs.eng.bean.repair;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.SysFileMeta;

import java.util.List;

public class RepairServiceItem extends BaseBean {

    /**
     * Held as a whole object, not an id, so a reader gets only whichever fields the caller filled
     * in on that RepairService.
     */
    private RepairService repairService;    //主类型

    private String serviceName;             //名称

    private String serviceMemo;             //描述

    private String itemImg;                 //照片

    /**
     * Integer rather than boolean, so null is possible as well as any flag value; no code here
     * restricts which numbers are stored.
     */
    private Integer isSys;                  //是否系统

    private Integer sortNum;                //排序

    private String formKey;                 //前台key值

    /**
     * Separate from itemImg: setting either one leaves the other unchanged, so both must be set
     * when both are wanted.
     */
    private String oldImg;

    /**
     * File metadata list stored as given and independent of itemImg and oldImg; no code here
     * derives one from another.
     */
    private List<SysFileMeta> itemImgList;

    public RepairServiceItem() {
    }

    /**
     * Hands the id to BaseBean; every field declared in this class starts null.
     */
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
        return repairService;
    }

    public void setRepairService(RepairService repairService) {
        this.repairService = repairService;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceMemo() {
        return serviceMemo;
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
