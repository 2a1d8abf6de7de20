// Stand-in for RongCloud IM's io.rong.imlib.model.MessageContent (base of every message body).
package io.rong.imlib.model;

public abstract class MessageContent {
}
