/*
 * Lets the user enter an amount, pick Alipay or WeChat in a bottom sheet, and pay for a recharge.
 * submitRecharge checks the amount and posts it to the endpoint for the chosen method. It then
 * passes the returned order data to startAliPay or startWxPay. Alipay runs on a network thread and
 * posts its result back to the main thread, while the WeChat result arrives later as a BusMsg of
 * type "wxPay". Both success paths end in refreshBalance, which stores the new balance in AppState
 * and closes the screen. The isWxPay flag picks both the endpoint and the pay path, and etRecharge
 * is disabled while an order is in flight.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brirono.common.ThreadManager;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.convert.GsonConvert;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.pay.PayResult;
import com.brirono.xbs.eng.bean.pay.WxPay;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.RequestMethod;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 充值
 */

public class RechargeActivity extends AppBaseActivity implements View.OnClickListener {

  private EditText etRecharge;
  private ImageView ivRecharge;
  private TextView tvRecharge;
  /**
   * Defaults to false, so Alipay is the method used until tv_wx_pay is tapped.
   */
  private boolean isWxPay;
  /**
   * Created only on the WeChat path of submitRecharge; startWxPay sends through this same
   * instance, so it must be set before the order response arrives.
   */
  private IWXAPI wxApi;
  private BottomSheetBehavior bottomSheetBehavior;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recharge);
    initView();
    // Registration lets onBusMsg receive the WeChat payment outcome; it is undone in onDestroy.
    EventBus.getDefault().register(this);
  }

  private void initView() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    findViewById(R.id.tv_left).setOnClickListener(this);
    ((TextView) findViewById(R.id.tv_center)).setText("充 值");
    bottomSheetBehavior = BottomSheetBehavior.from((LinearLayout) findViewById(R.id.ll_pay_style));
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    ivRecharge = findViewById(R.id.iv_recharge);
    tvRecharge = findViewById(R.id.tv_recharge);
    etRecharge = findViewById(R.id.et_recharge);
    findViewById(R.id.ll_pay).setOnClickListener(this);
    findViewById(R.id.tv_ali_pay).setOnClickListener(this);
    findViewById(R.id.tv_wx_pay).setOnClickListener(this);
    findViewById(R.id.btn_recharge).setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_recharge:
        submitRecharge();
        break;
      case R.id.ll_pay:
        // Any state other than hidden, such as expanded or collapsed, counts as open and is hidden
        // on the next tap.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        break;
      case R.id.tv_ali_pay:
        // The icon and label change only when the method actually switches; the sheet is hidden in
        // both cases.
        if (isWxPay) {
          isWxPay = false;
          ivRecharge.setImageResource(R.drawable.ic_pay_ali);
          tvRecharge.setText("支付宝");
        }
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        break;
      case R.id.tv_wx_pay:
        if (!isWxPay) {
          isWxPay = true;
          ivRecharge.setImageResource(R.drawable.ic_pay_wx);
          tvRecharge.setText("微 信");
        }
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        break;
      case R.id.tv_left:
        finish();
        break;
    }
  }

  /**
   * 提交充值
   */
  private void submitRecharge() {
    String charge = etRecharge.getText().toString().trim();
    if (TextUtils.isEmpty(charge)) {
      showToast("请输入充值金额！");
      return;
    }
    try {
      // Text such as "abc" makes Double.valueOf throw, which is caught and ends the submit with no
      // toast; "0" or "-5" are rejected with a toast. Valid input such as "10.50" is sent as the
      // raw string, not the parsed number.
      if (0 >= Double.valueOf(charge)) {
        showToast("充值金额必须大于0！");
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    // Locks the amount while the order is created; onFailed and a failed Alipay result unlock it
    // again.
    etRecharge.setEnabled(false);
    Map<String, String> map = new HashMap<>();
    map.put("totalFee", charge);
    String url = "/a/u/user/account/aliRecharge";
    if (isWxPay) {
      url = "/a/u/user/account/wxRecharge";
      wxApi = WXAPIFactory.createWXAPI(mContext, null);
      wxApi.registerApp("YOUR_WX_APP_ID"); //注册到微信
      // The check fails if WeChat is missing or its supported API level is below the pay level,
      // and it returns before any request is sent.
      if (!wxApi.isWXAppInstalled() || wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
        etRecharge.setEnabled(true);
        showToast("您还没有安装微信客户端");
        return;
      }
    }
    BeanRequest<String> beanRequest = new BeanRequest<>(url, RequestMethod.POST, String.class);
    beanRequest.setRequestBody(map);
    sendRequest(beanRequest, new HttpListener<BaseResp<String>>() {
      @Override public void onSucceed(BaseResp<String> resp) {
        // isWxPay is read when the response arrives, not captured at submit time.
        if (isWxPay) {
          startWxPay(resp.getData());
        } else {
          startAliPay(resp.getData());
        }
      }

      @Override public void onFailed(String errorCode, String errorMessage) {
        etRecharge.setEnabled(true);
      }
    });
  }

  /**
   * 支付宝支付
   */
  private void startAliPay(String result) {
    if (TextUtils.isEmpty(result)) {
      return;
    }
    //启动支付宝客户端，参数为订单信息
    ThreadManager.executeOnNetWorkThread(() -> payWithAli(result));
  }

  /**
   * payV2 blocks until Alipay returns, so it runs off the main thread, and the result is posted to
   * the main handler because onAliPayResult updates views and shows toasts.
   */
  private void payWithAli(String result) {
    PayTask alipay = new PayTask(RechargeActivity.this);
    Map<String, String> map = alipay.payV2(result, true);
    ThreadManager.getMainHandler().post(() -> onAliPayResult(map));
  }

  private void onAliPayResult(Map<String, String> map) {
    PayResult payResult = new PayResult(map);
    payResult.getResult();
    // Only result status "9000" counts as success; every other status unlocks the input and
    // reports failure.
    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
      showToast("支付成功");
      refreshBalance();
    } else {
      etRecharge.setEnabled(true);
      showToast("支付失败");
    }
  }

  /**
   * 微信支付
   */
  private void startWxPay(String result) {
    if (TextUtils.isEmpty(result)) {
      return;
    }
    // The response data is a JSON string of WeChat order fields; mchId becomes partnerId in the
    // PayReq.
    WxPay wxPay = GsonConvert.gson.fromJson(result, WxPay.class);
    if (wxPay == null) {
      return;
    }
    PayReq payReq = new PayReq();
    payReq.appId = wxPay.getAppId();
    payReq.partnerId = wxPay.getMchId();
    payReq.prepayId = wxPay.getPrepayId();
    payReq.packageValue = wxPay.getPackageValue();
    payReq.nonceStr = wxPay.getNonceStr();
    payReq.timeStamp = wxPay.getTimestamp();
    payReq.sign = wxPay.getSign();
    // sendReq only hands the order to WeChat; completion is handled in onBusMsg.
    wxApi.sendReq(payReq);
  }

  /**
   * 刷新余额
   */
  private void refreshBalance() {
    // Only success is handled: the new balance goes into AppState.balance and the screen closes,
    // so on failure the screen stays open.
    BeanRequest<BigDecimal> beanRequest =
        new BeanRequest<>("/a/u/user/account/getBalance", RequestMethod.GET,
            BigDecimal.class);
    sendRequest(beanRequest, new HttpListener<BaseResp<BigDecimal>>() {
      @Override public void onSucceed(BaseResp<BigDecimal> resp) {
        AppState.balance = resp.getData();
        finish();
      }
    });
  }

  /**
   * Messages of any other bus type are ignored.
   */
  @Subscribe public void onBusMsg(BusMsg msg) {
    if ("wxPay".equals(msg.getBusType())) {
      refreshBalance();
    }
  }

  @Override protected void onDestroy() {
    // The isRegistered check keeps unregister from being called on an unregistered subscriber.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onDestroy();
  }
}
