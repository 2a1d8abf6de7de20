/*
 * Receives a platform access token with its app id, or the failure.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.net;

public interface PlatformTokenCallback {

    void onSuccess(String token, String appId);

    void onError(Throwable throwable);
}
