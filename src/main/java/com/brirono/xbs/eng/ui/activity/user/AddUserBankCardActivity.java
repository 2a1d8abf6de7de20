/*
 * Collects a contact name, phone, bank branch, account number, account holder name and ID number,
 * and posts them as a User with a nested SysUserExtendInfo to the bank-info endpoint. AppState
 * values prefill and lock the name and phone, and intent extras prefill the four bank fields. When
 * AppState.mobile is empty the phone must be verified: the code button works only at eleven
 * characters, requestAuthCode asks the server to send a code, and submitBankCard appends the typed
 * code to the URL. Both network actions need HttpsContext.isLogin and show a login dialog
 * otherwise.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * One onClick handles the back, submit and code buttons, telling them apart by view id.
 */
public class AddUserBankCardActivity extends AppBaseActivity implements View.OnClickListener {

    private EditText userNameEdit;  //联系人姓名
    private EditText phoneEdit;     //手机号
    private EditText bankEdit;      //开户支行
    private EditText accountEdit;   //银行账号
    private EditText nameEdit;      //开户名
    private EditText idCardEdit;    //身份证号
    private EditText authCodeEdit;  //验证码
    private RelativeLayout authLayout;   //验证码布局
    private Button authCodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_add_bank_card );

        // initViews must run before loadData, because the TextWatcher is attached there: setting
        // the stored mobile in loadData fires it and sets the code button for the prefilled
        // number.
        initViews();

        loadData();

    }

    /**
     * 初始化控件
     */
    private void initViews(){
        // 导航栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // 返回
        findViewById(R.id.tv_left).setOnClickListener(this);
        // 导航栏标题
        TextView titleText = (TextView) findViewById(R.id.tv_center);
        titleText.setText("添加银行卡");
        // 完成
        TextView submitText = (TextView) findViewById(R.id.tv_right);
        submitText.setText("完成");
        submitText.setOnClickListener(this);

        userNameEdit = (EditText) findViewById(R.id.et_user_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        bankEdit = (EditText) findViewById(R.id.et_bank);
        accountEdit = (EditText) findViewById(R.id.et_account);
        nameEdit = (EditText) findViewById(R.id.et_name);
        idCardEdit = (EditText) findViewById(R.id.et_id_card);
        authLayout = (RelativeLayout) findViewById(R.id.rl_auth);
        authCodeButton = (Button) findViewById(R.id.btn_auth_code);
        authCodeEdit = (EditText) findViewById(R.id.et_auth_code);
        authCodeButton.setOnClickListener(this);

        // Only the length is checked, not the characters: typing the eleventh character enables
        // the code button, and any edit to another length disables it again.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                if (phone.length() == 11) {
                    // 手机号码输入完整，验证码按钮可用
                    authCodeButton.setEnabled(true);
                }else{
                    authCodeButton.setEnabled(false);
                }

            }
        });

    }

    /**
     * 设置页面数据
     */
    private void loadData() {
        // A stored real name is shown and locked, so the submitted contact is AppState.realName in
        // that case.
        if (!TextUtils.isEmpty(AppState.realName)) {
            // 默认设置联系人
            userNameEdit.setText(AppState.realName);
            userNameEdit.setEnabled(false);
        }
        // With a stored mobile the code row is hidden and the phone locked; submitBankCard checks
        // the same non-empty AppState.mobile and skips the code.
        if (!TextUtils.isEmpty(AppState.mobile)) {
            // 默认设置联系手机号
            authLayout.setVisibility( View.GONE );
            phoneEdit.setText(AppState.mobile);
            phoneEdit.setEnabled(false);
        }

        // A missing extra gives null, which the EditText shows as empty text, leaving the field
        // for the user.
        bankEdit.setText( getIntent().getStringExtra("BANK_NAME") );
        accountEdit.setText( getIntent().getStringExtra("BANK_CODE") );
        nameEdit.setText( getIntent().getStringExtra("BANK_USERNAME") );
        idCardEdit.setText( getIntent().getStringExtra("ID_CARD") );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Requests a code only in a logged-in session; whether the phone field is empty is
            // checked in requestAuthCode.
            case R.id.btn_auth_code:
                // 获取验证码
                if (HttpsContext.isLogin) {
                    requestAuthCode();
                }else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_right:
                // 完成
                if (HttpsContext.isLogin) {
                    submitBankCard();
                }else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_left:
                // 返回上一页
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 添加银行卡
     */
    private void submitBankCard(){

        // Fields are checked in screen order after trimming, and the first empty one stops the
        // submit with its own toast, so one tap shows at most one message.
        String name = userNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入联系人");
            return;
        }

        String mobile = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
            return ;
        }
        String dhBankSubranch = bankEdit.getText().toString().trim();
        if (TextUtils.isEmpty(dhBankSubranch)) {
            showToast("请输入开户支行名");
            return ;
        }
        String bankAccount = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(bankAccount)) {
            showToast("请输入开户账号");
            return ;
        }
        String bankName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(bankName)) {
            showToast("请输入开户名");
            return ;
        }
        String idNumber = idCardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(idNumber)) {
            showToast("请输入身份证号");
            return ;
        }

        // A code is required only when AppState.mobile is empty, the same condition under which
        // loadData left the code row visible; for example a typed code 1234 gives
        // /a/u/user/setUserBankInfo/1234.
        String url;
        if (TextUtils.isEmpty(AppState.mobile)) {
            String vercode = authCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(vercode)) {
                showToast("请输入验证码");
                return;
            }

            url = "/a/u/user/setUserBankInfo/" + vercode;
        }else {
            url = "/a/u/user/setUserBankInfo";
        }

        // The trimmed values are packed into a User whose userExtendInfo holds the bank and ID
        // fields, and this object is the POST body.
        User user = new User();
        user.setName( name );
        user.setMobile( mobile );
        SysUserExtendInfo extend = new SysUserExtendInfo();
        extend.setBankSubbranch( dhBankSubranch );
        extend.setBankAccount( bankAccount );
        extend.setBankName( bankName );
        extend.setIdcardNo( idNumber );
        user.setUserExtendInfo( extend );
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
        request.setRequestBody( user );

        // onSucceed gets an untyped Object and casts it to BaseResp for the local handleResponse
        // helper, which only closes the page and passes nothing back to the caller.
        sendRequest(request, new HttpListener(){
            @Override
            public void onSucceed(Object response) {
                handleResponse((BaseResp) response);
            }

            public void handleResponse(BaseResp<Void> response) {
                AddUserBankCardActivity.this.finish();
            }
        });
    }

    /**
     * 获取手机验证码
     */
    private void requestAuthCode(){
        String mobile = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast("手机号码不能为空");
            return;
        }

        // The number is read from the field, not from AppState, and is put straight into the URL
        // path.
        String url = "/a/u/user/getMsgVerificationCode/" + mobile;
        BeanRequest<Void> request = new BeanRequest<> (url, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener(){
            @Override
            public void onSucceed(Object response) {
                handleResponse((BaseResp) response);
            }

            // After a successful send the button reads 已发送 and is disabled; editing the phone back
            // to eleven characters enables it again through the TextWatcher, so another code can
            // be requested.
            public void handleResponse(BaseResp<Void> response) {
                authCodeButton.setText( "已发送" );
                authCodeButton.setEnabled( false );
            }
        });
    }


}
