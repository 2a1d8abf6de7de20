/*
 * Holds extra task attributes for a repair overview: an external task number, multi-door and
 * dispatch-memo codes with separate labels, a delay memo, and two boxed flags for SMS sending and
 * HK upload. Only getHkTaskNo turns null or empty into an empty string. Every other getter returns
 * the field as stored.
 */
package com.brirono.xbs.eng.bean.screen;

import android.text.TextUtils;

public class RepairTaskBigViewExtendInfo {
    private String id;
    private String hkTaskNo;
    private String multiDoorCode;
    private String dispatchMemoCode;    //派工单备注
    private String delayMemo;    //拖延备注
    /**
     * Labels are stored apart from their codes, and setting a code never updates its label. Both
     * must be set together to stay in step.
     */
    private String multiDoorLabel;
    private String dispatchMemoLabel;
    private Boolean sendSms;    //是否发送短信
    private Boolean uploadHk;    //是否上传HK

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHkTaskNo() {
        if (TextUtils.isEmpty(hkTaskNo)){
            return "";
        }
        return hkTaskNo;
    }

    public void setHkTaskNo(String hkTaskNo) {
        this.hkTaskNo = hkTaskNo;
    }

    public String getMultiDoorCode() {
        return multiDoorCode;
    }

    public void setMultiDoorCode(String multiDoorCode) {
        this.multiDoorCode = multiDoorCode;
    }

    public String getDispatchMemoCode() {
        return dispatchMemoCode;
    }

    public void setDispatchMemoCode(String dispatchMemoCode) {
        this.dispatchMemoCode = dispatchMemoCode;
    }

    public String getDelayMemo() {
        return delayMemo;
    }

    public void setDelayMemo(String delayMemo) {
        this.delayMemo = delayMemo;
    }

    public String getMultiDoorLabel() {
        return multiDoorLabel;
    }

    public void setMultiDoorLabel(String multiDoorLabel) {
        this.multiDoorLabel = multiDoorLabel;
    }

    public String getDispatchMemoLabel() {
        return dispatchMemoLabel;
    }

    public void setDispatchMemoLabel(String dispatchMemoLabel) {
        this.dispatchMemoLabel = dispatchMemoLabel;
    }

    /**
     * Returns the boxed Boolean, which is null when unset. Using it directly in a condition
     * unboxes it and throws NullPointerException, so compare with Boolean.TRUE.equals instead.
     */
    public Boolean isSendSms() {
        return sendSms;
    }

    public void setSendSms(Boolean sendSms) {
        this.sendSms = sendSms;
    }

    public Boolean isUploadHk() {
        return uploadHk;
    }

    public void setUploadHk(Boolean uploadHk) {
        this.uploadHk = uploadHk;
    }
}
