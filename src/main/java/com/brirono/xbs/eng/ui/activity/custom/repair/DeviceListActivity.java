/*
 * Shows the equipment a customer can choose for a repair and hands the choice to the list adapter.
 * initViews builds the adapter on an empty list. loadEquipments reads the ORG_ID, SERVICE_ID and
 * earlier selection extras and fills the adapter from the server. A tap on the right toolbar
 * button asks the adapter to submit what is selected. After each response the empty layout and the
 * list are toggled so that only one of them is visible.
 */
package com.brirono.xbs.eng.ui.activity.custom.repair;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.http.callback.HttpCallback;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.util.json.JsonUtils;
import com.brirono.xbs.eng.data.bean.MyEquipment;
import com.brirono.xbs.eng.data.resp.MyEquipmentListResp;
import com.brirono.xbs.eng.ui.adapter.DeviceListAdapter;
import com.brirono.xbs.eng.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的设备列表，用于选择设备
 */
public class DeviceListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    /**
     * The empty list the adapter is built on before any data arrives.
     */
    private List<MyEquipment> equipmentList;
    private DeviceListAdapter adapter;
    /**
     * The caller's selection, given both as IDs and as full objects. Either may be null when its
     * extra is absent, and both go to the adapter along with the loaded list.
     */
    private ArrayList<String> selectedIds;
    private ArrayList<MyEquipment> selectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rv);
        initViews();
        loadEquipments();
    }

    private void initViews() {
        ((TextView) findView(R.id.tv_center)).setText("我的设备");
        findView(R.id.tv_left).setOnClickListener(this);
        findView(R.id.tv_right).setOnClickListener(this);
        emptyLayout = (RelativeLayout) findView(R.id.rl_empty);
        recyclerView = (RecyclerView) findView(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        equipmentList = new ArrayList<>();
        adapter = new DeviceListAdapter(this, equipmentList);
        recyclerView.setAdapter(adapter);
    }

    private void loadEquipments() {
        String orgId = getIntent().getStringExtra("ORG_ID");
        String serviceId = getIntent().getStringExtra("SERVICE_ID");
        // These unchecked casts assume the caller put ArrayLists of these element types.
        selectedIds = (ArrayList<String>) getIntent().getSerializableExtra("SELECT_ID");
        selectedList = (ArrayList<MyEquipment>) getIntent().getSerializableExtra("SELECT_LIST");
        // Both IDs form the request path. If either is empty, nothing is requested and the adapter
        // keeps its empty list.
        if (!TextUtils.isEmpty(orgId) && !TextUtils.isEmpty(serviceId)) {
            apiClient.request(this, "a/u/equipment/getMyEquipmentList2Repair/" + orgId + "/" + serviceId, new HttpCallback() {
                @Override
                public void onSuccess(String json, Call call, Response response) {
                    MyEquipmentListResp resp = JsonUtils.fromJson(json, MyEquipmentListResp.class);
                    // If the response does not parse, both views stay as they were.
                    if (resp != null) {
                        List<MyEquipment> list = resp.getData();
                        // An empty or missing list shows the empty layout in place of the
                        // recycler.
                        if (list == null || list.size() < 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.setData(list, selectedIds, selectedList);
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Response response, Exception e) {
                    // A failed request is shown like an empty result before the error is
                    // displayed.
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    showResponseError(response);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // Confirming is left to the adapter, which holds the current selection.
                adapter.submitSelection();
                break;
        }
    }
}
