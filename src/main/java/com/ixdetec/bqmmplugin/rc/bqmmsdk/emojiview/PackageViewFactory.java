package com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the row of a package in the sort list; its tag maps view names to ids.
 */
public class PackageViewFactory {

    public static ViewGroup createSortItem(Context context) {
        Map<String, Integer> ids = new HashMap<>();
        RelativeLayout root = new RelativeLayout(context);
        root.setBackgroundColor(0xffffffff);
        root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(60)));
        int margin = DensityUtils.dip2px(14);

        ImageView cover = new ImageView(context);
        cover.setId(0x24000001);
        ids.put("sortItemImageView", cover.getId());
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(45), DensityUtils.dip2px(45));
        coverParams.addRule(RelativeLayout.CENTER_VERTICAL);
        coverParams.setMargins(margin, 0, margin, 0);
        root.addView(cover, coverParams);

        ImageView sort = new ImageView(context);
        sort.setId(0x24000002);
        ids.put("sortItemImagesort", sort.getId());
        sort.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        RelativeLayout.LayoutParams sortParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(30), DensityUtils.dip2px(30));
        sortParams.addRule(RelativeLayout.CENTER_VERTICAL);
        sortParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sortParams.setMargins(0, 0, margin, 0);
        root.addView(sort, sortParams);

        TextView name = new TextView(context);
        name.setId(0x24000003);
        ids.put("sortItemTextViewName", name.getId());
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        name.setTextColor(0xff303030);
        name.setSingleLine(true);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        nameParams.addRule(RelativeLayout.RIGHT_OF, cover.getId());
        nameParams.addRule(RelativeLayout.LEFT_OF, sort.getId());
        root.addView(name, nameParams);

        TextView line = new TextView(context);
        line.setId(0x24000004);
        ids.put("sortItemSpliteline", line.getId());
        line.setBackgroundColor(0xffbcbcbc);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(line, lineParams);

        root.setTag(ids);
        return root;
    }
}
