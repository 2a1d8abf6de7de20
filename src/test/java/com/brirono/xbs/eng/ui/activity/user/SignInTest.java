package com.brirono.xbs.eng.ui.activity.user;

import static com.brirono.xbs.eng.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.webkit.WebView;

import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.wxapi.WXEntryActivity;
import com.brirono.xbs.server.XbsServer;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Logging in with WeChat (the test plays the WeChat app), QQ and Weibo (their stand-ins answer the test's accounts). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final Context app = RuntimeEnvironment.getApplication();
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
        installWeChat();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_wx).performClick();
        Intent toWeChat = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendAuth.Req asked = new SendAuth.Req(toWeChat.getExtras());

        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-new";
        answer.state = asked.state;
        Activity entry = weChatAnswers(answer);
        IntentForResult terms = termsOpenedBy(entry); // no user has the account
        assertTrue(terms.intent.getBooleanExtra("ACTION_REGISTER", false));
        shadowOf(entry).receiveResult(terms.intent, 200, pressOnTheTerms(terms.intent, "regist"));

        await(() -> HttpsContext.isLogin && entry.isFinishing());
        assertEquals("微信用户", server.accounts.userOf(HttpsContext.userToken).get("name").getAsString());
        assertEquals("wx-new", server.accounts.userOf(HttpsContext.userToken).get("wxId").getAsString());
    }

    @Test
    public void boundQqAccountLogsInAndNewWeiboAccountRefusingTheTermsDoesNot() throws Exception {
        Tencent.answerNext("qq-21002");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_qq).performClick();
        await(login::isFinishing);
        assertEquals("钱师傅", server.accounts.userOf(HttpsContext.userToken).get("name").getAsString());

        HttpsContext.isLogin = false;
        int users = server.store.all("users").size();
        SsoHandler.answerNext("wb-new");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.tv_wb).performClick();
        IntentForResult terms = termsOpenedBy(again);
        shadowOf(again).receiveResult(terms.intent, 200, pressOnTheTerms(terms.intent, "refuse"));
        assertTrue(again.isFinishing());
        assertFalse(HttpsContext.isLogin);
        assertEquals(users, server.store.all("users").size());
    }

    /** The WeChat app is here: its package, with WeChat's signature and the SDK version it supports. */
    private void installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.PAY_SUPPORTED_SDK_INT);
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** WeChat answers the app, as it does: through the SDK's channel to the app's WXEntryActivity, with its token. */
    private Activity weChatAnswers(SendAuth.Resp answer) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        answer.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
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
