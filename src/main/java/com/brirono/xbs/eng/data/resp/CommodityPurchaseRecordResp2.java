/*
 * Response wrapper holding one CommodityPurchaseRecord as data, the single-item counterpart of
 * CommodityPurchaseRecordResp.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommodityPurchaseRecord;

/**
 * @描述:商品购买记录
 */

public class CommodityPurchaseRecordResp2 extends BaseResp {
    private CommodityPurchaseRecord data;

    public CommodityPurchaseRecord getData() {
        return data;
    }

    public void setData(CommodityPurchaseRecord data) {
        this.data = data;
    }
}
