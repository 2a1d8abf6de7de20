package com.brirono.xbs.eng.ui.activity.im;

import static com.brirono.xbs.eng.Screens.await;
import static com.brirono.xbs.eng.Screens.popup;
import static com.brirono.xbs.eng.Screens.shows;
import static com.brirono.xbs.eng.Screens.tap;
import static com.brirono.xbs.eng.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.eng.ui.activity.eng.repair.RepairServiceActivity;
import com.brirono.xbs.server.XbsServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ContactNotificationMessage;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private XbsServer server;
    private MsgListActivity messages;

    @Before
    public void openMessages() throws Exception {
        server = Screens.startServer();
        AppState.userInfoCache = null; // another test's friends
        Screens.login(server, "13800000001");
        await(() -> AppState.userInfoCache != null); // the friends, whose names the chats show
        RongIMClient.feedIncomingMessage(Conversation.ConversationType.PRIVATE, "2", "2", new ContactNotificationMessage());
        messages = Robolectric.buildActivity(MsgListActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void messagesShowTheUnreadCountsTheChatsAndTheFriends() throws Exception {
        assertTrue(shows(messages.findViewById(R.id.tv_sys_num), "2"));
        assertTrue(shows(messages.findViewById(R.id.tv_msg_sys_content), "吴工请求添加您为好友"));
        assertTrue(shows(messages.findViewById(R.id.tv_work_num), "1"));
        assertTrue(shows(messages.findViewById(R.id.tv_msg_work_content), "您有一个新的维修任务待接单"));
        assertTrue(shows(messages.findViewById(R.id.fl), "李客服  (1)")); // the chat, with its unread message
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shows(Screens.tab(main, 0).findViewById(R.id.tv_msg_count), "4")); // Home's badge: 3 in the box, 1 chat

        messages.findViewById(R.id.tv_right).performClick();
        popup().findViewById(R.id.tv_action_chat).performClick();
        Activity friends = Screens.next(messages);
        assertEquals(FriendListActivity.class, friends.getClass());
        ViewGroup rows = friends.findViewById(R.id.rv);
        tap(rows, "李客服");
        assertEquals("2", Screens.chat(friends).getQueryParameter("targetId"));
    }

    @Test
    public void aMessageReadLowersTheCountAFriendRequestIsAcceptedAndATaskOpensItsForm() throws Exception {
        messages.findViewById(R.id.rl_msg_sys).performClick();
        Intent sysBox = shadowOf(messages).getNextStartedActivity();
        MsgTypeActivity system = Robolectric.buildActivity(MsgTypeActivity.class, sysBox).setup().get();
        ViewGroup rows = system.findViewById(R.id.xrv_msg);
        tap(rows, "未 读"); // 欢迎加入XBS工程师平台
        tap(rows, "同 意"); // 吴工请求添加您为好友
        assertTrue(shows(rows, "已同意"));
        assertEquals(1, server.store.get("msgs", "1102").get("readStatus").getAsInt());
        assertTrue(server.store.get("users", "1").getAsJsonArray("friendIds").contains(new JsonPrimitive("20003")));
        assertTrue(server.store.get("users", "20003").getAsJsonArray("friendIds").contains(new JsonPrimitive("1")));
        system.findViewById(R.id.tv_left).performClick();
        shadowOf(messages).receiveResult(sysBox, 12, shadowOf(system).getResultIntent());
        assertEquals(View.GONE, messages.findViewById(R.id.tv_sys_num).getVisibility()); // both read

        messages.findViewById(R.id.rl_msg_work).performClick();
        MsgTypeActivity business = (MsgTypeActivity) Screens.next(messages);
        rows = business.findViewById(R.id.xrv_msg);
        tap(rows, "处 理"); // 您有一个新的维修任务待接单
        await(() -> shadowOf(business).peekNextStartedActivity() != null);
        Intent form = shadowOf(business).getNextStartedActivity();
        assertEquals("AcceptOperationOrder", form.getAction());
        assertEquals("401", form.getStringExtra("TASK_ID"));
        assertEquals(RepairServiceActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(form, 0).activityInfo.name);
    }

    @Test
    public void aUserFoundByPhoneIsAskedToBeAFriendAndAFriendsProfileStartsAChat() throws Exception {
        messages.findViewById(R.id.tv_right).performClick();
        popup().findViewById(R.id.tv_add_friend).performClick();
        Activity search = Screens.next(messages);
        ((EditText) search.findViewById(R.id.et_search)).setText("13800020001");
        search.findViewById(R.id.tv_right).performClick();
        ViewGroup found = search.findViewById(R.id.xrv);
        tap(found, "王客服（XBS20001）");
        Activity profile = Screens.next(search);
        assertTrue(shows(profile.findViewById(R.id.tv_sign), "北京地区客服，有问题随时找我"));
        assertEquals("添加为好友", texts(profile.findViewById(R.id.btn_action)).get(0));
        profile.findViewById(R.id.btn_action).performClick();
        Activity ask = Screens.next(profile);
        ((EditText) ask.findViewById(R.id.edit_work)).setText("我是张工");
        ask.findViewById(R.id.tv_save).performClick();
        await(ask::isFinishing);
        JsonObject request = server.store.all("msgs").get(0); // in 王客服's system box
        assertEquals("20001", request.get("userId").getAsString());
        assertEquals("RC:ContactNtf", request.get("msgType").getAsString());
        assertTrue(request.getAsJsonObject("content").get("extra").getAsString().contains("我是张工"));

        ((EditText) search.findViewById(R.id.et_search)).setText("13800000002"); // a friend
        search.findViewById(R.id.tv_right).performClick();
        tap(found, "李客服（XBS2）");
        Activity friend = Screens.next(search);
        assertTrue(shows(friend.findViewById(R.id.tv_user_name), "李客服"));
        assertTrue(shows(friend.findViewById(R.id.btn_action), "发起会话"));
        friend.findViewById(R.id.btn_action).performClick();
        Uri chat = Screens.chat(friend);
        assertEquals("2", chat.getQueryParameter("targetId"));
        assertEquals("李客服", chat.getQueryParameter("title"));
    }
}
