package com.brirono.xbs.eng.ui.activity.user;

import static com.brirono.xbs.eng.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.bos.BosServer;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.base.AppState;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The profile, the settings (cache, About, the terms) and my referrals. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private XbsServer server;
    private BosServer storage;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void stopServers() {
        server.stop();
        if (storage != null) storage.stop();
    }

    @Test
    public void avatarGenderCityNicknameAndSignatureAreSavedAndShown() throws Exception {
        storage = Screens.startStorage();
        JsonObject user = server.store.get("users", "1");
        JsonObject extend = user.getAsJsonObject("userExtendInfo");
        extend.remove("nickName"); // none yet: the nickname may be set
        user.remove("name"); // nor a name: the nickname becomes it
        extend.remove("sex");
        Screens.login(server, "13800000001");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        View screen = info.findViewById(android.R.id.content);
        assertTrue(Screens.shows(screen, "XBS1"));

        File picture = File.createTempFile("avatar", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        PictureConfig.pick(picture.getPath());
        info.findViewById(R.id.rl_head).performClick();
        await(() -> !user.get("photo").getAsString().isEmpty());
        String photo = user.get("photo").getAsString();
        assertNotNull(storage.getObject("xbs", photo.substring("https://xbs.bos.localhost/".length())));
        await(() -> photo.equals(AppState.photoUrl)); // what the Me tab shows

        info.findViewById(R.id.rl_sex).performClick();
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        await(() -> extend.has("sex"));
        assertTrue(extend.get("sex").getAsBoolean());

        info.findViewById(R.id.rl_area).performClick();
        Intent toPicker = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(toPicker, 6, new Intent().putExtra("PROVINCE_NAME", "江苏省")
                .putExtra("CITY_NAME", "南京市").putExtra("CITY_ID", "320100"));
        assertTrue(Screens.shows(screen, "江苏省南京市"));
        assertEquals("江苏省南京市", extend.get("cityStr").getAsString());

        write(info, R.id.rl_nick, "小张");
        write(info, R.id.rl_sign, "专注大屏维修");
        assertEquals("小张", extend.get("nickName").getAsString());
        assertEquals("专注大屏维修", extend.get("sign").getAsString());

        View again = Robolectric.buildActivity(UserInfoActivity.class).setup().get().findViewById(android.R.id.content);
        assertTrue(Screens.shows(again, "专注大屏维修"));
        assertTrue(Screens.texts(again).containsAll(Arrays.asList("小张", "男", "江苏省南京市")));
        Screens.login(server, "13800000001"); // a new login: the Me tab shows the name, not the IM number
        assertTrue(Screens.shows(Screens.tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 4), "小张"));
    }

    @Test
    public void settingsSwitchTheOrganisationClearTheCacheAndAboutShowsTheVersionAndTheTerms() throws Exception {
        Screens.login(server, "13800000001");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
        Files.write(cached.toPath(), new byte[2048]);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_org).performClick(); // 示例维修, 华东视讯 or 金陵大屏
        Screens.pick(2);
        assertTrue(Screens.shows(settings.findViewById(R.id.tv_org_name), "金陵大屏"));
        assertEquals("26102", server.store.get("users", "1").getAsJsonObject("currentOrg").get("id").getAsString());
        TextView cacheSize = settings.findViewById(R.id.tv_app_cache);
        assertEquals("2.00KB", cacheSize.getText().toString());
        settings.findViewById(R.id.rl_cache).performClick();
        await(() -> "0KB".equals(cacheSize.getText().toString()));
        assertFalse(cached.exists());

        settings.findViewById(R.id.rl_us).performClick();
        Activity about = Screens.next(settings);
        assertTrue(Screens.texts(about.findViewById(android.R.id.content)).containsAll(Arrays.asList("版本号：1.0", "已是最新版本！"))); // the server's latest is 1.0
        about.findViewById(R.id.tv_service_protocol).performClick();
        assertEquals(LicenceServiceActivity.class, Screens.next(about).getClass());
    }

    @Test
    public void meOpensAChatWithTheCustomerServiceOfTheCity() throws Exception {
        Screens.login(server, "13800000001");
        server.store.get("users", "2").remove("photo"); // 李客服 has no picture
        AppState.cityCode = "320100"; // the user is in Nanjing, where 李客服 serves
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tab(main, 4).findViewById(R.id.rl_contact_service).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choice_chat).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Uri chat = Screens.chat(main);
        assertEquals("2 李客服", chat.getQueryParameter("targetId") + " " + chat.getQueryParameter("title"));
    }

    @Test
    public void referralsListTheUsersIReferred() {
        Screens.login(server, "13800000001");
        View referrals = Robolectric.buildActivity(ReferrerActivity.class).setup().get().findViewById(android.R.id.content);
        assertTrue(Screens.shows(referrals, "钱师傅"));
        assertTrue(Screens.texts(referrals).containsAll(Arrays.asList("赵师傅", "13800021001", "13800021002")));
    }

    /** Writes the text on WorkRejectActivity, opened from the row, and hands its result back. */
    private static void write(UserInfoActivity info, int row, String text) throws Exception {
        info.findViewById(row).performClick();
        Intent toEditor = shadowOf(info).peekNextStartedActivity();
        Activity editor = Screens.next(info);
        ((EditText) editor.findViewById(R.id.edit_work)).setText(text);
        editor.findViewById(R.id.tv_save).performClick();
        shadowOf(info).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertTrue(Screens.shows(info.findViewById(android.R.id.content), text));
    }
}
