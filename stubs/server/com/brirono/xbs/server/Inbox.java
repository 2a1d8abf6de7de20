package com.brirono.xbs.server;

import com.brirono.xbs.server.XbsServer.Call;
import com.brirono.xbs.server.XbsServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the XBS backend replacement: the user's message box, IM users and friends, and the news' reads and
 * comments. Messages are the store's "msgs" (userId, box "sys" or "bus", msgType, readStatus 0 unread, result of a
 * friend request 0 open 1 agreed 2 refused, sourceId, content, createTime; newest first): friend requests, and a
 * business message for each task dispatched or transferred to an engineer; friends are the ids in the
 * user's "friendIds"; customer-service users have "customerService" or "shopCustomerService" true and serve
 * the cities of their "authAreaIds". News are "news" (readNum, commentNum), their comments "newsComments" (sysNews {id}, text,
 * user {id, name, photo}).
 */
class Inbox {

    /** MsgCount: the unread counts of each box and of both, and each box's latest message (by createTime). */
    static Object msgCount(Call c) {
        int sys = 0, bus = 0;
        JsonObject answer = new JsonObject();
        for (JsonObject msg : c.store.all("msgs")) {
            if (!Store.text(msg.get("userId")).equals(Store.text(c.user.get("id")))) continue;
            String box = Store.text(msg.get("box"));
            JsonObject latest = answer.getAsJsonObject(box + "LatestMsg");
            if (latest == null || Store.text(msg.get("createTime")).compareTo(Store.text(latest.get("createTime"))) > 0) {
                answer.add(box + "LatestMsg", msg);
            }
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
            JsonObject friend = new JsonObject();
            friend.add("userInfo", info(user));
            friends.add(friend);
        }
        JsonObject answer = new JsonObject();
        answer.add("friends", friends);
        return answer;
    }

