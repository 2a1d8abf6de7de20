/*
 * Carries one repair task bill: who accepted and who repairs it, the address and coordinates, the
 * chosen service and item, the time of each step as a string, fee amounts, state codes with their
 * labels, and a set of Boolean flags. It also links to an executed bill, a work project order and
 * a large-screen record as whole objects. Almost every accessor is a plain read or write; the
 * exceptions are isReqPay, isCustomerService, isFullEdit, isTextEdit and getAppType, which turn an
 * unset value into false or 0. No method computes fees, changes state or checks that times are in
 * order.
 */
package com.brirono.xbs.eng.bean.repair;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.screen.RepairLargeScreen;
import com.brirono.xbs.eng.bean.screen.WorkProjectOrder;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.User;

import java.math.BigDecimal;
import java.util.List;

public class RepairTaskBill extends BaseBean {
    private User acceptPerson;
    private User repairPerson;
    
    /**
     * Boxed so it can be null before any set, yet getAppType returns int 0 in that case and
     * setAppType takes an int, so callers of the accessors never see null.
     */
    private Integer appType;
    private String formKey;
    private String keywords;
    /**
     * startTime, endTime and the step times below are plain strings; no format is parsed or
     * enforced, and no code here compares one with another.
     */
    private String startTime;
    private String endTime;
    private String dispatchTime;
    private String acceptTime;
    private String setOutTime;
    private String completedTime;
    private String houseNumer;
    private String linkMan;
    private String linkTel;
    private String repairTitleImg;
    private String projectName;
    private String faultDesc;
    /**
     * Voice and image attachments are kept in two lists of the same type; nothing here checks an
     * element's fileType against the list that holds it.
     */
    private List<RepairTaskAttachment> repairTaskVoices;
    private List<RepairTaskAttachment> repairTaskImages;

    /**
     * Both declared on one line as Double, so each is null until set; no range check is made.
     */
    private Double lon, lat;
    private String serviceRecord;
    private String serviceResultLabel;

    /**
     * 是否 有执行变更，如果 有 则有执行 账单
     */
    private Boolean exec;

    /**
     * The raw value may be null; read it through isReqPay, which reports null as false.
     */
    private Boolean reqPay;

    /**
     * These flags return their raw value through get-prefixed readers, so null means unset and
     * callers must test for it; of this group only customerService has a reader that defaults to
     * false.
     */
    private Boolean claim;
    private Boolean evaluate;
    private Boolean visitted;
    private Boolean settled;
    private Boolean payed;
    private Boolean customerService;

    /**
     * Still read and written through getAddAble and setAddAble; the deprecation is on the field
     * only, not on those accessors.
     */
    @Deprecated
    private Boolean addAble;
    @Deprecated
    private Boolean editAble;
    /**
     * 订单是否结束
     */
    private Boolean end;
    /**
     * 是否全部编辑
     */
    private Boolean fullEdit;
    private Boolean textEdit;

    private String taskBillNumber;
    private Area city;
    private String detailAddress;
    private RepairService repairService;
    private RepairServiceItem repairServiceItem;
    private SysOrg acceptOrg;
    private SysOrg repairOrg;
    /**
     * serviceCount and serviceUnitPrice are stored apart from serviceFee; no code here multiplies
     * them, so changing one does not change serviceFee.
     */
    private Integer serviceCount;
    private BigDecimal serviceUnitPrice;
    private Boolean serviceCountIsConfirm;
    private String appointToDoorTime;
    private String actualToDoorTime;
    private WorkProjectOrder workProjectOrder;

