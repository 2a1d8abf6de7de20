package com.brirono.xbs.eng.data.bean;

import java.util.List;

public class CommodityEvalCountBean {

    private Integer evalCount;
    private Double praiseRate;
    private List<EvalListBean> evalList;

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

    public List<EvalListBean> getEvalList() {
        return evalList;
    }

    public void setEvalList(List<EvalListBean> evalList) {
        this.evalList = evalList;
    }
}
