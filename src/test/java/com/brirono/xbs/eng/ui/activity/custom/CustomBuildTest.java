package com.brirono.xbs.eng.ui.activity.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.brirono.bos.BosServer;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.eng.ui.activity.custom.repair.CustomBuildRepairActivity;
import com.brirono.xbs.eng.ui.activity.custom.repair.CustomRepairServiceActivity;
import com.brirono.xbs.eng.ui.activity.custom.screen.install.CustomBuildScreenActivity;
import com.brirono.xbs.eng.ui.activity.custom.screen.install.CustomScreenServiceActivity;
import com.brirono.xbs.eng.ui.activity.custom.screen.protection.CustomScreenProServiceActivity;
import com.brirono.xbs.eng.ui.activity.custom.screen.protection.CustomScreenProServiceDemandActivity;
import com.brirono.xbs.eng.ui.activity.eng.repair.RepairServiceActivity;
import com.brirono.xbs.server.Store;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/** Customer service creates and edits orders; one repair order from its creation to the return visit. */
@RunWith(RobolectricTestRunner.class)
public class CustomBuildTest {
    private XbsServer server;
    private BosServer storage;

    @Before
    public void logIn() throws Exception {
        server = Screens.startServer();
        Screens.login(server, "13800000002");
    }

    @After
    public void stop() {
        server.stop();
        if (storage != null) storage.stop();
        PoiSearch.setPlaces(new ArrayList<>());
    }

    @Test
    public void newScreenInstallOrderByVoiceIsSavedAndOpensItsOrder() throws Exception {
        storage = Screens.startStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity build = Robolectric.buildActivity(CustomBuildScreenActivity.class).setup().get();
        pick(build, R.id.rl_org_name, R.id.xrv, "南京新街口商场物业");
        pick(build, R.id.rl_user, R.id.xrv, "王经理");
        pick(build, R.id.rl_pro_name, R.id.xrv, "项目名称: 新街口商场拼接屏改造");
        assertTrue(Screens.shows(Screens.root(build), "中山路1号新街口商场")); // the project's large screen: its client, place and contact
        build.findViewById(R.id.rl_service_type).performClick();
        Activity services = Screens.next(build);
        Screens.tap(services.findViewById(R.id.rv), "大屏安装");
        pick(services, 0, R.id.rv, "大屏安装调试");
        Screens.back(services, build);
        type(build, R.id.et_screen_model, "LD55-3.5");
        type(build, R.id.et_long, "3");
        type(build, R.id.et_width, "3");
        type(build, R.id.et_custom_door, "5楼影院旁");
        appointTime(build, R.id.rl_appoint_time);
        build.findViewById(R.id.tv_style).performClick(); // by voice
        build.findViewById(R.id.iv_record_mic).performClick();
        build.findViewById(R.id.iv_record_mic).performClick();
        build.findViewById(R.id.btn_sure).performClick();
        Screens.await(build::isFinishing);

        JsonObject task = server.store.first("repairTaskBills", "houseNumer", "5楼影院旁");
        assertEquals("WaitDispatch 22403 陈主管", task.get("currentStateCode").getAsString() + " "
                + task.getAsJsonObject("repairServiceItem").get("id").getAsString() + " " + task.get("linkMan").getAsString());
        assertTrue(task.getAsJsonArray("repairTaskVoices").get(0).getAsJsonObject().get("fileContent").getAsString().startsWith("http"));
        JsonObject exec = server.store.get("repairExecutedBills", task.getAsJsonObject("currRepairExecutedBill").get("id").getAsString());
        assertEquals(900.0, exec.get("solveTotalFee").getAsDouble(), 0);
        Activity order = Screens.next(build); // by its formKey, DispatchBigViewOrder
        assertEquals(CustomScreenServiceActivity.class, order.getClass());
        assertTrue(Screens.shows(Screens.root(order), "派 单"));
        type(order, R.id.et_service_describe, "按图纸安装");
        order.findViewById(R.id.btn_confirm_order).performClick();
        Activity dispatch = Screens.next(order);
        Screens.tap(dispatch.findViewById(R.id.rv_eng), "派单");
        Screens.await(dispatch::isFinishing);
        assertEquals("WaitAccept 1", exec.get("stateCode").getAsString() + " " + exec.getAsJsonObject("acceptPerson").get("id").getAsString());
    }

