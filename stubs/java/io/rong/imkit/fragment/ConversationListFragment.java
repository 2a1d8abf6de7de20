// Stand-in for RongCloud IM's io.rong.imkit.fragment.ConversationListFragment: a support Fragment listing the
// in-memory conversations (RongIMClient stand-in) of the types its rong://…/conversationlist URI names
// ("type=true" gathers all conversations of a type into one row), most recent first, refreshed on every change.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConversationListFragment extends Fragment {
    private ConversationListAdapter adapter;
    private Uri uri;
    private RongIMClient client;
    private final Runnable refresher = this::refresh;

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (adapter == null) adapter = onResolveAdapter(getContext());
        ListView listView = new ListView(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onClick(view, adapter.getItem(position)));
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationListBehaviorListener l = RongIM.getInstance().getConversationListBehaviorListener();
            return l != null && l.onConversationLongClick(getContext(), view, adapter.getItem(position));
        });
        client = RongIMClient.getInstance();
        client.addChangeWatcher(refresher);
        refresh();
        return listView;
    }

    @Override
    public void onDestroyView() {
        if (client != null) client.removeChangeWatcher(refresher);
        super.onDestroyView();
    }

    private void onClick(View view, UIConversation item) {
        RongIM.ConversationListBehaviorListener l = RongIM.getInstance().getConversationListBehaviorListener();
        if (l != null && l.onConversationClick(getContext(), view, item)) return;
        if (item.getConversationTargetId() != null) {
            RongIM.getInstance().startConversation(getContext(), item.getConversationType(),
                    item.getConversationTargetId(), item.getUIConversationTitle());
        }
    }

    private void refresh() {
        List<Conversation> all = client.getConversationList();
        Map<Conversation.ConversationType, Integer> unread = new HashMap<>();
        for (Conversation c : all) unread.merge(c.getConversationType(), c.getUnreadMessageCount(), Integer::sum);
        Set<Conversation.ConversationType> gathered = new HashSet<>();
        List<UIConversation> rows = new ArrayList<>();
        for (Conversation c : all) {
            Conversation.ConversationType type = c.getConversationType();
            String shown = uri == null ? "false" : uri.getQueryParameter(type.getName());
            if ("true".equals(shown)) {
                if (gathered.add(type)) rows.add(new UIConversation(type, null, type.getName(), unread.get(type)));
            } else if (shown != null) {
                rows.add(new UIConversation(type, c.getTargetId(), title(c), c.getUnreadMessageCount()));
            }
        }
        adapter.clear();
        adapter.addCollection(rows);
    }

    private String title(Conversation c) {
        if (c.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo user = RongIM.getInstance().getUserInfo(c.getTargetId());
            if (user != null && user.getName() != null) return user.getName();
        }
        return c.getConversationTitle() != null ? c.getConversationTitle() : c.getTargetId();
    }
}
