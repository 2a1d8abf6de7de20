package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store;

import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.ui.KJActivity;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.ViewFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;

/**
 * The service declaration of the stickers, opened from a package's detail.
 */
public class ServiceDeclaration extends KJActivity {

    @Override
    public void setRootView() {
        LinearLayout root = ViewFactory.createTitledPage(this, ResourceStrings.Text.declarationText);
        ScrollView scrollView = new ScrollView(this);
        TextView content = new TextView(this);
        int padding = DensityUtils.dip2px(20);
        content.setPadding(padding, padding, padding, padding);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        content.setTextColor(0xff303030);
        content.setText(ResourceStrings.Text.declarationContent);
        scrollView.addView(content);
        root.addView(scrollView);
        setContentView(root);
    }
}
