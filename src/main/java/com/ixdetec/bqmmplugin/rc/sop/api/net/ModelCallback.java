/*
 * Receives the parsed response or the failure of a signed API request.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.net;

import com.ixdetec.bqmmplugin.rc.sop.api.models.BaseResponse;

public interface ModelCallback {

    void onSuccess(BaseResponse response);

    void onError(Throwable e);
}
