package com.brirono.xbs.eng.data.bean;

import java.math.BigDecimal;

public class BalanceExtendInfo {
    /**
     * 用于充值的流量余额(与赠送分开)
     */
    private BigDecimal balanceRecharge;
    /**
     * 返佣的放款记录的跟踪收益记录
     */
    private BigDecimal balanceIncome;
    /**
     * 返佣的放款记录的代理收益记录
     */
    private BigDecimal balanceAgent;
    /**
     * 保证金直推和间推的代理收益记录
     */
    private BigDecimal freezeBalance;

    /**
     * 积分
     */
    private BigDecimal creditPoint;

    /**
     * 保证金
     */
    private BigDecimal depositBalance;

    /**
     * 预留字段
     */
    private BigDecimal reserveBalance;

    private BigDecimal balance;

    private String id;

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
