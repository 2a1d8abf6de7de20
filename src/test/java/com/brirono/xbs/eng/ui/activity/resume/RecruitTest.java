package com.brirono.xbs.eng.ui.activity.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brirono.bos.BosServer;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.ui.activity.CommitOverActivity;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.eng.ui.activity.zone.CirCleActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecruitTest {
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
    public void publishAJobFromTheCommunityTab() throws Exception {
        Activity release = jobEntry();
        type(release, R.id.edit_place, "显示屏售后工程师");
        type(release, R.id.edit_recruit_count, "2");
        pick(release, R.id.rl_org); // the organisation the user certified
        Activity company = open(release, R.id.rl_company_info);
        assertTrue(Screens.shows(company.getWindow().getDecorView(), "南京市鼓楼区中山路1号"));
        type(company, R.id.edit_company_address, "南京市鼓楼区中山路2号");
        back(release, company, R.id.rl_save_company);
        release.findViewById(R.id.rl_city).performClick();
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivity(), 6,
                new Intent().putExtra("CITY_ID", "320100").putExtra("CITY_NAME", "南京市"));
        for (int field : new int[]{R.id.rl_work_nature, R.id.rl_salary_range, R.id.rl_experience, R.id.rl_school_record}) {
            pick(release, field); // the first of each list
        }
        Activity description = open(release, R.id.rl_place_describe);
        type(description, R.id.edit_position_duty, "上门维修商用显示屏。");
        type(description, R.id.edit_position_require, "两年以上经验。");
        back(release, description, R.id.tv_save_position);
        Activity done = open(release, R.id.rl_recruit_save);
        assertEquals(CommitOverActivity.class, done.getClass());
        JsonObject job = server.store.all("recruitPositions").get(0);
        assertEquals("显示屏售后工程师 1 320100 2-4 1 1 2 上门维修商用显示屏。", job.get("positionName").getAsString() + " "
                + job.getAsJsonObject("org").get("id").getAsString() + " " + job.getAsJsonObject("city").get("id").getAsString() + " "
                + job.get("monthlyPayDown") + "-" + job.get("monthlyPayUp") + " " + job.get("workTypeNumber").getAsString() + " "
                + job.get("workYearsNumber").getAsString() + " " + job.get("advertisePersonCount").getAsString() + " "
                + job.get("positionResponsibility").getAsString());
        assertEquals("南京市鼓楼区中山路2号", server.store.get("sysOffices", "25301").get("companyAddress").getAsString());
        assertEquals("2", server.store.get("sysOffices", "25301").get("personCountScope").getAsString()); // its value, not "20-99人"
        Activity mine = open(done, R.id.tv_look_release);
        assertEquals(MyPublishActivity.class, mine.getClass());
        assertTrue(Screens.shows(mine.findViewById(R.id.xrv), "显示屏售后工程师"));
        assertTrue(Screens.texts(mine.findViewById(R.id.xrv)).contains("2k-4k"));
    }

    @Test
    public void certifyAnOrganisationWithItsPhotosAndSeeItWaitForReview() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.bos_endpoint)).getPort();
        BosServer bos = null;
        for (long end = System.currentTimeMillis() + 120000; bos == null; Thread.sleep(200)) {
            try {
                bos = BosServer.start(port); // the storage the app's setting names (another run may hold it a while)
            } catch (BindException busy) {
                if (System.currentTimeMillis() > end) throw busy;
            }
        }
        try {
            Activity recruit = Robolectric.buildActivity(UserRecruitActivity.class).setup().get();
            Activity up = open(recruit, open(recruit, R.id.rl_auth).findViewById(R.id.tv_right));
            for (int image : new int[]{R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.iv_img4}) {
                File photo = File.createTempFile("photo", ".jpg");
                Files.write(photo.toPath(), new byte[]{1, 2, 3});
                PictureConfig.pick(photo.getPath());
                up.findViewById(image).performClick();
                shadowOf(Looper.getMainLooper()).idle(); // the picker hands its choice over
            }
            up.findViewById(R.id.btn_commit).performClick();
            Screens.await(up::isFinishing);
            JsonObject auth = server.store.all("recruitAuthentications").get(0);
            String licence = auth.getAsJsonObject("businessLicencePath").get("fileContent").getAsString();
            assertEquals(3, bos.getObject("xbs", licence.substring("https://xbs.bos.localhost/".length())).length);
            assertEquals("3 1", auth.get("isApproval").getAsString() + " " + auth.getAsJsonObject("org").get("id").getAsString());
            Activity auths = open(recruit, R.id.rl_auth);
            assertTrue(Screens.shows(auths.findViewById(R.id.rv), "未通过")); // the seed's refused one
            Activity info = open(auths, item(auths.findViewById(R.id.rv), "未审核").findViewById(R.id.rl_auth));
            assertTrue(Screens.shows(info.findViewById(R.id.tv_auth_result), "未审核"));
        } finally {
            bos.stop();
        }
    }

    @Test
    public void myJobsAreEditedAndDeletedAndShowTheResumesTheyReceived() throws Exception {
        Activity recruit = Robolectric.buildActivity(UserRecruitActivity.class).setup().get();
        Activity mine = open(recruit, R.id.rl_publish);
        View list = mine.findViewById(R.id.xrv);
        Activity edit = open(mine, item(list, "大屏维修工程师").findViewById(R.id.tv_edit_position));
        assertTrue(Screens.shows(edit.findViewById(R.id.tv_salary_range), "6k-10k"));
        type(edit, R.id.edit_place, "大屏维修主管");
        assertEquals(CommitOverActivity.class, open(edit, R.id.rl_recruit_save).getClass());
        assertEquals("大屏维修主管 320100", server.store.get("recruitPositions", "25401").get("positionName").getAsString() + " "
                + server.store.get("recruitPositions", "25401").getAsJsonObject("city").get("id").getAsString());
        item(list, "拼接屏安装技术员").findViewById(R.id.tv_delete_position).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(Screens.shows(list, "大屏维修主管")); // the list again, from the server
        assertEquals(false, Screens.texts(list).contains("拼接屏安装技术员"));
        assertEquals(null, server.store.get("recruitPositions", "25402"));
        Activity detail = open(mine, item(list, "大屏维修主管").findViewById(R.id.ll_position));
        Activity received = open(detail, R.id.rl_look_recruit);
        Activity preview = open(received, item(received.findViewById(R.id.xrv), "李客服").findViewById(R.id.rl_recruit));
        assertTrue(Screens.shows(preview.getWindow().getDecorView(), "期望城市：上海市"));
        assertTrue(Screens.texts(preview.getWindow().getDecorView()).contains("上海易联客服中心"));
    }

    @Test
    public void aJobFromTheListIsAppliedForAndItsEmployerReceivesTheResume() throws Exception {
        Activity circle = Robolectric.buildActivity(CirCleActivity.class, new Intent().putExtra("FLAG", 4)).setup().get();
        ViewPager pages = circle.findViewById(R.id.zone_pager);
        assertTrue(Screens.shows(((FragmentStatePagerAdapter) pages.getAdapter()).getItem(3).getView(), "客服主管")); // a resume
        pages.setCurrentItem(4);
        View jobs = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(4).getView();
        Activity detail = open(circle, item(jobs, "LED显示屏调试工程师").findViewById(R.id.rl_position));
        assertTrue(Screens.shows(detail.getWindow().getDecorView(), "苏州视界显示工程有限公司"));
        Activity company = open(detail, R.id.rl_company_info);
        assertTrue(Screens.shows(company.getWindow().getDecorView(), "公司地址：苏州市工业园区星湖街9号"));
        detail.findViewById(R.id.rl_post_recruit).performClick();
        Screens.await(detail::isFinishing);
        JsonObject delivery = server.store.all("recruitDeliveries").get(0);
        assertEquals("25501 25403", delivery.get("resumeId").getAsString() + " " + delivery.get("positionId").getAsString());
        Screens.login(server, "13800000002");
        Activity received = Robolectric.buildActivity(ReceiveResumeActivity.class,
                new Intent().putExtra("POSITION_ID", "25403")).setup().get(); // as the employer's job detail opens it
        assertTrue(Screens.shows(received.findViewById(R.id.xrv), "张工"));
    }

    @Test
    public void myResumeInfoIntentionAndEvaluationShowInItsPreview() throws Exception {
        Activity recruit = Robolectric.buildActivity(UserRecruitActivity.class).setup().get();
        Activity resume = open(recruit, R.id.rl_resume);
        assertTrue(Screens.shows(resume.findViewById(R.id.rv_work), "南京显屏工程有限公司"));
        Activity info = open(resume, R.id.rl_user_info);
        assertTrue(Screens.shows(info.findViewById(R.id.tv_job_state), "在职-考虑机会"));
        info.findViewById(R.id.cb_girl).performClick();
        type(info, R.id.edit_user_name, "张明"); // the user's name (张工) corrected
        finish(info, R.id.rl_recruit_save);
        Activity intention = open(resume, R.id.rl_apply);
        type(intention, R.id.edit_place, "LED调试工程师");
        pick(intention, R.id.rl_salary);
        finish(intention, R.id.rl_intention);
        Activity evaluation = open(resume, R.id.rl_comment);
        type(evaluation, R.id.edit_work, "擅长拼接屏调试。");
        finish(evaluation, R.id.tv_save);
        JsonObject stored = server.store.get("recruitResumes", "25501");
        assertEquals("false LED调试工程师 2-4 擅长拼接屏调试。", server.store.get("users", "1").getAsJsonObject("userExtendInfo").get("sex") + " "
                + stored.get("hopePosition").getAsString() + " " + stored.get("hopeMonthlyPayDown") + "-"
                + stored.get("hopeMonthlyPayUp") + " " + stored.get("evaluation").getAsString());
        View preview = open(resume, R.id.tv_preview_resume).getWindow().getDecorView();
        assertTrue(Screens.shows(preview, "LED调试工程师"));
        assertTrue(Screens.texts(preview).containsAll(Arrays.asList("张明", "女", "2k-4k", "示例维修服务有限公司")));
    }

    @Test
    public void myResumeEntriesAreAddedAndEdited() throws Exception {
        Activity resume = open(Robolectric.buildActivity(UserRecruitActivity.class).setup().get(), R.id.rl_resume);
        Activity education = open(resume, R.id.tv_education_experience);
        type(education, R.id.edit_school, "东南大学");
        type(education, R.id.edit_major, "自动化");
        pick(education, R.id.rl_record);
        pick(education, R.id.rl_time);
        finish(education, R.id.tv_save_education);
        Activity work = open(resume, R.id.tv_work_experience);
        for (int field : new int[]{R.id.edit_job, R.id.edit_company, R.id.edit_industry, R.id.edit_department}) {
            type(work, field, "江苏大屏科技");
        }
        finish(work, R.id.tv_save_work);
        Activity school = open(resume, item(resume.findViewById(R.id.rv_education), "南京工业职业技术学院"));
        assertEquals("担任班长。", open(school, R.id.rl_undergo).getIntent().getStringExtra("SCHOOL_UNDERGO")); // its experience
        Activity project = open(resume, item(resume.findViewById(R.id.rv_project), "新街口商场拼接屏改造"));
        assertTrue(Screens.shows(project.findViewById(R.id.edit_project_role), "项目负责人"));
        type(project, R.id.edit_project_name, "新街口商场大屏改造");
        finish(project, R.id.tv_save_project);
        assertTrue(Screens.shows(resume.findViewById(R.id.rv_education), "东南大学"));
        assertTrue(Screens.shows(resume.findViewById(R.id.rv_work), "江苏大屏科技"));
        assertTrue(Screens.shows(resume.findViewById(R.id.rv_project), "新街口商场大屏改造"));
        JsonObject added = server.store.all("recruitEducations").get(0);
        assertEquals("25501 1 东南大学", added.get("resumeId").getAsString() + " " + added.get("schoolingNumber").getAsString()
                + " " + added.get("schoolName").getAsString());
        assertEquals("项目负责人", server.store.get("recruitProjectExps", "25801").get("projectRole").getAsString());
    }

    @Test
    public void aUserWithoutCertificationIsSentToCertifyFirst() throws Exception {
        server.store.delete("recruitAuthentications", "25101");
        assertEquals(ResumeAuthInfoUpActivity.class, jobEntry().getClass());
        assertEquals("请先认证企业信息！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aJobWithoutItsNameIsNotSent() {
        Activity release = Robolectric.buildActivity(ReleaseResumeActivity.class).setup().get();
        type(release, R.id.edit_recruit_count, "2");
        release.findViewById(R.id.rl_recruit_save).performClick();
        assertEquals("请填写职位名称", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.store.all("recruitPositions").size());
    }

    /** The community tab's menu, its job entry, and the screen that opens. */
    private static Activity jobEntry() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tab(main, 2).findViewById(R.id.iv_zone_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_personal).performClick();
        return opened(main);
    }

    /** Clicks the view and answers the screen it opens, once the server's answer opened it. */
    private static Activity open(Activity from, int id) throws Exception {
        return open(from, from.findViewById(id));
    }

    private static Activity open(Activity from, View view) throws Exception {
        view.performClick();
        return opened(from);
    }

    /** The list's item that shows the text. */
    private static View item(View list, String text) {
        assertTrue(text, Screens.shows(list, text));
        View view = Screens.find(list, text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static Activity opened(Activity from) throws Exception {
        Screens.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Screens.next(from);
    }

    /** Clicks the screen's save and hands its result to the screen that opened it. */
    private static void back(Activity to, Activity from, int save) {
        from.findViewById(save).performClick();
        Screens.await(from::isFinishing);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Clicks the screen's save and waits until the server's answer closed it. */
    private static void finish(Activity activity, int save) {
        activity.findViewById(save).performClick();
        Screens.await(activity::isFinishing);
    }

    /** Clicks the view and takes the picker's choice as it opens. */
    private static void pick(Activity activity, int id) {
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(id).performClick();
        Screens.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        View ok = Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertNotNull(ok);
        ok.performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
