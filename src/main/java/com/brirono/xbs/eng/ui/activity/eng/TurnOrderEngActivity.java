/*
 * Lets the user choose another engineer to take over a service bill. onCreate runs initViews
 * before loadEngineers because initViews reads the task id that the candidate request appends to
 * its path. turnOrder posts the chosen engineer id to a path built from the service type and
 * service id. On success it shows a toast, broadcasts a "service" bus message and closes. The
 * list's pull-to-refresh and load-more callbacks only end the widget's animation after two seconds
 * and never reload candidates.
 */
package com.brirono.xbs.eng.ui.activity.eng;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.repair.RepairEngineer;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.adapter.EngineerAdapter;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TurnOrderEngActivity extends AppBaseActivity implements View.OnClickListener, XRecyclerView.IRecyclerViewListener {
    /**
     * 服务单
     */
    private String taskId, serviceId, serviceType;
    private EngineerAdapter adapter;
    private XRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_order);

        initViews();
        // Loads candidates once per screen; the refresh callbacks below do not call this again.
        loadEngineers();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView center = findViewById(R.id.tv_center);
        center.setText("选择转单目标");

        recyclerView = findViewById(R.id.xrv);
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);
        recyclerView.setNoDataShow(true);
        recyclerView.setXRecyclerViewListener(this);
        adapter = new EngineerAdapter(this);
        recyclerView.setAdapter(adapter);

        taskId = getIntent().getStringExtra("TASK_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        serviceType = getIntent().getStringExtra("SERVICE_TYPE");
    }

    private void loadEngineers() {
        BeanListRequest request = new BeanListRequest("/a/u/engineer/findEng2TransferBill/" + taskId, RequestMethod.GET, RepairEngineer.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                @SuppressWarnings("unchecked")
                BaseResp<List<RepairEngineer>> resp = (BaseResp<List<RepairEngineer>>) result;
                handleEngineers(resp);
            }

            public void handleEngineers(BaseResp<List<RepairEngineer>> resp) {
                List<RepairEngineer> engineers = resp.getData();
                // Null data leaves the adapter as it was, so the widget's no-data view stays in
                // charge.
                if (engineers != null) {
                    adapter.updateEngineers(engineers);
                }
            }
        });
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

    public void turnOrder(String engId) {
        Map<String, String> body = new HashMap<>();
        body.put("engineerId", engId);
        // Example: service type "x" and service id "9" give
        // "/a/u/repair/engineer/x/transferExecBill/9", with the engineer id sent in the body.
        String url = "/a/u/repair/engineer/" + serviceType + "/transferExecBill/" + serviceId;
        BeanRequest request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
        request.setRequestBody(body);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                @SuppressWarnings("unchecked")
                BaseResp<Void> resp = (BaseResp<Void>) result;
                handleTurnOrder(resp);
            }

            public void handleTurnOrder(BaseResp<Void> resp) {
                showToast("转单成功");

                // The broadcast goes out before finish() so that bus subscribers keyed on
                // "service" can react to the transfer.
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }
        });
    }


    //下拉刷新数据
    private void refreshData() {
        recyclerView.refreshComplete(true);
    }

    @Override
    public void onRefresh() {
        // A main-thread Handler ends the pull animation after 2000 ms without any request.
        new Handler().postDelayed(() -> refreshData(), 2000);
    }

    //上滑刷新数据
    private void loadMoreData() {
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onLoadMore() {
        // Load-more is likewise only acknowledged after 2000 ms; no further page is fetched.
        new Handler().postDelayed(() -> loadMoreData(), 2000);
    }
}
