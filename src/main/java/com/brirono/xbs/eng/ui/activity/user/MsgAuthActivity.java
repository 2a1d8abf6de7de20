/*
 * SMS verification step that comes before setting a password. requestCode sends the phone number
 * to the server, and only after the server replies with success does it start a 60-second
 * countdown that keeps the button disabled. submitCode posts the entered code for that number. On
 * success it opens PwdSetActivity with PHONE_NUM and MSG_CODE and finishes. Both steps write the
 * shared phone field from the input.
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
 * 通过验证短信验证码的认证
 */
public class MsgAuthActivity extends AppBaseActivity implements View.OnClickListener {

    private EditText phoneInput;//手机号码输入
    private EditText codeInput;//短信验证码
    private Button getCodeButton;//获取验证码按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_auth);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_center)).setText("短信验证");
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        getCodeButton = findViewById(R.id.btn_get_check_code);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_get_check_code:
                requestCode();
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_next:
                submitCode();
                break;
        }
    }

    /**
     * Set by both requestCode and submitCode. submitCode reads it again, so the number sent and
     * passed on is the one in the field at submit time.
     */
    private String phone;
    /**
     * 向后台请求验证码
     */
    private void requestCode(){
        phone = phoneInput.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            showToast("手机号码不能为空!");
            return;
        }
        // The button stays disabled through the request and the countdown. It is enabled again
        // only on failure or in onFinish.
        getCodeButton.setEnabled(false);
        getCodeButton.setText("正在发送");
        sendRequest(new BeanRequest("/a/forget/getMsgVerificationCode/"+
                phone, RequestMethod.GET,Void.class), new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                getCodeButton.setText("已发送");
                // The countdown starts only after the server reports success.
                countDownTimer.start();
            }

            @Override
            public void onFailed(String resultCode, String errorMessage) {
                getCodeButton.setText("获取验证码");
                getCodeButton.setEnabled(true);
            }
        });
    }

    /**
     * 发送验证码到服务器
     */
    private void submitCode(){
        String code = codeInput.getText().toString().trim();
        if(TextUtils.isEmpty(code)){
            showToast("请输入短信验证码！");
            return;
        }
        phone = phoneInput.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            showToast("手机号码不能为空!");
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("code",code);
        BeanRequest<Void> request = new BeanRequest("/a/forget/valiMsgVerificationCode/" +
                phone, RequestMethod.POST, Void.class);
        // The phone number travels in the path and the code travels in the request body.
        request.setRequestBody(params);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                Intent intent = new Intent(MsgAuthActivity.this,PwdSetActivity.class);
                intent.putExtra("PHONE_NUM",phone);
                // code is effectively final, which lets the listener capture it.
                intent.putExtra("MSG_CODE",code);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 60000 ms in total with a tick every 1000 ms. Example: 45300 ms remaining shows "45 s",
     * because integer division drops the fraction.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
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
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks, then calls onFinish directly to reset the button text and enable it.
        countDownTimer.cancel();
        countDownTimer.onFinish();
    }
}
