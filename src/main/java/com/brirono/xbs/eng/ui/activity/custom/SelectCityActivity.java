/*
 * Lists the cities of one province for selection. loadCities reads the province id, province name,
 * current city id and IS_OPEN flag from the intent. It then fetches either the opened areas or all
 * areas under that province and hands the list, with the current city id, to CityAdapter. An empty
 * view is shown when nothing comes back. A result with code 5 from a screen launched here is
 * forwarded to this screen's caller with code 6.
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

import com.brirono.http.callback.HttpCallback;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.network.util.JsonUtils;
import com.brirono.xbs.eng.data.bean.Area;
import com.brirono.xbs.eng.data.resp.AreaListResp;
import com.brirono.xbs.eng.ui.adapter.CityAdapter;
import com.brirono.xbs.eng.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener {

    private CityAdapter cityAdapter;
    private RelativeLayout emptyView;
    /**
     * Both come from the intent in loadCities; the adapter receives selectedCityId, and the right
     * toolbar button passes on provinceName.
     */
    private String provinceName, selectedCityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rv);
        initViews();
        loadCities();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findView(R.id.toolbar1));
        findView(R.id.tv_left).setOnClickListener(this);
        findView(R.id.tv_right).setOnClickListener(this);
        ((TextView) findView(R.id.tv_center)).setText("市列表");
        emptyView = findView(R.id.rl_empty);
        // The adapter starts with an empty list until loadCities succeeds.
        ArrayList<Area> cityList = new ArrayList<>();
        RecyclerView mRecyclerView = findView(R.id.rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cityAdapter = new CityAdapter(this, cityList);
        mRecyclerView.setAdapter(cityAdapter);
    }

    private void loadCities() {
        selectedCityId = getIntent().getStringExtra("CITY_ID");
        String provinceId = getIntent().getStringExtra("PROVINCE_ID");
        provinceName = getIntent().getStringExtra("PROVINCE_NAME");
        // Defaults to false, so a caller that omits IS_OPEN gets every area rather than only the
        // opened ones.
        boolean isOpen = getIntent().getBooleanExtra("IS_OPEN", false);
        // Both URLs append the province id as a path segment; only one of them is used.
        String allAreaUrl = "a/area/getAllAreaListByParentId/" + provinceId;//查询所有地区
        String openAreaUrl = "a/area/getAreaListByParentId/" + provinceId;//查询开通地区
        String url = isOpen ? openAreaUrl : allAreaUrl;
        apiClient.get(this, url, new HttpCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                AreaListResp resp = JsonUtils.fromJson(json, AreaListResp.class);
                // A null response, a null list and an empty list all fall through to showing the
                // empty view.
                if (resp != null) {
                    List<Area> cityList = resp.getData();
                    if (cityList != null && cityList.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                        cityAdapter.setData(cityList, selectedCityId);
                        return;
                    }
                }
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showResponseError(response);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Dispatches on resultCode, not requestCode, so any child reply with code 5 is
            // forwarded.
            switch (resultCode) {
                case 5://获取城市
                    Intent intent = new Intent();
                    intent.putExtra("PROVINCE", data.getStringExtra("PROVINCE"));
                    intent.putExtra("CITY", data.getStringExtra("CITY"));
                    intent.putExtra("CITY_ID", data.getStringExtra("CITY_ID"));
                    // Passes PROVINCE, CITY and CITY_ID unchanged to this screen's caller under
                    // result code 6, then closes.
                    setResult(6, intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // Gives the adapter the province name read from the intent.
                cityAdapter.selectProvince(provinceName);
                break;
        }
    }
}
