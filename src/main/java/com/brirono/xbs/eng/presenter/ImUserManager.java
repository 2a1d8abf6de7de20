package com.brirono.xbs.eng.presenter;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpQueue;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.im.ImUser;
import com.brirono.xbs.eng.bean.im.ImUserInfo;
import com.brirono.xbs.eng.bean.im.ImUserResponse;
import com.brirono.xbs.eng.bean.im.UserInfo1;
import com.brirono.xbs.eng.bean.im.UserInfo2;
import com.brirono.xbs.eng.bean.msg.MsgCount;
import com.brirono.xbs.eng.bean.user.User;
import com.yanzhenjie.nohttp.RequestMethod;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImUserManager {
    private volatile static ImUserManager instance;

    public ImUserManager() {
    }


    public static ImUserManager getInstance() {
        if (instance == null) {
            synchronized (ImUserManager.class) {
                if (instance == null) {
                    instance = new ImUserManager();
                }
            }
        }
        return instance;
    }

    public void loadFriendList() {
        if (!HttpsContext.isLogin) return;
        BeanRequest<ImUser> request = new BeanRequest<>("/a/u/im/user/getImList", RequestMethod.GET, ImUser.class);
        HttpQueue.getInstance().request(request, new HttpListener<BaseResp<ImUser>>() {
            @Override
            public void onSucceed(BaseResp<ImUser> response) {
                handleResponse(response);
            }

            public void handleResponse(BaseResp<ImUser> response) {
                ImUser imUser = response.getData();
                if (imUser != null) {
                    List<UserInfo1> beanList = imUser.getFriends();
                    AppState.userInfoCache = new HashMap<>();
                    if (beanList != null) {
                        for (UserInfo1 bean : beanList) {
                            UserInfo2 userInfo2 = bean.getUserInfo();
                            AppState.userInfoCache.put(userInfo2.getId(), new ImUserInfo(userInfo2.getId(), userInfo2.getName(), userInfo2.getPhoto() == null ? null : Uri.parse(userInfo2.getPhoto()), userInfo2.getCode()));
                        }
                        RongIM.setUserInfoProvider(this::findUserInfo, true);
                    }

                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(AppState.userId, AppState.realName, AppState.photoUrl == null ? null : Uri.parse(AppState.photoUrl)));
                }
            }

            private UserInfo findUserInfo(String targetId) {
                if (AppState.userInfoCache == null) return null;
                return AppState.userInfoCache.get(targetId);
            }
        });
    }

    public void loadUser(@NonNull String userId) {
        if (!HttpsContext.isLogin) return;
        BeanRequest<ImUserResponse> request = new BeanRequest<>("/a/u/im/user/getImUser/" + userId, RequestMethod.GET, ImUserResponse.class);
        HttpQueue.getInstance().request(request, new HttpListener<BaseResp<ImUserResponse>>() {
            @Override
            public void onSucceed(BaseResp<ImUserResponse> response) {
                handleResponse(response);
            }

            public void handleResponse(BaseResp<ImUserResponse> response) {
                ImUserResponse imUser = response.getData();
                if (imUser != null) {
                    User user = imUser.getUser();
                    if (user == null) return;
                    if (AppState.userInfoCache == null)
                        AppState.userInfoCache = new HashMap<>();
                    AppState.userInfoCache.put(user.getId(), new ImUserInfo(user.getId(), user.getName(), user.getPhoto() == null ? null : Uri.parse(user.getPhoto()), user.getImNo()));
                    RongIM.setUserInfoProvider(this::findUserInfo, true);
                }
            }

            private UserInfo findUserInfo(String targetId) {
                if (AppState.userInfoCache == null) return null;
                return AppState.userInfoCache.get(targetId);
            }
        });
    }

    public void loadMsgCount() {
        if (!HttpsContext.isLogin) return;
        BeanRequest<MsgCount> request = new BeanRequest<>("/a/u/msgBox/getMsgCount", RequestMethod.GET, MsgCount.class);
        HttpQueue.getInstance().request(request, new HttpListener<BaseResp<MsgCount>>() {
            @Override
            public void onSucceed(BaseResp<MsgCount> response) {
                handleResponse(response);
            }

            public void handleResponse(BaseResp<MsgCount> response) {
                MsgCount imUser = response.getData();
                if (imUser != null) {
                    AppState.msgUnreadCount = imUser.getAllCount();
                    EventBus.getDefault().post(new BusMsg("msg"));
                }
            }
        });
    }
}
