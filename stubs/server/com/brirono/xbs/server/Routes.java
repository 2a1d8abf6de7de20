package com.brirono.xbs.server;

import com.brirono.xbs.server.XbsServer.Call;
import com.brirono.xbs.server.XbsServer.Fail;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The route table of the backend replacement: each path the app calls (a prefix; the segments after it are the
 * call's args) maps to one operation. Generic operations over a Store collection: {@link #list}, {@link #get},
 * {@link #save}, {@link #delete}, {@link #state}. Add a route with one line in {@link #table}.
 */
public class Routes {
    private final Map<String, Op> table = new TreeMap<>();
    private final Accounts accounts;

    /** An operation: its answer becomes the "data" of the reply; it throws Fail to refuse. */
    public interface Op {
        Object run(Call call);
    }

    Routes(Accounts accounts) {
        this.accounts = accounts;
        table();
    }

    private void table() {
        // logging in and the account
        add("/a/login/getMsgVerificationCode", c -> accounts.sendCode(c, "login"));
        add("/a/register/getMsgVerificationCode", c -> accounts.sendCode(c, "register"));
        add("/a/forget/getMsgVerificationCode", c -> accounts.sendCode(c, "forget"));
        add("/a/register/registerByCode", accounts::register);
        add("/a/forget/valiMsgVerificationCode", accounts::checkResetCode);
        add("/a/forget/editPass", accounts::resetPassword);
        add("/a/login/loginOnSmsCode", accounts::loginOnSmsCode);
        add("/a/login/loginOnPwd", accounts::loginOnPwd);
        add("/a/login/loginOnQQ", c -> accounts.loginOnBound(c, "qqId"));
        add("/a/login/loginOnSina", c -> accounts.loginOnBound(c, "sinaId"));
        add("/a/login/loginOnWx", c -> accounts.loginOnBound(c, "wxId"));
        add("/a/login/checkLoginQQ", c -> accounts.isBound(c, "qqId"));
        add("/a/login/checkLoginSina", c -> accounts.isBound(c, "sinaId"));
        add("/a/login/checkLoginWx", c -> accounts.isBound(c, "wxId"));
        add("/a/u/user/getUserInfo", accounts::userInfo);
        add("/a/u/user/getMsgVerificationCode", c -> accounts.sendCode(c, "user"));
        add("/a/u/user/setNickName", Accounts::setNickName);
        add("/a/u/user/loginOut", accounts::logout);
        add("/a/app/getLatestAdv", c -> Accounts.latest(c, "adv", true));
        add("/a/app/getLatestVersion", c -> Accounts.latest(c, "appVersion", false));
        // dictionaries: type
        add("/a/dict/getDictList", list("dicts", "type"));
        // news: type/page/size
        add("/a/sysNews/getInfo", list("news", "type"));
        // messages and IM friends
        add("/a/u/msgBox/getMsgCount", Inbox::msgCount);
        add("/a/u/im/user/getImList", Inbox::friends);
        // the shop: kind/page/size
        add("/a/commodity/getCommodityInfoList", Catalog::commodities);
        add("/a/commodity/getTitleCommodityList", Catalog::titleCommodities);
        // the shop: goods, categories, reviews (goods id), the cart, orders (order id; lists page/size), payments (payment id)
        add("/a/commodity/getCommodityInfo", get("commodities"));
        add("/a/commodity/findPrimaryCatalogs", Shop::categories);
        add("/a/commodity/getCommodityEvaluate", Shop::evaluations);
        add("/a/u/commodity/cart/myCart", Shop::cart);
        add("/a/u/commodity/cart/addMyCart", Shop::addToCart);
        add("/a/u/commodity/cart/editMyCarts", Shop::editCart);
        add("/a/u/commodity/cart/removeMyCartByIds", Shop::removeFromCart);
        add("/a/u/commodity/cart/getMutiOrderFeeInCart", Shop::cartFees);
        add("/a/u/commodity/buyCommodityInCart", Shop::buyInCart);
        add("/a/u/commodity/buyCommodity", Shop::buy);
        add("/a/u/commodity/payOrder", Shop::payOrder);
        add("/a/u/commodity/balancePay", Shop::balancePay);
        add("/a/u/commodity/aliPay", Shop::aliPay);
        add("/a/u/commodity/getOrderStateCode", Shop::orderStates);
        add("/a/u/commodity/myOrderList", Shop::orders);
        add("/a/u/commodity/getOrder", Shop::getOrder);
        add("/a/u/commodity/cancelOrder", Shop::cancel);
        add("/a/u/commodity/confirmOrder", Shop::confirm);
        add("/a/u/commodity/evaluateOrder", Shop::evaluate);
        add("/a/u/commodity/applyRefund", Shop::applyRefund);
        add("/a/u/commodity/getExpressInfo", Shop::express);
        // PayActivity's balance: helper a2's route (Wallets::balance), here until theirs is merged
        add("/a/u/user/account/getBalance", c -> c.user.getAsJsonObject("userExtendInfo").get("balance"));
        // the community
        add("/a/communityNoLogin/getListCommunityTopic", list("communityTopics"));
        add("/a/communityNoLogin/searchCommunity", Catalog::searchCommunity);
        // task states and the user's task bills: page/size
        add("/a/u/repairTaskBill/base/getStateCode", Tasks::stateCodes);
        add("/a/u/repairTaskBill/base/getRepairTaskBillState", Tasks::billState);
        add("/a/u/repairTaskBill/base/myRepairTaskBill", Tasks::myBills);
        add("/a/area/getAreaByName", c -> c.store.first("areas", "name", c.param("name")));
        // addresses, areas (parent id) and the shared pickers (page/size)
        add("/a/u/address/findUserAddress", Pickers::addresses);
        add("/a/u/address/getUserDefaultAddress", Pickers::defaultAddress);
        add("/a/u/address/saveUserAddress", Pickers::saveAddress);
        add("/a/u/address/editUserDefaultAddress", Pickers::setDefaultAddress);
        add("/a/u/address/removeUserAddress", Pickers::removeAddress);
        add("/a/area/getAllAreaListByParentId", list("areas", "parentId"));
        add("/a/area/getAreaListByParentId", Pickers::openAreas);
        add("/a/u/repairArea/findAuthArea", Pickers::authAreas);
        add("/a/u/org/getRepairSysOrgList", Pickers::customerOrgs);
        add("/a/u/workProjectOrder/findWorkProjectOrder", Pickers::projects);
        add("/a/u/user/userCrossOrgSelect", Pickers::orgUsers);
        add("/a/u/repairService/findAuthRepairService", Pickers::services);
        add("/a/repairService/findRepairServiceItem", Pickers::serviceItems);
        // uploads: temporary credentials of the object storage (its replacement, BosServer, takes any signature)
        add("/a/u/upload/getStsAkSk", Routes::uploadCredentials);
    }

    /** The store's upload bucket and the folder ({dicType}/{targetId}) of an upload, with new temporary keys. */
    static Object uploadCredentials(Call c) {
        JsonObject keys = new JsonObject();
        for (String key : new String[]{"accessKeyId", "secretAccessKey", "sessionToken"}) {
            keys.addProperty(key, UUID.randomUUID().toString());
        }
        JsonObject answer = new JsonObject();
        JsonObject bucket = c.store.all("buckets").get(0);
        answer.addProperty("bucketName", bucket.get("id").getAsString());
        answer.addProperty("objectKey", c.param("dicType") + "/" + c.param("targetId"));
        answer.add("uriSuffix", bucket.get("uriSuffix"));
        answer.add("getSessionTokenResponse", keys);
        return answer;
    }

    public void add(String path, Op op) {
        table.put(path, op);
    }

    /** The route for a path: the longest prefix that ends at a "/" of the path, and the segments after it. */
    Match find(String path) {
        for (String prefix = path; !prefix.isEmpty(); prefix = prefix.substring(0, prefix.lastIndexOf('/'))) {
            Op op = table.get(prefix);
            if (op != null) {
                List<String> args = new ArrayList<>();
                for (String segment : path.substring(prefix.length()).split("/")) {
                    if (!segment.isEmpty()) args.add(segment);
                }
                return new Match(op, args);
            }
        }
        return null;
    }

    static class Match {
        final Op op;
        final List<String> args;

        Match(Op op, List<String> args) {
            this.op = op;
            this.args = args;
        }
    }

    /**
     * The collection's objects whose fields match: the first args name the values of argFields (the last two
     * numeric args, page from 1 and size, are the paging), and each param that names a field of the collection
     * must equal it or be part of its text.
     */
    public static Op list(String collection, String... argFields) {
        return c -> {
            boolean paged = isPaged(c.args);
            List<String> filters = c.args.subList(0, c.args.size() - (paged ? 2 : 0));
            List<JsonObject> all = c.store.all(collection);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject object : all) {
                boolean match = true;
                for (int i = 0; i < argFields.length && i < filters.size(); i++) {
                    match &= filters.get(i).equals(Store.text(object.get(argFields[i])));
                }
                for (Map.Entry<String, JsonElement> param : c.params.entrySet()) {
                    String value = Store.text(param.getValue());
                    if (!value.isEmpty() && param.getValue().isJsonPrimitive() && has(all, param.getKey())) {
                        match &= Store.text(object.get(param.getKey())).contains(value);
                    }
                }
                if (match) found.add(object);
            }
            return page(found, c.args);
        };
    }

    /** The object whose id is the first arg (or the param "id"). */
    public static Op get(String collection) {
        return c -> {
            JsonObject object = c.store.get(collection, id(c));
            if (object == null) throw Fail.bad("数据不存在");
            return object;
        };
    }

    /** Stores the JSON body (new, or merged into the object with its id); answers the stored object. */
    public static Op save(String collection) {
        return c -> c.store.save(collection, c.params.deepCopy());
    }

    public static Op delete(String collection) {
        return c -> {
            if (!c.store.delete(collection, id(c))) throw Fail.bad("数据不存在");
            return null;
        };
    }

    /** Sets the field of the object whose id is the first arg to the value; answers the object. */
    public static Op state(String collection, String field, Object value) {
        return c -> {
            JsonObject change = new JsonObject();
            change.addProperty("id", id(c));
            change.add(field, new Gson().toJsonTree(value));
            if (c.store.get(collection, id(c)) == null) throw Fail.bad("数据不存在");
            return c.store.save(collection, change);
        };
    }

    /** The page of the items that the last two numeric args name (page from 1, size); all items without them. */
    public static <T> List<T> page(List<T> items, List<String> args) {
        if (!isPaged(args)) return items;
        int page = Integer.parseInt(args.get(args.size() - 2));
        int size = Integer.parseInt(args.get(args.size() - 1));
        int from = Math.max(0, (page - 1) * size);
        return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + size));
    }

    private static boolean isPaged(List<String> args) {
        int n = args.size();
        return n >= 2 && args.get(n - 2).matches("\\d{1,9}") && args.get(n - 1).matches("\\d{1,9}");
    }

    private static boolean has(List<JsonObject> objects, String field) {
        for (JsonObject object : objects) {
            if (object.has(field)) return true;
        }
        return false;
    }

    private static String id(Call c) {
        return c.arg(0) != null ? c.arg(0) : c.param("id");
    }
}
