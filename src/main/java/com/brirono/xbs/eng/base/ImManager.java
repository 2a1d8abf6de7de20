/*
 * Connects the Rong IM SDK to the app. In the main process it initialises the SDK and push
 * channels, and registers this one object as the conversation, message, connection, unread-count
 * and user-info listener. Connection status sets or clears HttpsContext.isLogin, which
 * LocationService checks before each upload, and being kicked off by another device brings up a
 * login dialog. An incoming private message loads an unknown sender. System command messages
 * refresh friends or are re-sent as app broadcasts, and unread-count changes are stored in
 * AppState and posted on the EventBus. App.onCreate calls init before loadUserSession can call
 * connect.
 */
package com.brirono.xbs.eng.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.brirono.common.AppManager;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.presenter.ImUserManager;
import com.brirono.xbs.eng.ui.activity.im.UserInfoImActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.push.RongPushClient;

import org.greenrobot.eventbus.EventBus;

public class ImManager implements RongIM.ConversationBehaviorListener,
        RongIM.ConversationListBehaviorListener, RongIM.UserInfoProvider,
        IUnReadMessageObserver, RongIMClient.ConnectionStatusListener,
        RongIMClient.OnReceiveMessageListener {

    /**
     * Shared instance, created on the first getInstance call; App and the listener setup reach the
     * IM code through it.
     */
    private static ImManager instance;

    public static ImManager getInstance() {
        if (instance == null) {
            synchronized (ImManager.class) {
                instance = new ImManager();
            }
        }
        return instance;
    }

    /**
     * Android creates the Application in every process of the app. Comparing the current process
     * name with the package name therefore limits SDK init and listener registration to the main
     * process. If no process name is found, equals is false and nothing is set up.
     */
    public void init(Application app) {
        String processName = getCurrentProcessName((Context) app);
        String packageName = app.getApplicationInfo().packageName;
        if (packageName.equals(processName)) {
            // A push registration failure is caught and printed, so RongIM.init and listener
            // registration still run.
            try {
                RongPushClient.registerHWPush(app);
                RongPushClient.registerMiPush(app, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }

            RongIM.init(app);

            registerListeners();
        }
    }

    /**
     * Finds this process by matching its pid against the running app processes reported by
     * ActivityManager, and returns null when none matches.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager pam = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : pam.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * The connect callbacks take no action on error or a bad token. The connection outcome reaches
     * HttpsContext.isLogin through onChanged instead.
     */
    public void connect(String token) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                handleConnected(s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            @Override
            public void onTokenIncorrect() {
            }

            public void handleConnected(String userId) {
            }
        });
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /**
     * Registers this object for all its callbacks; passing true to setUserInfoProvider asks the
     * SDK to cache the user info it is given.
     */
    public void registerListeners() {
        RongIM.setConversationBehaviorListener(this);
        RongIM.setOnReceiveMessageListener(this);
        RongIM.setConversationListBehaviorListener(this);
        RongIM.setConnectionStatusListener(this);
        RongIM.setUserInfoProvider(this, true);

        setReadReceiptTypes();

        RongIM.getInstance().enableNewComingMessageIcon(true);
        RongIM.getInstance().enableUnreadMessageIcon(true);
        // The unread observer covers private, group and discussion conversations only, so
        // onCountChanged reflects those three types.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(this, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.DISCUSSION);
    }

    private void setReadReceiptTypes() {
        Conversation.ConversationType conversationTypes[] = new Conversation.ConversationType[]{
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.DISCUSSION
        };

        // Read receipts use the same three conversation types as the unread observer.
        RongIM.getInstance().setReadReceiptConversationTypeList(conversationTypes);
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user) {
        // Service conversation types return false, so the SDK's own portrait handling applies to
        // them; all other types return true even when no screen opens.
        if (type == Conversation.ConversationType.CUSTOMER_SERVICE
                || type == Conversation.ConversationType.PUBLIC_SERVICE
                || type == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
            return false;
        }

        // The profile screen opens only for a user with a name, a portrait and a non-empty id; the
        // id is passed with ACTION_ID set to 1.
        if (null != user && null != user.getName() && null != user.getPortraitUri()) {
            String userId = user.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                Intent intent = new Intent(context, UserInfoImActivity.class);
                intent.putExtra("USER_ID", userId);
                intent.putExtra("ACTION_ID", 1);
                context.startActivity(intent);
            }
        }

        return true;
    }

    /**
     * This and the click callbacks after it return false, leaving each event to the SDK's default
     * handling.
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String url) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation conversation) {
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation conversation) {
        return false;
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String nickname) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String nickname) {
        return false;
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        // Only CONNECTED and KICKED_OFFLINE_BY_OTHER_CLIENT change state. The first sets
        // HttpsContext.isLogin; the second clears it and shows the login dialog. Every other
        // status, including any not listed, leaves isLogin as it was.
        switch (status) {
            case CONNECTED://连接成功。
                HttpsContext.isLogin = true;
                break;
            case DISCONNECTED://断开连接。
                break;
            case CONNECTING://连接中。
                break;
            case NETWORK_UNAVAILABLE://网络不可用。
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                HttpsContext.isLogin = false;
                AppManager.getInstance().showLoginDialog(true);
                break;
        }
    }

    @Override
    public boolean onReceived(Message message, int left) {
        Conversation.ConversationType type = message.getConversationType();

        // A private message from a sender missing from userInfoCache triggers loading that sender;
        // while the cache is null, no load happens.
        if (type == Conversation.ConversationType.PRIVATE) {
            if (null != AppState.userInfoCache) {
                if (!AppState.userInfoCache.containsKey(message.getSenderUserId())) {
                    ImUserManager.getInstance().loadUser(message.getSenderUserId());
                }
            }
        } else if (type == Conversation.ConversationType.SYSTEM) {
            // Only command messages in system conversations are dispatched, by command name; a
            // name not matched by a case falls through the switch and is ignored.
            if ("RC:CmdMsg".equals(message.getObjectName())) {
                CommandMessage cmdMsg = (CommandMessage) message.getContent();
                String command = cmdMsg.getName();
                switch (command) {
                    case "refreshFriend":
                        ImUserManager.getInstance().loadFriendList();
                        break;
                    case "uploadIsconnneted":
                        // This broadcast carries no extras, so receivers act on the action name
                        // alone.
                        Intent conIntent = new Intent("uploadIsconnneted");
                        App.appContext.sendBroadcast(conIntent);
                        break;
                    case "uploadReceiveFile":
                        String fileRef = cmdMsg.getData();
                        Intent intent = new Intent("uploadReceiveFile");
                        intent.putExtra("DATA", fileRef);
                        // setPackage limits delivery of the file-reference broadcast to receivers
                        // in this app.
                        intent.setPackage(App.appContext.getPackageName());
                        App.appContext.sendBroadcast(intent);
                        break;
                }
            }
        } else if (type == Conversation.ConversationType.PUSH_SERVICE) {
        }

        return false;
    }

    @Override
    public void onCountChanged(int count) {
        // The count is stored before the post, so subscribers receiving the "msg" BusMsg can read
        // the new value from AppState.unreadCount.
        AppState.unreadCount = count;

        EventBus.getDefault().post(new BusMsg("msg"));
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        return null;
    }
}
