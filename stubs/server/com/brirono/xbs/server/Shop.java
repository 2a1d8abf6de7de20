package com.brirono.xbs.server;

import com.brirono.xbs.server.XbsServer.Call;
import com.brirono.xbs.server.XbsServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the XBS backend replacement: the shop beyond its goods lists (those are {@link Catalog}'s). Categories
 * are "commodityCategories" (parentId "0" a primary one); reviews "commodityEvaluates" (commodityInfo {id},
 * user {id}, stars out of 10); the cart "commodityCarts" (user {id}, commodity {id}, purchaseAmount); orders
 * "commodityPurchaseRecords" (user {id}, commodity {id}, buyUnit, buyPrice, postage, the address, express fields,
 * transactionStatus: 1 unpaid, 2 paid, 3 shipped (the seller's step), 4 received, 5 reviewed, 6 refund, 7
 * cancelled; labels are the "dicts" of type "commodity_order_state"); payments are {@link Wallets}' "payments" (kind
 * "shop", paidFor the order ids, orderFee, postageFee) and refunds "commodityRefunds". A goods' postage is its
 * "postageFee".
 */
class Shop {

    /** The primary categories, each with its commodityMinorCategoryList; with an arg, the minor ones under it. */
    static Object categories(Call c) {
        if (c.arg(0) != null) return categoriesUnder(c, c.arg(0));
        JsonArray primaries = categoriesUnder(c, "0");
        for (JsonElement primary : primaries) {
            JsonObject category = primary.getAsJsonObject();
            category.add("commodityMinorCategoryList", categoriesUnder(c, Store.text(category.get("id"))));
        }
        return primaries;
    }

    private static JsonArray categoriesUnder(Call c, String parentId) {
        JsonArray found = new JsonArray();
        for (JsonObject category : c.store.all("commodityCategories")) {
            if (Store.text(category.get("parentId")).equals(parentId)) found.add(category.deepCopy());
        }
        return found;
    }

    /** CommodityEvalCountBean of the goods in the arg: its reviews (newest first, with the reviewer's nickName), their count and the share of 4 stars and up. */
    static Object evaluations(Call c) {
        JsonArray list = new JsonArray();
        int praised = 0;
        for (JsonObject evaluate : c.store.all("commodityEvaluates")) {
            if (!Store.at(evaluate, "commodityInfo", "id").equals(c.arg(0))) continue;
            JsonObject answer = evaluate.deepCopy();
            JsonObject user = c.store.get("users", Store.at(evaluate, "user", "id"));
            JsonObject reviewer = new JsonObject();
            reviewer.add("id", user.get("id"));
            reviewer.add("userExtendInfo", user.get("userExtendInfo"));
            answer.add("user", reviewer);
            list.add(answer);
            if (evaluate.get("commodityStar").getAsInt() >= 8) praised++;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("evalCount", list.size());
        answer.addProperty("praiseRate", list.size() == 0 ? 0 : (double) praised / list.size());
        answer.add("evalList", list);
        return answer;
    }

    /** The user's cart lines with their goods: page/size; null when the cart is empty (the cart shows its empty view). */
    static Object cart(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject line : c.store.all("commodityCarts")) {
            if (mine(line, c)) found.add(withCommodity(c, line));
        }
        return found.isEmpty() ? null : Routes.page(found, c.args);
    }

    /** Adds the body's purchaseAmount of its commodity to the cart (to the line already holding it). */
    static Object addToCart(Call c) {
        JsonObject commodity = commodity(c, Store.at(c.params, "commodity", "id"));
        int amount = c.params.has("purchaseAmount") ? c.params.get("purchaseAmount").getAsInt() : 1;
        for (JsonObject line : c.store.all("commodityCarts")) {
            if (mine(line, c) && Store.at(line, "commodity", "id").equals(Store.text(commodity.get("id")))) {
                line.addProperty("purchaseAmount", line.get("purchaseAmount").getAsInt() + amount);
                return null;
            }
        }
        JsonObject line = new JsonObject();
        line.add("user", Store.ref(c.user));
        line.add("commodity", Store.ref(commodity));
        line.addProperty("purchaseAmount", amount);
        c.store.save("commodityCarts", line);
        return null;
    }

    /** The body's commodityShoppingCarts {id, purchaseAmount} become the amounts of the user's lines (all or none). */
    static Object editCart(Call c) {
        JsonArray edits = c.params.getAsJsonArray("commodityShoppingCarts");
        for (JsonElement edit : edits) {
            cartLine(c, Store.text(edit.getAsJsonObject().get("id")));
            if (edit.getAsJsonObject().get("purchaseAmount").getAsInt() < 1) throw Fail.bad("购买数量不正确");
        }
        for (JsonElement edit : edits) {
            cartLine(c, Store.text(edit.getAsJsonObject().get("id"))).add("purchaseAmount", edit.getAsJsonObject().get("purchaseAmount"));
        }
        return null;
    }

    /** Removes the user's lines whose ids the body's commodityCartIds name. */
    static Object removeFromCart(Call c) {
        for (String id : cartIds(c)) {
            cartLine(c, id);
            c.store.delete("commodityCarts", id);
        }
        return null;
    }

    /** Each of the body's cart lines with its orderFee, postageFee and totalFee, sent to the city in the arg. */
    static Object cartFees(Call c) {
        city(c, c.arg(0));
        List<JsonObject> found = new ArrayList<>();
        for (String id : cartIds(c)) {
            JsonObject line = withCommodity(c, cartLine(c, id));
            JsonObject commodity = line.getAsJsonObject("commodity");
            fees(line, commodity, line.get("purchaseAmount").getAsInt());
            found.add(line);
        }
        return found;
    }

    /** Orders the body's cart lines (they leave the cart) to the body's address; answers their CommodityPayRecord. */
    static Object buyInCart(Call c) {
        List<String> ids = cartIds(c);
        if (ids.isEmpty()) throw Fail.bad("请选择要提交的商品");
        List<JsonObject> orders = new ArrayList<>();
        for (String id : ids) {
            JsonObject line = cartLine(c, id);
            orders.add(newOrder(c, commodity(c, Store.at(line, "commodity", "id")), line.get("purchaseAmount").getAsInt()));
        }
        for (String id : ids) c.store.delete("commodityCarts", id);
        return payRecord(c, orders);
    }

    /** Orders the body's commodity (buyUnit of it) to the body's address; answers its CommodityPayRecord. */
    static Object buy(Call c) {
        int amount = c.params.has("buyUnit") ? c.params.get("buyUnit").getAsInt() : 1;
        if (amount < 1) throw Fail.bad("购买数量不正确");
        JsonObject order = newOrder(c, commodity(c, Store.at(c.params, "commodity", "id")), amount);
        return payRecord(c, Collections.singletonList(order));
    }

    /** A new CommodityPayRecord for the unpaid order whose id the body gives. */
    static Object payOrder(Call c) {
        return payRecord(c, Collections.singletonList(order(c, c.param("id"), "1", "订单不是待付款状态")));
    }

    /** Pays the payment in the arg from the user's balance (a line of the statement): its orders become paid. */
    static Object balancePay(Call c) {
        JsonObject pay = payment(c);
        Wallets.spend(c, false, pay.get("totalFee").getAsBigDecimal(), "商城订单支付", "支付");
        paid(c, pay);
        pay.addProperty("status", "paid");
        return null;
    }

    /** Alipay's orderInfo for the payment in the arg; Alipay's notice of the paid trade makes its orders paid. */
    static Object aliPay(Call c) {
        return Wallets.aliOrder(c, payment(c), "XBS商城订单");
    }

    /** WeChat's WxPay for the payment in the arg; WeChat Pay's notice of the paid trade makes its orders paid. */
    static Object wxPay(Call c) {
        return Wallets.wxOrder(payment(c));
    }

    /** The orders of the payment become paid. */
    static void paid(Call c, JsonObject pay) {
        for (JsonObject order : ordersOf(c, pay)) {
            order.addProperty("transactionStatus", "2");
            order.addProperty("buyTime", Store.now());
        }
    }

    /** The order states as Dicts {label, value}. */
    static List<JsonObject> orderStates(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject dict : c.store.all("dicts")) {
            if ("commodity_order_state".equals(Store.text(dict.get("type")))) found.add(dict);
        }
        return found;
    }

    /** The user's orders of the body's transactionStatus (all without one), newest first: page/size. */
    static Object orders(Call c) {
        String status = c.param("transactionStatus");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : c.store.all("commodityPurchaseRecords")) {
            if (!mine(order, c)) continue;
            if (status != null && !status.isEmpty() && !status.equals(Store.text(order.get("transactionStatus")))) continue;
            found.add(shown(c, order));
        }
        return Routes.page(found, c.args);
    }

    /** The user's order in the arg, with its goods, statusLabel and refundAble. */
    static Object getOrder(Call c) {
        return shown(c, order(c, c.arg(0), null, null));
    }

    /** Cancels the user's unpaid order in the arg. */
    static Object cancel(Call c) {
        order(c, c.arg(0), "1", "只能取消待付款的订单").addProperty("transactionStatus", "7");
        return null;
    }

    /** Confirms the receipt of the user's shipped order in the arg. */
    static Object confirm(Call c) {
        JsonObject order = order(c, c.arg(0), "3", "订单尚未发货");
        order.addProperty("transactionStatus", "4");
        order.addProperty("arrivedTime", Store.now());
        return null;
    }

    /** The body (a CommodityEvaluate) reviews the goods of the user's received order in the arg, which becomes reviewed. */
    static Object evaluate(Call c) {
        JsonObject order = order(c, c.arg(0), "4", "确认收货后才能评价");
        if (Store.text(c.params.get("comment")).trim().isEmpty()) throw Fail.bad("请输入您的评价！");
        JsonObject evaluate = c.params.deepCopy();
        evaluate.add("commodityInfo", order.get("commodity"));
        evaluate.add("user", Store.ref(c.user));
        evaluate.add("purchaseRecord", Store.ref(order));
        c.store.save("commodityEvaluates", evaluate);
        JsonObject commodity = commodity(c, Store.at(order, "commodity", "id"));
        commodity.addProperty("evaluationCount", commodity.has("evaluationCount") ? commodity.get("evaluationCount").getAsInt() + 1 : 1);
        order.addProperty("transactionStatus", "5");
        return null;
    }

    /** The body (a CommodityRefundRecord) asks a refund of at most the paid amount for the user's paid order; the order goes to refund. */
    static Object applyRefund(Call c) {
        JsonObject order = order(c, Store.at(c.params, "commodityPurchaseRecord", "id"), null, null);
        if (!refundAble(order)) throw Fail.bad("该订单不能申请退款");
        if (Store.text(c.params.get("refundReason")).trim().isEmpty()) throw Fail.bad("退款理由不能为空");
        if (!Store.text(c.params.get("commodityStatus")).matches("[12]")) throw Fail.bad("货物状态不能为空");
        BigDecimal price = new BigDecimal(Store.text(c.params.get("refundPrice")));
        BigDecimal paid = order.get("buyPrice").getAsBigDecimal().add(order.get("postage").getAsBigDecimal());
        if (price.signum() <= 0 || price.compareTo(paid) > 0) throw Fail.bad("退款金额须大于0且不超过实付金额 " + paid);
        JsonObject refund = c.params.deepCopy();
        refund.add("user", Store.ref(c.user));
        refund.addProperty("status", "1");
        c.store.save("commodityRefunds", refund);
        order.addProperty("transactionStatus", "6");
        return null;
    }

    /** CommodityExpressInfoResponse of the user's shipped order in the arg: its express company, number and traces. */
    static Object express(Call c) {
        JsonObject order = order(c, c.arg(0), null, null);
        if (Store.text(order.get("expressNumber")).isEmpty()) throw Fail.bad("订单尚未发货");
        JsonObject answer = new JsonObject();
        answer.add("orderCode", order.get("purchaseRecordCode"));
        answer.add("expressCoName", order.get("expressCoName"));
        answer.add("expressNo", order.get("expressNumber"));
        answer.add("traces", order.get("expressTraces"));
        return answer;
    }

    private static boolean refundAble(JsonObject order) {
        return Store.text(order.get("transactionStatus")).matches("[234]");
    }

    /** A copy of the order with its goods, statusLabel and refundAble. */
    private static JsonObject shown(Call c, JsonObject order) {
        JsonObject answer = withCommodity(c, order);
        String status = Store.text(order.get("transactionStatus"));
        for (JsonObject state : orderStates(c)) {
            if (status.equals(Store.text(state.get("value")))) answer.add("statusLabel", state.get("label"));
        }
        answer.addProperty("refundAble", refundAble(order));
        return answer;
    }

    /** A new unpaid order of the goods for the user, to the body's address (linkMan, tel, address, houseNum, city {id}). */
    private static JsonObject newOrder(Call c, JsonObject commodity, int amount) {
        for (String field : new String[]{"linkMan", "tel", "address"}) {
            if (Store.text(c.params.get(field)).trim().isEmpty()) throw Fail.bad("请选择收货地址");
        }
        JsonObject city = city(c, Store.at(c.params, "city", "id"));
        JsonObject order = new JsonObject();
        for (String field : new String[]{"linkMan", "tel", "address", "houseNum"}) order.add(field, c.params.get(field));
        order.add("city", city);
        order.add("user", Store.ref(c.user));
        order.add("commodity", Store.ref(commodity));
        order.addProperty("buyUnit", amount);
        fees(order, commodity, amount);
        order.add("buyPrice", order.remove("orderFee"));
        order.add("postage", order.remove("postageFee"));
        order.remove("totalFee");
        order.addProperty("transactionStatus", "1");
        order.addProperty("purchaseRecordCode", "SO" + System.currentTimeMillis() + c.store.all("commodityPurchaseRecords").size());
        return c.store.save("commodityPurchaseRecords", order);
    }

    /** A new unpaid payment of the orders: the sum of their fees. */
    private static JsonObject payRecord(Call c, List<JsonObject> orders) {
        BigDecimal orderFee = BigDecimal.ZERO, postage = BigDecimal.ZERO;
        JsonArray ids = new JsonArray();
        for (JsonObject order : orders) {
            orderFee = orderFee.add(order.get("buyPrice").getAsBigDecimal());
            postage = postage.add(order.get("postage").getAsBigDecimal());
            ids.add(order.get("id"));
        }
        JsonObject pay = Wallets.payment(c, "shop", ids, orderFee.add(postage));
        pay.addProperty("orderFee", orderFee);
        pay.addProperty("postageFee", postage);
        return pay;
    }

    /** The user's unpaid payment in the arg, all of whose orders are still unpaid. */
    private static JsonObject payment(Call c) {
        JsonObject pay = c.store.get("payments", c.arg(0));
        if (pay == null || !"shop".equals(Store.text(pay.get("kind"))) || !pay.get("userId").equals(c.user.get("id"))) {
            throw Fail.bad("支付单不存在");
        }
        if (!"unpaid".equals(Store.text(pay.get("status")))) throw Fail.bad("该订单已支付");
        for (JsonObject order : ordersOf(c, pay)) {
            if (!"1".equals(Store.text(order.get("transactionStatus")))) throw Fail.bad("订单不是待付款状态");
        }
        return pay;
    }

    private static List<JsonObject> ordersOf(Call c, JsonObject pay) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement id : pay.getAsJsonArray("paidFor")) orders.add(c.store.get("commodityPurchaseRecords", id.getAsString()));
        return orders;
    }

    /** Sets orderFee (price times amount), postageFee (the goods' postage) and totalFee on the object. */
    private static void fees(JsonObject object, JsonObject commodity, int amount) {
        BigDecimal orderFee = commodity.get("marketingPrice").getAsBigDecimal().multiply(BigDecimal.valueOf(amount));
        BigDecimal postage = commodity.has("postageFee") ? commodity.get("postageFee").getAsBigDecimal() : BigDecimal.ZERO;
        object.addProperty("orderFee", orderFee);
        object.addProperty("postageFee", postage);
        object.addProperty("totalFee", orderFee.add(postage));
    }

    /** The user's order with this id, refused unless in the status (any when null). */
    private static JsonObject order(Call c, String id, String status, String refusal) {
        JsonObject order = c.store.get("commodityPurchaseRecords", id);
        if (order == null || !mine(order, c)) throw Fail.bad("订单不存在");
        if (status != null && !status.equals(Store.text(order.get("transactionStatus")))) throw Fail.bad(refusal);
        return order;
    }

    private static JsonObject cartLine(Call c, String id) {
        JsonObject line = c.store.get("commodityCarts", id);
        if (line == null || !mine(line, c)) throw Fail.bad("购物车中没有该商品");
        return line;
    }

    private static List<String> cartIds(Call c) {
        List<String> ids = new ArrayList<>();
        JsonElement list = c.params.get("commodityCartIds");
        if (list != null && list.isJsonArray()) list.getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
        return ids;
    }

    private static JsonObject commodity(Call c, String id) {
        JsonObject commodity = c.store.get("commodities", id);
        if (commodity == null) throw Fail.bad("商品不存在");
        return commodity;
    }

    private static JsonObject city(Call c, String id) {
        JsonObject city = c.store.get("areas", id);
        if (city == null) throw Fail.bad("请选择收货地址");
        JsonObject answer = Store.ref(city);
        answer.add("name", city.get("name"));
        return answer;
    }

    /** A copy of the object with its commodity {id} replaced by the goods. */
    private static JsonObject withCommodity(Call c, JsonObject object) {
        JsonObject answer = object.deepCopy();
        answer.add("commodity", commodity(c, Store.at(object, "commodity", "id")));
        return answer;
    }

    private static boolean mine(JsonObject object, Call c) {
        return Store.at(object, "user", "id").equals(Store.text(c.user.get("id")));
    }

}
