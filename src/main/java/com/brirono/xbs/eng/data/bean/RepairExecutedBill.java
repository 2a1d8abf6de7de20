/*
 * Holds one repair service record as a flat data bean: the linked task bill, who dispatched and
 * accepted it, a chain of times kept as text, and the chosen service and item. It also holds fee
 * and settlement amounts, workflow fields, nature codes, photo lists, progress flags and display
 * labels. It computes nothing: fields whose comments give a formula, such as settleTotal, are
 * stored exactly as set. Whoever fills the bean must therefore keep those fields consistent.
 */
package com.brirono.xbs.eng.data.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * serviceRecord, serviceDesc and serviceResultLabel start as empty strings, checkUpload as Boolean
 * false and reqPay as primitive false. Every other field starts null, including the boxed flags
 * exec, claim, arrived and start.
 */
public class RepairExecutedBill extends BaseBean {
	// '工单id',
	private RepairTaskBill repairTaskBill;
	//自增唯一单号
    private String executedBillNumber;
	// '原纸质服务单id',
	private String serviceRecord = "";
	// 服务结果（1:未完成，2:已完成，3:已无需完成）',
	private String serviceResult;
	// '故障描述',
	private String serviceDesc = "";
	// '派单人【sys_user表id】',
	private User dispatchPerson;
	// '替单客服组织id',
	private SysOrg acceptOrg;
	// '替单客服【sys_user表id】',
	private User acceptPerson;
	// '通知客服次数',
	private Integer transferTimes;
	// '上门时间',
	private String appointToDoorTime;
	// '回访意见',
	private String revisitOpinion;
	//派单时间
	private String dispatchTime;
	//替单时间
	private String acceptTime;
	//实际上门时间
	private String actualToDoorTime;
	//完工下单时间
	private String setOutTime;
	//完工客服确认时间
	private String completedTime;	
	// '解决方案',
	private RepairService solveService;
	// '服务套餐',
	private RepairServiceItem solveServiceItem;
	// '服务数量',
	private Integer solveServiceCount;
	//'单项服务费',
	private BigDecimal  solveServiceFee;
	// '上门费',
	private BigDecimal solveVisitingFee;
	// '服务总额',
	private BigDecimal solveTotalFee;
	// '服务单价（solve_service+solve_service_class）',
	private BigDecimal solveServiceUnitPrice;
	// '主材费',
	private BigDecimal materialFee;
	// '主材费情况说明,maxlength=255',
	private String materialFeeIssue;
	
	// '服务费用总额（solve_total_fee+material_fee）',
	private BigDecimal settleServiceTotal;
	// '+费用,max=7',
	private BigDecimal settlePlus;
	// '+费用情况说明,maxlength=255',
	private String settlePlusIssue;
	// '优惠费用,max=7',
	private BigDecimal settleMinus;
	// '优惠费用情况说明,maxlength=255',
	private String settleMinusIssue;
	// '实收费用（settle_service_total+settle_plus-settle_minus）',
	private BigDecimal settleTotal;
	// '1:待确认,2:已确认,3:已支付',
	private String settleStatus;
	// '流程id',
	private String procInsId;
	// '指定处理人【多个用逗号隔开】',
	private String preHandleUserIds;
	// '业务表单模板',
	private String formKey;
	// '修复性质多选',
	private ArrayList<RepairExecutedNature> repairExecutedNatures;
	//修复性质Code
	private ArrayList<String> repairExecutedNatureCodes;
	// 服务前照片
	private List<RepairExecutedAttachment> beforeRepairPhotos;
	// 服务后照片
	private List<RepairExecutedAttachment> afterRepairPhotos;
	// 故障三视角照片
	private List<FaultViewPhotos> faultViewPhotos;
	
	//故障序号
	private String issue;
	
	//是否执行
	private Boolean exec;
	//是否认领
	private Boolean claim;
	//是否请款
	private boolean  reqPay;
	//是否签到
	private Boolean  arrived;
	//是否开始
	private Boolean  start;
	//是否需要上传附件完结
	private Boolean  checkUpload=false;
	
