/*
 * Shows the details of one sticker package passed in through the launching Intent, and lets the
 * user download it and preview its stickers. setRootView builds the view tree and registers a
 * download listener. initData reads the package, and initWidget binds the widgets and calls
 * bindPackageInfo. bindPackageInfo sets up the banner and download button, then refreshPackage
 * fills the grid from the database cache or from a network request. The shared emojis list is what
 * the grid, the preview popup and the download button all read, and the listener keeps the button
 * in step with DownloadManager until onDestroy unregisters it.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.ui.KJActivity;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.NetworkUtil;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.EmojiGridAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.DrawableFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.EmojiDetailViews;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.DownloadManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download.DownloadEvent;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download.DownloadListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.tracking.EventTracker;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.EmojiConverter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ToastHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.BQMMMessageText;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.EmojiGridView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.ResourceLookup;
import com.ixdetec.bqmmplugin.rc.sop.api.emoticonpackage.EmoticonPackageLoader;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class EmojiPackageDetail extends KJActivity implements EmojiGridView.OnCheckChangeListener {
	/**
	 * 表情界面root view
	 */
	private View rootView;
	
	/**
	 * 标题栏返回按钮
	 */
	private LinearLayout backButton;

	/**
	 * 标题栏标题文字
	 */
	private TextView titleText;

	/**
	 * 表情列表
	 */
	private EmojiGridView gridView;

	/**
	 * 表情包banner图片
	 */
	private ImageView bannerImage;

	/**
	 * 表情包banner标题
	 */
	private TextView packageTitle;

	/**
	 * 表情包简介
	 */
	private TextView introductionText;

	/**
	 * 表情包版权信息
	 */
	private TextView copyrightText;

	/**
	 * 表情包服务声明
	 */
	private TextView declarationText;

	/**
	 * 下载按钮
	 */
	private DownloadButton downloadButton;

	/**
	 * 刷新失败布局
	 */
	private ErrorLayout failedLoadView;

	/**
	 * 表情预览Popup
	 */
	private PopupWindow previewPopup;
	
	/**
	 * 表情包实体，当前界面显示的是这个表情包的信息
	 */
	private EmojiPackage emojiPackage;

	/**
	 * 表情实体列表
	 */
	private List<Emoji> emojis = new ArrayList<Emoji>();

	/**
	 * 下载管理类的监听接口
	 */
	private DownloadListener downloadListener = new DownloadListener() {
		// Fraction of the package already downloaded, recomputed from the counts on each
		// DOWNLOADING event and reset to 0 on DONE.
		private float progress;

		@Override
		public void onDownloadStateChanged(DownloadEvent event) {
			// DownloadManager reports events for every package, so events for any other guid are
			// ignored here.
			if (event.getEmojiPackage().getGuid().equals(emojiPackage.getGuid())) {
				if (event.state.equals(DownloadEvent.DownloadState.DOWNLOADING)) {
					downloadButton.setEnabled(false);
					downloadButton.setState(1);
					// For example, 6 of 24 files gives 0.25, which the next line shows as 25.
					progress = event.getDownloadedCount() / event.getTotalCount();
					downloadButton.setProgressText(ResourceStrings.Text.downloading, Math.round(progress * 100f));
					downloadButton.setBackgroundProgressColor(ResourceLookup.getColor("bqmm_emoji_package_detail_download_button_progress_color", 0));
					downloadButton.setBackgroundSecondColor(ResourceLookup.getColor("bqmm_emoji_package_detail_download_button_progress_background_color", 0));
				} else if (event.state.equals(DownloadEvent.DownloadState.DONE)) {
					// 下载完毕
					progress = 0;
					downloadButton.setProgressText(ResourceStrings.Text.downloadComplete, 0F);
					downloadButton.setCurrentText(ResourceStrings.Text.downloaded);
					downloadButton.setTextColor(ResourceLookup.getColor("bqmm_download_button_text_color_downloaded", 0xffbcbcbc));
					downloadButton.setStockColor(ResourceLookup.getColor("bqmm_download_button_border_color_downloaded", 0xffbcbcbc));
					downloadButton.setBackgroundColor(ResourceLookup.getColor("bqmm_download_button_background_color_downloaded", 0xffffffff));
					downloadButton.setState(0);
					downloadButton.setEnabled(false);
					// Marks the in-memory package as downloaded, so a later bindPackageInfo (for
					// example from the retry button) shows the downloaded style and reads emojis
					// from the database cache.
					emojiPackage.setDownstate("1");
				} else if (event.state.equals(DownloadEvent.DownloadState.FAIL)) {
					// A failed download restores the initial enabled "download" look so the user
					// can start it again.
					downloadButton.setState(0);
					downloadButton.setCurrentText("下载");
					downloadButton.setTextColor(ResourceLookup.getColor("bqmm_download_button_text_color_download", 0xff36cab6));
					downloadButton.setStockColor(ResourceLookup.getColor("bqmm_download_button_border_color_download", 0xffbcbcbc));
					downloadButton.setBackgroundColor(ResourceLookup.getColor("bqmm_download_button_background_color_download", 0));
					downloadButton.setEnabled(true);
				}
			}
		}
	};

	/**
	 * 是否是表情
	 */
	private boolean isEmojiPackage = false;

	@Override
	public void setRootView() {
		// The returned root view carries a tag map from binding names to view ids, which
		// initWidget uses to find every widget.
		rootView = EmojiDetailViews.createEmojiDetailView(this);
		setContentView(rootView);
		// Registered here and removed in onDestroy, so the listener lives exactly as long as the
		// activity.
		DownloadManager.getInstance().addDownloadListener(downloadListener);
	}

	@Override
	public void initData() {
		// Every later method dereferences emojiPackage, so it must be set from the "EmojiPackages"
		// extra before initWidget or bindPackageInfo run.
		emojiPackage = (EmojiPackage) getIntent().getSerializableExtra("EmojiPackages");
		super.initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts a timed visit event that onPause closes, so each resume/pause pair records one
		// visit span.
		EventTracker.beginTimedEvent(EventTracker.EventType.visitTimeOnPackageDetailPage
				.toString());
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventTracker.endTimedEvent(EventTracker.EventType.visitTimeOnPackageDetailPage
				.toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadManager.getInstance().removeDownloadListener(downloadListener);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void initWidget() {
		super.initWidget();

		// Widget ids are not fixed resource ids; they are looked up by name in the map attached to
		// the root view and, for the title bar, in the title view's own map.
		Map<String, Integer> bindMap = (Map<String, Integer>) rootView.getTag();

		//////////////////////////////////// 标题
		View titleView = findViewById(bindMap.get("emojiDetailTitleView"));
		Map<String, Integer> bindMapForTitle = (Map<String, Integer>) titleView.getTag();
		backButton = (LinearLayout) rootView.findViewById(bindMapForTitle.get("titleViewButtonBack"));
		backButton.setClickable(true);
		titleText = (TextView) rootView.findViewById(bindMapForTitle.get("titleViewTextViewText"));

		gridView = (EmojiGridView) rootView.findViewById(bindMap.get("emojiDetailGridview"));

		bannerImage = (ImageView) rootView.findViewById(bindMap.get("emojiDetailImageViewTitle"));
		packageTitle = (TextView) rootView.findViewById(bindMap.get("emojiDetailPackageTitle"));
		introductionText = (TextView) rootView.findViewById(bindMap.get("emojiDetailTextViewIntroduction"));
		copyrightText = (TextView) rootView.findViewById(bindMap.get("emojiDetailTextViewCopyright"));
		declarationText = (TextView) rootView.findViewById(bindMap.get("emojiDetailTextViewDeclaration"));
		copyrightText.setText("copyright © " + emojiPackage.getCopyright());
		downloadButton = (DownloadButton) rootView.findViewById(bindMap.get("emojiDetailButtonDownload"));
		failedLoadView = (ErrorLayout) rootView.findViewById(bindMap.get("emojiDetailFailedlLoadLayout"));

		// Back Button press
		backButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				onBackPressed();
				EventTracker.trackEvent(EventTracker.EventType.clickBackOnPackageDetailPage
						.toString());
			}
		});
		// Title
		titleText.setText(ResourceStrings.Text.packageDetailTitle);

		// Failed to Load page press
		failedLoadView.retryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the error layout before retrying; bindPackageInfo shows it again if the
				// cache is empty and the network is still down.
				failedLoadView.setVisibility(View.GONE);
				bindPackageInfo();
			}
		});

		// Download Button press
		downloadButton.setClickable(true);
		downloadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Going offline is checked first, and nothing changes on the button when it fails.
				if (!NetworkUtil.isNetworkAvailable(EmojiPackageDetail.this)) {
					ToastHelper.show(EmojiPackageDetail.this, ResourceStrings.Text.networkUnavailable);
					return;
				}
				// The download can only start once the grid has loaded the sticker list, because
				// the package sent to DownloadManager carries emojis as its content.
				if (emojis.size() > 0) {
					emojiPackage.setEmojis(emojis);
					DownloadManager.getInstance().startDownload(emojiPackage);
					// State 1 is the progress mode that later DOWNLOADING events update; the
					// button stays disabled until DONE or FAIL.
					downloadButton.setState(1);
					downloadButton.setProgressText(ResourceStrings.Text.download, 0F);
					downloadButton.setEnabled(false);
					downloadButton.setTextColor(ResourceLookup.getColor("bqmm_download_button_text_color_download", 0xff36cab6));
					downloadButton.setStockColor(ResourceLookup.getColor("bqmm_download_button_border_color_download", 0xffbcbcbc));
					downloadButton.setBackgroundColor(ResourceLookup.getColor("bqmm_download_button_background_color_download", 0));
					BQMMEventParam eventParam = new BQMMEventParam();
					eventParam.setPackageId(emojiPackage.getGuid());
					EventTracker.trackEventWithParam(EventTracker.EventType.downloadPackageOnPackageDetailPage.toString(), eventParam);
				}
			}
		});

		// 服务声明
		declarationText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EmojiPackageDetail.this, ServiceDeclaration.class);
						EmojiPackageDetail.this.showActivity(EmojiPackageDetail.this,intent);
					}
				});
		
		bindPackageInfo();
	}

	/**
	 * Refreshes the banner, name, intro and download button from emojiPackage, then loads the
	 * sticker list. The download state string picks the button style: "0" gives an enabled
	 * download button, "1" a disabled downloaded one, and "2" a disabled one in progress mode. Any
	 * other value leaves the button unchanged.
	 */
	private void bindPackageInfo() {
		ImageLoader.load(bannerImage).setPlaceholderEmoji("bqmm_ui_image_bg").load((Object) emojiPackage.getBanner());
		packageTitle.setText(emojiPackage.getName());
		introductionText.setText(emojiPackage.getIntro());

		if (emojiPackage.getDownstate().equals("0")) {
			downloadButton.setState(0);
			downloadButton.setEnabled(true);
			downloadButton.setTextColor(ResourceLookup.getColor("bqmm_download_button_text_color_download", 0xff36cab6));
			downloadButton.setStockColor(ResourceLookup.getColor("bqmm_download_button_border_color_download", 0xffbcbcbc));
			downloadButton.setBackgroundColor(ResourceLookup.getColor("bqmm_download_button_background_color_download", 0));
			downloadButton.setCurrentText(ResourceStrings.Text.download);
		} else if (emojiPackage.getDownstate().equals("1")) {
			downloadButton.setState(0);
			downloadButton.setEnabled(false);
			downloadButton.setTextColor(ResourceLookup.getColor("bqmm_download_button_text_color_downloaded", 0xffbcbcbc));
			downloadButton.setStockColor(ResourceLookup.getColor("bqmm_download_button_border_color_downloaded", 0xffbcbcbc));
			downloadButton.setBackgroundColor(ResourceLookup.getColor("bqmm_download_button_background_color_downloaded", 0));
			downloadButton.setCurrentText(ResourceStrings.Text.downloaded);
		} else if (emojiPackage.getDownstate().equals("2")) {
			downloadButton.setState(1);
			downloadButton.setEnabled(false);
			downloadButton.setCurrentText(ResourceStrings.Text.downloading);
		}

		refreshPackage();
	}

	/**
	 * Loads stickers from the database when possible; otherwise it needs the network and shows the
	 * error layout when none is available.
	 */
	private void refreshPackage() {
		if (emojiPackage.is_emoji()) {
			isEmojiPackage = true;
		} else {
			isEmojiPackage = false;
		}
		//先尝试读取数据库中缓存的表情信息，如果包的下载状态为 1，则说明在数据库中有这个包的信息。
		if (!loadCachedEmojis()) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ToastHelper.show(this, ResourceStrings.Text.networkUnavailable);
				failedLoadView.setVisibility(View.VISIBLE);
				return;
			}
			requestPackageDetail(emojiPackage.getGuid());
		}
	}

	// 数据库中读取表情包信息
	private boolean loadCachedEmojis() {
		if (emojiPackage.getDownstate().equals("1")) {
			emojis = EmojiDao.getInstance().findEmojisByPackageId(emojiPackage.getGuid());
			if (emojis != null && emojis.size() > 0) {
				// 缓存数据读取成功
				setupGrid();
				return true;
			}
		}
		return false;
	}

	// 请求数据
	private void requestPackageDetail(String packageId) {
		// The callback handles three cases. On success with code 0 and data, it converts the
		// emoticons, attaches them to the package, hides the error layout and builds the grid.
		// Code 0 with null data shows the error layout. A non-zero code is only logged and
		// tracked, and leaves the layout as it was.
		new EmoticonPackageLoader().load(packageId ,new ModelResultCallback<EmoticonPackage>() {
			@Override
			public void onSuccess(ApiResponse<EmoticonPackage> response) {
				if (response.getCode() == 0) {
					if (response.getData() != null) {
						List<Emoticon> emoticions = response.getData().getEmoticions();
						emojis = EmojiConverter.toEmojiList(emoticions);
						emojiPackage.setEmojis(emojis);
						failedLoadView.setVisibility(View.GONE);
						setupGrid();
						EventTracker.trackEvent(EventTracker.EventType.loadPackageDetailPageSuccess.toString());
					} else {
						failedLoadView.setVisibility(View.VISIBLE);
					}
				} else {
					KJLoger.debug("errorcode=" + response.getCode() + "when getPackageDetail");
					EventTracker.trackEvent(EventTracker.EventType.loadPackageDetailPageFail.toString());
				}
			}
			@Override
			public void onError(Throwable t) {
				failedLoadView.setVisibility(View.VISIBLE);
				EventTracker.trackEvent(EventTracker.EventType.loadPackageDetailPageFail.toString());
			}
		});
	}

	/**
	 * Sticker-type packages use 5 columns and the others 4; the adapter gets the same flag.
	 */
	private void setupGrid() {
		if (isEmojiPackage) {
			EmojiGridAdapter emojiGridAdapter = new EmojiGridAdapter(emojis,
					this, isEmojiPackage);
			gridView.setAdapter(emojiGridAdapter);
			gridView.setNumColumns(5);
		} else {
			EmojiGridAdapter emojiGridAdapter = new EmojiGridAdapter(emojis,
					this, isEmojiPackage);
			gridView.setAdapter(emojiGridAdapter);
			gridView.setNumColumns(4);
		}

		gridView.setVisibility(View.VISIBLE);

		// Registered so that onPositionChanged moves the preview while the finger slides after a
		// long press.
		gridView.setOnCheckChangeListener(this);
		gridView.setSelector(DrawableFactory.createHighlightSelector(this));

		// 长按效果
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showPreview(view, position);
				// Starts the grid's selection tracking; from then on, changes of the pressed cell
				// arrive through onPositionChanged.
				gridView.beginSelection(position);
				return true;
			}
		});
	}

	/**
	 * Show preview
	 * 
	 * @param view
	 *            被长按的表情格子
	 * @param index
	 *            表情在列表中的位置
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	private void showPreview(View view, int index) {
		LinearLayout popView = new LinearLayout(this);
		popView.setGravity(android.view.Gravity.CENTER);
		popView.setBackgroundDrawable(DrawableFactory.loadAssetDrawable("bqmm_pop_1.9.png", this));
		popView.setPadding(DensityUtils.dip2px(5), DensityUtils.dip2px(5), DensityUtils.dip2px(5), DensityUtils.dip2px(15));

		Emoji emoji = emojis.get(index);
		BQMMMessageText img = new BQMMMessageText(this);
		img.setStickerSize(DensityUtils.dip2px(90));
		img.setEmojiSize(DensityUtils.dip2px(40));
		LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imgLp.gravity = android.view.Gravity.CENTER;
		img.setLayoutParams(imgLp);
		// showSticker takes a JSON array of entries, each holding a code and a type string; here
		// it is [[emoCode, "2"]], one entry.
		JSONArray sendMsg = new JSONArray();
		JSONArray sendSticker = new JSONArray();
		sendSticker.put(emoji.getEmoCode());
		sendSticker.put("2");
		sendMsg.put(sendSticker);
		img.showSticker(sendMsg);
		// Tapping the preview should not open another detail view.
		img.setDisableEmojiDetail(true);

		popView.addView(img);
		previewPopup = new PopupWindow(popView,DensityUtils.dip2px(120), DensityUtils.dip2px(120));
		// Not focusable and outside-touchable, so touches keep reaching the grid and the selection
		// can continue while the popup is shown.
		previewPopup.setFocusable(false);
		previewPopup.setOutsideTouchable(true);

		// The array receives the cell's on-screen x and y; the popup's y is the cell top minus the
		// popup height, so it sits just above the cell.
		int[] viewSizeArray = new int[2];
		view.getLocationOnScreen(viewSizeArray);
		// The index mod 4 chooses the horizontal alignment. 0 aligns the popup's left edge with
		// the cell, and 3 aligns its right edge. Any other value centers it: with a 120dp popup
		// over an 80dp cell, x shifts left by 20dp.
		int locationX = index % 4;
		if (locationX == 0) {
			previewPopup.showAtLocation(view, Gravity.NO_GRAVITY,// android.view.Gravity
					viewSizeArray[0], viewSizeArray[1] - previewPopup.getHeight());
		} else if (locationX == 3) {
			previewPopup.showAtLocation(view, Gravity.NO_GRAVITY,// android.view.Gravity
					viewSizeArray[0] - (previewPopup.getWidth() - view.getWidth()),
					viewSizeArray[1] - previewPopup.getHeight());
		} else {
			previewPopup.showAtLocation(view, Gravity.NO_GRAVITY,// android.view.Gravity
					viewSizeArray[0] - (previewPopup.getWidth() - view.getWidth()) / 2,
					viewSizeArray[1] - previewPopup.getHeight());
		}
		
		BQMMEventParam eventParam = new BQMMEventParam();
		eventParam.setPackageId(emojiPackage.getGuid());
		eventParam.setEmojiId(emoji.getGuid());
		EventTracker.trackEventWithParam(EventTracker.EventType.longPressEmojiOnPackageDetailPage.toString(), eventParam);
	}

	/**
	 * Dismiss preview
	 */
	private void dismissPreview() {
		if (previewPopup != null) {
			previewPopup.dismiss();
		}
	}

	@Override
	public void onPositionChanged(int longPressItemIndex) {
		// -1 means the selection ended, so only the preview is closed.
		if (longPressItemIndex == -1) {
			dismissPreview();
			return;
		}

		// The old popup is dismissed before a new one is shown for the newly pressed cell, so at
		// most one preview is visible.
		View emojiGridViewCell = gridView.getChildAt(longPressItemIndex);
		dismissPreview();
		EmojiPackageDetail.this.showPreview(emojiGridViewCell,
				longPressItemIndex);
	}
}
