/*
 * Holds one sales lead as status and classification ids, free-text details, a forecast amount and
 * rate, and links to a client, a contact and a list of participants. Only the implicit no-argument
 * constructor exists, so every field starts null and is filled through the setters. Nothing
 * validates or copies the values, so each getter returns what was last set.
 */
package com.brirono.xbs.eng.data.bean;

import java.math.BigDecimal;
import java.util.List;

public class WorkSalesLead extends BaseBean {



     private String leadSubject;
     private String leadCode;
     private Integer leadStauts;
     private Integer leadTypeId;
     private Integer leadLevelId;
     private Integer leadStageId;
     private Integer clientSourceId;
     /**
      * Date kept as a plain string; no parsing or format check happens here.
      */
     private String findDate;
     /**
      * Submitter kept as a string rather than a User object, unlike pmUser in WorkProjectOrder.
      */
     private String submitUser;
     private String clientDemand;
     private String predictSign;
     /**
      * Stored as an Integer with no range check here, so any integer, negative or large, passes
      * through unchanged.
      */
     private Integer possibilityRate;
     /**
      * Forecast amount as BigDecimal, so a decimal value such as 1234.50 keeps its exact precision
      * when set and read back.
      */
     private BigDecimal predictMoney;
     private String sysOrgId;
     /**
      * Same WorkClient, WorkContacts and WorkParticipant types that WorkProjectOrder uses, so a
      * lead and an order can refer to the same objects.
      */
     private WorkClient workClient;
     private WorkContacts workContacts;
     private List<WorkParticipant> workParticipantList;

     public String getSysOrgId() {
          return sysOrgId;
     }

     public void setSysOrgId(String sysOrgId) {
          this.sysOrgId = sysOrgId;
     }


     public WorkClient getWorkClient() {
          return workClient;
     }

     public void setWorkClient(WorkClient workClient) {
          this.workClient = workClient;
     }


     public WorkContacts getWorkContacts() {
          return workContacts;
     }

     public void setWorkContacts(WorkContacts workContacts) {
          this.workContacts = workContacts;
     }

     public String getLeadSubject() {
          return leadSubject;
     }

     public void setLeadSubject(String leadSubject) {
          this.leadSubject = leadSubject;
     }

     public String getLeadCode() {
          return leadCode;
     }

     public void setLeadCode(String leadCode) {
          this.leadCode = leadCode;
     }

     public Integer getLeadStauts() {
          return leadStauts;
     }

     public void setLeadStauts(Integer leadStauts) {
          this.leadStauts = leadStauts;
     }

     public Integer getLeadTypeId() {
          return leadTypeId;
     }

     public void setLeadTypeId(Integer leadTypeId) {
          this.leadTypeId = leadTypeId;
     }

     public String getFindDate() {
          return findDate;
     }

     public void setFindDate(String findDate) {
          this.findDate = findDate;
     }

     public Integer getClientSourceId() {
          return clientSourceId;
     }

     public void setClientSourceId(Integer clientSourceId) {
          this.clientSourceId = clientSourceId;
     }

     public String getSubmitUser() {
          return submitUser;
     }

     public void setSubmitUser(String submitUser) {
          this.submitUser = submitUser;
     }

     public String getClientDemand() {
          return clientDemand;
     }

     public void setClientDemand(String clientDemand) {
          this.clientDemand = clientDemand;
     }

     public String getPredictSign() {
          return predictSign;
     }

     public void setPredictSign(String predictSign) {
          this.predictSign = predictSign;
     }

     public Integer getPossibilityRate() {
          return possibilityRate;
     }

     public void setPossibilityRate(Integer possibilityRate) {
          this.possibilityRate = possibilityRate;
     }

     public BigDecimal getPredictMoney() {
          return predictMoney;
     }

     public void setPredictMoney(BigDecimal predictMoney) {
          this.predictMoney = predictMoney;
     }

     public Integer getLeadLevelId() {
          return leadLevelId;
     }

     public void setLeadLevelId(Integer leadLevelId) {
          this.leadLevelId = leadLevelId;
     }

     public Integer getLeadStageId() {
          return leadStageId;
     }

     public void setLeadStageId(Integer leadStageId) {
          this.leadStageId = leadStageId;
     }

     public List<WorkParticipant> getWorkParticipantList() {
          return workParticipantList;
     }

     public void setWorkParticipantList(List<WorkParticipant> workParticipantList) {
          // Keeps the caller's list reference rather than a copy, so later edits to that list show
          // up in getWorkParticipantList.
          this.workParticipantList = workParticipantList;
     }
}
