/*
 * Receives the access token string or the failure from refreshToken.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.net;

public interface TokenCallback {

    void onSuccess(String token);

    void onError(Throwable throwable);
}
