package com.brirono.xbs.eng.ui.fragment;

import static com.brirono.xbs.eng.Screens.await;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.ui.activity.user.LoginActivity;
import com.brirono.xbs.server.XbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class PwdLoginFragmentTest {
    private static final String PHONE = "13800000001";
    private XbsServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("secret1".getBytes(StandardCharsets.UTF_8));
        server.store.first("users", "mobile", PHONE).addProperty("password", String.format("%064x", new BigInteger(1, hash)));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void logsInWithPhoneAndPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View page = null;
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PwdLoginFragment) page = fragment.getView();
        }
        ((EditText) page.findViewById(R.id.et_account)).setText(PHONE);
        ((EditText) page.findViewById(R.id.et_pwd)).setText("secret1");
        page.findViewById(R.id.btn_login).performClick();
        await(() -> HttpsContext.isLogin && "张工".equals(AppState.userName));
        assertEquals(PHONE, server.accounts.userOf(HttpsContext.userToken).get("mobile").getAsString());
    }
}
