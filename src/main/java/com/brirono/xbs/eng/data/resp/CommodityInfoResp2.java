/*
 * Response wrapper holding one CommodityInfo object as data; unlike CommodityInfoResp3 it carries
 * a single item, not a list.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommodityInfo;

/**
 * @描述:商品详情
 */

public class CommodityInfoResp2 extends BaseResp {
    private CommodityInfo data;

    public CommodityInfo getData() {
        return data;
    }

    public void setData(CommodityInfo data) {
        this.data = data;
    }
}
