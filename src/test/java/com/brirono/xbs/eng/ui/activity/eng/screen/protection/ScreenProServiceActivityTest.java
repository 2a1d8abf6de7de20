package com.brirono.xbs.eng.ui.activity.eng.screen.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brirono.bos.BosServer;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.cloud.LocationService;
import com.brirono.xbs.eng.ui.activity.eng.TurnOrderEngActivity;
import com.brirono.xbs.server.Store;
import com.brirono.xbs.server.XbsServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The engineer's screen-protection order: its moves, the four-step bill with its photos, and a finished one read back. */
@RunWith(RobolectricTestRunner.class)
public class ScreenProServiceActivityTest {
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
    public void engineerAcceptsSetsOutAndArrives() throws Exception {
        Activity bill = open("28011", "28111");
        assertTrue(Screens.shows(Screens.root(bill), "待接单"));
        bill.findViewById(R.id.rl_task).performClick();
        assertTrue(Screens.shows(Screens.root(Screens.next(bill)), "门诊大厅4x3拼接屏")); // the demand, with its project's screens
        bill.findViewById(R.id.btn_accept_order).performClick();
        Screens.await(bill::isFinishing);
        Activity setOut = Screens.next(bill); // the screen of the bill's next step, by its formKey
        assertTrue(Screens.shows(Screens.root(setOut), "出 发"));
        setOut.findViewById(R.id.btn_action).performClick();
        Screens.await(setOut::isFinishing);
        assertEquals("SetOut", exec("28111").get("stateCode").getAsString());

        Activity arrive = open("28011", "28111");
        assertTrue(Screens.shows(Screens.root(arrive), "到 达"));
        arrive.findViewById(R.id.btn_action).performClick();
        Screens.await(arrive::isFinishing);
        assertEquals("Executing", server.store.get("repairTaskBills", "28011").get("currentStateCode").getAsString());
    }

    @Test
    public void transferredBillGoesToTheOtherEngineer() throws Exception {
        Activity bill = open("28012", "28112");
        assertTrue(Screens.shows(Screens.root(bill), "待接单"));
        bill.findViewById(R.id.btn_turn_order).performClick();
        Activity engineers = Screens.next(bill);
        assertEquals(TurnOrderEngActivity.class, engineers.getClass());
        Screens.tap(Screens.root(engineers), "派单");
        Screens.await(engineers::isFinishing);
        assertEquals("23001", exec("28112").getAsJsonObject("acceptPerson").get("id").getAsString());
        assertEquals("WaitAccept", exec("28112").get("stateCode").getAsString());
        JsonObject message = server.store.all("msgs").get(0); // in 陈工's business messages
        assertEquals("23001 bus 28012", Store.at(message, "userId") + " " + Store.at(message, "box") + " " + Store.at(message, "content", "billId"));
    }

    @Test
    public void engineerFillsTheFourStepBill() throws Exception {
        storage = Screens.startStorage();
        Activity bill = open("28013", "28113");
        assertTrue(Screens.shows(Screens.root(bill), "填写服务单"));
        bill.findViewById(R.id.btn_action).performClick();
        Activity before = Screens.next(bill);
        Screens.addPhoto(before.findViewById(R.id.rv_repair));
        before.findViewById(R.id.tv_right).performClick();
        Screens.await(before::isFinishing);

        Activity result = Screens.next(before);
        Screens.settled(Screens.root(result)); // the result dictionary has come
        result.findViewById(R.id.rl_result).performClick();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ((EditText) result.findViewById(R.id.et_service)).setText("清洁屏体，校正色温");
        result.findViewById(R.id.tv_right).performClick();
        Screens.await(result::isFinishing);

        Activity after = Screens.next(result);
        Screens.addPhoto(after.findViewById(R.id.rv_repair));
        after.findViewById(R.id.tv_right).performClick();
        Screens.await(after::isFinishing);
        assertEquals(2, server.store.all("repairExecutedImages").stream()
                .filter(image -> image.get("repairExecutedId").getAsString().equals("28113")).count());

        Activity sheets = Screens.next(after);
        int[] grids = {R.id.rv_screen1, R.id.rv_screen2, R.id.rv_screen3};
        String[] slots = {"putServiceBill", "putStandInfo", "putFaultBox"}; // the service sheet, standing, faulty box
        for (int i = 0; i < grids.length; i++) {
            RecyclerView tiles = sheets.findViewById(grids[i]);
            String slot = slots[i];
            Screens.await(() -> tiles.getChildCount() > 0);
            Screens.pickPhoto();
            tiles.getChildAt(0).performClick();
            Screens.await(() -> server.store.first("screenPhotos", "busType", slot) != null && !ShadowDialog.getLatestDialog().isShowing());
        }
        sheets.findViewById(R.id.tv_right).performClick();
        Screens.await(sheets::isFinishing);
        assertEquals("清洁屏体，校正色温", exec("28113").get("serviceRecord").getAsString());
        assertEquals("WaitConfirm", exec("28113").get("stateCode").getAsString());
    }

    @Test
    public void finishedServiceOpensItsResultAndPhotos() throws Exception {
        Activity bill = open("28014", "28114");
        assertTrue(Screens.shows(Screens.root(bill), "已完成"));
        bill.findViewById(R.id.rl_all_service).performClick();
        Activity orders = Screens.next(bill);
        RecyclerView list = orders.findViewById(R.id.rv);
        Screens.await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Activity detail = Screens.next(orders);
        assertTrue(Screens.shows(Screens.root(detail), "清洁屏体，更换一块故障模组"));
        detail.findViewById(R.id.btn_service_photo).performClick();
        Activity photos = Screens.next(detail);
        RecyclerView after = photos.findViewById(R.id.rv_repair_after);
        Screens.await(() -> after.getAdapter() != null);
        assertEquals(1, ((RecyclerView) photos.findViewById(R.id.rv_repair_before)).getAdapter().getItemCount());
    }

    /** The bill's screen as the task list opens it. */
    private static Activity open(String taskId, String execId) {
        Intent intent = new Intent().putExtra("TASK_ID", taskId).putExtra("SERVICE_ID", execId);
        return Robolectric.buildActivity(ScreenProServiceActivity.class, intent).setup().get();
    }

    private JsonObject exec(String id) {
        return server.store.get("repairExecutedBills", id);
    }
}
