package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK's WbShareHandler (com.sina.weibo.sdk.share). As in the real SDK, a share's answer comes
 * back to the sharing activity as a new intent carrying an error code, which doResultIntent reads (0 success,
 * 1 cancel, 2 fail). There is no Weibo client here, so a share answers "fail".
 */
public class WbShareHandler {
    private static final String ERRCODE = "_weibo_resp_errcode";
    private static final String ERRMSG = "_weibo_resp_errstr";
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent answer = new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(ERRCODE, 2)
                .putExtra(ERRMSG, "Weibo not available");
        activity.startActivity(answer);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(ERRCODE)) return;
        switch (intent.getIntExtra(ERRCODE, 2)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
        }
    }
}
