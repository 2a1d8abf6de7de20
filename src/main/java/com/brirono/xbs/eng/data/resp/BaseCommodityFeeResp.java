/*
 * Response wrapper adding one BaseCommodityFee object as data to the fields inherited from
 * BaseResp.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.BaseCommodityFee;

public class BaseCommodityFeeResp extends BaseResp {

    private BaseCommodityFee data;

    public BaseCommodityFee getData() {
        return data;
    }

    public void setData(BaseCommodityFee data) {
        this.data = data;
    }
}
