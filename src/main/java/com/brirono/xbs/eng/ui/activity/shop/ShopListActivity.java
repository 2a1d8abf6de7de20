package com.brirono.xbs.eng.ui.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.shop.EsCommodityInfo;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.adapter.ShopListAdapter;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表：某一分类（CLASS_ID）或按关键字搜索
 */
public class ShopListActivity extends AppBaseActivity implements View.OnClickListener, XRecyclerView.IRecyclerViewListener {
    private EditText searchInput;
    private XRecyclerView recyclerView;
    private ShopListAdapter adapter;
    private final List<EsCommodityInfo> commodities = new ArrayList<>();
    private String classId;
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_search);
        classId = getIntent().getStringExtra("CLASS_ID");
        searchInput = findViewById(R.id.shop_search);
        recyclerView = findViewById(R.id.shop_rv);
        recyclerView.setXRecyclerViewListener(this);
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);
        adapter = new ShopListAdapter(this, commodities);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.shop_back).setOnClickListener(this);
        findViewById(R.id.tv_shop_search).setOnClickListener(this);
        loadPage(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shop_back:
                finish();
                break;
            case R.id.tv_shop_search:
                loadPage(1);
                break;
        }
    }

    private void loadPage(int page) {
        pageNo = page;
        Map<String, Object> query = new HashMap<>();
        query.put("search", getTrimmedText(searchInput));
        query.put("minorCategoryId", classId);
        BeanListRequest<EsCommodityInfo> request = new BeanListRequest<>("/a/commodity/getCommodityInfoList/1/", RequestMethod.POST, EsCommodityInfo.class);
        request.path(pageNo).path(10);
        request.setRequestBody(query);
        sendRequest(request, new HttpListener<BaseResp<List<EsCommodityInfo>>>() {
            @Override
            public void onSucceed(BaseResp<List<EsCommodityInfo>> response) {
                showResults(response.getData());
            }

            @Override
            public void onFailed(String code, String msg) {
                if (page > 1 && pageNo == page) pageNo = page - 1;
                recyclerView.refreshComplete(false);
                recyclerView.loadMoreComplete();
            }
        });
    }

    private void showResults(List<EsCommodityInfo> list) {
        recyclerView.refreshComplete(true);
        recyclerView.loadMoreComplete();
        recyclerView.setLoadMore(list != null && list.size() >= 10);
        if (pageNo == 1) commodities.clear();
        if (list != null) commodities.addAll(list);
        adapter.setCommodities(commodities);
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        loadPage(pageNo + 1);
    }
}
