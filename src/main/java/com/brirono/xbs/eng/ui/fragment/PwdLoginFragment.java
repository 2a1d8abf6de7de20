package com.brirono.xbs.eng.ui.fragment;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brirono.common.SpHelper;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.callback.ResultCallback;
import com.brirono.xbs.eng.cloud.LoginManager;
import com.brirono.xbs.eng.ui.activity.user.MsgAuthActivity;

/**
 * 密码登录
 */
public class PwdLoginFragment extends AppBaseFragment implements View.OnClickListener {
    private EditText accountEdit;
    private EditText pwdEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_code;
    }

    @Override
    protected void initView() {
        accountEdit = findView(R.id.et_account);
        pwdEdit = findView(R.id.et_pwd);
        accountEdit.setHint("请输入手机号码");
        pwdEdit.setHint("请输入密码");
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        findView(R.id.btn_get_code).setVisibility(View.GONE);
        findView(R.id.tv_forgot_pwd).setOnClickListener(this);
        findView(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String account = new SpHelper().getString(getContext(), "account");
        if (!TextUtils.isEmpty(account)) {
            accountEdit.setText(account);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_forgot_pwd:
                startActivity(new Intent(getActivity(), MsgAuthActivity.class));
                break;
        }
    }

    private void login() {
        String phone = accountEdit.getText().toString().trim();
        String password = pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            showToast("请确认手机号码格式");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码！");
            return;
        }
        showProgressDialog("登录中...");
        new LoginManager(getContext())
                .setAccount("/a/login/loginOnPwd")
                .setPassword(phone + "," + password)
                .setCallback(new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(String error) {
                        dismissProgressDialog();
                        showToast("登录错误:" + error);
                    }
                }).login();
    }
}
