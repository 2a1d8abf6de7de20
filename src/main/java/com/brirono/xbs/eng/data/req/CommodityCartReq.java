/*
 * Wraps a list of shopping-cart entries as a request body; the setter stores the caller's list
 * reference, so later changes to that list show through the getter.
 */
package com.brirono.xbs.eng.data.req;

import com.brirono.xbs.eng.data.bean.CommodityShoppingCart;

import java.util.List;

public class CommodityCartReq {
    private List<CommodityShoppingCart> commodityShoppingCarts;

    public List<CommodityShoppingCart> getCommodityShoppingCarts() {
        return commodityShoppingCarts;
    }

    public void setCommodityShoppingCarts(List<CommodityShoppingCart> commodityShoppingCarts) {
        this.commodityShoppingCarts = commodityShoppingCarts;
    }
}
