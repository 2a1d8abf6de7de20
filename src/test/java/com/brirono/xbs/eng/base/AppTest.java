package com.brirono.xbs.eng.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.CookieManager;

import com.baidu.location.LocationClient;
import com.brirono.cloud.CloudManager;
import com.brirono.common.SpHelper;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.cloud.LocationService;
import com.brirono.xbs.server.XbsServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ContactNotificationMessage;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final App app = (App) RuntimeEnvironment.getApplication();
    private XbsServer server;

    @Before
    public void logIn() throws Exception {
        server = ImManagerTest.startAndLogIn(app);
    }

    @After
    public void stop() {
        server.stop();
        LocationClient.clearDeviceLocation();
        LocationService.getInstance().stopAll();
    }

    @Test
    public void startSetsWhatEachStartUpCallSets() {
        new SpHelper("AppInfo").put(app, "deviceId", "device-7");
        HttpsContext.host = null;
        HttpsContext.deviceId = null;
        HttpsContext.userToken = null;
        HttpsContext.isLogin = false;
        AppState.userName = null;
        AppState.imToken = null;
        AppState.unreadCount = 0;
        AppState.cityName = null;
        CloudManager.endpoint = null;
        CookieManager.getInstance().setAcceptCookie(false);
        LocationService.getInstance().stopAll();

        app.onCreate();
        RongIMClient.feedIncomingMessage(Conversation.ConversationType.PRIVATE, "2", "2", new ContactNotificationMessage());
        LocationClient.setDeviceLocation(32.0603, 118.7969, "南京市", "南京市玄武区中山路1号");
        // ImManager: the fed message counted once the restored session connects the IM
        Screens.await(() -> AppState.unreadCount == 1 && AppState.cityName != null);

        assertEquals(app.getString(R.string.api_base_url), HttpsContext.host); // AppManager
        assertEquals("device-7", HttpsContext.deviceId); // the stored device id
        assertEquals("南京市", AppState.cityName); // LocationService: the fix's city
        assertEquals("张工", AppState.userName); // the session, restored with the stored token
        assertTrue(CookieManager.getInstance().acceptCookie()); // WebContext
        assertEquals(app.getString(R.string.bos_endpoint), CloudManager.endpoint); // CloudManager
        // RefreshLayoutConfig: refresh layouts get the classic header
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout refresh = new SmartRefreshLayout(activity);
        activity.setContentView(refresh);
        assertTrue(refresh.getChildAt(0) instanceof ClassicsHeader);
    }
}
