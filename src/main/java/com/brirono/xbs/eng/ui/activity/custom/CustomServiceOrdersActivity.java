/*
 * Lists the executed bills of one task. When the ADDABLE extra is true it also shows an add button
 * that opens the dispatch screen. Opening calls autoRefresh, whose listener runs onRefresh and so
 * loadExecutedBills. A null result swaps the list for an empty layout, and a later result puts the
 * RecyclerView back. openDispatch fetches the task, copies its fields into the extras
 * CustomDispatchActivity reads, fixes the service type to procOperation and closes this screen.
 */
package com.brirono.xbs.eng.ui.activity.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.repair.OperationCommonTask;
import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;
import com.brirono.xbs.eng.ui.adapter.CustomRepairOrderAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

public class CustomServiceOrdersActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * The refresh layout's content is switched between rv and an inflated empty layout, so both
     * are kept as fields.
     */
    private SmartRefreshLayout refreshLayout;
    private CustomRepairOrderAdapter adapter;
    private RecyclerView rv;

    /**
     * From the TASK_ID extra; it is the path id for both the bill list and the task fetch.
     */
    private String taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_orders);
        initViews();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.tv_center);
        titleView.setText("全部服务单");

        taskId = getIntent().getStringExtra("TASK_ID");
        String serviceType = getIntent().getStringExtra("SERVICE_TYPE");

        // The add button gets its listener only here, so tv_right clicks reach onClick only when
        // ADDABLE is true.
        if (getIntent().getBooleanExtra("ADDABLE", false)) {
            TextView rightView = (TextView) findViewById(R.id.tv_right);
            rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_add, 0);
            rightView.setText("添加");
            rightView.setOnClickListener(this);
        }

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl);
        // Marks that there is nothing more to load, which leaves only pull-to-refresh.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> onRefresh(layout));
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // serviceType from the launch intent is read only to hand to the adapter.
        adapter = new CustomRepairOrderAdapter(serviceType);
        rv.setAdapter(adapter);

        // Starts a refresh, which fires the listener and so the first load.
        refreshLayout.autoRefresh();
    }

    private void onRefresh(RefreshLayout layout) {
        // Ends the refresh indicator after 1500 ms, whenever the request completes.
        layout.finishRefresh(1500);
        loadExecutedBills();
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

    /**
     * 加载履行单列表
     */
    private void loadExecutedBills() {
        BeanListRequest<RepairExecutedBill> request = new BeanListRequest<>("/a/u/repair/exec/base/findExecutedBill/" + taskId,
                RequestMethod.GET, RepairExecutedBill.class);
        sendRequest(request, new HttpListener<BaseResp<List<RepairExecutedBill>>>() {
            @Override
            public void onSucceed(BaseResp<List<RepairExecutedBill>> resp) {
                List<RepairExecutedBill> bills = resp.getData();
                // Only null counts as empty; an empty list still goes to the adapter and keeps rv
                // shown.
                if (bills == null) {
                    refreshLayout.finishRefresh();
                    // Inflated with a null parent; setRefreshContent then attaches it.
                    View emptyView = LayoutInflater.from(CustomServiceOrdersActivity.this).inflate(R.layout.layout_empty, null);
                    refreshLayout.setRefreshContent(emptyView);
                } else {
                    // An earlier null result detached rv, so it is put back before new data is
                    // shown; if rv is still the content, nothing is swapped.
                    if (rv.getParent() != refreshLayout) {
                        refreshLayout.setRefreshContent(rv);
                    }
                    adapter.setBills(bills);
                }
            }
        });
    }

    /**
     * 打开派单页
     */
    private void openDispatch() {
        BeanRequest<OperationCommonTask> request = new BeanRequest<>("/a/u/repair/procOperation/get/" + taskId,
                RequestMethod.GET, OperationCommonTask.class);
        sendRequest(request, new HttpListener<BaseResp<OperationCommonTask>>() {
            @Override
            public void onSucceed(BaseResp<OperationCommonTask> resp) {
                // A null task leaves the screen as it is and opens nothing.
                OperationCommonTask task = resp.getData();
                if (task != null) {
                    Intent intent = new Intent(CustomServiceOrdersActivity.this, CustomDispatchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("TASK_ID", taskId);
                    bundle.putString("ORG_ID", task.getRepairOrg().getId());
                    bundle.putString("CITY_ID", task.getCity().getId());
                    bundle.putString("CITY_NAME", task.getCity().getName());
                    // The coordinates are nullable objects; they map to 0 because putDouble takes
                    // a primitive and unboxing null would throw.
                    bundle.putDouble("TARGET_LAT", task.getLat() == null ? 0 : task.getLat());
                    bundle.putDouble("TARGET_LON", task.getLon() == null ? 0 : task.getLon());
                    bundle.putString("APPOINT_TIME", task.getAppointToDoorTime());
                    // SERVICE_ID carries the current executed bill id, which
                    // CustomDispatchActivity uses in its dispatch URL; SERVICE_ID1 and SERVICE_ID2
                    // carry the service and item ids.
                    bundle.putString("SERVICE_ID", task.getCurrRepairExecutedBill().getId());
                    bundle.putString("SERVICE_ID1", task.getRepairService().getId());
                    bundle.putInt("COUNT", task.getServiceCount());
                    bundle.putString("SERVICE_ID2", task.getRepairServiceItem().getId());
                    bundle.putString("SERVICE_NAME2", task.getRepairServiceItem().getServiceName());
                    bundle.putBoolean("ADDABLE", task.getAddExecAble());
                    bundle.putString("SERVICE_DESC", task.getCurrRepairExecutedBill().getServiceDesc());
                    // Fixed so that dispatch goes through the procOperation branch, where ADDABLE
                    // selects reDispatchOrder.
                    bundle.putString("SERVICE_TYPE", "procOperation");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // This list closes once the dispatch screen opens, so leaving the dispatch
                    // screen does not return here.
                    finish();
                }
            }
        });
    }
}
