package com.brirono.xbs.eng.ui.activity.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.eng.ui.activity.WorkRejectActivity;
import com.brirono.xbs.eng.ui.activity.custom.delivery.CustomDeliveryServiceActivity;
import com.brirono.xbs.eng.ui.activity.custom.delivery.CustomDeliveryServiceEditActivity;
import com.brirono.xbs.eng.ui.activity.custom.repair.CustomRepairServiceActivity;
import com.brirono.xbs.eng.ui.activity.custom.screen.install.CustomScreenServiceActivity;
import com.brirono.xbs.eng.ui.activity.custom.screen.protection.CustomScreenProServiceActivity;
import com.brirono.xbs.eng.ui.activity.im.MsgListActivity;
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

import java.time.Duration;

/** Customer service (李客服, who sees every bill) opens, claims, dispatches, confirms and revisits work orders. */
@RunWith(RobolectricTestRunner.class)
public class CustomOrdersTest {
    private XbsServer server;

    @Before
    public void logIn() throws Exception {
        server = Screens.startServer();
        Screens.login(server, "13800000002");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void workTabOpensATaskAsDispatcherWithTheActionsOfItsFormKey() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View work = Screens.tab(main, 1);
        assertTrue(Screens.shows(work, "需求描述：三楼大厅拼接屏左上角黑屏"));
        RecyclerView list = work.findViewById(R.id.rv);
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomRepairServiceActivity.class.getName(), opened.getComponent().getClassName());

