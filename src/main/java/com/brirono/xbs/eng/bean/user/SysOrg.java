/*
 * Models an organisation record on top of BaseBean: its names, type and audit state, the applying
 * and linked users, its extended info, and the repair areas and services it covers. The areas and
 * services are held both as object lists and as id and name lists or joined strings. Apart from
 * getWithdrawAble, which turns an unset flag into false, every accessor stores or returns the
 * field unchanged. The object, id and name forms of the areas and services stay in step only if
 * callers keep them so.
 */
package com.brirono.xbs.eng.bean.user;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.address.SysOrgRepairArea;
import com.brirono.xbs.eng.bean.repair.SysOrgRepairService;

import java.util.ArrayList;

/**
 * 组织结构表。
 */
public class SysOrg extends BaseBean {

  private String orgName; // 组织结构名称

  private String shortName; // 公司缩写名

  /**
   * orgType holds the code as an Integer while orgTypes holds the same codes as a String; they are
   * separate fields and nothing converts between them.
   */
  private Integer orgType; // 0 用户 1 个人承接商 2 公司承接商 3 组织

  private String orgTypes; // 0 用户 1 个人承接商 2 公司承接商 3 组织

  /**
   * oldOrgType is independent of orgType; no setter here copies the previous type into it.
   */
  private Integer oldOrgType; // 老的组织类型

  /**
   * auditFlag is a boxed Integer and is null before any audit value is set, which is not the same
   * as code 0.
   */
  private Integer auditFlag; // 审核 0 审核 1 审核通过 2 审核失败

  private String auditMemo; // 审核意见

  /**
   * applyUser and user are separate references; they may point to different users, or either may
   * be null.
   */
  private User applyUser; // 申请人

  private User user;

  private ArrayList<String> removeOrgList;
  
  /**
   * Boxed, so the flag can be unset; getWithdrawAble reports that unset state as false.
   */
  private Boolean withdrawAble;

  private Integer joinType; // 0 邀请  1 主动申请 2 终身绑定
  private SysOrgExtendInfo sysOrgExtendInfo;
  private ArrayList<SysOrgRepairArea> sysOrgRepairAreaList;
  private ArrayList<SysOrgRepairService> sysOrgRepairServiceList;
  private String preId;
  private String delImgUrls;

  private String areaNames;
  private String serviceItemNames;

  private ArrayList<String> areaIdList;
  private ArrayList<String> areaNameList;

  private ArrayList<String> serviceItemNameList;
  private ArrayList<String> serviceItemIdList;

  /**
   * serviceItemIds is a list while areaIds is a single String, so the two id fields are read and
   * written differently.
   */
  private ArrayList<String> serviceItemIds;
  private String areaIds;
  /**
   * Leaves every field null, including all the lists.
   */
  public SysOrg() {

  }

  public SysOrg(String id) {
    super(id);
  }

  public SysOrg(String id,String orgName) {
    super(id);
    this.orgName = orgName;
  }

  /**
   * Maps a null flag to false, so callers can unbox the result without a null check. Never set
   * gives false, set to TRUE gives true, and set to FALSE gives false. The declared return type is
   * still Boolean.
   */
  public Boolean getWithdrawAble() {
    if (this.withdrawAble==null){
      return false;
    }else{
      return this.withdrawAble;
    }
  }

  public void setWithdrawAble(Boolean withdrawAble) {
    this.withdrawAble = withdrawAble;
  }

  public String getOrgName() {
    return orgName;
  }

  public void setOrgName(String orgName) {
    this.orgName = orgName;
  }

  public String getShortName() {
    return shortName;
  }

  public void setShortName(String shortName) {
    this.shortName = shortName;
  }

  public Integer getOrgType() {
    return orgType;
  }

  public void setOrgType(Integer orgType) {
    this.orgType = orgType;
  }

  public String getOrgTypes() {
    return orgTypes;
  }

  public void setOrgTypes(String orgTypes) {
    this.orgTypes = orgTypes;
  }

  public Integer getOldOrgType() {
    return oldOrgType;
  }

