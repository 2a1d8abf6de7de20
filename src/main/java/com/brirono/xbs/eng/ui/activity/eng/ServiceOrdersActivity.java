/*
 * Lists the executed service bills of one task. The task id and service type come from intent
 * extras: the type configures the adapter and the id is appended to the request path. Loading
 * always goes through the refresh layout: autoRefresh on open, then a pull, calls loadOrders. A
 * null list swaps an empty-state view in as the refresh content, and a non-null list puts the
 * RecyclerView back and hands the bills to the adapter.
 */
package com.brirono.xbs.eng.ui.activity.eng;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.adapter.RepairOrderAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

public class ServiceOrdersActivity extends AppBaseActivity implements View.OnClickListener {

    private String taskId;
    private SmartRefreshLayout refreshLayout;
    private RepairOrderAdapter adapter;
    private RecyclerView rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_orders);

        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView center = findViewById(R.id.tv_center);
        center.setText("全部服务单");

        refreshLayout = findViewById(R.id.srl);
        // Marks the list as having no more data, so only pull-to-refresh is in play.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> onRefresh(layout));

        taskId = getIntent().getStringExtra("TASK_ID");
        String serviceType = getIntent().getStringExtra("SERVICE_TYPE");

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RepairOrderAdapter(serviceType);
        rv.setAdapter(adapter);
        // Runs only after the adapter and taskId are set, because it fires onRefresh, which starts
        // the first request.
        refreshLayout.autoRefresh();
    }

    private void onRefresh(RefreshLayout layout) {
        // The header closes after 1.5 s whether or not the request below has answered.
        layout.finishRefresh(1500);
        loadOrders();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;

            default:
                break;
        }
    }

    private void loadOrders() {
        BeanListRequest request = new BeanListRequest("/a/u/repair/exec/base/findExecutedBill/" + taskId, RequestMethod.GET, RepairExecutedBill.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                @SuppressWarnings("unchecked")
                BaseResp<List<RepairExecutedBill>> resp = (BaseResp<List<RepairExecutedBill>>) result;
                handleOrders(resp);
            }

            public void handleOrders(BaseResp<List<RepairExecutedBill>> resp) {
                List<RepairExecutedBill> bills = resp.getData();
                if (bills == null) {
                    refreshLayout.finishRefresh();

                    View emptyView = LayoutInflater.from(ServiceOrdersActivity.this).inflate(R.layout.layout_empty, null);
                    refreshLayout.setRefreshContent(emptyView);
                } else {
                    // The empty view may have replaced rv as the refresh content; it is put back
                    // only if it is not already there.
                    if (rv.getParent() != refreshLayout) {
                        refreshLayout.setRefreshContent(rv);
                    }
                    adapter.setBills(bills);
                }
            }
        });
    }
}
