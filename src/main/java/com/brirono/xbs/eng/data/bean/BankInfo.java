package com.brirono.xbs.eng.data.bean;

/**
 * Description:银行信息
 */
public class BankInfo {
    /**是否已经绑定银行卡*/
    private boolean hasBank;

    /**银行码*/
    private String bankCode;
    /**开户行地址*/
    private String bankSubbranch;
    /**银行开户人*/
    private String bankUserName;
    /**身份证号*/
    private String idCardNo;
    /**税号*/
    private String taxNo;

    public boolean isHasBank() {
        return hasBank;
    }

    public void setHasBank(boolean hasBank) {
        this.hasBank = hasBank;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankSubbranch() {
        return bankSubbranch;
    }

    public void setBankSubbranch(String bankSubbranch) {
        this.bankSubbranch = bankSubbranch;
    }

    public String getBankUserName() {
        return bankUserName;
    }

    public void setBankUserName(String bankUserName) {
        this.bankUserName = bankUserName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }
}
