/*
 * Two-level category browser: a ListView of primary categories beside a GridView of minor
 * categories. On open it loads the primary list and fills the grid from the first entry's embedded
 * minor list, with no second request. Tapping a primary entry marks it selected and fetches that
 * entry's minor categories by id, and the reply replaces the grid's data. Both adapters start on
 * empty lists created in initViews and later receive whole lists through setData.
 */
package com.brirono.xbs.eng.ui.activity.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.shop.CommodityMinorCategory;
import com.brirono.xbs.eng.bean.shop.CommodityPrimaryCategory;
import com.brirono.xbs.eng.ui.adapter.CategoryGridAdapter;
import com.brirono.xbs.eng.ui.adapter.MenuAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 所有分类界面
 */

public class ShopTypeActivity extends AppBaseActivity implements View.OnClickListener {
    /*一级分类*/
    private List<CommodityPrimaryCategory> primaryCategories;
    /*二级分类*/
    private List<CommodityMinorCategory> minorCategories;

    private MenuAdapter primaryAdapter;

    private CategoryGridAdapter minorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_type);
        initViews();
        loadPrimaryCategories();
    }

    private void initViews() {
        primaryCategories = new ArrayList<>();
        minorCategories = new ArrayList<>();
        ListView lvMenu = (ListView) findViewById(R.id.lv_menu);
        GridView lvHome = ((GridView) findViewById(R.id.lv_home));
        primaryAdapter = new MenuAdapter(primaryCategories, this);
        minorAdapter = new CategoryGridAdapter(minorCategories, this);
        lvMenu.setAdapter(primaryAdapter);
        lvHome.setAdapter(minorAdapter);

        // Forwards every tap on the primary list to onPrimaryItemClick.
        lvMenu.setOnItemClickListener((adapterView, view, i, l) -> onPrimaryItemClick(adapterView, view, i, l));

        findViewById(R.id.icon_type_back).setOnClickListener(this);
    }


    private void onPrimaryItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The highlight changes at once, and notifyDataSetInvalidated redraws the menu. The grid
        // changes only when the request started in between succeeds.
        primaryAdapter.setSelectedPosition(i);
        loadMinorCategories(i);
        primaryAdapter.notifyDataSetInvalidated();
    }

    private void loadMinorCategories(int i) {
        // Takes the id of the tapped row. With an empty or null id no request is made, and the
        // grid keeps whatever it showed before.
        final String id = primaryCategories.get(i).getId();
        if (TextUtils.isEmpty(id))
            return;
        // The id is added to the same path used for the primary list to get that category's
        // children.
        BeanListRequest<CommodityMinorCategory> request = new BeanListRequest<>("/a/commodity/findPrimaryCatalogs/" + id, RequestMethod.GET, CommodityMinorCategory.class);
        sendRequest(request, new HttpListener<BaseResp<List<CommodityMinorCategory>>>() {
            @Override
            public void onSucceed(BaseResp<List<CommodityMinorCategory>> response) {
                final List<CommodityMinorCategory> list = response.getData();
                minorCategories.clear();
                // The field now points at the response list itself, which is handed to the adapter
                // as is, null included.
                minorCategories = list;
                minorAdapter.setData(minorCategories);
            }
        });

    }


    private void loadPrimaryCategories() {
        BeanListRequest<CommodityPrimaryCategory> request = new BeanListRequest<>("/a/commodity/findPrimaryCatalogs", RequestMethod.GET, CommodityPrimaryCategory.class);
        sendRequest(request, new HttpListener<BaseResp<List<CommodityPrimaryCategory>>>() {
            @Override
            public void onSucceed(BaseResp<List<CommodityPrimaryCategory>> response) {
                List<CommodityPrimaryCategory> categories = response.getData();
                // A null or empty reply keeps both lists empty and skips the grid setup below.
                if (categories == null || categories.size() == 0) {
                    return;
                }
                primaryCategories.clear();
                primaryCategories = categories;
                primaryAdapter.setData(primaryCategories);
                //因为我们默认加载完毕后进入界面先加载第一个选中的下面的数据
                final List<CommodityMinorCategory> list = primaryCategories.get(0).getCommodityMinorCategoryList();
                minorAdapter.setData(list);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_type_back:
                finish();
                break;
        }
    }
}
