/*
 * Shows one of four web pages, chosen by the integer "FLAG" intent extra, with a title and
 * action-button label to match. The action button either opens a share popup or opens
 * MaintenanceActivity. onCreate binds the views first and then runs initData, which loads the page
 * into currentUrl and sets up the WeChat, QQ and Weibo share SDKs. Every share method sends
 * currentUrl as its link. Both popups send their item clicks back to the same onClick. Share
 * results return through onActivityResult for QQ, and through onNewIntent and the WbShareCallback
 * methods for Weibo. onStop drops both popups and onDestroy destroys the web view.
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
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.share.QqShareHelper;
import com.brirono.xbs.eng.share.WeChatShareHelper;
import com.brirono.xbs.eng.share.WeiboShareHelper;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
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
 * 资讯网页：按 FLAG 加载对应页面，并提供微信、QQ、微博分享
 */
public class NewsWebActivity extends AppBaseActivity implements View.OnClickListener, WbShareCallback {

    private X5WebView webView;
    private IWXAPI wxApi;
    private Tencent tencentApi;
    private ProgressBar progressBar;
    private TextView titleView;
    private Button actionButton;
    /**
     * Page selector read once from the intent. Only 1 to 4 match a case in loadPage and onClick,
     * so any other value loads no page and leaves the action button inert.
     */
    private int flag;
    private WbShareHandler weiboShareHandler;
    /**
     * Popup for the invite page (flag 3), offering WeChat, QQ and Weibo targets. It is rebuilt on
     * each action-button press and cleared in onStop.
     */
    private PopupWindow wxSharePopup;
    /**
     * Popup for the flag 1 page. It has the same lifecycle as wxSharePopup but its own view ids.
     */
    private PopupWindow xbsSharePopup;
    /**
     * Checked once in initData and reused by every WeChat click, so a WeChat install made while
     * this screen is open is not seen.
     */
    private boolean wxInstalled;
    /**
     * Set by loadPage and used as the shared link by all ten share methods.
     */
    private String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_web);
        // initViews must run before initData, because loadPage writes to titleView, actionButton
        // and webView and would hit null fields otherwise.
        initViews();
        initData();
    }

    /**
     * Shared by the four QQ share methods, so cancel and error toasts look the same for both
     * popups.
     */
    private QqShareListener qqShareListener = new QqShareListener();//QQ分享监听器

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_center);
        progressBar = (ProgressBar) findViewById(R.id.pb_web);
        webView = (X5WebView) findViewById(R.id.web);
        actionButton = (Button) findViewById(R.id.btn_action);
        actionButton.setOnClickListener(this);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // At 100 the bar is hidden rather than filled. Nothing in this class makes it
                // visible again, so it appears only during the first load.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(webView, progress);
            }

            @Override
            public void onReceivedTitle(WebView webView1, String s) {
                // Only defers to the default. The toolbar title comes from loadPage, not from the
                // page's own title.
                super.onReceivedTitle(webView1, s);
            }

        });
    }

    private void initData() {
        // Defaults to 0 when the extra is absent, and 0 matches no case in loadPage.
        flag = getIntent().getIntExtra("FLAG", 0);
        loadPage(flag);
        //注册微信分享
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        wxInstalled = wxApi.isWXAppInstalled();
        // The QQ instance is created with this activity, which onActivityResult relies on to
        // receive the QQ result.
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);//注册QQ分享
        // 1. 初始化微博的分享SDK
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        // 2. 初始化微博的分享handler
        weiboShareHandler = new WbShareHandler(this);
        // 3. 注册到微博
        weiboShareHandler.registerApp();
    }

    //监听QQ分享的回调
    private class QqShareListener implements IUiListener {

        @Override
        public void onCancel() {
            showToast("分享取消");
        }

        @Override
        public void onError(UiError arg0) {
            // Appends the SDK's error message to the toast so the user sees why the share failed.
            showToast("分享错误" + arg0.errorMessage);
        }

        @Override
        public void onComplete(Object arg0) {
        }

    }

    /**
     * For each flag, sets the title and button label and builds the URL as a fixed path plus the
     * user id, or "0" when AppState.userId is null or empty (TextUtils.isEmpty covers both). For
     * example, flag 2 with user id "57" gives a path ending "/maintenance/57".
     */
    private void loadPage(int flag) {
        switch (flag) {
            case 1://关于小扳手
                titleView.setText("关于小扳手");
                actionButton.setText("分享小扳手");
                if (TextUtils.isEmpty(AppState.userId)) {
                    currentUrl = "https://www.app-site.example/news/aboutXbs/0";
                } else {
                    currentUrl = "https://www.app-site.example/news/aboutXbs/" + AppState.userId;
                }
                webView.loadUrl(currentUrl);
                break;
            case 2://年度维保
                titleView.setText("年度维保");
                actionButton.setText("我有需求");
                if (TextUtils.isEmpty(AppState.userId)) {
                    currentUrl = "https://www.app-site.example/news/maintenance/0";
                } else {
                    currentUrl = "https://www.app-site.example/news/maintenance/" + AppState.userId;
                }
                webView.loadUrl(currentUrl);
                break;
            case 3://邀请有礼
                titleView.setText("邀请有礼");
                actionButton.setText("立即邀请");
                if (TextUtils.isEmpty(AppState.userId)) {
                    currentUrl = "https://www.app-site.example/news/invite/0";
                } else {
                    currentUrl = "https://www.app-site.example/news/invite/" + AppState.userId;
                }
                webView.loadUrl(currentUrl);
                break;
            case 4://工程改造
                titleView.setText("工程改造");
                actionButton.setText("我有需求");
                if (TextUtils.isEmpty(AppState.userId)) {
                    currentUrl = "https://www.app-site.example/news/reform/0";
                } else {
                    currentUrl = "https://www.app-site.example/news/reform/" + AppState.userId;
                }
                webView.loadUrl(currentUrl);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the toolbar back view, the action button and every item of both popups, since
        // each popup registers this activity as its click listener.
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_action:
                // Flags 3 and 1 open the two share popups. Flags 2 and 4 open MaintenanceActivity
                // with "1" or "2" and then finish, so Back does not return here.
                if (flag == 3) {//邀请有礼
                    showSharePopup();
                } else if (flag == 2) {//维保
                    Intent intent = new Intent(this, MaintenanceActivity.class);
                    // Passed as a String extra, so the receiver must read it with a String getter;
                    // getIntExtra would not find it.
                    intent.putExtra("FLAG", "1");
                    startActivity(intent);
                    finish();
                } else if (flag == 4) {//工程改造
                    Intent intent = new Intent(this, MaintenanceActivity.class);
                    intent.putExtra("FLAG", "2");
                    startActivity(intent);
                    finish();
                } else if (flag == 1) {//关于小扳手
                    showXbsSharePopup();
                }
                break;

            case R.id.tv_wx_friend://微信好友
                // The popup is dismissed before the install check, so it closes even when the
                // share is abandoned.
                wxSharePopup.dismiss();
                if (!wxInstalled) {
                    showToast("请安装微信客户端");
                    return;
                }
                shareInviteToWxFriend();
                break;
            case R.id.tv_wx_friends://微信朋友圈
                wxSharePopup.dismiss();
                if (!wxInstalled) {
                    showToast("请安装微信客户端");
                    return;
                }
                shareInviteToWxFriends();
                break;
            case R.id.qq_friend://QQ好友
                // QQ targets skip the install check. Their outcome is reported only through
                // qqShareListener.
                wxSharePopup.dismiss();
                shareInviteToQq();
                break;
            case R.id.tv_qqZone://QQ空间
                wxSharePopup.dismiss();
                shareInviteToQqZone();
                break;
            case R.id.tv_weibo://微博
                wxSharePopup.dismiss();
                shareInviteToWeibo();
                break;
            case R.id.rl_cancel_share:
                wxSharePopup.dismiss();
                break;


            // These ids belong to the flag 1 popup and mirror the invite items, but call the flag
            // 1 share methods and dismiss xbsSharePopup.
            case R.id.xbs_wx_friend://微信好友
                xbsSharePopup.dismiss();
                if (!wxInstalled) {
                    showToast("请安装微信客户端");
                    return;
                }
                shareAboutToWxFriend();
                break;
            case R.id.xbs_wx_friends://微信朋友圈
                xbsSharePopup.dismiss();
                if (!wxInstalled) {
                    showToast("请安装微信客户端");
                    return;
                }
                shareAboutToWxFriends();
                break;
            case R.id.xbs_qq_friend://QQ好友
                xbsSharePopup.dismiss();
                shareAboutToQq();
                break;
            case R.id.xbs_qq_zone://QQ空间
                xbsSharePopup.dismiss();
                shareAboutToQqZone();
                break;

            case R.id.xbs_share_weibo://微博
                xbsSharePopup.dismiss();
                shareAboutToWeibo();
                break;
            case R.id.xbs_cancel_share:
                xbsSharePopup.dismiss();
                break;
        }
    }

    /**
     * Each share method passes currentUrl, a fixed title and summary, an icon and a trailing empty
     * string. The WeChat and Weibo variants pass the logo drawable, and the QQ variants pass 0 in
     * its place.
     */
    private void shareInviteToWxFriends() {
        WeChatShareHelper.shareWebpageToTimelineWithResource(wxApi, mContext, currentUrl, "邀请有礼", "即日起邀请任意用户注册成功。每当注册成功的用户在活动期间发生一笔维修即可获取一定的现金奖励...", R.drawable.icon_logo, "");
    }

    private void shareAboutToWxFriend() {
        WeChatShareHelper.shareWebpageToSessionWithResource(wxApi, mContext, currentUrl, "关于小扳手", "星辰网络有限公司成立于2015年6月份。公司汇聚众多业内精英和IT人才，秉承科技...", R.drawable.icon_logo, "");
    }

    private void shareAboutToQqZone() {
        QqShareHelper.shareToQzone(tencentApi, this, currentUrl, "关于小扳手", "星辰网络有限公司成立于2015年6月份。公司汇聚众多业内精英和IT人才，秉承科技...", 0, "", qqShareListener);
    }

    private void shareAboutToQq() {
        QqShareHelper.shareToQq(tencentApi, this, currentUrl, "关于小扳手", "星辰网络有限公司成立于2015年6月份。公司汇聚众多业内精英和IT人才，秉承科技...", 0, "", qqShareListener);
    }

    private void shareAboutToWeibo() {
        WeiboShareHelper.shareWebpageWithResource(weiboShareHandler, this, currentUrl, "关于小扳手", "星辰网络有限公司成立于2015年6月份。公司汇聚众多业内精英和IT人才，秉承科技...", R.drawable.icon_logo, "");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns its result as a new intent to this activity. doResultIntent turns it into
        // a call to one of the onWbShare methods below.
        weiboShareHandler.doResultIntent(intent, this);
    }

    private void shareInviteToWeibo() {
        WeiboShareHelper.shareWebpageWithResource(weiboShareHandler, this, currentUrl, "邀请有礼", "即日起邀请任意用户注册成功。每当注册成功的用户在活动期间发生一笔维修即可获取一定的现金奖励...", R.drawable.icon_logo, "");
    }

    @Override
    public void onWbShareSuccess() {

    }

    /**
     * Only cancellation gives feedback; success and failure are silent.
     */
    @Override
    public void onWbShareCancel() {
        showToast("取消微博分享");
    }

    @Override
    public void onWbShareFail() {

    }

    private void shareInviteToQqZone() {
        QqShareHelper.shareToQzone(tencentApi, this, currentUrl, "邀请有礼", "即日起邀请任意用户注册成功。每当注册成功的用户在活动期间发生一笔维修即可获取一定的现金奖励...", 0, "", qqShareListener);
    }

    private void shareInviteToQq() {
        QqShareHelper.shareToQq(tencentApi, this, currentUrl, "邀请有礼", "即日起邀请任意用户注册成功。每当注册成功的用户在活动期间发生一笔维修即可获取一定的现金奖励...", 0, "", qqShareListener);
    }

    private void shareAboutToWxFriends() {
        WeChatShareHelper.shareWebpageToTimelineWithResource(wxApi, mContext, currentUrl, "关于小扳手", "星辰网络有限公司成立于2015年6月份。公司汇聚众多业内精英和IT人才，秉承科技...", R.drawable.icon_logo, "");
    }

    private void shareInviteToWxFriend() {
        WeChatShareHelper.shareWebpageToSessionWithResource(wxApi, mContext, currentUrl, "邀请有礼", "即日起邀请任意用户注册成功。每当注册成功的用户在活动期间发生一笔维修即可获取一定的现金奖励...", R.drawable.icon_logo, "");
    }


    private void showSharePopup() {
        // A new view and popup are built on each call. The popup is full width, sized to its
        // content and focusable, so it takes key and touch events while shown.
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_share, null);
        wxSharePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView.findViewById(R.id.rl_cancel_share).setOnClickListener(this);
        contentView.findViewById(R.id.tv_wx_friend).setOnClickListener(this);
        contentView.findViewById(R.id.tv_wx_friends).setOnClickListener(this);
        contentView.findViewById(R.id.qq_friend).setOnClickListener(this);
        contentView.findViewById(R.id.tv_qqZone).setOnClickListener(this);
        contentView.findViewById(R.id.tv_weibo).setOnClickListener(this);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        wxSharePopup.setBackgroundDrawable(new PaintDrawable());
        wxSharePopup.setOutsideTouchable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_news_web, null);
        // Anchored at the bottom edge with no offset.
        wxSharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void showXbsSharePopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_share_xbs, null);
        // Same setup as showSharePopup, using the flag 1 layout and ids.
        xbsSharePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView.findViewById(R.id.xbs_share_weibo).setOnClickListener(this);
        contentView.findViewById(R.id.xbs_qq_friend).setOnClickListener(this);
        contentView.findViewById(R.id.xbs_qq_zone).setOnClickListener(this);
        contentView.findViewById(R.id.xbs_wx_friend).setOnClickListener(this);
        contentView.findViewById(R.id.xbs_wx_friends).setOnClickListener(this);
        contentView.findViewById(R.id.xbs_cancel_share).setOnClickListener(this);
        xbsSharePopup.setBackgroundDrawable(new PaintDrawable());
        xbsSharePopup.setOutsideTouchable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_news_web, null);
        xbsSharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes the QQ result to a new QqShareListener instance, which shows the same toasts as
        // the shared field.
        Tencent.handleResultData(data, new QqShareListener());
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses and forgets both popups when the screen is no longer visible. A later button
        // press builds a fresh popup.
        if (wxSharePopup != null) {
            if (wxSharePopup.isShowing()) {
                wxSharePopup.dismiss();
            }
            wxSharePopup = null;
        }
        if (xbsSharePopup != null) {
            if (xbsSharePopup.isShowing()) {
                xbsSharePopup.dismiss();
            }
            xbsSharePopup = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the web view before super.onDestroy and clears the field so it cannot be used
        // after release.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

}
