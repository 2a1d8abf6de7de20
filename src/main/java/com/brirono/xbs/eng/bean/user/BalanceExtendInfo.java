/*
 * Carries the balance figures for one account, keyed by id: separate recharge, income, agent,
 * frozen, credit-point, deposit and reserve amounts, plus a total. Nothing here adds the parts
 * into balance. Each amount is stored exactly as set and is null until then.
 */
package com.brirono.xbs.eng.bean.user;

import java.math.BigDecimal;

/**
 * 
 * 余额实体类
 *
 */
public class BalanceExtendInfo {
	
	/**
	 * The class does not extend BaseBean and has only the default constructor, so id is a plain
	 * field set through setId.
	 */
	private String id;
	  
	private BigDecimal balanceRecharge;
	
	private BigDecimal balanceIncome;
	
	private BigDecimal balanceAgent;
	
	private BigDecimal freezeBalance;
	
	private BigDecimal creditPoint; // 积分
	  
	private BigDecimal depositBalance; // 保证金余额

	  private BigDecimal reserveBalance; // 储备资金余额
	  
	  /**
	   * Compare these amounts with compareTo rather than equals, because BigDecimal equals also
	   * compares scale, so 1.0 and 1.00 are unequal.
	   */
	  private BigDecimal balance;   // 总余额

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BigDecimal getBalanceRecharge() {
		return balanceRecharge;
	}

	public void setBalanceRecharge(BigDecimal balanceRecharge) {
		this.balanceRecharge = balanceRecharge;
	}

	public BigDecimal getBalanceIncome() {
		return balanceIncome;
	}

	public void setBalanceIncome(BigDecimal balanceIncome) {
		this.balanceIncome = balanceIncome;
	}

	public BigDecimal getBalanceAgent() {
		return balanceAgent;
	}

	public void setBalanceAgent(BigDecimal balanceAgent) {
		this.balanceAgent = balanceAgent;
	}

	public BigDecimal getFreezeBalance() {
		return freezeBalance;
	}

	public void setFreezeBalance(BigDecimal freezeBalance) {
		this.freezeBalance = freezeBalance;
	}

	public BigDecimal getCreditPoint() {
		return creditPoint;
	}

	public void setCreditPoint(BigDecimal creditPoint) {
		this.creditPoint = creditPoint;
	}

	public BigDecimal getDepositBalance() {
		return depositBalance;
	}

	public void setDepositBalance(BigDecimal depositBalance) {
		this.depositBalance = depositBalance;
	}

	public BigDecimal getReserveBalance() {
		return reserveBalance;
	}

	public void setReserveBalance(BigDecimal reserveBalance) {
		this.reserveBalance = reserveBalance;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}
}
