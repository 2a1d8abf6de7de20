/*
 * Plain data holder that links one engineer to one repair service. It can also carry a nested
 * service object and a service item object, and keeps its date as a plain string. Every accessor
 * just reads or writes its field, with no checks or conversion.
 */
package com.brirono.xbs.eng.data.bean;

public class RepairEngineerSkill extends BaseBean {
	// '工程师信息id【关联repair_engineer】',
	private Integer engineerId;
	// '重大维修服务，one_step_service>level为2时必填》',
	private Integer serviceId;
	// '入职日期',
	private String inDate;
	
	/**
	 * These nested objects sit beside the bare serviceId, and nothing here keeps them in step with
	 * it, so whoever fills this bean must set both.
	 */
	private RepairService repairService;
	private RepairServiceItem repairServiceItem;
	
	
	public RepairEngineerSkill(Integer engineerId) {
		super();
		this.engineerId = engineerId;
	}
	public RepairEngineerSkill() {
		super();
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
	public Integer getEngineerId() {
		return engineerId;
	}
	public void setEngineerId(Integer engineerId) {
		this.engineerId = engineerId;
	}
	public Integer getServiceId() {
		return serviceId;
	}
	public void setServiceId(Integer serviceId) {
		this.serviceId = serviceId;
	}
	public String getInDate() {
		return inDate;
	}
	public void setInDate(String inDate) {
		this.inDate = inDate;
	}

	
}
