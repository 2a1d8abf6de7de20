/*
 * Logs a user in with account and password, then copies the returned token and user data into the
 * static state of HttpsContext and AppState. It also saves the account and tokens and starts the
 * follow-up work that depends on them. login() applies the user from the login reply first, then
 * calls fetchUserInfo(), which fetches the full user and applies it again through the same
 * applyUser routine. The optional callback can fire more than once per login: onSuccess on the
 * login reply and again when the user info arrives, or onFailure from either request.
 */
package com.brirono.xbs.eng.cloud;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brirono.common.SpHelper;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanLoginRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpQueue;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.base.ImManager;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.user.Login;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.callback.ResultCallback;
import com.brirono.xbs.eng.presenter.ImUserManager;
import com.yanzhenjie.nohttp.RequestMethod;

import org.greenrobot.eventbus.EventBus;

public class LoginManager {

    private String account;
    private String password;
    private ResultCallback callback;
    private Context context;

    /**
     * The context is kept for the preference writes in applyUser.
     */
    public LoginManager(Context context) {
        this.context = context;
    }

    public LoginManager setAccount(@NonNull String account) {
        this.account = account;
        return this;
    }

    public LoginManager setPassword(@NonNull String password) {
        this.password = password;
        return this;
    }

    public LoginManager setCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The setters must run first, because account and password are read when the request is built.
     * A reply without data triggers no callback and no event.
     */
    public void login() {
        BeanLoginRequest<Login> request = new BeanLoginRequest<>(account, password, Login.class);
        HttpQueue.getInstance().request(request, new HttpListener() {
            @Override
            public void onSucceed(Object object) {
                BaseResp<Login> resp = (BaseResp<Login>) object;
                handleLogin(resp);
            }

            public void handleLogin(BaseResp<Login> resp) {
                Login data = resp.getData();
                if (data != null) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // The token is stored before applyUser runs, so the userToken write in
                    // applyUser saves this login's token.
                    HttpsContext.isLogin = true;
                    HttpsContext.userToken = data.getUserToken();
                    applyUser(data.getUser());
                    fetchUserInfo();
                    EventBus.getDefault().post(new BusMsg("login"));
                    ImUserManager.getInstance().loadFriendList();
                    // The IM connection uses AppState.imToken, which applyUser has just set from
                    // the login reply when that reply carried a user; the asynchronous user-info
                    // reply applies the user again only afterwards.
                    ImManager.getInstance().connect(AppState.imToken);
                    ImUserManager.getInstance().loadMsgCount();
                }
            }

            @Override
            public void onFailed(String error, String msg) {
                // The login_error event is posted whether or not a callback is set.
                EventBus.getDefault().post(new BusMsg("login_error"));
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    /**
     * A reply with null data changes no state but still reports onSuccess.
     */
    public void fetchUserInfo() {
        BeanRequest<User> request = new BeanRequest<>("/a/u/user/getUserInfo", RequestMethod.GET, User.class);
        HttpQueue.getInstance().request(request, new HttpListener() {
            @Override
            public void onSucceed(Object object) {
                BaseResp<User> resp = (BaseResp<User>) object;
                handleUserInfo(resp);
            }

            public void handleUserInfo(BaseResp<User> resp) {
                User data = resp.getData();
                applyUser(data);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(String error, String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    /**
     * Copies profile fields into shared static state. Fields of the nested extend info and the
     * current org are copied only when those objects are present.
     */
    private void applyUser(User data) {
        if (data == null) {
            return;
        }
        HttpsContext.isLogin = true;
        HttpsContext.account = data.getLoginName();
        AppState.userId = data.getId();
        AppState.realName = data.getName();
        AppState.userName = data.getName();
        HttpsContext.userName = data.getName();
        AppState.mobile = data.getMobile();
        AppState.photoUrl = data.getPhoto();
        AppState.imNo = data.getImNo();
        AppState.imToken = data.getImToken();
        AppState.allowRecruit = data.getAllowRecruit();
        SysUserExtendInfo userExtendInfo = data.getUserExtendInfo();
        if (userExtendInfo != null) {
            AppState.balance = userExtendInfo.getBalance();
            AppState.nickName = userExtendInfo.getNickName();
            AppState.userPoint = userExtendInfo.getUserPoint();
            AppState.sex = userExtendInfo.getSex();
            // The nickname fills the display name only when the user's name was empty.
            if (TextUtils.isEmpty(HttpsContext.userName)) {
                HttpsContext.userName = userExtendInfo.getNickName();
            }
        }
        SysOrg sysOrg = data.getCurrentOrg();
        if (sysOrg != null) {
            AppState.orgId = sysOrg.getId();
            AppState.orgName = sysOrg.getShortName();
            AppState.orgCode = sysOrg.getSysOrgExtendInfo().getOrgCode();
            AppState.withdrawAble = sysOrg.getWithdrawAble();
        }
        // Nothing is saved without an account name, so the tokens also stay unsaved.
        if (TextUtils.isEmpty(HttpsContext.account)) {
            return;
        }
        SpHelper sp = new SpHelper();
        // Account names longer than 15 characters are not written, though the tokens still are;
        // e.g. a 16-character login name skips the account write.
        if (HttpsContext.account.length() <= 15) {
            sp.put(context, "account", HttpsContext.account);
        }
        sp.put(context, "userToken", HttpsContext.userToken);
        sp.put(context, "imToken", AppState.imToken);
    }

}
