/*
 * Holds the credentials, base URL and API version that an API client is built with, plus a
 * TokenStore that caches the access token. The TokenStore writes the token and its computed expiry
 * through to DownloadStateStore and reads them back on every getToken call, so the persisted
 * values, not the in-memory fields, decide whether a cached token is still usable.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.net;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.PreferencesUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DownloadStateStore;

public abstract class BaseApiClient {

    protected String appId;
    protected String appSecret;
    protected String apiVersion;
    protected String baseUrl;

    protected TokenStore tokenStore = new TokenStore();

    public BaseApiClient(String appId, String appSecret, String baseUrl, String version) {

        this.appId = appId;
        this.appSecret = appSecret;
        this.baseUrl = baseUrl;
        this.apiVersion = version;
    }

    /**
     * Leaves apiVersion as the empty string when no version is given.
     */
    public BaseApiClient(String appId, String appSecret, String baseUrl) {

        this(appId, appSecret, baseUrl, "");
    }

    public final class TokenStore {

        private String token;
        private long expireTime;

        /**
         * The stored expiry is one minute early, so getToken stops returning the token a minute
         * before its stated lifetime ends; for 7200 seconds the expiry is now plus 7,140,000 ms.
         * Lifetimes whose millisecond count reaches one week are capped at one day minus a minute.
         */
        public void saveToken(String token, int seconds) {
            this.token = token;
            //如果endtime大于一个星期，则将过期时间设置为一天
            if(seconds*1000<604800000){
                this.expireTime = System.currentTimeMillis() + seconds * 1000 - 60 * 1000L; //the endtime is expires_in minus 1 minute
            }else{
                this.expireTime = System.currentTimeMillis() + 86400000L - 60 * 1000L; //the endtime is one day minus 1 minute
            }
            DownloadStateStore.getInstance().setAccessToken(token);
            DownloadStateStore.getInstance().setTokenExpireTime(this.expireTime);
        }

        /**
         * Overwrites the in-memory token and expiry with the persisted ones, then returns null
         * once that expiry has passed, so callers treat null as a request to fetch a new token.
         */
        public String getToken() {
            this.token  = DownloadStateStore.getInstance().getAccessToken();
            this.expireTime  = DownloadStateStore.getInstance().getTokenExpireTime();
            if (this.expireTime < System.currentTimeMillis()) {
                return null;
            } else {
                return this.token;
            }
        }

        public void clearToken() {
            String keyAccessToken = "accessToken";
            PreferencesUtils.remove(BQMM.getInstance().getApplicationContext(),keyAccessToken);
            this.token = null;
        }
    }
}
