/*
 * Shows a paged news list loaded from the server, with pull-to-refresh and load-more. onCreate
 * builds the list and requests page 1. onRefresh and onLoadMore each wait two seconds, then set
 * their flag, adjust page and call requestData. showResult uses the refreshing and loadingMore
 * flags to choose between replacing and appending, and to decide whether more pages may load. On
 * failure the pending flag is cleared, and a failed load-more rolls the page number back.
 */
package com.brirono.xbs.eng.ui.activity.news;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.news.SysNews;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.adapter.TopLineAdapter;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条资讯列表，支持下拉刷新和分页加载
 */
public class TopLineActivity extends AppBaseActivity implements View.OnClickListener, XRecyclerView.IRecyclerViewListener {

    private XRecyclerView recyclerView;
    private TopLineAdapter adapter;
    /**
     * Backing list shared with the adapter. It is changed in place and the adapter is then
     * notified.
     */
    private List<SysNews> items;
    /**
     * The refreshing and loadingMore flags tell showResult and onFailed which request is pending.
     * When both are false, the response belongs to the initial load.
     */
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * One-based page index, with a page size of 10.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_line);
        initViews();
        requestData();
    }

    private void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.rv_topLine);
        recyclerView.setXRecyclerViewListener(this);
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);
        items = new ArrayList<>();
        adapter = new TopLineAdapter(this, items);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.top_iv_back).setOnClickListener(this);
    }

    private void requestData() {
        BeanListRequest<SysNews> request = new BeanListRequest<>("/a/sysNews/getInfo/1/", RequestMethod.GET, SysNews.class);
        // Page number and page size 10 are passed through path(). The 10 matches the full-page
        // test in showResult.
        request.path(page).path(10);
        sendRequest(request, new HttpListener<BaseResp<List<SysNews>>>() {
            @Override
            public void onSucceed(BaseResp<List<SysNews>> baseResp) {
                handleResponse(baseResp);
            }
            public void handleResponse(BaseResp<List<SysNews>> baseResp) {
                showResult(baseResp.getData());
            }
            @Override
            public void onFailed(String s, String s1) {
                // A failed refresh is reported to the widget as unsuccessful. A failed initial
                // load changes nothing.
                if (refreshing) {
                    refreshing = false;
                    recyclerView.refreshComplete(false);
                    refreshing = false;
                } else if (loadingMore) {
                    loadingMore = false;
                    // Rolls back the increment from loadMoreData, so the next attempt asks for the
                    // same page. For example, a failure on page 3 leaves page at 2, and the next
                    // load-more requests 3 again.
                    page--;
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    private void showResult(List<SysNews> beans) {
        if (refreshing) {
            recyclerView.refreshComplete(true);
        } else if (loadingMore) {
            recyclerView.loadMoreComplete();
        }
        // A short or null page marks the end. For example, 7 items disables load-more, while
        // exactly 10 keeps it on.
        if (beans != null && beans.size() >= 10) {
            recyclerView.setLoadMore(true);
        } else {
            recyclerView.setLoadMore(false);
        }
        // Refresh discards the old items and shows the new ones.
        if (refreshing) {
            refreshing = false;
            items.clear();
            adapter.notifyDataSetChanged();
            if (beans != null) {
                items.addAll(beans);
                adapter.setNewsList(items);
            }
        } else if (loadingMore) {
            loadingMore = false;
            if (beans != null) {
                // New items are appended at the end, and the inserted range starts at the old
                // size. With 20 existing items and 10 new ones, positions 20 to 29 are notified.
                items.addAll(items.size(), beans);
                adapter.notifyItemRangeInserted(items.size() - beans.size(), beans.size());
            } else {
                recyclerView.loadMoreComplete();
            }
        } else {
            // Initial load: same replace as refresh, without a widget completion call.
            items.clear();
            adapter.notifyDataSetChanged();
            if (beans != null) {
                items.addAll(beans);
                adapter.setNewsList(items);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The two-second delay comes first. The refreshing flag and page reset are set only when
        // the delayed call runs.
        new Handler().postDelayed(() -> refreshData(), 2000);
    }

    private void refreshData() {
        refreshing = true;
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(() -> loadMoreData(), 2000);
    }

    private void loadMoreData() {
        loadingMore = true;
        // Incremented before the request. onFailed undoes it if the request fails.
        page++;
        requestData();
    }
}
