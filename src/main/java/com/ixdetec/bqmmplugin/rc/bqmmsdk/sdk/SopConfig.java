/*
 * Holds process-wide sticker-service settings in static fields: user and client identity,
 * platform, locale, app credentials, channel, region, device model, and one shared API client.
 * Both init methods build that client from the "bqmm_api_base_url" resource, falling back to the
 * default URL, and replace any client built before. The other setters only store values, except
 * setPlatform and setLanguage.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.ResourceLookup;
import com.ixdetec.bqmmplugin.rc.sop.api.net.AppApiClient;

public class SopConfig {
    private static String userId;
    private static String clientId;
    private static String platform;
    private static String userToken;
    private static String language;
    private static String region;
    private static String appKey;
    private static String appSecret;
    private static String channel;
    private static String deviceModel;

    /**
     * Passed as the fallback to ResourceLookup.getString in both init methods.
     */
    private static String defaultBaseUrl = "https://sop.sticker-api.example/api";
    /**
     * Null until initApi or initApiWithDefaultKey runs; each later call replaces it.
     */
    private static AppApiClient api;

    public static AppApiClient getApi() {
        return api;
    }

    public static void initApi(String key, String appSecret) {
        // The client is built before the key and secret are stored, so getAppKey still returns the
        // previous key during construction.
        api = new AppApiClient(ResourceLookup.getString("bqmm_api_base_url", defaultBaseUrl), key, appSecret);
        setAppKey(key);
        setAppSecret(appSecret);
    }

    public static void initApiWithDefaultKey(String defaultKey, String deviceModel) {
        // Uses whatever appKey holds when called, from an earlier initApi or setAppKey, with an
        // empty secret; defaultKey is stored as region, not as the key.
        api = new AppApiClient(ResourceLookup.getString("bqmm_api_base_url", defaultBaseUrl), appKey, "");
        setRegion(defaultKey);
        setDeviceModel(deviceModel);
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        SopConfig.userId = userId;
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String clientId) {
        SopConfig.clientId = clientId;
    }

    public static String getPlatform() {
        return platform;
    }

    public static void setPlatform(String platform) {
        // Prefixes the argument, so setPlatform("10") stores "Android10".
        SopConfig.platform = "Android" + platform;
    }

    public static String getUserToken() {
        return userToken;
    }

    public static void setUserToken(String userToken) {
        SopConfig.userToken = userToken;
    }

    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String language) {
        SopConfig.language = language;
        // Replaces the shared ResourceStrings.instance on every call, even when the language is
        // unchanged.
        com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings.instance = com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings.create();
    }

    public static String getRegion() {
        // Returns the channel field, which only setChannel writes.
        return channel;
    }

    public static void setChannel(String channel) {
        SopConfig.channel = channel;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static void setDeviceModel(String deviceModel) {
        SopConfig.deviceModel = deviceModel;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        SopConfig.appKey = appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static void setAppSecret(String appSecret) {
        SopConfig.appSecret = appSecret;
    }

    public static String getChannel() {
        // Returns the region field, written by setRegion or initApiWithDefaultKey.
        return region;
    }

    public static void setRegion(String region) {
        SopConfig.region = region;
    }
}
