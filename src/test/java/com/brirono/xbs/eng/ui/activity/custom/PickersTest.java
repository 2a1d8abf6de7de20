package com.brirono.xbs.eng.ui.activity.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.ui.activity.custom.screen.install.CustomBuildScreenActivity;
import com.brirono.xbs.server.XbsServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The shared pickers, as customer service uses them on a new big-screen task (CustomBuildScreenActivity). */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private XbsServer server;
    private Activity task;

    @Before
    public void start() throws Exception {
        server = Screens.startServer();
        Screens.login(server, "13800000002");
        task = Robolectric.buildActivity(CustomBuildScreenActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void provinceThenCityInBothForms() throws Exception {
        task.findViewById(R.id.rl_city).performClick();
        Activity provinces = Screens.next(task);
        assertEquals("上海 江苏省", listed(provinces.findViewById(R.id.rv), "江苏省")); // the user's authorised
        Screens.tap(provinces.findViewById(R.id.rv), "江苏省");
        Activity cities = Screens.next(provinces);
        assertEquals("南京市", listed(cities.findViewById(R.id.rv), "南京市"));
        Screens.tap(cities.findViewById(R.id.rv), "南京市");
        cities.findViewById(R.id.tv_right).performClick();
        Screens.back(cities, provinces);
        Screens.back(provinces, task);
        assertEquals("江苏省南京市", text(R.id.tv_custom_city));

        // all areas (the address book's and the home city's form), and the open ones (the franchise form)
        Activity all = Robolectric.buildActivity(SelectCity1Activity.class, cityPicker(0)).setup().get();
        assertEquals("南京市 苏州市", listed(all.findViewById(R.id.rv), "南京市"));
        Activity open = Robolectric.buildActivity(SelectCity1Activity.class, cityPicker(2)).setup().get();
        assertEquals("南京市", listed(open.findViewById(R.id.rv), "南京市"));
    }

    @Test
    public void customerSearchAndPaging() throws Exception {
        for (int i = 1; i <= 8; i++) {
            JsonObject org = new JsonObject();
            org.addProperty("orgName", "测试客户" + i);
            org.addProperty("orgType", 3);
            server.store.save("orgs", org);
        }
        task.findViewById(R.id.rl_org_name).performClick();
        Activity orgs = Screens.next(task);
        View list = orgs.findViewById(R.id.xrv);
        assertTrue(Screens.shows(list, "测试客户8")); // newest first: page 1 holds 10 of the 12
        assertFalse(Screens.texts(list).contains("河西万达广场"));
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(Screens.shows(list, "河西万达广场")); // page 2

        ((EditText) orgs.findViewById(R.id.et_search)).setText("会展");
        Screens.await(() -> !Screens.texts(list).contains("测试客户8"));
        Screens.tap(list, "江宁会展中心");
        orgs.findViewById(R.id.tv_right).performClick();
        Screens.back(orgs, task);
        assertEquals("江宁会展中心", text(R.id.tv_org_name));
    }

    @Test
    public void projectPersonAndServiceComeBack() throws Exception {
        task.findViewById(R.id.rl_org_name).performClick();
        Activity orgs = Screens.next(task);
        Screens.tap(orgs.findViewById(R.id.xrv), "南京新街口商场物业");
        orgs.findViewById(R.id.tv_right).performClick();
        Screens.back(orgs, task);

        task.findViewById(R.id.rl_pro_name).performClick();
        Activity projects = Screens.next(task);
        assertFalse(listed(projects.findViewById(R.id.xrv), "项目名称: 新街口商场拼接屏改造")
                .contains("年度维保")); // a repair project, not a big-screen one
        Screens.tap(projects.findViewById(R.id.xrv), "项目名称: 新街口商场拼接屏改造");
        projects.findViewById(R.id.tv_right).performClick();
        assertEquals("22301", shadowOf(projects).getResultIntent().getStringExtra("SERVICE_TYPE"));
        Screens.back(projects, task);
        assertEquals("新街口商场拼接屏改造", text(R.id.tv_pro_name));

        task.findViewById(R.id.rl_user).performClick();
        Activity people = Screens.next(task);
        assertTrue(Screens.shows(people.findViewById(R.id.xrv), "王经理"));
        ((EditText) people.findViewById(R.id.et_search)).setText("陈");
        Screens.await(() -> !Screens.texts(people.findViewById(R.id.xrv)).contains("王经理"));
        Screens.tap(people.findViewById(R.id.xrv), "陈主管");
        people.findViewById(R.id.tv_right).performClick();
        Screens.back(people, task);
        assertEquals("陈主管 13900022102", text(R.id.tv_user_name) + " " + text(R.id.et_user_num));

        task.findViewById(R.id.rl_service_type).performClick();
        Activity services = Screens.next(task);
        Screens.tap(services.findViewById(R.id.rv), "大屏安装");
        Activity items = Screens.next(services);
        assertEquals("大屏安装调试 大屏检测", listed(items.findViewById(R.id.rv), "大屏安装调试"));
        Screens.tap(items.findViewById(R.id.rv), "大屏安装调试");
        items.findViewById(R.id.tv_right).performClick();
        Screens.back(items, services);
        Screens.back(services, task);
        assertEquals("大屏安装调试", text(R.id.tv_service_name));
        assertTrue(task.findViewById(R.id.rl_screen_check).isShown()); // the install item asks about the check bill
    }

    private String text(int id) {
        return ((TextView) task.findViewById(id)).getText().toString();
    }

    /** The list's texts, once it shows the first and has settled. */
    private static String listed(View list, String first) {
        assertTrue(Screens.shows(list, first));
        return String.join(" ", Screens.settled(list));
    }

    private static Intent cityPicker(int form) {
        return new Intent(RuntimeEnvironment.getApplication(), SelectCity1Activity.class)
                .putExtra("PROVINCE_ID", "320000").putExtra("PROVINCE_NAME", "江苏省").putExtra("IS_OPEN", form);
    }
}
