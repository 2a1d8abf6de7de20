/*
 * Holds a user's bank card details together with identity and tax numbers, and a flag for whether
 * a card was ever added.
 */
package com.brirono.xbs.eng.bean.user;

/**
 * 银行卡信息
 */
public class BankInfo {
	  /**
	   * A primitive boolean, so it is false when never set, unlike the String fields, which start
	   * as null.
	   */
	  private boolean hasBank; // 是否有添加过银行卡

	  private String bankCode; // 银行卡号

	  private String bankSubbranch; // 开户分行

	  private String bankUserName; // 持卡人
	  
	  /**
	   * Identity and card numbers are kept as plain Strings with no format check here.
	   */
	  private String idCardNo; // 身份证号码

	  private String taxNo; // 税号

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
