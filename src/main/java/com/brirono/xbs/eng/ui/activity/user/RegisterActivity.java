/*
 * Registers a user by phone number, SMS code and password. The register button's text acts as
 * state: unless it reads "确定", a tap opens LicenceServiceActivity with request code 200. If the
 * user agrees, the text becomes "确定" and registration starts at once. requestCode asks the server
 * to send an SMS code and runs a 60-second countdown on the code button. register checks the
 * fields and posts them.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */

public class RegisterActivity extends AppBaseActivity implements View.OnClickListener {

  private EditText etAccount;
  private EditText etPwd;
  private EditText etPwdConfirm;
  private EditText etCheckCode;
  private Button btnRegister;
  private Button btnGetCheckCode;
  private String account;
  private String password;
  private String checkPassword;

  /**
   * Ticks each second for 60 seconds; integer division truncates, so 45300 ms left shows "45 s".
   * onFinish re-enables the button for a new request.
   */
  private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
    @SuppressLint("DefaultLocale") @Override public void onTick(long millisUntilFinished) {
      btnGetCheckCode.setText(String.format("%d s", millisUntilFinished / 1000));
    }

    @Override public void onFinish() {
      btnGetCheckCode.setText("重新获取");
      btnGetCheckCode.setEnabled(true);
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register);
    initView();
  }

  private void initView() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    findViewById(R.id.tv_left).setOnClickListener(this);
    ((TextView) findViewById(R.id.tv_center)).setText("用户注册");
    etAccount = findViewById(R.id.et_account__register);
    etPwd = findViewById(R.id.et_pwd_register);
    etPwdConfirm = findViewById(R.id.et_pwd_confirm);
    btnGetCheckCode = findViewById(R.id.btn_get_check_code);
    btnGetCheckCode.setOnClickListener(this);
    etCheckCode = findViewById(R.id.et_check_code);
    btnRegister = findViewById(R.id.btn_register);
    btnRegister.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_left:
        finish();
        break;
      case R.id.btn_get_check_code:
        requestCode();
        break;
      case R.id.btn_register:
        // Before the licence has been accepted, the button text is anything but "确定", so a tap
        // goes to the licence screen instead of registering.
        if ("确定".equals(btnRegister.getText().toString().trim())) {
          register();
        } else {
          Intent intent = new Intent(RegisterActivity.this, LicenceServiceActivity.class);
          intent.putExtra("ACTION_REGISTER", true);
          startActivityForResult(intent, 200);
        }
        break;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // With null data, such as after backing out, the button reads "下一步"; with AGREE true,
    // registration starts; with AGREE false or missing, this screen closes.
    if (requestCode == 200) {
      if (data == null) {
        btnRegister.setText("下一步");
      } else if (data.getBooleanExtra("AGREE", false)) {
        btnRegister.setText("确定");
        register();
      } else finish();
    }
  }

  /**
   * 请求短信验证码
   */
  private void requestCode() {
    account = etAccount.getText().toString().trim();
    if (TextUtils.isEmpty(account)) {
      showToast("请输入手机号");
      return;
    }
    // Only the length is checked, which must be exactly 11 characters; non-digit input still
    // passes.
    if (account.length() != 11) {
      showToast("手机号码格式不正确!");
      return;
    }
    // The button stays disabled until the request fails or the countdown finishes.
    btnGetCheckCode.setEnabled(false);
    btnGetCheckCode.setText("正在发送");
    BeanRequest<Void> beanRequest =
        new BeanRequest<>("/a/register/getMsgVerificationCode/" + account,
            RequestMethod.GET, Void.class);
    sendRequest(beanRequest, new HttpListener<BaseResp<Void>>() {
      @Override public void onSucceed(BaseResp<Void> resp) {
        btnGetCheckCode.setText("发送成功");
        countDownTimer.start();
      }

      @Override public void onFailed(String errorCode, String errorMessage) {
        btnGetCheckCode.setText("获取验证码");
        btnGetCheckCode.setEnabled(true);
      }
    });
  }

  /**
   * 注册
   */
  private void register() {
    String code = etCheckCode.getText().toString().trim();
    if (TextUtils.isEmpty(code)) {
      showToast("请输入短信验证码！");
      return;
    }
    // The account is read again, since the field may have changed after the code was requested.
    account = etAccount.getText().toString().trim();
    password = etPwd.getText().toString().trim();
    checkPassword = etPwdConfirm.getText().toString().trim();
    if (TextUtils.isEmpty(account)) {
      showToast("手机号码不能为空！");
      return;
    } else if (account.length() != 11) {
      showToast("请检查手机号码位数");
      return;
    }
    // Passwords are trimmed first, so the six-character minimum counts only characters between
    // leading and trailing spaces.
    if (TextUtils.isEmpty(password) || password.length() < 6) {
      showToast("密码不能为空且不低于六位数!");
      return;
    }
    if (!password.equals(checkPassword)) {
      showToast("密码与确认密码不同!");
      return;
    }
    Map<String, String> map = new HashMap<>();
    map.put("code", code);
    map.put("password", password);
    // Both passwords are sent, even though they were already checked to be equal here.
    map.put("rePassword", checkPassword);
    BeanRequest<Void> beanRequest =
        new BeanRequest<>("/a/register/registerByCode/" + account, RequestMethod.POST,
            Void.class);
    // The account travels in the URL path, while the code and passwords go in the request body.
    beanRequest.setRequestBody(map);
    sendRequest(beanRequest, new HttpListener<BaseResp<Void>>() {
      // There is no failure handler, so after an error the form stays as it was, for the user to
      // retry.
      @Override public void onSucceed(BaseResp<Void> resp) {
        showToast("注册成功");
        finish();
      }
    });
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    countDownTimer.onFinish();
  }
}
