package com.brirono.widget.refresh;

import android.content.Context;

import com.brirono.widget.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;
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

    private static g createHeader(Context context, j layout) {
        layout.c(android.R.color.transparent, R.color.colorAccent);
        return (g) new ClassicsHeader(context).a(14);
    }

    private static f createFooter(Context context, j layout) {
        return new ClassicsFooter(context).a(14);
    }

}
