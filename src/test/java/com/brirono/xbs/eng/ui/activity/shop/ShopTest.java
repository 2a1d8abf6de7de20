package com.brirono.xbs.eng.ui.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.server.XbsServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
    public void detailShowsGoodsAndReviewsAndAddsToCart() {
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
    }

    @Test
    public void searchesGoodsAndListsACategory() throws Exception {
        ActivityController<ShopHotActivity> hot = start(ShopHotActivity.class, new Intent());
        hot.get().findViewById(R.id.et_search).performClick();
        Activity search = Screens.next(hot.get());
        ((EditText) search.findViewById(R.id.shop_search)).setText("拼接屏");
        search.findViewById(R.id.tv_shop_search).performClick();
        hot.pause();
        Screens.back(search, hot.get());
        hot.resume();
        View latest = page(hot.get(), R.id.zone_pager, 0);
        assertTrue(Screens.shows(latest, "拼接屏专用挂架"));
        assertEquals(Arrays.asList("拼接屏专用挂架", "工业级液晶拼接屏 55寸", "超窄边拼接屏 46寸"), names(latest, R.id.tv_shop_desc));

        Activity types = start(ShopTypeActivity.class, new Intent()).get();
        ListView primaries = types.findViewById(R.id.lv_menu);
        assertTrue(Screens.shows(types.findViewById(R.id.lv_home), "LED配件")); // the first one's
        Screens.await(() -> primaries.getChildCount() == 2);
        shadowOf(primaries).performItemClick(1);
        Screens.tap(types.findViewById(R.id.lv_home), "仪表工具");
        Activity goods = Screens.next(types);
        View list = goods.findViewById(R.id.shop_rv);
        assertTrue(Screens.shows(list, "数字万用表"));
        assertEquals(Arrays.asList("数字万用表", "红外测温枪", "网线测试仪"), names(list, R.id.tv_shop_desc));
    }

    /** The texts of the views with this id under the view, once they have settled. */
    private static List<String> names(View root, int id) {
        Screens.settled(root);
        List<String> names = new ArrayList<>();
        collect(root, id, names);
        return names;
    }

    private static void collect(View view, int id, List<String> names) {
        if (view.getId() == id && view.isShown()) names.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, names);
        }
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
