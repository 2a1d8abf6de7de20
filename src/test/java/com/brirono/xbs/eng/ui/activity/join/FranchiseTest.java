package com.brirono.xbs.eng.ui.activity.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.brirono.bos.BosServer;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.server.XbsServer;
import com.google.gson.JsonObject;
import com.luck.picture.lib.model.PictureConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FranchiseTest {
    private static final String PHONE = "13900026001";
    private XbsServer server;
    private BosServer bos;

    @Before
    public void start() throws Exception {
        server = Screens.startServer();
        Screens.loginOn("/a/login/loginOnWx", "wx-26001"); // 孙师傅, signed up through WeChat: no phone yet
    }

    @After
    public void stop() {
        server.stop();
        if (bos != null) bos.stop();
    }

    @Test
    public void joiningAFranchisedEnterpriseIsAppliedFor() throws Exception {
        FranchiseeInfoActivity info = Robolectric.setupActivity(FranchiseeInfoActivity.class); // as Home's 我的加盟 starts it
        chooseType(info, 2); // 加入已加盟企业
        ((EditText) info.findViewById(R.id.et_id_card3)).setText("310101199001010022");
        ((EditText) info.findViewById(R.id.et_org_code)).setText("HD26101");
        info.findViewById(R.id.btn_check_org_code).performClick();
        assertTrue(Screens.shows(info.findViewById(R.id.tv_org_name3), "华东视讯工程有限公司"));
        ((EditText) info.findViewById(R.id.et_auth_code)).setText(smsCode(info));
        info.findViewById(R.id.tv_right).performClick();

        Activity photos = next(info); // the ID photos
        bos = Screens.startStorage();
        for (int photo : new int[]{R.id.iv_img1, R.id.iv_img2, R.id.iv_img3}) {
            File file = File.createTempFile("idcard", ".jpg");
            file.deleteOnExit();
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            PictureConfig.pick(file.getPath());
            photos.findViewById(photo).performClick();
        }
        Screens.await(() -> photos.findViewById(R.id.iv_delete3).isShown()); // the third photo chosen
        photos.findViewById(R.id.tv_right).performClick();

        Activity cityService = next(photos);
        cityService.findViewById(R.id.rl_city).performClick();
        choose(cityService, "上海市");
        cityService.findViewById(R.id.rl_service).performClick();
        choose(cityService, "设备维修");
        List<String> chosen = Screens.settled(cityService.findViewById(R.id.fv_city));
        chosen.addAll(Screens.settled(cityService.findViewById(R.id.fv_service)));
        assertEquals("[上海市, 设备维修]", chosen.toString());
        cityService.findViewById(R.id.tv_right).performClick();
        Screens.await(() -> Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("3个工作日内"));

        JsonObject apply = server.store.first("joinApplies", "joinType", "3"); // under review
        assertEquals("{\"id\":\"26001\"} {\"id\":\"26101\"} [\"310100\"] [\"301\"] 0",
                apply.get("user") + " " + apply.get("org") + " " + apply.get("cityIds") + " " + apply.get("repairServiceIds") + " " + apply.get("auditFlag"));
        JsonObject user = server.store.get("users", "26001");
        assertEquals(PHONE, user.get("mobile").getAsString());
        String back = user.getAsJsonObject("userExtendInfo").getAsJsonObject("backIdcard").get("fileContent").getAsString();
        assertNotNull(bos.getObject("xbs", back.substring("https://xbs.bos.localhost/".length())));
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheServersMessage() throws Exception {
        FranchiseeInfoActivity info = Robolectric.setupActivity(FranchiseeInfoActivity.class);
        chooseType(info, 1); // 企业升级加盟
        info.findViewById(R.id.rl_org_name).performClick();
        Activity orgs = next(info);
        Screens.tap(orgs.findViewById(R.id.rv), "孙氏电子维修店");
        orgs.findViewById(R.id.tv_right).performClick();
        Screens.back(orgs, info);
        assertTrue(Screens.shows(info.findViewById(R.id.et_org_name2), "孙强")); // the enterprise's own info
        String code = smsCode(info);
        ((EditText) info.findViewById(R.id.et_auth_code)).setText(String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        info.findViewById(R.id.tv_right).performClick();

        Screens.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(info).getNextStartedActivity());
        assertTrue(server.store.all("joinApplies").isEmpty());
        assertFalse(server.store.get("orgs", "26103").has("auditFlag"));
    }

    /** Picks the join type at the index once the types and the user's data have come. */
    private static void chooseType(Activity info, int index) {
        Screens.await(() -> Screens.texts(info.findViewById(R.id.et_user)).contains("孙师傅"));
        Screens.await(() -> {
            info.findViewById(R.id.rl_user_status).performClick(); // says 获取加盟字典失败 until the types have come
            return ShadowDialog.getLatestDialog() != null;
        });
        Screens.pick(index);
    }

    private String smsCode(Activity info) {
        ((EditText) info.findViewById(R.id.et_phone)).setText(PHONE);
        info.findViewById(R.id.btn_auth_code).performClick();
        assertTrue(Screens.shows(info.findViewById(R.id.btn_auth_code), "已发送"));
        return server.smsCode(PHONE);
    }

    /** Picks the item in the list screen that the activity opened for a result, and hands the choice back. */
    private static void choose(Activity from, String item) throws Exception {
        Activity list = next(from);
        Screens.tap(list.findViewById(R.id.rv), item);
        list.findViewById(R.id.tv_right).performClick();
        Screens.back(list, from);
    }

    private static Activity next(Activity from) throws Exception {
        Screens.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Screens.next(from);
    }
}
