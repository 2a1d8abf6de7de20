/*
 * Holds one project order in memory: an organisation id, linked client, sales lead, contact,
 * project-manager user, RepairLargeScreen and participant list, plus subject, code, type, money,
 * dates and status values. No method validates or converts anything; each getter returns what its
 * setter or a constructor stored, and fields never set are null. The five constructors build an
 * empty bean, an id-only bean, a bean of type, client and subject-search text, or an id paired
 * with either a RepairLargeScreen or a subject. Linked objects and the list are held by reference,
 * so changes made to them elsewhere show through this bean.
 */
package com.brirono.xbs.eng.bean.screen;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.user.User;

import java.math.BigDecimal;
import java.util.List;

public class WorkProjectOrder extends BaseBean{

	private String sysOrgId;
	
	public String getSysOrgId() {
		return sysOrgId;
	}

	public void setSysOrgId(String sysOrgId) {
		this.sysOrgId = sysOrgId;
	}

	public String getPoModel() {
		return poModel;
	}

	public void setPoModel(String poModel) {
		this.poModel = poModel;
	}

	/**
	 * Declared after its accessors, which does not change its behaviour; it stays null until
	 * setPoModel runs.
	 */
	private String poModel;
	
    /** 客户 */
    private WorkClient workClient;
    
    /** 销售线索 */
    private WorkSalesLead workSalesLead;
    
    /** 项目主题 */
    private String poSubject;
    
    /** 项目主题模糊查询*/
    private String poSubjectSearch;
    
    /** 项目编号 */
    private String poCode;
    
    /**
     * Integer rather than int, so an unset type id is null, not zero; no range is checked here.
     */
    private Integer poTypeId;
    
    /** 预计合同金额 */
    private BigDecimal poMoney;
    
    /** 收款方式 */
    private String payTypeId;
    
    /** 交付区域 **/
    private String deliverArea;
    
    /** 项目开始时间 */
    private String poBeginDate;
    
    /** 项目结束时间 */
    private String poEndDate;
    
    /** 项目描述 */
    private String poMemo;
    
    /** 项目对接人 */
    private WorkContacts workContacts;
    
    /** 项目经理 */
    private User pmUser;
    
    /** 已收款 */
    private Number receivedPayments;
    
    /** 毛利润 */
    private Number grossProfit;

    /** 项目状态 */
    private Integer poStauts;
    
    /**
     * Null until set; no allowed values are checked here.
     */
    private Integer  sysFlag;
    
    private RepairLargeScreen repairLargeScreen;
    
    /**
     * Null until set; the setter keeps the caller's list object itself, not a copy.
     */
    private List<WorkParticipant> workParticipantList;
    
    public WorkProjectOrder(){
    	
    }
    
    /**
     * Hands only the id to BaseBean's constructor; every field declared here stays null.
     */
    public WorkProjectOrder(String id){
    	super(id);
    }
    
    /**
     * Does not call super(id), so BaseBean's no-argument constructor runs and no id is given; for
     * example new WorkProjectOrder(2, client, "pump") leaves poSubject, poCode and the remaining
     * fields null.
     */
    public WorkProjectOrder(Integer poTypeId,WorkClient workClient,String poSubjectSearch){
    	this.workClient=workClient;
    	this.poTypeId=poTypeId;
    	this.poSubjectSearch=poSubjectSearch;
    }
    
    /**
     * The RepairLargeScreen is kept by reference; all other fields declared here stay null.
     */
    public WorkProjectOrder(String id,RepairLargeScreen repairLargeScreen){
    	super(id);
    	this.repairLargeScreen=repairLargeScreen;
    }
    
    /**
     * Sets poSubject, not poSubjectSearch; nothing copies one into the other.
     */
    public WorkProjectOrder(String id,String poSubject){
    	super(id);
    	this.poSubject=poSubject;
    }

	public WorkClient getWorkClient() {
		return workClient;
	}

	public void setWorkClient(WorkClient workClient) {
		this.workClient = workClient;
	}

	public WorkSalesLead getWorkSalesLead() {
		return workSalesLead;
	}

	public void setWorkSalesLead(WorkSalesLead workSalesLead) {
		this.workSalesLead = workSalesLead;
	}

	public String getPoSubject() {
		return poSubject;
	}

	public void setPoSubject(String poSubject) {
		this.poSubject = poSubject;
	}

	public String getPoSubjectSearch() {
		return poSubjectSearch;
	}

	public void setPoSubjectSearch(String poSubjectSearch) {
		this.poSubjectSearch = poSubjectSearch;
	}

	public String getPoCode() {
		return poCode;
	}

	public void setPoCode(String poCode) {
		this.poCode = poCode;
	}

	public Integer getPoTypeId() {
		return poTypeId;
	}

	public void setPoTypeId(Integer poTypeId) {
		this.poTypeId = poTypeId;
	}

	public BigDecimal getPoMoney() {
		return poMoney;
	}

	public void setPoMoney(BigDecimal poMoney) {
		this.poMoney = poMoney;
	}

	public String getPayTypeId() {
		return payTypeId;
	}

	public void setPayTypeId(String payTypeId) {
		this.payTypeId = payTypeId;
	}

	public String getDeliverArea() {
		return deliverArea;
	}

	public void setDeliverArea(String deliverArea) {
		this.deliverArea = deliverArea;
	}

	public String getPoBeginDate() {
		return poBeginDate;
	}

	public void setPoBeginDate(String poBeginDate) {
		this.poBeginDate = poBeginDate;
	}

	public String getPoEndDate() {
		return poEndDate;
	}

	public void setPoEndDate(String poEndDate) {
		this.poEndDate = poEndDate;
	}

	public String getPoMemo() {
		return poMemo;
	}

	public void setPoMemo(String poMemo) {
		this.poMemo = poMemo;
	}

	public WorkContacts getWorkContacts() {
		return workContacts;
	}

	public void setWorkContacts(WorkContacts workContacts) {
		this.workContacts = workContacts;
	}

	public User getPmUser() {
		return pmUser;
	}

	public void setPmUser(User pmUser) {
		this.pmUser = pmUser;
	}

	/**
	 * Held as Number while poMoney is BigDecimal, so any Number subclass may be stored here and in
	 * grossProfit; callers that need exact decimal arithmetic convert the value themselves.
	 */
	public Number getReceivedPayments() {
		return receivedPayments;
	}

	public void setReceivedPayments(Number receivedPayments) {
		this.receivedPayments = receivedPayments;
	}

	public Number getGrossProfit() {
		return grossProfit;
	}

	public void setGrossProfit(Number grossProfit) {
		this.grossProfit = grossProfit;
	}

	public Integer getPoStauts() {
		return poStauts;
	}

	public void setPoStauts(Integer poStauts) {
		this.poStauts = poStauts;
	}

	public Integer getSysFlag() {
		return sysFlag;
	}

	public void setSysFlag(Integer sysFlag) {
		this.sysFlag = sysFlag;
	}

	public RepairLargeScreen getRepairLargeScreen() {
		return repairLargeScreen;
	}

	public void setRepairLargeScreen(RepairLargeScreen repairLargeScreen) {
		this.repairLargeScreen = repairLargeScreen;
	}

	public List<WorkParticipant> getWorkParticipantList() {
		return workParticipantList;
	}

	public void setWorkParticipantList(List<WorkParticipant> workParticipantList) {
		this.workParticipantList = workParticipantList;
	}
}
