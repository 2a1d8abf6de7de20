package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.IBqmmSendMessageListener;

import java.util.List;

/**
 * Sends what the BQMMEditView holds: the text is split into strings and emojis and handed to the host's
 * send listener (onSendMixedMessage, with whether it holds emojis); then the input is cleared unless the
 * host clears it itself.
 */
public class BQMMSendButton extends Button {

    public BQMMSendButton(Context context) {
        super(context);
    }

    public BQMMSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        send();
        return super.performClick();
    }

    private void send() {
        BQMMEditView editView = BQMM.getInstance().getEditView();
        IBqmmSendMessageListener listener = BQMM.getInstance().getBqmmSendMsgListener();
        if (editView == null || listener == null || editView.getText().toString().isEmpty()) {
            return;
        }
        List<Object> message = BQMM.getInstance().parseMsg(editView.getText().toString());
        listener.onSendMixedMessage(message, BQMMMessageHelper.isMixedMessage(message));
        if (!BQMM.isManualClearBQMMEditView()) {
            BQMM.getInstance().clearBQMMEditView();
        }
    }
}
