package com.brirono.xbs.eng.ui.activity.doc;

import static com.brirono.xbs.eng.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;

import com.brirono.bos.BosServer;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.eng.ui.activity.zone.CirCleActivity;
import com.brirono.xbs.eng.ui.activity.zone.PcFileActivity;
import com.brirono.xbs.server.XbsServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.CommandMessage;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp") // a tall screen: the lists lay out several rows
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
        assertTrue(shows(Screens.statement(), "-20.00")); // a line in the buyer's statement, and in the author's
        Screens.login(server, "13800000002");
        assertTrue(shows(Screens.statement(), "+20.00"));
    }

    @Test
    public void documentIsCollectedSharedReportedSetUpAndBookmarked() throws Exception {
        Screens.login(server, "13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LibraryDetailActivity.class)
                .putExtra("LIBRARY_ID", "24402").putExtra("FILE_TITLE", "LED屏维修手册").putExtra("NAME", "李客服");
        LibraryDetailActivity detail = Robolectric.buildActivity(LibraryDetailActivity.class, open).setup().get();
        menu(detail, R.id.rl_add); // a bookmark before the document shows: nothing to mark yet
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
        ((EditText) report.findViewById(R.id.edit_report)).setText("侵权");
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

    @Test
    public void documentFromThePhoneIsUploadedAndShowsInTheLibrary() throws Exception {
        BosServer storage = Screens.startStorage();
        try {
            Screens.login(server, "13800000001");
            File folder = Environment.getExternalStorageDirectory();
            folder.mkdirs();
            Files.write(new File(folder, "调试手册.pdf").toPath(), new byte[3000]);
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View zone = Screens.tab(main, 2);
            zone.findViewById(R.id.iv_zone_add).performClick();
            latestPopup().findViewById(R.id.tv_document).performClick();
            Activity empty = Screens.next(main);
            empty.findViewById(R.id.tv_load).performClick();
            empty.findViewById(R.id.tv_load3).performClick();
            Activity files = Screens.next(empty);
            ((EditText) files.findViewById(R.id.et_search)).setText("pdf");
            files.findViewById(R.id.tv_right).performClick(); // scan
            assertTrue(shows(files.getWindow().getDecorView(), "调试手册.pdf"));
            files.findViewById(R.id.tv_right).performClick(); // next, no file chosen
            assertEquals("请选择文件！", ShadowToast.getTextOfLatestToast());
            Screens.tap(files.getWindow().getDecorView(), "调试手册.pdf");
            files.findViewById(R.id.tv_right).performClick();
            Activity document = Screens.next(files);
            document.findViewById(R.id.btn_send).performClick(); // no title
            assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
            describe(document, "调试手册");
            document.findViewById(R.id.btn_send).performClick();
            Screens.await(() -> shadowOf(document).peekNextStartedActivity() != null);
            JsonObject saved = server.store.all("communityLibraries").get(0);
            assertEquals("技术资料安装拼接屏", saved.get("classify").getAsString());
            String url = saved.get("fileUrl").getAsString();
            assertEquals(3000, storage.getObject("xbs", url.substring("https://xbs.bos.localhost/".length())).length);
            Activity over = Screens.next(document);
            over.findViewById(R.id.tv_look_release).performClick();
            assertTrue(shows(Screens.next(over).getWindow().getDecorView(), "调试手册")); // my documents
            assertTrue(shows(zone, "调试手册")); // the library's feed
        } finally {
            storage.stop();
        }
    }

    @Test
    public void documentFromAPcByConnectionCodeIsPublished() throws Exception {
        Screens.login(server, "13800000001");
        Activity pc = Robolectric.buildActivity(PcFileActivity.class).setup().get(); // 从电脑上传
        String code = server.store.all("communityCodes").get(0).get("code").getAsString();
        assertTrue(shows(pc.findViewById(R.id.tv_code), code));
        // the PC page sent a file with this code; the IM server tells the phone
        String file = "{\"fileContent\":\"https://xbs.bos.localhost/pc/验收标准.docx\",\"fileName\":\"验收标准.docx\",\"fileSize\":30720}";
        RongIMClient.feedIncomingMessage(Conversation.ConversationType.SYSTEM, "system", "system", CommandMessage.obtain("uploadReceiveFile", file));
        assertTrue(shows(pc.getWindow().getDecorView(), "验收标准.docx"));
        pc.findViewById(R.id.tv_next).performClick();
        Activity document = Screens.next(pc);
        describe(document, "验收标准");
        document.findViewById(R.id.btn_send).performClick();
        Screens.await(() -> shadowOf(document).peekNextStartedActivity() != null);
        JsonObject saved = server.store.all("communityLibraries").get(0);
        assertEquals("https://xbs.bos.localhost/pc/验收标准.docx", saved.get("fileUrl").getAsString());
        assertEquals(30720, saved.get("size").getAsInt());
    }

    /** Fills the document's title, summary and category (through the category screen). */
    private static void describe(Activity document, String title) throws Exception {
        ((EditText) document.findViewById(R.id.edit_title)).setText(title);
        ((EditText) document.findViewById(R.id.edit_short)).setText(title + "的要点");
        document.findViewById(R.id.rl_type).performClick();
        Intent toTypes = shadowOf(document).peekNextStartedActivity();
        Activity types = Screens.next(document);
        assertTrue(shows(types.getWindow().getDecorView(), "拼接屏"));
        Screens.tap(types.getWindow().getDecorView(), "拼接屏");
        shadowOf(document).receiveResult(toTypes, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertTrue(shows(document.findViewById(R.id.tv_type), "技术资料-安装-拼接屏"));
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
