/*
 * Lets the user find a place with Baidu Map POI searches. On open it runs a nearby search around
 * the coordinates passed in the intent, and typing runs a keyword search scoped to the passed
 * city. Both searches share one PoiSearch, whose results arrive later at onGetPoiResult, which
 * gives the POI list to the adapter. Clearing the field goes back to the nearby search. The
 * PoiSearch is created in initData and destroyed in onDestroy.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.ui.adapter.PoiAddressAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;

/**
 * 地址搜索
 */
public class AddressSearchActivity extends AppBaseActivity implements OnGetPoiSearchResultListener {

    /**
     * Null until initData creates it, so searchNearBy and searchPoi must not run before initData.
     */
    private PoiSearch poiSearch = null;

    private RecyclerView recyclerView;
    private PoiAddressAdapter adapter;
    private EditText searchEditText;
    /**
     * CITY_NAME, LAT and LON come from the intent; missing coordinates default to 0.0, which
     * centres the nearby search at latitude 0, longitude 0.
     */
    private String cityName;
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_search);

        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.tv_left).setOnClickListener(view -> onBackClick(view));
        recyclerView = findViewById(R.id.rv_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        searchEditText = findViewById(R.id.et_search);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initData() {
        cityName = getIntent().getStringExtra("CITY_NAME");
        latitude = getIntent().getDoubleExtra("LAT", 0.0);
        longitude = getIntent().getDoubleExtra("LON", 0.0);

        adapter = new PoiAddressAdapter(this, cityName);
        recyclerView.setAdapter(adapter);

        poiSearch = PoiSearch.newInstance();
        // The listener is registered before the first search so that the nearby results reach
        // onGetPoiResult.
        poiSearch.setOnGetPoiSearchResultListener(this);

        searchNearBy();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty change starts a new city search with no delay or cancelling, so
                // the list shows whichever result is delivered last.
                if (s.length() > 0)
                    searchPoi(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is trimmed, so whitespace counts as empty: typing "  " both runs
                // searchPoi("  ") from onTextChanged (length 2) and switches back to searchNearBy
                // here.
                String content = s.toString().trim();
                if (TextUtils.isEmpty(content))
                    searchNearBy();
            }
        });
    }


    public void searchNearBy() {
        LatLng center = new LatLng(latitude, longitude);
        // Fixed keyword "小区" within radius 5000 of the passed coordinates; only the first result
        // page (0) is requested.
        PoiNearbySearchOption option = new PoiNearbySearchOption()
                .keyword("小区")
                .location(center)
                .radius(5000)
                .pageNum(0);

        poiSearch.searchNearby(option);
    }

    public void searchPoi(String keyword) {
        // cityLimit(false) lets results from outside cityName through; only page 0 is requested.
        PoiCitySearchOption option = new PoiCitySearchOption()
                .cityLimit(false)
                .city(cityName)
                .keyword(keyword)
                .pageNum(0);

        poiSearch.searchInCity(option);
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        if (result != null) {
            // A not-found result and any other error code leave the current list as it is; only
            // NO_ERROR replaces it.
            if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {

            } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                adapter.setPoiList(result.getAllPoi());
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }

    @Override
    protected void onDestroy() {
        // Releases the search instance before the activity is torn down; poiSearch is non-null
        // here because onCreate always runs initData.
        poiSearch.destroy();
        super.onDestroy();
    }

}
