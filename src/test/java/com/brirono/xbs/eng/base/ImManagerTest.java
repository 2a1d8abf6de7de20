package com.brirono.xbs.eng.base;

import static org.junit.Assert.assertEquals;
import static com.brirono.xbs.eng.Screens.await;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpQueue;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.msg.MsgCount;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.eng.ui.fragment.HomeFragment;
import com.brirono.xbs.server.XbsServer;
import com.yanzhenjie.nohttp.RequestMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ContactNotificationMessage;

@RunWith(RobolectricTestRunner.class)
public class ImManagerTest {
    private static final String PHONE = "13800000001";
    private final App app = (App) RuntimeEnvironment.getApplication();
    private XbsServer server;

    @Before
    public void logIn() throws Exception {
        server = startAndLogIn(app);
    }

    /**
     * Logs in (which stores the session) against a server at the port of the app's setting, which App's start reads
     * (waiting while another test run holds that port).
     */
    static XbsServer startAndLogIn(App app) throws Exception {
        XbsServer server = null;
        for (long end = System.currentTimeMillis() + 120000; server == null; ) {
            try {
                server = XbsServer.start(Uri.parse(app.getString(R.string.api_base_url)).getPort());
            } catch (BindException busy) {
                if (System.currentTimeMillis() > end) throw busy;
                Thread.sleep(200);
            }
        }
        HttpsContext.host = server.url();
        Screens.login(server, PHONE);
        return server;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void storedTokenConnectsAndIncomingMessagesShowOnTheBadge() {
        int boxUnread = messageBoxUnread(); // the badge shows the message box's unread and the IM's together
        HttpsContext.userToken = null;
        HttpsContext.isLogin = false;
        AppState.imToken = null;
        AppState.msgUnreadCount = 0; // the message box's unread
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) badge = fragment.getView().findViewById(R.id.tv_msg_count);
        }

        app.onCreate(); // the app starts again: a new IM client, the session restored from what login stored
        RongIMClient.feedIncomingMessage(Conversation.ConversationType.PRIVATE, "2", "2", new ContactNotificationMessage());
        TextView shown = badge;
        // delivered once the IM connects with the stored token
        await(() -> shown.getVisibility() == View.VISIBLE && shown.getText().toString().equals(String.valueOf(boxUnread + 1)));

        RongIMClient.feedIncomingMessage(Conversation.ConversationType.PRIVATE, "2", "2", new ContactNotificationMessage());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(boxUnread + 2), shown.getText().toString());
    }

    private static int messageBoxUnread() {
        int[] count = {-1};
        HttpQueue.getInstance().request(new BeanRequest<>("/a/u/msgBox/getMsgCount", RequestMethod.GET, MsgCount.class),
                new HttpListener<BaseResp<MsgCount>>() {
                    @Override
                    public void onSucceed(BaseResp<MsgCount> response) {
                        count[0] = response.getData().getAllCount();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        count[0] = 0; // a server without a message box
                    }
                });
        await(() -> count[0] >= 0);
        return count[0];
    }
}
