/*
 * Holds the data of one executed repair order: the people and organisation involved, time stamps
 * kept as strings, the chosen service package and item with their fees, settlement amounts,
 * workflow identifiers, state flags, fault photos, evaluations and the underlying task bill. It
 * extends BaseBean, and both constructors only forward to BaseBean's constructors. Nearly all
 * members are plain get/set pairs that store and return references unchanged, and no amount is
 * computed from the others. Three read paths differ: getMaterialFeeIssue substitutes "无" for empty
 * text, getCheckUpload turns null into false, and reqPay has two getters.
 */
package com.brirono.xbs.eng.bean.repair;

import android.text.TextUtils;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.screen.FaultViewPhotos;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.User;

import java.math.BigDecimal;
import java.util.List;

public class RepairExecutedBill extends BaseBean{

    public RepairExecutedBill() {
        super();
    }

    public RepairExecutedBill(String id) {
        super(id);
    }

    private String executedBillNumber;                 //核单单号

    private String serviceRecord;                          //用户描述
    private String serviceResult;                          //服务结果
    private String serviceDesc;                          //备注信息
    /**
     * dispatchPerson, acceptOrg and acceptPerson are whole User and SysOrg objects, not ids, so
     * each setter shares the passed instance with this bill.
     */
    private User dispatchPerson;                            //派单人员
    private SysOrg acceptOrg;                               //接单人员所属机构
    private User acceptPerson;                              //接单人员
    /**
     * transferTimes is a boxed Integer and is null until set; unboxing it for arithmetic or for
     * comparison with an int throws NullPointerException when it is unset.
     */
    private Integer transferTimes;                          //转单次数
    /**
     * All six time fields, from appointToDoorTime to completedTime, are plain strings stored as
     * given. No format is checked or parsed here, so any ordering or date arithmetic has to parse
     * them first.
     */
    private String appointToDoorTime;                      // 预约上门时间
    private String dispatchTime;                            //派单时间
    private String acceptTime;                              //接单时间
    private String actualToDoorTime;                       //实际上门时间
    private String setOutTime;                             //出发时间
    private String completedTime;                         //完成时间

    /**
     * solveService and solveServiceItem hold whole RepairService and RepairServiceItem objects
     * rather than ids, so a setter shares the given instance with this bill.
     */
    private RepairService solveService;                     //使用的服务包
    private RepairServiceItem solveServiceItem;             //使用的具体一级服务项目
    /**
     * solveServiceCount is a boxed Integer and may be null; solveServiceFee is not computed from
     * it and solveServiceUnitPrice here, since each value is set separately.
     */
    private Integer solveServiceCount;                      //使用的服务数量
    /**
     * The fee fields are independent. solveTotalFee is not derived from solveServiceFee,
     * solveVisitingFee or materialFee, so setting a service fee of 100 and a visiting fee of 20
     * leaves the total at whatever was last set, possibly null, rather than 120.
     */
    private BigDecimal solveServiceFee;                     //使用的服务费用
    private BigDecimal solveVisitingFee;                    //上门费用
    private BigDecimal solveTotalFee;                       //总费用
    private BigDecimal solveServiceUnitPrice;                //服务包单价
    private BigDecimal materialFee;                         // 材料费用
    private String materialFeeIssue;                        // 材料费用问题说明

    /**
     * Settlement values are only stored. settleTotal is not recomputed from settleServiceTotal,
     * settlePlus and settleMinus, and each issue string sits beside its amount with no link
     * between them enforced.
     */
    private BigDecimal settleServiceTotal;                  // 结算服务费合计
    private BigDecimal settlePlus;                          // 结算增加额费用
    private String settlePlusIssue;                         // 结算增加额信息
    private BigDecimal settleMinus;                         // 结算扣除额费用
    private String settleMinusIssue;                        // 结算扣除额信息
    private BigDecimal settleTotal;                         // 结算总费用
    /**
     * settleStatus is a free string; this class does not define which status values are allowed.
     */
    private String settleStatus;                               // 结算确认状态

    /**
     * The workflow fields are opaque strings. preHandleUserIds is a single string, and no
     * separator inside it is parsed here.
     */
    private String procInsId;                               //工作流实例ID
    private String preHandleUserIds;                        //工作流前办理人员
    private String formKey;                                 //工作流节点KEY编码
    private String issue;                                //问题说明
    /**
     * exec, claim, reqPay, arrived and start are boxed Booleans with no default, so their getters
     * can return null, and unboxing that into a boolean condition throws NullPointerException.
     * Only checkUpload has a null guard.
     */
    private Boolean exec;                                //是否可执行
    private Boolean claim;                                //是否可认领
    private Boolean reqPay;                                //是否请求支付
    private Boolean arrived;                                //是否到达工单地点
    private Boolean start;                                //是否开始处理

    /**
     * Left null by default; getCheckUpload decides how a missing value is read.
     */
    private Boolean checkUpload;                           //是否检查上传 （默认未call客户）
    /**
     * The photo list is kept by reference and stays null until set.
     */
    private List<FaultViewPhotos> faultViewPhotos;         //故障照片信息
    private String repairExecutedNatureLabels;             //处理的工单性质名称

