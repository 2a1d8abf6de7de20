package com.brirono.common.https;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirono.common.AppManager;
import com.brirono.common.view.XBSProgressDialog;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Hands a request's outcome to its HttpListener: a 2xx answer to onSucceed, any other answer to onFailed with the
 * server's returnCode and returnMsg, a call that failed or could not be read to onFailed(its HTTP status or "-1",
 * the error). With an activity it can show a progress dialog (cancelling it cancels the request), toast msg on
 * success, toast the server's returnMsg of a refusal that the listener leaves to the default onFailed, and a 401 asks
 * to log in again.
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {
    private final Activity activity;
    private final Request<T> request;
    private final HttpListener<T> listener;
    private final String msg;
    private final boolean isShowProgress;
    private XBSProgressDialog progressDialog;

    public HttpResponseListener(Activity activity, Request<T> request, HttpListener<T> listener) {
        this(activity, request, listener, null, false);
    }

    public HttpResponseListener(Activity activity, Request<T> request, HttpListener<T> listener, String msg,
                                boolean isShowProgress) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
        this.msg = msg;
        this.isShowProgress = isShowProgress;
    }

    @Override
    public void onStart(int what) {
        if (isShowProgress && activity != null && !activity.isFinishing()) {
            progressDialog = new XBSProgressDialog(activity);
            progressDialog.setOnCancelListener(dialog -> request.cancel());
            progressDialog.show();
        }
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        int code = response.responseCode();
        T result = response.get();
        if (code >= 200 && code < 300) {
            if (activity != null && !TextUtils.isEmpty(msg)) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
            listener.onSucceed(result);
            return;
        }
        BaseResp<?> resp = result instanceof BaseResp ? (BaseResp<?>) result : null;
        if (code == 401) {
            HttpsContext.isLogin = false;
            if (activity != null) AppManager.getInstance().showLoginDialog(true);
        }
        String returnCode = resp != null && resp.returnCode != null ? resp.returnCode : String.valueOf(code);
        listener.onFailed(returnCode, resp != null ? resp.returnMsg : null);
        if (activity != null && resp != null && !TextUtils.isEmpty(resp.returnMsg) && !handlesFailure()) {
            Toast.makeText(activity, resp.returnMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Whether the screen's listener handles a failure itself (overrides onFailed). */
    private boolean handlesFailure() {
        try {
            return listener.getClass().getMethod("onFailed", String.class, String.class).getDeclaringClass() != HttpListener.class;
        } catch (NoSuchMethodException e) {
            return true;
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        Exception e = response.getException();
        String code = response.responseCode() > 0 ? String.valueOf(response.responseCode()) : "-1";
        listener.onFailed(code, e.getMessage() != null ? e.getMessage() : e.toString());
    }

    @Override
    public void onFinish(int what) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
