// Stand-in for RongCloud IM's io.rong.message.ContactNotificationMessage ("RC:ContactNtf", friend requests).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ContactNotificationMessage extends MessageContent {
}
