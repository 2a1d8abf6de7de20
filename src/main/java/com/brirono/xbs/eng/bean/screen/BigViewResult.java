/*
 * Holds a service outcome for display: a formatted service record plus a result code as an Integer
 * and its label string. The code and label are set independently, so nothing keeps them matching.
 */
package com.brirono.xbs.eng.bean.screen;

public class BigViewResult {
    private String  serviceRecord;      //除去附件外格式化的服务结果
    private Integer  serviceResult;      //解决方案
    private String  serviceResultLabel;    //解决方案

    public String getServiceRecord() {
        return serviceRecord;
    }

    public void setServiceRecord(String serviceRecord) {
        this.serviceRecord = serviceRecord;
    }

    public Integer getServiceResult() {
        return serviceResult;
    }

    public void setServiceResult(Integer serviceResult) {
        this.serviceResult = serviceResult;
    }

    public String getServiceResultLabel() {
        return serviceResultLabel;
    }

    public void setServiceResultLabel(String serviceResultLabel) {
        this.serviceResultLabel = serviceResultLabel;
    }
}
