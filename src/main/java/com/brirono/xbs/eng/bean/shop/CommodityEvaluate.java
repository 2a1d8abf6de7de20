package com.brirono.xbs.eng.bean.shop;

import com.brirono.xbs.eng.bean.BaseBean;
import java.util.List;

public class CommodityEvaluate extends BaseBean {
    private String comment;
    private List<CommodityEvaluateAttachment> commodityEvaluateAttachments;
    private int commodityStar;
    private int expressStar;
    private int serviceStar;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommodityEvaluateAttachments(List<CommodityEvaluateAttachment> commodityEvaluateAttachments) {
        this.commodityEvaluateAttachments = commodityEvaluateAttachments;
    }

    public void setCommodityStar(int commodityStar) {
        this.commodityStar = commodityStar;
    }

    public void setExpressStar(int expressStar) {
        this.expressStar = expressStar;
    }

    public void setServiceStar(int serviceStar) {
        this.serviceStar = serviceStar;
    }
}