    @Test
    public void screenProtectionOrderIsEditedFromItsOrder() throws Exception {
        Activity order = Robolectric.buildActivity(CustomScreenProServiceActivity.class, new Intent()
                .putExtra("TASK_ID", "29302").putExtra("SERVICE_ID", "29402")).setup().get();
        assertTrue(Screens.shows(Screens.root(order), "编 辑"));
        order.findViewById(R.id.btn_refuse_order).performClick();
        Activity edit = Screens.next(order);
        assertTrue(Screens.shows(Screens.root(edit), "门诊大厅大屏月度巡检"));
        type(edit, R.id.et_task_desi, "门诊大厅大屏月度巡检并除尘");
        edit.findViewById(R.id.rl_appoint_time).performClick();
        Screens.pick(1); // a year later, then back: the picker still starts at today
        edit.findViewById(R.id.rl_appoint_time).performClick();
        Screens.pick(-1);
        String thisYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertTrue(((TextView) edit.findViewById(R.id.tv_appoint_time)).getText().toString().startsWith(thisYear));
        edit.findViewById(R.id.iv_add).performClick(); // three screens
        edit.findViewById(R.id.btn_sure).performClick();
        Screens.await(edit::isFinishing);
        JsonObject task = server.store.get("repairTaskBills", "29302");
        assertEquals("门诊大厅大屏月度巡检并除尘 3", task.get("faultDesc").getAsString() + " " + Store.text(task.get("serviceCount")));
        assertEquals(1580.0, server.store.get("repairExecutedBills", "29402").get("solveTotalFee").getAsDouble(), 0);
        Activity detail = Robolectric.buildActivity(CustomScreenProServiceDemandActivity.class, new Intent().putExtra("TASK_ID", "29302")).setup().get();
        assertTrue(CustomOrdersTest.showsFees(detail, "¥ 80/次", "¥ 500/点", "¥ 1580.0")); // as its order screen opens it once dispatched
    }

    @Test
    public void missingCustomerShowsTheScreenMessageAndSavesNothing() {
        int tasks = server.store.all("repairTaskBills").size();
        Activity build = Robolectric.buildActivity(CustomBuildScreenActivity.class).setup().get();
        build.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
        Screens.settled(Screens.root(build));
        assertEquals(tasks, server.store.all("repairTaskBills").size());
    }

