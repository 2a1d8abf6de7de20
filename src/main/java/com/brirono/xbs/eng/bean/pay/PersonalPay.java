/*
 * The personal counterpart of OrgPay: the cost as a BigDecimal and the user's extended account
 * info.
 */
package com.brirono.xbs.eng.bean.pay;

import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;

import java.math.BigDecimal;

public class PersonalPay {
    /**
     * 费用
     */
    private BigDecimal cost;
    /**
     * 设置账户扩展信息
     */
    private SysUserExtendInfo info;

    public BigDecimal getCost() {
        return cost;
    }

    /**
     * Stored as given; a null cost is accepted, and no scale or sign check is made.
     */
    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public SysUserExtendInfo getInfo() {
        return info;
    }

    public void setInfo(SysUserExtendInfo info) {
        this.info = info;
    }
}