    /**
     * Each amount is set on its own: totalFee is not computed here from visitingFee, serviceFee
     * and totalMaterialFee, and payableCost and actualCost are never compared.
     */
    private BigDecimal visitingFee;
    private BigDecimal serviceFee;
    private BigDecimal totalMaterialFee;
    private BigDecimal totalFee;
    private BigDecimal payableCost;
    private BigDecimal actualCost;
    private Boolean serviceCostIsPayed;
    /**
     * A single code and a list of codes sit side by side; setting one leaves the other alone, and
     * the two labels are separate strings that are not looked up from the code.
     */
    private String currentStateCode;
    private List<String> currentStateCodes;
    private String currentStateCodeLabelCus;
    private String currentStateCodeLabelEng;


    //可选执行人的 (当前人员是否拥有执行人) 标识
    private Boolean addExecAble;
    /**
     * Set independently of addExecAble; no code here ties one to the other.
     */
    private User execUser;
    /**
     * Held as an object; the exec flag is separate, and nothing here sets exec from this field.
     */
    private RepairExecutedBill currRepairExecutedBill;
    private RepairLargeScreen repairLargeScreen;


    private String removeId;

    public RepairTaskBill() {
    }

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to that list
     * show through getCurrentStateCodes; every other field starts null.
     */
    public RepairTaskBill(List<String> currentStateCodes) {
        this.currentStateCodes = currentStateCodes;
    }


    public String getActualToDoorTime() {
        return actualToDoorTime;
    }

    public void setActualToDoorTime(String actualToDoorTime) {
        this.actualToDoorTime = actualToDoorTime;
    }

    public Boolean getAddExecAble() {
        return addExecAble;
    }

    public void setAddExecAble(Boolean addExecAble) {
        this.addExecAble = addExecAble;
    }

    public String getDispatchTime() {
        return dispatchTime;
    }