    /** The box's messages of the user ("sys" or "bus"), newest first: page/size. */
    static Object box(Call c, String box) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject msg : c.store.all("msgs")) {
            if (isMine(c, msg) && box.equals(Store.text(msg.get("box")))) found.add(msg);
        }
        found.sort(Comparator.comparing((JsonObject msg) -> Store.text(msg.get("createTime"))).reversed());
        return Routes.page(found, c.args);
    }

    /** Marks the user's message in the first arg read. */
    static Object readMsg(Call c) {
        myMsg(c, c.arg(0)).addProperty("readStatus", 1);
        return null;
    }

    /** UserInfo2 {id, name, photo, code} of the customer service ("customerService" or "shopCustomerService") of the city in the first arg, else of the first one. */
    static Object customerService(Call c, String role) {
        JsonObject found = null;
        for (JsonObject user : c.store.all("users")) {
            if (!"true".equals(Store.text(user.get(role)))) continue;
            JsonElement cities = user.get("authAreaIds");
            if (cities != null && cities.getAsJsonArray().contains(new JsonPrimitive(String.valueOf(c.arg(0))))) return info(user);
            if (found == null) found = user;
        }
        if (found == null) throw Fail.bad("暂无客服");
        return info(found);
    }

    /** ImUserResponse {user, me, addAble} of the user in the first arg. */
    static Object imUser(Call c) {
        JsonObject user = user(c, c.arg(0));
        boolean me = user == c.user;
        JsonObject answer = new JsonObject();
        answer.add("user", card(user));
        answer.addProperty("me", me);
        answer.addProperty("addAble", !me && !isFriend(c.user, user));
        return answer;
    }

    /** The users whose phone or IM number is the first arg. */
    static Object search(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : c.store.all("users")) {
            if (Store.text(user.get("mobile")).equals(c.arg(0)) || Store.text(user.get("imNo")).equals(c.arg(0))) found.add(card(user));
        }
        return found;
    }

    /** FriendConnectReq {imUser {id}, createConnectExtra}: a friend request (RC:ContactNtf) in the other user's system box. */
    static Object requestFriend(Call c) {
        JsonObject other = user(c, Store.text(c.params.getAsJsonObject("imUser").get("id")));
        if (other == c.user) throw Fail.bad("不能添加自己为好友");
        if (isFriend(c.user, other)) throw Fail.bad("对方已是您的好友");
        JsonObject content = new JsonObject();
        content.addProperty("message", name(c.user) + "请求添加您为好友");
        content.addProperty("extra", Store.text(c.params.get("createConnectExtra")));
        send(c, other, "sys", "RC:ContactNtf", c.user.get("id"), content);
        return null;
    }

    /** A business message (repair:workflow) to the engineer: the task dispatched or transferred to them waits to be accepted. */
    static void newTask(Call c, JsonObject task, JsonObject engineer) {
        JsonObject service = c.store.get("repairServices", Store.at(task, "repairService", "id"));
        JsonObject content = new JsonObject();
        content.add("billId", task.get("id"));
        content.addProperty("message", "您有一个新的" + Store.text(service == null ? null : service.get("serviceName")) + "任务待接单");
        send(c, engineer, "bus", "repair:workflow", task.get("id"), content);
    }

    /** A new unread message in the user's box, about the source (a user's or a task's id). */
    private static void send(Call c, JsonObject user, String box, String msgType, JsonElement sourceId, JsonObject content) {
        JsonObject msg = new JsonObject();
        msg.add("userId", user.get("id"));
        msg.addProperty("box", box);
        msg.addProperty("msgType", msgType);
        msg.addProperty("readStatus", 0);
        msg.addProperty("result", 0);
        msg.add("sourceId", sourceId);
        msg.addProperty("createTime", Store.now());
        msg.add("content", content);
        c.store.save("msgs", msg);
    }

    /** FriendConnectReq {msgId}: answers the user's open friend request (1 agreed: both become friends, 2 refused). */
    static Object answerFriend(Call c, int result) {
        JsonObject msg = myMsg(c, c.param("msgId"));
        if (!"RC:ContactNtf".equals(Store.text(msg.get("msgType"))) || msg.get("result").getAsInt() != 0) {
            throw Fail.bad("该好友申请已处理");
        }
        msg.addProperty("result", result);
        msg.addProperty("readStatus", 1);
        if (result == 1) {
            JsonObject other = user(c, Store.text(msg.get("sourceId")));
            befriend(c.user, other);
            befriend(other, c.user);
        }
        return null;
    }

    /** Reads the news in the first arg once more. */
    static Object readNews(Call c) {
        JsonObject news = news(c, c.arg(0));
        news.addProperty("readNum", news.get("readNum").getAsInt() + 1);
        return null;
    }

    /** The comments of the body's sysNews {id}, newest first: page/size. */
    static Object comments(Call c) {
        String newsId = Store.text(c.params.getAsJsonObject("sysNews").get("id"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : c.store.all("newsComments")) {
            if (Store.text(comment.getAsJsonObject("sysNews").get("id")).equals(newsId)) found.add(comment);
        }
        return Routes.page(found, c.args);
    }

    /** SysNewsComment {sysNews {id}, text}: the user's comment, under their nickname; the news counts it. */
    static Object comment(Call c) {
        if (Store.text(c.params.get("text")).trim().isEmpty()) throw Fail.bad("评论内容不能为空");
        JsonObject news = news(c, Store.text(c.params.getAsJsonObject("sysNews").get("id")));
        JsonObject sysNews = new JsonObject();
        sysNews.add("id", news.get("id"));
        JsonObject user = new JsonObject();
        user.add("id", c.user.get("id"));
        user.addProperty("name", name(c.user));
        user.add("photo", c.user.get("photo"));
        JsonObject comment = new JsonObject();
        comment.add("sysNews", sysNews);
        comment.addProperty("text", c.param("text").trim());
        comment.add("user", user);
        c.store.save("newsComments", comment);
        news.addProperty("commentNum", news.get("commentNum").getAsInt() + 1);
        return null;
    }

    private static JsonObject news(Call c, String id) {
        JsonObject news = c.store.get("news", id);
        if (news == null) throw Fail.bad("资讯不存在");
        return news;
    }

    private static JsonObject myMsg(Call c, String id) {
        JsonObject msg = c.store.get("msgs", id);
        if (msg == null || !isMine(c, msg)) throw Fail.bad("消息不存在");
        return msg;
    }

    private static boolean isMine(Call c, JsonObject msg) {
        return Store.text(msg.get("userId")).equals(Store.text(c.user.get("id")));
    }

    private static JsonObject user(Call c, String id) {
        JsonObject user = c.store.get("users", id);
        if (user == null) throw Fail.bad("用户不存在");
        return user;
    }

    private static boolean isFriend(JsonObject user, JsonObject other) {
        JsonElement ids = user.get("friendIds");
        return ids != null && ids.getAsJsonArray().contains(other.get("id"));
    }

    private static void befriend(JsonObject user, JsonObject other) {
        if (!user.has("friendIds")) user.add("friendIds", new JsonArray());
        if (!isFriend(user, other)) user.getAsJsonArray("friendIds").add(other.get("id"));
    }

    /** The name the user goes by: the nickname, else the name. */
    private static String name(JsonObject user) {
        JsonObject extend = user.getAsJsonObject("userExtendInfo");
        String nickName = extend == null ? "" : Store.text(extend.get("nickName"));
        return nickName.isEmpty() ? Store.text(user.get("name")) : nickName;
    }

    /** UserInfo2: {id, name, photo, code}. */
    private static JsonObject info(JsonObject user) {
        JsonObject info = new JsonObject();
        info.add("id", user.get("id"));
        info.add("name", user.get("name"));
        info.add("photo", user.get("photo"));
        info.add("code", user.get("imNo"));
        return info;
    }

    /** User as others see it: {id, name, photo, imNo, userExtendInfo {nickName, sex, cityStr, sign}}. */
    private static JsonObject card(JsonObject user) {
        JsonObject card = new JsonObject();
        for (String field : new String[]{"id", "name", "photo", "imNo"}) card.add(field, user.get(field));
        JsonObject extend = new JsonObject();
        JsonObject own = user.getAsJsonObject("userExtendInfo");
        for (String field : new String[]{"nickName", "sex", "cityStr", "sign"}) {
            if (own != null && own.has(field)) extend.add(field, own.get(field));
        }
        card.add("userExtendInfo", extend);
        return card;
    }
}
