/*
 * Shows the balances of either the personal wallet or the enterprise wallet and links to their
 * statements, recharge and withdrawal. The boolean "WALLET_TYPE" extra is read once in initViews
 * and then picks the title, the account endpoints, whether the charge button may show, and whether
 * the shared AppState balance is updated. onCreate must run initViews before loadBalance, because
 * loadBalance reads enterpriseWallet and chargeButton. A withdrawal first fetches the default bank
 * card, then either opens WithdrawActivity and closes this screen, or sends the user to add a
 * card.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.user.BalanceExtendInfo;
import com.brirono.xbs.eng.bean.user.BankInfo;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.math.BigDecimal;

public class MyWalletActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView accountMoneyText;
    private TextView frozenMoneyText;
    private TextView marginMoneyText;
    private TextView creditMoneyText;

    private Button chargeButton;

    /**
     * Set from the launching intent and passed on in every detail and withdraw intent, so the
     * follow-up screens query the same wallet.
     */
    private boolean enterpriseWallet;
    /**
     * Plain-string balance from the last successful load. It stays null until then, and it is what
     * WithdrawActivity receives as "DOCUMENT_MONEY".
     */
    private String balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_wallet);
        initViews();
        loadBalance();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView textView = findViewById(R.id.tv_center);
        // A missing extra defaults to false, which means the personal wallet.
        enterpriseWallet = getIntent().getBooleanExtra("WALLET_TYPE", false);
        if (enterpriseWallet) {
            textView.setText("企业钱包");
        } else {
            textView.setText("我的钱包");
        }
        accountMoneyText = findViewById(R.id.tv_account_money);
        frozenMoneyText = findViewById(R.id.tv_frozen_money);
        marginMoneyText = findViewById(R.id.tv_margin_money);
        creditMoneyText = findViewById(R.id.tv_credit_money);
        // The button is kept as a field so loadBalance can show or hide it after the response
        // arrives.
        chargeButton = findViewById(R.id.btn_charge);
        findViewById(R.id.btn_charge).setOnClickListener(this);
        findViewById(R.id.btn_recharge).setOnClickListener(this);
        findViewById(R.id.btn_account_detail).setOnClickListener(this);
        findViewById(R.id.btn_frozen_detail).setOnClickListener(this);
        findViewById(R.id.btn_margin_detail).setOnClickListener(this);
        findViewById(R.id.btn_credit_detail).setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    private void loadBalance() {
        String engineerBalanceUrl = "/a/u/user/account/getAccountInfo";
        if (enterpriseWallet) {
            // The charge button is hidden before the request for the enterprise wallet. The
            // response handler below can make it visible again when the balance is non-zero.
            chargeButton.setVisibility(View.GONE);
            engineerBalanceUrl = "/a/u/org/account/getAccountInfo";
        }
        sendRequest(new BeanRequest<>(engineerBalanceUrl, RequestMethod.GET, BalanceExtendInfo.class), new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleBalanceInfo((BaseResp<BalanceExtendInfo>) data);
            }

            // All four labels are filled from one response. A null payload leaves every label and
            // the charge button as they were.
            public void handleBalanceInfo(BaseResp<BalanceExtendInfo> data) {
                BalanceExtendInfo balanceExtendInfo = data.getData();
                if (balanceExtendInfo != null) {
                    BigDecimal amount = balanceExtendInfo.getBalance();
                    // toPlainString is stored before the label is overwritten below with the "¥ "
                    // form, so the withdraw screen gets the bare number.
                    balanceText = amount.toPlainString();
                    accountMoneyText.setText(balanceText);
                    frozenMoneyText.setText(balanceExtendInfo.getFreezeBalance().toString());
                    marginMoneyText.setText(balanceExtendInfo.getDepositBalance().toString());
                    creditMoneyText.setText(balanceExtendInfo.getCreditPoint().toString());
                    // Only the personal wallet's balance is copied into the app-wide
                    // AppState.balance, which PayActivity also reads and writes.
                    if (!enterpriseWallet) {
                        AppState.balance = amount;
                    }
                    // A zero balance hides the charge button and is shown as "¥ 0.00". Any other
                    // value is shown as is, for example 12.5 becomes "¥ 12.5".
                    if (amount.doubleValue() != 0) {
                        chargeButton.setVisibility(View.VISIBLE);
                        accountMoneyText.setText(String.format("¥ %s", amount.toString()));
                    } else {
                        chargeButton.setVisibility(View.GONE);
                        BigDecimal amounts = new BigDecimal("0.00");
                        accountMoneyText.setText(String.format("¥ %s", amounts.toString()));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every action except back checks the login flag first and shows the login dialog instead
        // when the user is not logged in.
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_account_detail:
                if (HttpsContext.isLogin) {
                    intent = new Intent(this, PayStatementActivity.class);
                    // Each detail button opens the same statement screen with its own STATE_TYPE:
                    // account 1, margin 2, frozen 3, credit 4.
                    intent.putExtra("STATE_TYPE", 1);
                    intent.putExtra("WALLET_TYPE", enterpriseWallet);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.btn_frozen_detail:
                if (HttpsContext.isLogin) {
                    intent = new Intent(this, PayStatementActivity.class);
                    intent.putExtra("STATE_TYPE", 3);
                    intent.putExtra("WALLET_TYPE", enterpriseWallet);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.btn_margin_detail:
                if (HttpsContext.isLogin) {
                    intent = new Intent(this, PayStatementActivity.class);
                    intent.putExtra("STATE_TYPE", 2);
                    intent.putExtra("WALLET_TYPE", enterpriseWallet);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.btn_credit_detail:
                if (HttpsContext.isLogin) {
                    intent = new Intent(this, PayStatementActivity.class);
                    intent.putExtra("STATE_TYPE", 4);
                    intent.putExtra("WALLET_TYPE", enterpriseWallet);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.btn_charge:
                if (HttpsContext.isLogin) {
                    startWithdraw();
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.btn_recharge:
                if (HttpsContext.isLogin) {
                    intent = new Intent(this, RechargeActivity.class);
                    // Recharge is started for a result with request code 100.
                    startActivityForResult(intent, 100);
                } else {
                    showLoginDialog();
                }
                break;
        }
    }

    private void startWithdraw() {
        // The progress dialog is stopped in both the success and the failure callbacks, so a
        // failed request does not leave it showing.
        startProgress("请稍等...");
        String url;
        if (enterpriseWallet) {
            url = "/a/u/org/account/getDefaultWithdrawBank";
        } else {
            url = "/a/u/user/account/getDefaultWithdrawBank";
        }
        sendRequest(new BeanRequest<>(url, RequestMethod.GET, BankInfo.class), new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleDefaultBank((BaseResp<BankInfo>) data);
            }

            public void handleDefaultBank(BaseResp<BankInfo> data) {
                stopProgress();
                BankInfo bankInfo = data.getData();
                openWithdraw(bankInfo);
            }

            @Override
            public void onFailed(String title, String description) {
                stopProgress();
            }
        });
    }

    /**
     * A null bank payload returns silently. The progress dialog has already been stopped by the
     * caller.
     */
    private void openWithdraw(BankInfo bankInfo) {
        if (bankInfo == null) {
            return;
        }
        if (bankInfo.isHasBank()) {
            Intent intent = new Intent(this, WithdrawActivity.class);
            intent.putExtra("BANK_NAME", bankInfo.getBankSubbranch());
            intent.putExtra("BANK_CODE", bankInfo.getBankCode());
            intent.putExtra("BANK_USERNAME", bankInfo.getBankUserName());
            intent.putExtra("DOCUMENT_MONEY", balanceText);
            intent.putExtra("WALLET_TYPE", enterpriseWallet);
            startActivity(intent);
            // The wallet closes after the withdraw screen opens, so returning from it does not
            // show the old balance.
            finish();
        } else {
            showToast("未绑定银行卡");
            // The card-binding screen matches the wallet type. This screen stays open underneath
            // it.
            startActivity(new Intent(this, enterpriseWallet ? AddOrgBankCardActivity.class : AddUserBankCardActivity.class));
        }
    }
}
