/*
 * Carries an evaluation count, a praise rate and a list of EvalList entries; nothing here computes
 * the rate from the list or checks that the count matches the list size.
 */
package com.brirono.xbs.eng.bean.shop;

import com.brirono.xbs.eng.bean.EvalList;

import java.util.List;

/***
 * 商品评论数、好评率
 */
public class CommodityEvalCountBean {
    private Integer evalCount;
    private Double praiseRate;
    private List<EvalList> evalList;

    public Integer getEvalCount() {
        return evalCount;
    }

    public void setEvalCount(Integer evalCount) {
        this.evalCount = evalCount;
    }

    public Double getPraiseRate() {
        return praiseRate;
    }

    public void setPraiseRate(Double praiseRate) {
        this.praiseRate = praiseRate;
    }

    public List<EvalList> getEvalList() {
        return evalList;
    }

    public void setEvalList(List<EvalList> evalList) {
        this.evalList = evalList;
    }
}
