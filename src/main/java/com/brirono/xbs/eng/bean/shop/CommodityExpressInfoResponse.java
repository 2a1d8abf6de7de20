package com.brirono.xbs.eng.bean.shop;

import java.util.List;
import java.io.Serializable;
import com.brirono.xbs.eng.bean.address.Trace;

public class CommodityExpressInfoResponse implements Serializable {
    private String expressCoName;
    private String expressNo;
    private String orderCode;
    private List<Trace> traces;

    public String getExpressCoName() {
        return expressCoName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public List<Trace> getTraces() {
        return traces;
    }
}
