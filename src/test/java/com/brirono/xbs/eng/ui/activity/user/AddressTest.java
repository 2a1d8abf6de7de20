package com.brirono.xbs.eng.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.shop.CommodityInfo;
import com.brirono.xbs.eng.ui.activity.shop.ShopOrderActivity;
import com.brirono.xbs.server.Store;
import com.brirono.xbs.server.XbsServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The address book, adding an address through the city, map and place pickers, and picking one at checkout. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private XbsServer server;

    @Before
    public void start() throws Exception {
        server = Screens.startServer();
        Screens.login(server, "13800000001");
    }

    @After
    public void stop() {
        server.stop();
        PoiSearch.setPlaces(new ArrayList<>());
    }

    @Test
    public void bookSetsDefaultEditsAndDeletes() throws Exception {
        Activity book = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        RecyclerView list = book.findViewById(R.id.rv);

        row(list, "江宁会展中心").findViewById(R.id.ctv).performClick();
        Screens.await(() -> isDefault("22202"));
        assertFalse(isDefault("22201"));
        Screens.await(() -> ((CheckedTextView) row(list, "江宁会展中心").findViewById(R.id.ctv)).isChecked()); // once the rows are bound again

        row(list, "新街口商场").findViewById(R.id.btn_edit).performClick();
        Activity editor = Screens.next(book);
        ((EditText) editor.findViewById(R.id.et_contact_name)).setText("张工程师");
        editor.findViewById(R.id.btn_edit_address).performClick();
        Screens.await(editor::isFinishing);
        assertEquals("张工程师", address("22201").get("linkMan").getAsString());
        Screens.back(editor, book);
        assertTrue(Screens.shows(list, "张工程师"));

        row(list, "张工程师").findViewById(R.id.btn_delete).performClick();
        Screens.await(() -> address("22201") == null);
        assertEquals(Arrays.asList("江宁会展中心"), shown(list, "新街口商场", "江宁会展中心"));
    }

    @Test
    public void addingPicksCityMapPointAndPlace() throws Exception {
        PoiSearch.setPlaces(Arrays.asList(place("金鸡湖小区", 31.3163, 120.6720), place("苏州中心", 31.3196, 120.6683)));
        AppState.cityName = "南京市"; // where the phone is: the map looks the chosen city up instead
        Activity book = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        book.findViewById(R.id.btn_add_address).performClick();
        Activity add = Screens.next(book);

        add.findViewById(R.id.rl_city).performClick();
        Activity provinces = Screens.next(add);
        Screens.tap(provinces.findViewById(R.id.rv), "江苏省");
        Activity cities = Screens.next(provinces);
        Screens.tap(cities.findViewById(R.id.rv), "苏州市");
        cities.findViewById(R.id.tv_right).performClick();
        Screens.back(cities, provinces);
        Screens.back(provinces, add);

        add.findViewById(R.id.iv_location).performClick();
        Activity map = Screens.next(add);
        map.findViewById(R.id.tv_right).performClick();
        Activity search = Screens.next(map);
        assertTrue(Screens.shows(search.findViewById(R.id.rv_search), "金鸡湖小区")); // nearby homes
        ((EditText) search.findViewById(R.id.et_search)).setText("苏州中心");
        Screens.tap(search.findViewById(R.id.rv_search), "苏州中心");
        Screens.back(search, map);
        assertTrue(Screens.shows(map.findViewById(R.id.tv_address), "苏州中心"));
        map.findViewById(R.id.btn_sure).performClick();
        Screens.back(map, add);

        ((EditText) add.findViewById(R.id.et_contact_name)).setText("周女士");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13912345678");
        ((EditText) add.findViewById(R.id.et_door_num)).setText("5栋101");
        add.findViewById(R.id.btn_edit_address).performClick();
        Screens.await(add::isFinishing);
        JsonObject saved = server.store.first("addresses", "linkMan", "周女士");
        assertEquals("苏州市", saved.getAsJsonObject("city").get("name").getAsString());
        assertEquals("苏州中心 5栋101 13912345678 1", Store.text(saved.get("detailAddress")) + " "
                + Store.text(saved.get("houseNumer")) + " " + Store.text(saved.get("linkTel")) + " " + Store.text(saved.getAsJsonObject("sysUser").get("id")));
        assertEquals(31.3196, saved.get("lat").getAsDouble(), 1e-6);
        Screens.back(add, book);
        assertTrue(Screens.shows(book.findViewById(R.id.rv), "苏州中心"));
    }

    @Test
    public void emptyContactOrPhoneSavesNothing() throws Exception {
        Activity book = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        row(book.findViewById(R.id.rv), "新街口商场").findViewById(R.id.btn_edit).performClick();
        Activity editor = Screens.next(book);
        EditText contact = editor.findViewById(R.id.et_contact_name);
        EditText phone = editor.findViewById(R.id.et_mobile);

        contact.setText("");
        editor.findViewById(R.id.btn_edit_address).performClick();
        assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());
        contact.setText("张工程师");
        phone.setText(" ");
        editor.findViewById(R.id.btn_edit_address).performClick();
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());

        assertFalse(editor.isFinishing());
        assertEquals("张工", address("22201").get("linkMan").getAsString());
        assertEquals("13800000001", address("22201").get("linkTel").getAsString());
    }

    @Test
    public void checkoutTakesThePickedAddress() throws Exception {
        CommodityInfo goods = new Gson().fromJson(server.store.get("commodities", "601"), CommodityInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopOrderActivity.class).putExtra("GOODS_INFO", goods);
        Activity checkout = Robolectric.buildActivity(ShopOrderActivity.class, intent).setup().get();
        View address = checkout.findViewById(R.id.rl_address);
        assertTrue(Screens.shows(address, "新街口商场")); // the default address

        address.performClick();
        Activity picker = Screens.next(checkout);
        Screens.tap(picker.findViewById(R.id.rv), "江宁会展中心");
        Screens.back(picker, checkout);
        assertEquals(Arrays.asList("王经理", "13900022101", "江宁会展中心", "B馆"), Screens.texts(address).subList(0, 4));
    }

    private JsonObject address(String id) {
        return server.store.get("addresses", id);
    }

    private boolean isDefault(String id) {
        return address(id).get("isDefault").getAsBoolean();
    }

    /** The list's row that shows the text, once shown. */
    private static View row(RecyclerView list, String text) {
        Screens.await(() -> Screens.texts(list).contains(text));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text);
    }

    /** Which of the texts the list shows, once its rows have settled. */
    private static List<String> shown(View list, String... texts) {
        List<String> now = Screens.settled(list);
        List<String> found = new ArrayList<>();
        for (String text : texts) if (now.contains(text)) found.add(text);
        return found;
    }

    private static PoiInfo place(String name, double lat, double lon) {
        PoiInfo place = new PoiInfo();
        place.name = name;
        place.address = "苏州工业园区";
        place.city = "苏州市";
        place.location = new LatLng(lat, lon);
        return place;
    }
}
