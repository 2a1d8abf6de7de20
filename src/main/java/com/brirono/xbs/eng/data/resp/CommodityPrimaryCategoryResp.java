/*
 * Response wrapper holding a list of CommodityPrimaryCategory entries as data, alongside the
 * fields inherited from BaseResp.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommodityPrimaryCategory;

import java.util.List;

public class CommodityPrimaryCategoryResp extends BaseResp {
    private List<CommodityPrimaryCategory> data;

    public List<CommodityPrimaryCategory> getData() {
        return data;
    }

    public void setData(List<CommodityPrimaryCategory> data) {
        this.data = data;
    }
}
