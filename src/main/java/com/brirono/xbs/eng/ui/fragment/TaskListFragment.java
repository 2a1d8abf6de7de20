/*
 * Shows repair task bills for a set of state codes, eight per page, inside a SmartRefreshLayout
 * that drives both refresh and load-more. The codes and the dispatcher flag come from the
 * newInstance arguments, and the search keyword comes from sticky EventBus messages. A refresh
 * resets the page and the end-of-data flag before loading, while load-more increments the page.
 * showBills uses page 1 to tell a refresh from an append. It swaps in an empty layout when page
 * one is null and marks the end when a page comes back short.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.repair.RepairTaskBill;
import com.brirono.xbs.eng.ui.adapter.TaskListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务栏
 */
public class TaskListFragment extends AppLoadFragment {
    private int page = 1;//当前页
    private List<RepairTaskBill> bills;
    /**
     * Set once a page comes back null or shorter than 8; while it is true, loadIfNeeded sends
     * nothing, and only onRefresh clears it.
     */
    private boolean noMoreData = false;
    private String keywords;//关键字
    private TaskListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * State codes for this tab, sent in every request body through the RepairTaskBill constructor.
     */
    private List<String> codes;
    private SmartRefreshLayout refreshLayout;
    /**
     * Non-null only while the empty layout stands in for the list as the refresh content.
     */
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_srl_rv;
    }

    public static TaskListFragment newInstance(boolean addAble, boolean isDispatcher, ArrayList<String> codes) {
        TaskListFragment clnf = new TaskListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("addAble", addAble);
        bundle.putBoolean("isDispatcher", isDispatcher);
        bundle.putStringArrayList("codes", codes);
        clnf.setArguments(bundle);
        return clnf;
    }

    @Override
    protected void initView() {
        bills = new ArrayList<>();
        getArguments().getBoolean("addAble");
        boolean isDispatcher = getArguments().getBoolean("isDispatcher");
        codes = getArguments().getStringArrayList("codes");
        recyclerView = findView(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TaskListAdapter(this, isDispatcher);
        recyclerView.setAdapter(adapter);
        refreshLayout = findView(R.id.srl);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Schedules the end of the refresh animation 1.5 seconds out, apart from the
                // response; showBills also finishes it when page one arrives.
                refreshLayout.finishRefresh(1500);
                recyclerView.scrollToPosition(0);
                noMoreData = false;//重置没有更多数据
                TaskListFragment.this.refreshLayout.setNoMoreData(false);
                page = 1;
                loadIfNeeded();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(1000);
                page++;
                loadIfNeeded();
            }
        });
    }

    @Override
    protected void initData() {
        // autoRefresh fires onRefresh above, so the first load goes through the same reset path.
        refreshLayout.autoRefresh();
    }

    private void loadIfNeeded() {
        if (noMoreData) {
            return;
        }
        RepairTaskBill bill = new RepairTaskBill(codes);
        bill.setKeywords(keywords);
        BeanListRequest<RepairTaskBill> request = new BeanListRequest<>("/a/u/repairTaskBill/base/myRepairTaskBill/", RequestMethod.POST, RepairTaskBill.class);
        // Page then size, so page 2 requests ".../myRepairTaskBill/2/8".
        request.path(page).path(8);
        request.setRequestBody(bill);
        request3(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                BaseResp<List<RepairTaskBill>> resp = (BaseResp<List<RepairTaskBill>>) response;
                showBills(resp.getData());
            }

            @Override
            public void onFailed(String code, String msg) {
                // A failed load-more is rolled back so the same page is asked for next; page 1 is
                // never lowered.
                if (page > 1) page--;
            }
        });
    }

    /**
     * 展示任务单列表
     *
     * @param datas 任务单集合
     */
    private void showBills(List<RepairTaskBill> datas) {
        if (page == 1) {//当前页为第一页，则为刷新操作
            refreshLayout.finishRefresh();
            if (datas == null) {
                // A null first page replaces the list with the empty layout; bills and the adapter
                // keep their previous contents.
                emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, null);
                refreshLayout.setRefreshContent(emptyView);
            } else {//当前有任务
                // When coming back from the empty state, the empty layout is removed and the
                // RecyclerView is restored as content before it is filled.
                if (emptyView != null) {
                    refreshLayout.removeView(emptyView);
                    emptyView = null;
                    refreshLayout.setRefreshContent(recyclerView);
                }
                bills.clear();
                bills.addAll(datas);
                adapter.setBills(bills);
            }
        } else {//去下一页的操作
            if (datas != null) {
                bills.addAll(bills.size(), datas);
                adapter.notifyItemRangeInserted(bills.size() - datas.size(), datas.size());
            }
        }
        // This runs for refresh and append alike: 5 bills on any page marks the end, while exactly
        // 8 keeps loading on.
        if (datas == null || datas.size() < 8) {
            noMoreData = true;
            refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded because onStart runs on every return to the foreground, while unregistering
        // happens only in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sticky delivery hands over a message posted before registration; the main thread is used
     * because the handler drives the refresh view.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBusMsg(BusMsg msg) {
        if ("service".equals(msg.getBusType())) {
            page = 1;
            refreshLayout.autoRefresh();
        } else if ("searchService".equals(msg.getBusType())) {
            page = 1;
            // The keyword stays for every later refresh and load-more until another search message
            // replaces it.
            keywords = (String) msg.getBusData();
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
