/*
 * Shows one settlement bill. The bill id comes from the BILL_ID extra and is fetched once; its fee
 * fields are filled in with a "￥" prefix and its detail rows are shown under a header in the list.
 * dealOrder, which is public, takes a service id and asks the server which process type it belongs
 * to. openServiceDetail then uses that answer to open one of three detail activities, passing the
 * id as SERVICE_ID.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.user.FinanceExecutedBillSettlement;
import com.brirono.xbs.eng.bean.user.FinanceExecutedBillSettlementDetail;
import com.brirono.xbs.eng.ui.adapter.SettlementDetailAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.eng.repair.RepairServiceDetailActivity;
import com.brirono.xbs.eng.ui.activity.eng.screen.install.ScreenServiceDetailActivity;
import com.brirono.xbs.eng.ui.activity.eng.screen.protection.ScreenProServiceDetailActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

/**
 * @Description 结算明细界面
 */
@SuppressWarnings("ALL")
public class AccountsDetailActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView totalPriceText;
    private TextView settleCodeText;
    private TextView serviceFeeText;
    private TextView materialFeeText;
    private TextView taxFeeText;
    private TextView depositFeeText;
    private TextView deductionText;

    private XRecyclerView detailList;

    /**
     * Read from the intent in loadDetail and added to the request path without a check.
     */
    private String billId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts_detail);

        initViews();

        loadDetail();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.tv_left).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_center)).setText("结算明细");

        totalPriceText = (TextView) findViewById(R.id.tv_deal_price);
        settleCodeText = (TextView) findViewById(R.id.tv_deal_order);
        serviceFeeText = (TextView) findViewById(R.id.tv_service_flee);
        materialFeeText = (TextView) findViewById(R.id.tv_material_flee);
        taxFeeText = (TextView) findViewById(R.id.tv_taxes_flee);
        depositFeeText = (TextView) findViewById(R.id.tv_add_flee);
        deductionText = (TextView) findViewById(R.id.tv_reduce_flee);
        // Inflated without a parent view and added as the list header above the detail rows.
        View headView = LayoutInflater.from(this).inflate(R.layout.item_detail_head, null);
        detailList = (XRecyclerView) findViewById(R.id.rv_detail);
        // Refresh and load-more are off, because the list is filled once from a single response.
        detailList.setRefresh(false);
        detailList.setLoadMore(false);
        detailList.addHeaderView(headView);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    private void loadDetail() {
        billId = getIntent().getStringExtra("BILL_ID");
        // Only success is handled. If the request fails, all fields keep their layout defaults.
        sendRequest(new BeanRequest<>("/a/u/settle/getSettlementDetail/" + billId, RequestMethod.GET, FinanceExecutedBillSettlement.class), new HttpListener<BaseResp<FinanceExecutedBillSettlement>>() {
            @Override
            public void onSucceed(BaseResp<FinanceExecutedBillSettlement> response) {
                setDetail(response);
            }
        });
    }

    /**
     * 填写明细
     *
     * @param response
     */
    private void setDetail(BaseResp<FinanceExecutedBillSettlement> response) {
        // A null response shows a toast. A response with null data falls through and leaves the
        // fields untouched.
        if (response == null) {
            showToast("获取数据失败");
            return;
        }
        FinanceExecutedBillSettlement settlement = response.getData();

        if (settlement != null) {
            // %s prints each value's string form, so 12.5 becomes "￥12.5" and a null fee becomes
            // "￥null".
            totalPriceText.setText(String.format("￥%s", settlement.getTotalFee()));
            settleCodeText.setText(settlement.getSettleCode());
            serviceFeeText.setText(String.format("￥%s", settlement.getPreTaxServiceFee()));
            materialFeeText.setText(String.format("￥%s", settlement.getPreTaxMaterialFee()));
            taxFeeText.setText(String.format("￥%s", settlement.getTaxTotalFee()));
            depositFeeText.setText(String.format("￥%s", settlement.getFillDepositFee()));
            deductionText.setText(String.format("￥%s", settlement.getDepositTakeOff()));

            // A new adapter is set on every successful load, wrapping the detail list exactly as
            // it came back.
            List<FinanceExecutedBillSettlementDetail> details = settlement.getFinanceExecutedBillSettlementDetails();
            //填充数据
            detailList.setAdapter(new SettlementDetailAdapter(this, details));

        }


    }

    /**
     * 获取订单详情
     */
    public void dealOrder(String serviceId) {
        // The server returns the process type string for the service, and serviceId is kept by the
        // listener for use once it arrives.
        sendRequest(new BeanRequest<>("/a/u/repair/exec/base/getExecProcessType/" + serviceId, RequestMethod.GET, String.class), new HttpListener<BaseResp<String>>() {
            @Override
            public void onSucceed(BaseResp<String> response) {
                String type = response.getData();
                openServiceDetail(type, serviceId);
            }
        });
    }

    /**
     * 根据类型打开对应详情
     *
     * @param type
     * @param serviceId
     */
    private void openServiceDetail(String type, String serviceId) {
        // A null or empty type opens nothing.
        if (TextUtils.isEmpty(type)) {
            return;
        } else {
            Class<?> cls = null;
            // Only the two exact strings are matched. Any other non-empty type, unknown values
            // included, opens ScreenProServiceDetailActivity.
            if ("procOperation".equals(type)) {
                cls = RepairServiceDetailActivity.class;       // 检修
            } else if ("procBigView".equals(type)) {
                cls = ScreenServiceDetailActivity.class;       //安装
            } else {
                cls = ScreenProServiceDetailActivity.class;    //保养
            }

            Intent intent = new Intent(this, cls);
            intent.putExtra("SERVICE_ID", serviceId);
            startActivity(intent);
        }


    }

}
