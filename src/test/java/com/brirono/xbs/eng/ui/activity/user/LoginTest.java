package com.brirono.xbs.eng.ui.activity.user;

import static com.brirono.xbs.eng.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.ui.fragment.CodeLoginFragment;
import com.brirono.xbs.eng.ui.fragment.PwdLoginFragment;
import com.brirono.xbs.eng.wxapi.WXEntryActivity;
import com.brirono.xbs.server.XbsServer;
import com.google.gson.JsonObject;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * Logging in with WeChat (the test plays the WeChat app), QQ and Weibo (their stand-ins answer the test's accounts);
 * registering; the forgotten password, the password change and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13800000001";
    private static final String NEW_PHONE = "13800021009";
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
    public void newWeChatAccountAgreesToTheTermsAndIsLoggedInAsANewUser() throws Exception {
        Screens.installWeChat();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_wx).performClick();
        Intent toWeChat = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendAuth.Req asked = new SendAuth.Req(toWeChat.getExtras());

        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-new";
        answer.state = asked.state;
        Activity entry = Screens.weChatAnswers(answer, WXEntryActivity.class);
        IntentForResult terms = termsOpenedBy(entry); // no user has the account
        assertTrue(terms.intent.getBooleanExtra("ACTION_REGISTER", false));
        shadowOf(entry).receiveResult(terms.intent, 200, pressOnTheTerms(terms.intent, "regist"));

        await(() -> HttpsContext.isLogin && entry.isFinishing());
        JsonObject user = server.accounts.userOf(HttpsContext.userToken);
        assertEquals("微信用户", user.get("name").getAsString());
        assertEquals("wx-new", user.get("wxId").getAsString());

        AddUserBankCardActivity card = Robolectric.buildActivity(AddUserBankCardActivity.class).setup().get();
        String code = askCode(card, R.id.et_phone, NEW_PHONE, R.id.btn_auth_code); // no phone yet: one is bound
        fillIn(card, R.id.et_auth_code, code, R.id.et_bank, "工商银行南京分行", R.id.et_account, "6222020000021009",
                R.id.et_name, "王五", R.id.et_id_card, "320100199001010019");
        card.findViewById(R.id.tv_right).performClick();
        await(card::isFinishing);
        assertEquals(NEW_PHONE, user.get("mobile").getAsString());
    }

    @Test
    public void boundQqAccountLogsInAndNewWeiboAccountRefusingTheTermsDoesNot() throws Exception {
        Tencent.answerNext("qq-21002");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_qq).performClick();
        await(login::isFinishing);
        assertEquals("钱师傅", server.accounts.userOf(HttpsContext.userToken).get("name").getAsString());

        String token = HttpsContext.userToken;
        int users = server.store.all("users").size();
        SsoHandler.answerNext("wb-new");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.tv_wb).performClick();
        IntentForResult terms = termsOpenedBy(again);
        shadowOf(again).receiveResult(terms.intent, 200, pressOnTheTerms(terms.intent, "refuse"));
        assertTrue(again.isFinishing());
        assertEquals(token, HttpsContext.userToken); // no one else logged in
        assertEquals(users, server.store.all("users").size());
    }

    @Test
    public void registeringWithANewPhoneAndItsCodeLetsTheUserLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = (RegisterActivity) Screens.next(login);
        String code = askCode(register, R.id.et_account__register, NEW_PHONE, R.id.btn_get_check_code);
        fillIn(register, R.id.et_check_code, code, R.id.et_pwd_register, "secret1", R.id.et_pwd_confirm, "secret1");
        register.findViewById(R.id.btn_register).performClick();
        IntentForResult terms = termsOpenedBy(register);
        shadowOf(register).receiveResult(terms.intent, 200, pressOnTheTerms(terms.intent, "regist"));
        await(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        logIn(NEW_PHONE, "secret1");
        assertEquals(NEW_PHONE, server.accounts.userOf(HttpsContext.userToken).get("mobile").getAsString());
    }

    @Test
    public void registeringRefusesAUsedPhoneAndAWrongCode() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillIn(register, R.id.et_account__register, PHONE);
        register.findViewById(R.id.btn_get_check_code).performClick();
        await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        String code = askCode(register, R.id.et_account__register, NEW_PHONE, R.id.btn_get_check_code);
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        fillIn(register, R.id.et_check_code, wrong, R.id.et_pwd_register, "secret1", R.id.et_pwd_confirm, "secret1");
        register.findViewById(R.id.btn_register).performClick();
        IntentForResult terms = termsOpenedBy(register);
        shadowOf(register).receiveResult(terms.intent, 200, pressOnTheTerms(terms.intent, "regist"));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store.first("users", "mobile", NEW_PHONE));
    }

    @Test
    public void forgottenPasswordIsSetAnewThenChangedWhichLogsOutAndLoggingOutEndsTheSession() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        page(login, CodeLoginFragment.class).findViewById(R.id.tv_forgot_pwd).performClick();
        MsgAuthActivity check = (MsgAuthActivity) Screens.next(login);
        fillIn(check, R.id.et_code, askCode(check, R.id.et_phone, PHONE, R.id.btn_get_check_code));
        check.findViewById(R.id.btn_next).performClick();
        await(check::isFinishing);
        PwdSetActivity set = (PwdSetActivity) Screens.next(check);
        fillIn(set, R.id.et_set_pwd, "newpass1", R.id.et_set_confirm, "newpass1");
        set.findViewById(R.id.btn_over).performClick();
        await(set::isFinishing);

        logIn(PHONE, "newpass1");
        String session = HttpsContext.userToken;
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_account).performClick();
        PwdManagerActivity change = (PwdManagerActivity) Screens.next(settings);
        fillIn(change, R.id.et_old_pwd, "newpass1", R.id.et_new_pwd, "newpass2", R.id.et_sure_pwd, "newpass2");
        change.findViewById(R.id.btn_action).performClick();
        await(change::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.accounts.userOf(session));

        logIn(PHONE, "newpass2");
        session = HttpsContext.userToken;
        UserSettingActivity again = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        again.findViewById(R.id.tv_login_state).performClick();
        await(again::isFinishing);
        assertFalse(HttpsContext.isLogin);
        assertNull(server.accounts.userOf(session));
    }

    /** Logs in on the login screen's password page. */
    private void logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View page = page(login, PwdLoginFragment.class);
        fillIn(page, R.id.et_account, phone, R.id.et_pwd, password);
        page.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
    }

    private static View page(LoginActivity login, Class<? extends Fragment> type) {
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Types the phone and asks for a code; answers the code the server sent. */
    private String askCode(Activity screen, int phoneField, String phone, int button) {
        fillIn(screen, phoneField, phone);
        screen.findViewById(button).performClick();
        await(() -> server.smsCode(phone) != null);
        return server.smsCode(phone);
    }

    /** Sets the texts of the fields: id, text, id, text … */
    private static void fillIn(Object screen, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            int id = (Integer) idsAndTexts[i];
            View field = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
            ((EditText) field).setText((String) idsAndTexts[i + 1]);
        }
    }

    private IntentForResult termsOpenedBy(Activity screen) {
        IntentForResult[] terms = new IntentForResult[1];
        await(() -> {
            IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(LicenceServiceActivity.class.getName())) {
                terms[0] = next;
            }
            return terms[0] != null;
        });
        return terms[0];
    }

    /** The licence page in its register mode; the user presses its button (agree: "regist", or "refuse"). */
    private Intent pressOnTheTerms(Intent intent, String button) throws Exception {
        LicenceServiceActivity licence = Robolectric.buildActivity(LicenceServiceActivity.class, intent).setup().get();
        Object page = shadowOf((WebView) licence.findViewById(R.id.web)).getJavascriptInterface("androidM");
        Method press = page.getClass().getMethod(button);
        press.setAccessible(true);
        press.invoke(page);
        assertTrue(licence.isFinishing());
        return shadowOf(licence).getResultIntent();
    }
}
