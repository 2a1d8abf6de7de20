/*
 * Replaces the adapter of the inherited conversation list with a DiscussionConversationAdapter,
 * built from the given context each time the list resolves its adapter.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.content.Context;

import com.brirono.xbs.eng.ui.adapter.DiscussionConversationAdapter;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

public class ConversationListFragmentEx extends ConversationListFragment {
    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        return new DiscussionConversationAdapter(context);
    }
}
