package com.brirono.xbs.eng.bean.shop;

import com.brirono.xbs.eng.bean.BaseBean;
import java.math.BigDecimal;

public class EsCommodityInfo extends BaseBean {
    private Integer evaluationCount;
    private BigDecimal marketingPrice;
    private String name;
    private String titleImg;
    private String search;

    public Integer getEvaluationCount() {
        return evaluationCount;
    }

    public BigDecimal getMarketingPrice() {
        return marketingPrice;
    }

    public String getName() {
        return name;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
