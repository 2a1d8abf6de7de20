package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorRes;

/** Stand-in for SmartRefreshLayout 1.x's RefreshLayout (com.scwang.smartrefresh.layout.api), as its listeners see it. */
public interface RefreshLayout {

    /** Ends the refresh after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the load-more after the given delay in milliseconds. */
    RefreshLayout finishLoadMore(int delayed);

    /** Colours of header and footer: background, then text. */
    RefreshLayout setPrimaryColorsId(@ColorRes int... colorIds);
}
