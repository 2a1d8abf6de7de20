/*
 * Conversation list adapter from the Rong IM kit that marks discussion conversations as
 * remind-only before each row is bound. Every other conversation type, and view creation, go
 * through the parent unchanged.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class DiscussionConversationAdapter extends ConversationListAdapter {

    public DiscussionConversationAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        // The remind type is changed on the data before super.bindView, so the parent draws the
        // row with it. A null item skips the change.
        if(data != null && data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)){
            data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
        }
        super.bindView(v, position, data);
    }
}