    /**
     * The nested task bill is a separate object; none of its values are copied into this bill's
     * own fields.
     */
    private RepairTaskBill repairTaskBill;                 // 报修单具体信息

    /**
     * These two material amounts are kept apart from materialFee, and no sum of the three is
     * formed here.
     */
    private BigDecimal thirdPartSellMaterialFee;          // 第三方材料费
    private BigDecimal sysSellMaterialFee;                  // 材料费

    /**
     * Starts as an empty string instead of null, so getServiceResultLabel returns a non-null value
     * until a caller explicitly sets null.
     */
    private String serviceResultLabel = "";  //服务结果标签

    private String revisitOpinion;    // 回访意见
    private String stateCodeLabelCus; // 用户状态
    private String stateCodeLabelEng; // 工程服务商状态

    /**
     * The evaluation list is stored as given, so the bill and the caller share the same list.
     */
    private List<RepairServiceEvaluatesBean> repairServiceEvaluates;    //工单评价 【主表】
    /** ---------------------Getter Setter-------------------------------*/



    public String getExecutedBillNumber() {
        return executedBillNumber;
    }

    public void setExecutedBillNumber(String executedBillNumber) {
        this.executedBillNumber = executedBillNumber;
    }

    public RepairTaskBill getRepairTaskBill() {
        return repairTaskBill;
    }

    public void setRepairTaskBill(RepairTaskBill repairTaskBill) {
        this.repairTaskBill = repairTaskBill;
    }

    public String getServiceRecord() {
        return serviceRecord;
    }

    public void setServiceRecord(String serviceRecord) {
        this.serviceRecord = serviceRecord;
    }

    public String getServiceResult() {
        return serviceResult;
    }

