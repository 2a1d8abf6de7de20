package com.brirono.xbs.eng.ui.activity.eng.screen.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brirono.bos.BosServer;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.cloud.LocationService;
import com.brirono.xbs.eng.ui.activity.MeTaskListActivity;
import com.brirono.xbs.server.XbsServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** The engineer's screen-install order: its moves, the service result and the survey, check and install steps with their photos. */
@RunWith(RobolectricTestRunner.class)
public class ScreenServiceActivityTest {
    private XbsServer server;
    private BosServer storage;

    @Before
    public void logIn() throws Exception {
        server = Screens.startServer();
        Screens.login(server, "13800000001");
    }

    @After
    public void stop() {
        server.stop();
        if (storage != null) storage.stop();
        LocationService.getInstance().stopAll();
    }

    @Test
    public void engineerAcceptsSetsTheTimeSetsOutAndArrives() throws Exception {
        Activity bill = open("28001", "28101");
        assertTrue(Screens.shows(Screens.root(bill), "待接单"));
        assertTrue(Screens.texts(Screens.root(bill)).contains("是")); // customer service asked for the screens to be checked
        bill.findViewById(R.id.rl_task).performClick();
        assertTrue(Screens.shows(Screens.root(Screens.next(bill)), "HK-2018-0412")); // the demand, with its project's screens
        bill.findViewById(R.id.btn_accept_order).performClick();
        Screens.await(bill::isFinishing);
        Activity setOut = Screens.next(bill); // the screen of the bill's next step, by its formKey
        assertTrue(Screens.shows(Screens.root(setOut), "出 发"));
        setOut.findViewById(R.id.rl_appoint_time).performClick();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Screens.await(() -> !"2018-04-22 09:00:00".equals(exec("28101").get("appointToDoorTime").getAsString()));
        setOut.findViewById(R.id.btn_action).performClick();
        Screens.await(setOut::isFinishing);

        Activity arrive = open("28001", "28101");
        assertTrue(Screens.shows(Screens.root(arrive), "到 达"));
        arrive.findViewById(R.id.btn_action).performClick();
        Screens.await(arrive::isFinishing);
        assertEquals("Executing", server.store.get("repairTaskBills", "28001").get("currentStateCode").getAsString());
        assertTrue(exec("28101").has("actualToDoorTime"));
    }

    @Test
    public void rejectedBillGoesBackToCustomerService() throws Exception {
        Activity bill = open("28002", "28102");
        assertTrue(Screens.shows(Screens.root(bill), "待接单"));
        bill.findViewById(R.id.btn_refuse_order).performClick();
        Activity reason = Screens.next(bill);
        ((EditText) reason.findViewById(R.id.edit_work)).setText("屏体尚未到货");
        reason.findViewById(R.id.tv_save).performClick();
        Screens.back(reason, bill);
        Screens.await(bill::isFinishing);
        assertEquals("WaitDispatch", exec("28102").get("stateCode").getAsString());
        assertEquals("屏体尚未到货", exec("28102").get("issue").getAsString());
        assertFalse(exec("28102").has("acceptPerson"));
    }

    @Test
    public void surveyResultLeadsToSitePhotosThenDocumentsAndCompletes() throws Exception {
        storage = Screens.startStorage();
        Activity survey = serve("28003", "28103");
        assertEquals(WriteScreenSurveyActivity.class, survey.getClass());
        assertEquals("已完成", exec("28103").get("serviceResultLabel").getAsString());
        addPhoto(survey.findViewById(R.id.rv_screen), "28103", "7");
        Activity again = Robolectric.buildActivity(WriteScreenSurveyActivity.class, survey.getIntent()).setup().get();
        RecyclerView shown = again.findViewById(R.id.rv_screen); // reopened, it shows the photo from the backend
        Screens.await(() -> shown.getAdapter().getItemCount() == 2);
        RecyclerView tiles = survey.findViewById(R.id.rv_screen);
        ((ViewGroup) tiles.getChildAt(0)).getChildAt(1).performClick(); // the new photo's delete mark
        Screens.await(() -> photos("28103", "7") == 0);
        addPhoto(tiles, "28103", "7");
        survey.findViewById(R.id.tv_right).performClick();
        Activity documents = Screens.next(survey);
        addPhoto(documents.findViewById(R.id.rv_survey_bill), "28103", "8");
        addPhoto(documents.findViewById(R.id.rv_survey_notification), "28103", "5");
        documents.findViewById(R.id.tv_right).performClick();
        Screens.await(documents::isFinishing);
        assertEquals("WaitConfirm", exec("28103").get("stateCode").getAsString());
        Activity tasks = Robolectric.buildActivity(MeTaskListActivity.class).setup().get(); // my tasks, by state
        Screens.tap(Screens.root(tasks), "待确认");
        assertTrue(Screens.shows(tasks.findViewById(R.id.task_pager), "需求描述：三号厅大屏安装前现场勘察"));
    }

