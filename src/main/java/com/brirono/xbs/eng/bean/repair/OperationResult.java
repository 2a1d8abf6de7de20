/*
 * Captures the outcome of a service operation: a result code with its display label, a free-text
 * record, a material fee and a flag for whether a material fee bill is issued. Every field is a
 * String, including the fee and the flag. Any parsing or number handling therefore falls to the
 * caller.
 */
package com.brirono.xbs.eng.bean.repair;

public class OperationResult {
    /**
     * 服务结果
     */
    private String serviceResult;
    /**
     * 服务结果(名称)
     */
    private String serviceResultLabel;
    /**
     * 服务记录
     */
    private String serviceRecord;
    /**
     * 材料费
     */
    private String materialFee;
    /**
     * 是否开具材料费单
     */
    private String materialFeeIssue;

    public String getServiceResult() {
        return serviceResult;
    }

    /**
     * serviceResult and serviceResultLabel are independent: setting the code does not update the
     * label, so the caller keeps them in step.
     */
    public void setServiceResult(String serviceResult) {
        this.serviceResult = serviceResult;
    }

    public String getServiceResultLabel() {
        return serviceResultLabel;
    }

    public void setServiceResultLabel(String serviceResultLabel) {
        this.serviceResultLabel = serviceResultLabel;
    }

    public String getServiceRecord() {
        return serviceRecord;
    }

    public void setServiceRecord(String serviceRecord) {
        this.serviceRecord = serviceRecord;
    }

    public String getMaterialFee() {
        return materialFee;
    }

    /**
     * Because the fee is a String, no numeric check happens here; values such as "12.50", an empty
     * string or null are all accepted.
     */
    public void setMaterialFee(String materialFee) {
        this.materialFee = materialFee;
    }

    public String getMaterialFeeIssue() {
        return materialFeeIssue;
    }

    /**
     * The flag is stored as text, not as a boolean, so readers must compare it against the
     * expected code string.
     */
    public void setMaterialFeeIssue(String materialFeeIssue) {
        this.materialFeeIssue = materialFeeIssue;
    }

}
