/*
 * Callback shape carrying a typed ApiResponse on success or a throwable on failure.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.net;

import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;

public interface ModelResultCallback<T> {

    void onSuccess(ApiResponse<T> response);

    void onError(Throwable throwable);
}
