package com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos;

import com.ixdetec.bqmmplugin.rc.sop.api.models.BaseModel;

/**
 * The API token and its lifetime in seconds.
 */
public class AccessToken extends BaseModel {

    private String accessToken;
    private Integer expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }
}
