// Stand-in for RongCloud IM's io.rong.imkit.fragment.ConversationFragment: a support Fragment showing the conversation
// that its activity's rong://…/conversation/<type>?targetId= address names: the messages that the RongIMClient
// stand-in holds (received and sent), each after its sender's name from the app's user-info provider, refreshed on
// every change and marked read while shown; an input and a send button send the typed text. No voice, pictures or plugins.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.Locale;

public class ConversationFragment extends Fragment {
    private ArrayAdapter<String> adapter;
    private Conversation.ConversationType type;
    private String targetId;
    private RongIMClient client;
    private final Runnable refresher = this::refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getContext());
        final EditText input = new EditText(getContext());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (TextUtils.isEmpty(text.trim())) return;
            if (client.sendMessage(type, targetId, TextMessage.obtain(text)) != null) input.setText("");
        });
        bar.addView(send);
        root.addView(bar);
        client = RongIMClient.getInstance();
        client.addChangeWatcher(refresher);
        refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        client.clearMessagesUnreadStatus(type, targetId);
    }

    @Override
    public void onDestroyView() {
        client.removeChangeWatcher(refresher);
        super.onDestroyView();
    }

    private void refresh() {
        adapter.clear();
        for (Message m : client.getMessages(type, targetId)) {
            UserInfo sender = RongIM.getInstance().getUserInfo(m.getSenderUserId());
            String name = sender != null && sender.getName() != null ? sender.getName() : m.getSenderUserId();
            String text = m.getContent() instanceof TextMessage ? ((TextMessage) m.getContent()).getContent() : m.getObjectName();
            adapter.add(name + "：" + text);
        }
        if (isResumed()) client.clearMessagesUnreadStatus(type, targetId);
    }
}
