/*
 * Turns one page of list results into calls on a ListStateCallback: on page 1 a null list means
 * empty and a list means loaded, while later pages report only an update. A null list or one
 * shorter than threshold also signals that there is no more data.
 */
package com.brirono.xbs.eng.presenter;

import java.util.List;

public class ListStateDispatcher {
    private int page;
    private List items;
    private int threshold;

    public ListStateDispatcher(int page, int threshold, List items) {
        this.page = page;
        this.items = items;
        this.threshold = threshold;
    }

    /**
     * Example: page 2 with 5 items and threshold 10 calls onUpdated and then onCheckMore(true);
     * page 3 with null items calls only onCheckMore(true).
     */
    public void dispatch(ListStateCallback callback) {
        if (page == 1) {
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

        // An empty but non-null list on page 1 calls onLoaded, then also onCheckMore(true) when
        // threshold is above zero.
        if (items == null || items.size() < threshold) {
            callback.onCheckMore(true);
        }
    }

    public interface ListStateCallback {
        void onEmpty();

        void onLoaded();

        void onUpdated();

        void onCheckMore(boolean noMore);
    }
}
