/*
 * Bundles data about one repair task: its task bill id, project length and width, and a linked
 * work project order. It also holds the end client's name, city, address, coordinates and
 * contacts, plus a braces type code and a product model. It holds no logic and declares no
 * constructor, so every field starts null, and each accessor reads or writes exactly one field.
 */
package com.brirono.xbs.eng.data.bean;

public class RepairLargeScreen extends  BaseBean 	{
  private String repairTaskBillId;       
  /**
   * Length and width are kept as strings, so nothing here checks that they are numbers or converts
   * units.
   */
  private String projectSizeLong;    
  private String projectSizeWidth;    
  private WorkProjectOrder workProjectOrder;   
  private String endClientName;               //最终客户名称
  /**
   * Typed as Area, so it holds an object rather than a plain code string.
   */
  private Area endClientCity;                 //最终客户城市code
  private String endClientDetailedAddress;      //最终客户详细地址
  /**
   * Boxed Double, so unknown coordinates stay null rather than 0.0; code unboxing them into double
   * arithmetic must check for null first.
   */
  private Double endClientLat;        //纬度
  private Double endClientLon;        //经度
  
  /**
   * The contact name and number are plain strings with no format check.
   */
  private String endClientConacts;        //最终客户联系人
  private String endClientContactNumber;   //最终客户联系电话
  private String bracesTypeCode;
  private String productModel;
 
  
public Double getEndClientLat() {
	return endClientLat;
}
public void setEndClientLat(Double endClientLat) {
	this.endClientLat = endClientLat;
}
public Double getEndClientLon() {
	return endClientLon;
}
public void setEndClientLon(Double endClientLon) {
	this.endClientLon = endClientLon;
}
public String getRepairTaskBillId() {
	return repairTaskBillId;
}
public void setRepairTaskBillId(String repairTaskBillId) {
	this.repairTaskBillId = repairTaskBillId;
}

public String getProjectSizeLong() {
	return projectSizeLong;
}
public void setProjectSizeLong(String projectSizeLong) {
	this.projectSizeLong = projectSizeLong;
}
public String getProjectSizeWidth() {
	return projectSizeWidth;
}
public void setProjectSizeWidth(String projectSizeWidth) {
	this.projectSizeWidth = projectSizeWidth;
}
public WorkProjectOrder getWorkProjectOrder() {
	return workProjectOrder;
}
public void setWorkProjectOrder(WorkProjectOrder workProjectOrder) {
	this.workProjectOrder = workProjectOrder;
}
public String getEndClientName() {
	return endClientName;
}
public void setEndClientName(String endClientName) {
	this.endClientName = endClientName;
}
public Area getEndClientCity() {
	return endClientCity;
}
public void setEndClientCity(Area endClientCity) {
	this.endClientCity = endClientCity;
}
public String getEndClientDetailedAddress() {
	return endClientDetailedAddress;
}
public void setEndClientDetailedAddress(String endClientDetailedAddress) {
	this.endClientDetailedAddress = endClientDetailedAddress;
}
public String getEndClientConacts() {
	return endClientConacts;
}
public void setEndClientConacts(String endClientConacts) {
	this.endClientConacts = endClientConacts;
}
public String getEndClientContactNumber() {
	return endClientContactNumber;
}
public void setEndClientContactNumber(String endClientContactNumber) {
	this.endClientContactNumber = endClientContactNumber;
}
public String getBracesTypeCode() {
	return bracesTypeCode;
}
public void setBracesTypeCode(String bracesTypeCode) {
	this.bracesTypeCode = bracesTypeCode;
}
public String getProductModel() {
	return productModel;
}
public void setProductModel(String productModel) {
	this.productModel = productModel;
}

 
  
  
}