    @Test
    public void repairOrderFromCreationToReturnVisit() throws Exception {
        storage = Screens.startStorage();
        PoiSearch.setPlaces(Collections.singletonList(place("新街口商场", 32.0417, 118.7845)));
        AppState.cityName = "上海市"; // the phone is elsewhere: the map looks the chosen city up
        Activity build = Robolectric.buildActivity(CustomBuildRepairActivity.class, new Intent().putExtra("isDispatcher", true)).setup().get();
        pick(build, R.id.rl_custom, R.id.xrv, "南京新街口商场物业");
        pick(build, R.id.rl_project, R.id.xrv, "项目名称: 新街口商场设备年度维保");
        pick(build, R.id.rl_user, R.id.xrv, "王经理");
        build.findViewById(R.id.rl_city).performClick();
        Activity provinces = Screens.next(build);
        Screens.tap(provinces.findViewById(R.id.rv), "江苏省");
        pick(provinces, 0, R.id.rv, "南京市");
        Screens.back(provinces, build);
        build.findViewById(R.id.iv_address).performClick();
        Activity map = Screens.next(build);
        map.findViewById(R.id.tv_right).performClick();
        Activity search = Screens.next(map);
        ((EditText) search.findViewById(R.id.et_search)).setText("新街口");
        Screens.tap(search.findViewById(R.id.rv_search), "新街口商场");
        Screens.back(search, map);
        assertTrue(Screens.shows(map.findViewById(R.id.tv_address), "新街口商场"));
        map.findViewById(R.id.btn_sure).performClick();
        Screens.back(map, build);
        appointTime(build, R.id.rl_time);
        build.findViewById(R.id.rl_repair_content).performClick();
        Activity services = Screens.next(build);
        Screens.tap(services.findViewById(R.id.rv), "设备维修");
        pick(services, 0, R.id.rv, "设备巡检");
        Screens.back(services, build);
        RecyclerView devices = build.findViewById(R.id.rv_scan);
        Screens.await(() -> devices.getChildCount() > 0);
        devices.getChildAt(0).findViewById(R.id.iv_img).performClick(); // add devices
        pick(build, 0, R.id.rv, "55寸拼接屏");
        type(build, R.id.et_linkMan, "陈主管");
        type(build, R.id.et_linkNum, "13900022102");
        type(build, R.id.et_door, "3楼");
        type(build, R.id.et_count, "1");
        type(build, R.id.et_trouble_detail, "三楼拼接屏偶发黑屏");
        build.findViewById(R.id.btn_sure).performClick();
        Screens.await(build::isFinishing);
        JsonObject task = server.store.first("repairTaskBills", "faultDesc", "三楼拼接屏偶发黑屏");
        String taskId = task.get("id").getAsString();
        assertEquals("WaitDispatch 55寸拼接屏 新街口商场 true", task.get("currentStateCode").getAsString() + " "
                + task.getAsJsonArray("myEquipments").get(0).getAsJsonObject().get("deviceName").getAsString() + " "
                + task.get("detailAddress").getAsString() + " " + task.get("reqPay").getAsString());

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // dispatched from the Work tab
        View work = Screens.tab(main, 1);
        assertTrue(Screens.shows(work, "需求描述：三楼拼接屏偶发黑屏"));
        ((RecyclerView) work.findViewById(R.id.rv)).getChildAt(0).performClick();
        Activity order = Screens.next(main);
        assertEquals(CustomRepairServiceActivity.class, order.getClass());
        assertTrue(Screens.shows(Screens.root(order), "派 单"));
        type(order, R.id.et_service_describe, "请带检测仪");
        order.findViewById(R.id.btn_confirm_order).performClick();
        Activity dispatch = Screens.next(order);
        Screens.tap(dispatch.findViewById(R.id.rv_eng), "派单"); // 张工, the first engineer of Nanjing's repairs
        Screens.await(dispatch::isFinishing);
        assertEquals("WaitAccept", task.get("currentStateCode").getAsString());

        Screens.login(server, "13800000001"); // the engineer accepts, sets out, arrives, fills the bill and pays for the customer
        Activity bill = engineerOrder(taskId);
        assertTrue(Screens.shows(Screens.root(bill), "待接单"));
        bill.findViewById(R.id.btn_accept_order).performClick();
        Screens.await(bill::isFinishing);
        Activity setOut = Screens.next(bill);
        assertTrue(Screens.shows(Screens.root(setOut), "出 发"));
        setOut.findViewById(R.id.btn_action).performClick();
        Screens.await(setOut::isFinishing);
        Activity arrive = engineerOrder(taskId);
        assertTrue(Screens.shows(Screens.root(arrive), "到 达"));
        arrive.findViewById(R.id.btn_action).performClick();
        Screens.await(arrive::isFinishing);
        Activity fill = engineerOrder(taskId);
        assertTrue(Screens.shows(Screens.root(fill), "填写服务单"));
        fill.findViewById(R.id.btn_action).performClick();
        Activity before = Screens.next(fill);
        Screens.addPhoto(before.findViewById(R.id.rv_repair));
        before.findViewById(R.id.tv_right).performClick();
        Screens.await(before::isFinishing);
        Activity result = Screens.next(before);
        Screens.settled(Screens.root(result));
        result.findViewById(R.id.rl_result).performClick();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        type(result, R.id.et_service, "清洁接口后正常");
        result.findViewById(R.id.tv_right).performClick();
        Screens.await(result::isFinishing);
        Activity after = Screens.next(result);
        Screens.addPhoto(after.findViewById(R.id.rv_repair));
        after.findViewById(R.id.tv_right).performClick();
        Screens.await(after::isFinishing);
        Activity pay = engineerOrder(taskId);
        assertTrue(Screens.shows(Screens.root(pay), "代支付"));
        pay.findViewById(R.id.btn_action).performClick();
        Activity payment = Screens.next(pay);
        assertTrue(Screens.shows(Screens.root(payment), "¥ 50.0元")); // 20 the visit + 30 the point
        payment.findViewById(R.id.tv_pay_action).performClick();
        Screens.await(payment::isFinishing);
        assertEquals("WaitRevisit", task.get("currentStateCode").getAsString());

        Screens.login(server, "13800000002"); // customer service visits the customer
        Activity visitFrom = Robolectric.buildActivity(CustomRepairServiceActivity.class, new Intent().putExtra("TASK_ID", taskId)).setup().get();
        assertTrue(Screens.shows(Screens.root(visitFrom), "回 访"));
        visitFrom.findViewById(R.id.btn_sure).performClick();
        Activity visit = Screens.next(visitFrom);
        type(visit, R.id.edit_revisit, "客户确认已修好");
        visit.findViewById(R.id.tv_send).performClick();
        Screens.await(visit::isFinishing);
        assertEquals("Completed", task.get("currentStateCode").getAsString());
        assertFalse(Screens.texts(Screens.root(visitFrom)).contains("派 单"));
    }

    /** Opens the picker that the view starts (by its id, or the screen's last start when 0), touches the item and hands the choice back. */
    private static void pick(Activity screen, int opener, int list, String item) throws Exception {
        if (opener != 0) screen.findViewById(opener).performClick();
        Activity picker = Screens.next(screen);
        Screens.tap(picker.findViewById(list), item);
        picker.findViewById(R.id.tv_right).performClick();
        Screens.back(picker, screen);
    }

    /** Picks the time the picker offers first. */
    private static void appointTime(Activity screen, int opener) {
        screen.findViewById(opener).performClick();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static Activity engineerOrder(String taskId) {
        return Robolectric.buildActivity(RepairServiceActivity.class, new Intent().putExtra("TASK_ID", taskId)).setup().get();
    }

    private static PoiInfo place(String name, double lat, double lon) {
        PoiInfo place = new PoiInfo();
        place.name = name;
        place.address = "中山路1号";
        place.city = "南京市";
        place.location = new LatLng(lat, lon);
        return place;
    }
}
