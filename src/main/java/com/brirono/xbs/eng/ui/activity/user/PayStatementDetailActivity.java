/*
 * Shows one account flow entry fetched by the PAY_ID extra and fills the labels from the reply.
 * When the reply sets showDetailMore, the bill-code row gets an arrow and a click listener. A
 * click then uses BILL_TYPE and BILL_ID. Type 1 asks the server for a process type, and that type
 * picks the service detail screen to open. Type 3 opens AccountsDetailActivity directly.
 * STATE_TYPE goes into the request URL and also hides rows in the layout.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.user.BankStatementDetail;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.eng.repair.RepairServiceDetailActivity;
import com.brirono.xbs.eng.ui.activity.eng.screen.install.ScreenServiceDetailActivity;
import com.brirono.xbs.eng.ui.activity.eng.screen.protection.ScreenProServiceDetailActivity;
import com.yanzhenjie.nohttp.RequestMethod;

public class PayStatementDetailActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * These are read from the intent in initView; billType and billId are only used later, when
     * the bill-code row is clicked.
     */
    private int stateType;
    private int billType;
    private String billId;

    private String payId;
    private TextView accountTypeView;
    private TextView accountMoneyView;
    private TextView balanceTypeView;
    private TextView createDateView;
    private TextView billCodeView;
    private TextView changeIssueView;
    private TextView billTypeView;
    private RelativeLayout userLayout;
    private TextView personView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_statement_detail);
        initView();
        requestDetail();
    }

    private void initView() {
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("明细");

        userLayout = findViewById(R.id.rl_deal_user);
        balanceTypeView = findViewById(R.id.tv_deal_type);
        createDateView = findViewById(R.id.tv_deal_time);
        billCodeView = findViewById(R.id.tv_deal_order);
        changeIssueView = findViewById(R.id.tv_deal_extend);
        personView = findViewById(R.id.tv_deal_person);

        accountTypeView = findViewById(R.id.tv_account_type);
        accountMoneyView = findViewById(R.id.tv_account_money);
        billTypeView = findViewById(R.id.tv_order_type);

        billId = getIntent().getStringExtra("BILL_ID");
        billType = getIntent().getIntExtra("BILL_TYPE", 0);
        stateType = getIntent().getIntExtra("STATE_TYPE", 0);
        // A state type of 2 or more hides both order-type rows before any data arrives.
        if (stateType >= 2) {
            findViewById(R.id.rl_order_type1).setVisibility(View.GONE);
            findViewById(R.id.rl_order_type4).setVisibility(View.GONE);
        }
    }

    private void requestDetail() {
        // Like the list screen, WALLET_TYPE switches the request from the user path to the org
        // path.
        boolean walletType = getIntent().getBooleanExtra("WALLET_TYPE", false);
        payId = getIntent().getStringExtra("PAY_ID");
        String url = "/a/u/user/account/getAccountFlowDetail/" + stateType + "/" + payId;
        if (walletType) {
            url = "/a/u/org/account/getAccountFlowDetail/" + stateType + "/" + payId;
        }
        sendRequest(new BeanRequest(url, RequestMethod.GET, BankStatementDetail.class), new HttpListener() {
            @Override
            public void onSucceed(Object object) {
                handleDetailResponse((BaseResp) object);
            }

            public void handleDetailResponse(BaseResp<BankStatementDetail> baseResp) {
                BankStatementDetail detail = baseResp.getData();
                showDetail(detail);
            }
        });
    }

    private void showDetail(BankStatementDetail bankStatementDetail) {
        // With no data, every view keeps its layout default and no click listener is added.
        if (bankStatementDetail == null) {
            return;
        }
        // An expensesType of 2 shows the expense label; any other value shows the income label.
        if (bankStatementDetail.getExpensesType() == 2) {
            accountTypeView.setText("支出");
        } else {
            accountTypeView.setText("收入");
        }
        accountMoneyView.setText(bankStatementDetail.getFeeLabel());
        balanceTypeView.setText(bankStatementDetail.getBalanceTypeLabel());

        createDateView.setText(bankStatementDetail.getCreateDate());
        billCodeView.setText(bankStatementDetail.getBillCode());
        changeIssueView.setText(bankStatementDetail.getChangeIssue());
        billTypeView.setText(bankStatementDetail.getBillTypeLabel());

        // showUser is a Boolean that may be null, and null or false both hide the user row. If it
        // is true but the user is null, the row stays visible with its default text.
        Boolean showUser = bankStatementDetail.getShowUser();
        if (showUser != null && showUser) {
            User user = bankStatementDetail.getUser();
            if (user != null) {
                personView.setText(user.getName());
            }
        } else {
            userLayout.setVisibility(View.GONE);
        }
        Boolean showDetailMore = bankStatementDetail.getShowDetailMore();
        // The row gets its listener only here, so clicks on it do nothing unless the server set
        // showDetailMore.
        if (showDetailMore != null && showDetailMore) {
            findViewById(R.id.rl_deal_order).setOnClickListener(this);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_gray_right);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            billCodeView.setCompoundDrawables(null, null, drawable, null);
            billCodeView.setCompoundDrawablePadding(10);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_left) {
            finish();
        } else if (viewId == R.id.rl_deal_order) {
            openDetailTarget();
        }
    }

    private void openDetailTarget() {
        // A bill type other than 1 or 3 makes the click do nothing.
        if (billType == 1) {
            String url = "/a/u/repair/exec/base/getExecProcessType/" + billId;
            sendRequest(new BeanRequest(url, RequestMethod.GET, String.class), new HttpListener() {
                @Override
                public void onSucceed(Object object) {
                    handleProcessTypeResponse((BaseResp) object);
                }

                public void handleProcessTypeResponse(BaseResp<String> baseResp) {
                    String processType = baseResp.getData();
                    openServiceDetail(processType);
                }
            });
        } else if (billType == 3) {
            Intent intent = new Intent(this, AccountsDetailActivity.class);
            intent.putExtra("BILL_ID", billId);
            startActivity(intent);
        }
    }

    private void openServiceDetail(String processType) {
        // A null or empty process type opens nothing. "procOperation" opens the repair screen and
        // "procBigView" the screen service screen. Any other non-empty value opens the screen
        // protection screen, and each one receives billId as SERVICE_ID.
        if (!TextUtils.isEmpty(processType)) {
            Class<?> activityClass;
            if ("procOperation".equals(processType)) {
                activityClass = RepairServiceDetailActivity.class;
            } else if ("procBigView".equals(processType)) {
                activityClass = ScreenServiceDetailActivity.class;
            } else {
                activityClass = ScreenProServiceDetailActivity.class;
            }
            Intent intent = new Intent(this, activityClass);
            intent.putExtra("SERVICE_ID", billId);
            startActivity(intent);
        }
    }

}
