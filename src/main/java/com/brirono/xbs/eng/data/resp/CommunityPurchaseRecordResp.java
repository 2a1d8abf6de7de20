/*
 * Response wrapper holding one CommunityPurchaseRecord object as data alongside the fields
 * inherited from BaseResp.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommunityPurchaseRecord;

/**
 * @描述: 判断是否购买
 */

public class CommunityPurchaseRecordResp extends BaseResp {

    private CommunityPurchaseRecord data;

    public CommunityPurchaseRecord getData() {
        return data;
    }

    public void setData(CommunityPurchaseRecord data) {
        this.data = data;
    }
}