        list.getChildAt(0).findViewById(R.id.rl_action).performClick();
        Activity order = Screens.next(main); // CustomerServiceCancelDispatchOperationOrder: the dispatch can be withdrawn
        assertEquals(CustomRepairServiceActivity.class, order.getClass());
        assertTrue(Screens.shows(Screens.root(order), "撤 回"));
        assertTrue(Screens.texts(Screens.root(order)).contains("已派单"));
    }

    @Test
    public void everyTaskOfTheWorkTabOpensWithItsServiceFee() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View work = Screens.tab(main, 1);
        RadioGroup groups = work.findViewById(R.id.rg_work);
        Screens.await(() -> groups.getChildCount() == 3); // 待处理, 进行中, 已完成
        ViewPager pages = work.findViewById(R.id.vp_work);
        int fees = 0;
        for (int group = 0; group < 3; group++) {
            groups.getChildAt(group).performClick();
            View page = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(group).getView();
            RecyclerView list = page.findViewById(R.id.rv);
            RecyclerView.Adapter tasks = list.getAdapter();
            Screens.await(() -> { // scrolled to its end for each next page of 8
                list.scrollBy(0, 100000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return Screens.texts(page).contains("没有更多数据了");
            });
            for (int i = 0; i < tasks.getItemCount(); i++) {
                RecyclerView.ViewHolder row = tasks.createViewHolder(list, 0);
                tasks.bindViewHolder(row, i);
                row.itemView.performClick();
                Activity order = Screens.next(main);
                TextView fee = order.findViewById(R.id.tv_service_cost); // none on a delivery's
                if (fee == null) continue;
                Screens.await(() -> fee.getText().length() > 0);
                assertTrue(fee.getText().toString(), fee.getText().toString().matches("¥ \\d+/点"));
                fees++;
            }
        }
        assertEquals(23, fees);
    }

    @Test
    public void claimATaskThenWithdrawADispatch() throws Exception {
        Activity order = open(CustomScreenServiceActivity.class, "29301", "29401");
        assertTrue(Screens.shows(Screens.root(order), "签 收"));
        order.findViewById(R.id.btn_action).performClick();
        assertTrue(Screens.shows(Screens.root(order), "派 单"));
        assertTrue(Screens.texts(Screens.root(order)).contains("编 辑"));
        assertEquals("false 李客服", Store.text(task("29301").get("claim")) + " " + Store.text(task("29301").getAsJsonObject("claimPerson").get("name")));

        Activity dispatched = repairOrder("401");
        Activity earlier = repairOrder("401"); // the same bill on a screen opened before the withdrawal
        assertTrue(Screens.shows(Screens.root(dispatched), "撤 回"));
        assertTrue(Screens.texts(dispatched.findViewById(R.id.tv_service_cost)).contains("¥ 20/点"));
        dispatched.findViewById(R.id.btn_sure).performClick();
        Screens.await(dispatched::isFinishing);
        assertEquals("WaitDispatch", exec("501").get("stateCode").getAsString());
        assertFalse(task("401").has("acceptPerson"));

        assertTrue(Screens.shows(Screens.root(earlier), "撤 回"));
        earlier.findViewById(R.id.btn_sure).performClick(); // refused: it waits to be dispatched now
        Screens.settled(Screens.root(earlier));
        assertFalse(earlier.isFinishing());
        assertEquals("WaitDispatch", task("401").get("currentStateCode").getAsString());
    }

    @Test
    public void dispatchFiltersEngineersByCityAndServiceAndTheBillMovesToTheEngineer() throws Exception {
        Activity order = open(CustomScreenProServiceActivity.class, "29302", "29402");
        assertTrue(Screens.shows(Screens.root(order), "派 单"));
        ((EditText) order.findViewById(R.id.et_service_describe)).setText("带除尘工具");
        order.findViewById(R.id.btn_confirm_order).performClick();
        Activity dispatch = Screens.next(order);
        View engineers = dispatch.findViewById(R.id.rv_eng);
        assertTrue(Screens.shows(engineers, "张工")); // serves screen protection in Nanjing
        assertFalse(Screens.texts(engineers).contains("陈工")); // repairs and deliveries only
        dispatch.findViewById(R.id.tv_city).performClick();
        Activity provinces = Screens.next(dispatch);
        Screens.tap(provinces.findViewById(R.id.rv), "上海");
        Activity cities = Screens.next(provinces);
        Screens.tap(cities.findViewById(R.id.rv), "上海市");
        cities.findViewById(R.id.tv_right).performClick();
        Screens.back(cities, provinces);
        Screens.back(provinces, dispatch);
        assertTrue(Screens.shows(engineers, "刘工"));
        assertFalse(Screens.texts(engineers).contains("张工"));
        Screens.tap(engineers, "派单");
        Screens.await(dispatch::isFinishing);
        assertEquals("WaitAccept 29001 带除尘工具", exec("29402").get("stateCode").getAsString() + " "
                + exec("29402").getAsJsonObject("acceptPerson").get("id").getAsString() + " " + exec("29402").get("serviceDesc").getAsString());

        Screens.login(server, "13800029001"); // the engineer finds it in the Work tab
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screens.shows(Screens.tab(main, 1), "需求描述：门诊大厅大屏月度巡检"));
        Activity messages = Robolectric.buildActivity(MsgListActivity.class).setup().get(); // and in the business messages
        messages.findViewById(R.id.rl_msg_work).performClick();
        Activity business = Screens.next(messages);
        Screens.tap(business.findViewById(R.id.xrv_msg), "处 理"); // 您有一个新的大屏保障任务待接单
        Screens.await(() -> shadowOf(business).peekNextStartedActivity() != null);
        Intent form = shadowOf(business).getNextStartedActivity(); // the task's form, by its formKey
        assertEquals("AcceptBigViewOpOrder 29302", form.getAction() + " " + form.getStringExtra("TASK_ID"));
    }

    @Test
    public void anotherVisitIsDispatchedFromTheTaskServiceBills() throws Exception {
        Activity bills = allServiceBills("29306");
        bills.findViewById(R.id.tv_right).performClick(); // add one
        Activity dispatch = answered(bills);
        Screens.tap(dispatch.findViewById(R.id.rv_eng), "派单");
        Screens.await(dispatch::isFinishing);
        JsonObject added = exec(task("29306").getAsJsonObject("currRepairExecutedBill").get("id").getAsString());
        assertEquals("WaitAccept 1 Completed", task("29306").get("currentStateCode").getAsString() + " "
                + added.getAsJsonObject("acceptPerson").get("id").getAsString() + " " + exec("29406").get("stateCode").getAsString());
        assertEquals(250.0, added.get("solveTotalFee").getAsDouble(), 0);
    }

    @Test
    public void confirmAScreenProtectionOrderThenRejectItForTheCustomer() throws Exception {
        Activity order = open(CustomScreenProServiceActivity.class, "403", "503");
        assertTrue(Screens.shows(Screens.root(order), "确 认"));
        assertTrue(Screens.texts(order.findViewById(R.id.tv_service_cost)).contains("¥ 200/点"));
        order.findViewById(R.id.rl_task).performClick();
        assertTrue(showsFees(Screens.next(order), "¥ 50/次", "¥ 200/点", "¥ 250"));
        order.findViewById(R.id.btn_confirm_order).performClick();
        Screens.await(order::isFinishing);
        assertEquals("WaitCusConfirm", task("403").get("currentStateCode").getAsString());
        assertTrue(exec("503").has("confirmTime"));

        Activity again = open(CustomScreenProServiceActivity.class, "403", "503");
        assertTrue(Screens.shows(Screens.root(again), "代拒绝"));
        again.findViewById(R.id.btn_refuse_order).performClick();
        giveReason(again, "画面仍有色差");
        Screens.await(again::isFinishing);
        assertEquals("Executing 画面仍有色差", exec("503").get("stateCode").getAsString() + " " + exec("503").get("issue").getAsString());
    }

    @Test
    public void screenInstallRejectedByCustomerServiceAndAnotherConfirmedForTheCustomer() throws Exception {
        Activity order = open(CustomScreenServiceActivity.class, "29303", "29403");
        assertTrue(Screens.shows(Screens.root(order), "拒 绝"));
        order.findViewById(R.id.rl_task).performClick();
        assertTrue(showsFees(Screens.next(order), "¥ 100/次", "¥ 800/点", "¥ 900"));
        order.findViewById(R.id.btn_refuse_order).performClick();
        giveReason(order, "缺少验收签字");
        Screens.await(order::isFinishing);
        assertEquals("Executing 缺少验收签字", exec("29403").get("stateCode").getAsString() + " " + exec("29403").get("issue").getAsString());

        Activity other = open(CustomScreenServiceActivity.class, "29304", "29404");
        assertTrue(Screens.shows(Screens.root(other), "代确认"));
        other.findViewById(R.id.btn_confirm_order).performClick();
        Screens.await(other::isFinishing);
        assertEquals("Completed", task("29304").get("currentStateCode").getAsString());
    }

    @Test
    public void demandAndServiceBillsCallTheContactAndTheEngineer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity order = repairOrder("29306");
        assertTrue(Screens.shows(Screens.root(order), "回 访"));
        order.findViewById(R.id.rl_task).performClick();
        Activity demand = Screens.next(order);
        assertTrue(Screens.shows(Screens.root(demand), "六楼广告机花屏"));
        assertTrue(Screens.texts(Screens.root(demand)).contains("43寸广告机"));
        demand.findViewById(R.id.iv_link_num).performClick();
        assertEquals("tel:02584000011", dialled(demand));

        Activity bills = allServiceBills("29306");
        ((RecyclerView) bills.findViewById(R.id.rv)).getChildAt(0).performClick();
        Activity bill = Screens.next(bills);
        assertTrue(Screens.shows(Screens.root(bill), "已修复"));
        bill.findViewById(R.id.iv_eng_num).performClick();
        assertEquals("tel:13800000003", dialled(bill));
    }

    @Test
    public void deliveryOrderShowsItsPhotosAndItsDispatchIsWithdrawn() {
        Activity order = open(CustomDeliveryServiceActivity.class, "29308", "29408");
        RecyclerView photos = order.findViewById(R.id.rv_delivery_photo);
        Screens.await(() -> photos.getAdapter() != null);
        assertEquals(2, photos.getAdapter().getItemCount());
        order.findViewById(R.id.btn_action).performClick();
        Screens.await(order::isFinishing);
        assertEquals("WaitDispatch", task("29308").get("currentStateCode").getAsString());
    }

    @Test
    public void deliveryOrderIsClaimedEditedAndDispatchedFromItsFormKey() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        task("29307").remove("lat"); // a delivery with no map point
        task("29307").remove("lon");
        Intent action = new Intent("DispatchDeliveryOrder").setPackage(app.getPackageName()).putExtra("FORM_KEY", "DispatchDeliveryOrder")
                .putExtra("TASK_ID", "29307").putExtra("SERVICE_ID", "29407"); // as the task list's action starts it
        assertEquals(CustomDeliveryServiceEditActivity.class.getName(), action.resolveActivity(app.getPackageManager()).getClassName());
        Activity edit = Robolectric.buildActivity(CustomDeliveryServiceEditActivity.class, action).setup().get();
        assertTrue(Screens.shows(Screens.root(edit), "签 收"));
        edit.findViewById(R.id.btn_action).performClick();
        assertTrue(Screens.shows(Screens.root(edit), "派 单"));
        ((EditText) edit.findViewById(R.id.et_weight)).setText("15");
        edit.findViewById(R.id.btn_action).performClick(); // saved, then dispatched
        Activity dispatch = answered(edit);
        Screens.tap(dispatch.findViewById(R.id.rv_eng), "派单");
        Screens.await(dispatch::isFinishing);
        assertEquals("15 WaitAccept 1", Store.text(task("29307").get("serviceCount")) + " " + exec("29407").get("stateCode").getAsString()
                + " " + exec("29407").getAsJsonObject("acceptPerson").get("id").getAsString());
        assertEquals(1230.0, exec("29407").get("solveTotalFee").getAsDouble(), 0);
    }

    @Test
    public void returnVisitNeedsAnOpinionAndCompletesTheRepair() throws Exception {
        Activity order = repairOrder("29306");
        assertTrue(Screens.shows(Screens.root(order), "回 访"));
        order.findViewById(R.id.btn_sure).performClick();
        Activity visit = Screens.next(order);
        visit.findViewById(R.id.tv_send).performClick();
        assertEquals("回访意见不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) visit.findViewById(R.id.edit_revisit)).setText("客户满意，画面正常");
        visit.findViewById(R.id.tv_send).performClick();
        Screens.await(visit::isFinishing);
        assertEquals("Completed 客户满意，画面正常", exec("29406").get("stateCode").getAsString() + " " + exec("29406").get("revisitOpinion").getAsString());
        Screens.back(visit, order);
        assertTrue(Screens.shows(Screens.root(order), "已完成"));
    }

    /** The task's service bills, as its order screen opens them. */
    private static Activity allServiceBills(String taskId) throws Exception {
        Activity order = repairOrder(taskId);
        assertTrue(Screens.shows(Screens.root(order), "回 访"));
        order.findViewById(R.id.rl_all_service).performClick();
        Activity bills = Screens.next(order);
        assertTrue(Screens.shows(bills.findViewById(R.id.rv), "更换屏幕排线后显示正常"));
        return bills;
    }

    /** Whether the task's detail (任务单详情) comes to show these fees: 上门费, 服务费 and 合计. */
    static boolean showsFees(Activity detail, String door, String service, String total) {
        return Screens.shows(detail.findViewById(R.id.tv_total_cost), total)
                && Screens.texts(detail.findViewById(R.id.tv_door_cost)).contains(door) && Screens.texts(detail.findViewById(R.id.tv_service_cost)).contains(service);
    }

    /** The screen this one starts once its request is answered. */
    private static Activity answered(Activity from) throws Exception {
        Screens.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Screens.next(from);
    }

    /** Writes the reason on the screen the button opened and hands it back. */
    private static void giveReason(Activity screen, String text) {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity reason = Robolectric.buildActivity(WorkRejectActivity.class, asked).setup().get();
        ((EditText) reason.findViewById(R.id.edit_work)).setText(text);
        reason.findViewById(R.id.tv_save).performClick();
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(reason).getResultIntent());
    }

    /** Confirms the call in the screen's dialog and answers the number the dialler was started with. */
    private static String dialled(Activity screen) {
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getDataString();
    }

    /** An order screen as the task list opens it. */
    private static Activity open(Class<? extends Activity> screen, String taskId, String serviceId) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("TASK_ID", taskId).putExtra("SERVICE_ID", serviceId)).setup().get();
    }

    private static Activity repairOrder(String taskId) {
        return Robolectric.buildActivity(CustomRepairServiceActivity.class, new Intent().putExtra("TASK_ID", taskId)).setup().get();
    }

    private JsonObject task(String id) {
        return server.store.get("repairTaskBills", id);
    }

    private JsonObject exec(String id) {
        return server.store.get("repairExecutedBills", id);
    }
}
