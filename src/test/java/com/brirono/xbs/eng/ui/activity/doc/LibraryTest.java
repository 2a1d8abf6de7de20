package com.brirono.xbs.eng.ui.activity.doc;

import static com.brirono.xbs.eng.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.eng.ui.activity.zone.CirCleActivity;
import com.brirono.xbs.server.XbsServer;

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
public class LibraryTest {
    private XbsServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void libraryOpensAPaidDocumentForPreviewAndBuysIt() throws Exception {
        Screens.login(server, "13800000001");
        Intent hub = new Intent(RuntimeEnvironment.getApplication(), CirCleActivity.class).putExtra("FLAG", 2);
        CirCleActivity circle = Robolectric.buildActivity(CirCleActivity.class, hub).setup().get();
        ViewPager tabs = circle.findViewById(R.id.zone_pager);
        assertTrue(shows(tabs, "LED屏维修手册"));
        Screens.row(tabs, "LED屏维修手册").findViewById(R.id.rl_detail).performClick();
        Activity detail = Screens.next(circle);
        WebView reader = detail.findViewById(R.id.dv_doc);
        Screens.await(() -> page(reader).contains("3 / 12")); // the preview: three pages until bought
        assertFalse(page(reader).contains("4 / 12"));
        assertTrue(shows(detail.findViewById(R.id.tv_purchase), "20"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_downLoad).getVisibility());
        detail.findViewById(R.id.tv_purchase).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Screens.await(() -> page(reader).contains("12 / 12"));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_purchase).getVisibility());
        assertEquals(108.5, server.store.get("users", "1").getAsJsonObject("userExtendInfo").get("balance").getAsDouble(), 0);
        assertEquals(20, server.store.get("users", "2").getAsJsonObject("userExtendInfo").get("balance").getAsDouble(), 0);
        assertEquals(9, server.store.get("communityLibraries", "24402").get("readNumber").getAsInt());
    }

    @Test
    public void documentIsCollectedSharedReportedSetUpAndBookmarked() throws Exception {
        Screens.login(server, "13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LibraryDetailActivity.class)
                .putExtra("LIBRARY_ID", "24402").putExtra("FILE_TITLE", "LED屏维修手册").putExtra("NAME", "李客服");
        LibraryDetailActivity detail = Robolectric.buildActivity(LibraryDetailActivity.class, open).setup().get();
        WebView reader = detail.findViewById(R.id.dv_doc);
        Screens.await(() -> page(reader).contains("3 / 12"));
        detail.findViewById(R.id.tv_collect_before).performClick();
        Screens.await(() -> detail.findViewById(R.id.tv_collect_after).getVisibility() == View.VISIBLE);
        assertEquals("24402", server.store.all("communityCollects").get(0).getAsJsonObject("communityLibrary").get("id").getAsString());
        menu(detail, R.id.rl_share);
        latestPopup().findViewById(R.id.qq_friend).performClick();
        Screens.await(() -> "QQ not available".equals(ShadowToast.getTextOfLatestToast()));
        menu(detail, R.id.rl_read_setting);
        ((SeekBar) latestPopup().findViewById(R.id.seekSize)).setProgress(25);
        assertEquals(200, reader.getSettings().getTextZoom());
        menu(detail, R.id.rl_add); // a bookmark of the page read
        menu(detail, R.id.rl_read);
        Activity records = Screens.next(detail);
        assertTrue(shows(records.getWindow().getDecorView(), "1 / 12"));
        menu(detail, R.id.rl_report);
        Activity report = Screens.next(detail);
        ((android.widget.EditText) report.findViewById(R.id.edit_report)).setText("侵权");
        report.findViewById(R.id.tv_submit).performClick();
        Screens.await(report::isFinishing);
        assertEquals("2", server.store.all("communityReports").get(0).get("fileType").getAsString());
    }

    @Test
    public void myDocumentIsDeleted() throws Exception {
        Screens.login(server, "13800000002");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tab(main, 4).findViewById(R.id.rl_zone).performClick();
        Activity space = Screens.next(main);
        assertTrue(shows(space.findViewById(R.id.tv_library_count), "2"));
        space.findViewById(R.id.rl_library).performClick();
        Activity documents = Screens.next(space);
        View list = documents.getWindow().getDecorView();
        assertTrue(shows(list, "拼接屏安装规范"));
        Screens.row(list, "拼接屏安装规范").findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Screens.await(() -> server.store.get("communityLibraries", "24401") == null);
        assertTrue(Screens.settled(list).contains("LED屏维修手册"));
        assertFalse(Screens.texts(list).contains("拼接屏安装规范"));
    }

    private static String page(WebView reader) {
        return shadowOf(reader).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(reader).getLastLoadDataWithBaseURL().data;
    }

    private static void menu(Activity screen, int item) {
        screen.findViewById(R.id.icon_menu).performClick();
        latestPopup().findViewById(item).performClick();
    }

    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
