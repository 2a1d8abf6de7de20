/*
 * Holds one assessment of an executed repair bill, linking the assessing user and organization to
 * a count, a settle status, point and fee totals as BigDecimal, a nested service assessment detail
 * and string timestamps.
 */
package com.brirono.xbs.eng.bean.screen;

import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.User;

import java.math.BigDecimal;

public class RepairExecutedAssessDetail {
    private String id;
    private RepairExecutedBill repairExecutedBill;
    private Integer assessCount;
    private User user;
    private SysOrg org;
    private Integer settleStatus;
    private BigDecimal totalPoint;
    private BigDecimal amountPoint;
    private BigDecimal totalFee;
    private BigDecimal amountFee;
    private BigDecimal amountTotalPoint;
    private BigDecimal amountTotalFee;
    /**
     * A primitive boolean reads false until it is set, unlike the boxed Integer fields, which stay
     * null.
     */
    private boolean assessWay;
    private RepairServiceAssessDetail repairServiceAssessDetail;
    private String assessIssue;
    private String createDate;
    private String updateDate;
}
