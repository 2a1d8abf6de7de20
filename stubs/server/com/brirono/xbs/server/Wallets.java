package com.brirono.xbs.server;

import com.brirono.xbs.server.XbsServer.Call;
import com.brirono.xbs.server.XbsServer.Fail;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Part of the XBS backend replacement: the wallets, personal (the user's "userExtendInfo") and enterprise (the
 * "sysOrgExtendInfo" of the user's current organisation in "orgs"): balance, freezeBalance, depositBalance,
 * creditPoint and the bank card; their statements, "accountFlows" (userId or orgId, stateType 1 balance,
 * 2 margin, 3 frozen, 4 credit, 5 points; billType 3 a settlement of "settlements", 2 a recharge, a withdrawal or a
 * payment from the balance); withdrawals; and what is paid
 * through Alipay or WeChat, "payments" (userId, totalFee, outTradeNo, status unpaid or paid, kind: "recharge", "shop"
 * the shop's orders whose ids are in paidFor, "service" the fee of the service bill whose id is paidFor), which the
 * payment service's notice of the paid trade settles once: a recharge is credited, the orders become paid
 * ({@link Shop#paid}), the service bill moves as its balance payment moves it ({@link Orders#paid}).
 */
class Wallets {
    private static final String[] ACCOUNTS = {"balance", "freezeBalance", "depositBalance", "creditPoint"};

    /** BalanceExtendInfo of the wallet: its balance, frozen, margin and credit. */
    static Object accountInfo(Call c, boolean org) {
        JsonObject extend = extend(c, org);
        JsonObject info = new JsonObject();
        for (String account : ACCOUNTS) info.addProperty(account, amount(extend, account));
        return info;
    }

    /** The personal balance. */
    static Object balance(Call c) {
        return amount(extend(c, false), "balance");
    }

    /** BankStatement: the wallet's flows of the account stateType (the first arg), newest first: page/size. */
    static Object flows(Call c, boolean org) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject flow : c.store.all("accountFlows")) {
            if (owns(c, flow, org) && Store.text(flow.get("stateType")).equals(c.arg(0))) found.add(flow);
        }
        return Routes.page(found, c.args);
    }

    /** BankStatementDetail: the wallet's flow whose id is the second arg (after the stateType). */
    static Object flow(Call c, boolean org) {
        JsonObject flow = c.store.get("accountFlows", c.arg(1));
        if (flow == null || !owns(c, flow, org)) throw Fail.bad("数据不存在");
        return flow;
    }

    /** BankInfo of the wallet's bank card: hasBank and, with one, its account, branch, holder and ID or tax number. */
    static Object bank(Call c, boolean org) {
        JsonObject extend = extend(c, org);
        JsonObject bank = new JsonObject();
        bank.addProperty("hasBank", !Store.text(extend.get("bankAccount")).isEmpty());
        bank.add("bankCode", extend.get("bankAccount"));
        bank.add("bankSubbranch", extend.get("bankSubbranch"));
        bank.add("bankUserName", extend.get("bankName"));
        bank.add("idCardNo", extend.get("idcardNo"));
        bank.add("taxNo", extend.get("taxNo"));
        return bank;
    }

    /** The body (a SysOrgExtendInfo) bank fields become the current organisation's bank card. */
    static Object setOrgBank(Call c) {
        JsonObject extend = extend(c, true);
        for (String field : new String[]{"bankSubbranch", "bankAccount", "bankName", "taxNo"}) {
            if (Store.text(c.params.get(field)).isEmpty()) throw Fail.bad("请填写完整的银行卡信息");
            extend.add(field, c.params.get(field));
        }
        return null;
    }

    /** {totalFee} to the wallet's bank card: refused without a card or above the balance; a flow records it. */
    static Object withdraw(Call c, boolean org) {
        JsonObject extend = extend(c, org);
        if (Store.text(extend.get("bankAccount")).isEmpty()) throw Fail.bad("未绑定银行卡");
        spend(c, org, fee(c), "提现到" + Store.text(extend.get("bankSubbranch")), "提现");
        return null;
    }

    /** Takes the fee off the wallet's balance, refusing more than it holds; a flow of the type records it. */
    static void spend(Call c, boolean org, BigDecimal fee, String issue, String type) {
        Accounts.take(extend(c, org), fee.doubleValue());
        addFlow(c.store, owner(c, org), fee.negate(), issue, type);
    }

    /** Adds the fee to the user's balance; a flow of the type records it. */
    static void receive(Store store, JsonObject user, BigDecimal fee, String issue, String type) {
        JsonObject extend = user.getAsJsonObject("userExtendInfo");
        extend.addProperty("balance", amount(extend, "balance").add(fee));
        addFlow(store, "userId:" + Store.text(user.get("id")), fee, issue, type);
    }

    /** {totalFee}: a recharge to pay through Alipay; answers its order (an Alipay orderInfo). */
    static Object aliRecharge(Call c) {
        return aliOrder(c, payment(c, "recharge", null, fee(c)), "钱包充值");
    }

    /** {totalFee}: a recharge to pay through WeChat; answers its WxPay. */
    static Object wxRecharge(Call c) {
        return wxOrder(payment(c, "recharge", null, fee(c)));
    }

    /** A new unpaid payment by the user of the fee for what the kind and paidFor name (see the class comment). */
    static JsonObject payment(Call c, String kind, JsonElement paidFor, BigDecimal fee) {
        JsonObject payment = new JsonObject();
        payment.addProperty("kind", kind);
        payment.add("paidFor", paidFor);
        payment.add("userId", c.user.get("id"));
        payment.addProperty("totalFee", fee);
        payment.addProperty("outTradeNo", "P" + System.currentTimeMillis() + c.store.all("payments").size());
        payment.addProperty("status", "unpaid");
        return c.store.save("payments", payment);
    }

    /** The Alipay orderInfo of the payment, whose notify_url is {@link #aliNotify}. */
    static String aliOrder(Call c, JsonObject payment, String subject) {
        JsonObject biz = new JsonObject();
        biz.add("out_trade_no", payment.get("outTradeNo"));
        biz.add("total_amount", payment.get("totalFee"));
        biz.addProperty("subject", subject);
        return "app_id=xbs&method=alipay.trade.app.pay&charset=utf-8&notify_url=" + encode(c.url + "/a/pay/aliNotify")
                + "&biz_content=" + encode(biz.toString());
    }

    /** The WxPay of the payment (the prepayId is its trade number); WeChat Pay's notice comes to {@link #wxNotify}. */
    static JsonObject wxOrder(JsonObject payment) {
        JsonObject pay = new JsonObject();
        pay.addProperty("appId", "xbs");
        pay.addProperty("mchId", "xbs");
        pay.add("prepayId", payment.get("outTradeNo"));
        pay.addProperty("packageValue", "Sign=WXPay");
        pay.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.addProperty("sign", UUID.randomUUID().toString().replace("-", ""));
        return pay;
    }

    /** Alipay's notice {out_trade_no, total_amount (yuan), trade_status}: a paid payment is settled once. */
    static Object aliNotify(Call c) {
        return paid(c, "TRADE_SUCCESS".equals(c.param("trade_status")), c.param("total_amount"), 0, "支付宝充值");
    }

    /** WeChat Pay's notice (form fields) {out_trade_no, total_fee (fen), result_code}: a paid payment is settled once. */
    static Object wxNotify(Call c) {
        return paid(c, "SUCCESS".equals(c.param("result_code")), c.param("total_fee"), 2, "微信充值");
    }

    private static Object paid(Call c, boolean success, String amount, int cents, String issue) {
        JsonObject payment = c.store.first("payments", "outTradeNo", c.param("out_trade_no"));
        BigDecimal fee = payment == null ? null : new BigDecimal(Store.text(payment.get("totalFee")));
        if (!success || fee == null || amount == null || !amount.matches("\\d+(\\.\\d+)?")
                || fee.compareTo(new BigDecimal(amount).movePointLeft(cents)) != 0) {
            throw Fail.bad("交易不存在");
        }
        if (!"unpaid".equals(Store.text(payment.get("status")))) return "success";
        String kind = Store.text(payment.get("kind"));
        if (kind.equals("shop")) {
            Shop.paid(c, payment);
        } else if (kind.equals("service")) {
            Orders.paid(c, payment);
        } else {
            receive(c.store, c.store.get("users", Store.text(payment.get("userId"))), fee, issue, "充值");
        }
        payment.addProperty("status", "paid");
        return "success";
    }

    /** Records a change of the owner's ("userId:…" or "orgId:…") balance. */
    private static void addFlow(Store store, String owner, BigDecimal fee, String issue, String type) {
        JsonObject flow = new JsonObject();
        flow.addProperty(owner.split(":")[0], owner.split(":")[1]);
        flow.addProperty("stateType", 1);
        flow.addProperty("billType", 2);
        flow.addProperty("changeIssue", issue);
        flow.addProperty("feeLabel", (fee.signum() > 0 ? "+" : "") + fee.setScale(2).toPlainString());
        flow.addProperty("expensesType", fee.signum() > 0 ? 1 : 2);
        flow.addProperty("balanceTypeLabel", "余额");
        flow.addProperty("billTypeLabel", type);
        flow.addProperty("billCode", "F" + System.currentTimeMillis());
        store.save("accountFlows", flow);
    }

    private static BigDecimal fee(Call c) {
        try {
            BigDecimal fee = new BigDecimal(c.param("totalFee"));
            if (fee.signum() <= 0) throw Fail.bad("金额不正确");
            return fee;
        } catch (NumberFormatException | NullPointerException e) {
            throw Fail.bad("金额不正确");
        }
    }

    private static boolean owns(Call c, JsonObject flow, boolean org) {
        String[] owner = owner(c, org).split(":");
        return Store.text(flow.get(owner[0])).equals(owner[1]);
    }

    private static String owner(Call c, boolean org) {
        return org ? "orgId:" + Store.text(org(c).get("id")) : "userId:" + Store.text(c.user.get("id"));
    }

    /** The user's extend info, or the current organisation's. */
    private static JsonObject extend(Call c, boolean org) {
        if (!org) return c.user.getAsJsonObject("userExtendInfo");
        JsonObject found = org(c);
        if (!found.has("sysOrgExtendInfo")) found.add("sysOrgExtendInfo", new JsonObject());
        return found.getAsJsonObject("sysOrgExtendInfo");
    }

    private static JsonObject org(Call c) {
        JsonElement current = c.user.get("currentOrg");
        JsonObject org = current == null ? null : c.store.get("orgs", Store.text(current.getAsJsonObject().get("id")));
        if (org == null) throw Fail.bad("当前组织没有企业钱包");
        return org;
    }

    private static BigDecimal amount(JsonObject extend, String account) {
        JsonElement value = extend.get(account);
        return value == null || value.isJsonNull() ? BigDecimal.ZERO : value.getAsBigDecimal();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
