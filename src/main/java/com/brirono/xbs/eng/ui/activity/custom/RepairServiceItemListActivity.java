/*
 * Shows the service items under one service and returns the chosen item to the caller. The
 * SERVICE_ID1, SERVICE_NAME1 and SERVICE_ID2 extras are read when the list loads. SERVICE_ID1
 * picks which item list is fetched, and SERVICE_ID2 goes to the adapter with the items. The
 * confirm button returns the service id and name plus the adapter's selected id, name and form
 * key, with result code 5.
 */
package com.brirono.xbs.eng.ui.activity.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.repair.RepairServiceItem;
import com.brirono.xbs.eng.ui.adapter.RepairServiceItemAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

public class RepairServiceItemListActivity extends AppBaseActivity implements View.OnClickListener {

    private RepairServiceItemAdapter adapter;

    /**
     * Set in loadServiceItems, which onCreate calls, so returnResult relies on that call having
     * run.
     */
    private String serviceId1;
    private String serviceName1;
    private String serviceId2;

    private RelativeLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rv);
        // Runs after initViews because the response handler uses emptyView and adapter.
        initViews();
        loadServiceItems();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        TextView titleView = (TextView) findViewById(R.id.tv_center);
        titleView.setText("服务内容");

        findViewById(R.id.tv_left).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);

        emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RepairServiceItemAdapter(null);
        rv.setAdapter(adapter);
    }

    private void loadServiceItems() {
        serviceId1 = getIntent().getStringExtra("SERVICE_ID1");
        serviceName1 = getIntent().getStringExtra("SERVICE_NAME1");
        serviceId2 = getIntent().getStringExtra("SERVICE_ID2");

        BeanListRequest<RepairServiceItem> request = new BeanListRequest<>("/a/repairService/findRepairServiceItem/" + serviceId1,
                RequestMethod.GET, RepairServiceItem.class);
        sendRequest(request, new HttpListener<BaseResp<List<RepairServiceItem>>>() {
            @Override
            public void onSucceed(BaseResp<List<RepairServiceItem>> resp) {
                List<RepairServiceItem> items = resp.getData();
                // Both null and an empty list show the empty view without calling updateData, so
                // the adapter keeps whatever data it held.
                if (items == null || items.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    emptyView.setVisibility(View.GONE);
                    // serviceId2 from the launch extras is passed along with the fetched items.
                    adapter.updateData(serviceId2, items);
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
            case R.id.tv_right:
                returnResult();
                break;
        }
    }

    private void returnResult() {
        Intent resultIntent = new Intent();
        // The service id and name are sent back unchanged from the launch extras; only the item
        // fields come from the adapter's selection.
        resultIntent.putExtra("SERVICE_ID1", serviceId1);
        resultIntent.putExtra("SERVICE_NAME1", serviceName1);
        resultIntent.putExtra("SERVICE_ID2", adapter.getSelectedId());
        resultIntent.putExtra("SERVICE_NAME2", adapter.getSelectedName());
        resultIntent.putExtra("SCREEN_FORM_KEY", adapter.getSelectedFormKey());
        // The caller receives resultCode 5, not RESULT_OK.
        setResult(5, resultIntent);
        finish();
    }
}
