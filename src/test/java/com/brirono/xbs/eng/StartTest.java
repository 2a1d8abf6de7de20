package com.brirono.xbs.eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.brirono.common.SpHelper;
import com.brirono.xbs.eng.ui.activity.GuideActivity;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.eng.ui.activity.SplashActivity;
import com.brirono.xbs.server.XbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private XbsServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstStartGoesThroughTheGuideToTheMainScreen() throws Exception {
        Activity guide = Screens.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pages = guide.findViewById(R.id.viewPager);
        pages.setCurrentItem(2);
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(MainActivity.class, Screens.next(guide).getClass());
    }

    @Test
    public void laterStartGoesStraightToTheMainScreen() throws Exception {
        new SpHelper("AppInfo").put(RuntimeEnvironment.getApplication(), "isNotNewVersion", true);
        assertEquals(MainActivity.class, Screens.next(Robolectric.buildActivity(SplashActivity.class).setup().get()).getClass());
    }

    @Test
    public void eachTabShowsWhatTheServerHolds() {
        Screens.login(server, "13800000001");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screens.shows(Screens.tab(main, 0), "LED显示屏电源模块")); // the best seller
        assertTrue(Screens.shows(Screens.tab(main, 1), "需求描述：三楼大厅拼接屏左上角黑屏")); // a bill to accept
        assertTrue(Screens.shows(Screens.tab(main, 2), "拼接屏安装规范")); // the documents' feed
        assertTrue(Screens.shows(Screens.tab(main, 3), "拼接屏专用挂架")); // the latest goods
        assertTrue(Screens.shows(Screens.tab(main, 4), "128.5")); // the wallet
    }
}