	/**
	 * --用于返回前端
	 */
	//修复性质Name
	private String repairExecutedNatureLabels;
	//服务结果Name
	private String  serviceResultLabel="";
	//服务评价
    private List<RepairServiceEvaluatesBean> repairServiceEvaluates;
    /**
     * These two label strings have no matching code field in this bean; both are filled only
     * through their setters.
     */
    private String stateCodeLabelCus;
	private String stateCodeLabelEng;
     
   
	/**
	 * Leaves every field at its declared default.
	 */
	public RepairExecutedBill(){
		super();
	}
	
	/**
	 * Hands id to the parent constructor; this class's own fields keep their declared defaults.
	 */
	public RepairExecutedBill(String id){
		super(id);
	}
	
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
	
	/**
	 * Returns an empty string rather than null until replaced, though the setter can still store
	 * null.
	 */
	public String getServiceRecord() {
		return serviceRecord;
	}

	public void setServiceRecord(String serviceRecord) {
		this.serviceRecord = serviceRecord;
	}
	
	/**
	 * Holds a code as text; serviceResultLabel carries separate text and is set on its own, so
	 * changing one never updates the other.
	 */
	public String getServiceResult() {
		return serviceResult;
	}

	public void setServiceResult(String serviceResult) {
		this.serviceResult = serviceResult;
	}
	
	/**
	 * Same empty-string default as serviceRecord.
	 */
	public String getServiceDesc() {
		return serviceDesc;
	}

	public void setServiceDesc(String serviceDesc) {
		this.serviceDesc = serviceDesc;
	}
	
	public User  getDispatchPerson() {
		return dispatchPerson;
	}

	public void setDispatchPerson(User dispatchPerson) {
		this.dispatchPerson = dispatchPerson;
	}
	
	public SysOrg  getAcceptOrg() {
		return acceptOrg;
	}

	public void setAcceptOrg(SysOrg  acceptOrg) {
		this.acceptOrg = acceptOrg;
	}
	
