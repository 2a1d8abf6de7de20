package com.brirono.xbs.eng.ui.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.resume.RecruitPosition;
import com.brirono.xbs.eng.ui.adapter.PositionAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子-职位：招聘中的职位
 */
public class PositionFragment extends AppLoadFragment {
    private final List<RecruitPosition> positions = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private PositionAdapter adapter;
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_srl_rv;
    }

    @Override
    protected void initView() {
        RecyclerView rv = findView(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PositionAdapter(this);
        rv.setAdapter(adapter);
        refreshLayout = findView(R.id.srl);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                layout.finishRefresh(1500);
                refreshLayout.setNoMoreData(false);
                loadPositions(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                layout.finishLoadMore(1000);
                loadPositions(page + 1);
            }
        });
    }

    @Override
    protected void initData() {
        refreshLayout.autoRefresh();
    }

    private void loadPositions(int pageNo) {
        BeanListRequest<RecruitPosition> request = new BeanListRequest<>("/a/recruit/findPositionList/", RequestMethod.GET, RecruitPosition.class);
        request.path(pageNo).path(10);
        request3(request, new HttpListener<BaseResp<List<RecruitPosition>>>() {
            @Override
            public void onSucceed(BaseResp<List<RecruitPosition>> response) {
                List<RecruitPosition> list = response.getData();
                page = pageNo;
                if (pageNo == 1) positions.clear();
                if (list != null) positions.addAll(list);
                adapter.setPositions(positions);
                if (list == null || list.size() < 10) refreshLayout.setNoMoreData(true);
            }
        });
    }
}
