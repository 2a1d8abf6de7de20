/*
 * Takes one payment, either a repair-service payment (payType 101, identified by SERVICE_ID) or a
 * commodity payment (102 to 104, identified by PAY_ID with its amount in PAY_COST), through the
 * wallet balance, Alipay or WeChat. loadPayInfo fills the amounts and fetches the balance. The
 * balance compared with the cost picks the starting channel, and the bottom sheet lets the user
 * switch channels. pay() dispatches first on payChannel and then on payType to the matching
 * endpoint. Success closes the screen and may post a BusMsg. The activity also listens on
 * EventBus, where any "service" message closes it.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brirono.common.ThreadManager;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.pay.PayResult;
import com.brirono.xbs.eng.bean.pay.PayType;
import com.brirono.xbs.eng.bean.pay.PersonalPay;
import com.brirono.xbs.eng.bean.pay.WxPay;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.RequestMethod;

import java.math.BigDecimal;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Payment screen. The fields payType, payChannel, cost and balance are shared by the loaders, the
 * channel selectors and the pay handlers.
 */
public class PayActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView costText;
    private ImageView payIcon;
    private TextView payNameText;
    private TextView payHintText;
    private TextView totalCostText;
    private TextView favourText;
    private TextView payCostText;

    private BottomSheetBehavior payStyleSheet;

    // 支付相关
    private int payType;
    private String serviceId;
    private String payId;
    private BigDecimal cost;
    /**
     * Null until the balance response arrives. The balance-channel button checks for null before
     * comparing.
     */
    private BigDecimal balance;
    // 当前使用的支付渠道
    private int payChannel;

    /**
     * The activity registers on EventBus after the load requests are sent. It unregisters in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initViews();
        loadPayInfo();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        titleText = findViewById(R.id.tv_center);
        costText = findViewById(R.id.tv_cost_money);
        payIcon = findViewById(R.id.iv_pay);
        payNameText = findViewById(R.id.tv_pay_name);
        payHintText = findViewById(R.id.tv_pay_hint);
        totalCostText = findViewById(R.id.tv_all_cost);
        favourText = findViewById(R.id.tv_favour_money);
        payCostText = findViewById(R.id.tv_pay_cost);
        LinearLayout payStyleSheetView = findViewById(R.id.ll_pay_style);
        payStyleSheet = BottomSheetBehavior.from(payStyleSheetView);
        // The channel sheet starts hidden and is toggled by the rl_pay row.
        payStyleSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        findViewById(R.id.rl_pay).setOnClickListener(this);
        findViewById(R.id.rl_favor).setOnClickListener(this);
        findViewById(R.id.tv_vip_pay).setOnClickListener(this);
        findViewById(R.id.tv_ali_pay).setOnClickListener(this);
        findViewById(R.id.tv_wx_pay).setOnClickListener(this);
        findViewById(R.id.tv_pay_action).setOnClickListener(this);
    }

    private void loadPayInfo() {
        Intent intent = getIntent();
        payType = intent.getIntExtra("PAY_TYPE", -1);
        // Any other payType, including the -1 default, leaves the title and amounts empty, and
        // every pay handler later ignores it.
        switch (payType) {
            case 101: // 代支付
                titleText.setText("代支付");
                loadPersonalPay();
                break;
            case 102:
            case 103:
            case 104:
                titleText.setText("我要支付");
                loadCommodityPay();
                break;
        }
    }

    private void loadPersonalPay() {
        Intent intent = getIntent();
        serviceId = intent.getStringExtra("SERVICE_ID");
        // SERVICE_ID is appended to the path as is.
        sendRequest(new BeanRequest<>("/a/u/repair/engineer/procOperation/getPayment/" + serviceId,
                RequestMethod.GET, PayType.class), new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handlePayType((BaseResp<PayType>) data);
            }

            public void handlePayType(BaseResp<PayType> data) {
                PayType payType = data.getData();
                if (payType == null) {
                    return;
                }
                PersonalPay personalPay = payType.getPersonalPay();
                if (personalPay != null) {
                    // The balance comes from the nested info object. cost comes from the server
                    // here, not from the intent.
                    balance = personalPay.getInfo().getBalance();
                    cost = personalPay.getCost();
                    payHintText.setText(String.format("余额:¥ %s", balance));
                    costText.setText("¥ " + cost + "元");
                    totalCostText.setText("¥ " + cost + "元");
                    payCostText.setText("¥ " + cost + "元");
                    // compareTo returns 1 only when balance is strictly greater than cost, so an
                    // equal balance falls back to Alipay. Channel 1 is set directly, and the icon
                    // and labels are not changed here.
                    if (balance.compareTo(cost) == 1) { // 余额大于支付金额
                        payChannel = 1;
                    } else { // 余额小于支付金额
                        selectAli();
                    }
                }
            }
        });
    }

    private void loadCommodityPay() {
        Intent intent = getIntent();
        payId = intent.getStringExtra("PAY_ID");
        // A missing amount defaults to 0.0. The hint first shows this amount and is replaced by
        // the real balance when the request below returns.
        double payCost = intent.getDoubleExtra("PAY_COST", 0.0);
        this.cost = new BigDecimal(payCost);
        payHintText.setText(String.format("余额:¥ %s",payCost));
        costText.setText("¥ " + payCost + "元");
        totalCostText.setText("¥ " + payCost + "元");
        payCostText.setText("¥ " + payCost + "元");
        sendRequest(new BeanRequest<>("/a/u/user/account/getBalance",
                RequestMethod.GET, BigDecimal.class), new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleBalance((BaseResp<BigDecimal>) data);
            }

            public void handleBalance(BaseResp<BigDecimal> data) {
                // The fetched balance also overwrites the app-wide AppState.balance. A null
                // payload is shown and used as 0.00.
                AppState.balance = data.getData();
                if (AppState.balance == null) {
                    payHintText.setText("余额：¥ 0.00");
                    balance = new BigDecimal("0.00");
                } else {
                    payHintText.setText("余额：¥ " + AppState.balance.toString());
                    balance = AppState.balance;
                }
                // For example, a balance of 50.00 against a cost of 49.99 selects the wallet
                // (channel 1). A balance of 49.99 selects Alipay.
                if (balance.compareTo(cost) == 1) { // 余额大于支付金额
                    payChannel = 1;
                } else { // 余额小于支付金额
                    selectAli();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.rl_pay:
                if (payStyleSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    payStyleSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    payStyleSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                break;
            case R.id.rl_favor:
                showToast("您当前暂无优惠卷！");
                break;
            case R.id.tv_ali_pay:
                selectAli();
                break;
            case R.id.tv_vip_pay: // 余额支付,金额足够才能支付
                // The null check covers a tap before the balance has loaded. An insufficient or
                // unknown balance switches to Alipay with a toast.
                if (balance != null && balance.compareTo(cost) == 1) { // 余额大于支付金额
                    selectBalance();
                } else {
                    showToast("您的余额不足！");
                    selectAli();
                }
                break;
            case R.id.tv_wx_pay:
                selectWx();
                break;
            case R.id.tv_pay_action:
                pay();
                break;
        }
    }

    /**
     * Each selector rewrites the icon and labels only when the channel actually changes, and
     * always hides the sheet.
     */
    private void selectBalance() {
        if (payChannel != 1) {
            payChannel = 1;
            payIcon.setImageResource(R.drawable.ic_pay_person);
            payNameText.setText("钱 包");
            payHintText.setText(String.format("余额: %s", balance));
        }
        payStyleSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void selectAli() {
        if (payChannel != 2) {
            payChannel = 2;
            payIcon.setImageResource(R.drawable.ic_pay_ali);
            payNameText.setText("支付宝");
            payHintText.setText("支付宝安全支付");
        }
        payStyleSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void selectWx() {
        if (payChannel != 3) {
            payChannel = 3;
            payIcon.setImageResource(R.drawable.ic_pay_wx);
            payNameText.setText("微信");
            payHintText.setText("微信安全支付");
        }
        payStyleSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Channels are 1 for wallet, 2 for Alipay and 3 for WeChat. While payChannel is still 0
     * (before any response or selection), tapping pay does nothing.
     */
    private void pay() {
        switch (payChannel) {
            case 1: // 余额支付
                payByBalance();
                break;
            case 2: // 支付宝支付
                payByAli();
                break;
            case 3: // 微信支付
                payByWx();
                break;
        }
    }

    private void payByBalance() {
        switch (payType) {
            case 101: // 代支付
                requestBalancePay("/a/u/repair/engineer/procOperation/balancePay/" + serviceId);
                break;
            case 102:
            case 103:
            case 104:
                requestCommodityBalancePay("/a/u/commodity/balancePay/" + payId);
                break;
        }
    }

    private void requestBalancePay(String url) {
        BeanRequest<Void> beanRequest = new BeanRequest<>(url, RequestMethod.POST, Void.class);
        // The POST is sent with an empty JSON object as its body.
        beanRequest.setDefineRequestBodyForJson("{}");
        sendRequest(beanRequest, new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleBalancePaySuccess((BaseResp<Void>) data);
            }

            public void handleBalancePaySuccess(BaseResp<Void> data) {
                EventBus.getDefault().post(new BusMsg("service"));
                showToast("支付成功！");
                // The shared balance is reduced locally instead of being refetched, for example
                // 100.00 minus 30.00 leaves 70.00. The "service" message posted just above also
                // reaches this activity's own onBusMsg.
                AppState.balance = balance.subtract(cost);
                finish();
            }
        });
    }

    private void requestCommodityBalancePay(String url) {
        BeanRequest<Void> beanRequest = new BeanRequest<>(url, RequestMethod.POST, Void.class);
        beanRequest.setDefineRequestBodyForJson("{}");
        sendRequest(beanRequest, new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleCommodityPaySuccess((BaseResp<Void>) data);
            }

            public void handleCommodityPaySuccess(BaseResp<Void> data) {
                // Commodity payments post "goods" instead of "service", so onBusMsg does not react
                // to them. The explicit finish closes the screen.
                EventBus.getDefault().post(new BusMsg("goods"));
                showToast("支付成功！");
                AppState.balance = balance.subtract(cost);
                finish();
            }
        });
    }

    private void payByAli() {
        switch (payType) {
            case 101: // 代支付
                // The service payment asks for an order string with POST. The commodity payment
                // asks with GET in requestAliPay.
                requestAliPrePay("/a/u/repair/engineer/procOperation/aliPrePay/" + serviceId);
                break;
            case 102:
            case 103:
            case 104:
                requestAliPay("/a/u/commodity/aliPay/" + payId);
                break;
        }
    }

    private void requestAliPrePay(String url) {
        BeanRequest<String> beanRequest = new BeanRequest<>(url, RequestMethod.POST, String.class);
        beanRequest.setDefineRequestBodyForJson("{}");
        sendRequest(beanRequest, new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleAliPrePayResponse((BaseResp<String>) data);
            }

            public void handleAliPrePayResponse(BaseResp<String> data) {
                // The order string is handed to a network thread because payV2 waits for the
                // Alipay flow to finish before it returns.
                ThreadManager.executeOnNetWorkThread(() -> runAliPay(data));
            }

            private void runAliPay(BaseResp data) {
                PayTask alipay = new PayTask(PayActivity.this);
                // The payload is cast to String and passed to payV2 as the order string.
                Map<String, String> result = alipay.payV2((String) data.getData(), true);
                PayResult payResult = new PayResult((result));
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // The status is posted back to the main handler, because the toast and finish must
                // run on the UI thread.
                ThreadManager.getMainHandler().post(() -> onAliResultStatus(resultStatus));
            }

            // Only a success closes the screen. A failure leaves it open so the user can retry or
            // change channel.
            private void onAliResultStatus(String resultStatus) {
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    showToast("支付成功");
                    // Only payType 101 broadcasts on success, so a commodity Alipay payment just
                    // closes.
                    if (payType == 101) {
                        EventBus.getDefault().post(new BusMsg("service"));
                    }
                    finish();
                } else {
                    showToast("支付失败");
                }
            }
        });
    }

    private void requestAliPay(String url) {
        sendRequest(new BeanRequest<>(url,
                RequestMethod.GET, String.class), new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleAliPayResponse((BaseResp<String>) data);
            }

            public void handleAliPayResponse(BaseResp<String> data) {
                ThreadManager.executeOnNetWorkThread(() -> runAliPay(data));
            }

            private void runAliPay(BaseResp data) {
                PayTask alipay = new PayTask(PayActivity.this);
                Log.e(TAG, "onSucceed: " + (String) data.getData());
                Map<String, String> result = alipay.payV2((String) data.getData(), true);
                PayResult payResult = new PayResult((result));
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                ThreadManager.getMainHandler().post(() -> onAliResultStatus(resultStatus));
            }

            private void onAliResultStatus(String resultStatus){
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    showToast("支付成功");
                    // This payment is reached only for payType 102 to 104, so this branch does not
                    // fire and no message is posted.
                    if (payType == 101) {
                        EventBus.getDefault().post(new BusMsg("service"));
                    }
                    finish();
                } else {
                    showToast("支付失败");
                }
            }
        });
    }

    private void payByWx() {
        switch (payType) {
            case 101: // 代支付
                requestWxPrePay("/a/u/repair/engineer/procOperation/wxPrePay/" + serviceId);
                break;
            case 102:
            case 103:
            case 104:
                requestWxPay("/a/u/commodity/wxPay/" + payId);
                break;
        }
    }

    private void requestWxPrePay(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The WeChat API is registered and the client is checked before any request, so no payment
        // request is sent when WeChat is not installed.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            showToast("您还没有安装微信客户端");
            return;
        }
        BeanRequest<WxPay> beanRequest = new BeanRequest<>(url, RequestMethod.POST, WxPay.class);
        beanRequest.setDefineRequestBodyForJson("{}");
        sendRequest(beanRequest, new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleWxPayResponse((BaseResp<WxPay>) data);
            }

            public void handleWxPayResponse(BaseResp<WxPay> data) {
                WxPay wxPay = data.getData();
                if (wxPay == null) {
                    return;
                }
                // The request is built field by field from the server's signed response. The
                // server's mchId goes into partnerId.
                PayReq req = new PayReq();
                req.appId = wxPay.getAppId();
                req.partnerId = wxPay.getMchId();
                req.prepayId = wxPay.getPrepayId();
                req.packageValue = wxPay.getPackageValue();
                req.nonceStr = wxPay.getNonceStr();
                req.timeStamp = wxPay.getTimestamp();
                req.sign = wxPay.getSign();
                // The payment is handed to the WeChat client. This method neither finishes the
                // activity nor changes any balance.
                api.sendReq(req);
            }
        });
    }

    private void requestWxPay(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            showToast("您还没有安装微信客户端");
            return;
        }
        // The commodity variant uses GET without a body. Apart from that it builds the same PayReq
        // as the service variant.
        sendRequest(new BeanRequest<>(url,
                RequestMethod.GET, WxPay.class), new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleWxPayResponse((BaseResp<WxPay>) data);
            }

            public void handleWxPayResponse(BaseResp<WxPay> data) {
                WxPay wxPay = data.getData();
                if (wxPay == null) {
                    return;
                }
                PayReq req = new PayReq();
                req.appId = wxPay.getAppId();
                req.partnerId = wxPay.getMchId();
                req.prepayId = wxPay.getPrepayId();
                req.packageValue = wxPay.getPackageValue();
                req.nonceStr = wxPay.getNonceStr();
                req.timeStamp = wxPay.getTimestamp();
                req.sign = wxPay.getSign();
                api.sendReq(req);
            }
        });
    }

    @Subscribe
    public void onBusMsg(BusMsg busMsg) {
        if ("service".equals(busMsg.getBusType())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The activity unregisters before super.onDestroy so no further bus messages are delivered
        // to a finished activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

}
