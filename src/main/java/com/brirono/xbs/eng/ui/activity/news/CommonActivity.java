/*
 * Shows one of four web pages in an X5 web view, chosen by the integer FLAG extra, and gives each
 * page its own title and action button. From the page, the user can share its link to WeChat, QQ,
 * Qzone or Weibo. onCreate wires the views first, then initData reads the flag, loads the page and
 * creates the WeChat, QQ and Weibo SDK handles. The action button either opens a share popup or
 * starts MaintenanceActivity and finishes. The activity is the click listener for the toolbar, the
 * button and both popups, and every share method sends the url field that loadContent set.
 */
package com.brirono.xbs.eng.ui.activity.news;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirono.web.X5WebView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppConstants;
import com.brirono.xbs.eng.util.share.QqShare;
import com.brirono.xbs.eng.util.share.WeiboShare;
import com.brirono.xbs.eng.util.share.WxShare;
import com.brirono.xbs.eng.ui.activity.BaseActivity;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * One onClick dispatches by view id across toolbar, action button and popup items; WbShareCallback
 * receives the Weibo outcomes routed through onNewIntent.
 */
public class CommonActivity extends BaseActivity implements View.OnClickListener,WbShareCallback {
    private X5WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    private Button actionButton;
    /**
     * Both popups are null until first shown, are rebuilt on each show and are nulled again in
     * onStop.
     */
    private PopupWindow shareMenuXbs,shareMenu;
    private IWXAPI wxApi;
    private Tencent tencentApi;
    private WbShareHandler weiboShareHandler;
    /**
     * A single listener is reused for every QQ and Qzone share call.
     */
    private ShareListener shareListener = new ShareListener();

