/*
 * Lets the user pick devices belonging to an org for a repair service. The ORG_ID and SERVICE_ID
 * extras form the path of a GET for the org's equipment. Previously chosen ids and objects
 * (SELECT_ID, SELECT_LIST) come in from the caller and are passed to DeviceSelectAdapter along
 * with the result, so earlier choices carry over. An empty result shows the empty layout. The
 * right toolbar action hands confirmation to the adapter, which holds the selection state.
 */
package com.brirono.xbs.eng.ui.activity.custom.repair;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.device.MyEquipment;
import com.brirono.xbs.eng.ui.adapter.DeviceSelectAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 选择设备
 */

public class CustomRepairDevicesActivity extends AppBaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;

    /**
     * The adapter starts with this empty list; the loaded equipment arrives later through
     * updateData.
     */
    private List<MyEquipment> equipmentList;
    private DeviceSelectAdapter adapter;

    /**
     * Passed in by the caller so earlier choices can be marked again. Either may be null when the
     * extra is absent; both are handed to the adapter unchanged.
     */
    private ArrayList<String> selectIds;    //选中的ids
    private ArrayList<MyEquipment> selectList;  //选中的集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rv);

        initViews();

        loadEquipments();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_center)).setText("我的设备");
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setOnClickListener(this);

        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        equipmentList = new ArrayList<>();
        adapter = new DeviceSelectAdapter(this, equipmentList);
        recyclerView.setAdapter(adapter);
    }

    private void loadEquipments() {
        String orgId = getIntent().getStringExtra("ORG_ID");
        String serviceId = getIntent().getStringExtra("SERVICE_ID");
        selectIds = (ArrayList<String>) getIntent().getSerializableExtra("SELECT_ID"); //接收已选id
        selectList = (ArrayList<MyEquipment>) getIntent().getSerializableExtra("SELECT_LIST"); //接收已选集合

        // Both ids are required. If either is missing, no request is sent and the adapter keeps
        // its initial empty list.
        if (TextUtils.isEmpty(orgId) || TextUtils.isEmpty(serviceId)) return;

        BeanListRequest<MyEquipment> request = new BeanListRequest<>("/a/u/equipment/getMyEquipmentList2Repair/", RequestMethod.GET, MyEquipment.class);
        // Org id then service id are appended as path segments after the base path; the endpoint
        // depends on this order.
        request.path(orgId).path(serviceId);
        HttpListener callback = new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                handleEquipmentsResponse((BaseResp<List<MyEquipment>>) response);
            }

            public void handleEquipmentsResponse(BaseResp<List<MyEquipment>> response) {
                List<MyEquipment> equipments = response.getData();
                // A null list and an empty list are treated alike and show the empty layout
                // instead of the list.
                if (equipments == null || equipments.size() < 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.updateData(equipments, selectIds, selectList);
                }
            }
        };
        sendRequest(request, callback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:  //取消
                finish();
                break;
            case R.id.tv_right: //确认选择
                // Confirmation is delegated to the adapter, which holds the current selection.
                adapter.confirmSelection();
                break;
        }
    }

}