    @Test
    public void completingTheSurveyWithoutTheNoticeIsRefusedByTheScreen() throws Exception {
        storage = Screens.startStorage();
        Intent step = new Intent().putExtra("TASK_TYPE", 1004).putExtra("TASK_ID", "28003").putExtra("SERVICE_ID", "28103");
        Activity documents = Robolectric.buildActivity(WriteScreenSurveyBillActivity.class, step).setup().get();
        addPhoto(documents.findViewById(R.id.rv_survey_bill), "28103", "8");
        documents.findViewById(R.id.tv_right).performClick();
        assertEquals("告知书照片不少于1张!", ShadowToast.getTextOfLatestToast());
        assertFalse(documents.isFinishing());
        assertEquals("Executing", exec("28103").get("stateCode").getAsString());
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void checkedScreensAndAFaultyOneThenTheCheckDocumentComplete() throws Exception {
        storage = Screens.startStorage();
        Activity check = serve("28004", "28104");
        assertEquals(WriteScreenCheckActivity.class, check.getClass());
        check.findViewById(R.id.ll_add).performClick();
        Activity screen = Screens.next(check);
        assertTrue(Screens.shows(Screens.root(screen), "第1块屏点亮"));
        pick(screen.findViewById(R.id.iv_screen_work));
        pick(screen.findViewById(R.id.iv_screen_num));
        Screens.await(() -> screen.findViewById(R.id.iv_delete_num).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.btn_save).performClick();
        Screens.await(screen::isFinishing);
        Screens.back(screen, check);
        assertTrue(Screens.shows(Screens.root(check), "第1块屏序列号"));
        assertEquals(2, photos("28104", "9.viewLight") + photos("28104", "9.serialCode"));

        check.findViewById(R.id.cb_check_screen).performClick(); // a screen is faulty
        check.findViewById(R.id.tv_right).performClick();
        Screens.await(check::isFinishing);
        assertTrue(exec("28104").get("hasFaultView").getAsBoolean());
        Activity faults = Screens.next(check);
        faults.findViewById(R.id.ll_add).performClick();
        Activity fault = Screens.next(faults);
        assertTrue(Screens.shows(Screens.root(fault), "故障屏1"));
        RecyclerView tiles = fault.findViewById(R.id.rv_screen_fault_edit);
        Screens.await(() -> tiles.getChildCount() == 11);
        for (int i = 0; i < 11; i++) pick(tiles.getChildAt(i)); // power-on, close-up, serial numbers, box corners, receipts
        shadowOf(Looper.getMainLooper()).idle();
        fault.findViewById(R.id.btn_save).performClick();
        Screens.await(fault::isFinishing);
        Screens.back(fault, faults);
        assertEquals(1, photos("28104", "1.boxHornC"));
        faults.findViewById(R.id.tv_right).performClick();

        Activity document = Screens.next(faults);
        pick(document.findViewById(R.id.iv_add));
        Screens.await(() -> photos("28104", "6") == 1);
        List<String> kept = photoUrls("28104", "6");
        Activity again = Robolectric.buildActivity(WriteScreenCheckBillActivity.class, document.getIntent()).setup().get();
        Screens.await(() -> again.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.iv_delete).performClick();
        pick(again.findViewById(R.id.iv_add)); // reopened, the document photo is replaced, not added to
        Screens.await(() -> !photoUrls("28104", "6").equals(kept));
        assertEquals(1, photos("28104", "6"));
        document.findViewById(R.id.tv_right).performClick();
        Screens.await(document::isFinishing);
        assertEquals("WaitConfirm", exec("28104").get("stateCode").getAsString());
    }

    @Test
    public void installPhotosThenTheirDocumentsComplete() throws Exception {
        storage = Screens.startStorage();
        Activity install = serve("28005", "28105");
        assertEquals(WriteScreenInstallActivity.class, install.getClass());
        int[] grids = {R.id.rv_screen1, R.id.rv_screen2, R.id.rv_screen3, R.id.rv_screen4, R.id.rv_screen5};
        String[] slots = {"21", "22", "23", "24", "25"}; // blue and black paper, seams, standing, cabling
        for (int i = 0; i < grids.length; i++) addPhoto(install.findViewById(grids[i]), "28105", slots[i]);
        install.findViewById(R.id.tv_right).performClick();
        Activity documents = Screens.next(install);
        String[] documentSlots = {"3", "5", "4"}; // confirmation, notice, risk
        for (int i = 0; i < documentSlots.length; i++) addPhoto(documents.findViewById(grids[i]), "28105", documentSlots[i]);
        documents.findViewById(R.id.tv_right).performClick();
        Screens.await(documents::isFinishing);
        assertEquals("WaitConfirm", server.store.get("repairTaskBills", "28005").get("currentStateCode").getAsString());
    }

    @Test
    public void finishedServiceOpensItsResultAndInstallPhotosReadOnly() throws Exception {
        Activity bill = open("28006", "28106");
        assertTrue(Screens.shows(Screens.root(bill), "已完成"));
        bill.findViewById(R.id.rl_all_service).performClick();
        Activity orders = Screens.next(bill);
        RecyclerView list = orders.findViewById(R.id.rv);
        Screens.await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Activity detail = Screens.next(orders);
        assertTrue(Screens.shows(Screens.root(detail), "2x3拼接屏安装调试完成，画面正常"));
        detail.findViewById(R.id.btn_service_photo).performClick();
        Activity result = Screens.next(detail);
        assertTrue(Screens.shows(Screens.root(result), "已完成"));
        result.findViewById(R.id.tv_right).performClick();
        Activity photos = Screens.next(result);
        RecyclerView blue = photos.findViewById(R.id.rv_screen1);
        Screens.await(() -> blue.getAdapter().getItemCount() == 1); // the photo, and no tile to add one
        assertEquals(1, ((RecyclerView) photos.findViewById(R.id.rv_screen5)).getAdapter().getItemCount());
    }

    /** Opens the bill being served from its screen, fills in its service result, and answers the step its service item leads to. */
    private Activity serve(String taskId, String execId) throws Exception {
        Activity bill = open(taskId, execId);
        assertTrue(Screens.shows(Screens.root(bill), "填写服务单"));
        bill.findViewById(R.id.btn_action).performClick();
        Activity result = Screens.next(bill);
        Screens.settled(Screens.root(result)); // the result dictionary has come
        result.findViewById(R.id.rl_screen_service).performClick();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ((EditText) result.findViewById(R.id.et_screen_service)).setText("按图纸完成现场作业");
        result.findViewById(R.id.tv_right).performClick();
        Screens.await(result::isFinishing);
        return Screens.next(result);
    }

    /** Adds a photo through the grid's add tile and waits until the backend keeps it in the bill's slot and the screen has its answer. */
    private void addPhoto(RecyclerView tiles, String execId, String slot) throws Exception {
        int before = photos(execId, slot);
        Screens.await(() -> tiles.getChildCount() > 0);
        pick(tiles.getChildAt(tiles.getChildCount() - 1));
        Screens.await(() -> photos(execId, slot) > before && !ShadowDialog.getLatestDialog().isShowing()); // its progress dialog
    }

    /** Touches the view that opens the picker, which chooses a new photo. */
    private static void pick(View view) throws Exception {
        Screens.pickPhoto();
        view.performClick();
    }

    /** The bill's screen as the task list opens it. */
    private static Activity open(String taskId, String execId) {
        Intent intent = new Intent().putExtra("TASK_ID", taskId).putExtra("SERVICE_ID", execId);
        return Robolectric.buildActivity(ScreenServiceActivity.class, intent).setup().get();
    }

    private int photos(String execId, String slot) {
        return photoUrls(execId, slot).size();
    }

    private List<String> photoUrls(String execId, String slot) {
        return server.store.all("screenPhotos").stream().filter(photo -> photo.get("repairExecutedId").getAsString().equals(execId)
                && photo.get("busType").getAsString().equals(slot)).map(photo -> photo.get("fileContent").getAsString()).collect(Collectors.toList());
    }

    private JsonObject exec(String id) {
        return server.store.get("repairExecutedBills", id);
    }
}
