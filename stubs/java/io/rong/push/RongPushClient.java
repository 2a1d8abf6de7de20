// Stand-in for RongCloud's io.rong.push.RongPushClient, which registers the Huawei and Xiaomi push channels.
// There are no push services here: registering succeeds and nothing is pushed (messages arrive through
// io.rong.imlib.RongIMClient.feedIncomingMessage).
package io.rong.push;

import android.content.Context;

public class RongPushClient {
    public static void registerHWPush(Context context) {
    }

    public static void registerMiPush(Context context, String appId, String appKey) {
    }
}
