package com.brirono.xbs.eng.ui.activity.custom.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.bean.screen.RepairProjectBigViewExtendInfo;
import com.brirono.xbs.server.XbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The screen of a project, picked from the project's screens or filled in, as the screen-protection order's form asks for it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSelectActivityTest {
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
    public void projectsScreenIsPickedOrFilledIn() {
        Intent project = new Intent().putExtra("PROJECT_ID", "22303").putExtra("PROJECT_NAME", "会展中心LED大屏安装");
        Activity select = Robolectric.buildActivity(ScreenSelectActivity.class, project).setup().get();
        View screens = select.getWindow().getDecorView();
        assertTrue(Screens.shows(screens, "蓝湾项目编号：HK-2018-0412"));
        assertFalse(Screens.texts(screens).contains("蓝湾项目编号：HK-2018-0305")); // another project's
        Screens.tap(screens, "项目说明：二号厅4x2拼接屏");
        select.findViewById(R.id.tv_right).performClick();
        assertTrue(select.isFinishing());
        RepairProjectBigViewExtendInfo picked = (RepairProjectBigViewExtendInfo) shadowOf(select).getResultIntent().getSerializableExtra("SCREEN_INFO");
        assertEquals("28202", picked.getId());

        Activity complete = Robolectric.buildActivity(ScreenInfoCompleteActivity.class, new Intent().putExtra("PROJECT_NAME", "新项目")).setup().get();
        complete.findViewById(R.id.btn_sure).performClick();
        assertEquals("请填写项目编号", ShadowToast.getTextOfLatestToast());
        ((EditText) complete.findViewById(R.id.et_hk_code)).setText("HK-2018-0501");
        ((EditText) complete.findViewById(R.id.et_screen_model)).setText("LD550-3.5");
        ((EditText) complete.findViewById(R.id.et_long)).setText("2");
        ((EditText) complete.findViewById(R.id.et_width)).setText("2");
        complete.findViewById(R.id.btn_sure).performClick();
        RepairProjectBigViewExtendInfo filled = (RepairProjectBigViewExtendInfo) shadowOf(complete).getResultIntent().getSerializableExtra("SCREEN_INFO");
        assertEquals("HK-2018-0501", filled.getHkProjectCode());
    }
}
