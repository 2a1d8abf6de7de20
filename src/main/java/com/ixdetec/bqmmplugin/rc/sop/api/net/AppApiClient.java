/*
 * Concrete BaseApiClient that adds no behavior of its own; it passes its three arguments up and
 * exposes inherited fields through getters.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.net;

public class AppApiClient extends BaseApiClient {

    public AppApiClient(String appId, String appSecret, String baseUrl) {

        super(appId, appSecret, baseUrl);
    }

    public BaseApiClient.TokenStore getTokenStore() {

        return tokenStore;
    }

    public String getApiVersion() {

        return apiVersion;
    }

    public String getBaseUrl() {

        return appId;
    }
}
