/*
 * Central entry point of the emoji SDK: a lazily created singleton that stores the application
 * context, pushes keys, user and device settings into SopConfig, and starts the database, tracking
 * and preload components. The host then calls load() to start the keyword package query and
 * register a message parser. UI pieces are wired in through weak references to the keyboard, edit
 * view and send button, so the SDK never keeps those views alive. Message parsing, shortcut
 * popups, emoji detail screens and cache clearing are instance methods that delegate to EmojiDao,
 * BQMMPopupViewTask and the util classes.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.NetworkUtil;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.KeywordPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.ImageManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.startup.ContextStarter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.tracking.EventTracker;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.task.BQMMPopupViewTask;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.EmojiUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.EmojiDetail;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.BQMMBitmapCache;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DefaultMessageParser;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DownloadStateStore;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.EmojiCodeFetcher;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.BQMMSendButton;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.keyword.KeywordPackageLoader;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class BQMM {
	/**
	 * Set by either init method. getApplicationContext returns null until one of them runs, and
	 * both sendPackageChangeBroadcast and the edit view layout listener read this field.
	 */
	private Context appContext ;
	public static class REGION_CONSTANTS{
		public static final String CHINA="+86";
		public static final String OTHERS="-1";
	}
	public static class LANGUAGE_CONSTANTS{
		public static final String EN="English";
		public static final String CH="Chinese";
	}
	private static BQMM instance;
	/**
	 * Pool of ten threads, created together with the singleton and never recreated; callers reach
	 * it through getCommonThreadPool.
	 */
	private static ExecutorService commonThreadPool;
	/**
	 * Static flag read by isManualClearBQMMEditView and written by setIsManualClearBQMMEditView;
	 * it is false until set.
	 */
	private static boolean manualClearEditView;
	public static boolean isManualClearBQMMEditView() {
		
		return manualClearEditView;
	}
	/**
	 * Synchronized so that concurrent first calls create exactly one instance and one pool.
	 */
	public static synchronized BQMM getInstance(){
		if(instance == null){
			instance = new BQMM();
			commonThreadPool = Executors.newFixedThreadPool(10);
		}
		return instance;
	}
	public ExecutorService getCommonThreadPool(){
		return commonThreadPool;
	}
	/**
	 * Same as the four-argument form, with an empty user id.
	 */
	public void initConfig(Context context,String appKey,String appSecret){
		initConfig(context, appKey, appSecret,"");
	}
	
	public Context getApplicationContext(){
		if(appContext!=null){
			return appContext;
		}
		return null;
	}
	/**
	 * appContext must be assigned before the preload check, because sendPackageChangeBroadcast
	 * builds its LocalBroadcastManager from it. The broadcast is sent only when DownloadStateStore
	 * reports that this appKey needs a preload, and the shared component setup runs last.
	 */
	@SuppressLint("NewApi")
	public void initConfig(Context context,String appKey,String appSecret, String uid){
		appContext = context.getApplicationContext();
		SopConfig.initApi(appKey,appSecret);
		SopConfig.setUserId(uid);
		if(DownloadStateStore.getInstance().needsPreload(appKey)){
			sendPackageChangeBroadcast("packagechange_action_queryrecommendandpreload");
		}
		initSdkComponents(context);
	}
	/**
	 * Shared by both init paths. It sets the client id, the platform and channel "sdk", and resets
	 * download state before the database and starters come up. Preloading starts only after
	 * everything else is ready. FacePagePointSize is set from 8 dp through DensityUtils.dip2px.
	 */
	private void initSdkComponents(Context context){
		SopConfig.setClientId(NetworkUtil.getDeviceId(context));
		SopConfig.setPlatform(NetworkUtil.getPlatformName());
		SopConfig.setChannel("sdk");
		DownloadStateStore.getInstance().reset();
		EmojiDao.initDatabase(context);
		ContextStarter.start(context);
		EventTracker.init();
		BQMMConstant.FacePagePointSize = DensityUtils.dip2px(8.0F);
		DownloadStateStore.getInstance().startPreload();
	}
	private LocalBroadcastManager broadcastManager;
	/**
	 * Sends an in-process broadcast with action "notification_package" whose
	 * "packagechange_action" extra carries actionType. Only receivers registered through
	 * LocalBroadcastManager see it, and appContext must already be set.
	 */
	private void sendPackageChangeBroadcast(String actionType){
		broadcastManager = LocalBroadcastManager.getInstance(appContext);
	     
	     Intent intent5 = new Intent("notification_package");
	     intent5.putExtra("notification_package", "1");
	     intent5.putExtra("packagechange_action", actionType);
	     broadcastManager.sendBroadcast(intent5);
	}
	/**
	 * Alternative init through SopConfig.initApiWithDefaultKey. Unlike initConfig, it sets no user
	 * id and never sends the preload broadcast.
	 */
	public void setThirdPartyInitConfig(Context context, String appKey, String appSecret) {
		appContext = context.getApplicationContext();
		SopConfig.initApiWithDefaultKey(appKey,appSecret);
		initSdkComponents(appContext);
	}
	/**
	 * Passes the region string, such as REGION_CONSTANTS.CHINA or OTHERS, to
	 * SopConfig.setUserToken.
	 */
	public void setRegion(String region) {
		SopConfig.setUserToken(region);
	}
	/**
	 * After storing the language, broadcasts the preset-package action so that listeners can add
	 * the preset emoji packages again.
	 */
	public void setLanguage(String language) {
		SopConfig.setLanguage(language);
		sendPackageChangeBroadcast("packagechange_action_add_presetemojipackage");
	}
	public void setDefaultEmojiSet(int[] emoCodeArray) {
		
		EmojiUtils.setEmojiCodePoints(emoCodeArray);
	}
	
	
	public void setAppUserID(String userid){
		SopConfig.setUserId(userid);
	}
	/**
	 * Maps true to "bqmm_im" and false to "bqmm_cm". setBQMMSDKMode below does exactly the same,
	 * while setMode writes any string directly.
	 */
	@Deprecated
	public void setBQMMEditType(boolean isOnlyEmojiType) {
		if(isOnlyEmojiType){
			BQMMConstant.BQMM_EDITTYPE = "bqmm_im";
		}else{
			BQMMConstant.BQMM_EDITTYPE = "bqmm_cm";
		}
	}
	@Deprecated
	public void setBQMMSDKMode(boolean isProductionMode){
		if(isProductionMode){
			BQMMConstant.BQMM_EDITTYPE = "bqmm_im";
		}else{
			BQMMConstant.BQMM_EDITTYPE = "bqmm_cm";
		}
	}
	public void setMode(String editType) {
		
		BQMMConstant.BQMM_EDITTYPE = editType;
	}
	/**
	 * Starts the keyword package query and installs DefaultMessageParser only when the host has
	 * not set its own parser.
	 */
	public void load() {
		queryKeywordPackages();
		if(messageParser==null)
			messageParser = new DefaultMessageParser();
	}
	public void setIsManualClearBQMMEditView(boolean isManualClearBQMMEditView) {
		BQMM.manualClearEditView = isManualClearBQMMEditView;
	}
	/**
	 * Does nothing when no edit view is registered or it has been collected. Otherwise it empties
	 * both the visible text and the view's emoji list, so the two stay in step.
	 */
	public void clearBQMMEditView(){
		BQMMEditView gif = getEditView();
		if(gif==null){
			return;
		}
		gif.setText("");
		gif.getmEmojilist().clear();
	}
	@Deprecated
	public void destory() {
		destroy();
	}
	/**
	 * Releases the keyboard, the send listener, the unicode provider and the bitmap caches. The
	 * edit view, send button and message parser references are left in place.
	 */
	public void destroy() {
		BQMMKeyboard bqmmKeyboard = getKeyboard();
		if(bqmmKeyboard!=null){
			bqmmKeyboard.destory();
		}
		sendMsgListener = null;
		unicodeEmojiProvider = null;
		BQMMBitmapCache.getInstance().clearCaches();
	}
	/**
	 * Skips the request while the stored last query time is not earlier than now. The first query
	 * sends sync id "0" and stores it; each later query sends the previously stored id and stores
	 * the current time for the next call. A response with code 0 and data stores the server
	 * timestamp, and update "1" hands the package to KeywordUpdateThread so saving runs off the
	 * callback thread.
	 */
	private void queryKeywordPackages() {
		if(DownloadStateStore.getInstance().getLastQueryTime()>=System.currentTimeMillis()){
			return;
		}
		String qid = DownloadStateStore.getInstance().getSyncId();
		if(qid==null){
			qid = "0";
			DownloadStateStore.getInstance().setSyncId(qid);
		}else{
			DownloadStateStore.getInstance().setSyncId(String.valueOf(System.currentTimeMillis()));
		}
		KeywordPackageLoader loader = new KeywordPackageLoader();
		loader.load(qid, new ModelResultCallback<KeywordPackage>() {
			
			@Override
			public void onSuccess(ApiResponse<KeywordPackage> result) {
				if(result.getCode()==0){
					if(result.getData()!=null){
						KeywordPackage keywordPackage = result.getData();
						DownloadStateStore.getInstance().setLastQueryTime(result.getTimestamp());
						if(keywordPackage.getUpdate().equals("1")){
							new KeywordUpdateThread(keywordPackage).start();
						}else{
							KJLoger.debug("NOT UPDATE"+"when getEmojiKeywordList");
						}
						
					}else{
						KJLoger.debug("getData() is null"+result.getCode()+"when getEmojiKeywordList");
					}
					
				}else{
					KJLoger.debug("errorcode="+result.getCode()+"when getEmojiKeywordList");
				}
			}
			
			@Override
			public void onError(Throwable e) {
				KJLoger.debug("onError"+"when getEmojiKeywordList"+e.getMessage());
			}
		});
	}
	/**
	 * Returns null for an empty string and throws NullPointerException for null. Otherwise it
	 * parses against every emoji from listAllEmojis, using the configured parser or the default
	 * one.
	 */
	@SuppressLint("NewApi")
	public List<Object> parseMsg(String str) {
		if(str.isEmpty()){
			return null;
		}
			List<Emoji> emojis = EmojiDao.getInstance().listAllEmojis();
		return getMessageParser().parse(str, emojis);
	}
	
	/**
	 * Runs the task on a new thread, not on the common pool.
	 */
	public void startEmojiPopupView(BQMMPopupViewTask popuptask){
		new Thread(popuptask).start();
	}
	
	public void startOpenEmojiDetail(Context context,String emoCode){
		Intent intent = new Intent(context,EmojiDetail.class);
		Bundle bundle = new Bundle();
		bundle.putString("Emoji_Detail_Code", emoCode);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	@Deprecated
	public void dismissShortcutPopupWindow(Context aty) {
		dismissShortcutPopupWindow();
	}
	/**
	 * Works through a task from BQMMPopupViewTask.create(); the Context overload ignores its
	 * context.
	 */
	public void dismissShortcutPopupWindow(){
		BQMMPopupViewTask task = BQMMPopupViewTask.create();
		task.dismissShortcutPopWindow();
	}
	@Deprecated
	public void startShortcutPopupWindow(Context aty,String emoText,View anchor) {
		startShortcutPopupWindow( emoText, anchor);
	}
	/**
	 * Each call starts a new thread running a task that holds the text and anchor. The offset
	 * variant below differs only in passing x and y offsets with the anchor.
	 */
	public void startShortcutPopupWindow(String emoText,View anchor) {
		BQMMPopupViewTask task = BQMMPopupViewTask.create();
		task.setEmojiEmoText(emoText);
		task.setPopupViewAnchor(anchor);
		new Thread(task).start();
	}
	@Deprecated
	public void startShortcutPopupWindowByoffset(Context aty, String emoText, View anchor, int xOffset,
			int yOffset) {
		startShortcutPopupWindowByoffset(emoText, anchor, xOffset, yOffset);
	}
	public void startShortcutPopupWindowByoffset(String emoText, View anchor, int xOffset,
			int yOffset) {
		BQMMPopupViewTask task = BQMMPopupViewTask.create();
		task.setEmojiEmoText(emoText);
		task.setPopupViewAnchor(anchor,xOffset,yOffset);
		new Thread(task).start();
	}
	@Deprecated
	public void fetchEmojisByCodeList(Context cxt, List<String> codeList, IFetchEmojisByCodeListCallback callback) {
		fetchEmojisByCodeList( codeList, callback);
	}
	/**
	 * Delegates to EmojiCodeFetcher. The deprecated big and small variants route here too, so all
	 * of them behave the same.
	 */
	public void fetchEmojisByCodeList(List<String> codeList, IFetchEmojisByCodeListCallback callback) {
		EmojiCodeFetcher.fetchEmojis(codeList, callback);
	}
	
	@Deprecated
	public void fetchBigEmojiByCodeList(Context cxt, List<String> emoCodeList,
			IFetchEmojisByCodeListCallback iFetchBigEmojisByCodeListCallback) {
		fetchEmojisByCodeList(emoCodeList, iFetchBigEmojisByCodeListCallback);
	}
	@Deprecated
	public void fetchSmallEmojiByCodeList(Context cxt, List<String> emoCodeList,
			IFetchEmojisByCodeListCallback iFetchSmallEmojisByCodeListCallback) {
		fetchEmojisByCodeList(emoCodeList, iFetchSmallEmojisByCodeListCallback);
	}
	/**
	 * Clears the image manager cache, then deletes the thumbnail and full image files of each
	 * emoji that listEmojisOutsidePackages returns. Only then does it remove those rows, since the
	 * file paths come from the rows.
	 */
	public void clearCache() {
		ImageManager.clearCache();
		List<Emoji> emojis = EmojiDao.getInstance().listEmojisOutsidePackages();
		for (Emoji emoji : emojis) {
			if (new File(emoji.getPathofThumb()).exists())
				new File(emoji.getPathofThumb()).delete();
			if (new File(emoji.getPathofImage()).exists())
				new File(emoji.getPathofImage()).delete();
		}
		EmojiDao.getInstance().deleteObjects(emojis);
	}
	/**
	 * Weak references let the host's views be collected; the getters return null once that
	 * happens.
	 */
	private WeakReference<BQMMKeyboard> keyboardRef;
	public BQMMKeyboard getKeyboard() {
		if(keyboardRef!=null){
			return keyboardRef.get();
		}
		return null;
	}
	/**
	 * Destroys the previously registered keyboard before replacing it; passing null clears the
	 * reference.
	 */
	public void setKeyboard(BQMMKeyboard keyboard) {
		BQMMKeyboard keyboard2 = getKeyboard();
		if(keyboard2!=null){
			keyboard2.destory();
		}
		if(keyboard!=null)
			keyboardRef = new WeakReference<BQMMKeyboard>(keyboard);
		else
			keyboardRef = null;
	}
	private WeakReference<BQMMEditView> editViewRef;
	public BQMMEditView getEditView() {
		
		if(editViewRef!=null){
			return editViewRef.get();
		}
		return null;
	}
	/**
	 * Each non-null view gets a layout listener that dismisses the shortcut popup when the view's
	 * bottom edge lies less than 40 px above the screen bottom. Example: on a 1920 px screen, a
	 * view with its top at 1800 and a height of 90 leaves 30, so the popup is dismissed; a height
	 * of 60 leaves 60, so it stays. Passing null clears the reference.
	 */
	@SuppressLint("NewApi")
	public void setEditView(final BQMMEditView newEditView) {
		if(newEditView!=null){
			editViewRef = new WeakReference<>(newEditView);
			newEditView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6,
						int arg7, int arg8) {
					if(getEditView()!=null){
						int[] location = new int[2];
						newEditView.getLocationOnScreen(location);
					    int y = location[1];
					    int screenHeight = DensityUtils.getScreenH(appContext);
					    if((screenHeight-y-newEditView.getMeasuredHeight()<40)){
					    	BQMM.getInstance().dismissShortcutPopupWindow(getEditView().getContext());
					    }
					}
				}
			});

		}else{
			editViewRef =null;
		}
	}
	private WeakReference<BQMMSendButton> sendButtonRef;
	public BQMMSendButton getSendButton() {
		
		if(sendButtonRef!=null){
			return sendButtonRef.get();
		}
		return null;
	}
	public void setSendButton(BQMMSendButton sendButton) {
		if(sendButton!=null)
			sendButtonRef= new WeakReference<BQMMSendButton>(sendButton);
		else
			sendButtonRef= null;
	}
	private IMessageParser messageParser;
	private IBqmmSendMessageListener sendMsgListener;
	private IBQMMUnicodeEmojiProvider unicodeEmojiProvider;
	public void setMessageParser(IMessageParser messageParser){
		this.messageParser = messageParser;
	}
	/**
	 * Without a configured parser, this returns a new DefaultMessageParser on every call and does
	 * not store it.
	 */
	public IMessageParser getMessageParser() {
		if(messageParser==null){
			return new DefaultMessageParser();
		}
		return this.messageParser;
	}
	public void setBqmmSendMsgListener(IBqmmSendMessageListener sendListener){
		this.sendMsgListener = sendListener;
	}
	public IBqmmSendMessageListener getBqmmSendMsgListener() {
		
		return this.sendMsgListener;
	}
	public void setUnicodeEmojiProvider(IBQMMUnicodeEmojiProvider unicodeEmojiProvider2) {
		
		this.unicodeEmojiProvider = unicodeEmojiProvider2;
	}
	public IBQMMUnicodeEmojiProvider getUnicodeEmojiProvider() {
		return unicodeEmojiProvider;
	}
	/**
	 * Returned directly, so callers share this map and can modify it.
	 */
	private Map<String,Emoji> mQuickEmojis = new HashMap<String, Emoji>();
	public Map<String, Emoji> getmQuickEmojis() {
		return mQuickEmojis;
	}
	private String packageId;
	public void setPackageId(String packageId){
		this.packageId = packageId;
	}
	public String getPackageId(){
		return packageId;
	}
	/**
	 * Returns a fixed SDK version string.
	 */
	public String getVersion(){
		return "1.7.5";
	}
	
	/**
	 * Saves the keyword data list with its base URL in DownloadStateStore; a JSONException is only
	 * printed.
	 */
	class KeywordUpdateThread extends Thread{
		private KeywordPackage keywordPackage;
		public KeywordUpdateThread(KeywordPackage keywordPackage) {
			this.keywordPackage = keywordPackage;
		}
		@Override
		public void run() {
			super.run();
			try {
	
				DownloadStateStore.getInstance().saveKeywords(keywordPackage.getDataList(),keywordPackage.getBaseUrl());
	
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	
		}

	}

}
