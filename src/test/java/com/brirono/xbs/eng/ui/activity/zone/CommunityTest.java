package com.brirono.xbs.eng.ui.activity.zone;

import static com.brirono.xbs.eng.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.bos.BosServer;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.ui.activity.CommitOverActivity;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.server.XbsServer;
import com.google.gson.JsonObject;
import com.luck.picture.lib.model.PictureConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp") // a tall screen: the lists lay out several rows
public class CommunityTest {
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
    public void communityTabShowsFeedsTopicsAndSearch() throws Exception {
        Screens.login(server, "13800000001");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View zone = Screens.tab(main, 2);
        assertTrue(shows(zone, "拼接屏安装规范")); // the documents' feed
        zone.findViewById(R.id.rl_topic_more).performClick();
        Activity topics = Screens.next(main);
        assertTrue(shows(topics.getWindow().getDecorView(), "#维修工具推荐#"));
        Screens.tap(topics.getWindow().getDecorView(), "#维修工具推荐#");
        Activity topic = Screens.next(topics);
        assertTrue(shows(topic.getWindow().getDecorView(), "#维修工具推荐# 推荐一款好用的红外测温枪。"));
        ((EditText) topic.findViewById(R.id.zone_search)).setText("LED");
        topic.findViewById(R.id.tv_search).performClick();
        assertTrue(shows(topic.getWindow().getDecorView(), "LED屏出现局部黑块该怎么排查？"));
        assertTrue(shows(topic.getWindow().getDecorView(), "LED屏维修手册"));
    }

    @Test
    public void circleHubListsCirclesLibraryAndQuestions() throws Exception {
        Screens.login(server, "13800000001");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tab(main, 2).findViewById(R.id.tv_circle).performClick();
        CirCleActivity hub = (CirCleActivity) Screens.next(main);
        ViewPager tabs = hub.findViewById(R.id.zone_pager);
        assertTrue(shows(tabs, "#维修工具推荐# 推荐一款好用的红外测温枪。"));
        tabs.setCurrentItem(1);
        assertTrue(shows(tabs, "LED屏维修手册"));
        tabs.setCurrentItem(2);
        assertTrue(shows(tabs, "拼接屏色差如何校正？"));
    }

    @Test
    public void feedLikesFollowsSharesAndOpensAPost() throws Exception {
        Screens.login(server, "13800000001");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View zone = Screens.tab(main, 2);
        ((ViewPager) zone.findViewById(R.id.vp_zone)).setCurrentItem(1);
        String text = "#维修工具推荐# 推荐一款好用的红外测温枪。";
        assertTrue(shows(zone, text));
        Screens.row(zone, text).findViewById(R.id.tv_like).performClick();
        Screens.await(() -> "1".equals(shown(zone, text, R.id.tv_like)));
        Screens.row(zone, text).findViewById(R.id.tv_zone_focus).performClick();
        Screens.await(() -> "已关注".equals(shown(zone, text, R.id.tv_zone_focus)));
        Screens.row(zone, text).findViewById(R.id.tv_share).performClick();
        Screens.popup().findViewById(R.id.qq_friend).performClick();
        Screens.await(() -> "3".equals(shown(zone, text, R.id.tv_share)));
        assertEquals(3, server.store.get("communityMilieus", "24102").get("shareNumber").getAsInt());
        assertEquals(1, server.store.all("communityLikes").stream().filter(l -> "24102".equals(l.get("milieuId").getAsString())).count());
        assertEquals(2, server.store.all("communityFollows").size());
        Screens.row(zone, text).findViewById(R.id.ll_zone).performClick();
        Activity detail = Screens.next(main);
        assertEquals(CircleDetailActivity.class, detail.getClass());
        assertTrue(shows(detail.getWindow().getDecorView(), "李客服"));
    }

