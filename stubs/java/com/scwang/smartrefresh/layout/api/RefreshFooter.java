package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** Stand-in for SmartRefreshLayout 1.x's RefreshFooter (com.scwang.smartrefresh.layout.api): shown while loading more. */
public interface RefreshFooter {
    View getView();

    /** Says whether all data is loaded; answers whether the footer shows it. */
    boolean setNoMoreData(boolean noMoreData);
}
