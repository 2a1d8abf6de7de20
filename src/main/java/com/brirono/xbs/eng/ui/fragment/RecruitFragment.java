package com.brirono.xbs.eng.ui.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.resume.RecruitResume;
import com.brirono.xbs.eng.ui.adapter.RecruitAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子-人才：公开的求职简历
 */
public class RecruitFragment extends AppLoadFragment {
    private final List<RecruitResume> resumes = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private RecruitAdapter adapter;
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_srl_rv;
    }

    @Override
    protected void initView() {
        RecyclerView rv = findView(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecruitAdapter(this);
        rv.setAdapter(adapter);
        refreshLayout = findView(R.id.srl);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                layout.finishRefresh(1500);
                refreshLayout.setNoMoreData(false);
                loadResumes(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                layout.finishLoadMore(1000);
                loadResumes(page + 1);
            }
        });
    }

    @Override
    protected void initData() {
        refreshLayout.autoRefresh();
    }

    private void loadResumes(int pageNo) {
        BeanListRequest<RecruitResume> request = new BeanListRequest<>("/a/recruit/findResumeList/", RequestMethod.GET, RecruitResume.class);
        request.path(pageNo).path(10);
        request3(request, new HttpListener<BaseResp<List<RecruitResume>>>() {
            @Override
            public void onSucceed(BaseResp<List<RecruitResume>> response) {
                List<RecruitResume> list = response.getData();
                page = pageNo;
                if (pageNo == 1) resumes.clear();
                if (list != null) resumes.addAll(list);
                adapter.setResumes(resumes);
                if (list == null || list.size() < 10) refreshLayout.setNoMoreData(true);
            }
        });
    }
}