	public User  getAcceptPerson() {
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
	
	/**
	 * Like the other time fields, this is a plain string; the bean neither parses nor checks its
	 * format or order.
	 */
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

	/**
	 * Stored as a whole object, not an id; setting it does not change solveServiceItem or any fee
	 * field.
	 */
	public RepairService getSolveService() {
		return solveService;
	}

	public void setSolveService(RepairService solveService) {
		this.solveService = solveService;
	}
	
	public RepairServiceItem  getSolveServiceItem() {
		return solveServiceItem;
	}

	public void setSolveServiceItem(RepairServiceItem solveServiceItem) {
		this.solveServiceItem = solveServiceItem;
	}
	
	/**
	 * Boxed, so it is null until set, and nothing here multiplies it by a price.
	 */
	public Integer getSolveServiceCount() {
		return solveServiceCount;
	}

	public void setSolveServiceCount(Integer solveServiceCount) {
		this.solveServiceCount = solveServiceCount;
	}
	
	public BigDecimal  getSolveServiceFee() {
		return solveServiceFee;
	}

	public void setSolveServiceFee(BigDecimal  solveServiceFee) {
		this.solveServiceFee = solveServiceFee;
	}
	
	public BigDecimal  getSolveVisitingFee() {
		return solveVisitingFee;
	}

	public void setSolveVisitingFee(BigDecimal  solveVisitingFee) {
		this.solveVisitingFee = solveVisitingFee;
	}
	
	/**
	 * Stored as set, not computed from unit price, count and visiting fee; the caller must keep it
	 * consistent with them.
	 */
	public BigDecimal  getSolveTotalFee() {
		return solveTotalFee;
	}

	public void setSolveTotalFee(BigDecimal  solveTotalFee) {
		this.solveTotalFee = solveTotalFee;
	}
	
	public BigDecimal  getSolveServiceUnitPrice() {
		return solveServiceUnitPrice;
	}

	public void setSolveServiceUnitPrice(BigDecimal  solveServiceUnitPrice) {
		this.solveServiceUnitPrice = solveServiceUnitPrice;
	}
	public BigDecimal getMaterialFee() {
		return materialFee;
	}

	public void setMaterialFee(BigDecimal materialFee) {
		this.materialFee = materialFee;
	}
	
	public String  getMaterialFeeIssue() {
		return materialFeeIssue;
	}

	public void setMaterialFeeIssue(String  materialFeeIssue) {
		this.materialFeeIssue = materialFeeIssue;
	}

	/**
	 * The field comment gives solveTotalFee plus materialFee, but the getter only returns what was
	 * stored. For example, a total of 200.00 with a material fee of 50.00 should be stored as
	 * 250.00 by the caller.
	 */
	public BigDecimal getSettleServiceTotal() {
		return settleServiceTotal;
	}

	public void setSettleServiceTotal(BigDecimal settleServiceTotal) {
		this.settleServiceTotal = settleServiceTotal;
	}
	
	public BigDecimal  getSettlePlus() {
		return settlePlus;
	}

	public void setSettlePlus(BigDecimal  settlePlus) {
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
	
	/**
	 * Not derived here. Per the field comment, a caller stores settleServiceTotal plus settlePlus
	 * minus settleMinus, for example 250.00 + 20.00 - 30.00 = 240.00. Any of those BigDecimal
	 * fields may be null, so that sum needs null handling first.
	 */
	public BigDecimal getSettleTotal() {
		return settleTotal;
	}

	public void setSettleTotal(BigDecimal settleTotal) {
		this.settleTotal = settleTotal;
	}
	
	/**
	 * A status code kept as text; the setter accepts any string without checking it.
	 */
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
	
	/**
	 * One comma-separated string of ids that this bean neither splits nor checks.
	 */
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
	
	/**
	 * Typed as ArrayList rather than List, so the setter takes only ArrayList instances. The code
	 * list and the label string are separate fields and are not kept in step with this list.
	 */
	public ArrayList<RepairExecutedNature> getRepairExecutedNatures() {
		return repairExecutedNatures;
	}

	public void setRepairExecutedNatures(ArrayList<RepairExecutedNature> repairExecutedNatures) {
		this.repairExecutedNatures = repairExecutedNatures;
	}
	
	public ArrayList<String> getRepairExecutedNatureCodes() {
		return repairExecutedNatureCodes;
	}

	public void setRepairExecutedNatureCodes(ArrayList<String> repairExecutedNatureCodes) {
		this.repairExecutedNatureCodes = repairExecutedNatureCodes;
	}

	/**
	 * Returns the stored list itself, or null if it was never set; edits made through the returned
	 * list change this bean's data.
	 */
	public List<RepairExecutedAttachment> getBeforeRepairPhotos() {
		return beforeRepairPhotos;
	}

	public void setBeforeRepairPhotos(List<RepairExecutedAttachment> beforeRepairPhotos) {
		this.beforeRepairPhotos = beforeRepairPhotos;
	}

	public List<RepairExecutedAttachment> getAfterRepairPhotos() {
		return afterRepairPhotos;
	}

	public void setAfterRepairPhotos(List<RepairExecutedAttachment> afterRepairPhotos) {
		this.afterRepairPhotos = afterRepairPhotos;
	}

	/**
	 * Holds FaultViewPhotos elements, unlike the two photo lists above, which hold
	 * RepairExecutedAttachment.
	 */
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

	/**
	 * Boxed Boolean, so it returns null when never set; unboxing it directly in an if condition
	 * then throws NullPointerException.
	 */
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
	 * Primitive boolean, so it is false until set and never null; its getter uses the is prefix,
	 * while the boxed flags use get.
	 */
	public boolean isReqPay() {
		return reqPay;
	}

	public void setReqPay(boolean reqPay) {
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

	/**
	 * Defaults to false instead of null, unlike the other boxed flags, but setCheckUpload(null)
	 * can still store null.
	 */
	public Boolean getCheckUpload() {
		return checkUpload;
	}

	public void setCheckUpload(Boolean checkUpload) {
		this.checkUpload = checkUpload;
	}

	/**
	 * Text set from outside; this bean does not build it from repairExecutedNatures or the code
	 * list.
	 */
	public String getRepairExecutedNatureLabels() {
		return repairExecutedNatureLabels;
	}

	public void setRepairExecutedNatureLabels(String repairExecutedNatureLabels) {
		this.repairExecutedNatureLabels = repairExecutedNatureLabels;
	}
	

	/**
	 * Empty string by default, not null.
	 */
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

	/**
	 * Returns the stored list or null; no default list is created.
	 */
	public List<RepairServiceEvaluatesBean> getRepairServiceEvaluates() {
		return repairServiceEvaluates;
	}

	public void setRepairServiceEvaluates(List<RepairServiceEvaluatesBean> repairServiceEvaluates) {
		this.repairServiceEvaluates = repairServiceEvaluates;
	}
	
	
}
