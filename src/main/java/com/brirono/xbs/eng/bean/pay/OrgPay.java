/*
 * Describes paying through an organization: the cost as a BigDecimal and the organization's
 * extended account info.
 */
package com.brirono.xbs.eng.bean.pay;

import com.brirono.xbs.eng.bean.user.SysOrgExtendInfo;

import java.math.BigDecimal;

public class OrgPay {
    /**
     * 费用
     */
    private BigDecimal cost;
    /**
     * 设置账户扩展信息
     */
    private SysOrgExtendInfo info;

    public BigDecimal getCost() {
        return cost;
    }

    /**
     * Use compareTo to compare costs, because BigDecimal.equals also compares scale: 1.0 and 1.00
     * are not equal under equals.
     */
    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public SysOrgExtendInfo getInfo() {
        return info;
    }

    public void setInfo(SysOrgExtendInfo info) {
        this.info = info;
    }
}
