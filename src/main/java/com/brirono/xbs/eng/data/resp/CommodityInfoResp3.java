/*
 * Response wrapper holding a list of EsCommodityInfo items as data; the setter keeps the given
 * list reference, not a copy.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.EsCommodityInfo;

import java.util.List;

public class CommodityInfoResp3 extends BaseResp {
    private List<EsCommodityInfo> data;

    public List<EsCommodityInfo> getData() {
        return data;
    }

    public void setData(List<EsCommodityInfo> data) {
        this.data = data;
    }
}
