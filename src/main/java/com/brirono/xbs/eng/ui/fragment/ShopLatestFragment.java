/*
 * Lists products ten per page in an XRecyclerView with pull-to-refresh and load-more, filtered by
 * a search key taken from ShopHotActivity.searchKeys. Every load goes through initData, which
 * posts the current page and key; the response lands in showList, where the refreshing and
 * loadingMore flags set before the load decide whether it replaces or extends commodities.
 * Failures only reset those flags and, for load-more, the page counter. Any pause marks the list
 * for a page-1 reload on the next resume.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.os.Handler;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.shop.EsCommodityInfo;
import com.brirono.xbs.eng.ui.adapter.ShopListAdapter;
import com.brirono.xbs.eng.ui.activity.shop.ShopHotActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public class ShopLatestFragment extends AppLoadFragment implements XRecyclerView.IRecyclerViewListener {

    private XRecyclerView recyclerView;

    private ShopListAdapter adapter;
    /**
     * The adapter is built over this same list object, so the list is cleared and refilled in
     * place rather than replaced.
     */
    private List<EsCommodityInfo> commodities;

    private boolean refreshing;
    private boolean loadingMore;
    private boolean needRefresh;
    private int page = 1;
    private String searchKey;

    @Override
    protected void initView() {
        commodities = new ArrayList<>();
        recyclerView = (XRecyclerView) findView(R.id.xrv);
        recyclerView.setXRecyclerViewListener(this);
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);
        adapter = new ShopListAdapter(getActivity(), commodities);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rvx;
    }

    @Override
    protected void initData() {
        EsCommodityInfo query = new EsCommodityInfo();
        query.setSearch(searchKey);
        BeanListRequest<EsCommodityInfo> request = new BeanListRequest<>("/a/commodity/getCommodityInfoList/6/", RequestMethod.POST, EsCommodityInfo.class);
        // page number, then page size
        request.path(page).path(10);
        request.setRequestBody(query);
        request3(request, new HttpListener<BaseResp<List<EsCommodityInfo>>>() {
            @Override
            public void onSucceed(BaseResp<List<EsCommodityInfo>> response) {
                showList(response.getData());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                if (refreshing) {
                    refreshing = false;
                    recyclerView.refreshComplete(false);
                } else if (loadingMore) {
                    loadingMore = false;
                    // Rolls back the page++ from loadIfNeeded so a retried load-more requests the
                    // failed page instead of skipping it.
                    page--;
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    private void showList(List<EsCommodityInfo> list) {
        if (refreshing) {
            recyclerView.refreshComplete(true);
        } else if (loadingMore) {
            recyclerView.loadMoreComplete();
        }
        // Ten is the page size sent in the path, so a short page ends paging: 3 items disable
        // load-more, 10 keep it enabled.
        if (list == null || list.size() < 10) {
            recyclerView.setLoadMore(false);
        } else {
            recyclerView.setLoadMore(true);
        }
        if (refreshing) {
            refreshing = false;
            commodities.clear();
            if (list != null) {
                commodities.addAll(list);
                adapter.setCommodities(commodities);
            }
        } else if (loadingMore) {
            loadingMore = false;
            if (list != null) {
                commodities.addAll(commodities.size(), list);
                // The start index is the old size: 20 items before plus 10 new gives
                // notifyItemRangeInserted(20, 10).
                adapter.notifyItemRangeInserted(commodities.size() - list.size(), list.size());
            } else {
                recyclerView.loadMoreComplete();
            }
        } else {
            // A plain reload, as from onResume, empties the list first, so earlier results are not
            // kept when the new list is null.
            commodities.clear();
            adapter.notifyDataSetChanged();
            if (list != null) {
                commodities.addAll(list);
                adapter.setCommodities(commodities);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        needRefresh = true;
    }

    @Override
    public void onResume() {
        // The key is taken before initData runs so the reload filters by whatever the activity
        // holds now.
        searchKey = ShopHotActivity.searchKeys;
        if (needRefresh) {
            page = 1;
            initData();
        }
        super.onResume();
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(this::refreshData, 2000L);
    }

    private void refreshData() {
        refreshing = true;
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Load-more waits 2000 ms, then loadIfNeeded sets the flag and advances page before
        // requesting.
        new Handler().postDelayed(this::loadIfNeeded, 2000L);
    }

    private void loadIfNeeded() {
        loadingMore = true;
        page++;
        initData();
    }
}
