package com.brirono.xbs.eng.ui.activity.eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.baidu.location.LocationClient;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.ui.activity.join.FranchiseeInfoActivity;
import com.brirono.xbs.server.XbsServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AcceptOrderTest {
    private XbsServer server;

    @Before
    public void start() throws Exception {
        server = Screens.startServer();
        LocationClient.setDeviceLocation(31.2304, 121.4737, "上海市", "上海市黄浦区人民大道200号");
    }

    @After
    public void stop() {
        server.stop();
        LocationClient.clearDeviceLocation();
    }

    @Test
    public void engineerTakesOrdersForTheOrganisationChosenAndStops() {
        Screens.login(server, "13800000001"); // 张工, now for 示例维修, working for 华东视讯 and 金陵大屏 too
        AcceptOrderActivity accept = Robolectric.setupActivity(AcceptOrderActivity.class); // as Home's menu starts it
        View button = accept.findViewById(R.id.btn_order);
        assertTrue(Screens.shows(button, "开始接单"));
        button.performClick();
        Screens.pick(2);
        assertTrue(Screens.shows(button, "停止接单"));
        JsonObject engineer = server.store.get("users", "1");
        assertEquals("2", engineer.get("engineerStatusCode").getAsString());
        assertEquals("26102", engineer.getAsJsonObject("currentOrg").get("id").getAsString());
        NotificationManager notifications = (NotificationManager) accept.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size()); // taking orders, located in the background

        button.performClick();
        assertTrue(Screens.shows(button, "开始接单"));
        assertEquals("1", engineer.get("engineerStatusCode").getAsString());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void userWhoHasNotFranchisedIsAskedTo() {
        Screens.loginOn("/a/login/loginOnWx", "wx-26001");
        AcceptOrderActivity accept = Robolectric.setupActivity(AcceptOrderActivity.class);
        Screens.await(() -> ShadowDialog.getLatestDialog() != null
                && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您尚未加盟小扳手，是否加盟?"));
        assertEquals("尚未加盟", Screens.texts(accept.findViewById(R.id.btn_order)).get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(FranchiseeInfoActivity.class.getName(), shadowOf(accept).getNextStartedActivity().getComponent().getClassName());
        assertTrue(accept.isFinishing());
    }
}
