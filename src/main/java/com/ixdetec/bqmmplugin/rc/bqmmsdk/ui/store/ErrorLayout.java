package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.FailedLoadLayout;

import java.util.Map;

/**
 * "Could not load" with a retry button: the view of FailedLoadLayout, with its parts at hand.
 */
public class ErrorLayout extends LinearLayout {

    /** The picture above the text. */
    public final View container;
    public final TextView errorText;
    public final Button retryButton;

    @SuppressWarnings("unchecked")
    public ErrorLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        View view = FailedLoadLayout.createFailedLoadView(context);
        Map<String, Integer> ids = (Map<String, Integer>) view.getTag();
        container = view.findViewById(ids.get("failedimage"));
        errorText = (TextView) view.findViewById(ids.get("failedtext"));
        retryButton = (Button) view.findViewById(ids.get("failedbutton"));
        addView(view);
    }
}
