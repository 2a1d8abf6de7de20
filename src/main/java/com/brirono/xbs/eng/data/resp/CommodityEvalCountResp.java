/*
 * Response wrapper holding one CommodityEvalCountBean as data on top of the fields inherited from
 * BaseResp.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommodityEvalCountBean;

public class CommodityEvalCountResp extends BaseResp {
    private CommodityEvalCountBean data;

    public CommodityEvalCountBean getData() {
        return data;
    }

    public void setData(CommodityEvalCountBean data) {
        this.data = data;
    }
}
