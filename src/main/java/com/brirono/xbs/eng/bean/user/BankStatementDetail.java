package com.brirono.xbs.eng.bean.user;

import com.brirono.xbs.eng.bean.BaseBean;

public class BankStatementDetail extends BaseBean {
    private String balanceTypeLabel;
    private String billCode;
    private String billTypeLabel;
    private String changeIssue;
    private int expensesType;
    private String feeLabel;
    private Boolean showDetailMore;
    private Boolean showUser;
    private User user;

    public String getBalanceTypeLabel() {
        return balanceTypeLabel;
    }

    public String getBillCode() {
        return billCode;
    }

    public String getBillTypeLabel() {
        return billTypeLabel;
    }

    public String getChangeIssue() {
        return changeIssue;
    }

    public int getExpensesType() {
        return expensesType;
    }

    public String getFeeLabel() {
        return feeLabel;
    }

    public Boolean getShowDetailMore() {
        return showDetailMore;
    }

    public Boolean getShowUser() {
        return showUser;
    }

    public User getUser() {
        return user;
    }
}
