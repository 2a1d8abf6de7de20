package com.brirono.xbs.server;

import com.brirono.xbs.server.XbsServer.Call;
import com.brirono.xbs.server.XbsServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Part of the XBS backend replacement: the community. Posts are the store's "communityMilieus" (CommunityMilieu),
 * questions "communityQuestions" and their answers "communityAnswers", documents "communityLibraries" (with docId and
 * pageCount for the document reader), their categories "communityClassifies" (parent {id}, "0" at the top) and
 * purchases "communityPurchases"; post comments "communityComments", likes "communityLikes" (milieuId), follows
 * "communityFollows" (user follows followUser), collections "communityCollects", reports "communityReports", labels
 * "communityLabels" and PC connection codes "communityCodes". Each item keeps its author as user {id}; answers carry
 * the author from "users", the caller's states (followStatus "1"/"0", "-1" for oneself; likedstatus "1"/"2";
 * collectStatus "1"/"0"; buyStatus) and the counts computed from these collections. Flags: isOver "1" over, "2" open;
 * isAdopted and isThank "1" yes, "2" no; isAnonymit "1" hidden, "2" shown. The feed is all three as EsCommunity
 * (communityType 1 post, 2 document, 3 question).
 */
class Community {
    private static final SecureRandom random = new SecureRandom();

    /** The feed: items of the body's zoneType (1-3 that communityType, else all) whose text or labels have the search, newest first. */
    static Object search(Call c) {
        String type = c.param("zoneType");
        String search = c.param("search") == null ? "" : c.param("search").trim();
        List<JsonObject> found = new ArrayList<>();
        String[][] kinds = {{"1", "communityMilieus"}, {"2", "communityLibraries"}, {"3", "communityQuestions"}};
        for (String[] kind : kinds) {
            if (type != null && type.matches("[123]") && !type.equals(kind[0])) continue;
            for (JsonObject item : visible(c, kind[1])) {
                JsonObject es = es(c, kind[0], item);
                String text = Store.text(es.get("title")) + Store.text(es.get("body")) + Store.text(es.get("label1"))
                        + Store.text(es.get("label2")) + Store.text(es.get("label3"));
                if (text.contains(search)) found.add(es);
            }
        }
        found.sort(Comparator.comparing((JsonObject o) -> Store.text(o.get("createDate"))).reversed());
        return Routes.page(found, c.args);
    }

    /** Posts (of the body's user, if given), as CommunityMilieu. */
    static Object milieus(Call c) {
        return views(c, filtered(c, "communityMilieus"), "1");
    }

    /** Questions (of the body's user and isAnonymit, if given), as CommunityQuestion. */
    static Object questions(Call c) {
        return views(c, filtered(c, "communityQuestions"), "3");
    }

    /** Documents (of the body's user, if given; others' private ones left out), as CommunityLibrary. */
    static Object libraries(Call c) {
        return views(c, filtered(c, "communityLibraries"), "2");
    }

