/*
 * Shows one emoji sticker together with the package it belongs to, and lets the user download that
 * package from the preview page. initData reads the emoji code from the launching Intent, then
 * initWidget finds the emoji locally or asks the server for it, and settles emojiPackage either
 * from the downloaded registry or from a remote package load. showPackageInfo draws the package
 * block and download button from the shared emoji and emojiPackage fields, which the network
 * callbacks overwrite as results arrive. A download first refetches the package's emoticon list,
 * then hands the package to DownloadManager, whose events drive downloadListener while the page is
 * resumed.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.ui.KJActivity;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.NetworkUtil;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.EmojiDetailViews;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.DownloadManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download.DownloadEvent;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download.DownloadListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiPackageRegistry;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.tracking.EventTracker;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DownloadStateStore;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.EmojiConverter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ToastHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.BQMMMessageText;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.ResourceLookup;
import com.ixdetec.bqmmplugin.rc.sop.api.emoticon.query.EmoticonQueryApi;
import com.ixdetec.bqmmplugin.rc.sop.api.emoticonpackage.EmoticonPackageLoader;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class EmojiDetail extends KJActivity {

	private TextView nameTextView;
	private ImageView packageImageView;
	private TextView infoTextView;
	private BQMMMessageText stickerView;
	private ImageView newEmojiPrompt;
	private DownloadButton downloadButton;

	/**
	 * Local emoji store, set in initData; initWidget and the callbacks read it to look up emojis
	 * and packages by code or guid.
	 */
	private EmojiDao emojiManager;

	/**
	 * Package shown in the bottom block; null until a local match or a remote load supplies it,
	 * and every view branch below checks that.
	 */
	private EmojiPackage emojiPackage;
	/**
	 * Filled only in downloadPackage, from the server's emoticon list, and attached to
	 * emojiPackage before the download starts.
	 */
	private List<Emoji> emojis = new ArrayList<Emoji>();
	private RelativeLayout packageInfoLayout;
	private RelativeLayout errorLayout;
	private LinearLayout backButton;
	/**
	 * First local match for emojiCode, or the converted server emoticon from loadEmoticon; the
	 * event logging in callbacks reads its package id, code and guid.
	 */
	private Emoji emoji;
	/**
	 * Code from the "Emoji_Detail_Code" Intent extra; it is the key for the local lookup, the
	 * remote query and the sticker shown.
	 */
	private String emojiCode;
	private RelativeLayout bottomLayout;
	private ProgressBar progressBar;
	/**
	 * Built in setRootView; its tag holds the name-to-id map that initWidget uses to find each
	 * child view.
	 */
	private View rootView;

	/**
	 * Reacts to DownloadManager events, but only for the package on this page: events for other
	 * guids, or any event before emojiPackage is known, are ignored.
	 */
	private DownloadListener downloadListener = new DownloadListener() {
		// Last computed fraction of the download; it is reset to 0 on DONE.
		private float progress;

		@Override
		public void onDownloadStateChanged(DownloadEvent event) {
			if (emojiPackage == null) {
				return;
			}
			if (event.getEmojiPackage().getGuid().equals(emojiPackage.getGuid())) {
				if (event.state.equals(DownloadEvent.DownloadState.DOWNLOADING)) {
					downloadButton.setEnabled(false);
					downloadButton.setState(1);
					progress = event.getDownloadedCount() / event.getTotalCount();
					// The fraction is scaled to a whole percentage for the label, so 0.5 shows as
					// 50.
					downloadButton.setProgressText(ResourceStrings.Text.downloading, Math.round(progress * 100.0F));
					downloadButton.setBackgroundProgressColor(ResourceLookup
							.getColor("bqmm_emoji_detail_download_button_progress_color", 0));
					downloadButton.setBackgroundSecondColor(ResourceLookup
							.getColor("bqmm_emoji_detail_download_button_progress_background_color", 0));
				} else if (event.state.equals(DownloadEvent.DownloadState.DONE)) {
					progress = 0;
					downloadButton.setProgressText(ResourceStrings.Text.downloadComplete, 0.0f);
					downloadButton.setCurrentText(ResourceStrings.Text.downloaded);
					downloadButton.setTextColor(ResourceLookup.getColor("bqmm_download_button_text_color_downloaded",
							0xFFbcbcbc));
					downloadButton.setStockColor(ResourceLookup.getColor("bqmm_download_button_border_color_downloaded",
							0xFFbcbcbc));
					downloadButton.setBackgroundColor(ResourceLookup
							.getColor("bqmm_download_button_background_color_downloaded", 0));
					downloadButton.setState(0);
					downloadButton.setEnabled(false);
					//update local package
					emojiPackage.setDownstate("1");
				} else if (event.state.equals(DownloadEvent.DownloadState.FAIL)) {
					downloadButton.setState(0);
					downloadButton.setCurrentText("\u4e0b\u8f7d");
					downloadButton.setTextColor(ResourceLookup.getColor("bqmm_download_button_text_color_download",
							0xFF36cab6));
					downloadButton.setStockColor(ResourceLookup.getColor("bqmm_download_button_border_color_download",
							0xFFbcbcbc));
					downloadButton.setBackgroundColor(ResourceLookup.getColor(
							"bqmm_download_button_background_color_download", 0));
					downloadButton.setEnabled(true);
				}
			}

		}
	};

	@Override
	public void setRootView() {
		rootView = EmojiDetailViews.createSingleEmojiDetailView(this);
		setContentView(rootView);
	}

	@Override
	public void initData() {
		emojiManager = EmojiDao.getInstance();
		// Must be set before initWidget runs, because initWidget passes it straight to
		// findEmojisByCode.
		emojiCode = getIntent().getStringExtra("Emoji_Detail_Code");
		super.initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is only registered while the page is in the foreground and is removed in
		// onPause, so events that arrive while paused are not applied to the button.
		DownloadManager.getInstance().addDownloadListener(downloadListener);
		EventTracker.beginTimedEvent(EventTracker.EventType.visitTimeOnEmojiPreviewPage.toString());
		// A download may have finished while the page was paused and the listener removed; if the
		// local store now holds this guid, the button is switched to the downloaded state.
		if(emojiPackage != null && !TextUtils.equals(emojiPackage.getDownstate(),"1")){
			List<EmojiPackage> packages = EmojiDao.getInstance().findEmojiPackagesByGuid(emojiPackage.getGuid());
			if( packages != null && packages.size() > 0){
				showDownloadedState();
			}
		}
	}

	/**
	 * Same button styling as the listener's DONE branch, used when the finished download is found
	 * in the store instead of reported by an event; it also marks the package's downstate as "1".
	 */
	private void showDownloadedState() {
		downloadButton.setProgressText(ResourceStrings.Text.downloadComplete, 0.0f);
		downloadButton.setCurrentText(ResourceStrings.Text.downloaded);
		downloadButton.setTextColor(ResourceLookup.getColor("bqmm_download_button_text_color_downloaded",
				0xFFbcbcbc));
		downloadButton.setStockColor(ResourceLookup.getColor("bqmm_download_button_border_color_downloaded",
				0xFFbcbcbc));
		downloadButton.setBackgroundColor(ResourceLookup
				.getColor("bqmm_download_button_background_color_downloaded", 0));
		downloadButton.setState(0);
		downloadButton.setEnabled(false);
		//update local package
		emojiPackage.setDownstate("1");
	}

	@Override
	protected void onPause() {
		super.onPause();
		DownloadManager.getInstance().removeDownloadListener(downloadListener);
		EventTracker.endTimedEvent(EventTracker.EventType.visitTimeOnEmojiPreviewPage.toString());
	}

	/**
	 * Fetches package details for a package that is not downloaded. On code 0 with data it
	 * converts the result with EmojiConverter, draws it as not local, and logs a successful
	 * preview. A non-zero code or a transport error shows the error block and logs a failed
	 * preview.
	 */
	private void loadPackageDetail(final String packageId) {
		new EmoticonPackageLoader().load(packageId, new
				ModelResultCallback<EmoticonPackage>() {
					@Override
					public void onSuccess(ApiResponse<EmoticonPackage> response) {
						progressBar.setVisibility(View.GONE);
						if (response.getCode() == 0) {
							// A code of 0 with null data changes nothing beyond hiding the
							// spinner; no view or event update follows.
							if (response.getData() != null && response.getData() instanceof EmoticonPackage) {
							    EmoticonPackage data = response.getData();
						    	emojiPackage = EmojiConverter.toEmojiPackage(EmojiDetail.this, data, true);
						    	showPackageInfo(false);
								logPreviewEvent(emoji.getPackageId(), emoji.getEmoCode(), emoji.getGuid(), true);
							}
						} else {
							KJLoger.debug("errorcode=" + response.getCode() + "when getPackageDetail");
							// The sticker is still drawn from the code, so the emoji stays visible
							// even though the package block is replaced by the error layout.
							showSticker(emojiCode);
							showErrorLayout();
							logPreviewEvent(emoji.getPackageId(), emoji.getEmoCode(), emoji.getGuid(), false);
						}

					}

					@Override
					public void onError(Throwable error) {
						showErrorLayout();
						logPreviewEvent(emoji.getPackageId(), emoji.getEmoCode(), emoji.getGuid(), false);
					}
				});
	}

	/**
	 * A success event carries the emoji guid, while a failure event carries the emoji code
	 * instead; the package id is sent in both cases.
	 */
	private void logPreviewEvent(String packageId, String emojiCode, String emojiId, boolean success) {
		final BQMMEventParam pageParam = new BQMMEventParam();
		pageParam.setPackageId(packageId);
		if(success){
			pageParam.setEmojiId(emojiId);
			EventTracker.trackEventWithParam(EventTracker.EventType.loadEmojiPreviewPageSuccess.toString(), pageParam);
		}else{
			pageParam.setEmojiCode(emojiCode);
			EventTracker.trackEventWithParam(EventTracker.EventType.loadPackageEmojiPreviewPageFail.toString(), pageParam);
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The view factory stores name-to-id maps in view tags; the title bar has its own map,
		// read from the title view's tag.
		Map<String, Integer> ids = (Map<String, Integer>) rootView.getTag();
		Map<String, Integer> topIds = (Map<String, Integer>) findViewById(
				ids.get("singleEmojiDetailRootTitleView")).getTag();
		backButton = (LinearLayout) rootView.findViewById(topIds.get("titleViewButtonBack"));
		backButton.setClickable(true);
		packageImageView = (ImageView) rootView.findViewById(ids.get("singleEmojiDetailPackageImageView"));
		nameTextView = (TextView) rootView.findViewById(ids.get("singleEmojiDetailTextViewName"));
		infoTextView = (TextView) rootView.findViewById(ids.get("singleEmojiDetailTextViewInfo"));
		stickerView = (BQMMMessageText) rootView.findViewById(ids.get("singleEmojiDetailGifMovieView"));
		newEmojiPrompt = (ImageView) rootView.findViewById(ids.get("singleEmojiDetailNewEmojiPrompt"));
		downloadButton = (DownloadButton) rootView.findViewById(ids.get("singleEmojiDetailButtonDownload"));
		bottomLayout = (RelativeLayout) rootView.findViewById(ids.get("singleEmojiDetailButtomLayout"));
		packageInfoLayout = (RelativeLayout) rootView.findViewById(ids.get("singleEmojiDetailButtomPackageInfo"));
		errorLayout = (RelativeLayout) rootView.findViewById(ids.get("singleEmojiDetailButtomErrorLayout"));
		progressBar = (ProgressBar) rootView.findViewById(ids.get("singleEmojiDetailProgressView"));

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
				// The click is tracked after onBackPressed has been called.
				EventTracker.trackEvent(EventTracker.EventType.clickBackOnEmojiPreviewPage.toString());
			}
		});

		// Set when the emoji cannot be resolved locally: no match for the code, a null first
		// match, or a match with an empty package id. In each of these cases the emoticon is then
		// queried from the server.
		Boolean needsEmoticon = false;
		List<Emoji> findEmojisByCode = emojiManager.findEmojisByCode(emojiCode);
		if (findEmojisByCode!=null && findEmojisByCode.size() > 0) {
			emoji = findEmojisByCode.get(0);
			if(emoji!=null){
				if (!TextUtils.isEmpty(emoji.getPackageId())) {
					Boolean needsServer = false;
					// needsServer is set true only when the emoji's package guid matches a package
					// in the downloaded registry, and that package becomes emojiPackage.
					for (EmojiPackage item : EmojiPackageRegistry.getInstance().getDownloadedPackages()) {
						if(item.getGuid().equals(emoji.getPackageId())){
							needsServer = true;
							emojiPackage = item;
							break;
						}
					}
					if(!needsServer){
						// Package not downloaded: with a network, a remote load is started behind
						// the spinner. Offline, the sticker and the error block are shown, and the
						// early return skips the bottom-layout listener and the final
						// showPackageInfo call.
						if(NetworkUtil.isNetworkAvailable(activity)){
							progressBar.setVisibility(View.VISIBLE);
							loadPackageDetail(emoji.getPackageId());
						}else{
							showSticker(emojiCode);
							showErrorLayout();
							return;
						}
					}else{
						progressBar.setVisibility(View.GONE);
						// A registry package is known to be downloaded, so its downstate is forced
						// to "1" before it is drawn as local.
						emojiPackage.setDownstate("1");
						showPackageInfo(true);
						logPreviewEvent(emoji.getPackageId(), emoji.getEmoCode(), emoji.getGuid(), true);
					}
				}else{
					needsEmoticon = true;
				}
			}else{
				needsEmoticon = true;
			}
		}else{
			needsEmoticon = true;
		}
		if(needsEmoticon){
			loadEmoticon(emojiCode);
		}



		// Opens the package detail page for the current package; nothing happens while
		// emojiPackage is still null, for example while a remote load is running.
		bottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (emojiPackage != null) {
					EmojiPackage nowPackage = emojiPackage;
					// nowPackage is the same object as emojiPackage, so a null downstate is
					// replaced with "0" on the shown package itself before it is serialized into
					// the Intent.
					if (emojiPackage.getDownstate() == null) {
						nowPackage.setDownstate("0");
					}
					Intent intent;
					intent = new Intent(EmojiDetail.this, EmojiPackageDetail.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("EmojiPackages", nowPackage);
					intent.putExtras(bundle);
					showActivity(EmojiDetail.this, intent);
					//统计表情包点击事件
					BQMMEventParam param = new BQMMEventParam();
					param.setPackageId(nowPackage.getGuid());
					param.setEmojiId(emoji.getGuid());
					EventTracker.trackEventWithParam(EventTracker.EventType.clickPackageItemOnEmojiPreviewPage.toString(),param);
				}
			}
		});

		// Runs on every path except the offline early return. When a remote load is pending,
		// emojiPackage is still null here, so the package views are hidden and only the sticker is
		// drawn until a callback redraws the page.
		showPackageInfo(true);
	}

	/**
	 * Resolves an emoji that is missing locally through the emoticon query API. If its package is
	 * already in the local store it is used directly; otherwise the package details are loaded
	 * remotely. A missing emoticon, a null package id, a non-zero code or an error each end in the
	 * error block.
	 */
	private void loadEmoticon(final String emojiCode) {
		if(NetworkUtil.isNetworkAvailable(activity)){
			new EmoticonQueryApi().queryEmoticon(emojiCode,new ModelResultCallback<Emoticon>() {
				@Override
				public void onSuccess(ApiResponse<Emoticon> response) {
					Boolean needsError = false;
					if (response.getCode() == 0) {
						Emoticon emoticon = response.getData();
						if (emoticon != null) {
							emoji = EmojiConverter.toEmoji(emoticon);
							if(emoji.getPackageId()!= null){
								List<EmojiPackage> packages = emojiManager.findEmojiPackagesByGuid(emoji.getPackageId());
								if( packages!= null && packages.size()!=0){
									emojiPackage = packages.get(0);
									logPreviewEvent(emoji.getPackageId(), emoji.getEmoCode(), emoji.getGuid(), true);
								}else{
									loadPackageDetail(emoji.getPackageId());
								}
							}else{
								needsError = true;
							}
						}else{
							needsError = true;
						}
					}else{
						needsError = true;
					}
					if(needsError){
						showErrorLayout();
					}
				}

				@Override
				public void onError(Throwable error) {
					showErrorLayout();
				}

			});
		}else{
			// Without a network the sticker is still shown from its code, next to the error block.
			showSticker(emojiCode);
			showErrorLayout();
		}

	}

	/**
	 * Only swaps the package block for the error block; the sticker view is left as it is.
	 */
	private void showErrorLayout() {
		packageInfoLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * fromLocal true draws the package as already downloaded. With false, DownloadStateStore
	 * decides between an idle, clickable download button and an in-progress one. With a null
	 * package only the sticker is shown, and the download button is made invisible rather than
	 * gone.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) private void showPackageInfo(boolean fromLocal) {
		packageInfoLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		if (emojiPackage != null ) {
			packageImageView.setVisibility(View.VISIBLE);
			nameTextView.setVisibility(View.VISIBLE);
			infoTextView.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.VISIBLE);

			if (!fromLocal) {
				String state = DownloadStateStore.getInstance().getState(emojiPackage.getGuid());
				// Any stored state other than "downloading", including none, counts as not
				// started.
				if (state == null || !(state.equals("downloading"))) {
					downloadButton.setCurrentText(ResourceStrings.Text.download);
					downloadButton.setTextColor(ResourceLookup.getColor("bqmm_download_button_text_color_download",
							0xFF36cab6));
					downloadButton.setStockColor(ResourceLookup.getColor("bqmm_download_button_border_color_download",
							0xFFbcbcbc));
					downloadButton.setBackgroundColor(ResourceLookup.getColor(
							"bqmm_download_button_background_color_download", 0));
					downloadButton.setClickable(true);
					downloadButton.setEnabled(true);
					downloadButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// A null or empty guid makes the click do nothing.
							if (emojiPackage.getGuid() != null && !emojiPackage.getGuid().equals("")) {
								if(!NetworkUtil.isNetworkAvailable(activity)){
									ToastHelper.show(activity, ResourceStrings.Text.networkUnavailable);
									return;
								}
								// The fetch is started first, then the button is put into its
								// disabled progress state so it cannot be clicked again; the
								// callbacks of downloadPackage and the listener later restore or
								// complete it.
								downloadPackage(emojiPackage.getGuid());
								downloadButton.setState(1);
								downloadButton.setProgressText(ResourceStrings.Text.download, 0.0f);
								downloadButton.setEnabled(false);
								downloadButton.setTextColor(ResourceLookup.getColor(
										"bqmm_download_button_text_color_download", 0xFF36cab6));
								downloadButton.setStockColor(ResourceLookup.getColor(
										"bqmm_download_button_border_color_download", 0xFFbcbcbc));
								downloadButton.setBackgroundColor(ResourceLookup.getColor(
										"bqmm_download_button_background_color_download", 0));

								//统计表情下载事件
								final BQMMEventParam pageParam = new BQMMEventParam();
								pageParam.setPackageId(emojiPackage.getGuid());
								EventTracker.trackEventWithParam(EventTracker.EventType.downloadPackageOnEmojiPreviewPage.toString(), pageParam);
							}

						}
					});
				} else {
					downloadButton.setEnabled(false);
					downloadButton.setState(1);
					downloadButton.setCurrentText(ResourceStrings.Text.downloading);
				}
			} else {
				downloadButton.setEnabled(false);
				downloadButton.setState(0);
				downloadButton.setCurrentText(ResourceStrings.Text.downloaded);
				downloadButton.setTextColor(ResourceLookup.getColor("bqmm_download_button_text_color_downloaded",
						0xFFbcbcbc));
				downloadButton.setStockColor(ResourceLookup.getColor("bqmm_download_button_border_color_downloaded",
						0xFFbcbcbc));
				downloadButton.setBackgroundColor(ResourceLookup.getColor(
						"bqmm_download_button_background_color_downloaded", 0xFFFFFFFF));
			}

			// From API 17 on, a destroyed activity returns before the image load. That skips the
			// name, intro, promotion badge and sticker updates as well.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
				return;
			}
			ImageLoader.load(packageImageView)
					.setPlaceholderEmoji("bqmm_ui_image_bg")
					.load((Object) emojiPackage.getCover());

			nameTextView.setText(emojiPackage.getName());
			infoTextView.setText(emojiPackage.getIntro());

			// Only the values 1 and 0 change the badge; any other promotion value leaves its
			// current visibility.
			if (emojiPackage.getPromotion() == 1) {
				newEmojiPrompt.setVisibility(View.VISIBLE);
			} else if (emojiPackage.getPromotion() == 0) {
				newEmojiPrompt.setVisibility(View.GONE);
			}
			showSticker(emojiCode);
		} else {
			packageImageView.setVisibility(View.GONE);
			nameTextView.setVisibility(View.GONE);
			infoTextView.setVisibility(View.GONE);
			downloadButton.setVisibility(View.INVISIBLE);
			showSticker(emojiCode);
		}
	}

	/**
	 * Wraps the code in a one-element array of [code, "2"] pairs for the message text view, which
	 * draws it at 120 dp. The view's emoji-detail behaviour is then disabled.
	 */
	private void showSticker(String emojiCode) {
		JSONArray messages = new JSONArray();
		JSONArray messageObject = new JSONArray();
		messageObject.put(emojiCode);
		messageObject.put("2");
		messages.put(messageObject);
		stickerView.showSticker(messages);
		stickerView.setStickerSize(DensityUtils.dip2px(120.0F));
		stickerView.setDisableEmojiDetail(true);
	}

	/**
	 * Refetches the package to get its emoticon list, converts it and attaches it to emojiPackage,
	 * then starts DownloadManager; progress and completion arrive through downloadListener. A
	 * non-zero code or an error puts the button back into its clickable download state.
	 */
	private void downloadPackage(String packageId) {
		new EmoticonPackageLoader().load(packageId, new
				ModelResultCallback<EmoticonPackage>() {
					@Override
					public void onSuccess(ApiResponse<EmoticonPackage> response) {
						if (response.getCode() == 0) {
							if (response.getData() != null) {
								List<Emoticon> emoticons = response.getData().getEmoticions();
								emojis = EmojiConverter.toEmojiList(emoticons);
								emojiPackage.setEmojis(emojis);
								DownloadManager.getInstance().startDownload(emojiPackage);
							}
						} else {
							KJLoger.debug("errorcode=" + response.getCode() + "when getPackageDetail");
							downloadButton.setState(0);
							downloadButton.setCurrentText(ResourceStrings.Text.download);
							downloadButton.setEnabled(true);
							downloadButton.setTextColor(ResourceLookup.getColor(
									"bqmm_download_button_text_color_download", 0xFF36cab6));
							downloadButton.setStockColor(ResourceLookup.getColor(
									"bqmm_download_button_border_color_download", 0xFFbcbcbc));
							downloadButton.setBackgroundColor(ResourceLookup.getColor(
									"bqmm_download_button_background_color_download", 0));
						}

					}

					@Override
					public void onError(Throwable error) {
						KJLoger.debug("there are a error when getPackageDetail");
						downloadButton.setState(0);
						downloadButton.setCurrentText(ResourceStrings.Text.download);
						downloadButton.setEnabled(true);
						downloadButton.setTextColor(ResourceLookup.getColor(
								"bqmm_download_button_text_color_download", 0xFF36cab6));
						downloadButton.setStockColor(ResourceLookup.getColor(
								"bqmm_download_button_border_color_download", 0xFFbcbcbc));
						downloadButton.setBackgroundColor(ResourceLookup
								.getColor("bqmm_download_button_background_color_download", 0));
					}
				});

	}
}
