package com.brirono.xbs.eng.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调：支付成功时发出 "wxPay"（充值页据此刷新余额）与 "service"（支付页据此关闭）消息
 */
public class WXPayEntryActivity extends AppBaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                showToast("支付成功");
                EventBus.getDefault().post(new BusMsg("wxPay"));
                EventBus.getDefault().post(new BusMsg("service"));
            } else {
                showToast("支付失败");
            }
        }
        finish();
    }
}
