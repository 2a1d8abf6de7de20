/*
 * Sets the default header and footer that SmartRefreshLayout builds for layouts that have none of
 * their own, with both title texts at size 14. The registration runs in a static initializer, so
 * it takes effect only once this class has been loaded.
 */
package com.brirono.widget.refresh;

import android.content.Context;

import com.brirono.widget.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * Description 刷新头公共样式配置
 */
public class RefreshLayoutConfig {

    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> createHeader(context, layout));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> createFooter(context, layout));
    }

    private static RefreshHeader createHeader(Context context, RefreshLayout layout) {
        // Sets a transparent background and the accent color as foreground on the layout each time
        // a header is created.
        layout.setPrimaryColorsId(android.R.color.transparent, R.color.colorAccent);
        return (RefreshHeader) new ClassicsHeader(context).setTextSizeTitle(14);
    }

    private static RefreshFooter createFooter(Context context, RefreshLayout layout) {
        return new ClassicsFooter(context).setTextSizeTitle(14);
    }

}
