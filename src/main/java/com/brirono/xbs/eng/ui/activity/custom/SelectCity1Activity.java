/*
 * Lists the child areas of a parent area, choosing one of three GET endpoints by the IS_OPEN extra
 * and appending the parent id as a path segment. The adapter starts empty in initViews and is
 * filled with the response together with the city id the caller passed in. The right toolbar
 * button hands the province name to adapter.selectCity, and a result with code 5 from a later
 * screen is forwarded to this screen's caller with code 6 before the screen closes.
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
import com.brirono.xbs.eng.ui.adapter.AreaAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择市区域
 */

public class SelectCity1Activity extends AppBaseActivity implements View.OnClickListener {
    /**
     * City id from the CITY_ID extra, passed to updateAreas along with each loaded list.
     */
    private String cityId;
    private RelativeLayout rl_empty;
    private AreaAdapter adapter;
    /**
     * Kept for the right-button handler, which passes it to adapter.selectCity; null when
     * PROVINCE_NAME was not sent.
     */
    private String provinceName;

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
        ((TextView) findViewById(R.id.tv_center)).setText("市列表");

        rl_empty = findViewById(R.id.rl_empty);

        List<Area> areas = new ArrayList<>();
        RecyclerView rv = findViewById(R.id.rv);

        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AreaAdapter(this, areas);
        rv.setAdapter(adapter);
    }

    private void initData() {
        cityId = this.getIntent().getStringExtra("CITY_ID");
        String areaId = this.getIntent().getStringExtra("PROVINCE_ID");
        provinceName = this.getIntent().getStringExtra("PROVINCE_NAME");
        // IS_OPEN 决定请求哪个区域接口
        int isOpen = this.getIntent().getIntExtra("IS_OPEN", 0);
        // Any IS_OPEN value other than 1 or 2, including the default 0, keeps this endpoint; for
        // example 1 switches to findAuthArea and 2 to getAreaListByParentId.
        String url = "/a/area/getAllAreaListByParentId/";
        if (isOpen == 1)
            url = "/a/u/repairArea/findAuthArea/";
        else if (isOpen == 2)
            url = "/a/area/getAreaListByParentId/";

        BeanListRequest request = new BeanListRequest<>(url, RequestMethod.GET, Area.class);
        // The PROVINCE_ID extra is appended as a path segment after the endpoint's trailing slash.
        request.path(areaId);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleResponse(((BaseResp) data));
            }

            public void handleResponse(BaseResp<List<Area>> resp) {
                List<Area> areas = resp.getData();
                // Null or empty lists show the placeholder and skip updateAreas, so earlier
                // content stays in the adapter.
                if (areas == null || areas.size() == 0) {
                    rl_empty.setVisibility(View.VISIBLE);
                } else {
                    rl_empty.setVisibility(View.GONE);
                    adapter.updateAreas(areas, cityId);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns at once when the child screen sent back no intent.
        if (data == null) return;

        // Only code 5 is forwarded; PROVINCE, CITY and CITY_ID are copied by key and returned with
        // code 6.
        if (resultCode == 5) {
            Intent intent = new Intent();
            intent.putExtra("PROVINCE", data.getStringExtra("PROVINCE"));
            intent.putExtra("CITY", data.getStringExtra("CITY"));
            intent.putExtra("CITY_ID", data.getStringExtra("CITY_ID"));

            setResult(6, intent);
            SelectCity1Activity.this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_left:
                finish();
                break;

            case R.id.tv_right:
                adapter.selectCity(provinceName);
                break;
        }
    }
}
