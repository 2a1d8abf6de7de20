/*
 * Builds the screens and grid cells of an emoji package feature entirely in code, with no layout
 * XML. Each public static factory creates a new view tree from the given Context. It gives fixed
 * integer ids to the children a caller will need to fill in or toggle, and records those ids under
 * string keys in a HashMap set as the returned root's tag. A caller can read that map back with
 * getTag(), pick a key and call findViewById on the root to reach a child. The factories share no
 * state, so every call yields new views and a new map, and the order of calls does not matter.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.ErrorLayout;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.BQMMMessageText;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.EmojiGridView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.ResourceLookup;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static factories and no fields, so it never needs an instance; each method works from
 * its Context argument and the sizing helpers it calls.
 */
public class EmojiDetailViews {
	/*
	 * Emoji package detail page. The ids of the named child views are stored
	 * in a map set as the root view's tag.
	 */
	
	@SuppressLint("NewApi")
	public static View createEmojiDetailView(Context context) {
		// Keys gathered here become the root's tag at the end; each key is added right after its
		// view gets an id, so the map and the view ids stay in step as long as every new named
		// child follows the same pattern.
		Map<String, Integer> tags = new HashMap<String, Integer>();
		
		// root view
		LinearLayout rootView = new LinearLayout(context);
		// MATCH_PARENT in both directions lets the page fill whatever container it is placed in,
		// and the white background keeps it opaque over what lies behind.
		LinearLayout.LayoutParams rootViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.setBackgroundColor(Color.WHITE);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setLayoutParams(rootViewParams);

		// title view
		View titleView = ViewFactory.createTitleBar(context);
		// A fixed literal rather than a generated id, so the value under the tag key is the same
		// on every call; the other ids in this method are distinct literals too, so findViewById
		// on this root cannot return the wrong child.
		int titleViewId = 436207617;
		titleView.setId(titleViewId);
		tags.put("emojiDetailTitleView", titleViewId);
		rootView.addView(titleView);

        // loading failed layout
        ErrorLayout failLoadLayout = new ErrorLayout(context);
		// Starts GONE below. Both this layout and the scroll view ask for MATCH_PARENT height
		// inside a vertical LinearLayout, so the first visible one takes the space under the title
		// bar. Keeping this one GONE by default lets the scroll view have that space until a
		// caller shows the error layout.
		int failLoadLayoutId = 436207618;
		failLoadLayout.setId(failLoadLayoutId);
		tags.put("emojiDetailFailedlLoadLayout", failLoadLayoutId);
		failLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		failLoadLayout.setVisibility(View.GONE);
		rootView.addView(failLoadLayout);

		// scroll view
		ScrollView scrollView = new ScrollView(context);
		// A ScrollView accepts only one direct child, which is why every section below goes into
		// the single totalView container and not into the scroll view itself.
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// content container layout
		LinearLayout totalView = new LinearLayout(context);
		totalView.setOrientation(LinearLayout.VERTICAL);
		// WRAP_CONTENT height lets the container grow taller than the screen, which gives the
		// ScrollView something to scroll.
		totalView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// title image
		ImageView imageViewTitle = new ImageView(context);
		// The banner height follows the screen width at a fixed ratio: if DensityUtils.getScreenW
		// returns 1080, the height is (int)(1080 / 1.8) = 600; the int cast drops any fraction, so
		// a width of 1000 gives 555.
		LinearLayout.LayoutParams imageViewTitleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int)(DensityUtils.getScreenW(context) / 1.8));
		int imageViewTitleId = 436207619;
		imageViewTitle.setId(imageViewTitleId);
		tags.put("emojiDetailImageViewTitle", imageViewTitleId);
		// FIT_XY stretches the image to fill the width-derived box exactly, so the banner keeps
		// the computed proportion whatever the source image's aspect ratio.
		imageViewTitle.setScaleType(ImageView.ScaleType.FIT_XY);
		imageViewTitle.setLayoutParams(imageViewTitleParams);
		totalView.addView(imageViewTitle);
		
		// package layout
		RelativeLayout packageLayout = new RelativeLayout(context);
		// Fixed-height row with the package title at the left, an optional type label in the
		// middle and the download button at the right; its 14 dp side padding matches the
		// introduction, the divider row and the grid below, so their left edges line up.
		LinearLayout.LayoutParams packageLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(58));
		packageLayout.setPadding(DensityUtils.dip2px(14), 0, DensityUtils.dip2px(14), 0);
		packageLayout.setLayoutParams(packageLayoutParams);
		
		TextView packageTitle = new TextView(context);
		int packageTitleId = 436207620;
		packageTitle.setId(packageTitleId);
		tags.put("emojiDetailPackageTitle", packageTitleId);
		RelativeLayout.LayoutParams packageTitleParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Centered vertically in the 58 dp row and pinned to the left edge, while the download
		// button is pinned to the right edge, so the two sit at opposite ends of the same line.
		packageTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		packageTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		packageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		packageTitle.setTextColor(0xFF303030);
		packageTitle.setLayoutParams(packageTitleParams);
		packageLayout.addView(packageTitle);

        // package type label, hidden by default
		Button tvPackageType = new Button(context);
		// Created GONE, so it takes no space until a caller looks it up by its key and shows it;
		// its placement rules only center it in the row.
		int tvPackageTypeId = 436207621;
		tvPackageType.setId(tvPackageTypeId);
		tags.put("emojiDetailPackageType", tvPackageTypeId);
		int height = DensityUtils.dip2px(24);
		RelativeLayout.LayoutParams packageTypeParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height);
		packageTypeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		packageTypeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvPackageType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		tvPackageType.setTextColor(0xFFACACAC);
		tvPackageType.setVisibility(View.GONE);
		tvPackageType.setLayoutParams(packageTypeParams);
		packageLayout.addView(tvPackageType);

        // download button
		DownloadButton buttonDownload = new DownloadButton(context);
		int buttonDownloadId = 436207622;
		buttonDownload.setId(buttonDownloadId);
		tags.put("emojiDetailButtonDownload", buttonDownloadId);
		// A fixed 65 by 35 dp box, each value converted to pixels through DensityUtils.dip2px, so
		// the button keeps its size whatever text it shows.
		int buttonDownloadWidth = DensityUtils.dip2px(65);
		int buttonDownloadHeight = DensityUtils.dip2px(35);
		RelativeLayout.LayoutParams buttonDownloadParams = new RelativeLayout.LayoutParams(
				buttonDownloadWidth, buttonDownloadHeight);
		buttonDownloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 下载按钮居中显示
		buttonDownloadParams.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonDownload.setBackgroundDrawable(DrawableFactory.createOutlineSelector(context));
		buttonDownload.setGravity(Gravity.CENTER);
		// Padding is cleared after the background is set, because setting a background drawable
		// can apply that drawable's padding; this keeps the label centered in the full 35 dp by
		// the gravity set just above.
		buttonDownload.setPadding(0,0,0,0);
		buttonDownload.setTextColor(0xFF36CAB6);

		// The cover text color is looked up through ResourceLookup by a resource name, with
		// Color.WHITE passed as the second argument; the single emoji page makes the same call for
		// its button, so both buttons match.
		buttonDownload.setTextCoverColor(ResourceLookup.getColor("bqmm_download_button_text_color_downloading", Color.WHITE));
        buttonDownload.setLayoutParams(buttonDownloadParams);
		packageLayout.addView(buttonDownload);
		
		totalView.addView(packageLayout);


        // introduction
		TextView introductionText = new TextView(context);
		LinearLayout.LayoutParams introductionTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Gray 14 sp text; setLineSpacing(5, 1) below adds 5 raw pixels between lines and keeps
		// the multiplier at 1, so the extra spacing does not scale with the font size.
		introductionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        introductionText.setTextColor(0xFFBCBCBC);
		introductionText.setLineSpacing(5, 1);//添加行距
		introductionText.setPadding(DensityUtils.dip2px(14), 0, DensityUtils.dip2px(14), 0);//添加左右间距

		int introductionTextId = 436207623;
		introductionText.setId(introductionTextId);
		tags.put("emojiDetailTextViewIntroduction", introductionTextId);
		introductionText.setLayoutParams(introductionTextParams);
		totalView.addView(introductionText);

        // mid line
		RelativeLayout midLineLayout = new RelativeLayout(context);
		// Row with a centered caption flanked by two thin bars; the 20 dp top margin separates it
		// from the introduction above.
		LinearLayout.LayoutParams midLineLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		midLineLayoutParams.setMargins(0, DensityUtils.dip2px(20), 0, 0);
		midLineLayout.setPadding(DensityUtils.dip2px(14), 0, DensityUtils.dip2px(14), 0);
		midLineLayout.setLayoutParams(midLineLayoutParams);

		TextView middleText = new TextView(context);
		int middleTextId = 436207624;
		middleText.setId(middleTextId);
		tags.put("emojiDetailTextViewLineMid", middleTextId);
		RelativeLayout.LayoutParams middleTextParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Centered horizontally only; the row wraps the caption's height, so the bars, which use
		// CENTER_VERTICAL, sit at the caption's mid-height.
		middleTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		middleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		middleText.setTextColor(0xFFBCBCBC);
		middleText.setText(ResourceStrings.Text.lineMidText);
		middleText.setLayoutParams(middleTextParams);
		midLineLayout.addView(middleText);

		// A TextView used only as a colored bar; its height of 1 is in raw pixels, not dp, so it
		// stays one device pixel thick on every screen.
		TextView leftText = new TextView(context);
		RelativeLayout.LayoutParams leftTextParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		leftTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// LEFT_OF reads middleText.getId() now, so the caption's id must already be set, as it is
		// above. With MATCH_PARENT width, the rule then ends the bar 10 dp before the caption. The
		// right-hand bar mirrors this with RIGHT_OF.
		leftTextParams.addRule(RelativeLayout.LEFT_OF, middleText.getId());
		leftTextParams.setMargins(0, 0, DensityUtils.dip2px(10),0);
		leftText.setBackgroundColor(0xFFBCBCBC);
		leftText.setLayoutParams(leftTextParams);
		midLineLayout.addView(leftText);

		TextView rightText = new TextView(context);
		RelativeLayout.LayoutParams rightTextParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		rightTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightTextParams.addRule(RelativeLayout.RIGHT_OF, middleText.getId());
		rightTextParams.setMargins(DensityUtils.dip2px(10), 0, 0, 0);
		rightText.setBackgroundColor(0xFFBCBCBC);
		rightText.setLayoutParams(rightTextParams);
		midLineLayout.addView(rightText);
		
		totalView.addView(midLineLayout); //添加 mid line

		// gridview
		EmojiGridView gridview = new EmojiGridView(context);
		int gridviewId = 436207625;
		gridview.setId(gridviewId);
		tags.put("emojiDetailGridview", gridviewId);
		LinearLayout.LayoutParams gridviewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 14 dp padding on all four sides matches the side padding of the rows above, so the
		// grid cells start at the same left edge as the text.
		gridview.setGravity(Gravity.CENTER_HORIZONTAL);
		gridview.setPadding( DensityUtils.dip2px(14), DensityUtils.dip2px(14), DensityUtils.dip2px(14), DensityUtils.dip2px(14));
		gridview.setVerticalScrollBarEnabled(false);
		gridview.setScrollingCacheEnabled(true);
		gridview.setLayoutParams(gridviewParams);
		totalView.addView(gridview);
		
		// copyrights
		TextView copyrightsText = new TextView(context);
		LinearLayout.LayoutParams copyrightsTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int copyrightsTextId = 436207632;
		copyrightsText.setId(copyrightsTextId);
		tags.put("emojiDetailTextViewCopyright", copyrightsTextId);
		copyrightsText.setLayoutParams(copyrightsTextParams);
		copyrightsText.setTextColor(0xFFBCBCBC);
		copyrightsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Default text comes from ResourceStrings.Text; the padding is 20 dp on top and 10 dp
		// below, so this line sits closer to the declaration that follows than to the grid above.
		copyrightsText.setText(ResourceStrings.Text.copyrightText);
		copyrightsText.setGravity(Gravity.CENTER_HORIZONTAL);
		copyrightsText.setPadding(DensityUtils.dip2px(20), DensityUtils.dip2px(20),
				DensityUtils.dip2px(20), DensityUtils.dip2px(10));
		totalView.addView(copyrightsText);
		

		// bottom description
		TextView declarationText = new TextView(context);
		LinearLayout.LayoutParams declarationTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int declarationTextId = 436207633;
		declarationText.setId(declarationTextId);
		tags.put("emojiDetailTextViewDeclaration", declarationTextId);
		declarationText.setLayoutParams(declarationTextParams);
		declarationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		declarationText.setText(ResourceStrings.Text.declarationText);

		declarationText.setTextColor(0xFF000080);
		declarationText.setGravity(Gravity.CENTER_HORIZONTAL);
		declarationText.setPadding(DensityUtils.dip2px(20), DensityUtils.dip2px(5), 
				DensityUtils.dip2px(20), DensityUtils.dip2px(20));
		totalView.addView(declarationText);

		// The scroll view is added after the title bar and the error layout, which fixes the
		// page's vertical order as title, error layout, then scrolling content.
		scrollView.addView(totalView);
		rootView.addView(scrollView);
		// The map is attached only after every named child has its id, so a caller reading the tag
		// sees the full set of keys.
		rootView.setTag(tags);
		return rootView;
	}
	
	/*
	 * Face grid item
	 */
	public static View createFaceGridItem(Context context) {
		// Each call returns a new cell and a new map, so cells reused by a grid adapter each carry
		// their own tag; the image id repeats across cells, and that is fine because each lookup
		// runs on one cell's root.
		Map<String, Integer> tags = new HashMap<String, Integer>();
		
		RelativeLayout rootView = new RelativeLayout(context);
		// AbsListView.LayoutParams fit the cell as a direct child of a grid or list; the nested
		// itemView then sets the real height.
		rootView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		RelativeLayout itemView = new RelativeLayout(context);
		// 80 dp tall with 5 dp padding on every side, leaving 70 dp of height for the 65 dp image;
		// the 65 dp minimum width stops a narrow column from squeezing the cell below the image's
		// width.
		RelativeLayout.LayoutParams itemViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(80));
		itemView.setPadding(DensityUtils.dip2px(5), DensityUtils.dip2px(5), DensityUtils.dip2px(5), DensityUtils.dip2px(5));
		itemView.setMinimumWidth(DensityUtils.dip2px(65));
		itemView.setLayoutParams(itemViewParams);
		
		ImageView imageView = new ImageView(context);
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px(65), DensityUtils.dip2px(65));
		imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// CENTER_CROP fills the 65 dp square and crops the overflow, keeping the image's aspect
		// ratio instead of stretching it.
		imageView.setScaleType(ScaleType.CENTER_CROP);
		// Differs from the emoji grid cell's image id and is stored under a different key, so each
		// kind of cell is looked up under its own key.
		int imageViewId = 452984834;
		imageView.setId(imageViewId);
		tags.put("faceGridViewImageView", imageViewId);
		imageView.setLayoutParams(imageViewParams);
		itemView.addView(imageView);
		
		rootView.addView(itemView);
		rootView.setTag(tags);
		return rootView;
	}
	
	/*
	 * Emoji grid item
	 */
	public static View createEmojiGridItem(Context context) {
		// Same structure as the face cell but smaller: a 60 dp cell with the same 5 dp padding and
		// 65 dp minimum width, holding a 40 dp image.
		Map<String, Integer> tags = new HashMap<String, Integer>();
		
		RelativeLayout rootView = new RelativeLayout(context);
		rootView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		RelativeLayout itemView = new RelativeLayout(context);
		RelativeLayout.LayoutParams itemViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(60));
		itemView.setPadding(DensityUtils.dip2px(5), DensityUtils.dip2px(5), DensityUtils.dip2px(5), DensityUtils.dip2px(5));
		itemView.setMinimumWidth(DensityUtils.dip2px(65));
		itemView.setLayoutParams(itemViewParams);
		
		ImageView imageView = new ImageView(context);
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px(40), DensityUtils.dip2px(40));
		imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// With 5 dp padding the inner area is 60 - 10 = 50 dp tall, so an image aligned to the
		// bottom and 40 dp tall leaves 10 dp free above it.
		imageViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		int imageViewId = 452984833;
		imageView.setId(imageViewId);
		tags.put("emojiGridViewImageView", imageViewId);
		imageView.setLayoutParams(imageViewParams);
		itemView.addView(imageView);
		
		rootView.addView(itemView);
		rootView.setTag(tags);
		return rootView;
	}
	
	/*
	 * Single emoji detail page
	 */
	@SuppressLint("NewApi")
	public static View createSingleEmojiDetailView(Context context) {
		// The page has a title bar on top and a content area below. A centered animated view fills
		// the content area above a bottom bar. The bottom bar holds a package info strip and a
		// load error strip, both keyed in the map, so a caller can change their visibility.
		Map<String, Integer> tags = new HashMap<String, Integer>();
		
		// root view
		LinearLayout rootView = new LinearLayout(context);
		LinearLayout.LayoutParams rootViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.setBackgroundColor(Color.WHITE);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setLayoutParams(rootViewParams);

		// title view
		View titleView = ViewFactory.createTitleBar(context);
		// This page uses its own set of id literals, separate from the package detail page's, so
		// each page's keys resolve to its own views.
		int titleViewId = 486539265;
		titleView.setId(titleViewId);
		tags.put("singleEmojiDetailRootTitleView", titleViewId);
		rootView.addView(titleView);

        // content layout
		RelativeLayout contentLayout = new RelativeLayout(context);
		// MATCH_PARENT height inside the vertical root takes the space left below the title bar;
		// everything inside is placed by RelativeLayout rules.
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setPadding(DensityUtils.dip2px(14), 0, DensityUtils.dip2px(14), 0);
		contentLayout.setLayoutParams(contentLayoutParams);
		
		// bottom layout
		RelativeLayout bottomLayout = new RelativeLayout(context);
		// View.generateViewId needs API level 17, which is what the NewApi suppression on this
		// method relates to. An id is needed because movieLayout is placed ABOVE this layout by
		// id. This id is not put in the tag map.
		bottomLayout.setId(View.generateViewId());
		RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pinned to the bottom of the content area with WRAP_CONTENT height, so it is only as tall
		// as its visible children.
		bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLayout.setLayoutParams(bottomLayoutParams);

		// bottom package info layout, hidden by default
		RelativeLayout buttomPackageInfoLayout = new RelativeLayout(context);
		// Wraps the progress bar, package image, texts and download button, plus the divider and
		// new-emoji badge. It starts GONE, while the error strip has no visibility set, so by
		// default only the error strip takes space in the bottom layout.
		int buttomPackageInfoLayoutId = 486539266;
		buttomPackageInfoLayout.setId(buttomPackageInfoLayoutId);
		tags.put("singleEmojiDetailButtomPackageInfo", buttomPackageInfoLayoutId);
		RelativeLayout.LayoutParams packageInfoLayoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttomPackageInfoLayout.setLayoutParams(packageInfoLayoutParams);
		buttomPackageInfoLayout.setVisibility(View.GONE);
		bottomLayout.addView(buttomPackageInfoLayout);

		
		// buttom layout
		RelativeLayout buttomLayout = new RelativeLayout(context);
		int buttomLayoutId = 486539267;
		buttomLayout.setId(buttomLayoutId);
		tags.put("singleEmojiDetailButtomLayout", buttomLayoutId);
		RelativeLayout.LayoutParams buttomLayoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttomLayout.setPadding(0, DensityUtils.dip2px(10), 0, DensityUtils.dip2px(10));
		buttomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttomLayout.setLayoutParams(buttomLayoutParams);

		// A 25 dp square spinner centered in the bar, with 20 dp of margin above and below it.
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(25), DensityUtils.dip2px(25));
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		int progressViewId = 318767107;
		ProgressBar progressView = new ProgressBar(context);
		progressView.setId(progressViewId);
		tags.put("singleEmojiDetailProgressView", progressViewId);
		progressParams.setMargins(0, DensityUtils.dip2px(20), 0, DensityUtils.dip2px(20));
		progressView.setLayoutParams(progressParams);
		buttomLayout.addView(progressView);


		// singleEmojiDetailPackageImageView
		ImageView ivPackage = new ImageView(context);
		int singleEmojiDetailPackageImageView = 486539268;
		ivPackage.setId(singleEmojiDetailPackageImageView);
		tags.put("singleEmojiDetailPackageImageView", singleEmojiDetailPackageImageView);
		RelativeLayout.LayoutParams ivPackageParams = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px(55), DensityUtils.dip2px(55));
		// No horizontal rule is given, so RelativeLayout leaves the 55 dp image at the bar's left
		// edge; the 5 dp top and bottom margins add to the height it claims in the wrapped bar.
		ivPackageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivPackageParams.setMargins(0, DensityUtils.dip2px(5), 0, DensityUtils.dip2px(5));
		ivPackage.setLayoutParams(ivPackageParams);
		buttomLayout.addView(ivPackage);

		// 下载按钮
		DownloadButton downloadButton = new DownloadButton(context);
		int downloadButtonId = 486539269;
		downloadButton.setId(downloadButtonId);
		tags.put("singleEmojiDetailButtonDownload", downloadButtonId);
		// Same 65 by 35 dp box, right-edge pinning and vertical centering as the button on the
		// package detail page; this one also sets 14 sp text.
		RelativeLayout.LayoutParams downloadButtonParams = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px(65), DensityUtils.dip2px(35));
		downloadButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// 下载按钮居中显示
		downloadButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);

        downloadButton.setBackgroundDrawable(DrawableFactory.createOutlineSelector(context));
		downloadButton.setGravity(Gravity.CENTER);
		downloadButton.setPadding(0,0,0,0);
		downloadButton.setTextColor(0xFF36CAB6);

        downloadButton.setTextCoverColor(ResourceLookup.getColor("bqmm_download_button_text_color_downloading", Color.WHITE));
		downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		downloadButton.setLayoutParams(downloadButtonParams);
		buttomLayout.addView(downloadButton);

        // 表情包包装信息
		LinearLayout linearLayout = new LinearLayout(context);
		// Column of name and description. Its params object is kept in a local and receives its
		// rules after setLayoutParams. The view is not yet attached, so its first layout reads the
		// rules added next.
		RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(linearLayoutParams);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

        // between the package image and the download button, centered vertically
		linearLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// These rules read ivPackage.getId() and downloadButton.getId() at this moment, so both
		// ids must already be set, as they are above; the column is then bounded by the image on
		// the left and the button on the right.
		linearLayoutParams.addRule(RelativeLayout.RIGHT_OF, ivPackage.getId());
		linearLayoutParams.addRule(RelativeLayout.LEFT_OF, downloadButton.getId());
		linearLayoutParams.setMargins(0, 0, DensityUtils.dip2px(2), 0);


        // singleEmojiDetailTextViewName
		TextView tvName = new TextView(context);
		int singleEmojiDetailTextViewName = 486539270;
		tvName.setId(singleEmojiDetailTextViewName);
		tags.put("singleEmojiDetailTextViewName", singleEmojiDetailTextViewName);
		RelativeLayout.LayoutParams tvNameParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Single line with TruncateAt.valueOf("END"), which resolves to TruncateAt.END, so a long
		// name ends in an ellipsis instead of wrapping.
		tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tvName.setTextColor(0xFF303030);
		tvName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		tvNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvName.setGravity(Gravity.LEFT);
		tvName.setSingleLine(true);
		tvName.setLayoutParams(tvNameParams);
		linearLayout.addView(tvName);

		// singleEmojiDetailTextViewInfo
		TextView tvIntroduction = new TextView(context);
		int singleEmojiDetailTextViewIntroduction = 486539283;
		tvIntroduction.setId(singleEmojiDetailTextViewIntroduction);
		tags.put("singleEmojiDetailTextViewInfo", singleEmojiDetailTextViewIntroduction);
		RelativeLayout.LayoutParams tvIntroductionParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Up to two lines, then an ellipsis at the end; with the one-line name this caps the
		// column's height at three lines of text.
		tvIntroduction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvIntroduction.setTextColor(0xFFBCBCBC);
		tvIntroduction.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		tvIntroductionParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvIntroduction.setMaxLines(2);
		tvIntroduction.setGravity(Gravity.LEFT);
		tvIntroduction.setLayoutParams(tvIntroductionParams);
		linearLayout.addView(tvIntroduction);

		buttomLayout.addView(linearLayout);
		// singleEmojiDetailSpliteLine
		TextView spliteLine = new TextView(context);
		// A 2 pixel divider placed ABOVE the bar by id; both become children of the package info
		// layout further down, so the rule resolves among siblings.
		int singleEmojiDetailSpliteLine = 486539271;
		spliteLine.setId(singleEmojiDetailSpliteLine);
		tags.put("singleEmojiDetailSpliteLine", singleEmojiDetailSpliteLine);
		RelativeLayout.LayoutParams spliteLineParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		spliteLineParams.addRule(RelativeLayout.ABOVE, buttomLayout.getId());
		spliteLine.setBackgroundColor(0xFFBCBCBC);
		spliteLine.setLayoutParams(spliteLineParams);

		// singleEmojiDetailNewEmojiPrompt
		ImageView newEmojiPrompt = new ImageView(context);
		int singleEmojiDetailNewEmojiPrompt = 486539272;
		newEmojiPrompt.setId(singleEmojiDetailNewEmojiPrompt);
		tags.put("singleEmojiDetailNewEmojiPrompt", singleEmojiDetailNewEmojiPrompt);
		RelativeLayout.LayoutParams newEmojiPromptParams = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px(40), DensityUtils.dip2px(40));

		// Placed BELOW the divider by id and created GONE with its asset image already loaded, so
		// showing it later only needs a visibility change.
		newEmojiPromptParams.addRule(RelativeLayout.BELOW, spliteLine.getId());
		newEmojiPrompt.setLayoutParams(newEmojiPromptParams);
		newEmojiPrompt.bringToFront();
		newEmojiPrompt.setVisibility(View.GONE);
		newEmojiPrompt.setImageDrawable(DrawableFactory.loadAssetDrawable("bqmm_new3x"
				+ ".png", context));

		
		// singleEmojiDetailButtomErrorLayout
		RelativeLayout bottomErrorLayout = new RelativeLayout(context);
		// An 82 dp strip pinned to the bottom of the bottom layout, with a divider across its top
		// and a centered row holding a warning icon and a message.
		int singleEmojiDetailButtomErrorLayout = 486539273;
		bottomErrorLayout.setId(singleEmojiDetailButtomErrorLayout);
		tags.put("singleEmojiDetailButtomErrorLayout", singleEmojiDetailButtomErrorLayout);
		RelativeLayout.LayoutParams bottomErrorLayoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(82));
		bottomErrorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomErrorLayout.setLayoutParams(bottomErrorLayoutParams);
		bottomErrorLayout.setBackgroundColor(0xBCBCBC);
		bottomLayout.addView(bottomErrorLayout);

		
		TextView splitLine = new TextView(context);
		RelativeLayout.LayoutParams splitLineParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		splitLineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, bottomErrorLayout.getId());
		splitLine.setBackgroundColor(0xFFBCBCBC);
		splitLine.setLayoutParams(splitLineParams);
		bottomErrorLayout.addView(splitLine);

		// singleEmojiDetailButtomErrorLayoutLinearLayout
		LinearLayout linearLayout_error = new LinearLayout(context);
		int singleEmojiDetailButtomErrorLayoutLinearLayout = 486539280;
		linearLayout_error.setId(singleEmojiDetailButtomErrorLayoutLinearLayout);
		tags.put("singleEmojiDetailButtomErrorLayoutLinearLayout", singleEmojiDetailButtomErrorLayoutLinearLayout);
		RelativeLayout.LayoutParams linearLayout_errorParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout_error.setOrientation(LinearLayout.HORIZONTAL);
		// Centered both ways: CENTER gravity centers the icon and text within the row, and
		// CENTER_IN_PARENT centers the row in the 82 dp strip.
		linearLayout_error.setGravity(Gravity.CENTER);
		linearLayout_errorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		linearLayout_error.setLayoutParams(linearLayout_errorParams);
		bottomErrorLayout.addView(linearLayout_error);


		ImageView ivWarn = new ImageView(context);
		LinearLayout.LayoutParams ivWarnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ivWarnParams.gravity = Gravity.CENTER;
		ivWarn.setScaleType(ScaleType.CENTER_CROP);
		ivWarn.setLayoutParams(ivWarnParams);
		ivWarn.setBackgroundDrawable(DrawableFactory.loadAssetDrawable("bqmm_emoji_detail_error"
				+ ".png", context));
		linearLayout_error.addView(ivWarn);
		

		TextView errorInfo = new TextView(context);
		LinearLayout.LayoutParams errorInfoParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		errorInfoParams.gravity = Gravity.CENTER_VERTICAL;
		errorInfo.setGravity(Gravity.CENTER);
		// A 5 dp gap separates the message from the icon. The text is looked up through
		// ResourceLookup by name, passing ResourceStrings.Text.failedGetPackageText and an empty
		// argument array. The color is looked up by name, with a gray literal passed alongside.
		errorInfoParams.setMargins(DensityUtils.dip2px(5), 0, 0, 0);
		errorInfo.setLayoutParams(errorInfoParams);
		errorInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		errorInfo.setText(ResourceLookup.getString("bqmm_failed_get_package_text", ResourceStrings.Text.failedGetPackageText, new Object[0]));
		errorInfo.setTextColor(ResourceLookup.getColor("bqmm_failed_get_package_text_color", 0xFFBCBCBC));
		linearLayout_error.addView(errorInfo);
		

		// The package info layout's children are added only here, after all their ids and rules
		// are set; the divider is added last, so it draws over the other two wherever they
		// overlap.
		buttomPackageInfoLayout.addView(buttomLayout);
		buttomPackageInfoLayout.addView(newEmojiPrompt);
		buttomPackageInfoLayout.addView(spliteLine);
		// The bottom layout is added before movieLayout, but this order does not affect placement,
		// since movieLayout's ABOVE rule refers to the generated id.
		contentLayout.addView(bottomLayout);

		RelativeLayout movieLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams movieLayoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		// Set ABOVE the bottom layout with MATCH_PARENT height, so the animated view's area is
		// whatever height the content area has left after the bottom bar is measured.
		movieLayoutParams.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
		movieLayout.setLayoutParams(movieLayoutParams);

		BQMMMessageText gifView = new BQMMMessageText(context);
		int singleEmojiDetailGifMovieViewId = 486539281;
		gifView.setId(singleEmojiDetailGifMovieViewId);
		tags.put("singleEmojiDetailGifMovieView", singleEmojiDetailGifMovieViewId);
		RelativeLayout.LayoutParams gifViewParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Wrap-sized and centered both ways, so it stays in the middle of the space above the
		// bottom bar whatever size it measures.
		gifViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gifView.setLayoutParams(gifViewParams);
		movieLayout.addView(gifView);

		contentLayout.addView(movieLayout);

		rootView.addView(contentLayout);
		// The tag map is attached last, as in the other factories. It holds the keys for the title
		// bar, both bottom blocks, the inner bar, the progress bar, the image, the button, both
		// texts, the divider, the badge, the error row and the animated view.
		rootView.setTag(tags);
		return rootView;
	}
}
