// Stand-in for RongCloud IM's io.rong.imlib.RongIMClient: the IM connection, with conversations, their messages and
// unread counts kept in memory. No IM server here: a token given to connect() stands for its user (the user id
// reported is the token), and incoming messages come from feedIncomingMessage(), the entry point for tests.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    private static RongIMClient instance = new RongIMClient();

    private OnReceiveMessageListener receiveListener;
    private ConnectionStatusListener statusListener;
    private String userId;
    private boolean connected;
    // most recently active last; key "type/targetId"
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final List<Message> pending = new ArrayList<>();
    private final List<Runnable> watchers = new ArrayList<>();

    public enum ErrorCode {IPC_DISCONNECT}

    public interface ConnectionStatusListener {
        enum ConnectionStatus {CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT}

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    /** Starts afresh: nothing connected, no conversations, no listeners (a new process of the app). */
    public static void init(Context context) {
        instance = new RongIMClient();
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = instance;
        main().post(() -> client.doConnect(token, callback));
        return client;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        instance.receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        instance.statusListener = listener;
    }

    /**
     * Test entry point: a message from {@code senderUserId} arrives in conversation (type, targetId). It is stored
     * (command messages are not, as in RongCloud), raises that conversation's unread count, and reaches the
     * receive listener and the watchers (unread observers, conversation lists) on the main thread. Messages fed
     * while not connected wait for the next connect, as offline messages do.
     */
    public static Message feedIncomingMessage(Conversation.ConversationType type, String targetId,
                                              String senderUserId, MessageContent content) {
        final Message message = new Message(type, targetId, senderUserId, content);
        final RongIMClient client = instance;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            client.receive(message);
        } else {
            main().post(() -> client.receive(message));
        }
        return message;
    }

    public void disconnect() {
        setDisconnected();
    }

    public void logout() {
        setDisconnected();
        userId = null;
    }

    public void getConversation(Conversation.ConversationType type, String targetId,
                                final ResultCallback<Conversation> callback) {
        final boolean ok = connected;
        final Conversation conversation = conversations.get(key(type, targetId));
        main().post(() -> {
            if (ok) callback.onSuccess(conversation);
            else callback.onError(ErrorCode.IPC_DISCONNECT);
        });
    }

    /** The conversation's messages, received and sent, oldest first. */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Sends {@code content} from the connected user into conversation (type, targetId); null when not connected. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        if (!connected) return null;
        Message message = new Message(type, targetId, userId, content);
        store(message, 0);
        changed();
        return message;
    }

    /** Conversations, most recently active first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        Collections.reverse(list);
        return list;
    }

    /** Total unread messages of the conversations of the given types. */
    public int getUnreadCount(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        int count = 0;
        for (Conversation c : conversations.values()) {
            if (wanted.contains(c.getConversationType())) count += c.getUnreadMessageCount();
        }
        return count;
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation == null || conversation.getUnreadMessageCount() == 0) return false;
        conversation.setUnreadMessageCount(0);
        changed();
        return true;
    }

    /** Runs {@code watcher} on the main thread after every change of the conversations or their unread counts. */
    public void addChangeWatcher(Runnable watcher) {
        watchers.add(watcher);
    }

    public void removeChangeWatcher(Runnable watcher) {
        watchers.remove(watcher);
    }

    private void doConnect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            if (callback != null) callback.onTokenIncorrect();
            return;
        }
        status(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        if (!token.equals(userId)) {
            conversations.clear();  // another user's conversations
            messages.clear();
            changed();
        }
        userId = token;
        connected = true;
        status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) callback.onSuccess(userId);
        List<Message> offline = new ArrayList<>(pending);
        pending.clear();
        for (int i = 0; i < offline.size(); i++) {
            deliver(offline.get(i), offline.size() - 1 - i);
        }
    }

    private void receive(Message message) {
        if (connected) deliver(message, 0);
        else pending.add(message);
    }

    private void deliver(Message message, int left) {
        boolean stored = !(message.getContent() instanceof CommandMessage);
        if (stored) store(message, 1);
        if (receiveListener != null) receiveListener.onReceived(message, left);
        if (stored) changed();
    }

    /** Keeps the message and makes its conversation the most recently active, {@code unread} more unread. */
    private void store(Message message, int unread) {
        String key = key(message.getConversationType(), message.getTargetId());
        Conversation conversation = conversations.remove(key);
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
        }
        conversation.setLatestMessage(message.getContent());
        conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + unread);
        conversations.put(key, conversation);
        messages.computeIfAbsent(key, k -> new ArrayList<>()).add(message);
    }

    private void setDisconnected() {
        if (!connected) return;
        connected = false;
        status(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private void status(ConnectionStatusListener.ConnectionStatus status) {
        if (statusListener != null) statusListener.onChanged(status);
    }

    private void changed() {
        for (Runnable watcher : new ArrayList<>(watchers)) watcher.run();
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
