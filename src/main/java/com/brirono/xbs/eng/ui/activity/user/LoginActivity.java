/*
 * Login screen with a password fragment and a code fragment in a ViewPager, kept in step with a
 * RadioGroup of tabs, plus WeChat, QQ and Weibo login buttons. The QQ and Weibo flows store a
 * third-party access token in token and set loginType (1 for QQ, 2 for Weibo). verifyLogin then
 * asks the server whether an account exists for that token. If none exists, it opens
 * LicenceServiceActivity for request 202, and onActivityResult either continues with loginOnSina
 * or loginOnQq or closes the screen. The screen only closes after a successful login when an
 * EventBus BusMsg of type login arrives, so the activity registers with the bus in onStart and
 * unregisters in onDestroy.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanLoginRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.callback.ResultCallback;
import com.brirono.xbs.eng.cloud.LoginManager;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.adapter.FragmentListPagerAdapter;
import com.brirono.xbs.eng.ui.fragment.CodeLoginFragment;
import com.brirono.xbs.eng.ui.fragment.PwdLoginFragment;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Stays null until loginBySina runs. onActivityResult forwards results to it only once it
     * exists.
     */
    private SsoHandler ssoHandler;
    private Oauth2AccessToken accessToken;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private RadioButton[] tabButtons;
    private Tencent qqAuth;
    /**
     * 2 selects the Weibo endpoints. Any other value, including the default 0, takes the QQ branch
     * in verifyLogin and onActivityResult.
     */
    private int loginType;
    /**
     * Third-party access token. It is sent both to the account check and as the password of the
     * login call.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        initPager();
    }

    private void initViews() {
        tabGroup = findViewById(R.id.rg_login);
        viewPager = findViewById(R.id.vp_login);
        findViewById(R.id.iv_login_icon).setOnClickListener(this);
        findViewById(R.id.iv_exit_login).setOnClickListener(this);
        findViewById(R.id.tv_wx).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);
        findViewById(R.id.tv_wb).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
    }

    /**
     * 初始化fragment
     */
    private void initPager() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new PwdLoginFragment());
        fragments.add(new CodeLoginFragment());
        // Sized from the group's children and filled after the listener is attached. Tab order
        // must match fragment order: index 0 is the password fragment and index 1 is the code
        // fragment.
        tabButtons = new RadioButton[tabGroup.getChildCount()];
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swiping checks the matching tab. The onTabChecked call that follows asks for the
                // page that is already current.
                tabButtons[i].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Casts every child, so the group must contain only RadioButtons.
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            tabButtons[i] = (RadioButton) tabGroup.getChildAt(i);
        }
        tabGroup.setOnCheckedChangeListener((group, checkedid) -> onTabChecked(group, checkedid));
    }

    private void onTabChecked(RadioGroup group, int checkedId) {
        // Maps the checked id back to its index with a linear scan. An id that matches no tab
        // leaves the page unchanged.
        for (int i = 0; i < tabButtons.length; i++) {
            if (tabButtons[i].getId() == checkedId) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_exit_login:
                finish();
                break;
            case R.id.tv_wx:
                loginByWeChat();
                break;
            case R.id.tv_qq:
                loginByQq();
                break;
            case R.id.tv_wb:
                loginBySina();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }
    /**
     * 微信登录
     */
    private void loginByWeChat() {
        // The app id is registered before the install check. The progress dialog is shown only
        // when the request is actually sent.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        if (iwxapi.isWXAppInstalled()) {
            startProgress("请等待...");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "client_wechat_login";
            iwxapi.sendReq(req);
        } else {
            showToast("微信客户端未安装或版本不支持");
        }
    }

    /**
     * qq登录
     */
    private void loginByQq() {
        startProgress("请等待...");
        // The result comes to QqAuthListener, either directly or through onActivityResult.
        qqAuth = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        qqAuth.login(this, "all", new QqAuthListener());
    }

    /**
     * 新浪登录
     */
    private void loginBySina() {
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write," +
                        "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                        "follow_app_official_microblog,invitation_write"));
        ssoHandler = new SsoHandler(this);
        // Reuses a stored Weibo token to skip authorization. A valid session with an empty token
        // does nothing and shows no progress.
        accessToken = AccessTokenKeeper.readAccessToken(this);
        if (accessToken.isSessionValid()) {
            token = accessToken.getToken();
            if (!TextUtils.isEmpty(token)) {
                startProgress("请等待...");
                loginType = 2;
                verifyLogin();
            }
        } else {
            startProgress("请等待...");
            ssoHandler.authorize(new SinaAuthListener());
        }
    }

    /**
     * 向web端自动发送用户信息
     */
    private void verifyLogin() {
        // Example: after QQ authorization, loginType is 1, so the QQ check path is used.
        String path = loginType == 2 ? "/a/login/checkLoginSina" :
                "/a/login/checkLoginQQ";
        sendRequest(new BeanLoginRequest(path, token, Boolean.class), new HttpListener<BaseResp<Boolean>>() {
            @Override
            public void onSucceed(BaseResp<Boolean> response) {
                Boolean aBoolean = response.getData();
                // A null result is treated the same as false: no account exists for this token.
                if (aBoolean == null || !aBoolean) {
                    //web端没有帐号,跳转到注册页面
                    Intent intent = new Intent(LoginActivity.this, LicenceServiceActivity.class);
                    intent.putExtra("ACTION_REGISTER", true);
                    // The progress dialog stays up while the terms page is open. Request code 202
                    // is handled in onActivityResult.
                    LoginActivity.this.startActivityForResult(intent, 202);
                } else {
                    //直接调用登录接口
                    if (loginType == 2) {
                        loginOnSina();
                    } else {
                        loginOnQq();
                    }
                }
            }
        });
    }

    /**
     * qq登录接口
     */
    private void loginOnQq() {
        LoginManager loginManager = new LoginManager(this);
        // The account field carries the endpoint path and the password field carries the token.
        // onSuccess does nothing here, because the screen closes only on the bus message of type
        // login.
        loginManager.setAccount("/a/login/loginOnQQ").
                setPassword(token);
        loginManager.setCallback(new ResultCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String msg) {
                stopProgress();
                showToast("qq登录错误:" + msg);
            }
        }).login();
    }

    /**
     * 新浪登录接口
     */
    private void loginOnSina() {
        LoginManager mgr = new LoginManager(this);
        // Same pattern as loginOnQq, using the Weibo endpoint.
        mgr.setAccount("/a/login/loginOnSina").setPassword(token);
        mgr.setCallback(new ResultCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String msg) {
                stopProgress();
                showToast("sina登录错误:" + msg);
            }
        }).login();
    }
    //------------------------------外部回调开始----------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ login request codes are passed to the SDK with a new QqAuthListener, which continues
        // the flow in onComplete.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_LOGIN ||
                requestCode == com.tencent.connect.common.Constants.REQUEST_APPBAR) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new QqAuthListener());
        }
        // Every result is forwarded to the Weibo handler once it exists, including results for
        // other request codes.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // AGREE true continues the login with the stored token and loginType. false closes this
        // screen too. Null data, for example when the terms page was closed with back and set no
        // result, only hides the progress.
        if (requestCode == 202 && data != null) {
            boolean register = data.getBooleanExtra("AGREE", false);
            if (register) {
                if (loginType == 2) {
                    loginOnSina();
                } else {
                    loginOnQq();
                }
            } else {
                finish();
            }
        } else if (requestCode == 202) {
            stopProgress();
        }
    }

    //---------------------------------外部 回调结束---------------------------------------------

    //---------------------------------eventbus 回调开始-----------------------------------------

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again, so this guard prevents a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onBusMsg(BusMsg msg) {
        // login means success and closes the screen. login_error only hides the progress so the
        // user can retry.
        if ("login".equals(msg.getBusType())) {
            //登录成功
            stopProgress();
            finish();
        } else if ("login_error".equals(msg.getBusType())) {
            stopProgress();
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    //-----------------------------------eventbus 回调结束---------------------------------------

    /**
     * 新浪回调监听
     */
    private class SinaAuthListener implements WbAuthListener {

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // The callback may not arrive on the UI thread, so the token handling and progress
            // updates are posted to it.
            runOnUiThread(() -> {
                accessToken = token;
                if (accessToken.isSessionValid()) {
                    //保存token，下次登录直接从本地读取
                    AccessTokenKeeper.writeAccessToken(LoginActivity.this, accessToken);
                    LoginActivity.this.token = accessToken.getToken();
                    if (!TextUtils.isEmpty(LoginActivity.this.token)) {
                        loginType = 2;
                        verifyLogin();
                    } else {
                        stopProgress();
                    }
                } else {
                    stopProgress();
                }
            });
        }

        @Override
        public void cancel() {
            runOnUiThread(() -> stopProgress());
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            runOnUiThread(() -> stopProgress());
        }
    }

    /**
     * qq 回调监听
     */
    private class QqAuthListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            // getString throws when a key is missing. The catch leaves that field null, so the
            // empty check below ends the flow.
            JSONObject response = (JSONObject) o;
            String access_token = null;
            String expires_in = null;
            String openid = null;
            try {
                access_token = response.getString(com.tencent.connect.common.Constants.PARAM_ACCESS_TOKEN);
                expires_in = response.getString(com.tencent.connect.common.Constants.PARAM_EXPIRES_IN);
                openid = response.getString(com.tencent.connect.common.Constants.PARAM_OPEN_ID);
            } catch (Exception ex) {
                showToast("qq: 登陆授权解析异常");
            }
            // All three values are required. If any is missing, the progress is hidden and nothing
            // is sent to the server.
            if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(expires_in) ||
                    TextUtils.isEmpty(openid)) {
                runOnUiThread(() -> stopProgress());
                return;
            }
            qqAuth.setAccessToken(access_token, expires_in);
            qqAuth.setOpenId(openid);
            // Marks the flow as QQ so that verifyLogin and the later login call pick the QQ
            // endpoints.
            loginType = 1;
            token = access_token;
            verifyLogin();
        }

        @Override
        public void onError(UiError dError) {
            runOnUiThread(() -> stopProgress());
            showToast("qq授权登录错误："+dError);
        }

        @Override
        public void onCancel() {
            runOnUiThread(() -> stopProgress());
        }
    }


}
