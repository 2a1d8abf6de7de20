package com.brirono.xbs.eng.ui.activity.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brirono.bos.BosServer;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.base.AppState;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shop: goods tabs, detail, search and categories, the cart and checkout, my orders and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private XbsServer server;

    @Before
    public void start() throws Exception {
        server = Screens.startServer();
        Screens.login(server, "13800000001");
    }

    @After
    public void stop() {
        server.stop();
        ShopHotActivity.searchKeys = null;
        AppState.cityCode = null;
    }

    @Test
    public void hotTabRefreshesAndPages() {
        Activity hot = start(ShopHotActivity.class, new Intent().putExtra("POSITION", 1)).get();
        View list = page(hot, R.id.zone_pager, 1).findViewById(R.id.xrv);
        assertTrue(Screens.shows(list, "LED显示屏电源模块")); // the best seller first

        server.store.get("commodities", "602").addProperty("name", "LED电源模块 5V40A");
        pull(list);
        assertTrue(Screens.shows(list, "LED电源模块 5V40A"));

        list.scrollBy(0, 100000); // past the tenth: the next page
        wait2s();
        assertTrue(Screens.shows(list, "液晶屏清洁套装")); // the least sold, eleventh
    }

    @Test
    public void detailShowsGoodsAndReviewsAddsToCartAndBuys() throws Exception {
        Activity detail = start(ShopDetailActivity.class, new Intent().putExtra("COMMODITY_INFO_ID", "601")).get();
        View product = page(detail, R.id.viewpager, 0);
        assertTrue(Screens.shows(product, "1920x1080分辨率，拼缝3.5mm，7x24小时工作"));
        assertEquals(Arrays.asList("工业级液晶拼接屏 55寸", "¥ 4999"), Screens.texts(product).subList(0, 2));

        Screens.tap(detail.getWindow().getDecorView(), "评价");
        View reviews = page(detail, R.id.viewpager, 1);
        assertTrue(Screens.shows(reviews, "画面清晰，安装方便"));
        assertEquals(Arrays.asList("评价(2)", "好评率 50%", "小李"), Screens.texts(reviews).subList(0, 3));

        Screens.tap(detail.getWindow().getDecorView(), "商品");
        product.findViewById(R.id.tv_add_cart).performClick();
        Screens.await(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject line = server.store.all("commodityCarts").get(0);
        assertEquals("{\"id\":\"601\"} 1 1", line.get("commodity") + " " + line.get("purchaseAmount") + " " + line.getAsJsonObject("user").get("id").getAsString());

        product.findViewById(R.id.tv_buy).performClick(); // buy now: to the default address
        Activity checkout = Screens.next(detail);
        assertTrue(Screens.shows(checkout.findViewById(R.id.rl_address), "新街口商场"));
        checkout.findViewById(R.id.tv_submit).performClick();
        assertEquals(5049.0, opened(checkout).getIntent().getDoubleExtra("PAY_COST", 0), 0); // with the postage
        JsonObject order = server.store.all("commodityPurchaseRecords").get(0);
        assertEquals("601 1", ref(order, "commodity") + " " + order.get("transactionStatus").getAsString());
    }

    @Test
    public void searchesGoodsAndListsACategory() throws Exception {
        ActivityController<ShopHotActivity> hot = start(ShopHotActivity.class, new Intent());
        hot.get().findViewById(R.id.et_search).performClick();
        hot.pause();
        Activity search = Screens.next(hot.get());
        ((EditText) search.findViewById(R.id.shop_search)).setText("拼接屏");
        search.findViewById(R.id.tv_shop_search).performClick();
        Screens.back(search, hot.get());
        hot.resume();
        View latest = page(hot.get(), R.id.zone_pager, 0).findViewById(R.id.xrv);
        Screens.await(() -> names(latest).equals(Arrays.asList("拼接屏专用挂架", "工业级液晶拼接屏 55寸", "超窄边拼接屏 46寸")));

        Activity types = start(ShopTypeActivity.class, new Intent()).get();
        ListView primaries = types.findViewById(R.id.lv_menu);
        assertTrue(Screens.shows(types.findViewById(R.id.lv_home), "LED配件")); // the first one's
        Screens.await(() -> primaries.getChildCount() == 2);
        shadowOf(primaries).performItemClick(1);
        Screens.tap(types.findViewById(R.id.lv_home), "仪表工具");
        Activity goods = Screens.next(types);
        Screens.await(() -> names(goods.findViewById(R.id.shop_rv)).equals(Arrays.asList("数字万用表", "红外测温枪", "网线测试仪")));
    }

    @Test
    public void cartEditsChecksOutToThePickedAddressAndPays() throws Exception {
        Activity cart = start(ShopCarActivity.class, new Intent()).get();
        View list = cart.findViewById(R.id.shop_rv), bottom = cart.findViewById(R.id.rl_bottom);
        assertTrue(Screens.shows(list, "LED显示屏电源模块"));
        bottom.findViewById(R.id.cb_all).performClick(); // all
        assertEquals(Arrays.asList("全选", "¥ 625.00", "结算(2)"), Screens.texts(bottom));

        cart.findViewById(R.id.tv_edit).performClick();
        rowAt(list, 1).findViewById(R.id.bt_add).performClick(); // the HDMI cable, after the refresh header (in edit mode rows show no names)
        cart.findViewById(R.id.tv_edit).performClick(); // done: the amounts are saved
        Screens.await(() -> server.store.get("commodityCarts", "27401").get("purchaseAmount").getAsInt() == 2);
        cart.findViewById(R.id.tv_edit).performClick();
        rowAt(list, 1).findViewById(R.id.cb_all).performClick(); // only the LED module stays chosen
        cart.findViewById(R.id.tv_cart_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Screens.await(() -> server.store.get("commodityCarts", "27402") == null);
        Screens.await(() -> text(cart, R.id.tv_cart_cal).equals("结算(0)")); // the cart as it is now, none chosen
        cart.findViewById(R.id.tv_edit).performClick();

        row(list, "HDMI高清线 10米").findViewById(R.id.cb_all).performClick();
        cart.findViewById(R.id.tv_cart_cal).performClick();
        Activity checkout = Screens.next(cart);
        assertTrue(Screens.shows(checkout.findViewById(R.id.tv_total_price), "实付 ¥ 188"));
        assertEquals("¥ 10 ¥ 178", text(checkout, R.id.tv_express_fee) + " " + text(checkout, R.id.tv_cost));
        checkout.findViewById(R.id.rl_address).performClick();
        Activity picker = Screens.next(checkout);
        Screens.tap(picker.findViewById(R.id.rv), "江宁会展中心");
        Screens.back(picker, checkout);
        checkout.findViewById(R.id.tv_submit).performClick();
        Screens.await(checkout::isFinishing);
        JsonObject order = server.store.all("commodityPurchaseRecords").get(0);
        assertEquals("605 2 1 王经理 江宁会展中心 南京市", ref(order, "commodity") + " " + order.get("buyUnit") + " "
                + order.get("transactionStatus").getAsString() + " " + order.get("linkMan").getAsString() + " "
                + order.get("address").getAsString() + " " + order.getAsJsonObject("city").get("name").getAsString());
        assertNull(server.store.get("commodityCarts", "27401"));

        Activity pay = Screens.next(checkout); // the balance (128.5) is short: Alipay, which answers unpaid
        assertTrue(Screens.shows(pay.findViewById(R.id.tv_pay_name), "支付宝"));
        pay.findViewById(R.id.tv_pay_action).performClick();
        Screens.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", order.get("transactionStatus").getAsString());
    }

    @Test
    public void checkingOutNothingShowsTheMessage() {
        Activity cart = start(ShopCarActivity.class, new Intent()).get();
        assertTrue(Screens.shows(cart.findViewById(R.id.shop_rv), "HDMI高清线 10米"));
        cart.findViewById(R.id.tv_cart_cal).performClick();
        assertEquals("请选择要提交的商品!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
        assertEquals(0, server.store.all("payments").size());
    }

    @Test
    public void myOrdersCancelTrackConfirmAndPayEachInItsNewList() throws Exception {
        Activity orders = start(ShopStatusActivity.class, new Intent()).get();
        View unpaid = page(orders, R.id.task_pager, 0);
        row(unpaid, "数字万用表").findViewById(R.id.tv_cancel_purchase).performClick();
        Screens.await(() -> status("27502").equals("7"));

        View shipped = tab(orders, 2);
        row(shipped, "LED显示屏电源模块").findViewById(R.id.tv_look_shop).performClick();
        Activity tracking = Screens.next(orders);
        assertTrue(Screens.shows(tracking.findViewById(R.id.rv_goods_trace), "到达南京转运中心"));
        assertEquals("SO201804180004 顺丰速运 SF1234567890", text(tracking, R.id.tv_order_id) + " "
                + text(tracking, R.id.tv_order_company) + " " + text(tracking, R.id.tv_order_num));
        row(shipped, "LED显示屏电源模块").findViewById(R.id.tv_sure_accept).performClick();
        Screens.await(() -> status("27504").equals("4"));

        row(tab(orders, 0), "HDMI高清线 10米").findViewById(R.id.tv_purchase).performClick();
        Activity pay = opened(orders); // the balance (128.5) covers 99
        assertTrue(Screens.shows(pay.findViewById(R.id.tv_pay_hint), "余额：¥ 128.5"));
        assertEquals("¥ 99.0元", text(pay, R.id.tv_pay_cost));
        pay.findViewById(R.id.tv_pay_action).performClick();
        Screens.await(pay::isFinishing);
        assertEquals("支付成功！ 2 29.5", ShadowToast.getTextOfLatestToast() + " " + status("27501") + " "
                + server.store.get("users", "1").getAsJsonObject("userExtendInfo").get("balance"));
        assertTrue(Screens.shows(Screens.statement(), "-99.00")); // the wallet's statement

        orders = start(ShopStatusActivity.class, new Intent()).get();
        assertTrue(Screens.shows(tab(orders, 1), "HDMI高清线 10米")); // to ship
        assertTrue(Screens.shows(tab(orders, 3), "LED显示屏电源模块")); // to review
    }

    @Test
    public void unpaidOrderIsPaidByAlipayAndListedToShip() throws Exception {
        Activity orders = start(ShopStatusActivity.class, new Intent()).get();
        row(page(orders, R.id.task_pager, 0), "数字万用表").findViewById(R.id.tv_purchase).performClick();
        Activity pay = opened(orders); // 159 is more than the balance (128.5): Alipay
        assertTrue(Screens.shows(pay.findViewById(R.id.tv_pay_name), "支付宝"));
        PayTask.answerNext("9000"); // Alipay pays, and its notice tells the backend
        pay.findViewById(R.id.tv_pay_action).performClick();
        Screens.await(pay::isFinishing);
        assertEquals("支付成功 2 paid", ShadowToast.getTextOfLatestToast() + " " + status("27502") + " "
                + server.store.all("payments").get(0).get("status").getAsString());
        assertTrue(Screens.shows(tab(start(ShopStatusActivity.class, new Intent()).get(), 1), "数字万用表")); // to ship
    }

    @Test
    public void reviewsAReceivedOrderWithAPhoto() throws Exception {
        BosServer bos = startStorage();
        try {
            Activity orders = start(ShopStatusActivity.class, new Intent()).get();
            row(tab(orders, 3), "拼接屏专用挂架").findViewById(R.id.tv_comment_order).performClick();
            Activity review = Screens.next(orders);
            File photo = File.createTempFile("review", ".jpg");
            photo.deleteOnExit();
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            PictureConfig.pick(photo.getPath());
            rowAt(review.findViewById(R.id.rv_goods_comment), 0).performClick(); // the add-a-photo cell
            ((RatingBar) review.findViewById(R.id.rb_goods)).setRating(5);
            ((EditText) review.findViewById(R.id.et_comment)).setText("结实耐用");
            Screens.await(() -> ((RecyclerView) review.findViewById(R.id.rv_goods_comment)).getAdapter().getItemCount() == 2);
            review.findViewById(R.id.btn_submit).performClick();
            assertTrue(opened(review) instanceof CommitOverActivity);
            JsonObject evaluate = server.store.first("commodityEvaluates", "comment", "结实耐用");
            String photoUrl = evaluate.getAsJsonArray("commodityEvaluateAttachments").get(0).getAsJsonObject().get("fileContent").getAsString();
            assertEquals("604 10 5 1", ref(evaluate, "commodityInfo") + " " + evaluate.get("commodityStar") + " "
                    + status("27506") + " " + server.store.get("commodities", "604").get("evaluationCount"));
            assertArrayEquals(new byte[]{1, 2, 3}, bos.getObject("xbs", photoUrl.substring("https://xbs.bos.localhost/".length())));
        } finally {
            bos.stop();
        }
    }

    @Test
    public void orderDetailChatsWithTheShopsCustomerServiceAndAsksARefund() throws Exception {
        Activity orders = start(ShopStatusActivity.class, new Intent()).get();
        row(tab(orders, 2), "DVI转HDMI转接头").findViewById(R.id.rl_shop_content).performClick();
        Activity detail = Screens.next(orders);
        assertTrue(Screens.shows(detail.findViewById(R.id.tv_order_num), "SO201804170005"));
        assertEquals("张工 13800000001 新街口商场 待收货 x2", text(detail, R.id.tv_accept_name) + " " + text(detail, R.id.tv_accept_phone)
                + " " + text(detail, R.id.tv_address_name) + " " + text(detail, R.id.tv_order_status) + " " + text(detail, R.id.tv_shop_count));

        AppState.cityCode = "320100"; // the user is in Nanjing, where 周客服 serves the shop
        detail.findViewById(R.id.tv_link_custom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choice_chat).performClick();
        Screens.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Uri chat = Screens.chat(detail);
        assertEquals("/conversation/private 30002 周客服", chat.getPath() + " " + chat.getQueryParameter("targetId") + " " + chat.getQueryParameter("title"));

        detail.findViewById(R.id.tv_order_refund).performClick();
        Activity refund = Screens.next(detail);
        assertEquals("25", text(refund, R.id.edit_money)); // the goods' price
        refund.findViewById(R.id.rl_state).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_nrcy).performClick();
        ((EditText) refund.findViewById(R.id.edit_refund)).setText("一直没有发货信息");
        refund.findViewById(R.id.rl_commit).performClick();
        assertTrue(opened(refund) instanceof MainActivity);
        JsonObject asked = server.store.all("commodityRefunds").get(0);
        assertEquals("27505 25 2 一直没有发货信息 6", ref(asked, "commodityPurchaseRecord") + " " + asked.get("refundPrice").getAsString() + " "
                + asked.get("commodityStatus").getAsString() + " " + asked.get("refundReason").getAsString() + " " + status("27505"));
    }

    /** The object storage at the port of the app's setting (waiting while another run holds it). */
    private static BosServer startStorage() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.bos_endpoint)).getPort();
        for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(200)) {
            try {
                return BosServer.start(port);
            } catch (BindException busy) {
                if (System.currentTimeMillis() > end) throw busy;
            }
        }
    }

    /** The activity this one starts once an answer has come, created and resumed. */
    private static Activity opened(Activity from) throws ClassNotFoundException {
        Screens.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Screens.next(from);
    }

    private String status(String order) {
        return server.store.get("commodityPurchaseRecords", order).get("transactionStatus").getAsString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String ref(JsonObject object, String field) {
        return object.getAsJsonObject(field).get("id").getAsString();
    }

    /** The list's row at this position, once laid out. */
    private static View rowAt(View list, int position) {
        Screens.await(() -> ((RecyclerView) list).findViewHolderForAdapterPosition(position) != null);
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list's row that shows the text, once shown. */
    private static View row(View list, String text) {
        Screens.await(() -> Screens.texts(list).contains(text));
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Screens.texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        throw new AssertionError(text);
    }

    /** The names of the goods the list shows. */
    private static List<String> names(View list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            TextView name = ((ViewGroup) list).getChildAt(i).findViewById(R.id.tv_shop_desc);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
    }

    /** The view of the pager's page. */
    private static View page(Activity activity, int pager, int index) {
        ViewPager viewPager = activity.findViewById(pager);
        Screens.await(() -> viewPager.getAdapter() != null);
        View page = ((FragmentStatePagerAdapter) viewPager.getAdapter()).getItem(index).getView();
        Screens.await(page::isShown);
        return page;
    }

    /** Turns my orders to the status tab and answers its page (a page loads once shown). */
    private static View tab(Activity orders, int index) {
        ViewPager pager = orders.findViewById(R.id.task_pager);
        Screens.await(() -> pager.getAdapter() != null); // the tabs come from the order states
        pager.setCurrentItem(index);
        return page(orders, R.id.task_pager, index);
    }

    /** Pulls the list down past its refresh height and lets go; the refresh starts two seconds later. */
    private static void pull(View list) {
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 500, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 500, 0));
        wait2s();
    }

    private static void wait2s() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
