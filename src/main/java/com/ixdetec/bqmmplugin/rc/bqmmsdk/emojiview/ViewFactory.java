/*
 * Builds the plugin's store screens as Android view trees in code: a title bar, a titled page, the
 * store list screen, a banner, list and group rows, and a loading or error panel. Each create
 * method makes a new root and gives fixed hexadecimal ids to the children a caller must reach. It
 * records each name-to-id pair in a HashMap and sets that map as the root's tag, so a caller casts
 * the tag, looks up a key and calls findViewById, as createTitledPage does. The methods are static
 * and keep no state between calls. Themed colours and sizes come from ResourceLookup, with a
 * fallback value passed in each call.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.EmptyView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.ErrorLayout;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.ResourceLookup;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the SDK's views in code. The tag of each returned root view is a map
 * from view names to the ids assigned to its child views.
 */
public class ViewFactory {
    /**
     * Returns a bar whose height is the "bqmm_titlebar_height" dimension, with 55dp in pixels as
     * the fallback. It has a back button on the left, a centred one-line title, and on the right a
     * slot holding a sort label and a settings image, both GONE at first. Its tag map has four
     * keys: titleViewButtonBack, titleViewTextViewText, titleViewImageViewAdd and
     * titleViewTextViewSort.
     */
    @SuppressLint("NewApi")
    public static View createTitleBar(Context context){
        // Collects name-to-id pairs and becomes the bar's tag at the end, so callers can find
        // child views by name without keeping references.
        Map<String,Integer> map = new HashMap<String,Integer>();
        RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setBackgroundColor(ResourceLookup.getColor("bqmm_titlebar_bg", 0xFF2E2E2E));
        // Uses RelativeLayout.LayoutParams through the import alias; the second argument of
        // getDimension is the fallback, already converted from dp to pixels.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceLookup.getDimension(
                "bqmm_titlebar_height", DensityUtils.dip2px(55)));
        titleBar.setLayoutParams(layoutParams);

        LinearLayout backButtonLayout = new LinearLayout(context);
        // The ids in this method share the 0x1E high byte, and the other create methods use their
        // own high bytes; createTitledPage finds this view through the titleViewButtonBack key.
        backButtonLayout.setId(0x1E000001);
        map.put("titleViewButtonBack",backButtonLayout.getId());
        // The tap area is 40dp by 30dp. The 10dp left padding pushes the icon inward, so the
        // MATCH_PARENT icon fills the remaining 30dp by 30dp.
        LayoutParams backButtonLayoutParams = new LayoutParams(DensityUtils.dip2px(40),
                DensityUtils.dip2px(30));
        backButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButtonLayout.setPadding(DensityUtils.dip2px(10), 0, 0, 0);
        backButtonLayout.setLayoutParams(backButtonLayoutParams);
        ImageView imageViewClose = new ImageView(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The drawable is set as a background rather than an image, so it stretches to the view's
        // size.
        imageViewClose.setBackgroundResource(ResourceLookup.getResourceId("drawable", "bqmm_back"));
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        imageViewClose.setLayoutParams(layoutParams2);
        backButtonLayout.addView(imageViewClose);
        titleBar.addView(backButtonLayout);

        TextView titleText = new TextView(context);
        LayoutParams titleTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        titleTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleText.setId(0x1E000002);
        map.put("titleViewTextViewText",titleText.getId());
        titleText.setTextColor(ResourceLookup.getColor("bqmm_titletext_tc", 0xFFFFFFFF));
        // Uses COMPLEX_UNIT_PX, so both the resource value and the fallback of 19 are raw pixels,
        // not sp; 19 gives a smaller title on dense screens than 19sp would.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceLookup.getDimension("bqmm_title_text_size", 19));
        // A marquee only scrolls on a single-line TextView that is focused or selected, so the
        // single-line and focusable settings below are what let long titles scroll.
        titleText.setEllipsize(TruncateAt.MARQUEE);
        titleText.setFocusable(true);
        titleText.setFocusableInTouchMode(true);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine();
        titleText.setLayoutParams(titleTextLayoutParams);
        titleBar.addView(titleText);

        // The FrameLayout stacks the sort label and the settings image in the same right-hand
        // slot; the image is added last, so it draws on top when both are visible.
        FrameLayout addButtonLayout = new FrameLayout(context);
        LayoutParams layoutParams0 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams0.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams0.setMargins(0, 0, DensityUtils.dip2px(15), 0);
        addButtonLayout.setLayoutParams(layoutParams0);
        ImageView imageViewAdd = new ImageView(context);
        imageViewAdd.setId(0x1E000003);
        map.put("titleViewImageViewAdd",imageViewAdd.getId());
        LayoutParams imageViewAddLayoutParams = new LayoutParams(
                DensityUtils.dip2px(30),
                DensityUtils.dip2px(30));
        imageViewAddLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageViewAddLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewAddLayoutParams.setMargins(0, 0, DensityUtils.dip2px(15), 0);
        imageViewAdd.setBackgroundResource(ResourceLookup.getResourceId("drawable", "bqmm_setting2x"));
        // Starts hidden; callers show it through the titleViewImageViewAdd key when a screen needs
        // it.
        imageViewAdd.setVisibility(View.GONE);
        imageViewAdd.setLayoutParams(imageViewAddLayoutParams);

        TextView sortButton = new TextView(context);
        sortButton.setId(0x1E000004);
        map.put("titleViewTextViewSort",sortButton.getId());
        LayoutParams sortButtonLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sortButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sortButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        sortButtonLayoutParams.setMargins(0, 0, DensityUtils.dip2px(15), 0);
        // Like the title, this size is in pixels, with a fallback of 20px.
        sortButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceLookup.getDimension("bqmm_sort_button_text_size", 20));
        sortButton.setTextColor(ResourceLookup.getColor("bqmm_sort_button_color", 0xffffffff));
        // Starts hidden, like the settings image, so an unmodified bar shows only the back button
        // and the title.
        sortButton.setVisibility(View.GONE);

        sortButton.setLayoutParams(sortButtonLayoutParams);
        addButtonLayout.addView(sortButton);
        addButtonLayout.addView(imageViewAdd);
        titleBar.addView(addButtonLayout);

        // The tag holds only this bar's own child ids; a page that includes the bar must read the
        // bar's tag, not its own, to reach these children.
        titleBar.setTag(map);
        return titleBar;
    }
    
    /**
     * A white page under a title bar with this title, whose back button leaves the activity.
     */
    @SuppressWarnings("unchecked")
    public static LinearLayout createTitledPage(final Activity activity, String title) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        View titleBar = createTitleBar(activity);
        // The unchecked cast holds because createTitleBar always sets a Map<String,Integer> as its
        // tag; if ids.get returned null, unboxing it for findViewById would throw.
        Map<String, Integer> ids = (Map<String, Integer>) titleBar.getTag();
        ((TextView) titleBar.findViewById(ids.get("titleViewTextViewText"))).setText(title);
        // Calling onBackPressed makes the back button act like the system back key, so the
        // activity's own back handling still runs.
        titleBar.findViewById(ids.get("titleViewButtonBack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        // Only the bar is added. Because the root is vertical, a caller appends the page content
        // after this call and it stacks below the bar.
        root.addView(titleBar);
        return root;
    }

    /**
     * Builds a white vertical page: the title bar, a hidden ErrorLayout, then a RelativeLayout
     * where an EmptyView overlays an ExpandableListView. The tag keys are storeListViewRoot,
     * storeListViewTitleView, storeListFailedlLoadLayout, storeListExpandableListView and
     * storeListEmptyLayout, spelled exactly as the callers must use them.
     */
    @SuppressLint("NewApi")
    public static View createStoreListView(Context context){
        Map<String,Integer> map = new HashMap<String,Integer>();
        LinearLayout root = new LinearLayout(context);
        root.setId(0x1F000001);
        map.put("storeListViewRoot",root.getId());
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        root.setLayoutParams(rootLayoutParams);

        View titleBar = createTitleBar(context);
        // Giving the bar root an id lets it be found from this page's map; the ids of its back
        // button and title stay in the bar's own tag.
        titleBar.setId(0x1F000002);
        map.put("storeListViewTitleView",titleBar.getId());
        root.addView(titleBar);

        ErrorLayout failedlLoadLayout = new ErrorLayout(context);
        failedlLoadLayout.setId(0x1F000003);
        map.put("storeListFailedlLoadLayout",failedlLoadLayout.getId());
        failedlLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // While GONE it takes no space, so the list area fills the height below the title bar;
        // callers switch visibility to show a load failure.
        failedlLoadLayout.setVisibility(View.GONE);
        root.addView(failedlLoadLayout);

        // The list and the empty view both fill this RelativeLayout, and the empty view is added
        // later, so it draws over the list whenever it is visible.
        RelativeLayout listLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        listLayout.setLayoutParams(listLayoutParams);

        ExpandableListView listView = new ExpandableListView(context);
        LayoutParams listViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Removing the dividers and the group indicator arrow leaves row separation and expansion
        // cues to the row views built below.
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setScrollingCacheEnabled(true);
        listView.setGroupIndicator(null);
        listView.setId(0x1F000004);
        map.put("storeListExpandableListView",listView.getId());
        listView.setLayoutParams(listViewLayoutParams);
        listLayout.addView(listView);

        EmptyView emptyLayout = new EmptyView(context);
        LayoutParams emptyLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        emptyLayout.setId(0x1F000005);
        map.put("storeListEmptyLayout",emptyLayout.getId());
        emptyLayout.setLayoutParams(emptyLayoutParams);
        listLayout.addView(emptyLayout);

        root.addView(listLayout);
        root.setTag(map);
        return root;
    }

    /**
     * Builds a banner whose root uses AbsListView.LayoutParams, so it can sit inside a list, for
     * example as a header. Its tag keys are bannerImageViewError, bannerViewPager,
     * bannerTextViewText and bannerRadioGroupPoints.
     */
    public static View createBannerView(Context context){
        Map<String,Integer> map = new HashMap<String,Integer>();
        RelativeLayout root = new RelativeLayout(context);
        root.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView bannerImageViewError = new ImageView(context);
        bannerImageViewError.setId(0x21000001);
        map.put("bannerImageViewError",bannerImageViewError.getId());
        // The height is the screen width divided by 1.8, cast down to an int; for a screen 1080px
        // wide it is 600px, which keeps the same aspect ratio on any width.
        RelativeLayout.LayoutParams errorViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,(int) (DensityUtils.getScreenW(context)/1.8));
        errorViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerImageViewError.setLayoutParams(errorViewParams);
        // The translucent grey placeholder lies under the pager at the same size, so it shows
        // through wherever the pager draws nothing.
        bannerImageViewError.setBackgroundColor(0xDDBCBCBC);
        root.addView(bannerImageViewError);

        ViewPager viewPager = new ViewPager(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,(int) (DensityUtils.getScreenW(context)/1.8));
        viewPager.setId(0x21000002);
        map.put("bannerViewPager",viewPager.getId());
        viewPager.setLayoutParams(params);
        root.addView(viewPager);

        LinearLayout layout = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // Aligning this strip's bottom with the pager's bottom places the text and indicator dots
        // over the lower edge of the banner. This rule needs the id set on the pager above.
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,viewPager.getId());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParams);

        TextView networkTextView = new TextView(context);
        networkTextView.setId(0x21000003);
        map.put("bannerTextViewText",networkTextView.getId());
        LinearLayout.LayoutParams setLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        networkTextView.setGravity(Gravity.CENTER);
        networkTextView.setTextColor(Color.WHITE);
        // This size is in sp, unlike the title bar text, which uses raw pixels.
        networkTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        networkTextView.setVisibility(View.GONE);
        networkTextView.setLayoutParams(setLayoutParams);
        layout.addView(networkTextView);

        RadioGroup buttonGroup = new RadioGroup(context);
        buttonGroup.setId(0x21000004);
        map.put("bannerRadioGroupPoints",buttonGroup.getId());
        // This call overrides the vertical orientation set earlier, so the text and the dot group
        // are finally laid out in a row.
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // This 10dp value becomes the dot group's height, not a width; the group spans the full
        // width and centres its dots horizontally.
        int width = DensityUtils.dip2px(10);
        LinearLayout.LayoutParams buttonGroupLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, width);
        buttonGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonGroup.setOrientation(LinearLayout.HORIZONTAL);
        buttonGroup.setLayoutParams(buttonGroupLayoutParams);
        layout.addView(buttonGroup);

        root.addView(layout);
        root.setTag(map);
        return root;
    }

    /**
     * Builds one store list row with an icon, a "new" badge, a download button, a text column and
     * a thin line under the icon. Its tag keys begin with "listItem".
     */
    @SuppressLint("NewApi")
    public static View createListItemView(Context context){
        Map<String,Integer> map = new HashMap<String,Integer>();
        RelativeLayout root = new RelativeLayout(context);
        AbsListView.LayoutParams rootLayoutParams;
        rootLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background is a selector drawable from DrawableFactory, so the row's look can change
        // with its state.
        root.setBackgroundDrawable(DrawableFactory.createGradientSelector(context));
        root.setId(0x22000001);
        map.put("listItemRoot",root.getId());
        root.setLayoutParams(rootLayoutParams);

        ImageView imageView = new ImageView(context);
        // A 63dp icon with 15dp margins on every side, so the row is at least 93dp tall.
        LayoutParams imageLayoutParams = new LayoutParams(DensityUtils.dip2px(63),
                DensityUtils.dip2px(63));
        imageLayoutParams.setMargins(DensityUtils.dip2px(15), DensityUtils.dip2px(15), DensityUtils.dip2px(15), DensityUtils.dip2px(15));
        imageView.setLayoutParams(imageLayoutParams);
        imageView.setId(0x22000002);
        map.put("listItemImageView",imageView.getId());
        root.addView(imageView);
        
        //判断表情是否是新发布的图标
        ImageView newEmojiIconView = new ImageView(context);
        newEmojiIconView.setId(0x22000003);
        map.put("listItemImageViewNewEmoji",newEmojiIconView.getId());
        // The badge is 40dp with a 10dp left margin and no top margin. It is added after the icon,
        // so it draws over the icon's top-left area.
        LayoutParams iamgeLayoutParams = new LayoutParams(DensityUtils.dip2px(40), DensityUtils.dip2px(40));
        iamgeLayoutParams.setMargins(DensityUtils.dip2px(10),0,0,0);
        iamgeLayoutParams.addRule(RelativeLayout.ALIGN_TOP);
        newEmojiIconView.setLayoutParams(iamgeLayoutParams);
        newEmojiIconView.bringToFront();
        // Loads the badge from an asset file instead of a resource id; callers hide or show it
        // through listItemImageViewNewEmoji.
        newEmojiIconView.setImageDrawable(DrawableFactory.loadAssetDrawable("bqmm_new3x.png", context));
        root.addView(newEmojiIconView);

        DownloadButton downloadButton = new DownloadButton(context);
        LayoutParams downloadButtonLayoutParams = new LayoutParams(DensityUtils.dip2px(65),
                DensityUtils.dip2px(35));
        downloadButton.setId(0x22000004);
        map.put("listItemButtonDownload",downloadButton.getId());
        downloadButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        downloadButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        downloadButtonLayoutParams.setMargins(0, 0, DensityUtils.dip2px(10), 0);
        downloadButton.setTextColor(0xFF36CAB6);
        downloadButton.setGravity(Gravity.CENTER);
        // Sets a separate text colour, from "bqmm_download_button_text_color_downloading" with
        // white as the fallback, in addition to the teal text colour set above.
        downloadButton.setTextCoverColor(ResourceLookup.getColor(
                "bqmm_download_button_text_color_downloading", 0xffffffff));
        downloadButton.setBackgroundDrawable(DrawableFactory.createOutlineSelector(context));
        downloadButton.setLayoutParams(downloadButtonLayoutParams);
        root.addView(downloadButton);

        TextView splitView = new TextView(context);
        // The height of 2 is in raw pixels, not dp. The line sits below the icon, so the icon's id
        // must be set before this rule is added.
        LayoutParams splitViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,2);
        splitViewLayoutParams.addRule(RelativeLayout.BELOW,imageView.getId());
        splitViewLayoutParams.setMargins(DensityUtils.dip2px(10), 0, DensityUtils.dip2px(10), 0);
        splitView.setBackgroundColor(0xFFBCBCBC);
        splitView.setLayoutParams(splitViewLayoutParams);
        root.addView(splitView);

        LinearLayout introductionLayout = new LinearLayout(context);
        // The text column is placed right of the icon and left of the download button. Both of
        // those views need ids for these RELATIVE rules to work, and the 5dp right margin keeps
        // text off the button.
        LayoutParams introductionLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        introductionLayout.setId(0x22000005);
        map.put("listItemLinearLayoutContent",introductionLayout.getId());
        introductionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        introductionLayoutParams.addRule(RelativeLayout.RIGHT_OF,imageView.getId());
        introductionLayoutParams.addRule(RelativeLayout.LEFT_OF,downloadButton.getId());
        introductionLayoutParams.setMargins(0, 0, DensityUtils.dip2px(5), 0);
        introductionLayout.setOrientation(LinearLayout.VERTICAL);
        introductionLayout.setLayoutParams(introductionLayoutParams);

        TextView titleTextView = new TextView(context);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // One line ending in an ellipsis keeps long titles from pushing the introduction down.
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setId(0x22000006);
        map.put("listItemTextViewTitle",titleTextView.getId());
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTextView.setTextColor(0xff303030);
        titleTextView.setLayoutParams(titleLayoutParams);
        introductionLayout.addView(titleTextView);

        TextView introductionTextView = new TextView(context);
        LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        introductionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        introductionTextView.setTextColor(0xFFBCBCBC);
        // The introduction is capped at two lines, which bounds the row height on long text.
        introductionTextView.setMaxLines(2);
        introductionTextView.setId(0x22000007);
        map.put("listItemTextViewIntroduction",introductionTextView.getId());
        infoLayoutParams.setMargins(0, DensityUtils.dip2px(5),0,0);
        introductionTextView.setLayoutParams(infoLayoutParams);
        introductionLayout.addView(introductionTextView);

        TextView timeTextView = new TextView(context);
        LinearLayout.LayoutParams timeLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        timeTextView.setTextColor(0xff9a9a9a);
        // The time line is hidden by default; callers show it through listItemTextViewTime.
        timeTextView.setVisibility(View.GONE);
        timeTextView.setId(0x22000008);
        map.put("listItemTextViewTime",timeTextView.getId());
        timeLayoutParams.setMargins(0, DensityUtils.dip2px(5), 0, 0);
        timeTextView.setLayoutParams(timeLayoutParams);
        introductionLayout.addView(timeTextView);
        root.addView(introductionLayout);
        root.setTag(map);
        return root;
    }

    /**
     * Builds a group header row: a title with 14dp margins and a 2px grey line beneath it. Its
     * only tag key, "groupItmeTextViewTitle", must be used with this exact spelling.
     */
    public static View createGroupItemView(Context context){
        Map<String,Integer> map = new HashMap<String,Integer>();
        RelativeLayout root = new RelativeLayout(context);
        AbsListView.LayoutParams rootLayoutParams;
        rootLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        root.setBackgroundColor(0xffffffff);
        root.setLayoutParams(rootLayoutParams);

        TextView titleTextView = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleTextView.setTextColor(0xFF6F6F6F);
        // 0x22000009 continues the list row's sequence, so ids from a group header and a list row
        // never clash inside the same expandable list.
        titleTextView.setId(0x22000009);
        map.put("groupItmeTextViewTitle",titleTextView.getId());
        params.setMargins(DensityUtils.dip2px(14), DensityUtils.dip2px(14), DensityUtils.dip2px(14), DensityUtils.dip2px(14));
        titleTextView.setLayoutParams(params);
        root.addView(titleTextView);

        TextView splitTextView = new TextView(context);
        LayoutParams splitParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, 2);
        // The line is placed below the title by id, so its position depends on the title's id set
        // above.
        splitParams.addRule(RelativeLayout.BELOW,titleTextView.getId());
        splitParams.setMargins(DensityUtils.dip2px(10), 0, DensityUtils.dip2px(10), 0);
        splitTextView.setBackgroundColor(0xFFBCBCBC);
        splitTextView.setLayoutParams(splitParams);
        root.addView(splitTextView);
        root.setTag(map);
        return root;
    }

    /**
     * Builds a full-screen light grey panel with a centred column containing a loading area and a
     * two-line message. Its tag keys are errorLayoutRoot, errorLayoutImageView,
     * errorLayoutProgress and errorLayoutTextView.
     */
    @SuppressLint("NewApi")
    public static View createErrorLayout(Context context){
        Map<String,Integer> map = new HashMap<String,Integer>();
        RelativeLayout root = new RelativeLayout(context);
        root.setId(0x23000001);
        map.put("errorLayoutRoot",root.getId());
        // FILL_PARENT has the same value as MATCH_PARENT, so the panel fills its parent.
        ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        root.setBackgroundColor(0xFFEBEBEB);
        root.setLayoutParams(rootLayoutParams);

        LinearLayout contentLayout = new LinearLayout(context);
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentLayoutParams);

        // The error image and the progress spinner share this area; the image starts GONE and the
        // spinner visible, so a new panel shows loading until a caller switches the two.
        final RelativeLayout loadingLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams loadingLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        loadingLayout.setLayoutParams(loadingLayoutParams);

        ImageView errorImageView = new ImageView(context);
        errorImageView.setId(0x23000002);
        map.put("errorLayoutImageView",errorImageView.getId());
        LayoutParams errorImageViewParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorImageView.setContentDescription(null);
        errorImageView.setBackgroundDrawable(DrawableFactory.loadAssetDrawable("bqmm_failload.png",context));
        errorImageView.setVisibility(View.GONE);
        errorImageView.setLayoutParams(errorImageViewParams);
        loadingLayout.addView(errorImageView);

        ProgressBar loadingProgress = new ProgressBar(context);
        loadingProgress.setId(0x23000003);
        map.put("errorLayoutProgress",loadingProgress.getId());
        // The spinner is fixed at 30dp and centred horizontally in the loading area.
        LayoutParams loadingProgressParams = new LayoutParams(DensityUtils.dip2px(30), DensityUtils.dip2px(30));
        loadingProgressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loadingProgress.setLayoutParams(loadingProgressParams);
        loadingLayout.addView(loadingProgress);

        contentLayout.addView(loadingLayout);

        TextView errorTextView = new TextView(context);
        LinearLayout.LayoutParams errorTextViewParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorTextViewParams.gravity = Gravity.CENTER;
        errorTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        errorTextView.setId(0x23000004);
        map.put("errorLayoutTextView",errorTextView.getId());
        errorTextViewParams.setMargins(0, DensityUtils.dip2px(10), 0, 0);
        // setLines(2) reserves two lines of height even for a one-line message, so swapping
        // messages does not move the content.
        errorTextView.setLines(2);
        errorTextView.setTextColor(0xFFBCBCBC);
        errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        errorTextView.setLayoutParams(errorTextViewParams);
        contentLayout.addView(errorTextView);
        root.addView(contentLayout);
        root.setTag(map);
        return root;
    }
}