  public void setOldOrgType(Integer oldOrgType) {
    this.oldOrgType = oldOrgType;
  }

  public Integer getAuditFlag() {
    return auditFlag;
  }

  public void setAuditFlag(Integer auditFlag) {
    this.auditFlag = auditFlag;
  }

  public String getAuditMemo() {
    return auditMemo;
  }

  public void setAuditMemo(String auditMemo) {
    this.auditMemo = auditMemo;
  }

  public User getApplyUser() {
    return applyUser;
  }

  public void setApplyUser(User applyUser) {
    this.applyUser = applyUser;
  }

  public User getUser() {
    return user;
  }

  public void setUser(User user) {
    this.user = user;
  }

  /**
   * List getters return the stored ArrayList itself, so a caller that adds to it changes this
   * object.
   */
  public ArrayList<String> getRemoveOrgList() {
    return removeOrgList;
  }

  public void setRemoveOrgList(ArrayList<String> removeOrgList) {
    this.removeOrgList = removeOrgList;
  }

  public SysOrgExtendInfo getSysOrgExtendInfo() {
    return sysOrgExtendInfo;
  }

  public void setSysOrgExtendInfo(SysOrgExtendInfo sysOrgExtendInfo) {
    this.sysOrgExtendInfo = sysOrgExtendInfo;
  }

  public ArrayList<SysOrgRepairArea> getSysOrgRepairAreaList() {
    return sysOrgRepairAreaList;
  }

  public void setSysOrgRepairAreaList(ArrayList<SysOrgRepairArea> sysOrgRepairAreaList) {
    this.sysOrgRepairAreaList = sysOrgRepairAreaList;
  }

  public ArrayList<SysOrgRepairService> getSysOrgRepairServiceList() {
    return sysOrgRepairServiceList;
  }

  public void setSysOrgRepairServiceList(
          ArrayList<SysOrgRepairService> sysOrgRepairServiceList) {
    this.sysOrgRepairServiceList = sysOrgRepairServiceList;
  }

  public Integer getJoinType() {
    return joinType;
  }

  public void setJoinType(Integer joinType) {
    this.joinType = joinType;
  }

  public String getPreId() {
    return preId;
  }

  public void setPreId(String preId) {
    this.preId = preId;
  }

  public String getDelImgUrls() {
    return delImgUrls;
  }

  public void setDelImgUrls(String delImgUrls) {
    this.delImgUrls = delImgUrls;
  }

  public String getAreaNames() {
    return areaNames;
  }

  public void setAreaNames(String areaNames) {
    this.areaNames = areaNames;
  }

  public String getServiceItemNames() {
    return serviceItemNames;
  }

  public void setServiceItemNames(String serviceItemNames) {
    this.serviceItemNames = serviceItemNames;
  }

  public ArrayList<String> getAreaIdList() {
    return areaIdList;
  }

  public void setAreaIdList(ArrayList<String> areaIdList) {
    this.areaIdList = areaIdList;
  }

  public ArrayList<String> getAreaNameList() {
    return areaNameList;
  }

  public void setAreaNameList(ArrayList<String> areaNameList) {
    this.areaNameList = areaNameList;
  }

  public ArrayList<String> getServiceItemIdList() {
    return serviceItemIdList;
  }

  public void setServiceItemIdList(ArrayList<String> serviceItemIdList) {
    this.serviceItemIdList = serviceItemIdList;
  }

  public ArrayList<String> getServiceItemIds() {
    return serviceItemIds;
  }

  public void setServiceItemIds(ArrayList<String> serviceItemIds) {
    this.serviceItemIds = serviceItemIds;
  }

  public ArrayList<String> getServiceItemNameList() {
    return serviceItemNameList;
  }

  public void setServiceItemNameList(ArrayList<String> serviceItemNameList) {
    this.serviceItemNameList = serviceItemNameList;
  }

  public String getAreaIds() {
    return areaIds;
  }

  public void setAreaIds(String areaIds) {
    this.areaIds = areaIds;
  }
}
