/*
 * Handles broadcasts whose action is "MsgChange" and passes their MSG_COUNT extra to a
 * SelectionListener's onIndexChanged. The count is 0 when the extra is absent.
 */
package com.brirono.xbs.eng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirono.xbs.eng.callback.SelectionListener;

public class MsgChangeReceiver extends BroadcastReceiver {
    private SelectionListener msgCounter;

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("MsgChange".equals(intent.getAction())) {
            int msgCount = intent.getIntExtra("MSG_COUNT", 0);
            // The count is not passed on while no listener is held.
            if (msgCounter != null) {
                msgCounter.onIndexChanged(msgCount);
            }
        }
    }

}
