package com.brirono.xbs.eng.bean.user;

import com.brirono.xbs.eng.bean.BaseBean;

public class BankStatement extends BaseBean {
    private String billId;
    private Integer billType;
    private String changeIssue;
    private String feeLabel;

    public String getBillId() {
        return billId;
    }

    public Integer getBillType() {
        return billType;
    }

    public String getChangeIssue() {
        return changeIssue;
    }

    public String getFeeLabel() {
        return feeLabel;
    }
}
