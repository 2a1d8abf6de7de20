package com.brirono.xbs.eng.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brirono.xbs.eng.Screens.await;

import android.content.Context;

import com.brirono.common.SpHelper;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpQueue;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.callback.ResultCallback;
import com.brirono.xbs.server.XbsServer;
import com.yanzhenjie.nohttp.RequestMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private static final String PHONE = "13800000001";
    private XbsServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = XbsServer.start(0);
        HttpsContext.host = server.url();
        HttpsContext.userToken = null;
        HttpsContext.isLogin = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void logsInByPhoneAndSmsCode() {
        server.store.get("users", "1").remove("photo"); // a user with no photo
        AppState.userInfoCache = null;
        login(PHONE + "," + sendCode());
        await(() -> results.size() == 2 && AppState.userInfoCache != null); // once logged in, once the user fetched; the IM friends loaded
        assertEquals("[ok, ok]", results.toString());
        assertTrue(HttpsContext.isLogin);
        assertEquals(PHONE, server.accounts.userOf(HttpsContext.userToken).get("mobile").getAsString());
        assertEquals(HttpsContext.userToken, new SpHelper().getString(context, "userToken"));
        assertEquals("张工", AppState.userName);
        assertEquals("DEMO-001", AppState.orgCode);
    }

    @Test
    public void wrongCodeFailsWithServersMessage() {
        String code = sendCode();
        login(PHONE + "," + String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        await(() -> results.size() == 1);
        assertEquals("[验证码错误]", results.toString());
        assertFalse(HttpsContext.isLogin);
    }

    private String sendCode() {
        BeanRequest<Void> request = new BeanRequest<>("/a/login/getMsgVerificationCode/" + PHONE, RequestMethod.GET, Void.class);
        HttpQueue.getInstance().request(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                results.add("sent");
            }
        });
        await(() -> results.remove("sent"));
        return server.smsCode(PHONE);
    }

    private void login(String phoneAndCode) {
        new LoginManager(context).setAccount("/a/login/loginOnSmsCode").setPassword(phoneAndCode)
                .setCallback(new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        results.add("ok");
                    }

                    @Override
                    public void onFailure(String error) {
                        results.add(error);
                    }
                }).login();
    }
}
