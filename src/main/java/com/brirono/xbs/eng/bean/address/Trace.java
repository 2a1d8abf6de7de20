/*
 * Holds three strings for one tracking step: a time, a station and a remark. The fields have
 * capitalised names, and the getters and setters pass values through unchanged.
 */
package com.brirono.xbs.eng.bean.address;

public class Trace {
    private String AcceptTime;
    private String AcceptStation;
    private String Remark;

    public String getAcceptTime() {
        return AcceptTime;
    }

    public void setAcceptTime(String value) {
        this.AcceptTime = value;
    }

    public String getAcceptStation() {
        return AcceptStation;
    }

    public void setAcceptStation(String value) {
        this.AcceptStation = value;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String value) {
        this.Remark = value;
    }
}
