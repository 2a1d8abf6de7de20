/*
 * Response wrapper holding a list of CommodityShoppingCart entries as data, the same element type
 * that CommodityCartReq sends.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommodityShoppingCart;

import java.util.List;

public class CommodityShoppingCartResp extends BaseResp {
    private List<CommodityShoppingCart> data;

    public List<CommodityShoppingCart> getData() {
        return data;
    }

    public void setData(List<CommodityShoppingCart> data) {
        this.data = data;
    }
}