    /** The caller's own items of a kind ("1" posts, "2" documents, "3" questions). */
    static Object mine(Call c, String kind) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : c.store.all(collection(kind))) {
            if (ref(item, "user").equals(me(c))) found.add(item);
        }
        return views(c, found, kind);
    }

    /** The questions the caller answered, once each. */
    static Object myAnswered(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject answer : c.store.all("communityAnswers")) {
            JsonObject question = c.store.get("communityQuestions", ref(answer, "communityQuestion"));
            if (ref(answer, "user").equals(me(c)) && question != null && !found.contains(question)) found.add(question);
        }
        return views(c, found, "3");
    }

    /** What the caller collected, as EsCommunity. */
    static Object myCollects(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject collect : c.store.all("communityCollects")) {
            if (!ref(collect, "user").equals(me(c))) continue;
            String kind = kind(collect);
            JsonObject item = c.store.get(collection(kind), ref(collect, target(kind)));
            if (item != null) found.add(es(c, kind, item));
        }
        return Routes.page(found, c.args);
    }

    /** UserExtend of the caller: the user, follows, fans and item counts. */
    static Object myInfo(Call c) {
        return userInfo(c, me(c));
    }

    /** UserExtend of the user in the first arg; followStatus true while the caller may still follow them. */
    static Object userInfo(Call c) {
        JsonObject info = userInfo(c, c.arg(0));
        info.addProperty("followStatus", !follows(c, me(c), c.arg(0)));
        return info;
    }

    /** The post in the first arg, its reading counted. */
    static Object milieu(Call c) {
        JsonObject milieu = item(c, "communityMilieus", c.arg(0));
        milieu.addProperty("readNumber", number(milieu, "readNumber") + 1);
        return view(c, "1", milieu);
    }

    static Object question(Call c) {
        return view(c, "3", item(c, "communityQuestions", c.arg(0)));
    }

    static Object library(Call c) {
        return view(c, "2", item(c, "communityLibraries", c.arg(0)));
    }

    /** Counts a reading of the document in the first arg. */
    static Object libraryRead(Call c) {
        JsonObject library = item(c, "communityLibraries", c.arg(0));
        library.addProperty("readNumber", number(library, "readNumber") + 1);
        return null;
    }

    /** The comments on the body's communityMilieu. */
    static Object comments(Call c) {
        return Routes.page(withAuthors(c, "communityComments", "communityMilieu", ref(c.params, "communityMilieu")), c.args);
    }

    /** The answers to the body's communityQuestion, each with its question. */
    static Object answers(Call c) {
        List<JsonObject> answers = Routes.page(withAuthors(c, "communityAnswers", "communityQuestion", ref(c.params, "communityQuestion")), c.args);
        for (JsonObject answer : answers) {
            JsonObject question = c.store.get("communityQuestions", ref(answer, "communityQuestion"));
            if (question != null) answer.add("communityQuestion", view(c, "3", question));
        }
        return answers;
    }

    /** A new post (CommunityMilieu) of the caller; its text is needed. */
    static Object submitMilieu(Call c) {
        if (Store.text(c.params.get("milieuText")).trim().isEmpty()) throw Fail.bad("文字不能为空");
        return submit(c, "communityMilieus", c.params.deepCopy());
    }

    /** A new question of the caller, open, with no reward ("0") unless it offers one; its text is needed. */
    static Object submitQuestion(Call c) {
        if (Store.text(c.params.get("questionText")).trim().isEmpty()) throw Fail.bad("问题不能为空");
        JsonObject question = c.params.deepCopy();
        question.addProperty("isOver", "2");
        if (!question.has("isAnonymit")) question.addProperty("isAnonymit", "2");
        if (!question.has("questionGold")) question.addProperty("questionGold", "0");
        return submit(c, "communityQuestions", question);
    }

    /** A new document of the caller: title and file needed; its docId and one page per 100 KB for the reader. */
    static Object submitLibrary(Call c) {
        if (Store.text(c.params.get("fileTitle")).trim().isEmpty()) throw Fail.bad("标题不能为空");
        if (Store.text(c.params.get("fileUrl")).isEmpty()) throw Fail.bad("请选择文件");
        JsonObject library = c.params.deepCopy();
        library.addProperty("docId", "doc-" + UUID.randomUUID());
        library.addProperty("pageCount", Math.max(1, (number(library, "size") + 102399) / 102400));
        library.addProperty("readNumber", 0);
        return submit(c, "communityLibraries", library);
    }

    /** The caller's comment on the body's communityMilieu. */
    static Object submitComment(Call c) {
        if (Store.text(c.params.get("commentText")).trim().isEmpty()) throw Fail.bad("输入内容不能为空");
        item(c, "communityMilieus", ref(c.params, "communityMilieu"));
        return submit(c, "communityComments", c.params.deepCopy());
    }

    /** The caller's answer to the body's communityQuestion, while it is open. */
    static Object submitAnswer(Call c) {
        if (Store.text(c.params.get("answerText")).trim().isEmpty()) throw Fail.bad("输入内容不能为空");
        JsonObject question = item(c, "communityQuestions", ref(c.params, "communityQuestion"));
        if ("1".equals(Store.text(question.get("isOver")))) throw Fail.bad("该问题已结束");
        JsonObject answer = c.params.deepCopy();
        if (!"1".equals(Store.text(answer.get("isAnonymit")))) answer.addProperty("isAnonymit", "2");
        answer.addProperty("isAdopted", "2");
        answer.addProperty("isThank", "2");
        return submit(c, "communityAnswers", answer);
    }

    /** The asker adopts the answer in the first arg: the question is over and its reward goes to the answerer. */
    static Object adopt(Call c) {
        JsonObject answer = item(c, "communityAnswers", c.arg(0));
        JsonObject question = asked(c, answer);
        if ("1".equals(Store.text(question.get("isOver")))) throw Fail.bad("该问题已结束");
        pay(c, c.store.get("users", ref(answer, "user")), Store.text(question.get("questionGold")), "问题悬赏", "悬赏");
        answer.addProperty("isAdopted", "1");
        question.addProperty("isOver", "1");
        return null;
    }

    /** The asker thanks the answer in the first arg. */
    static Object thank(Call c) {
        JsonObject answer = item(c, "communityAnswers", c.arg(0));
        asked(c, answer);
        answer.addProperty("isThank", "1");
        return null;
    }

    /** The caller likes the body's milieuId, or takes the like back: answers the like's id, or null. */
    static Object like(Call c) {
        String milieuId = c.param("milieuId");
        item(c, "communityMilieus", milieuId);
        JsonObject like = own(c, "communityLikes", "milieuId", milieuId);
        if (like != null) {
            c.store.delete("communityLikes", id(like));
            return null;
        }
        JsonObject record = new JsonObject();
        record.addProperty("milieuId", milieuId);
        return id(submit(c, "communityLikes", record));
    }

    /** The caller follows the user in the first arg, or stops: answers whether they follow now. */
    static Object follow(Call c) {
        String userId = c.arg(0);
        if (c.store.get("users", userId) == null) throw Fail.bad("用户不存在");
        if (userId.equals(me(c))) throw Fail.bad("不能关注自己");
        JsonObject follow = own(c, "communityFollows", "followUser", userId);
        if (follow != null) {
            c.store.delete("communityFollows", id(follow));
            return false;
        }
        JsonObject record = new JsonObject();
        record.add("followUser", Store.ref(userId));
        submit(c, "communityFollows", record);
        return true;
    }

    /** Counts a share of the post in the first arg. */
    static Object share(Call c) {
        JsonObject milieu = item(c, "communityMilieus", c.arg(0));
        milieu.addProperty("shareNumber", number(milieu, "shareNumber") + 1);
        return null;
    }

    /** The caller collects the body's post, document or question (once). */
    static Object collect(Call c) {
        String kind = kind(c.params);
        item(c, collection(kind), ref(c.params, target(kind)));
        JsonObject collect = own(c, "communityCollects", target(kind), ref(c.params, target(kind)));
        return collect != null ? id(collect) : id(submit(c, "communityCollects", c.params.deepCopy()));
    }

    /** The caller collects the body's item, or takes it back: answers the collection's id, or null. */
    static Object toggleCollect(Call c) {
        String kind = kind(c.params);
        JsonObject collect = own(c, "communityCollects", target(kind), ref(c.params, target(kind)));
        if (collect == null) return collect(c);
        c.store.delete("communityCollects", id(collect));
        return null;
    }

    /** The caller's report of the body's post, document or question, with its reason. */
    static Object report(Call c) {
        if (Store.text(c.params.get("text")).trim().isEmpty()) throw Fail.bad("请填写举报理由!");
        String kind = kind(c.params);
        item(c, collection(kind), ref(c.params, target(kind)));
        return submit(c, "communityReports", c.params.deepCopy());
    }

    /** Deletes the caller's own item of a kind, its id in the first arg. */
    static Object delete(Call c, String kind) {
        JsonObject item = item(c, collection(kind), c.arg(0));
        if (!ref(item, "user").equals(me(c))) throw Fail.bad("只能删除自己发布的内容");
        c.store.delete(collection(kind), c.arg(0));
        if (kind.equals("3")) { // a question's answers go with it
            for (JsonObject answer : c.store.all("communityAnswers")) {
                if (ref(answer, "communityQuestion").equals(c.arg(0))) c.store.delete("communityAnswers", id(answer));
            }
        }
        return null;
    }

    /** The caller buys the document in the first arg: its price goes from their balance to its author's. */
    static Object buy(Call c) {
        JsonObject library = item(c, "communityLibraries", c.arg(0));
        if (ref(library, "user").equals(me(c))) throw Fail.bad("不能购买自己的文档");
        if (own(c, "communityPurchases", "communityLibrary", id(library)) != null) throw Fail.bad("已购买该文档");
        String price = Store.text(library.get("purchasePrice"));
        if (price.isEmpty() || Double.parseDouble(price) <= 0) throw Fail.bad("该文档免费");
        pay(c, c.store.get("users", ref(library, "user")), price, "购买文档", "文档");
        JsonObject purchase = new JsonObject();
        purchase.add("communityLibrary", Store.ref(library));
        purchase.addProperty("purchaseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        purchase.addProperty("purchaseGold", price);
        submit(c, "communityPurchases", purchase);
        return null;
    }

    /** Where the document in the first arg is downloaded from, and its format (as text). */
    static Object download(Call c) {
        String url = Store.text(item(c, "communityLibraries", c.arg(0)).get("fileUrl"));
        JsonObject answer = new JsonObject();
        answer.addProperty("downloadUrl", url);
        answer.addProperty("format", url.substring(url.lastIndexOf('.') + 1));
        return answer;
    }

    /** ReadDocResponse for the reader: the document with this docId (first arg), published, with a new token. */
    static Object readDoc(Call c) {
        JsonObject library = c.store.first("communityLibraries", "docId", c.arg(0));
        if (library == null) throw Fail.bad("文档不存在");
        String file = Store.text(library.get("fileUrl"));
        int path = file.indexOf('/', file.indexOf("://") + 3);
        JsonObject publish = new JsonObject();
        publish.addProperty("pageCount", number(library, "pageCount"));
        publish.addProperty("sizeInBytes", number(library, "size"));
        publish.addProperty("coverUrl", "");
        JsonObject read = new JsonObject();
        read.addProperty("docId", c.arg(0));
        read.addProperty("host", path < 0 ? file : file.substring(0, path));
        read.addProperty("token", UUID.randomUUID().toString());
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "PUBLISHED");
        answer.add("publishInfo", publish);
        answer.add("readInfo", read);
        return answer;
    }

    /** The categories under the body's parent {id} ("0": the top), each with its own children as chlidren. */
    static Object classifies(Call c) {
        List<JsonObject> found = children(c, ref(c.params, "parent"));
        for (JsonObject classify : found) {
            JsonArray chlidren = new JsonArray();
            children(c, id(classify)).forEach(chlidren::add);
            classify.add("chlidren", chlidren);
        }
        return found;
    }

    /** Labels whose text has the body's labelText. */
    static Object labels(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject label : c.store.all("communityLabels")) {
            if (Store.text(label.get("labelText")).contains(Store.text(c.params.get("labelText")))) found.add(label);
        }
        return found;
    }

    /** A new six-digit code that connects the caller's PC upload page to this phone (the caller's earlier ones end). */
    static Object pcCode(Call c) {
        JsonObject old;
        while ((old = own(c, "communityCodes", "user", me(c))) != null) c.store.delete("communityCodes", id(old));
        JsonObject code = new JsonObject();
        code.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        return Store.text(submit(c, "communityCodes", code).get("code"));
    }

    private static List<JsonObject> children(Call c, String parentId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject classify : c.store.all("communityClassifies")) {
            if (ref(classify, "parent").equals(parentId)) found.add(classify.deepCopy());
        }
        return found;
    }

    private static JsonObject userInfo(Call c, String userId) {
        JsonObject info = new JsonObject();
        info.add("user", author(c, userId));
        info.addProperty("milieuCount", count(c, "communityMilieus", "user", userId));
        info.addProperty("libraryCount", count(c, "communityLibraries", "user", userId));
        info.addProperty("questionCount", count(c, "communityQuestions", "user", userId));
        info.addProperty("myFollow", count(c, "communityFollows", "user", userId));
        info.addProperty("followMe", count(c, "communityFollows", "followUser", userId));
        return info;
    }

    /** The question of the answer, which the caller must have asked. */
    private static JsonObject asked(Call c, JsonObject answer) {
        JsonObject question = item(c, "communityQuestions", ref(answer, "communityQuestion"));
        if (!ref(question, "user").equals(me(c))) throw Fail.bad("只有提问人可以操作");
        return question;
    }

    /** Moves the amount (text; nothing when empty or 0) from the caller's balance to the user's, a line in each statement. */
    private static void pay(Call c, JsonObject to, String amount, String issue, String type) {
        BigDecimal value = amount.isEmpty() ? BigDecimal.ZERO : new BigDecimal(amount);
        if (value.signum() <= 0) return;
        Wallets.spend(c, false, value, issue, type);
        Wallets.receive(c.store, to, value, issue, type);
    }

    /** The store's items whose user and isAnonymit are the body's (when given), others' private documents left out. */
    private static List<JsonObject> filtered(Call c, String collection) {
        String userId = ref(c.params, "user");
        String anonymous = c.param("isAnonymit");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : visible(c, collection)) {
            if (!userId.isEmpty() && !ref(item, "user").equals(userId)) continue;
            if (anonymous != null && !anonymous.equals(Store.text(item.get("isAnonymit")))) continue;
            found.add(item);
        }
        return found;
    }

    private static List<JsonObject> visible(Call c, String collection) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : c.store.all(collection)) {
            if (!"1".equals(Store.text(item.get("isPrivate"))) || ref(item, "user").equals(me(c))) found.add(item);
        }
        return found;
    }

    private static List<JsonObject> views(Call c, List<JsonObject> items, String kind) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) found.add(view(c, kind, item));
        return Routes.page(found, c.args);
    }

    /** The item as the caller sees it: its author and the states and counts of its kind. */
    private static JsonObject view(Call c, String kind, JsonObject item) {
        JsonObject view = item.deepCopy();
        String author = ref(item, "user");
        view.add("user", author(c, author));
        view.addProperty("followStatus", me(c).equals("0") ? "0" : me(c).equals(author) ? "-1" : follows(c, me(c), author) ? "1" : "0");
        if (kind.equals("1")) {
            view.addProperty("likedstatus", own(c, "communityLikes", "milieuId", id(item)) != null ? "1" : "2");
            view.addProperty("likedNumber", count(c, "communityLikes", "milieuId", id(item)));
            view.addProperty("commentNumber", count(c, "communityComments", "communityMilieu", id(item)));
            view.addProperty("shareNumber", number(item, "shareNumber"));
            view.addProperty("readNumber", number(item, "readNumber"));
        } else if (kind.equals("2")) {
            String price = Store.text(item.get("purchasePrice"));
            view.addProperty("isFree", price.isEmpty() || Double.parseDouble(price) <= 0 ? "1" : "2");
            view.addProperty("buyStatus", own(c, "communityPurchases", "communityLibrary", id(item)) != null);
            view.addProperty("collectStatus", own(c, "communityCollects", "communityLibrary", id(item)) != null ? "1" : "0");
            view.addProperty("readNumber", number(item, "readNumber"));
        } else {
            view.addProperty("answerNumber", count(c, "communityAnswers", "communityQuestion", id(item)));
        }
        return view;
    }

    /** The item as the feed's EsCommunity. */
    private static JsonObject es(Call c, String kind, JsonObject item) {
        JsonObject view = view(c, kind, item);
        JsonObject es = new JsonObject();
        es.add("id", view.get("id"));
        es.addProperty("communityType", kind);
        es.add("createDate", view.get("createDate"));
        JsonObject author = view.getAsJsonObject("user");
        JsonObject publisher = new JsonObject();
        for (String field : new String[]{"id", "name", "photo"}) publisher.add(field, author.get(field));
        es.add("publishUser", publisher);
        for (String field : new String[]{"followStatus", "label1", "label2", "label3"}) es.add(field, view.get(field));
        String images = kind.equals("1") ? "milieuImg" : "questionImg";
        for (int i = 1; i <= 9; i++) es.add("imageUrl" + i, file(view, images + i));
        if (kind.equals("1")) {
            copy(view, es, "milieuText", "body", "likedstatus", "likedstatus", "likedNumber", "likeNum",
                    "commentNumber", "commentNum", "shareNumber", "shareNum", "readNumber", "readNum");
            es.add("vedioUrl", file(view, "milieuVideo"));
            es.add("vedioThumbUrl", file(view, "milieuVideoImg"));
        } else if (kind.equals("2")) {
            copy(view, es, "fileTitle", "title", "fileSummary", "body", "fileUrl", "fileUrl", "size", "size",
                    "readNumber", "readNum");
        } else {
            copy(view, es, "questionText", "body", "questionGold", "offerCoin", "answerNumber", "answerNum",
                    "isOver", "isOver", "isAnonymit", "isAnonymous");
        }
        return es;
    }

    /** Copies from's fields to to's, given as pairs (from's name, to's name). */
    private static void copy(JsonObject from, JsonObject to, String... names) {
        for (int i = 0; i < names.length; i += 2) to.add(names[i + 1], from.get(names[i]));
    }

    private static JsonElement file(JsonObject item, String field) {
        JsonElement file = item.get(field);
        return file != null && file.isJsonObject() ? file.getAsJsonObject().get("fileContent") : null;
    }

    /** The objects of the collection (about the id in field), newest first, each with its author. */
    private static List<JsonObject> withAuthors(Call c, String collection, String field, String id) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject object : c.store.all(collection)) {
            if (!ref(object, field).equals(id)) continue;
            JsonObject view = object.deepCopy();
            view.add("user", author(c, ref(object, "user")));
            found.add(view);
        }
        return found;
    }

    /** The user {id, name (else nickName), photo, userExtendInfo {nickName, sign}}. */
    private static JsonObject author(Call c, String userId) {
        JsonObject view = new JsonObject();
        view.addProperty("id", userId);
        JsonObject user = c.store.get("users", userId);
        if (user == null) return view;
        JsonObject extend = user.has("userExtendInfo") ? user.getAsJsonObject("userExtendInfo") : new JsonObject();
        String name = Store.text(user.get("name"));
        view.addProperty("name", name.isEmpty() ? Store.text(extend.get("nickName")) : name);
        view.add("photo", user.get("photo"));
        JsonObject info = new JsonObject();
        info.add("nickName", extend.get("nickName"));
        info.add("sign", extend.get("sign"));
        view.add("userExtendInfo", info);
        return view;
    }

    /** Stores a new object of the caller (user {id}). */
    private static JsonObject submit(Call c, String collection, JsonObject object) {
        object.remove("id");
        object.remove("loginUser");
        object.add("user", Store.ref(me(c)));
        for (int i = 1; i <= 3; i++) {
            String label = Store.text(object.get("label" + i));
            if (!label.isEmpty() && c.store.first("communityLabels", "labelText", label) == null) {
                JsonObject record = new JsonObject();
                record.addProperty("labelText", label);
                c.store.save("communityLabels", record);
            }
        }
        return c.store.save(collection, object);
    }

    private static JsonObject item(Call c, String collection, String id) {
        JsonObject item = c.store.get(collection, id);
        if (item == null) throw Fail.bad("内容不存在或已删除");
        return item;
    }

    /** The caller's object of the collection whose field is about the id, or null. */
    private static JsonObject own(Call c, String collection, String field, String id) {
        for (JsonObject object : c.store.all(collection)) {
            if (ref(object, "user").equals(me(c)) && ref(object, field).equals(id)) return object;
        }
        return null;
    }

    private static boolean follows(Call c, String userId, String followId) {
        for (JsonObject follow : c.store.all("communityFollows")) {
            if (ref(follow, "user").equals(userId) && ref(follow, "followUser").equals(followId)) return true;
        }
        return false;
    }

    private static int count(Call c, String collection, String field, String id) {
        int n = 0;
        for (JsonObject object : c.store.all(collection)) {
            if (ref(object, field).equals(id)) n++;
        }
        return n;
    }

    /** "1" post, "2" document, "3" question: which a collection or report is about. */
    private static String kind(JsonObject body) {
        return body.has("communityMilieu") ? "1" : body.has("communityLibrary") ? "2" : "3";
    }

    private static String collection(String kind) {
        return kind.equals("1") ? "communityMilieus" : kind.equals("2") ? "communityLibraries" : "communityQuestions";
    }

    private static String target(String kind) {
        return kind.equals("1") ? "communityMilieu" : kind.equals("2") ? "communityLibrary" : "communityQuestion";
    }

    /** The field's id: the value, or the id of the object in it ("" for none). */
    private static String ref(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value != null && value.isJsonObject() ? Store.text(value.getAsJsonObject().get("id")) : Store.text(value);
    }

    private static String id(JsonObject object) {
        return Store.text(object.get("id"));
    }

    private static String me(Call c) {
        return c.user == null ? "0" : id(c.user);
    }

    private static long number(JsonObject object, String field) {
        String value = Store.text(object.get(field));
        return value.isEmpty() ? 0 : (long) Double.parseDouble(value);
    }
}