    public void setDispatchTime(String dispatchTime) {
        this.dispatchTime = dispatchTime;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public String getSetOutTime() {
        return setOutTime;
    }

    public void setSetOutTime(String setOutTime) {
        this.setOutTime = setOutTime;
    }

    public String getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(String completedTime) {
        this.completedTime = completedTime;
    }

    public String getServiceRecord() {
        return serviceRecord;
    }

    public void setServiceRecord(String serviceRecord) {
        this.serviceRecord = serviceRecord;
    }

    public String getServiceResultLabel() {
        return serviceResultLabel;
    }

    public void setServiceResultLabel(String serviceResultLabel) {
        this.serviceResultLabel = serviceResultLabel;
    }

    public String getTaskBillNumber() {
        return taskBillNumber;
    }

    public void setTaskBillNumber(String taskBillNumber) {
        this.taskBillNumber = taskBillNumber;
    }

    public WorkProjectOrder getWorkProjectOrder() {
        return workProjectOrder;
    }

    public void setWorkProjectOrder(WorkProjectOrder workProjectOrder) {
        this.workProjectOrder = workProjectOrder;
    }

    public SysOrg getAcceptOrg() {
        return acceptOrg;
    }

    public User getAcceptPerson() {
        return acceptPerson;
    }

    public void setAcceptPerson(User acceptPerson) {
        this.acceptPerson = acceptPerson;
    }

    public void setAcceptOrg(SysOrg acceptOrg) {
        this.acceptOrg = acceptOrg;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public RepairExecutedBill getCurrRepairExecutedBill() {
        return currRepairExecutedBill;
    }

    public void setCurrRepairExecutedBill(RepairExecutedBill currRepairExecutedBill) {
        this.currRepairExecutedBill = currRepairExecutedBill;
    }

    public Area getCity() {
        return city;
    }

    public void setCity(Area city) {
        this.city = city;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public String getFaultDesc() {
        return faultDesc;
    }

    public void setFaultDesc(String faultDesc) {
        this.faultDesc = faultDesc;
    }

    public List<RepairTaskAttachment> getRepairTaskVoices() {
        return repairTaskVoices;
    }

    public void setRepairTaskVoices(List<RepairTaskAttachment> repairTaskVoices) {
        this.repairTaskVoices = repairTaskVoices;
    }

    public String getRepairTitleImg() {
        return repairTitleImg;
    }

    public void setRepairTitleImg(String repairTitleImg) {
        this.repairTitleImg = repairTitleImg;
    }

    public List<RepairTaskAttachment> getRepairTaskImages() {
        return repairTaskImages;
    }

    public void setRepairTaskImages(List<RepairTaskAttachment> repairTaskImages) {
        this.repairTaskImages = repairTaskImages;
    }

    public RepairService getRepairService() {
        return repairService;
    }

    public void setRepairService(RepairService repairService) {
        this.repairService = repairService;
    }

    public RepairServiceItem getRepairServiceItem() {
        return repairServiceItem;
    }

    public void setRepairServiceItem(RepairServiceItem repairServiceItem) {
        this.repairServiceItem = repairServiceItem;
    }

    public Integer getServiceCount() {
        return serviceCount;
    }

    public void setServiceCount(Integer serviceCount) {
        this.serviceCount = serviceCount;
    }

    public BigDecimal getServiceUnitPrice() {
        return serviceUnitPrice;
    }

    public void setServiceUnitPrice(BigDecimal serviceUnitPrice) {
        this.serviceUnitPrice = serviceUnitPrice;
    }

    public Boolean getServiceCountIsConfirm() {
        return serviceCountIsConfirm;
    }

    public void setServiceCountIsConfirm(Boolean serviceCountIsConfirm) {
        this.serviceCountIsConfirm = serviceCountIsConfirm;
    }

    public String getAppointToDoorTime() {
        return appointToDoorTime;
    }

    public void setAppointToDoorTime(String appointToDoorTime) {
        this.appointToDoorTime = appointToDoorTime;
    }

    public SysOrg getRepairOrg() {
        return repairOrg;
    }

    public void setRepairOrg(SysOrg repairOrg) {
        this.repairOrg = repairOrg;
    }

    public User getRepairPerson() {
        return repairPerson;
    }

    public void setRepairPerson(User repairPerson) {
        this.repairPerson = repairPerson;
    }

    public String getCurrentStateCode() {
        return currentStateCode;
    }

    public void setCurrentStateCode(String currentStateCode) {
        this.currentStateCode = currentStateCode;
    }

    public String getCurrentStateCodeLabelCus() {
        return currentStateCodeLabelCus;
    }

    public void setCurrentStateCodeLabelCus(String currentStateCodeLabelCus) {
        this.currentStateCodeLabelCus = currentStateCodeLabelCus;
    }

    public String getCurrentStateCodeLabelEng() {
        return currentStateCodeLabelEng;
    }

    public void setCurrentStateCodeLabelEng(String currentStateCodeLabelEng) {
        this.currentStateCodeLabelEng = currentStateCodeLabelEng;
    }

    public List<String> getCurrentStateCodes() {
        return currentStateCodes;
    }

    public void setCurrentStateCodes(List<String> currentStateCodes) {
        this.currentStateCodes = currentStateCodes;
    }

    public BigDecimal getVisitingFee() {
        return visitingFee;
    }

    public void setVisitingFee(BigDecimal visitingFee) {
        this.visitingFee = visitingFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public BigDecimal getTotalMaterialFee() {
        return totalMaterialFee;
    }

    public void setTotalMaterialFee(BigDecimal totalMaterialFee) {
        this.totalMaterialFee = totalMaterialFee;
    }

    public BigDecimal getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(BigDecimal totalFee) {
        this.totalFee = totalFee;
    }

    public BigDecimal getPayableCost() {
        return payableCost;
    }

    public void setPayableCost(BigDecimal payableCost) {
        this.payableCost = payableCost;
    }

    public BigDecimal getActualCost() {
        return actualCost;
    }

    public void setActualCost(BigDecimal actualCost) {
        this.actualCost = actualCost;
    }

    public Boolean getServiceCostIsPayed() {
        return serviceCostIsPayed;
    }

    public void setServiceCostIsPayed(Boolean serviceCostIsPayed) {
        this.serviceCostIsPayed = serviceCostIsPayed;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public User getExecUser() {
        return execUser;
    }

    public void setExecUser(User execUser) {
        this.execUser = execUser;
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public Boolean getExec() {
        return exec;
    }

    public void setExec(Boolean exec) {
        this.exec = exec;
    }

    public Boolean getClaim() {
        return claim;
    }

    public void setClaim(Boolean claim) {
        this.claim = claim;
    }

    public Boolean getPayed() {
        return payed;
    }

    public void setPayed(Boolean payed) {
        this.payed = payed;
    }

    public Boolean getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(Boolean evaluate) {
        this.evaluate = evaluate;
    }

    public Boolean getVisitted() {
        return visitted;
    }

    public void setVisitted(Boolean visitted) {
        this.visitted = visitted;
    }

    public Boolean getSettled() {
        return settled;
    }

    public void setSettled(Boolean settled) {
        this.settled = settled;
    }

    /**
     * Returns the deprecated field raw, so null passes straight through.
     */
    public Boolean getEditAble() {
        return editAble;
    }

    public void setEditAble(Boolean editAble) {
        this.editAble = editAble;
    }

    /**
     * Unlike the is-prefixed readers, returns null when end was never set.
     */
    public Boolean getEnd() {
        return end;
    }

    public void setEnd(Boolean end) {
        this.end = end;
    }

    public Boolean getAddAble() {
        return addAble;
    }

    public void setAddAble(Boolean addAble) {
        this.addAble = addAble;
    }

    public RepairLargeScreen getRepairLargeScreen() {
        return repairLargeScreen;
    }

    public void setRepairLargeScreen(RepairLargeScreen repairLargeScreen) {
        this.repairLargeScreen = repairLargeScreen;
    }

    public String getHouseNumer() {
        return houseNumer;
    }

    public void setHouseNumer(String houseNumer) {
        this.houseNumer = houseNumer;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getLinkTel() {
        return linkTel;
    }

    public void setLinkTel(String linkTel) {
        this.linkTel = linkTel;
    }

    /**
     * Returns false when reqPay is null, otherwise the stored value; for example setReqPay(null)
     * followed by isReqPay() gives false, while setReqPay(true) gives true.
     */
    public Boolean isReqPay() {
        if (reqPay == null) {
            return false;
        }
        return reqPay;
    }

    public void setReqPay(Boolean reqPay) {
        this.reqPay = reqPay;
    }

    /**
     * Unboxes the stored Integer and returns 0 when it is null, so the int return cannot throw; a
     * bill built with either constructor reads as 0 until setAppType is called.
     */
    public int getAppType() {
        if (appType == null) {
            return 0;
        }
        return appType;
    }

    /**
     * Takes a primitive, so this setter can never store null; once it is called, getAppType
     * returns exactly the value given.
     */
    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getRemoveId() {
        return removeId;
    }

    public void setRemoveId(String removeId) {
        this.removeId = removeId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Maps a null field to false; the return type is still the Boolean wrapper, but the value
     * returned is never null.
     */
    public Boolean isCustomerService() {
        if (customerService == null) {
            return false;
        }
        return customerService;
    }

    public void setCustomerService(Boolean customerService) {
        this.customerService = customerService;
    }

    /**
     * Null-safe read like isReqPay: an unset fullEdit reads as false.
     */
    public Boolean isFullEdit() {
        if (fullEdit == null) {
            return false;
        }
        return fullEdit;
    }

    public void setFullEdit(Boolean fullEdit) {
        this.fullEdit = fullEdit;
    }

    /**
     * Same null-to-false rule as isFullEdit, applied to textEdit.
     */
    public Boolean isTextEdit() {
        if (textEdit == null) {
            return false;
        }
        return textEdit;
    }

    public void setTextEdit(Boolean textEdit) {
        this.textEdit = textEdit;
    }
}