    @Test
    public void postDetailCommentsAfterTheNicknameLikesCollectsReportsAndGoesHome() throws Exception {
        JsonObject me = server.store.get("users", "1");
        me.remove("name");
        me.getAsJsonObject("userExtendInfo").remove("nickName");
        Screens.login(server, "13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class).putExtra("DETAIL_ID", "24102").putExtra("FLAG", "1");
        CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class, open).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertTrue(shows(screen, "哪个牌子的？"));
        detail.findViewById(R.id.tv_praise_count1).performClick();
        Screens.await(() -> "1".equals(((TextView) detail.findViewById(R.id.tv_praise_count1)).getText().toString()));
        Screens.tap(screen, "+关注");
        assertTrue(shows(screen, "已关注"));
        detail.findViewById(R.id.tv_comment_count1).performClick(); // no nickname yet: asked for one
        View nick = Screens.popup();
        ((EditText) nick.findViewById(R.id.edit_nick)).setText("老张");
        nick.findViewById(R.id.tv_nick_sure).performClick();
        Screens.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Activity answer = Screens.next(detail);
        ((EditText) answer.findViewById(R.id.edit_answer)).setText("好用，已下单");
        answer.findViewById(R.id.tv_submit_answer).performClick();
        assertTrue(shows(screen, "好用，已下单"));
        assertEquals("老张", me.getAsJsonObject("userExtendInfo").get("nickName").getAsString());
        detail.findViewById(R.id.icon_menu).performClick();
        Screens.popup().findViewById(R.id.rl_collect).performClick();
        Screens.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.icon_menu).performClick();
        Screens.popup().findViewById(R.id.rl_report).performClick();
        Activity report = Screens.next(detail);
        ((EditText) report.findViewById(R.id.edit_report)).setText("广告");
        report.findViewById(R.id.tv_submit).performClick();
        Screens.await(report::isFinishing);
        JsonObject collect = server.store.all("communityCollects").get(0);
        assertEquals("24102", collect.getAsJsonObject("communityMilieu").get("id").getAsString());
        assertEquals("广告", server.store.all("communityReports").get(0).get("text").getAsString());
        assertEquals(1, server.store.all("communityLikes").stream().filter(l -> "24102".equals(l.get("milieuId").getAsString())).count());
        detail.findViewById(R.id.icon_menu).performClick();
        Screens.popup().findViewById(R.id.rl_return).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noteWithAPhotoAndALabelIsPublishedAndShowsInTheFeed() throws Exception {
        BosServer storage = Screens.startStorage();
        try {
            Screens.login(server, "13800000001");
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View zone = Screens.tab(main, 2);
            zone.findViewById(R.id.iv_zone_add).performClick();
            Screens.popup().findViewById(R.id.tv_note).performClick();
            Activity word = Screens.next(main);
            word.findViewById(R.id.btn_send).performClick(); // an empty note
            assertEquals("文字不能为空", ShadowToast.getTextOfLatestToast());
            ((EditText) word.findViewById(R.id.edit_word)).setText("新到的测温枪");
            PictureConfig.pick(Screens.file("jpg", 2048).getPath());
            word.findViewById(R.id.icon_photo).performClick();
            word.findViewById(R.id.tv_add_label).performClick();
            Intent toLabels = shadowOf(word).peekNextStartedActivity();
            Activity labels = Screens.next(word);
            ((EditText) labels.findViewById(R.id.edit_label)).setText("测温");
            labels.findViewById(R.id.tv_save).performClick();
            labels.findViewById(R.id.tv_over).performClick();
            shadowOf(word).receiveResult(toLabels, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
            word.findViewById(R.id.btn_send).performClick();
            Screens.await(() -> shadowOf(word).peekNextStartedActivity() != null);
            JsonObject post = server.store.all("communityMilieus").get(0);
            assertEquals("新到的测温枪", post.get("milieuText").getAsString());
            assertEquals("测温", post.get("label1").getAsString());
            String image = post.getAsJsonObject("milieuImg1").get("fileContent").getAsString();
            assertEquals(2048, storage.getObject("xbs", image.substring("https://xbs.bos.localhost/".length())).length);
            Activity over = Screens.next(word);
            over.findViewById(R.id.tv_look_release).performClick();
            assertTrue(shows(Screens.next(over).getWindow().getDecorView(), "新到的测温枪")); // my posts
            ((ViewPager) zone.findViewById(R.id.vp_zone)).setCurrentItem(3);
            assertTrue(shows(zone, "新到的测温枪")); // the feed
        } finally {
            storage.stop();
        }
    }

    @Test
    public void recordedVideoIsPublished() throws Exception {
        BosServer storage = Screens.startStorage();
        try {
            Screens.login(server, "13800000001");
            String video = Screens.file("mp4", 4096).getPath();
            ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
            ShadowMediaMetadataRetriever.addFrame(video, 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            PictureConfig.pick(video);
            Activity recorder = Robolectric.buildActivity(Video1Activity.class).setup().get(); // the camera records at once
            ((EditText) recorder.findViewById(R.id.edit_video)).setText("拼接屏点亮");
            recorder.findViewById(R.id.btn_video_send).performClick();
            Screens.await(() -> shadowOf(recorder).peekNextStartedActivity() != null);
            JsonObject post = server.store.all("communityMilieus").get(0);
            assertEquals("拼接屏点亮", post.get("milieuText").getAsString());
            String url = post.getAsJsonObject("milieuVideo").get("fileContent").getAsString();
            assertEquals(4096, storage.getObject("xbs", url.substring("https://xbs.bos.localhost/".length())).length);
            assertEquals(CommitOverActivity.class, Screens.next(recorder).getClass());
        } finally {
            storage.stop();
        }
    }

    @Test
    public void mySpaceCountsAndListsMyItemsAndDeletesMyPost() throws Exception {
        Screens.login(server, "13800000001");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tab(main, 4).findViewById(R.id.rl_zone).performClick();
        Activity space = Screens.next(main);
        View screen = space.getWindow().getDecorView();
        assertTrue(shows(screen, "粉丝 1"));
        assertEquals("关注 0", ((TextView) space.findViewById(R.id.tv_focus_counts)).getText().toString());
        assertEquals("1", ((TextView) space.findViewById(R.id.tv_question_count)).getText().toString());
        String[][] lists = {{"rl_question", "拼接屏色差如何校正？"}, {"rl_answer", "LED屏出现局部黑块该怎么排查？"}, {"rl_collect", "拼接屏安装规范"}};
        for (String[] list : lists) {
            space.findViewById(space.getResources().getIdentifier(list[0], "id", space.getPackageName())).performClick();
            assertTrue(list[1], shows(Screens.next(space).getWindow().getDecorView(), list[1]));
        }
        space.findViewById(R.id.rl_circle).performClick();
        Activity posts = Screens.next(space);
        String post = "#大屏安装经验分享# 今天完成了一个46寸拼接屏项目，现场很顺利。";
        assertTrue(shows(posts.getWindow().getDecorView(), post));
        Screens.row(posts.getWindow().getDecorView(), post).findViewById(R.id.rl_detail).performClick();
        Activity mine = Screens.next(posts);
        assertTrue(shows(mine.getWindow().getDecorView(), "干得漂亮！"));
        mine.findViewById(R.id.tv_circle_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Screens.await(mine::isFinishing);
        assertEquals(null, server.store.get("communityMilieus", "24101"));
        assertFalse(Screens.settled(posts.getWindow().getDecorView()).contains(post)); // nor in 我的圈子
    }

    @Test
    public void anotherUsersPageFollowsChatsAndListsTheirItems() throws Exception {
        Screens.login(server, "13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CirCleUserInfoActivity.class).putExtra("USER_ID", "2");
        CirCleUserInfoActivity page = Robolectric.buildActivity(CirCleUserInfoActivity.class, open).setup().get();
        ViewPager tabs = page.findViewById(R.id.viewpager);
        assertTrue(shows(page.getWindow().getDecorView(), "李客服"));
        assertTrue(shows(tabs, "#维修工具推荐# 推荐一款好用的红外测温枪。"));
        tabs.setCurrentItem(1);
        assertTrue(shows(tabs, "LED屏维修手册"));
        tabs.setCurrentItem(2);
        assertTrue(shows(tabs, "LED屏出现局部黑块该怎么排查？"));
        page.findViewById(R.id.tv_user_focus).performClick();
        assertTrue(shows(page.findViewById(R.id.tv_user_focus), "已关注"));
        assertTrue(shows(page.getWindow().getDecorView(), "粉丝 1"));
        page.findViewById(R.id.tv_user_chat).performClick();
        assertEquals("2", Screens.chat(page).getQueryParameter("targetId"));
    }

    /** The text of the view with the id in the list row that shows the row's text. */
    private static String shown(View root, String row, int id) {
        return ((TextView) Screens.row(root, row).findViewById(id)).getText().toString();
    }
}
