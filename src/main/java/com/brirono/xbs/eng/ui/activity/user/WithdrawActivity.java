/*
 * Shows a withdrawal form filled from the launching Intent, checks the typed amount against the
 * balance on every edit, and posts the amount to one of two withdrawal endpoints. loadIntentData
 * sets the shared balance string and its parsed BigDecimal. The text watcher and checkAmount read
 * both to enable the submit button and to switch the balance line between its normal and
 * over-limit states. On success the wallet screen opens with the same wallet type and this screen
 * closes.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 资金提现
 */

public class WithdrawActivity extends AppBaseActivity implements View.OnClickListener{

    private TextView bankNameText;
    private TextView documentNameText;
    private TextView userNameText;
    private TextView balanceText;
    private TextView allWithdrawText;
    private EditText withdrawEdit;
    private Button withdrawButton;
    /**
     * Raw balance text from the Intent, shown in the balance line and copied into the input by the
     * withdraw-all link; balanceAmount holds the same value parsed for comparison.
     */
    private String balance;
    private BigDecimal balanceAmount;
    /**
     * Chooses the organisation or user withdrawal endpoint and is handed back to the wallet screen
     * after success.
     */
    private boolean isOrgWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initViews();
        // Must run after initViews, because it writes into the views that initViews looks up.
        loadIntentData();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView centerText = (TextView) findViewById(R.id.tv_center);
        centerText.setText("提现");
        withdrawEdit = (EditText) findViewById(R.id.edit_withdraw);
        bankNameText = (TextView) findViewById(R.id.tv_open_bankName);
        documentNameText = (TextView) findViewById(R.id.tv_document_name);
        userNameText = (TextView) findViewById(R.id.tv_open_userName);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        allWithdrawText = (TextView) findViewById(R.id.tv_all_withdraw);
        allWithdrawText.setOnClickListener(this);
        withdrawButton = (Button) findViewById(R.id.btn_balance_withdraw);
        withdrawButton.setOnClickListener(this);

        withdrawEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only input counts as empty; otherwise the untrimmed text is passed on
                // and checkAmount trims it itself.
                if(!TextUtils.isEmpty(editable.toString().trim())){
                    checkAmount(editable.toString());
                }else{
                    // Clearing the input disables submit and restores the normal balance line and
                    // colour, undoing any over-limit state.
                    withdrawButton.setEnabled(false);
                    allWithdrawText.setVisibility(View.VISIBLE);
                    balanceText.setText("当前余额" + balance + "，");
                    balanceText.setTextColor(Color.parseColor("#333333"));
                }
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_all_withdraw:
                // Setting the text fires afterTextChanged, so checkAmount runs on the full
                // balance; it compares equal to itself, which enables the button.
                withdrawEdit.setText(balance);
                break;
            case R.id.btn_balance_withdraw:
                // When not logged in, a login prompt is shown and no request is sent.
                if(!HttpsContext.isLogin){
                    showLoginDialog();
                    return;
                }
                submitWithdraw();
                break;
        }
    }

    private void loadIntentData() {
        isOrgWallet = getIntent().getBooleanExtra("WALLET_TYPE", false);
        String bankName = getIntent().getStringExtra("BANK_NAME");
        String documentName = getIntent().getStringExtra("BANK_CODE");
        String openName = getIntent().getStringExtra("BANK_USERNAME");
        balance = getIntent().getStringExtra("DOCUMENT_MONEY");
        // Parsed before the emptiness check below, so the extra must be a decimal string: new
        // BigDecimal throws on null or on text such as "abc".
        balanceAmount = new BigDecimal(balance);
        if (!TextUtils.isEmpty(bankName)) {
            bankNameText.setText(bankName);
        }
        if (!TextUtils.isEmpty(documentName)) {
            documentNameText.setText(documentName);
        }
        if (!TextUtils.isEmpty(openName)) {
            userNameText.setText(openName);
        }
        if (!TextUtils.isEmpty(balance)) {
            balanceText.setText("当前余额" + balance + "，");
        }
    }

    private void checkAmount(String withdraw){
        BigDecimal inputAmount;
        try {
            // Input that is not a number, such as "1a", leaves the button disabled without
            // changing the balance line.
            inputAmount = new BigDecimal(withdraw.trim());
        } catch (NumberFormatException e) {
            withdrawButton.setEnabled(false);
            return;
        }
        // compareTo ignores scale, so with a balance of "100.00" an input of "100" gives 0 and is
        // allowed, while "100.01" gives 1 and is over the limit.
        if(inputAmount.compareTo(balanceAmount) == 1){
            withdrawButton.setEnabled(false);
            allWithdrawText.setVisibility(View.GONE);
            balanceText.setText("金额已超过可提现余额");
            balanceText.setTextColor(Color.parseColor("#FF0000"));
        }else{
            withdrawButton.setEnabled(true);
            allWithdrawText.setVisibility(View.VISIBLE);
            balanceText.setText("当前余额" + balance + "，");
            balanceText.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * 提交提现请求
     */
    private void submitWithdraw(){
        // Sent as the trimmed string under totalFee, not as a parsed number.
        String fee = withdrawEdit.getText().toString().trim();

        Map<String, Object> map = new HashMap<>();
        map.put("totalFee",fee);

        String url;
        if(isOrgWallet){
            url = "/a/u/org/account/withdraw2Bank";
        }else{
            url = "/a/u/user/account/withdraw2Bank";
        }

        BeanRequest<Void> request = new BeanRequest<>(url,RequestMethod.POST, Void.class);
        request.setRequestBody(map);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                // The wallet screen gets the same WALLET_TYPE flag that chose the endpoint, and
                // this screen is closed.
                Intent intent = new Intent(WithdrawActivity.this, MyWalletActivity.class);
                intent.putExtra("WALLET_TYPE",isOrgWallet);
                startActivity(intent);
                finish();
            }
        });
    }

}
