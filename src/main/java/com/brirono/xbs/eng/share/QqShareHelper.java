/*
 * Builds a Bundle of Tencent SDK share parameters for a web link and passes it to shareToQQ
 * together with the caller's listener. The Bundle holds request type 1, title, summary, target URL
 * and image URL. The two methods build the same Bundle, except that the second one adds a cflag
 * entry.
 */
package com.brirono.xbs.eng.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QqShareHelper {
    public static void shareToQq(Tencent mTencent, Context context,
                                 String targetUrl, String title, String summary, int thumbResId, String url,
                                 IUiListener qqShareListener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", url);
        // context must really be an Activity, because it is cast here and any other Context throws
        // ClassCastException.
        mTencent.shareToQQ((Activity) context, params,
                qqShareListener);
    }

    public static void shareToQzone(Tencent mTencent, Context context,
                                    String targetUrl, String title, String summary, int thumbResId, String url,
                                    IUiListener qqShareListener) {
        Bundle params2 = new Bundle();
        params2.putInt("req_type", 1);
        params2.putString("title", title);
        params2.putString("summary", summary);
        params2.putString("targetUrl", targetUrl);
        params2.putString("imageUrl", url);
        // This is the only entry that differs from shareToQq, and the request still goes through
        // the same shareToQQ call.
        params2.putInt("cflag", 0x01);

        mTencent.shareToQQ((Activity) context, params2,
                qqShareListener);
    }
}
