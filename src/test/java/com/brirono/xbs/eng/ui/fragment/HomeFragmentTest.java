package com.brirono.xbs.eng.ui.fragment;

import static com.brirono.xbs.eng.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectProvinceActivity;
import com.brirono.xbs.server.XbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private XbsServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        Screens.login(server, "13800000001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theCityPickedShowsOnTheHomeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView city = Screens.tab(main, 0).findViewById(R.id.tv_location);
        city.performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectProvinceActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(AppState.cityCode, pick.getStringExtra("CITY_ID"));

        // the city as SelectCity1Activity answers it, passed on by SelectProvinceActivity
        Intent picked = new Intent().putExtra("PROVINCE_NAME", "上海市").putExtra("CITY_ID", "310100").putExtra("CITY_NAME", "上海市");
        shadowOf(main).receiveResult(pick, 6, picked);
        assertEquals("上海市", city.getText().toString());
        assertEquals("310100", AppState.cityCode);
    }

    @Test
    public void homeOpensAChatWithTheCustomerServiceOfTheCity() {
        Screens.mapConversationScreen();
        AppState.cityCode = "110100"; // the user is in Beijing, where 王客服 serves
        AppState.cityName = "北京市";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tab(main, 0).findViewById(R.id.tv_support).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choice_chat).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Uri chat = shadowOf(main).getNextStartedActivity().getData();
        assertEquals("/conversation/private", chat.getPath());
        assertEquals("20001", chat.getQueryParameter("targetId"));
        assertEquals("王客服", chat.getQueryParameter("title"));
    }
}
