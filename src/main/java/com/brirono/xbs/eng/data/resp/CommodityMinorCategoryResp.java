/*
 * Response wrapper holding a list of CommodityMinorCategory entries as data, alongside the fields
 * inherited from BaseResp.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommodityMinorCategory;

import java.util.List;

public class CommodityMinorCategoryResp extends BaseResp {
    private List<CommodityMinorCategory> data;

    public List<CommodityMinorCategory> getData() {
        return data;
    }

    public void setData(List<CommodityMinorCategory> data) {
        this.data = data;
    }
}
