package com.brirono.xbs.server;

import com.brirono.xbs.server.XbsServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the XBS backend replacement: the user's message box and IM friends. Messages are the store's "msgs"
 * (userId, box "sys" or "bus", msgType, readStatus 0 unread, content, createTime; newest first); friends are the
 * ids in the user's "friendIds".
 */
class Inbox {

    /** MsgCount: the unread counts of each box and of both, and each box's latest message. */
    static Object msgCount(Call c) {
        int sys = 0, bus = 0;
        JsonObject answer = new JsonObject();
        for (JsonObject msg : c.store.all("msgs")) {
            if (!Store.text(msg.get("userId")).equals(Store.text(c.user.get("id")))) continue;
            String box = Store.text(msg.get("box"));
            if (!answer.has(box + "LatestMsg")) answer.add(box + "LatestMsg", msg);
            if (!"0".equals(Store.text(msg.get("readStatus")))) continue;
            if (box.equals("sys")) sys++;
            else bus++;
        }
        answer.addProperty("sysCount", sys);
        answer.addProperty("busCount", bus);
        answer.addProperty("allCount", sys + bus);
        return answer;
    }

    /** ImUser: friends [{userInfo {id, name, photo, code}}]. */
    static Object friends(Call c) {
        JsonArray friends = new JsonArray();
        JsonElement ids = c.user.get("friendIds");
        for (JsonElement id : ids == null ? new JsonArray() : ids.getAsJsonArray()) {
            JsonObject user = c.store.get("users", id.getAsString());
            if (user == null) continue;
            JsonObject info = new JsonObject();
            info.add("id", user.get("id"));
            info.add("name", user.get("name"));
            info.add("photo", user.get("photo"));
            info.add("code", user.get("imNo"));
            JsonObject friend = new JsonObject();
            friend.add("userInfo", info);
            friends.add(friend);
        }
        JsonObject answer = new JsonObject();
        answer.add("friends", friends);
        return answer;
    }
}
