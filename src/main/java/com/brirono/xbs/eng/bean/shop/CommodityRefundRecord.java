/*
 * Holds one refund request: the purchase record it refers to, the requesting User, the amount,
 * reason, commodity status, an overall status and the attached files. The class declares no
 * constructor, so all fields start null and are filled through setters.
 */
package com.brirono.xbs.eng.bean.shop;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.user.User;

import java.util.List;

public class CommodityRefundRecord extends BaseBean {

    /**
     * Holds the whole purchase record object, not just its id, so changes to that object show
     * through here.
     */
    private CommodityPurchaseRecord commodityPurchaseRecord;

    //申请退款金额
    private String refundPrice;

    //退款原因
    private String refundReason;

    //商品状态
    private String commodityStatus;

    private String status;

    private User user;

    private List<CommodityRefundAttachment> commodityRefundAttachments;

    public List<CommodityRefundAttachment> getCommodityRefundAttachments() {
        return commodityRefundAttachments;
    }

    public void setCommodityRefundAttachments(List<CommodityRefundAttachment> commodityRefundAttachments) {
        this.commodityRefundAttachments = commodityRefundAttachments;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public CommodityPurchaseRecord getCommodityPurchaseRecord() {
        return commodityPurchaseRecord;
    }

    public void setCommodityPurchaseRecord(CommodityPurchaseRecord commodityPurchaseRecord) {
        this.commodityPurchaseRecord = commodityPurchaseRecord;
    }

    /**
     * The amount is a String, so callers parse it before comparing it with the purchase's
     * BigDecimal buyPrice; nothing here does so.
     */
    public String getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(String refundPrice) {
        this.refundPrice = refundPrice;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getCommodityStatus() {
        return commodityStatus;
    }

    public void setCommodityStatus(String commodityStatus) {
        this.commodityStatus = commodityStatus;
    }

    /**
     * Separate from commodityStatus; nothing here keeps the two values related.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
