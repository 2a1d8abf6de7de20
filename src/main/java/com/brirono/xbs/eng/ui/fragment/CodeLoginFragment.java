/*
 * Login screen that uses an SMS verification code. sendVerifyCode checks the phone field, asks the
 * server for a code with a GET request, and on success locks the button through a 60-second
 * countdown. login checks both fields and passes the phone and code to LoginManager while a
 * progress dialog is shown. The phone field is prefilled with the account saved through SpHelper.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brirono.common.SpHelper;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.callback.ResultCallback;
import com.brirono.xbs.eng.cloud.LoginManager;
import com.brirono.xbs.eng.ui.activity.user.MsgAuthActivity;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * 验证码登录
 */

public class CodeLoginFragment extends AppBaseFragment implements View.OnClickListener {
    private EditText accountEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    /**
     * Phone number as last read from the field. Both sendVerifyCode and login overwrite it.
     */
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_code;
    }

    @Override
    protected void initView() {
        accountEdit = findView(R.id.et_account);
        codeEdit = findView(R.id.et_pwd);
        accountEdit.setHint("请输入手机号码");
        codeEdit.setHint("请输入验证码");

        getCodeButton = findView(R.id.btn_get_code);
        getCodeButton.setOnClickListener(this);
        findView(R.id.tv_forgot_pwd).setOnClickListener(this);
        findView(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Fills the phone field with the value saved under "account", if there is one.
        String account = new SpHelper().getString(getContext(), "account");
        if (!TextUtils.isEmpty(account)) {
            accountEdit.setText(account);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                sendVerifyCode();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_forgot_pwd:
                startActivity(new Intent(getActivity(), MsgAuthActivity.class));
                break;
            default:
                break;
        }
    }

    private void sendVerifyCode() {
        phone = accountEdit.getText().toString().trim();
        // Only the length is checked: any 11 characters left after trimming pass, digits or not.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            showToast("请确认手机号码格式");
            return;
        }
        // The button is disabled before the request so further taps send nothing while waiting.
        // The failure path enables it again.
        getCodeButton.setEnabled(false);
        getCodeButton.setText("正在发送");
        String url = "/a/login/getMsgVerificationCode/" + phone;
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.GET, Void.class);
        request2(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                handleResult(response);
            }

            public void handleResult(BaseResp<Void> baseResponse) {
                // On success the button stays disabled until the countdown's onFinish enables it.
                getCodeButton.setText("已发送");
                countDownTimer.start();
            }

            @Override
            public void onFailed(String code, String message) {
                getCodeButton.setText("获取验证码");
                getCodeButton.setEnabled(true);
            }

        });
    }

    private void login() {
        phone = accountEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // The code is checked before the phone, so with both fields empty the code message is the
        // one shown.
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码！");
            return;
        }
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            showToast("请确认手机号码格式");
            return;
        }

        showProgressDialog("登录中...");
        LoginManager loginManager = new LoginManager(getContext());
        // setAccount receives the login path, and setPassword receives the phone and code joined
        // by a comma. With code 4321, for example, the value is the 11 phone characters, a comma,
        // then 4321.
        loginManager.setAccount("/a/login/loginOnSmsCode");
        loginManager.setPassword(phone + "," + code);
        loginManager.setCallback(new ResultCallback() {
                                     @Override
                                     public void onSuccess() {
                                         // On success this callback only closes the progress
                                         // dialog.
                                         dismissProgressDialog();
                                     }

                                     @Override
                                     public void onFailure(String error) {
                                         dismissProgressDialog();
                                         showToast("登录错误:" + error);
                                     }
                                 }
        ).login();
    }

    /**
     * Counts down 60 seconds in one-second ticks. With 42500 ms left, onTick shows "42 s", because
     * integer division drops the fraction.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @SuppressLint("DefaultLocale")
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setText(String.format("%d s", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("重新获取");
            getCodeButton.setEnabled(true);
        }
    };

    @Override
    public void onDestroyView() {
        // Puts the button back in its ready state as the view is torn down.
        countDownTimer.onFinish();
        super.onDestroyView();
    }

}
