/*
 * Reports how an operation ended: success, or failure with an error message.
 */
package com.brirono.xbs.eng.callback;

public interface ResultCallback {
    void onSuccess();
    void onFailure(String error);
}
