/*
 * Sets up the app when the process starts. It creates shared helpers and restores a saved device
 * id and login session from preferences, then starts location tracking and the IM client, and
 * finally configures the web and refresh-layout helpers. The static appContext is assigned first
 * because each later step reads it, and ImManager reads it when it sends broadcasts. When a user
 * token was saved, loadUserSession fetches the user's info. Only after that fetch succeeds does it
 * load friends, connect IM and load message counts.
 */
package com.brirono.xbs.eng.base;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.brirono.cloud.CloudManager;
import com.brirono.common.AppManager;
import com.brirono.common.SpHelper;
import com.brirono.common.https.HttpsContext;
import com.brirono.web.WebContext;
import com.brirono.widget.refresh.RefreshLayoutConfig;
import com.brirono.xbs.eng.callback.ResultCallback;
import com.brirono.xbs.eng.cloud.LocationService;
import com.brirono.xbs.eng.cloud.LoginManager;
import com.brirono.xbs.eng.presenter.ImUserManager;

public class App extends MultiDexApplication {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this.getApplicationContext();

        AppManager.getInstance().init(appContext);
        CloudManager.init(appContext);

        SpHelper sp = new SpHelper();
        sp.setConfig("AppInfo");
        String uuid = sp.getString(appContext, "deviceId");
        // The saved device id replaces HttpsContext.deviceId only when it is non-empty; otherwise
        // HttpsContext.deviceId is left as it was.
        if (!TextUtils.isEmpty(uuid)) {
            HttpsContext.deviceId = uuid;
        }

        LocationService.getInstance().init(appContext).startLocation();

        // ImManager.init does its setup only in the main process, so in any other process of the
        // app this call leaves the IM SDK uninitialised.
        ImManager.getInstance().init(this);

        loadUserSession();

        new WebContext().init(this);

        new RefreshLayoutConfig();
    }

    /**
     * Copies account, user token and IM token from the UserInfo preferences into the shared static
     * fields. An empty token ends the method, so IM connects on start only for a user who logged
     * in before.
     */
    private void loadUserSession() {
        SpHelper sph = new SpHelper();
        sph.setConfig("UserInfo");

        HttpsContext.account = sph.getString(appContext, "account");
        HttpsContext.userToken = sph.getString(appContext, "userToken");
        AppState.imToken = sph.getString(appContext, "imToken");

        if (TextUtils.isEmpty(HttpsContext.userToken)) {
            return;
        }

        LoginManager loginManager = new LoginManager(appContext);
        loginManager.setCallback(new ResultCallback() {
            @Override
            public void onSuccess() {
                ImUserManager.getInstance().loadFriendList();

                // Connects with the IM token restored above. onFailure does nothing, so a failed
                // user-info fetch leaves IM unconnected and no friends or counts loaded.
                ImManager.getInstance().connect(AppState.imToken);

                ImUserManager.getInstance().loadMsgCount();
            }

            @Override
            public void onFailure(String error) {
            }
        });
        loginManager.fetchUserInfo();
    }
}
