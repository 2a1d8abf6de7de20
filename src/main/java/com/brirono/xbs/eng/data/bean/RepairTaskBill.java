/*
 * Carries one repair request through its life: the organisation and users attached to it, the
 * address, city and coordinates, the chosen service and item, the fault description with voice and
 * image attachments, equipment, fees, and a state code with a row of Boolean flags for the current
 * step. It holds data only: no method computes or cross-checks another field, so totals, labels
 * and flags agree only if callers set them together. The list fields start as empty ArrayLists,
 * while every other reference field starts null.
 */
package com.brirono.xbs.eng.data.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RepairTaskBill extends BaseBean {


    /**
     * Both start null, and the setters store the references they are given.
     */
    private SysOrg repairOrg;
    private User repairPerson;
    /**
     * The raw state code and its two display labels are separate fields. Changing currentStateCode
     * leaves both labels as they were, so set all three together.
     */
    private String currentStateCode;   //当前状态
    private String currentStateCodeLabelCus; //当前状态客户显示code
    private String currentStateCodeLabelEng; //当前状态工程显示code

    private WorkProjectOrder workProjectOrder;
    /**
     * setWorkProjectOrder does not refresh this; it holds whatever was last passed to
     * setProjectName.
     */
    private String projectName; //冗余项目工单name
    private RepairExecutedBill currRepairExecutedBill;

    private String houseNumer;
    private String detailAddress;
    private Area city;
    /**
     * Boxed Doubles, so a bill without coordinates has null rather than 0.0, which would be a real
     * point on the map.
     */
    private Double lon; //经度
    private Double lat; //纬度

    /**
     * Stored as text; the bean never parses it, so format checks belong to callers.
     */
    private String appointToDoorTime;  //预约上门时间
    private Boolean serviceCountIsConfirm;  //结算时  是否是确认完成
    /**
     * Nothing here multiplies count by unit price. After setServiceCount(3) and
     * setServiceUnitPrice(20.00), serviceFee still holds whatever was last set, not 60.00.
     */
    private Integer serviceCount;//数量--结算时所用
    private BigDecimal serviceUnitPrice;//结算单价
    private Boolean serviceCostIsPayed; //支付服务费
    /**
     * Each fee is set on its own, and totalFee is not summed from the others. Visiting 30.00,
     * service 60.00 and material 10.00 leave totalFee null until a caller sets 100.00, and
     * payableCost and actualCost are likewise unrelated. The cents precision is not enforced:
     * BigDecimal keeps whatever scale it is given, and equals treats 100.0 and 100.00 as unequal,
     * so compare with compareTo.
     */
    private BigDecimal visitingFee;//上门费（精确到分）
    private BigDecimal serviceFee;//服务费（精确到分）
    private BigDecimal totalMaterialFee;//总的材料费（精确到分）
    private BigDecimal totalFee;//总费用（精确到分）
    private BigDecimal payableCost;//应缴费用（精确到分）
    private BigDecimal actualCost;//实缴费用（精确到分）
    private String faultDesc;
    private String repairTitleImg;//报修标题图片地址
    /**
     * Both start as empty lists so a new bill returns non-null lists, but the setters accept null
     * and replace that default.
     */
    private List<RepairTaskAttachment> repairTaskVoices=new ArrayList<>();//语音集合
    private List<RepairTaskAttachment> repairTaskImages=new ArrayList<>();//附件集合

    private RepairService repairService;
    private RepairServiceItem repairServiceItem;

    private RepairLargeScreen repairLargeScreen;

    private String keywords; //检索　　姓名　手机号

    private String formKey;
    /**
     * Boxed flags, each with three states. A null flag used in a boolean test throws
     * NullPointerException, so check for null or use Boolean.TRUE.equals.
     */
    private Boolean exec; //是否执行
    private Boolean claim; //是否签收
    private Boolean payed; //是否支付
    private Boolean evaluate;   //是否评价
    private Boolean visitted; //是否已回访
    private Boolean settled;    //是否结算
    private Boolean editAble;   //是否可修改报修
    private Boolean end;    //是否结束
    private Boolean addAble;    //是否可追加


    private String linkMan;     //联系人
    private String linkTel;         //联系电话

    //问题设备
    private List<MyEquipment> myEquipments = new ArrayList<>();

    private String taskBillNumber;

    /**
     * A primitive, so it starts false and can never be null, unlike the Boolean flags; its getter
     * is isReqPay, the JavaBeans form for a primitive boolean.
     */
    private boolean reqPay; //虚拟字段

    /**
     * Starts empty; the list constructor below replaces it with the caller's list.
     */
    private List<String> currentStateCodes = new ArrayList<>(); //状态codes

    public RepairTaskBill() {
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show up here.
     * Passing null leaves the field null instead of the empty default, and all other fields keep
     * their defaults.
     */
    public RepairTaskBill(List<String> currentStateCodes) {
        this.currentStateCodes = currentStateCodes;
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

    /**
     * myEquipments starts as an empty list, and the getter returns that same list, so adding to
     * the result changes the bill.
     */
    public List<MyEquipment> getMyEquipments() {
        return myEquipments;
    }

    public void setMyEquipments(List<MyEquipment> myEquipments) {
        this.myEquipments = myEquipments;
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

    /**
     * Declared after its accessors, which Java allows for fields anywhere in a class; like the
     * other references it starts null.
     */
    private User execUser;

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public Boolean getExec() {
        return this.exec;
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

    public Boolean getEditAble() {
        return editAble;
    }

    public void setEditAble(Boolean editAble) {
        this.editAble = editAble;
    }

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

    public boolean isReqPay() {
        return reqPay;
    }

    public void setReqPay(boolean reqPay) {
        this.reqPay = reqPay;
    }
}
