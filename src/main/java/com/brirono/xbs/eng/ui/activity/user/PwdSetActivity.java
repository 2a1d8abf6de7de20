/*
 * Sets a new account password for a phone number, sending the value from the MSG_CODE extra with
 * it. If PHONE_NUM is passed, the phone field is filled and locked. Otherwise the user types the
 * number. On submit, the phone must be 11 characters. Both password fields must be non-empty and
 * equal, and the password at least 6 characters. The request is then posted with the phone in the
 * path, and the screen closes on success.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

public class PwdSetActivity extends AppBaseActivity implements View.OnClickListener {

    private EditText phoneView;
    private EditText passwordView;
    private EditText confirmPasswordView;

    /**
     * Sent as the "code" parameter; it is null if the intent has no MSG_CODE extra.
     */
    private String msgCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        initView();
    }

    private void initView() {
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("设置密码");

        phoneView = findViewById(R.id.et_phone_num);
        passwordView = findViewById(R.id.et_set_pwd);
        confirmPasswordView = findViewById(R.id.et_set_confirm);
        findViewById(R.id.tv_left).setOnClickListener(this);
        findViewById(R.id.btn_over).setOnClickListener(this);

        msgCode = getIntent().getStringExtra("MSG_CODE");
        String phoneNum = getIntent().getStringExtra("PHONE_NUM");
        // A passed number is shown and cannot be edited, so the request always goes to that
        // number.
        if (!isEmpty(phoneNum)) {
            phoneView.setText(phoneNum);
            phoneView.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_left) {
            finish();
        } else if (viewId == R.id.btn_over) {
            submitSetPassword();
        }
    }

    private void submitSetPassword() {
        String phone = phoneView.getText().toString().trim();
        String password = passwordView.getText().toString().trim();
        String confirmPassword = confirmPasswordView.getText().toString().trim();
        // After trimming, the phone must be exactly 11 characters. A 10-character entry gets the
        // same toast as an empty one.
        if (TextUtils.isEmpty(phone)) {
            showToast("请检查账户号码！");
            return;
        } else if (phone.length() != 11) {
            showToast("请检查账户号码！");
            return;
        }
        // The checks run in order: empty, then mismatch, then length. So "abc12" typed twice
        // passes the match check but fails the 6-character minimum.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            showToast("密码不能为空！");
            return;
        }
        if (!password.equals(confirmPassword)) {
            showToast("密码与确认密码不同！");
            return;
        }
        if (password.length() < 6) {
            showToast("密码不能少于6位！");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("code", msgCode);
        params.put("password", password);
        params.put("rePassword", confirmPassword);
        // The phone number goes into the URL path, while the code and both passwords go in the
        // body.
        BeanRequest<Void> request = new BeanRequest("/a/forget/editPass/" + phone, RequestMethod.POST, Void.class);
        request.setRequestBody(params);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object object) {
                handleSetResponse((BaseResp) object);
            }

            // Success only closes this screen and shows no message.
            public void handleSetResponse(BaseResp<Void> baseResp) {
                finish();
            }
        });
    }

}
