package com.brirono.xbs.eng.bean.shop;

import com.brirono.xbs.eng.bean.BaseBean;
import java.util.List;

public class CommodityPrimaryCategory extends BaseBean {
    private List<CommodityMinorCategory> commodityMinorCategoryList;
    private String name;

    public List<CommodityMinorCategory> getCommodityMinorCategoryList() {
        return commodityMinorCategoryList;
    }

    public String getName() {
        return name;
    }
}
