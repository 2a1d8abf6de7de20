// Stand-in for RongCloud IM's io.rong.imlib.model.Message: one message of a conversation.
package io.rong.imlib.model;

import io.rong.message.CommandMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.TextMessage;

public class Message {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final MessageContent content;

    public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId,
                   MessageContent content) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    /** The type tag of the content, as RongCloud names it. */
    public String getObjectName() {
        if (content instanceof CommandMessage) return "RC:CmdMsg";
        if (content instanceof ContactNotificationMessage) return "RC:ContactNtf";
        if (content instanceof TextMessage) return "RC:TxtMsg";
        return null;
    }
}
