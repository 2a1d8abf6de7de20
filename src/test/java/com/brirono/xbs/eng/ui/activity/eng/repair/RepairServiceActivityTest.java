package com.brirono.xbs.eng.ui.activity.eng.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.LocationClient;
import com.brirono.bos.BosServer;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.cloud.LocationService;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.eng.ui.activity.WorkRejectActivity;
import com.brirono.xbs.eng.ui.activity.eng.TurnOrderEngActivity;
import com.brirono.xbs.server.XbsServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RepairServiceActivityTest {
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
        LocationClient.clearDeviceLocation();
        LocationService.getInstance().stopAll();
    }

    @Test
    public void engineerAcceptsSetsTheTimeSetsOutAndArrives() throws Exception {
        Activity bill = open("401");
        assertTrue(Screens.shows(Screens.root(bill), "待接单"));
        bill.findViewById(R.id.rl_task).performClick();
        assertTrue(Screens.shows(Screens.root(Screens.next(bill)), "55寸拼接屏")); // the demand's devices
        bill.findViewById(R.id.btn_accept_order).performClick();
        Screens.await(bill::isFinishing);
        Activity setOut = Screens.next(bill); // the screen of the bill's next step, by its formKey
        assertTrue(Screens.shows(Screens.root(setOut), "出 发"));
        setOut.findViewById(R.id.rl_appoint_time).performClick();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Screens.await(() -> !"2018-04-21 09:00:00".equals(exec("501").get("appointToDoorTime").getAsString()));
        setOut.findViewById(R.id.btn_action).performClick();
        Screens.await(setOut::isFinishing);
        assertEquals("SetOut", task("401").get("currentStateCode").getAsString());

        Activity arrive = open("401");
        assertTrue(Screens.shows(Screens.root(arrive), "到 达"));
        arrive.findViewById(R.id.btn_action).performClick();
        Screens.await(arrive::isFinishing);
        assertEquals("Executing", exec("501").get("stateCode").getAsString());
        assertTrue(exec("501").has("actualToDoorTime"));
    }

    @Test
    public void rejectedBillGoesBackToCustomerServiceAndATransferredOneToTheOtherEngineer() throws Exception {
        Activity bill = open("401");
        assertTrue(Screens.shows(Screens.root(bill), "待接单"));
        bill.findViewById(R.id.btn_refuse_order).performClick();
        Intent asked = shadowOf(bill).getNextStartedActivityForResult().intent;
        Activity reason = Robolectric.buildActivity(WorkRejectActivity.class, asked).setup().get();
        ((EditText) reason.findViewById(R.id.edit_work)).setText("设备不在我的服务范围");
        reason.findViewById(R.id.tv_save).performClick();
        shadowOf(bill).receiveResult(asked, Activity.RESULT_OK, shadowOf(reason).getResultIntent());
        Screens.await(bill::isFinishing);
        assertEquals("设备不在我的服务范围", exec("501").get("issue").getAsString());

        Activity other = open("23024");
        assertTrue(Screens.shows(Screens.root(other), "待接单"));
        other.findViewById(R.id.btn_turn_order).performClick();
        Activity engineers = Screens.next(other);
        assertEquals(TurnOrderEngActivity.class, engineers.getClass());
        assertTrue(Screens.shows(Screens.root(engineers), "陈工"));
        Screens.tap(Screens.root(engineers), "派单");
        Screens.await(engineers::isFinishing);
        assertEquals("23001", task("23024").getAsJsonObject("acceptPerson").get("id").getAsString());

        Screens.login(server, "13800000002"); // customer service sees the rejected bill waiting to be dispatched
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = Screens.tab(main, 1);
        assertTrue(Screens.shows(page, "需求描述：三楼大厅拼接屏左上角黑屏"));
        assertTrue(Screens.texts(page).contains("待派单"));
    }

    @Test
    public void engineerFillsTheBillAndPaysForTheCustomer() throws Exception {
        storage = Screens.startStorage();
        Activity bill = open("23022");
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
        ((EditText) result.findViewById(R.id.et_service)).setText("更换电源模块");
        ((EditText) result.findViewById(R.id.et_material_cost)).setText("10");
        ((EditText) result.findViewById(R.id.et_reason)).setText("电源模块一个");
        result.findViewById(R.id.tv_right).performClick();
        Screens.await(result::isFinishing);

        Activity after = Screens.next(result);
        Screens.addPhoto(after.findViewById(R.id.rv_repair));
        after.findViewById(R.id.tv_right).performClick();
        Screens.await(after::isFinishing);
        assertEquals("已修复", exec("23032").get("serviceResultLabel").getAsString());
        assertEquals(80.0, exec("23032").get("solveTotalFee").getAsDouble(), 0);
        assertEquals(2, server.store.all("repairExecutedImages").stream()
                .filter(image -> image.get("repairExecutedId").getAsString().equals("23032")).count());

        Activity pay = open("23022");
        assertTrue(Screens.shows(Screens.root(pay), "代支付")); // the customer pays: its state asks for it
        pay.findViewById(R.id.btn_action).performClick();
        Activity payment = Screens.next(pay);
        assertTrue(Screens.shows(Screens.root(payment), "¥ 80.0元"));
        payment.findViewById(R.id.tv_pay_action).performClick(); // from the balance, which covers it
        Screens.await(payment::isFinishing);
        assertEquals("WaitRevisit", task("23022").get("currentStateCode").getAsString());
        assertEquals(48.5, server.store.get("users", "1").getAsJsonObject("userExtendInfo").get("balance").getAsDouble(), 0);
        assertTrue(Screens.shows(Screens.statement(), "-80.00")); // the wallet's statement
    }

    @Test
    public void customerPaysTheFeeByAlipay() throws Exception {
        Activity bill = open("30001");
        assertTrue(Screens.shows(Screens.root(bill), "代支付"));
        bill.findViewById(R.id.btn_action).performClick();
        Activity payment = Screens.next(bill);
        assertTrue(Screens.shows(Screens.root(payment), "支付宝安全支付")); // 260 is more than the balance (128.5)
        PayTask.answerNext("9000"); // Alipay pays, and its notice tells the backend
        payment.findViewById(R.id.tv_pay_action).performClick();
        Screens.await(payment::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("WaitRevisit true", task("30001").get("currentStateCode").getAsString() + " " + exec("30011").get("payed"));
        assertEquals(128.5, server.store.get("users", "1").getAsJsonObject("userExtendInfo").get("balance").getAsDouble(), 0);
    }

    @Test
    public void serviceBillsOpenTheirResultAndItsPhotos() throws Exception {
        Activity bill = open("404");
        assertTrue(Screens.shows(Screens.root(bill), "已完成"));
        bill.findViewById(R.id.rl_all_service).performClick();
        Activity orders = Screens.next(bill);
        assertTrue(Screens.shows(Screens.root(orders), "更换信号线后画面恢复正常"));
        RecyclerView list = orders.findViewById(R.id.rv);
        list.getChildAt(0).performClick();
        Activity detail = Screens.next(orders);
        assertTrue(Screens.shows(Screens.root(detail), "已修复"));
        assertTrue(Screens.texts(Screens.root(detail)).contains("更换HDMI线一根"));
        detail.findViewById(R.id.btn_service_photo).performClick();
        Activity photos = Screens.next(detail);
        Screens.await(() -> ((RecyclerView) photos.findViewById(R.id.rv_repair_after)).getAdapter() != null);
        assertEquals(1, ((RecyclerView) photos.findViewById(R.id.rv_repair_before)).getAdapter().getItemCount());
    }

    @Test
    public void engineerSetOutReportsPositionAndTrail() throws Exception {
        LocationService location = LocationService.getInstance();
        location.stopAll();
        location.init(RuntimeEnvironment.getApplication()).startLocation(); // as App starts it: it asks for the bills set out
        location.enableLocationUpload(); // as taking orders turns it on
        // the device reports its position (the app asks every five minutes) until the trail of bill 23033 is stored
        for (long end = System.currentTimeMillis() + 10000; server.store.all("engineerTrails").isEmpty(); Thread.sleep(200)) {
            assertTrue("no trail", System.currentTimeMillis() < end);
            LocationClient.setDeviceLocation(32.0500, 118.7900, "南京市", "南京市鼓楼区中山路100号");
            shadowOf(Looper.getMainLooper()).idle();
        }
        JsonObject point = server.store.all("engineerTrails").get(0);
        assertEquals("23033", point.get("repairExecutedBillId").getAsString());
        assertEquals(32.05, point.get("lat").getAsDouble(), 0);
        assertEquals("1", server.store.all("engineerLocations").get(0).get("userId").getAsString());
    }

    @Test
    public void acceptingABillNoLongerWaitingIsRefused() {
        Activity first = open("401");
        Activity second = open("401"); // the same bill on a screen that was opened earlier
        assertTrue(Screens.shows(Screens.root(second), "待接单"));
        first.findViewById(R.id.btn_accept_order).performClick();
        Screens.await(first::isFinishing);
        String accepted = exec("501").get("acceptTime").getAsString();
        second.findViewById(R.id.btn_accept_order).performClick();
        Screens.settled(Screens.root(second));
        assertFalse(second.isFinishing());
        assertEquals("WaitSetOut", exec("501").get("stateCode").getAsString());
        assertEquals(accepted, exec("501").get("acceptTime").getAsString());
    }

    /** The bill's screen as the task list opens it. */
    private static Activity open(String taskId) {
        return Robolectric.buildActivity(RepairServiceActivity.class, new Intent().putExtra("TASK_ID", taskId)).setup().get();
    }

    private JsonObject task(String id) {
        return server.store.get("repairTaskBills", id);
    }

    private JsonObject exec(String id) {
        return server.store.get("repairExecutedBills", id);
    }
}
