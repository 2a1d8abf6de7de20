/*
 * Response wrapper holding a list of CommodityPurchaseRecord items; CommodityPurchaseRecordResp2
 * wraps the same type as a single object instead.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommodityPurchaseRecord;

import java.util.List;

/**
 * @描述:商品购买记录
 */

public class CommodityPurchaseRecordResp extends BaseResp {
    private List<CommodityPurchaseRecord> data;

    public List<CommodityPurchaseRecord> getData() {
        return data;
    }

    public void setData(List<CommodityPurchaseRecord> data) {
        this.data = data;
    }
}
