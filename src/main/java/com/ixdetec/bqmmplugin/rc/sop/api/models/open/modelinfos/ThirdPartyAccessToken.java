package com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos;

/**
 * A platform token: the token of the app the platform registered.
 */
public class ThirdPartyAccessToken extends AccessToken {

    private String appId;
    private String appSecret;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
