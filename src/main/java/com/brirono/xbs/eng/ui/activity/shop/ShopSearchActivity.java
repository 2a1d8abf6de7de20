/*
 * Lets the user search commodities by keyword and pages the results into an XRecyclerView. The
 * search button, pull-to-refresh and load-more all go through search(). They differ only in pageNo
 * and in which of the two flags isRefreshing/isLoadingMore is set, and showResults() reads those
 * flags to decide whether new results replace the list or are appended to it. Refresh and
 * load-more wait 2 seconds before setting their flag and calling search(). The commodities list is
 * the one instance handed to the adapter, so it is always edited in place.
 */
package com.brirono.xbs.eng.ui.activity.shop;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.shop.EsCommodityInfo;
import com.brirono.xbs.eng.ui.adapter.ShopListAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 搜索页面
 */
public class ShopSearchActivity extends AppBaseActivity implements View.OnClickListener, XRecyclerView.IRecyclerViewListener {
    private EditText searchInput;//搜索输入框
    private XRecyclerView recyclerView;

    /**
     * Page number passed as the first path value. The button and refresh reset it to 1, load-more
     * adds one before the request, and a failed load-more takes that step back.
     */
    private int pageNo = 1;//当前页数
    /**
     * Created once in initViews and shared with the adapter. Later updates clear or extend this
     * same object rather than replacing it.
     */
    private List<EsCommodityInfo> commodities;

    /**
     * Set by refreshData or loadMoreData and cleared when that request finishes or is rejected.
     * When both are false, a result counts as a fresh button search.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;

    private ShopListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_search);
        initViews();
    }

    private void initViews() {
        searchInput = findViewById(R.id.shop_search);
        commodities = new ArrayList<>();
        recyclerView = ((XRecyclerView) findViewById(R.id.shop_rv));
        recyclerView.setXRecyclerViewListener(this);
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);
        adapter = new ShopListAdapter(this, commodities);
        recyclerView.setAdapter(adapter);


        findViewById(R.id.shop_back).setOnClickListener(this);
        findViewById(R.id.tv_shop_search).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shop_back:
                finish();
                break;
            case R.id.tv_shop_search:
                // Starts again from page one with neither flag set, so showResults takes its final
                // branch and replaces the list.
                pageNo = 1;
                search();
                break;
        }
    }

    private void search() {

        String search = searchInput.getText().toString().trim();

        // A blank or whitespace-only keyword sends no request. Any refresh or load-more indicator
        // that is running is still stopped, so it does not keep spinning.
        if (TextUtils.isEmpty(search)) {
            showToast("请输入搜索关键字");
            if (isRefreshing) {
                isRefreshing = false;
                recyclerView.refreshComplete(false);
            } else if (isLoadingMore) {
                isLoadingMore = false;
                recyclerView.loadMoreComplete();
            }
            return;
        }

        EsCommodityInfo commodity = new EsCommodityInfo();
        commodity.setSearch(search);
        BeanListRequest<EsCommodityInfo> request = new BeanListRequest<>("/a/commodity/getCommodityInfoList/1/", RequestMethod.POST, EsCommodityInfo.class);
        // pageNo and 10 are passed to path() in that order. The 10 is the same count showResults
        // compares against when deciding whether another page may exist.
        request.path(pageNo).path(10);
        request.setRequestBody(commodity);
        sendRequest(request, new HttpListener<BaseResp<List<EsCommodityInfo>>>() {
            @Override
            public void onSucceed(BaseResp<List<EsCommodityInfo>> response) {
                List<EsCommodityInfo> commodities = response.getData();
                showResults(commodities);
            }

            @Override
            public void onFailed(String responseCode, String responseMsg) {
                // On failure a refresh only stops its indicator. A load-more also steps pageNo
                // back, so the next load-more asks for the same page again. A failed button search
                // changes nothing.
                if (isRefreshing) {
                    isRefreshing = false;
                    recyclerView.refreshComplete(false);
                } else if (isLoadingMore) {
                    isLoadingMore = false;
                    pageNo--;
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Stops the running indicator first, then sets load-more for the next page. After that it
     * merges the data according to the flag that started the request.
     */
    private void showResults(List<EsCommodityInfo> commodities) {
        if (isRefreshing) {
            recyclerView.refreshComplete(true);      //刷新完成
        } else if (isLoadingMore) {
            recyclerView.loadMoreComplete();   //加载完成
        }

        // Only a full page keeps load-more enabled. For example, 10 items leave it on, while 7
        // items or a null list turn paging off.
        if (commodities != null && commodities.size() >= 10) {
            recyclerView.setLoadMore(true);
        } else {
            recyclerView.setLoadMore(false);
        }

        if (isRefreshing) {
            isRefreshing = false;
            if (commodities != null) {
                this.commodities.clear();
                this.commodities.addAll(commodities);
                adapter.setCommodities(this.commodities);
            }
        } else if (isLoadingMore) {
            isLoadingMore = false;
            if (commodities != null) {
                // Appends at the end and notifies only the new range. For example, with 20 items
                // held and 10 arriving, the size becomes 30 and the insert starts at 30 - 10 = 20
                // with a count of 10.
                this.commodities.addAll(this.commodities.size(), commodities);
                adapter.notifyItemRangeInserted(this.commodities.size() - commodities.size(), commodities.size());
            } else {
                recyclerView.loadMoreComplete();
            }
        } else {
            // Button search: old rows are dropped and the adapter is told, then the new page
            // becomes the whole list.
            if (commodities != null) {
                this.commodities.clear();
                adapter.notifyDataSetChanged();
                this.commodities.addAll(commodities);
                adapter.setCommodities(this.commodities);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The Handler is bound to the Looper of the thread that calls this method. refreshData
        // runs 2000 ms later on that thread.
        new Handler().postDelayed(() -> refreshData(), 2 * 1000);
    }

    private void refreshData() {
        isRefreshing = true;
        pageNo = 1;
        search();
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(() -> loadMoreData(), 2 * 1000);
    }

    private void loadMoreData() {
        isLoadingMore = true;
        // Incremented before the request. onFailed undoes this only while isLoadingMore is still
        // set.
        pageNo++;
        search();
    }


}
