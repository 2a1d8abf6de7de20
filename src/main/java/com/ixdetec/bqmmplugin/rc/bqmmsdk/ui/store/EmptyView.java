package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.ViewFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;

import java.util.Map;

/**
 * Covers a list until its data arrive: a loading spinner (type LOADING), or a picture with the network
 * error (type NETWORK_ERROR).
 */
public class EmptyView extends FrameLayout {

    public static final int NETWORK_ERROR = 1, LOADING = 2;

    private final View image, progress;
    private final TextView text;

    @SuppressWarnings("unchecked")
    public EmptyView(Context context) {
        super(context);
        View view = ViewFactory.createErrorLayout(context);
        Map<String, Integer> ids = (Map<String, Integer>) view.getTag();
        image = view.findViewById(ids.get("errorLayoutImageView"));
        progress = view.findViewById(ids.get("errorLayoutProgress"));
        text = (TextView) view.findViewById(ids.get("errorLayoutTextView"));
        addView(view);
        setErrorType(LOADING);
    }

    public void setErrorType(int type) {
        setVisibility(View.VISIBLE);
        image.setVisibility(type == LOADING ? View.GONE : View.VISIBLE);
        progress.setVisibility(type == LOADING ? View.VISIBLE : View.GONE);
        text.setText(type == LOADING ? "" : ResourceStrings.Texts.STR_NETWORKERRORTEXT);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
