/*
 * Holds one project or work order together with its linked client, contact, sales lead, manager
 * user, large-screen record and participant list, so a single object can be filled from a response
 * or sent in a request. Every field starts null; the constructors set an id through BaseBean and
 * at most three fields declared here, and setters fill the rest. No accessor validates or copies
 * anything, so each getter returns exactly what was last stored.
 */
package com.brirono.xbs.eng.data.bean;

import java.math.BigDecimal;
import java.util.List;

public class WorkProjectOrder  extends  BaseBean {

     private String poCode;
     /**
      * Type id; besides its setter, only the three-argument constructor sets it, together with the
      * client and the subject search text.
      */
     private Integer poTypeId;
     /**
      * Order amount kept as BigDecimal for exact decimal values, unlike receivedPayments and
      * grossProfit, which accept any Number subtype.
      */
     private BigDecimal poMoney;
     private String payTypeId;
     private String deliverArea;
     /**
      * Start and end dates are stored as plain strings; nothing here parses them or checks their
      * format or their order.
      */
     private String poBeginDate;
     private String poEndDate;
     private String poMemo;
     private WorkContacts workContacts;
     private User pmUser;
     /**
      * Typed as Number, so callers must convert, e.g. with doubleValue(), before doing arithmetic;
      * it may hold an Integer, a Double or any other subtype depending on what was set.
      */
     private Number receivedPayments;
     private Number grossProfit;//毛利(管理策略)
     private Integer poStauts;//完成状态(0-未完成 1-已完成)
     private Integer sysFlag;//管理标志(1-已设置)
     private String sysOrgId;
     private String poModel;//项目管理模式(0-项目管理 1-工单管理)
     private WorkClient workClient;
     private WorkSalesLead workSalesLead;
     private String poSubject;
     /**
      * Search text kept apart from poSubject; only the three-argument constructor and its own
      * setter fill it.
      */
     private String poSubjectSearch;
     private RepairLargeScreen repairLargeScreen;
     private List<WorkParticipant> workParticipantList;
     /**
      * Leaves every field declared here null.
      */
     public WorkProjectOrder(){}

     public WorkProjectOrder(String id){
          super(id);
     }

     /**
      * Builds an order without an id: BaseBean's no-argument constructor runs implicitly, and only
      * type, client and search text are set.
      */
     public WorkProjectOrder(Integer poTypeId,WorkClient workClient,String poSubjectSearch){
          this.poTypeId = poTypeId;
          this.workClient = workClient;
          this.poSubjectSearch = poSubjectSearch;
     }

     /**
      * Sets the id through BaseBean and attaches a large-screen record; all other fields stay
      * null.
      */
     public WorkProjectOrder(String id, RepairLargeScreen repairLargeScreen) {
          super(id);
          this.repairLargeScreen = repairLargeScreen;
     }

     /**
      * Sets the id through BaseBean plus the subject; e.g. new WorkProjectOrder(id, subject)
      * leaves poSubjectSearch and every other field null.
      */
     public WorkProjectOrder(String id, String poSubject) {
          super(id);
          this.poSubject = poSubject;
     }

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

     /**
      * Stores the caller's list reference itself, not a copy, so later changes to that list are
      * visible through getWorkParticipantList.
      */
     public void setWorkParticipantList(List<WorkParticipant> workParticipantList) {
          this.workParticipantList = workParticipantList;
     }
}
