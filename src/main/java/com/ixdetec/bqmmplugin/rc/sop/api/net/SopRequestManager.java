/*
 * Builds, signs and sends calls to the SOP API after first obtaining an access token by one of two
 * routes. When SopConfig has no channel, refreshToken gets a token with the app id and secret;
 * otherwise requestPlatformToken gets one for the channel, registering the platform first if the
 * server answers CODE_40002. The token is cached in the TokenStore, merged with device and user
 * fields into the request parameters, and covered by a signature from sign. A CODE_30001 answer
 * clears the token and repeats the whole call, and results reach the ModelCallback through
 * HttpWorker on the main thread.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.net;

import android.text.TextUtils;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.SopConfig;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DownloadStateStore;
import com.ixdetec.bqmmplugin.rc.sop.api.models.BaseResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ResultCodes;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.AccessToken;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.ThirdPartyAccessToken;
import com.ixdetec.bqmmplugin.rc.sop.api.net.rest.json.JsonBodyBuilder;
import com.ixdetec.bqmmplugin.rc.sop.api.net.rest.json.ResponseParser;
import com.ixdetec.bqmmplugin.rc.sop.exception.SopException;
import com.ixdetec.bqmmplugin.rc.sop.util.HashUtils;
import com.ixdetec.bqmmplugin.rc.sop.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SopRequestManager {

    /**
     * Caches the access token between calls; both token methods read it first and write it after a
     * successful fetch, and a CODE_30001 answer clears it.
     */
    private BaseApiClient.TokenStore tokenStore;
    private String appId;
    private String appSecret;
    private String baseUrl;
    private String apiVersion;

    /**
     * Shared worker whose callbacks run on the main thread.
     */
    private HttpWorker httpWorker;

    public SopRequestManager() {

        httpWorker = HttpWorker.getInstance();
        initConfig();
    }

    /**
     * Copies credentials, base URL, API version and token store from SopConfig once; later changes
     * to SopConfig reach this instance only through the setters.
     */
    private void initConfig() {

        this.setAppId(SopConfig.getAppKey());
        this.setAppSecret(SopConfig.getAppSecret());
        this.setBaseUrl(SopConfig.getApi().getBaseUrl());
        this.setApiVersion(SopConfig.getApi().getApiVersion());
        this.setTokenStore(SopConfig.getApi().getTokenStore());
    }

    public String getBaseUrl() {

        return baseUrl;
    }

    public String getApiVersion() {

        return apiVersion;
    }

    public void setAppId(String appId) {

        this.appId = appId;
    }

    public void setBaseUrl(String baseUrl) {

        this.baseUrl = baseUrl;
    }

    public void setApiVersion(String apiVersion) {

        this.apiVersion = apiVersion;
    }

    /**
     * Supplies the value sent as the region parameter, read from SopConfig.getUserToken on every
     * call rather than stored.
     */
    public String getRegion() {
        return SopConfig.getUserToken();
    }

    public void setAppSecret(String appSecret) {

        this.appSecret = appSecret;
    }

    public void setTokenStore(BaseApiClient.TokenStore tokenStore) {

        this.tokenStore = tokenStore;
    }

    /**
     * Hashes base URL, API version, method path and the joined parameters as one string and
     * upper-cases the result. Every parameter must already be in the map and signature must not
     * be, since each key present becomes part of the hashed input; callers add signature only
     * after this returns. For base URL B, version v1 and method /m, the input begins Bv1/m.
     */
    protected String sign(String method, Map<String, String> params) {

        String paramsString = StringUtils2.joinParams(params, true);
        String signature = HashUtils.hash(this.getBaseUrl() + "" + this.getApiVersion() +
                method + paramsString).toUpperCase();

        return signature;
    }

    /**
     * Calls back synchronously on the caller's thread when the cached token is still valid;
     * otherwise fetches a new one with the app id and secret and calls back later on the main
     * thread. Every rejected response is reported as a SopException with an empty message.
     */
    public void refreshToken(final TokenCallback callback) {

        String token = this.tokenStore.getToken();
        if (token != null) {
            callback.onSuccess(token);
            return;
        }

        // Catches failures from starting the request, such as the worker rejecting the task when
        // its queue is full, and reports them to the callback.
        try {

            // With base URL B and version v1 this is B/v1/token.
            String url = this.getBaseUrl() + "/" + this.getApiVersion() + "/token";
            Map<String, String> params = new HashMap<String, String>();
            params.put("grant_type", "refresh");
            params.put("appid", this.appId);
            params.put("secret", this.appSecret);

            httpWorker.executeGet(url, params, new HttpWorker.HttpCallback() {
                @Override
                public void onSuccess(String response) {

                    // An empty body is treated as a failure before any parsing.
                    if (StringUtils2.isNullOrEmpty(response)) {

                        SopException exception = new SopException("");
                        callback.onError(exception);
                        return;
                    }

                    try {

                        BaseResponse baseResponse = ResponseParser.parse(response);

                        if (baseResponse == null || baseResponse.getCode() == null) {

                            SopException exception = new SopException("");
                            callback.onError(exception);
                            return;
                        }


                        String accessToken = "";
                        // Only a zero result code carries a token; any other code ends in onError.
                        if (baseResponse.getCode() == ResultCodes.CODE_ZERO) {

                            // The body is JSON whose data object holds access_token and
                            // expires_in; a null or missing data object yields null here.
                            AccessToken token = parseAccessToken(baseResponse.getBody());
                            if ((token == null) || (token.getAccessToken().isEmpty()) || (token.getExpiresIn() == null)) {

                                SopException exception = new SopException("");
                                callback.onError(exception);
                                return;
                            }
                            else {
                                // Saving also persists the token and its expiry through
                                // DownloadStateStore, so later getToken calls return it until a
                                // minute before it lapses.
                                tokenStore.saveToken(token.getAccessToken(), token.getExpiresIn());
                                accessToken = token.getAccessToken();
                            }
                        }
                        else {
                            callback.onError(new SopException(""));
                            return;
                        }
                        callback.onSuccess(accessToken);
                    }
                    catch (JSONException e) {
                        // Raised by ResponseParser or parseAccessToken when the text is not valid
                        // JSON or lacks a required key.
                        callback.onError(e);
                    }
                }

                @Override
                public void onError(Throwable throwable) {

                    callback.onError(throwable);
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }

    /**
     * Gets a token for a channel or platform id, returning the cached one without a request when
     * it is still valid and the appId field is non-empty. A fresh token's app id is saved to
     * DownloadStateStore and returned with it. A CODE_40002 answer first registers the platform
     * through /platform/auth and then runs this method again.
     */
    public void requestPlatformToken(final String app_id, final String appName, final PlatformTokenCallback callback) {

        String cachedToken = this.tokenStore.getToken();
        if (!TextUtils.isEmpty(cachedToken) && !TextUtils.isEmpty(appId)) {
            // The cached route takes the app id last saved by a successful platform request and
            // also stores it in the appId field, which refreshToken later sends as appid.
            appId = DownloadStateStore.getInstance().getAppId();
            callback.onSuccess(cachedToken, appId);
            return;
        }

        try {

            final String url = this.getBaseUrl() + "/" + this.getApiVersion() + "/token/platform";
            Map<String, String> params = new HashMap<String, String>();
            params.put("platform_id", app_id);
            params.put("n_key", appName);

            httpWorker.executeGet(url, params, new HttpWorker.HttpCallback() {
                @Override
                public void onSuccess(String response) {

                    if (StringUtils2.isNullOrEmpty(response)) {

                        SopException baseResponse = new SopException("");
                        callback.onError(baseResponse);
                        return;
                    }
                    try {

                        BaseResponse baseResponse = ResponseParser.parse(response);

                        if (baseResponse == null || baseResponse.getCode() == null) {

                            callback.onError(new SopException(""));
                            return;
                        }

                        String token = null;
                        // These locals shadow the appId field; the field is not changed on this
                        // path.
                        String appId = null;

                        if (baseResponse.getCode() == ResultCodes.CODE_ZERO) {

                            ThirdPartyAccessToken thirdPartyAccessToken = parseThirdPartyToken(baseResponse.getBody());

                            if ((thirdPartyAccessToken == null) || (thirdPartyAccessToken.getAccessToken().isEmpty()) || (thirdPartyAccessToken.getExpiresIn() == null)) {

                                SopException exception = new SopException("");
                                callback.onError(exception);
                                return;
                            }
                            else {

                                // The platform app id read from the response is what getWithParams
                                // and post send as app_id on this route, in place of the
                                // configured app key.
                                tokenStore.saveToken(thirdPartyAccessToken.getAccessToken(), thirdPartyAccessToken.getExpiresIn());
                                token = thirdPartyAccessToken.getAccessToken();
                                appId = thirdPartyAccessToken.getAppId();
                                DownloadStateStore.getInstance().setAppId(appId);
                            }
                        }
                        else if (baseResponse.getCode().equals(ResultCodes.CODE_40002)) {

                            // Registration request, sent with an empty email and the current time
                            // in milliseconds as timestamp.
                            String url_platform_auth = getBaseUrl() + "/" + getApiVersion() + "/platform/auth";
                            Map<String, String> rqxData2 = new HashMap<String, String>();
                            rqxData2.put("timestamp", System.currentTimeMillis() + "");
                            rqxData2.put("platform_id", app_id);
                            rqxData2.put("app_name", appName);
                            rqxData2.put("n_key", appName);
                            rqxData2.put("email", "");
                            // The signature is computed before its key is added, so it covers only
                            // the five fields above.
                            rqxData2.put("signature", sign("/platform/auth", rqxData2));

                            // after registering the platform, request the token again
                            httpWorker.executeGet(url_platform_auth, rqxData2, new HttpWorker.HttpCallback() {
                                @Override
                                public void onSuccess(String response) {

                                    // The auth reply is not inspected; any delivered response
                                    // starts a new token request with the same arguments and
                                    // callback.
                                    requestPlatformToken(app_id, appName, callback);
                                }

                                @Override
                                public void onError(Throwable throwable) {

                                    callback.onError(throwable);
                                }
                            });
                            // Returns without calling back here; the callback fires from the
                            // repeated token request instead.
                            return;
                        }
                        else {
                            callback.onError(new SopException(""));
                            return;
                        }
                        // Reached only on the zero-code branch, after the token has been stored.
                        callback.onSuccess(token, appId);
                    }
                    catch (JSONException e) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onError(Throwable throwable) {

                    callback.onError(throwable);
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }

    /**
     * Sends a POST whose query string holds the request parameters and whose body is the given
     * string, after attaching a token from the route chosen by SopConfig's channel. The caller's
     * params map is filled in place with the common fields, the token and the signature once the
     * token arrives, so it must be mutable.
     */
    protected void getWithParams(final String method, final String body, final Map<String, String> params, final ModelCallback callback) {

        String channel = SopConfig.getChannel();//获取渠道信息
        // An empty channel selects app-secret tokens through refreshToken; any other value selects
        // platform tokens for that channel, with the device model as the name.
        if (TextUtils.isEmpty(channel)) {
            this.refreshToken(new TokenCallback() {
                @Override
                public void onSuccess(String accessToken) {
                    final Map<String, String> rqxData = new HashMap<>();

                    // This timestamp is replaced by a newer one before signing.
                    params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                    params.put("device_no", SopConfig.getClientId());
                    params.put("os", SopConfig.getPlatform());
                    params.put("app_id", SopConfig.getAppKey());
                    params.put("sdk_version", "1.7.5");
                    if (!StringUtils2.isNullOrEmpty(SopConfig.getRegion())) {
                        params.put("provider", SopConfig.getRegion());
                    }
                    if (!StringUtils2.isNullOrEmpty(SopConfig.getUserId())) {
                        params.put("app_uid", SopConfig.getUserId());
                    }
                    // The copy is taken after the common fields but before access_token, region
                    // and signature, so a retry re-signs without the old signature in its input.
                    rqxData.putAll(params);
                    params.put("access_token", accessToken);
                    params.put("timestamp", System.currentTimeMillis() + "");
                    params.put("region", getRegion());
                    params.put("signature", sign(method, params));

                    try {
                        // With base URL B, version v1 and method /m, the request goes to
                        // B/v1/m?query, where the query carries every parameter including the
                        // signature.
                        String url = SopRequestManager.this.getBaseUrl() + "/" + SopRequestManager.this.getApiVersion() + method;
                        httpWorker.executePost(url + "?" + HttpUtil.buildQuery(params), body, new HttpWorker.HttpCallback() {
                            @Override
                            public void onSuccess(String response) {

                                try {

                                    BaseResponse baseResponse = ResponseParser.parse(response);

                                    // A body that parses to nothing, or to no code, is reported as
                                    // an error rather than a success.
                                    if (baseResponse == null || baseResponse.getCode() == null) {

                                        callback.onError(new Exception("response is empty"));
                                        return;
                                    }

                                    // CODE_30001 clears the cached token and runs the whole call
                                    // again with the saved copy, so the retry goes back through
                                    // refreshToken and gets a fresh signature.
                                    if (baseResponse.getCode().intValue() == ResultCodes.CODE_30001.intValue()) {

                                        tokenStore.clearToken();
                                        getWithParams(method, body, rqxData, callback);
                                    }
                                    else {
                                        callback.onSuccess(baseResponse);
                                    }
                                }
                                catch (JSONException e) {
                                    callback.onError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {

                                callback.onError(throwable);
                            }
                        });
                    }
                    catch (Exception e) {
                        // Errors while building the URL or queueing the task are passed to the
                        // callback.
                        e.printStackTrace();
                        callback.onError(e);
                    }

                }

                @Override
                public void onError(Throwable throwable) {
                    callback.onError(throwable);
                }
            });
        } else {
            // The channel is passed as the platform id and the device model as the app name.
            this.requestPlatformToken(SopConfig.getChannel(), SopConfig.getDeviceModel(), new PlatformTokenCallback() {
                @Override
                public void onSuccess(final String accessToken, String appId) {
                    final Map<String, String> rqxData = new HashMap<>();
                    // The copy is taken before any field is added, so a retry starts from the
                    // caller's original parameters.
                    rqxData.putAll(params);

                    params.put("device_no", SopConfig.getClientId());
                    params.put("os", SopConfig.getPlatform());
                    params.put("sdk_version", "1.7.5");
                    if (!StringUtils2.isNullOrEmpty(SopConfig.getRegion())) {
                        params.put("provider", SopConfig.getRegion());
                    }
                    if (!StringUtils2.isNullOrEmpty(SopConfig.getUserId())) {
                        params.put("app_uid", SopConfig.getUserId());
                    }
                    params.put("access_token", accessToken);
                    // On this route app_id is the platform app id from the token response, not the
                    // configured app key.
                    params.put("app_id", appId);
                    params.put("timestamp", "" + System.currentTimeMillis());
                    params.put("region", SopRequestManager.this.getRegion());
                    params.put("signature", sign(method, params));
                    try {
                        String url = SopRequestManager.this.getBaseUrl() + "/" + SopRequestManager.this.getApiVersion() + method;
                        httpWorker.executePost(url + "?" + HttpUtil.buildQuery(params), body, new HttpWorker.HttpCallback() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    BaseResponse baseResponse = ResponseParser.parse(response);

                                    // Same outcome rules as the other route: no code is an error,
                                    // CODE_30001 clears the token and retries, and anything else
                                    // is a success.
                                    if(baseResponse != null && baseResponse.getCode() != null) {
                                        if(baseResponse.getCode().intValue() == ResultCodes.CODE_30001.intValue()) {
                                            tokenStore.clearToken();
                                            getWithParams(method, body, rqxData, callback);
                                        } else {
                                            callback.onSuccess(baseResponse);
                                        }
                                    } else {
                                        callback.onError(new Exception("response is empty"));
                                    }
                                } catch (JSONException e) {
                                    callback.onError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                callback.onError(throwable);
                            }
                        });
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    callback.onError(throwable);
                }
            });
        }
    }

    /**
     * Despite its name, sends a GET: every parameter, including the token and the signature, goes
     * in the query string and there is no body. The token routes, the in-place filling of data and
     * the CODE_30001 retry follow the same rules as getWithParams.
     */
    protected void post(final String method, final Map<String, String> data, final ModelCallback callback) {

        String channel = SopConfig.getChannel();//获取渠道信息
        if (TextUtils.isEmpty(channel)) {
            this.refreshToken(new TokenCallback() {
                @Override
                public void onSuccess(String accessToken) {
                    final Map<String, String> rqxData = new HashMap<>();
                    // Copied before any field is added, so a retry resends only the caller's own
                    // parameters.
                    rqxData.putAll(data);

                    data.put("timestamp", System.currentTimeMillis() + "");
                    data.put("device_no", SopConfig.getClientId());
                    data.put("os", SopConfig.getPlatform());
                    data.put("app_id", SopConfig.getAppKey());
                    data.put("sdk_version", "1.7.5");
                    if (!StringUtils2.isNullOrEmpty(SopConfig.getRegion())) {
                        data.put("provider", SopConfig.getRegion());
                    }
                    if (!StringUtils2.isNullOrEmpty(SopConfig.getUserId())) {
                        data.put("app_uid", SopConfig.getUserId());
                    }
                    data.put("access_token", accessToken);
                    // Replaces the timestamp set above; this later value is the one signed.
                    data.put("timestamp", System.currentTimeMillis() + "");
                    data.put("region", getRegion());
                    data.put("signature", sign(method, data));

                    try {
                        String url = SopRequestManager.this.getBaseUrl() + "/" + SopRequestManager.this.getApiVersion() + method;
                        httpWorker.executeGet(url, data, new HttpWorker.HttpCallback() {
                            @Override
                            public void onSuccess(String response) {

                                try {

                                    BaseResponse baseResponse = ResponseParser.parse(response);

                                    if (baseResponse == null || baseResponse.getCode() == null) {

                                        callback.onError(new Exception("response is empty"));
                                        return;
                                    }

                                    if (baseResponse.getCode().intValue() == ResultCodes.CODE_30001.intValue()) {

                                        tokenStore.clearToken();
                                        // Retries through post, so the call again passes through
                                        // the token step with the untouched copy.
                                        post(method, rqxData, callback);
                                    }
                                    else {
                                        callback.onSuccess(baseResponse);
                                    }
                                }
                                catch (JSONException e) {
                                    callback.onError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {

                                callback.onError(throwable);
                            }
                        });
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e);
                    }

                }

                @Override
                public void onError(Throwable throwable) {
                    callback.onError(throwable);
                }
            });
        } else {
            this.requestPlatformToken(SopConfig.getChannel(), SopConfig.getDeviceModel(), new PlatformTokenCallback() {
                @Override
                public void onSuccess(final String accessToken, final String appId) {
                    final Map<String, String> rqxData = new HashMap<>();
                    rqxData.putAll(data);

                    data.put("device_no", SopConfig.getClientId());
                    data.put("os", SopConfig.getPlatform());
                    data.put("sdk_version", "1.7.5");
                    if (!StringUtils2.isNullOrEmpty(SopConfig.getRegion())) {
                        data.put("provider", SopConfig.getRegion());
                    }
                    if (!StringUtils2.isNullOrEmpty(SopConfig.getUserId())) {
                        data.put("app_uid", SopConfig.getUserId());
                    }
                    data.put("access_token", accessToken);
                    data.put("app_id", appId);
                    data.put("timestamp", "" + System.currentTimeMillis());
                    data.put("region", SopRequestManager.this.getRegion());
                    data.put("signature", sign(method, data));
                    final String url = SopRequestManager.this.getBaseUrl() + "/" + SopRequestManager.this.getApiVersion() + method;
                    httpWorker.executeGet(url, data, new HttpWorker.HttpCallback() {
                        @Override
                        public void onSuccess(String response) {

                            try {

                                BaseResponse baseResponse = ResponseParser.parse(response);

                                if (baseResponse == null || baseResponse.getCode() == null) {

                                    callback.onError(new Exception("response is empty"));
                                    return;
                                }

                                if (baseResponse.getCode().intValue() == ResultCodes.CODE_30001.intValue()) {

                                    tokenStore.clearToken();
                                    post(method, rqxData, callback);
                                }
                                else {
                                    callback.onSuccess(baseResponse);
                                }
                            }
                            catch (JSONException e) {
                                callback.onError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                            callback.onError(throwable);
                        }
                    });
                }

                @Override
                public void onError(Throwable throwable) {
                    callback.onError(throwable);
                }
            });
        }
    }

    /**
     * Sends the model as a JSON body with no extra parameters; an exception here is only printed
     * and the callback is not told.
     */
    protected void postObject(final String method, Object model, final ModelCallback callback) {

        try {

            postObjectWithParams(method, model, new HashMap<String, String>(), callback);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the model with JsonBodyBuilder and sends it as the POST body through
     * getWithParams, with data as the query parameters. If serializing or starting the call
     * throws, the stack trace is printed and the callback is never called.
     */
    protected void postObjectWithParams(final String method, final Object model, final Map<String, String> data, final ModelCallback callback) {
        try {

            String modelString = JsonBodyBuilder.buildBody(model);
            getWithParams(method, modelString, data, callback);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Sends a GET through post with a fresh mutable map, since post writes the common fields into
     * the map it receives.
     */
    protected void get(final String method, final ModelCallback callback) {

        post(method, new HashMap<String, String>(), callback);
    }

    /**
     * Reads access_token as a string and expires_in as an int from the data object of the JSON
     * text. A missing or JSON-null data gives null; a missing key inside it throws JSONException,
     * which the calling callback reports as an error.
     */
    private AccessToken parseAccessToken(String data) throws JSONException {

        JSONObject jsonData = new JSONObject(data);
        if (jsonData.isNull("data")) {
            return null;
        }
        else {
            jsonData = jsonData.getJSONObject("data");
            AccessToken accessToken = new AccessToken();
            accessToken.setAccessToken(jsonData.getString("access_token"));
            accessToken.setExpiresIn(jsonData.getInt("expires_in"));
            return accessToken;
        }
    }

    /**
     * Works like parseAccessToken but also reads app_id and app_secret, and all four keys are
     * required inside data.
     */
    private ThirdPartyAccessToken parseThirdPartyToken(String data) throws JSONException {

        JSONObject jsonData = new JSONObject(data);
        if (jsonData.isNull("data")) {
            return null;
        }
        else {
            jsonData = jsonData.getJSONObject("data");
            ThirdPartyAccessToken accessToken = new ThirdPartyAccessToken();
            accessToken.setAccessToken(jsonData.getString("access_token"));
            accessToken.setExpiresIn(jsonData.getInt("expires_in"));
            accessToken.setAppId(jsonData.getString("app_id"));
            accessToken.setAppSecret(jsonData.getString("app_secret"));
            return accessToken;
        }
    }
}
