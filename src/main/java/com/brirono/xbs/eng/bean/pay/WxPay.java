package com.brirono.xbs.eng.bean.pay;

import java.io.Serializable;

public class WxPay implements Serializable {
    private String appId;
    private String mchId;
    private String nonceStr;
    private String packageValue;
    private String prepayId;
    private String sign;
    private String timestamp;

    public String getAppId() {
        return appId;
    }

    public String getMchId() {
        return mchId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
