/*
 * Lists every executed repair service order under one task bill and, when the caller allows it,
 * lets the customer start a new dispatch for that task. initViews reads the TASK_ID and ADDABLE
 * extras, and loadOrders fetches the order list into the recycler. A tap on the right toolbar
 * button runs openDispatch, which fetches the task bill again and passes its fields on to
 * CustomDispatchRepairActivity. taskId is shared by both requests, and both are skipped when it is
 * empty.
 */
package com.brirono.xbs.eng.ui.activity.custom.repair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirono.http.callback.HttpCallback;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.util.json.JsonUtils;
import com.brirono.xbs.eng.data.bean.RepairExecutedBill;
import com.brirono.xbs.eng.data.bean.RepairTaskBill;
import com.brirono.xbs.eng.ui.adapter.ExecutedBillAdapter;
import com.brirono.xbs.eng.ui.activity.BaseActivity;
import com.brirono.xbs.eng.ui.activity.custom.CustomDispatchRepairActivity;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 客户端查看全部维修服务单
 */
public class CustomRepairServiceOrdersActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private String taskId;//该任务单对应的ID号,用于查询全部维修服务单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_orders_cus);
        initViews();
        // Runs after initViews, which is where taskId is read.
        loadOrders();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findView(R.id.toolbar));
        findView(R.id.tv_left).setOnClickListener(this);
        ((TextView) findView(R.id.tv_center)).setText("全部服务单");
        taskId = getIntent().getStringExtra("TASK_ID");
        boolean addable = getIntent().getBooleanExtra("ADDABLE", false);
        // The right button gets its icon and click listener only when ADDABLE is true. Without it,
        // the tv_right case in onClick never fires.
        if (addable) {//显示+号，点击发起新任务
            TextView tvRight = (TextView) findView(R.id.tv_right);
            tvRight.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_add, 0);
            tvRight.setOnClickListener(this);
        }
        recyclerView = (RecyclerView) findView(R.id.rv_repair);
        recyclerView.setLayoutManager(new LinearLayoutManager(CustomRepairServiceOrdersActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                openDispatch();
                break;
        }
    }

    private void loadOrders() {
        if (!TextUtils.isEmpty(taskId)) {
            apiClient.request(this, "a/u/repairExecutedBill/findExecutedBillList/" + taskId, new HttpCallback() {
                @Override
                public void onSuccess(String json, Call call, Response response) {
                    List<RepairExecutedBill> list = JsonUtils.fromJsonList(json, RepairExecutedBill.class);
                    // A new adapter is built on each successful load, holding the parsed list as
                    // returned.
                    recyclerView.setAdapter(new ExecutedBillAdapter(list, true));
                }

                @Override
                public void onFailure(Call call, Response response, Exception e) {
                    // On failure no adapter is set, so the list stays empty.
                    showResponseError(response);
                }
            });
        }
    }

    private void openDispatch() {
        if (!TextUtils.isEmpty(taskId)) {
            // Fetches the whole task bill because the dispatch page needs its organisation, city,
            // location, time and service details, not just the ID.
            apiClient.request(this, "a/u/repairTaskBill/operation/get/" + taskId, new HttpCallback() {
                @Override
                public void onSuccess(String json, Call call, Response response) {
                    RepairTaskBill bill = JsonUtils.parseData(json, RepairTaskBill.class);
                    if (bill != null) {
                        Intent intent = new Intent(CustomRepairServiceOrdersActivity.this, CustomDispatchRepairActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("TASK_ID", taskId);
                        // The organisation, city, service and service item are read without null
                        // checks, and the service count is unboxed for putInt. The bill must
                        // therefore carry all of them.
                        bundle.putString("ORG_ID", bill.getRepairOrg().getId());
                        bundle.putString("CITY_ID", bill.getCity().getId());
                        bundle.putString("CITY_NAME", bill.getCity().getName());
                        bundle.putDouble("TARGET_LAT", bill.getLat());
                        bundle.putDouble("TARGET_LON", bill.getLon());
                        bundle.putString("APPOINT_TIME", bill.getAppointToDoorTime());
                        bundle.putString("SERVICE_ID1", bill.getRepairService().getId());
                        bundle.putInt("COUNT", bill.getServiceCount());
                        bundle.putString("SERVICE_ID2", bill.getRepairServiceItem().getId());
                        bundle.putString("SERVICE_NAME2", bill.getRepairServiceItem().getServiceName());
                        // Passes the bill's own addable flag on to the next page.
                        bundle.putBoolean("ADDABLE", bill.getAddAble());
                        // SERVICE_DESC is added only when the bill has a current executed bill.
                        if (bill.getCurrRepairExecutedBill() != null) {
                            bundle.putString("SERVICE_DESC", bill.getCurrRepairExecutedBill().getServiceDesc());
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Finishing this list means that backing out of the dispatch page does not
                        // return here.
                        finish();
                    }
                }

                @Override
                public void onFailure(Call call, Response response, Exception e) {
                    showResponseError(response);
                }
            });
        }
    }
}
