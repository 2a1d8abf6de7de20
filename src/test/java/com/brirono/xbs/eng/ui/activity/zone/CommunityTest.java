package com.brirono.xbs.eng.ui.activity.zone;

import static com.brirono.xbs.eng.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.server.XbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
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
    public void communityTabShowsFeedsTopicsAndSearch() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View zone = Screens.tab(main, 2);
        assertTrue(shows(zone, "拼接屏安装规范")); // the documents' feed
        zone.findViewById(R.id.rl_topic_more).performClick();
        Activity topics = Screens.next(main);
        assertTrue(shows(topics.getWindow().getDecorView(), "#维修工具推荐#"));
        Screens.click(topics.getWindow().getDecorView(), "#维修工具推荐#");
        Activity topic = Screens.next(topics);
        assertTrue(shows(topic.getWindow().getDecorView(), "#维修工具推荐# 推荐一款好用的红外测温枪。"));
        ((EditText) topic.findViewById(R.id.zone_search)).setText("LED");
        topic.findViewById(R.id.tv_search).performClick();
        assertTrue(shows(topic.getWindow().getDecorView(), "LED屏出现局部黑块该怎么排查？"));
        assertTrue(shows(topic.getWindow().getDecorView(), "LED屏维修手册"));
    }

    @Test
    public void circleHubListsCirclesLibraryAndQuestions() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tab(main, 2).findViewById(R.id.tv_circle).performClick();
        CirCleActivity hub = (CirCleActivity) Screens.next(main);
        ViewPager tabs = hub.findViewById(R.id.zone_pager);
        assertTrue(shows(tabs, "#大屏安装经验分享# 今天完成了一个46寸拼接屏项目，现场很顺利。"));
        tabs.setCurrentItem(1);
        assertTrue(shows(tabs, "LED屏维修手册"));
        tabs.setCurrentItem(2);
        assertTrue(shows(tabs, "拼接屏色差如何校正？"));
    }

    @Test
    public void feedLikesFollowsSharesAndOpensAPost() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View zone = Screens.tab(main, 2);
        ((ViewPager) zone.findViewById(R.id.vp_zone)).setCurrentItem(1);
        String text = "#维修工具推荐# 推荐一款好用的红外测温枪。";
        assertTrue(shows(zone, text));
        Screens.row(zone, text).findViewById(R.id.tv_like).performClick();
        Screens.await(() -> "1".equals(((TextView) Screens.row(zone, text).findViewById(R.id.tv_like)).getText().toString()));
        Screens.row(zone, text).findViewById(R.id.tv_zone_focus).performClick();
        Screens.await(() -> "已关注".equals(((TextView) Screens.row(zone, text).findViewById(R.id.tv_zone_focus)).getText().toString()));
        Screens.row(zone, text).findViewById(R.id.tv_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qq_friend).performClick();
        Screens.await(() -> "3".equals(((TextView) Screens.row(zone, text).findViewById(R.id.tv_share)).getText().toString()));
        assertEquals(3, server.store.get("communityMilieus", "24102").get("shareNumber").getAsInt());
        assertEquals(1, server.store.all("communityLikes").stream().filter(l -> "24102".equals(l.get("milieuId").getAsString())).count());
        assertEquals(2, server.store.all("communityFollows").size());
        Screens.row(zone, text).findViewById(R.id.ll_zone).performClick();
        Activity detail = Screens.next(main);
        assertEquals(CircleDetailActivity.class, detail.getClass());
        assertTrue(shows(detail.getWindow().getDecorView(), "李客服"));
    }
}
