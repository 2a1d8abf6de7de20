package com.brirono.xbs.eng.ui.activity.news;

import static com.brirono.xbs.eng.Screens.await;
import static com.brirono.xbs.eng.Screens.popup;
import static com.brirono.xbs.eng.Screens.shows;
import static com.brirono.xbs.eng.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.server.XbsServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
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
    public void headlinesRefreshAndPageAnArticleIsReadAndCommentedOn() throws Exception {
        Screens.login(server, "13800020002"); // a user with no nickname
        TopLineActivity headlines = Robolectric.buildActivity(TopLineActivity.class).setup().get();
        RecyclerView rows = headlines.findViewById(R.id.rv_topLine);
        Screens.tap(rows, "关于五一假期派单安排的通知");
        Intent article = shadowOf(headlines).getNextStartedActivity();
        await(() -> server.store.get("news", "104").get("readNum").getAsInt() == 41);

        for (int i = 1; i <= 8; i++) server.store.save("news", news("快讯" + i)); // 13 headlines now
        headlines.onRefresh(); // pulled down
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shows(rows, "快讯8"));
        scrollToEnd(rows); // the end of page 1: page 2 is asked for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> {
            scrollToEnd(rows);
            return texts(rows).contains("优秀工程师评选结果"); // the last of page 2
        });

        Activity web = Robolectric.buildActivity(TopLineWebActivity.class, article).setup().get();
        assertTrue(shows(web.findViewById(R.id.tv_news_read), "41"));
        web.findViewById(R.id.tv_news_comment).performClick();
        Activity comments = Screens.next(web);
        assertTrue(shows(comments.findViewById(R.id.rv_news_list), "已收到，按安排执行。"));

        comments.findViewById(R.id.tv_write_comment).performClick();
        View box = popup();
        box.findViewById(R.id.news_send).performClick(); // asks for a nickname first
        ((EditText) popup().findViewById(R.id.edit_nick)).setText("小陈");
        popup().findViewById(R.id.tv_nick_sure).performClick();
        await(() -> "小陈".equals(AppState.userName)); // the server's answer came back
        assertEquals("小陈", server.store.get("users", "20002").getAsJsonObject("userExtendInfo").get("nickName").getAsString());
        box.findViewById(R.id.news_send).performClick(); // an empty comment
        assertEquals("请填写评论", ShadowToast.getTextOfLatestToast());
        ((EditText) box.findViewById(R.id.comment_search)).setText("收到，谢谢");
        box.findViewById(R.id.news_send).performClick();
        assertTrue(shows(comments.findViewById(R.id.rv_news_list), "收到，谢谢"));
        assertTrue(texts(comments.findViewById(R.id.rv_news_list)).contains("小陈"));
        assertEquals(3, server.store.get("news", "104").get("commentNum").getAsInt());
    }

    @Test
    public void homePagesOpenByFlagAndTheInviteIsSharedAsEachSdkAnswers() throws Exception {
        Screens.login(server, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = Screens.tab(main, 0);
        int[] buttons = {R.id.tv_about_us, R.id.tv_repair_sure, R.id.tv_invitation, R.id.tv_project_build};
        String[] titles = {"关于小扳手", "年度维保", "邀请有礼", "工程改造"};
        Intent invite = null;
        for (int i = 0; i < 4; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(i + 1, page.getIntExtra("FLAG", 0));
            assertEquals(titles[i], texts(Robolectric.buildActivity(NewsWebActivity.class, page).setup().get()
                    .findViewById(R.id.tv_center)).get(0));
            if (i == 2) invite = page;
        }

        ActivityController<NewsWebActivity> controller = Robolectric.buildActivity(NewsWebActivity.class, invite).setup();
        NewsWebActivity web = controller.get();
        web.findViewById(R.id.btn_action).performClick();
        popup().findViewById(R.id.tv_wx_friend).performClick();
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast()); // the WeChat SDK finds no WeChat
        web.findViewById(R.id.btn_action).performClick();
        popup().findViewById(R.id.qq_friend).performClick();
        await(() -> ShadowToast.showedToast("分享错误QQ not available"));
        web.findViewById(R.id.btn_action).performClick();
        popup().findViewById(R.id.tv_weibo).performClick();
        Intent answer = shadowOf(web).getNextStartedActivity(); // Weibo's answer comes back to the page: failed
        assertEquals(NewsWebActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(2, answer.getIntExtra("_weibo_resp_errcode", 0));
        controller.newIntent(answer); // which the page takes without a word (onWbShareFail)

        Screens.installWeChat(); // About is shared as About, to WeChat's moments too
        NewsWebActivity about = Robolectric.buildActivity(NewsWebActivity.class, new Intent().putExtra("FLAG", 1)).setup().get();
        about.findViewById(R.id.btn_action).performClick();
        popup().findViewById(R.id.xbs_wx_friends).performClick();
        Intent toWeChat = shadowOf(about).getNextStartedActivity();
        assertEquals("关于小扳手", toWeChat.getStringExtra("_wxobject_title"));
    }

    @Test
    public void maintenanceRequestNeedsEveryFieldAndIsStored() throws Exception {
        NewsWebActivity page = Robolectric.buildActivity(NewsWebActivity.class, new Intent().putExtra("FLAG", 2)).setup().get();
        page.findViewById(R.id.btn_action).performClick(); // 我有需求
        Activity form = Screens.next(page);
        ((EditText) form.findViewById(R.id.edit_contract)).setText("刘经理");
        ((EditText) form.findViewById(R.id.edit_require)).setText("门诊楼大屏全年维保");
        form.findViewById(R.id.tv_right).performClick(); // no phone
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit_phone)).setText("13900001111");
        form.findViewById(R.id.tv_right).performClick();
        await(form::isFinishing);
        JsonObject request = server.store.all("annualMaintenances").get(0);
        assertEquals("刘经理", request.get("name").getAsString());
        assertEquals("13900001111", request.get("mobile").getAsString());
        assertEquals(1, server.store.all("annualMaintenances").size());
    }

    private static JsonObject news(String title) {
        JsonObject news = new JsonObject();
        news.addProperty("type", "1");
        news.addProperty("refType", "1");
        news.addProperty("newsTitle", title);
        news.addProperty("readNum", 0);
        news.addProperty("commentNum", 0);
        return news;
    }

    /** Scrolls the list, measured a few rows high, to its end. */
    private static void scrollToEnd(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100);
        list.scrollBy(0, 100000);
    }
}
