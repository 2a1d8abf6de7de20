/*
 * Carries a service record, a service result value and a separate display label for that result as
 * three independent strings. Nothing here keeps the label in step with the result value.
 */
package com.brirono.xbs.eng.bean.delivery;

public class DeliveryResult {

    private String serviceRecord;
    private String serviceResult;
    private String serviceResultLabel;

    public void setServiceRecord(String serviceRecord) {
        this.serviceRecord = serviceRecord;
    }

    public void setServiceResult(String serviceResult) {
        this.serviceResult = serviceResult;
    }

    public void setServiceResultLabel(String serviceResultLabel) {
        this.serviceResultLabel = serviceResultLabel;
    }

    public String getServiceRecord() {
        return serviceRecord;
    }

    public String getServiceResult() {
        return serviceResult;
    }

    public String getServiceResultLabel() {
        return serviceResultLabel;
    }
}
