/*
 * Lists the user's purchase records for one transaction status, ten per page, fetched from a POST
 * endpoint with the page and size in the URL. The status comes from the newInstance arguments and
 * is sent in every request body. Refresh, load-more and resume all set the page and the mode
 * flags, then reach loadIfNeeded through initData. showResult uses those flags to either replace
 * or append the records.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.os.Bundle;
import android.os.Handler;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.shop.CommodityPurchaseRecord;
import com.brirono.xbs.eng.ui.adapter.OrderAdapter;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态Fragment
 *
 */
public class ShopStatusFragment extends AppLoadFragment implements XRecyclerView.IRecyclerViewListener {
    /**
     * 1-based page in the URL; refresh and resume set it to 1, load-more raises it and a failed
     * load-more lowers it.
     */
    private int page = 1;
    private OrderAdapter adapter;
    private XRecyclerView recyclerView;
    private String status;
    private List<CommodityPurchaseRecord> records;
    /**
     * Both mode flags false means the result is handled as a plain reload that replaces the list.
     */
    private boolean isLoadingMore, isRefreshing, isPaused;

    /**
     * Stores the status under "VALUE"; initView reads it back from this bundle.
     */
    public static ShopStatusFragment newInstance(String value) {
        ShopStatusFragment fragment = new ShopStatusFragment();
        Bundle args = new Bundle();
        args.putString("VALUE", value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rvx;
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.xrv);
        recyclerView.setXRecyclerViewListener(this);
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);
        records = new ArrayList<>();
        // The adapter gets the same list object, so changes made to records are what it shows.
        adapter = new OrderAdapter(this, records);
        recyclerView.setAdapter(adapter);
        status = getArguments().getString("VALUE");
    }

    @Override
    protected void initData() {
        // Every load goes through here, from the lifecycle as well as from the refresh and
        // load-more runnables.
        loadIfNeeded();
    }

    /**
     * 加载数据
     */
    public void loadIfNeeded() {
        CommodityPurchaseRecord record = new CommodityPurchaseRecord();
        record.setTransactionStatus(status);
        // The URL is built by concatenation, so page 2 becomes ".../myOrderList/2/10".
        BeanListRequest<CommodityPurchaseRecord> request = new BeanListRequest
                ("/a/u/commodity/myOrderList/" +
                        page + "/" + 10, RequestMethod.POST, CommodityPurchaseRecord.class);
        request.setRequestBody(record);
        request3(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                BaseResp<List<CommodityPurchaseRecord>> resp = (BaseResp<List<CommodityPurchaseRecord>>) response;
                showResult(resp.getData());
            }

            @Override
            public void onFailed(String error, String result) {
                if (isRefreshing) {
                    isRefreshing = false;
                    recyclerView.refreshComplete(false);
                    isRefreshing = false;
                } else if (isLoadingMore) {
                    isLoadingMore = false;
                    // Rolls back the increment from onLoadMore so that a retry asks for the same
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
    private void showResult(List<CommodityPurchaseRecord> datas) {
        if (isRefreshing) {
            recyclerView.refreshComplete(true);
        } else if (isLoadingMore) {
            recyclerView.loadMoreComplete();
        }
        // A short page is taken as the last one: 4 records disables load-more, and exactly 10
        // leaves it on.
        if (datas == null || datas.size() < 10) {
            recyclerView.setLoadMore(false);
        } else {
            recyclerView.setLoadMore(true);
        }
        if (isRefreshing) {
            isRefreshing = false;
            records.clear();
            if (datas != null) {
                records.addAll(datas);
                adapter.setData(records);
            }
        } else if (isLoadingMore) {
            isLoadingMore = false;
            if (datas != null) {
                records.addAll(records.size(), datas);
                // With 10 records held and 10 new ones, the adapter is told 10 items were inserted
                // at index 10.
                adapter.notifyItemRangeInserted(records.size() - datas.size(), datas.size());
            } else {
                recyclerView.loadMoreComplete();
            }
        } else {
            // Plain reload from onResume: the list is cleared first, so a null result shows
            // nothing.
            records.clear();
            adapter.notifyDataSetChanged();
            if (datas != null) {
                records.addAll(datas);
                adapter.setData(records);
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
        super.onResume();
        // isPaused is never cleared, so after the first pause every resume reloads from page one.
        if (isPaused) {
            page = 1;
            initData();
        }
    }

    @Override
    public void onRefresh() {
        // The page and flag change only when the delayed runnable runs, two seconds after the
        // pull.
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
