package com.brirono.xbs.eng.ui.activity.answer;

import static com.brirono.xbs.eng.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.brirono.bos.BosServer;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.eng.ui.activity.zone.CirCleActivity;
import com.brirono.xbs.server.Store;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp") // a tall screen: the lists lay out several rows
public class QuestionsTest {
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
    public void questionListOpensAQuestionWithItsAnswersAndPhotos() throws Exception {
        Screens.login(server, "13800000002");
        Intent hub = new Intent(RuntimeEnvironment.getApplication(), CirCleActivity.class).putExtra("FLAG", 3);
        CirCleActivity circle = Robolectric.buildActivity(CirCleActivity.class, hub).setup().get();
        ViewPager tabs = circle.findViewById(R.id.zone_pager);
        assertTrue(shows(tabs, "拼接屏色差如何校正？"));
        Screens.tap(tabs, "拼接屏色差如何校正？");
        Activity question = Screens.next(circle);
        View answer = answerRow(question, "用厂家的校正软件逐屏调整亮度和色温。");
        assertEquals(View.VISIBLE, answer.findViewById(R.id.grid_question).getVisibility());
    }

    @Test
    public void answerWithAPhotoThenFollowCollectShareAndReport() throws Exception {
        BosServer storage = Screens.startStorage();
        try {
            Screens.login(server, "13800000001");
            QuestionDetail1Activity question = open("24201", "LED屏出现局部黑块该怎么排查？", "2");
            View screen = question.getWindow().getDecorView();
            assertTrue(shows(screen, "先检查对应区域的接收卡和排线。"));
            question.findViewById(R.id.question_btn_answer).performClick();
            Activity answer = Screens.next(question);
            answer.findViewById(R.id.tv_submit_answer).performClick(); // an empty answer
            assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
            ((EditText) answer.findViewById(R.id.edit_answer)).setText("换一块接收卡试试");
            PictureConfig.pick(Screens.file("jpg", 1024).getPath());
            answer.findViewById(R.id.img_add).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.rl_photo).performClick();
            Screens.await(() -> answer.findViewById(R.id.img_add).getVisibility() == View.GONE);
            answer.findViewById(R.id.tv_submit_answer).performClick();
            assertTrue(shows(screen, "换一块接收卡试试"));
            JsonObject saved = server.store.all("communityAnswers").get(0);
            String photo = saved.getAsJsonObject("answerImg1").get("fileContent").getAsString();
            assertEquals(1024, storage.getObject("xbs", photo.substring("https://xbs.bos.localhost/".length())).length);
            Screens.tap(screen, "+关注");
            assertTrue(shows(screen, "已关注"));
            menu(question, R.id.rl_collect);
            menu(question, R.id.rl_share);
            latestPopup().findViewById(R.id.qq_friend).performClick();
            Screens.await(() -> ShadowToast.showedToast("分享错误QQ not available")); // the collect answer's toast may come after it
            menu(question, R.id.rl_report);
            Activity report = Screens.next(question);
            ((EditText) report.findViewById(R.id.edit_report)).setText("重复提问");
            report.findViewById(R.id.tv_submit).performClick();
            Screens.await(report::isFinishing);
            assertEquals("24201", server.store.all("communityCollects").get(0).getAsJsonObject("communityQuestion").get("id").getAsString());
            assertEquals("重复提问", server.store.all("communityReports").get(0).get("text").getAsString());
            assertEquals("2", server.store.all("communityFollows").get(0).getAsJsonObject("followUser").get("id").getAsString());
        } finally {
            storage.stop();
        }
    }

    @Test
    public void askedQuestionShowsInTheLists() throws Exception {
        Screens.login(server, "13800000001");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View zone = Screens.tab(main, 2);
        zone.findViewById(R.id.iv_zone_add).performClick();
        latestPopup().findViewById(R.id.tv_question).performClick();
        Activity ask = Screens.next(main);
        ((EditText) ask.findViewById(R.id.edit_word)).setText("拼接缝过大怎么处理？");
        ask.findViewById(R.id.btn_send).performClick();
        Screens.await(() -> shadowOf(ask).peekNextStartedActivity() != null);
        JsonObject asked = server.store.all("communityQuestions").get(0);
        assertEquals("2 0", asked.get("isOver").getAsString() + " " + Store.text(asked.get("questionGold"))); // open, no reward
        Activity over = Screens.next(ask);
        over.findViewById(R.id.tv_look_release).performClick();
        assertTrue(shows(Screens.next(over).getWindow().getDecorView(), "拼接缝过大怎么处理？")); // my questions
        ((ViewPager) zone.findViewById(R.id.vp_zone)).setCurrentItem(2);
        assertTrue(shows(zone, "拼接缝过大怎么处理？")); // the questions' feed
    }

    @Test
    public void myQuestionAdoptsAndThanksAnswersSharesAndIsDeleted() throws Exception {
        Screens.login(server, "13800000001");
        QuestionDetail1Activity question = open("24202", "拼接屏色差如何校正？", "1");
        assertTrue(shows(question.findViewById(R.id.question_msg_count), "2")); // two answers
        answerRow(question, "用厂家的校正软件逐屏调整亮度和色温。").findViewById(R.id.btn_adopter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Screens.await(() -> "1".equals(server.store.get("communityQuestions", "24202").get("isOver").getAsString()));
        assertEquals(123.5, server.store.get("users", "1").getAsJsonObject("userExtendInfo").get("balance").getAsDouble(), 0);
        assertEquals(5, server.store.get("users", "2").getAsJsonObject("userExtendInfo").get("balance").getAsDouble(), 0);
        assertTrue(shows(Screens.statement(), "-5.00")); // a line in the asker's statement, and in the answerer's
        String other = "先确认信号源的色彩设置是否一致。"; // not adopted: the asker may thank it now
        Screens.await(() -> Screens.texts(answerRow(question, other)).contains("答谢"));
        Screens.tap(answerRow(question, other), "答谢");
        Screens.await(() -> "1".equals(server.store.get("communityAnswers", "24303").get("isThank").getAsString()));

        Intent mine = new Intent(RuntimeEnvironment.getApplication(), QuestionDetail2Activity.class)
                .putExtra("CONTENT_ID", "24202").putExtra("QUESTION_TEXT", "拼接屏色差如何校正？").putExtra("QUESTION_POSITION", 0);
        QuestionDetail2Activity detail = Robolectric.buildActivity(QuestionDetail2Activity.class, mine).setup().get();
        assertTrue(shows(detail.getWindow().getDecorView(), "用厂家的校正软件逐屏调整亮度和色温。"));
        menu(detail, R.id.rl_share2);
        latestPopup().findViewById(R.id.qq_friend).performClick();
        Screens.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("QQ not available"));
        detail.findViewById(R.id.tv_question_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Screens.await(detail::isFinishing);
        assertNull(server.store.get("communityQuestions", "24202"));
        Screens.login(server, "13800000002");
        assertTrue(shows(Screens.statement(), "+5.00"));
    }

    private QuestionDetail1Activity open(String id, String text, String askerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetail1Activity.class)
                .putExtra("CONTENT_ID", id).putExtra("QUESTION_TEXT", text).putExtra("USER_ID", askerId);
        return Robolectric.buildActivity(QuestionDetail1Activity.class, intent).setup().get();
    }

    private static View answerRow(Activity question, String text) {
        assertTrue(shows(question.getWindow().getDecorView(), text));
        return Screens.row(question.getWindow().getDecorView(), text);
    }

    private static void menu(Activity screen, int item) {
        screen.findViewById(R.id.icon_menu).performClick();
        latestPopup().findViewById(item).performClick();
    }

    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
