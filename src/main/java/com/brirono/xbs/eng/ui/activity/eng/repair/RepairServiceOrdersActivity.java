package com.brirono.xbs.eng.ui.activity.eng.repair;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirono.http.callback.HttpCallback;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.common.util.JsonUtils;
import com.brirono.xbs.eng.data.bean.RepairExecutedBill;
import com.brirono.xbs.eng.ui.adapter.ExecutedBillAdapter;
import com.brirono.xbs.eng.ui.activity.BaseActivity;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Lists the executed bills that belong to one task, given by the "TASK_ID" extra.
 */
public class RepairServiceOrdersActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView ordersList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_orders);
        initViews();
        loadOrders();
    }

    private void initViews(){
        Toolbar toolbar = findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        findView(R.id.tv_left).setOnClickListener(this);
        ((TextView) findView(R.id.tv_center)).setText("全部服务单");

        ordersList = (RecyclerView) findView(R.id.rv_repair);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ordersList.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    private void loadOrders(){
        String task_id = getIntent().getStringExtra("TASK_ID");
        // With no or an empty task id no request is made and the list stays empty.
        if(!TextUtils.isEmpty(task_id)){
            apiClient.request(this, "a/u/repairExecutedBill/findExecutedBillList/" + task_id, new HttpCallback() {
                @Override
                public void onSuccess(String response, Call call, Response httpResponse) {
                    List<RepairExecutedBill> datas = JsonUtils.listFromJson(response, RepairExecutedBill.class);
                    // A new adapter replaces the old one on every successful load.
                    ExecutedBillAdapter adapter = new ExecutedBillAdapter(datas, false);
                    ordersList.setAdapter(adapter);
                }
                @Override
                public void onError(Call call, Response errorResponse, Exception e) {
                    showResponseError(errorResponse);
                }
            });
        }
    }
}
