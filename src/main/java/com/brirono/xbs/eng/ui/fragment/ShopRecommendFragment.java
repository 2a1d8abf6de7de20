/*
 * Shows a paged list of commodities, ten per page, fetched from a POST endpoint that takes the
 * page number and page size as path segments and the search key in the body. The refresh and
 * load-more callbacks set a mode flag and the page, then call initData. showResult reads those
 * flags to decide whether to replace or append, then clears them. Once the fragment has been
 * paused, each resume reloads page one with the search key copied from ShopHotActivity.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.os.Handler;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.shop.EsCommodityInfo;
import com.brirono.xbs.eng.ui.activity.shop.ShopHotActivity;
import com.brirono.xbs.eng.ui.adapter.ShopListAdapter;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝推荐
 *
 */
public class ShopRecommendFragment extends AppLoadFragment implements XRecyclerView.IRecyclerViewListener {
    /**
     * 1-based page put into the request path; a refresh or resume sets it to 1, load-more raises
     * it, and a failed load-more lowers it again.
     */
    private int page = 1;
    private String searchKey;
    private ShopListAdapter adapter;
    private XRecyclerView recyclerView;
    private List<EsCommodityInfo> commodities;
    /**
     * When isRefreshing and isLoadingMore are both false, a result is handled as a plain reload.
     */
    private boolean isLoadingMore, isRefreshing, isPaused;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rvx;
    }

    @Override
    protected void initView() {
        commodities = new ArrayList<>();
        recyclerView = findView(R.id.xrv);
        recyclerView.setXRecyclerViewListener(this);
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);
        adapter = new ShopListAdapter(getActivity(), commodities);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        EsCommodityInfo commodityInfo = new EsCommodityInfo();
        commodityInfo.setSearch(searchKey);
        BeanListRequest<EsCommodityInfo> request = new BeanListRequest<>("/a/commodity/getCommodityInfoList/5/", RequestMethod.POST, EsCommodityInfo.class);
        // Adds the page and then the size, so page 3 requests ".../getCommodityInfoList/5/3/10".
        request.path(page).path(10);
        request.setRequestBody(commodityInfo);
        request3(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                BaseResp<List<EsCommodityInfo>> resp = (BaseResp<List<EsCommodityInfo>>) response;
                showResult(resp.getData());
            }

            @Override
            public void onFailed(String error, String result) {
                if (isRefreshing) {
                    isRefreshing = false;
                    recyclerView.refreshComplete(false);
                } else if (isLoadingMore) {
                    isLoadingMore = false;
                    // Undoes the increment from onLoadMore, so the next attempt asks for the same
                    // page.
                    page--;
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * 展示网络请求结果
     *
     * @param datas 实体信息集合
     */
    private void showResult(List<EsCommodityInfo> datas) {
        if (isRefreshing) {
            recyclerView.refreshComplete(true);
        } else if (isLoadingMore) {
            recyclerView.loadMoreComplete();
        }
        // A page shorter than 10 counts as the last one: 7 items turns load-more off, while
        // exactly 10 keeps it on.
        if (datas == null || datas.size() < 10) {
            recyclerView.setLoadMore(false);
        } else {
            recyclerView.setLoadMore(true);
        }
        if (isRefreshing) {
            isRefreshing = false;
            commodities.clear();
            if (datas != null) {
                commodities.addAll(datas);
                adapter.setCommodities(commodities);
            }
        } else if (isLoadingMore) {
            isLoadingMore = false;
            if (datas != null) {
                // Appends after the held items; with 20 held and 10 received, the adapter is told
                // 10 items were inserted at 20.
                commodities.addAll(commodities.size(), datas);
                adapter.notifyItemRangeInserted(commodities.size() - datas.size(), datas.size());
            } else {
                recyclerView.loadMoreComplete();
            }
        } else {
            // Reached from a resume reload, when neither flag is set; a null result leaves the
            // list empty.
            commodities.clear();
            adapter.notifyDataSetChanged();
            if (datas != null) {
                commodities.addAll(datas);
                adapter.setCommodities(commodities);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        // Read before the reload below, so the request body carries the current key.
        searchKey = ShopHotActivity.searchKeys;
        if (isPaused) {
            page = 1;
            initData();
        }
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // The flag and page are set inside the delayed runnable, two seconds after the gesture.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                isRefreshing = true;
                page = 1;
                initData();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                isLoadingMore = true;
                page++;
                initData();
            }
        }, 2000);
    }
}
