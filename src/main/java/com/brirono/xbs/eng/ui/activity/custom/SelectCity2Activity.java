/*
 * Lets the user pick several areas from those returned for an organisation and type, then hands
 * the picks back. initData reads the earlier chosen ids and areas from the intent, requests the
 * area list with the org id and type as two path segments, and gives the adapter both the fresh
 * list and the earlier choices. The right toolbar button puts the adapter's selected areas and ids
 * into an intent and ends with result code 10.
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
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.ui.adapter.SelectableAreaAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市区域
 */

public class SelectCity2Activity extends AppBaseActivity implements View.OnClickListener {
    private RelativeLayout rl_empty;
    private SelectableAreaAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Areas the caller passed in under AREA, given to updateData as the earlier choices.
     */
    private ArrayList<Area> areas;
    /**
     * Ids the caller passed in under AREA_ID; both arrays are read once in initData.
     */
    private ArrayList<String> areaIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rv);
        initViews();
        initData();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        (findViewById(R.id.tv_left)).setOnClickListener(this);
        (findViewById(R.id.tv_right)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("城 市");

        rl_empty = findViewById(R.id.rl_empty);
        // This local shadows the areas field and only seeds the adapter; the field itself stays
        // null until initData reads the intent.
        List<Area> areas = new ArrayList<>();
        recyclerView = findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectableAreaAdapter(this, areas);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String orgId = this.getIntent().getStringExtra("ORG_ID");
        String type = this.getIntent().getStringExtra("TYPE");

        // The casts expect the caller to have stored ArrayLists under these keys; a missing extra
        // leaves the field null.
        areaIds = (ArrayList<String>) this.getIntent().getSerializableExtra("AREA_ID");
        areas = (ArrayList<Area>) this.getIntent().getSerializableExtra("AREA");

        BeanListRequest request = new BeanListRequest<>("/a/u/repairArea/findArea/", RequestMethod.GET, Area.class);
        // Segments are appended in order, org id first and then type, after the endpoint's
        // trailing slash.
        request.path(orgId).path(type);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleResponse(((BaseResp) data));
            }

            public void handleResponse(BaseResp<List<Area>> resp) {
                List<Area> areas = resp.getData();
                if (areas == null || areas.size() == 0) {
                    rl_empty.setVisibility(View.VISIBLE);
                } else {
                    rl_empty.setVisibility(View.GONE);
                    // SelectCity2Activity.this.areas names the field, because the local areas in
                    // this method holds the server list.
                    adapter.updateData(areas, areaIds, SelectCity2Activity.this.areas);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.tv_left:
                finish();
                break;

            case R.id.tv_right:
                Intent intent = new Intent();

                // The adapter's current selection is returned as is, even when the list came back
                // empty and the placeholder is showing.
                intent.putExtra("AREA", adapter.getSelectedAreas());
                intent.putExtra("AREA_ID", adapter.getSelectedIds());

                // Code 10 is set whether or not anything is selected; the back button finishes
                // without setting any result.
                setResult(10, intent);
                finish();
                break;
        }
    }
}
