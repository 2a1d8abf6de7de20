/*
 * Records one repair nature entry: the id of the record it belongs to, plus the nature's code and
 * label. It declares no constructor, so all three fields start null and are filled only through
 * the setters.
 */
package com.brirono.xbs.eng.data.bean;

public class RepairExecutedNature  extends BaseBean{

	// '维修服务单id

	private String repairExecutedBillId;
	// '修复性质【代码】
	private String executedNatureCode;
	// '修复性质【标签】
	private String executedNatureLabel;

	public String getRepairExecutedBillId() {
		return repairExecutedBillId;
	}

	public void setRepairExecutedBillId(String repairExecutedBillId) {
		this.repairExecutedBillId = repairExecutedBillId;
	}
	
	public String getExecutedNatureCode() {
		return executedNatureCode;
	}

	public void setExecutedNatureCode(String executedNatureCode) {
		this.executedNatureCode = executedNatureCode;
	}
	
	public String getExecutedNatureLabel() {
		return executedNatureLabel;
	}

	public void setExecutedNatureLabel(String executedNatureLabel) {
		this.executedNatureLabel = executedNatureLabel;
	}
	
}
