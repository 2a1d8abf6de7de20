package com.brirono.xbs.eng.ui.fragment;

import static com.brirono.xbs.eng.Screens.await;
import static com.brirono.xbs.eng.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectProvinceActivity;
import com.brirono.xbs.eng.ui.activity.im.ConversationActivity;
import com.brirono.xbs.eng.ui.activity.news.TopLineWebActivity;
import com.brirono.xbs.server.XbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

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
    public void aBannerPictureOpensItsArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pictures = (ViewPager) ((ViewGroup) Screens.tab(main, 0).findViewById(R.id.home_banner)).getChildAt(0);
        await(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 3); // the three headlines of type 6
        Screens.settled(pictures);
        pictures.getChildAt(0).performClick(); // the picture shown first
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(TopLineWebActivity.class.getName() + " 101", article.getComponent().getClassName() + " " + article.getStringExtra("WEB_ID"));
    }

    @Test
    public void homeOpensAChatWithTheCustomerServiceOfTheCity() throws Exception {
        AppState.cityCode = "110100"; // the user is in Beijing, where 王客服 serves
        AppState.cityName = "北京市";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tab(main, 0).findViewById(R.id.tv_support).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choice_chat).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity chat = Screens.next(main);
        assertEquals(ConversationActivity.class, chat.getClass());
        assertEquals("王客服", ((TextView) chat.findViewById(R.id.tv_center)).getText().toString());

        RongIMClient.feedIncomingMessage(Conversation.ConversationType.PRIVATE, "20001", "20001", TextMessage.obtain("您好，请讲"));
        View screen = Screens.root(chat);
        assertTrue(shows(screen, "王客服：您好，请讲"));
        EditText input = (EditText) Screens.find(screen, view -> view instanceof EditText);
        for (String text : new String[]{"屏幕不亮", "在新街口"}) {
            input.setText(text);
            Screens.tap(screen, "发送");
        }
        input.setText(" ");
        Screens.tap(screen, "发送"); // an empty input sends nothing
        List<String> shown = Screens.settled(screen);
        assertEquals(Arrays.asList("王客服：您好，请讲", "张工：屏幕不亮", "张工：在新街口", " ", "发送"), shown.subList(shown.indexOf("王客服：您好，请讲"), shown.size()));
        assertEquals(0, RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE)); // read while shown
    }
}
