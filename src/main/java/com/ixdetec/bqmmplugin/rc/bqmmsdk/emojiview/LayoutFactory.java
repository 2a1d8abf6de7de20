package com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ViewIdGenerator;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.PagerTabStrip;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.ErrorLayout;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.GifMovieView;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the keyboard and its pages in code. The tag of each returned view is a map from view names to
 * the ids of its child views.
 */
public class LayoutFactory {

    /** Id of the download button of a recommend page. */
    public static final int RECOMMEND_DOWNLOAD_BUTTON_ID = 385875971;

    /**
     * The keyboard: the pages of its tabs above a bar with the store button (and its "new" badge) and the tabs.
     */
    public static View createView(Context context) {
        Map<String, Integer> ids = new HashMap<>();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xfff6f6f6);
        root.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(230)));

        ViewPager pager = new ViewPager(context);
        pager.setId(put(ids, "keyboardParentViewPager"));
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(40)));

        RelativeLayout storeButton = new RelativeLayout(context);
        storeButton.setId(put(ids, "keyboardButtonStore"));
        TextView plus = new TextView(context);
        plus.setText("+");
        plus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        plus.setTextColor(0xff9a9a9a);
        RelativeLayout.LayoutParams plusParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        plusParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        storeButton.addView(plus, plusParams);
        ImageView newImage = new ImageView(context);
        newImage.setId(put(ids, "keyboardImageViewEmojiNew"));
        newImage.setImageDrawable(DrawableFactory.loadAssetDrawable("bqmm_new3x.png", context));
        newImage.setVisibility(View.GONE);
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(16), DensityUtils.dip2px(16));
        newParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        newParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        storeButton.addView(newImage, newParams);
        bar.addView(storeButton, new LinearLayout.LayoutParams(DensityUtils.dip2px(50), ViewGroup.LayoutParams.MATCH_PARENT));

        PagerTabStrip tabStrip = new PagerTabStrip(context);
        tabStrip.setId(put(ids, "pagerSlidingTabStrip"));
        bar.addView(tabStrip, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        root.setTag(ids);
        return root;
    }

    /**
     * A keyboard tab: its pages with their dots, the loading animation and the "could not load" view.
     */
    public static View inflate(Context context) {
        Map<String, Integer> ids = new HashMap<>();
        FrameLayout root = new FrameLayout(context);
        root.addView(createPages(context, ids));

        GifMovieView loading = new GifMovieView(context);
        loading.setId(put(ids, "defaultEmojiGifMovieView"));
        loading.setVisibility(View.GONE);
        root.addView(loading, new FrameLayout.LayoutParams(DensityUtils.dip2px(60), DensityUtils.dip2px(60), Gravity.CENTER));

        ErrorLayout error = new ErrorLayout(context);
        error.setId(put(ids, "defaultFragmentErrorLayout"));
        error.setVisibility(View.GONE);
        root.addView(error, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        root.setTag(ids);
        return root;
    }

    /**
     * The preview tab of a preload package: its first page of emojis above its name and download button.
     */
    public static View createFacePageLayout(Context context) {
        Map<String, Integer> ids = new HashMap<>();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        View pages = createPages(context, ids);
        root.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout preload = new LinearLayout(context);
        preload.setId(put(ids, "fragmentPreloadLinearLayout"));
        preload.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dip2px(10);
        preload.setPadding(padding, 0, padding, 0);
        TextView name = new TextView(context);
        name.setId(put(ids, "fragmentTextViewPreloadName"));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        name.setTextColor(0xff303030);
        preload.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        DownloadButton download = new DownloadButton(context);
        download.setId(put(ids, "fragmentButtonPreloadDownLoad"));
        preload.addView(download, new LinearLayout.LayoutParams(DensityUtils.dip2px(65), DensityUtils.dip2px(30)));
        root.addView(preload, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(40)));

        root.setTag(ids);
        return root;
    }

    /** The recommend tab: its pages with their dots. */
    public static View createFragmentLayout(Context context) {
        Map<String, Integer> ids = new HashMap<>();
        View root = createPages(context, ids);
        root.setTag(ids);
        return root;
    }

    /** A page of the recommend tab: the package's picture, its name and its download button. */
    public static View createRecommendItemLayout(Context context) {
        Map<String, Integer> ids = new HashMap<>();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(context);
        image.setId(put(ids, "recommendImageView"));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView name = new TextView(context);
        name.setId(put(ids, "recommendTextViewName"));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        name.setTextColor(0xff303030);
        name.setGravity(Gravity.CENTER);
        root.addView(name);
        DownloadButton download = new DownloadButton(context);
        download.setId(RECOMMEND_DOWNLOAD_BUTTON_ID);
        ids.put("recommendButtonDownLoad", RECOMMEND_DOWNLOAD_BUTTON_ID);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(80), DensityUtils.dip2px(30));
        buttonParams.setMargins(0, DensityUtils.dip2px(5), 0, DensityUtils.dip2px(5));
        root.addView(download, buttonParams);
        root.setTag(ids);
        return root;
    }

    /** A pager of pages over the row of their dots. */
    private static View createPages(Context context, Map<String, Integer> ids) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ViewPager pager = new ViewPager(context);
        pager.setId(put(ids, "fragmentChildViewPager"));
        layout.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        RadioGroup dots = new RadioGroup(context);
        dots.setId(put(ids, "fragmentRadioGroup"));
        dots.setOrientation(LinearLayout.HORIZONTAL);
        dots.setGravity(Gravity.CENTER);
        layout.addView(dots, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(16)));
        return layout;
    }

    private static int put(Map<String, Integer> ids, String name) {
        int id = ViewIdGenerator.generateViewId();
        ids.put(name, id);
        return id;
    }
}
