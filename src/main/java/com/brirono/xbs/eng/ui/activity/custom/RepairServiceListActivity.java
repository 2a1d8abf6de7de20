/*
 * Shows the repair services a caller may choose from, fetched by one POST request built from
 * intent extras, and relays a pick made on a further screen back to its own caller. onCreate
 * builds the views and the adapter over an empty list before initData sends the request, so the
 * response callback finds rl_empty and adapter already set. The SERVICE_ID2 extra is kept in a
 * field and passed to the adapter together with the returned list. A result with code 5 from a
 * child screen is copied into a new intent and returned with code 3, and this screen closes.
 */
package com.brirono.xbs.eng.ui.activity.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.common.TimeUtils;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.repair.RepairService;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.ui.adapter.RepairServiceAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 报修服务列表
 */

public class RepairServiceListActivity extends AppBaseActivity implements View.OnClickListener {
    private RecyclerView rv;
    private RelativeLayout rl_empty;
    private RepairServiceAdapter adapter;
    /**
     * Used only when the adapter is constructed; the response handler passes its own local list to
     * updateData rather than filling this one.
     */
    private List<RepairService> services;

    /**
     * Read from the intent in initData and handed to the adapter with each loaded list; it is null
     * when the caller sent no SERVICE_ID2.
     */
    private String serviceId2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_service);
        initViews();
        initData();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.tv_center)).setText("服务列表");
        (findViewById(R.id.tv_left)).setOnClickListener(this);
        rl_empty = findViewById(R.id.rl_empty);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        services = new ArrayList<>();



        // A missing extra reads as false; the flag goes to the adapter unchanged.
        boolean isDispatch = this.getIntent().getBooleanExtra("IS_DISPATCH", false);
        adapter = new RepairServiceAdapter(this, services, isDispatch);
        rv.setAdapter(adapter);
    }

    private void initData() {
        serviceId2 = this.getIntent().getStringExtra("SERVICE_ID2");
        String orgId = this.getIntent().getStringExtra("ORG_ID");
        String areaIds = this.getIntent().getStringExtra("CITY_ID");
        // An empty or missing CITY_ID falls back to AppState.cityCode before it is put into the
        // request.
        areaIds = TextUtils.isEmpty(areaIds) ? AppState.cityCode : areaIds;
        String type = this.getIntent().getStringExtra("SERVICE_TYPE");

        RepairService repairService = new RepairService();
        repairService.setOrg(new SysOrg(orgId));
        repairService.setAreaIds(areaIds);
        // Stamps the request body with the current time as formatted by TimeUtils at the moment of
        // loading.
        repairService.setCurDateTime(TimeUtils.currentTimeFormat());
        repairService.setProcDefaultId(type);

        BeanListRequest request = new BeanListRequest<>("/a/u/repairService/findAuthRepairService", RequestMethod.POST, RepairService.class);
        request.setRequestBody(repairService);
        // onSucceed receives an untyped object and casts it to BaseResp before the typed handler
        // reads the list.
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleResponse(((BaseResp) data));
            }

            public void handleResponse(BaseResp<List<RepairService>> resp) {
                List<RepairService> services = resp.getData();
                // Null and empty lists are treated alike: the placeholder is shown and updateData
                // is not called, so the adapter keeps what it held.
                if (services == null || services.size() == 0) {
                    rl_empty.setVisibility(View.VISIBLE);
                } else  {
                    rl_empty.setVisibility(View.GONE);
                    adapter.updateData(serviceId2, services);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the child screen returned no intent there is nothing to relay.
        if (data == null) return;

        // Only result code 5 is relayed; the five extras are copied by key, so any the child did
        // not set become null in the forwarded intent.
        if (resultCode == 5) {
            Intent intent = new Intent();
            intent.putExtra("SERVICE_ID1", data.getStringExtra("SERVICE_ID1"));
            intent.putExtra("SERVICE_NAME1", data.getStringExtra("SERVICE_NAME1"));
            intent.putExtra("SERVICE_ID2", data.getStringExtra("SERVICE_ID2"));
            intent.putExtra("SERVICE_NAME2", data.getStringExtra("SERVICE_NAME2"));
            intent.putExtra("SCREEN_FORM_KEY", data.getStringExtra("SCREEN_FORM_KEY"));

            // Hands code 3 and the copied extras to this screen's caller and closes it at once.
            setResult(3, intent);
            RepairServiceListActivity.this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_left:
                finish();
                break;
        }
    }
}
