package com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.NetworkUtil;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.ViewFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.DownloadManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ToastHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.ResourceLookup;

import java.util.List;
import java.util.Map;

/**
 * The store's categories with their packages. A package row has the id of its place in the list (header
 * and group rows counted), so the store finds it to show download progress.
 */
public class PackageCategoryAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<PackageCategoryBean> categories;

    public PackageCategoryAdapter(Context context, List<PackageCategoryBean> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return categories.get(groupPosition).getEmojiPackages().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return categories.get(groupPosition).getEmojiPackages().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ViewFactory.createGroupItemView(context);
        }
        Map<String, Integer> ids = (Map<String, Integer>) convertView.getTag();
        ((TextView) convertView.findViewById(ids.get("groupItmeTextViewTitle")))
                .setText(categories.get(groupPosition).getCategoryName());
        return convertView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ViewFactory.createListItemView(context);
        }
        int flatPosition = 2 + childPosition;
        for (int i = 0; i < groupPosition; i++) {
            flatPosition += 1 + getChildrenCount(i);
        }
        convertView.setId(flatPosition);
        Map<String, Integer> ids = (Map<String, Integer>) convertView.getTag();
        final EmojiPackage emojiPackage = categories.get(groupPosition).getEmojiPackages().get(childPosition);
        ImageLoader.load((ImageView) convertView.findViewById(ids.get("listItemImageView")))
                .setPlaceholderEmoji("bqmm_ui_image_bg").load(emojiPackage.getCover());
        convertView.findViewById(ids.get("listItemImageViewNewEmoji"))
                .setVisibility(emojiPackage.getPromotion() == 1 ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(ids.get("listItemTextViewTitle"))).setText(emojiPackage.getName());
        ((TextView) convertView.findViewById(ids.get("listItemTextViewIntroduction"))).setText(emojiPackage.getIntro());
        final DownloadButton button = (DownloadButton) convertView.findViewById(ids.get("listItemButtonDownload"));
        button.setFocusable(false);
        showState(button, emojiPackage);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastHelper.show(context, ResourceStrings.Text.networkUnavailable);
                    return;
                }
                emojiPackage.setDownstate("2");
                emojiPackage.setDownloadpro(-1);
                showState(button, emojiPackage);
                DownloadManager.getInstance().startDownload(emojiPackage);
            }
        });
        return convertView;
    }

    private static void showState(DownloadButton button, EmojiPackage emojiPackage) {
        if ("1".equals(emojiPackage.getDownstate())) {
            button.reset();
            button.setEnabled(false);
            button.setCurrentText(ResourceStrings.Text.downloaded);
            button.setTextColor(ResourceLookup.getColor("bqmm_download_button_text_color_downloaded", 0xffbcbcbc));
            button.setStockColor(ResourceLookup.getColor("bqmm_download_button_border_color_downloaded", 0xffbcbcbc));
        } else if ("2".equals(emojiPackage.getDownstate())) {
            button.setEnabled(false);
            button.setState(1);
            button.setProgressText(ResourceStrings.Text.downloading, emojiPackage.getDownloadpro() < 0 ? -1
                    : Math.round(emojiPackage.getDownloadpro() * 100));
        } else {
            button.reset();
            button.setEnabled(true);
            button.setCurrentText(ResourceStrings.Text.download);
            button.setTextColor(ResourceLookup.getColor("bqmm_download_button_text_color_download", 0xff36cab6));
            button.setStockColor(ResourceLookup.getColor("bqmm_download_button_border_color_download", 0xffbcbcbc));
        }
    }
}
