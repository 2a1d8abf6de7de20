/*
 * Form for adding or completing an organization's bank details. The organization name and mobile
 * come from AppState, and the four input fields are prefilled from intent extras. Pressing the
 * right toolbar action shows the login dialog unless HttpsContext.isLogin is true. Otherwise the
 * four fields are checked for non-empty trimmed text and posted as a SysOrgExtendInfo, and the
 * screen closes once the request succeeds.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.user.SysOrgExtendInfo;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * @Description 添加/完善银行卡信息
 */

public class AddOrgBankCardActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView orgNameText;//机构名称
    private TextView orgMobileText;//机构联系方式

    private EditText bankNameInput;//开户支行名
    private EditText bankAccountInput;//开户账号
    private EditText accountNameInput;//开户名
    private EditText taxNoInput;//纳税号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_add_bank_card);
        initViews();
        fillForm();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("添加银行卡");

        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText("完成");
        tvRight.setOnClickListener(this);

        orgNameText = (TextView) findViewById(R.id.tv_org_name);
        orgMobileText = (TextView) findViewById(R.id.tv_org_mobile);

        bankNameInput = (EditText) findViewById(R.id.et_bank);
        bankAccountInput = (EditText) findViewById(R.id.et_account);
        accountNameInput = (EditText) findViewById(R.id.et_name);
        taxNoInput = (EditText) findViewById(R.id.et_tax);
    }

    /**
     * 填充数据
     */
    private void fillForm() {
        // Values are written only when non-empty, so an empty AppState field leaves the text the
        // layout already shows.
        if (!TextUtils.isEmpty(AppState.realName)) {
            orgNameText.setText(AppState.realName);
        }
        if (!TextUtils.isEmpty(AppState.mobile)) {
            orgMobileText.setText(AppState.mobile);
        }

        // A missing extra gives null, and setText(null) shows an empty field.
        bankNameInput.setText(getIntent().getStringExtra("BANK_NAME"));
        bankAccountInput.setText(getIntent().getStringExtra("BANK_CODE"));
        accountNameInput.setText(getIntent().getStringExtra("BANK_USERNAME"));
        taxNoInput.setText(getIntent().getStringExtra("ID_TAX"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // Login is checked before any validation, so a logged-out user gets the dialog
                // even with an incomplete form.
                if (HttpsContext.isLogin) {
                    submitBankInfo();
                } else {
                    showLoginDialog();
                }
                break;
        }
    }

    /**
     * 提交银行卡信息
     */
    private void submitBankInfo() {
        // The checks run in field order and stop at the first blank one with its own toast. Text
        // made only of spaces counts as blank because of trim().
        if (TextUtils.isEmpty(bankNameInput.getText().toString().trim())) {
            showToast("请填写开户支行名");
            return;
        }
        if (TextUtils.isEmpty(bankAccountInput.getText().toString().trim())) {
            showToast("请填写开户账号");
            return;
        }
        if (TextUtils.isEmpty(accountNameInput.getText().toString().trim())) {
            showToast("请填写开户名");
            return;
        }
        if (TextUtils.isEmpty(taxNoInput.getText().toString().trim())) {
            showToast("请填写企业税号");
            return;
        }

        SysOrgExtendInfo info = new SysOrgExtendInfo();
        // Mapping: the branch input goes to setBankSubbranch, the account input to setBankAccount,
        // the account-name input to setBankName, and the tax input to setTaxNo.
        info.setBankSubbranch(bankNameInput.getText().toString().trim());
        info.setBankAccount(bankAccountInput.getText().toString().trim());
        info.setBankName(accountNameInput.getText().toString().trim());
        info.setTaxNo(taxNoInput.getText().toString().trim());

        // The reply carries no data. Only success is handled, so after a failure the form stays
        // open with its input intact.
        final BeanRequest<Void> request = new BeanRequest<>("/a/u/org/setBankInfo", RequestMethod.POST, Void.class);
        request.setRequestBody(info);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                finish();
            }
        });
    }
}