    /**
     * Set only by loadContent, so it stays null for a flag outside 1 to 4; the share menus are
     * reachable only for flags 1 and 3, where it has been set.
     */
    private String url;
    /**
     * Read once in initData; it is not refreshed if WeChat is installed while this activity is
     * alive.
     */
    private boolean wxInstalled;
    private int flag;//1关于小扳手2年度维保3邀请有礼4工程改造

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        // Order matters: loadContent in initData writes to titleView, actionButton and webView,
        // which initViews assigns.
        initViews();
        initData();
    }

    private void initViews(){
        setSupportActionBar((Toolbar) findView(R.id.toolbar));
        findView(R.id.tv_left).setOnClickListener(this);

        titleView = (TextView) findView(R.id.tv_center);

        progressBar = (ProgressBar) findViewById(R.id.pb_web);
        webView = (X5WebView) findViewById(R.id.web);
        actionButton = (Button) findView(R.id.btn_action);
        actionButton.setOnClickListener(this);
       webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {

                // At 100 the bar is hidden; any other value updates it, e.g. 40 sets the bar to
                // 40. Nothing in this class makes the bar visible again once hidden.
                if (i==100){
                    progressBar.setVisibility(View.GONE);
                }else {
                    progressBar.setProgress(i);
                }

                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // The page title is not copied to titleView, which keeps the text set by
                // loadContent.
                super.onReceivedTitle(webView, s);

            }
        });
    }

    private void initData(){
        // Defaults to 0 when the extra is missing; 0 matches no case in loadContent, so no page
        // loads and the title and button keep their layout text.
        flag = getIntent().getIntExtra("FLAG",0);
        loadContent(flag);

        wxApi = WXAPIFactory.createWXAPI(appContext, "YOUR_WX_APP_ID");
        wxInstalled = wxApi.isWXAppInstalled();
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID",this);
        // The auth info carries the redirect URL and permission scope; install runs before the
        // share handler is created and registered.
        WbSdk.install(this,new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        weiboShareHandler = new WbShareHandler(this);
        weiboShareHandler.registerApp();
    }

    /**
     * Each case sets the title, the button label and url, then loads it. The url ends with
     * AppConstants.userId, or with 0 when that id is null or empty, e.g. flag 3 with id 57 loads
     * .../news/invite/57.
     */
    private void loadContent(int flag){
        switch (flag){
            case 1:
                titleView.setText("关于小扳手");
                actionButton.setText("分享小扳手");
                if (TextUtils.isEmpty(AppConstants.userId)){
                    url = "http://www.portal.example/news/about/0";
                }else {
                    url = "http://www.portal.example/news/about/"+AppConstants.userId;
                }
                webView.loadUrl(url);
                break;
            case 2:
                titleView.setText("年度维保");
                actionButton.setText("我有需求");
                if (TextUtils.isEmpty(AppConstants.userId)){
                    url = "http://www.portal.example/news/maintenance/0";
                }else {
                    url = "http://www.portal.example/news/maintenance/"+AppConstants.userId;
                }
                webView.loadUrl(url);
                break;
            case 3:
                titleView.setText("邀请有礼");
                actionButton.setText("立即邀请");
                if (TextUtils.isEmpty(AppConstants.userId)){
                    url = "http://www.portal.example/news/invite/0";
                }else {
                    url = "http://www.portal.example/news/invite/"+AppConstants.userId;
                }
                webView.loadUrl(url);
                break;
            case 4:
                titleView.setText("工程改造");
                actionButton.setText("我有需求");
                if (TextUtils.isEmpty(AppConstants.userId)){
                    url = "http://www.portal.example/news/reform/0";
                }else {
                    url = "http://www.portal.example/news/reform/"+AppConstants.userId;
                }
                webView.loadUrl(url);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_action:
                // Flags 1 and 3 open a share popup; 2 and 4 open MaintenanceActivity and finish,
                // so Back does not return here. Other flags do nothing.
                if (flag==1){
                    //分享小扳手
                    showXbsShareMenu();
                }else if (flag==2){
                    //我有需求
                    Intent intent = new Intent(this,MaintenanceActivity.class);
                    // The extra is a String, not an int, so the receiver must read it as a string;
                    // flag 4 sends 2.
                    intent.putExtra("FLAG","1");
                    startActivity(intent);
                    finish();
                }else if (flag==3){
                    //立即邀请
                    showShareMenu();

                }else if (flag==4){
                    //我有需求
                    Intent intent = new Intent(this,MaintenanceActivity.class);
                    intent.putExtra("FLAG","2");
                    startActivity(intent);
                    finish();
                }

                break;

            // Each invite-menu item dismisses the popup before acting; only the WeChat items check
            // wxInstalled, and they show a toast instead of sharing when it is false.
            case R.id.tv_wx_friend:
                shareMenu.dismiss();
                if (wxInstalled){
                    shareInviteToWxFriend();
                }else {
                    showToast("请安装微信客户端");
                }
                break;
            case R.id.tv_wx_friends:
                shareMenu.dismiss();
                if (wxInstalled){
                    shareInviteToWxFriends();
                }else {
                    showToast("请安装微信客户端");
                }
                break;
            case R.id.qq_friend:
                shareMenu.dismiss();
                shareInviteToQq();
                break;
            case R.id.tv_qqZone:
                shareMenu.dismiss();
                shareInviteToQzone();
                break;
            case R.id.tv_weibo:
                shareMenu.dismiss();
                shareInviteToWeibo();
                break;
            case R.id.rl_cancel_share:
                shareMenu.dismiss();
                break;


            // Items of the about-menu follow the same pattern as the invite menu, dismissing
            // shareMenuXbs instead.
            case R.id.xbs_wx_friend:
                shareMenuXbs.dismiss();
                if (wxInstalled){
                    shareAboutXbsToWxFriend();
                }else {
                    showToast("请安装微信客户端");
                }
                break;
            case R.id.xbs_wx_friends:
                shareMenuXbs.dismiss();
                if (wxInstalled){
                    shareAboutXbsToWxTimeline();
                }else {
                    showToast("请安装微信客户端");
                }
                break;
            case R.id.xbs_qq_friend:
                shareMenuXbs.dismiss();
                shareAboutXbsToQq();
                break;
            case R.id.xbs_qq_zone:
                shareMenuXbs.dismiss();
                shareAboutXbsToQzone();
                break;
            case R.id.xbs_share_weibo:
                shareMenuXbs.dismiss();
                shareAboutXbsToWeibo();
                break;
            case R.id.xbs_cancel_share:
                shareMenuXbs.dismiss();
                break;
        }
    }

    /**
     * The about-shares send url with a fixed title and summary. The WeChat and Weibo calls pass
     * the logo drawable and an empty last argument; the QQ calls pass 0, an empty string and
     * shareListener.
     */
    private void shareAboutXbsToWxTimeline(){
        WxShare.shareToTimeline(wxApi,appContext,url,"关于小扳手","示例服务集团成立于2015年6月份。公司汇聚众多业内精英和IT人才，秉承科技...",
                R.drawable.icon_logo,"");
    }
    private void shareAboutXbsToWxFriend(){
        WxShare.shareToSession(wxApi,appContext,url,"关于小扳手","示例服务集团成立于2015年6月份。公司汇聚众多业内精英和IT人才，秉承科技...",
                R.drawable.icon_logo,"");
    }
    private void shareAboutXbsToQzone(){
        QqShare.shareToQzone(tencentApi,this,url,"关于小扳手","示例服务集团成立于2015年6月份。公司汇聚众多业内精英和IT人才，秉承科技...",0,"",shareListener);
    }
    private void shareAboutXbsToQq(){
        QqShare.shareToQq(tencentApi,this,url,"关于小扳手","示例服务集团成立于2015年6月份。公司汇聚众多业内精英和IT人才，秉承科技...",0,"",shareListener);
    }
    private void shareAboutXbsToWeibo(){
        WeiboShare.share(weiboShareHandler,this,url,"关于小扳手","示例服务集团成立于2015年6月份。公司汇聚众多业内精英和IT人才，秉承科技...",R.drawable.icon_logo,"");
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns its share result to this activity as a new intent; doResultIntent turns it
        // into the onWbShare callbacks below.
        weiboShareHandler.doResultIntent(intent, this);
    }
    private void shareInviteToWeibo(){
        WeiboShare.share(weiboShareHandler,this,url,"邀请有礼","即日起邀请任意用户注册成功。每当注册成功的用户在活动期间发生一笔维修即可获取一定的现金奖励...",
                R.drawable.icon_logo,"");
    }
    private void shareInviteToQzone(){
        QqShare.shareToQzone(tencentApi,this,url,"邀请有礼","即日起邀请任意用户注册成功。每当注册成功的用户在活动期间发生一笔维修即可获取一定的现金奖励...",0,"",shareListener);
    }
    private void shareInviteToQq(){
        QqShare.shareToQq(tencentApi,this,url,"邀请有礼","即日起邀请任意用户注册成功。每当注册成功的用户在活动期间发生一笔维修即可获取一定的现金奖励...",0,"",shareListener);
    }

    /**
     * Posts to the WeChat timeline; the tv_wx_friends item maps here, while tv_wx_friend goes to a
     * single chat session.
     */
    private void shareInviteToWxFriends(){
        WxShare.shareToTimeline(wxApi,appContext,url,"邀请有礼","即日起邀请任意用户注册成功。每当注册成功的用户在活动期间发生一笔维修即可获取一定的现金奖励...",
                R.drawable.icon_logo,"");
    }

    private void shareInviteToWxFriend(){
        WxShare.shareToSession(wxApi,appContext,url,"邀请有礼","即日起邀请任意用户注册成功。每当注册成功的用户在活动期间发生一笔维修即可获取一定的现金奖励...",
                R.drawable.icon_logo,"");
    }

    /**
     * Success and failure are left empty; only a cancel shows a toast.
     */
    @Override
    public void onWbShareSuccess() {

    }

    @Override
    public void onWbShareCancel() {
        showToast("取消微博分享");
    }

    @Override
    public void onWbShareFail() {

    }


    /**
     * Builds a new focusable popup on every call, full width and as tall as its content. A
     * background drawable together with outside-touchable lets a tap outside close it. It is
     * placed at the bottom with zero offsets, anchored on a freshly inflated copy of the activity
     * layout.
     */
    private void showShareMenu(){

        View view = LayoutInflater.from(this).inflate(R.layout.item_share,null);
        shareMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);

        view.findViewById(R.id.rl_cancel_share).setOnClickListener(this);
        view.findViewById(R.id.tv_wx_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_wx_friends).setOnClickListener(this);
        view.findViewById(R.id.qq_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_qqZone).setOnClickListener(this);
        view.findViewById(R.id.tv_weibo).setOnClickListener(this);


        shareMenu.setBackgroundDrawable(new PaintDrawable());
        shareMenu.setOutsideTouchable(true);

        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_common, null);

        shareMenu.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }



    /**
     * Same construction as showShareMenu, but with the about-layout and its item ids, kept in
     * shareMenuXbs.
     */
    private void showXbsShareMenu(){
        View view = LayoutInflater.from(this).inflate(R.layout.item_share_xbs,null);
        shareMenuXbs = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);

        view.findViewById(R.id.xbs_share_weibo).setOnClickListener(this);
        view.findViewById(R.id.xbs_qq_friend).setOnClickListener(this);
        view.findViewById(R.id.xbs_qq_zone).setOnClickListener(this);
        view.findViewById(R.id.xbs_wx_friend).setOnClickListener(this);
        view.findViewById(R.id.xbs_wx_friends).setOnClickListener(this);
        view.findViewById(R.id.xbs_cancel_share).setOnClickListener(this);

        shareMenuXbs.setBackgroundDrawable(new PaintDrawable());
        shareMenuXbs.setOutsideTouchable(true);

        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_common, null);
        shareMenuXbs.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }



    /**
     * QQ and Qzone share outcomes: completion is ignored, while errors and cancels show a toast,
     * with errors including the SDK message.
     */
    private class ShareListener implements IUiListener {
        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {
            showToast("分享错误" + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            showToast("分享取消");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the returned data to the Tencent SDK, which reports the share result to a new
        // ShareListener.
        Tencent.handleResultData(data,new ShareListener());
    }

    /**
     * Dismisses any popup still showing and drops both references, so no popup stays attached once
     * the activity stops and the next click builds a new one.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (shareMenu!=null){
            if (shareMenu.isShowing()){
                shareMenu.dismiss();
            }
            shareMenu = null;
        }

        if (shareMenuXbs!=null){
            if (shareMenuXbs.isShowing()){
                shareMenuXbs.dismiss();
            }
            shareMenuXbs = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy and then nulled, so nothing later in
        // this class can reach the destroyed view.
        if (webView!=null){
            webView.destroy();
            webView=null;
        }
        super.onDestroy();
    }
}
