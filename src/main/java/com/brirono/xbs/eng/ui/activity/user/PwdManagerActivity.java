/*
 * Lets a user change their password. The screen closes at once when AppState.mobile is empty.
 * Otherwise it shows the account, binds the three password fields and waits for the submit button.
 * submitNewPassword checks the fields locally, posts them, and on success opens LoginActivity and
 * closes this screen.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.HashMap;
import java.util.Map;

public class PwdManagerActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView oldPwdView;
    private TextView newPwdView;
    private TextView confirmPwdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_manager);
        initView();
    }

    private void initView() {
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("密码管理");

        TextView phoneView = findViewById(R.id.tv_account);
        // The field references and the submit listener are only set in the else branch, so
        // submitNewPassword can only be reached when this check passed.
        if (TextUtils.isEmpty(AppState.mobile)) {
            finish();
        } else {
            phoneView.setText(HttpsContext.account);
            oldPwdView = findViewById(R.id.et_old_pwd);
            newPwdView = findViewById(R.id.et_new_pwd);
            confirmPwdView = findViewById(R.id.et_sure_pwd);
            findViewById(R.id.btn_action).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_left) {
            finish();
        } else if (viewId == R.id.btn_action) {
            submitNewPassword();
        }
    }

    private void submitNewPassword() {
        // Each check trims its input, so a field holding only spaces counts as empty. The first
        // check that fails shows a toast and stops the submit.
        String oldPwd = oldPwdView.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            showToast("请输入原密码！");
            return;
        }
        String newPwd = newPwdView.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            showToast("请输入新密码！");
            return;
        }
        String confirmPwd = confirmPwdView.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd)) {
            showToast("请输入确认新密码！");
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            showToast("新密码与确认密码不一致！");
            return;
        }
        // The confirmation is sent as repeatPass as well, even though it already equals the new
        // password at this point.
        Map<String, String> params = new HashMap<>();
        params.put("origenPass", oldPwd);
        params.put("password", newPwd);
        params.put("repeatPass", confirmPwd);
        BeanRequest request = new BeanRequest("/a/u/user/editPassword", RequestMethod.POST, Void.class);
        request.setRequestBody(params);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object object) {
                handleSubmitResponse((BaseResp) object);
            }

            // Only this success path is handled here; it sends the user to the login screen and
            // closes this one.
            public void handleSubmitResponse(BaseResp<Void> baseResp) {
                showToast("修改成功！");
                startActivity(new Intent(PwdManagerActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

}
