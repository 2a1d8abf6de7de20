package com.brirono.xbs.eng.ui.activity.user;

import static com.brirono.xbs.eng.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.ui.activity.eng.repair.RepairServiceDetailActivity;
import com.brirono.xbs.eng.wxapi.WXPayEntryActivity;
import com.brirono.xbs.server.XbsServer;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The wallets and their statements, recharging, withdrawing to the bank card, and the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private XbsServer server;
    private JsonObject wallet;

    @Before
    public void logIn() throws Exception {
        server = Screens.startServer();
        Screens.login(server, "13800000001");
        wallet = server.store.get("users", "1").getAsJsonObject("userExtendInfo");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void walletsLeadToTheStatementItsItemTheSettlementAndItsServiceBill() throws Exception {
        MyWalletActivity mine = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        assertTrue(Screens.shows(content(mine), "¥ 128.5"));
        assertTrue(Screens.texts(content(mine)).containsAll(Arrays.asList("30", "500", "96"))); // frozen, margin, credit
        mine.findViewById(R.id.btn_account_detail).performClick();
        Activity statement = Screens.next(mine);
        assertTrue(Screens.shows(content(statement), "-171.50"));
        click(statement, "维修服务结算");
        Activity item = Screens.next(statement);
        assertTrue(Screens.shows(content(item), "JS201804200001"));
        assertTrue(Screens.texts(content(item)).containsAll(Arrays.asList("收入", "+300.00", "结算单")));
        item.findViewById(R.id.rl_deal_order).performClick();
        Activity settlement = Screens.next(item);
        assertEquals(AccountsDetailActivity.class, settlement.getClass());
        assertTrue(Screens.shows(content(settlement), "EB201804200001"));
        assertTrue(Screens.texts(content(settlement)).containsAll(Arrays.asList("￥300", "JS201804200001", "￥280", "￥200")));
        click(settlement, "EB201804200001"); // the service bill settled
        Screens.answered(); // its kind, which names the screen
        assertEquals(RepairServiceDetailActivity.class, Screens.next(settlement).getClass());

        Intent enterprise = new Intent().putExtra("WALLET_TYPE", true); // as the Me tab opens it
        MyWalletActivity ours = Robolectric.buildActivity(MyWalletActivity.class, enterprise).setup().get();
        assertTrue(Screens.shows(content(ours), "¥ 5000"));
        ours.findViewById(R.id.btn_account_detail).performClick();
        assertTrue(Screens.shows(content(Screens.next(ours)), "大屏安装结算"));
    }

    @Test
    public void rechargeIsPaidByAlipayOnlyWhenItSaysSoAndByWeChat() throws Exception {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((EditText) recharge.findViewById(R.id.et_recharge)).setText("100");
        recharge.findViewById(R.id.btn_recharge).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())); // Alipay answers unpaid
        assertEquals(128.5, wallet.get("balance").getAsDouble(), 0);

        PayTask.answerNext("9000");
        recharge.findViewById(R.id.btn_recharge).performClick();
        await(recharge::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(228.5, wallet.get("balance").getAsDouble(), 0);

        Screens.installWeChat();
        RechargeActivity byWeChat = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        byWeChat.findViewById(R.id.tv_wx_pay).performClick();
        ((EditText) byWeChat.findViewById(R.id.et_recharge)).setText("50");
        byWeChat.findViewById(R.id.btn_recharge).performClick();
        await(() -> shadowOf(byWeChat).peekNextStartedActivity() != null);
        PayReq asked = new PayReq();
        asked.fromBundle(shadowOf(byWeChat).getNextStartedActivity().getExtras());
        // WeChat pays: WeChat Pay tells the backend, the WeChat app tells the app
        post(server.url() + "/a/pay/wxNotify", "result_code=SUCCESS&total_fee=5000&out_trade_no=" + asked.prepayId);
        PayResp paid = new PayResp();
        paid.prepayId = asked.prepayId;
        Screens.weChatAnswers(paid, WXPayEntryActivity.class);
        await(byWeChat::isFinishing);
        assertEquals(278.5, wallet.get("balance").getAsDouble(), 0);
        Activity statement = Robolectric.buildActivity(PayStatementActivity.class, new Intent().putExtra("STATE_TYPE", 1)).setup().get();
        assertTrue(Screens.shows(content(statement), "微信充值"));
        assertTrue(Screens.texts(content(statement)).containsAll(Arrays.asList("+50.00", "支付宝充值", "+100.00")));
    }

    @Test
    public void withdrawalGoesToTheBankCardAddedWhenNoneWasBound() throws Exception {
        MyWalletActivity mine = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        assertTrue(Screens.shows(content(mine), "¥ 128.5"));
        mine.findViewById(R.id.btn_charge).performClick();
        await(() -> "未绑定银行卡".equals(ShadowToast.getTextOfLatestToast()));
        Activity card = Screens.next(mine);
        assertEquals(AddUserBankCardActivity.class, card.getClass());
        fillIn(card, R.id.et_bank, "工商银行南京分行", R.id.et_account, "6222020000021001", R.id.et_name, "张工",
                R.id.et_id_card, "320100198001010011");
        card.findViewById(R.id.tv_right).performClick();
        await(card::isFinishing);
        assertEquals("6222020000021001", wallet.get("bankAccount").getAsString());

        mine.findViewById(R.id.btn_charge).performClick();
        await(mine::isFinishing);
        Activity withdraw = Screens.next(mine);
        assertTrue(Screens.texts(content(withdraw)).containsAll(Arrays.asList("工商银行南京分行", "6222020000021001")));
        fillIn(withdraw, R.id.edit_withdraw, "100");
        withdraw.findViewById(R.id.btn_balance_withdraw).performClick();
        await(withdraw::isFinishing);
        assertEquals(28.5, wallet.get("balance").getAsDouble(), 0);
        assertTrue(Screens.shows(content(Screens.next(withdraw)), "¥ 28.5")); // the wallet again
    }

    @Test
    public void withdrawalAboveTheBalanceIsRefused() throws Exception {
        MyWalletActivity ours = Robolectric.buildActivity(MyWalletActivity.class, new Intent().putExtra("WALLET_TYPE", true)).setup().get();
        assertTrue(Screens.shows(content(ours), "¥ 5000"));
        ours.findViewById(R.id.btn_charge).performClick();
        await(ours::isFinishing);
        Activity withdraw = Screens.next(ours);
        fillIn(withdraw, R.id.edit_withdraw, ".");
        assertFalse(withdraw.findViewById(R.id.btn_balance_withdraw).isEnabled());
        fillIn(withdraw, R.id.edit_withdraw, "6000");
        assertTrue(Screens.texts(content(withdraw)).contains("金额已超过可提现余额"));
        assertFalse(withdraw.findViewById(R.id.btn_balance_withdraw).isEnabled());

        JsonObject account = server.store.get("orgs", "1").getAsJsonObject("sysOrgExtendInfo");
        account.addProperty("balance", 100); // spent meanwhile
        fillIn(withdraw, R.id.edit_withdraw, "4000");
        withdraw.findViewById(R.id.btn_balance_withdraw).performClick();
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());
        assertEquals(100, account.get("balance").getAsInt());
    }

    @Test
    public void payScreenShowsTheBalanceAndOffersAlipayWhenItIsShort() {
        Intent order = new Intent().putExtra("PAY_ID", "21401").putExtra("PAY_COST", 300.0).putExtra("PAY_TYPE", 102);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, order).setup().get(); // as the shop's order screens open it
        assertTrue(Screens.shows(content(pay), "支付宝安全支付"));
        assertEquals("支付宝", ((TextView) pay.findViewById(R.id.tv_pay_name)).getText().toString());
        pay.findViewById(R.id.tv_vip_pay).performClick();
        assertEquals("您的余额不足！", ShadowToast.getTextOfLatestToast());

        wallet.addProperty("balance", 500);
        PayActivity again = Robolectric.buildActivity(PayActivity.class, order).setup().get();
        assertTrue(Screens.shows(content(again), "余额：¥ 500"));
    }

    private static View content(Activity screen) {
        return screen.findViewById(android.R.id.content);
    }

    /** Clicks the list row that shows the text. */
    private static void click(Activity screen, String text) {
        View view = Screens.find(content(screen), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }


    private static void fillIn(Activity screen, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** A form POST, as the payment service sends its notice. */
    private static void post(String url, String form) throws Exception {
        HttpURLConnection notice = (HttpURLConnection) new URL(url).openConnection();
        notice.setDoOutput(true);
        notice.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = notice.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, notice.getResponseCode());
    }
}
