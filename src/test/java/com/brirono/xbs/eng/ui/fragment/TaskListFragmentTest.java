package com.brirono.xbs.eng.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.eng.ui.activity.MeTaskListActivity;
import com.brirono.xbs.eng.ui.activity.eng.repair.RepairServiceActivity;
import com.brirono.xbs.server.XbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskListFragmentTest {
    private static final String ACCEPT = "需求描述：三楼大厅拼接屏左上角黑屏";
    private XbsServer server;

    @Before
    public void logIn() throws Exception {
        server = Screens.startServer();
        Screens.login(server, "13800000001");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void workTabListsTheBillsOpensThemAndTheirNextStep() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View work = Screens.tab(main, 1);
        assertTrue(Screens.shows(work, ACCEPT));
        RecyclerView list = work.findViewById(R.id.rv); // the first page: 待处理
        assertTrue(Screens.texts(list).contains("需求描述：五楼影院门口导视屏闪烁"));
        assertFalse(Screens.texts(list).contains("需求描述：新装2x3拼接屏一套")); // in service: on the next page
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RepairServiceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("401", opened.getStringExtra("TASK_ID"));

        list.getChildAt(0).findViewById(R.id.rl_action).performClick();
        Activity accept = Screens.next(main); // the screen of its formKey, AcceptOperationOrder
        assertTrue(Screens.shows(accept.getWindow().getDecorView(), "待接单"));
        accept.findViewById(R.id.btn_accept_order).performClick();
        Screens.await(() -> !Screens.texts(list).contains(ACCEPT)); // the list refreshed: the bill has moved on
        assertEquals("WaitSetOut", server.store.get("repairTaskBills", "401").get("currentStateCode").getAsString());
    }

    @Test
    public void myTasksHaveAPageForEachStateAndFindByKeyword() {
        Activity tasks = Robolectric.buildActivity(MeTaskListActivity.class).setup().get();
        TabLayout tabs = tasks.findViewById(R.id.tab_list);
        Screens.await(() -> tabs.getTabCount() == 10);
        tabs.getTabAt(1).select();
        View page = tasks.findViewById(R.id.task_pager);
        assertTrue(Screens.shows(page, ACCEPT));
        assertTrue(Screens.texts(page).contains("需求描述：五楼影院门口导视屏闪烁"));
        EditText search = tasks.findViewById(R.id.et_search);
        search.setText("影院");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.await(() -> !Screens.texts(page).contains(ACCEPT));
        assertTrue(Screens.texts(page).contains("需求描述：五楼影院门口导视屏闪烁"));
    }
}
