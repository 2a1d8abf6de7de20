/*
 * Receives WeChat SDK callbacks for login authorization and for sharing. onCreate and onNewIntent
 * pass the incoming intent to the SDK, which calls onResp. An auth response with a code leads to
 * requestWxLogin, which asks the server whether the code belongs to a bound account. If it does,
 * the user is logged in directly; if not, the licence screen opens first, and its AGREE result
 * leads to loginWithWx. Share responses and failed auth attempts show a toast and close the
 * activity; authCode is set in onResp and read by both login steps.
 */
package com.brirono.xbs.eng.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirono.common.https.BeanLoginRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.cloud.LoginManager;
import com.brirono.xbs.eng.callback.ResultCallback;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.user.LicenceServiceActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调类
 */
public class WXEntryActivity extends AppBaseActivity implements IWXAPIEventHandler{

  /**
   * Auth code from the SendAuth response; the check request and the login request both send it.
   */
  private String authCode;
  private IWXAPI wxApi;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //初始化微信api
    wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    //判断安卓终端是否安装微信客户端
    boolean status = wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    // The client must be installed and must support at least the SDK's payment-level API version.
    if(!status){
      showToast("您还没有安装微信客户端");
      finish();
    }

    // handleIntent parses the callback intent and calls onResp or onReq on this handler; any
    // exception is only logged.
    try {
      wxApi.handleIntent(getIntent(), this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes getIntent() return the newest callback rather than the one that first
    // started the activity.
    setIntent(intent);
    wxApi.handleIntent(intent, this);
  }

  /**
   * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
   */
  @Override
  public void onResp(BaseResp resp) {

    // Only auth and share responses are handled; any other type leaves the activity open.
    if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
      //执行微信授权回调
      switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
          // 用户同意
          showToast("微信授权成功!");

          // On success the activity stays open; the login callbacks close it later.
          authCode = ((SendAuth.Resp) resp).code;
          // If the code is empty, no request is sent and the activity stays open.
          if (!TextUtils.isEmpty(authCode)) {
            requestWxLogin();
          }
          break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
          // 用户拒绝授权
          showToast("微信授权失败!");
          finish();
          break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
          // 用户取消
          showToast("微信授权取消!");
          finish();
          break;
        case -5: //不支持
          showToast("不支持微信授权！");
          finish();
          break;
        default:
          // 未知错误
          showToast("微信授权未知错误！");
          finish();
          break;
      }
    }else if(resp.getType()== ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
      //执行微信分享回调
      switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
          showToast("分享成功");
          finish();
          break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
          //ERR_USER_CANCEL 取消
          showToast("分享取消");
          finish();
          break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
          //ERR_AUTH_DENIED 分享被拒绝
          showToast("微信分享授权失败!");
          finish();
          break;
        default: //未知错误
          showToast("微信分享未知错误！");
          finish();
          break;
      }
    }
  }

  /**
   * 检查是否有微信号码
   */
  private void requestWxLogin() {
    // The server answers with a Boolean saying whether this code belongs to an account that is
    // already bound.
    sendRequest(new BeanLoginRequest("/a/login/checkLoginWx", authCode, Boolean.class), new HttpListener() {
      @Override
      public void onSucceed(Object o) {
        handleResponse((com.brirono.common.https.BaseResp) o);
      }

      public void handleResponse(com.brirono.common.https.BaseResp<Boolean> response) {
        Boolean isBound = response.getData();
        //已经绑定微信号
        if(isBound != null && isBound){
          WXEntryActivity.this.loginWithWx();
        }else{
          Intent intent = new Intent(WXEntryActivity.this, LicenceServiceActivity.class);
          intent.putExtra("ACTION_REGISTER",true);
          // Request code 201 must match the check in onActivityResult.
          WXEntryActivity.this.startActivityForResult(intent, 201);
        }
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // No result data, as when the screen is left without a result, closes the activity; AGREE
    // continues the login with the same authCode.
    if (requestCode == 201) {
      if (data == null) {
        finish();
        return;
      }
      if (data.getBooleanExtra("AGREE", false)) {
        loginWithWx();
      }else{
        finish();
      }
    }
  }

  private void loginWithWx() {
    LoginManager loginManager = new LoginManager(this);
    // Reuses LoginManager's account and password fields: the account holds the login endpoint path
    // and the password holds authCode.
    loginManager.setAccount("/a/login/loginOnWx").setPassword(authCode);
    loginManager.setCallback(new ResultCallback() {
      @Override
      public void onSuccess() {
        WXEntryActivity.this.finish();
      }

      @Override
      public void onFailure(String msg) {
        // On failure the progress indicator is stopped and the error is shown before the activity
        // closes.
        WXEntryActivity.this.stopProgress();
        WXEntryActivity.this.showToast("微信登录错误:"+msg);
        WXEntryActivity.this.finish();
      }
    }).login();
  }

  /**
   * 微信发送请求到第三方应用时，会回调到该方法
   * @param req 微信请求类
   */
  @Override
  public void onReq(BaseReq req) {

  }
}