    public void setServiceResult(String serviceResult) {
        this.serviceResult = serviceResult;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public User getDispatchPerson() {
        return dispatchPerson;
    }

    public void setDispatchPerson(User dispatchPerson) {
        this.dispatchPerson = dispatchPerson;
    }

    public SysOrg getAcceptOrg() {
        return acceptOrg;
    }

    public void setAcceptOrg(SysOrg acceptOrg) {
        this.acceptOrg = acceptOrg;
    }

    public User getAcceptPerson() {
        return acceptPerson;
    }

    public void setAcceptPerson(User acceptPerson) {
        this.acceptPerson = acceptPerson;
    }

    public Integer getTransferTimes() {
        return transferTimes;
    }

    public void setTransferTimes(Integer transferTimes) {
        this.transferTimes = transferTimes;
    }

    public String getAppointToDoorTime() {
        return appointToDoorTime;
    }

    public void setAppointToDoorTime(String appointToDoorTime) {
        this.appointToDoorTime = appointToDoorTime;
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

    public String getActualToDoorTime() {
        return actualToDoorTime;
    }

    public void setActualToDoorTime(String actualToDoorTime) {
        this.actualToDoorTime = actualToDoorTime;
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

    public RepairService getSolveService() {
        return solveService;
    }

    public void setSolveService(RepairService solveService) {
        this.solveService = solveService;
    }

    public RepairServiceItem getSolveServiceItem() {
        return solveServiceItem;
    }

    public void setSolveServiceItem(RepairServiceItem solveServiceItem) {
        this.solveServiceItem = solveServiceItem;
    }

    public Integer getSolveServiceCount() {
        return solveServiceCount;
    }

    public void setSolveServiceCount(Integer solveServiceCount) {
        this.solveServiceCount = solveServiceCount;
    }

    public BigDecimal getSolveServiceFee() {
        return solveServiceFee;
    }

    public void setSolveServiceFee(BigDecimal solveServiceFee) {
        this.solveServiceFee = solveServiceFee;
    }

    public BigDecimal getSolveVisitingFee() {
        return solveVisitingFee;
    }

    public void setSolveVisitingFee(BigDecimal solveVisitingFee) {
        this.solveVisitingFee = solveVisitingFee;
    }

    public BigDecimal getSolveTotalFee() {
        return solveTotalFee;
    }

    public void setSolveTotalFee(BigDecimal solveTotalFee) {
        this.solveTotalFee = solveTotalFee;
    }

    public BigDecimal getSolveServiceUnitPrice() {
        return solveServiceUnitPrice;
    }

    public void setSolveServiceUnitPrice(BigDecimal solveServiceUnitPrice) {
        this.solveServiceUnitPrice = solveServiceUnitPrice;
    }

    public BigDecimal getMaterialFee() {
        return materialFee;
    }

    public void setMaterialFee(BigDecimal materialFee) {
        this.materialFee = materialFee;
    }

    public String getMaterialFeeIssue() {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both read back as
        // "无". A string of spaces is not empty and is returned unchanged. The field itself keeps
        // its null or empty value.
        if(TextUtils.isEmpty(materialFeeIssue)) return "无";
        return materialFeeIssue;
    }

    public void setMaterialFeeIssue(String materialFeeIssue) {
        this.materialFeeIssue = materialFeeIssue;
    }

    public BigDecimal getSettleServiceTotal() {
        return settleServiceTotal;
    }

    public void setSettleServiceTotal(BigDecimal settleServiceTotal) {
        this.settleServiceTotal = settleServiceTotal;
    }

    public BigDecimal getSettlePlus() {
        return settlePlus;
    }

    public void setSettlePlus(BigDecimal settlePlus) {
        this.settlePlus = settlePlus;
    }

    public String getSettlePlusIssue() {
        return settlePlusIssue;
    }

    public void setSettlePlusIssue(String settlePlusIssue) {
        this.settlePlusIssue = settlePlusIssue;
    }

    public BigDecimal getSettleMinus() {
        return settleMinus;
    }

    public void setSettleMinus(BigDecimal settleMinus) {
        this.settleMinus = settleMinus;
    }

    public String getSettleMinusIssue() {
        return settleMinusIssue;
    }

    public void setSettleMinusIssue(String settleMinusIssue) {
        this.settleMinusIssue = settleMinusIssue;
    }

    public BigDecimal getSettleTotal() {
        return settleTotal;
    }

    public void setSettleTotal(BigDecimal settleTotal) {
        this.settleTotal = settleTotal;
    }

    public String getSettleStatus() {
        return settleStatus;
    }

    public void setSettleStatus(String settleStatus) {
        this.settleStatus = settleStatus;
    }

    public String getProcInsId() {
        return procInsId;
    }

    public void setProcInsId(String procInsId) {
        this.procInsId = procInsId;
    }

    public String getPreHandleUserIds() {
        return preHandleUserIds;
    }

    public void setPreHandleUserIds(String preHandleUserIds) {
        this.preHandleUserIds = preHandleUserIds;
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public List<FaultViewPhotos> getFaultViewPhotos() {
        return faultViewPhotos;
    }

    public void setFaultViewPhotos(List<FaultViewPhotos> faultViewPhotos) {
        this.faultViewPhotos = faultViewPhotos;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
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

    /**
     * isReqPay and getReqPay both return the same reqPay field without a null guard, so either one
     * may return null.
     */
    public Boolean isReqPay() {
        return reqPay;
    }

    public void setReqPay(Boolean reqPay) {
        this.reqPay = reqPay;
    }

    public Boolean getArrived() {
        return arrived;
    }

    public void setArrived(Boolean arrived) {
        this.arrived = arrived;
    }

    public Boolean getStart() {
        return start;
    }

    public void setStart(Boolean start) {
        this.start = start;
    }

    public Boolean getCheckUpload() {
        // A missing value reads as false, so a bill that never received checkUpload behaves as not
        // checked. The stored field stays null, and setCheckUpload(null) returns it to that state.
        if(checkUpload == null){
            return false;
        }
        return checkUpload;
    }

    public void setCheckUpload(Boolean checkUpload) {
        this.checkUpload = checkUpload;
    }

    public String getRepairExecutedNatureLabels() {
        return repairExecutedNatureLabels;
    }

    public void setRepairExecutedNatureLabels(String repairExecutedNatureLabels) {
        this.repairExecutedNatureLabels = repairExecutedNatureLabels;
    }

    public String getServiceResultLabel() {
        return serviceResultLabel;
    }

    public void setServiceResultLabel(String serviceResultLabel) {
        this.serviceResultLabel = serviceResultLabel;
    }

    public String getRevisitOpinion() {
        return revisitOpinion;
    }

    public void setRevisitOpinion(String revisitOpinion) {
        this.revisitOpinion = revisitOpinion;
    }

    public String getStateCodeLabelCus() {
        return stateCodeLabelCus;
    }

    public void setStateCodeLabelCus(String stateCodeLabelCus) {
        this.stateCodeLabelCus = stateCodeLabelCus;
    }

    public String getStateCodeLabelEng() {
        return stateCodeLabelEng;
    }

    public void setStateCodeLabelEng(String stateCodeLabelEng) {
        this.stateCodeLabelEng = stateCodeLabelEng;
    }

    public List<RepairServiceEvaluatesBean> getRepairServiceEvaluates() {
        return repairServiceEvaluates;
    }

    public void setRepairServiceEvaluates(List<RepairServiceEvaluatesBean> repairServiceEvaluates) {
        this.repairServiceEvaluates = repairServiceEvaluates;
    }

    /**
     * Returns the same field as isReqPay, so the two always give the same value, null included.
     */
    public Boolean getReqPay() {
        return reqPay;
    }

    public BigDecimal getThirdPartSellMaterialFee() {
        return thirdPartSellMaterialFee;
    }

    public void setThirdPartSellMaterialFee(BigDecimal thirdPartSellMaterialFee) {
        this.thirdPartSellMaterialFee = thirdPartSellMaterialFee;
    }

    public BigDecimal getSysSellMaterialFee() {
        return sysSellMaterialFee;
    }

    public void setSysSellMaterialFee(BigDecimal sysSellMaterialFee) {
        this.sysSellMaterialFee = sysSellMaterialFee;
    }

}
