package com.brirono.xbs.eng.presenter;

import java.util.List;

public class ListStateDispatcher {
    private int state;
    private List items;
    private int threshold;

    public ListStateDispatcher(int state, int threshold, List items) {
        this.state = state;
        this.items = items;
        this.threshold = threshold;
    }

    public void dispatch(ListStateCallback callback) {
        if (state == 1) {
            if (items == null) {
                callback.onEmpty();
            } else {
                callback.onLoaded();
            }
        } else {
            if (items != null) {
                callback.onUpdated();
            }
        }

        if (items == null || items.size() < threshold) {
            callback.onCheckMore(true);
        }
    }

    public interface ListStateCallback {
        void onEmpty();

        void onLoaded();

        void onUpdated();

        void onCheckMore(boolean hasMore);
    }
}
