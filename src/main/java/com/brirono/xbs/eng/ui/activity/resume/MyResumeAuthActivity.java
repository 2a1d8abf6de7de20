/*
 * Shows the user's authentication records in a pull-to-refresh, paged list, and opens the add
 * screen from the toolbar. initViews wires the refresh layout and starts an automatic refresh.
 * onRefresh resets page to 1 and onLoadMore increments it; both then call loadAuthentications,
 * whose success callback hands the data to showAuthentications. The shared page field tells
 * showAuthentications whether to replace the list or append to it. authList is the single list the
 * adapter is given.
 */
package com.brirono.xbs.eng.ui.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.resume.RecruitAuthentication;
import com.brirono.xbs.eng.ui.adapter.RecruitAuthAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

public class MyResumeAuthActivity extends AppBaseActivity implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecruitAuthAdapter adapter;
    private List<RecruitAuthentication> authList;
    /**
     * Page to request next. A value of 1 means the next result replaces the list, and any higher
     * value means it is appended.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_auth);
        initViews();
    }

    private void initViews(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("我的认证");

        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        // Puts the add icon at the start of the right-hand toolbar text; tapping it opens the
        // upload screen.
        tv_right.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_add,0,0,0);
        tv_right.setOnClickListener(this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshlayout -> onRefresh(refreshlayout));
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshlayout -> onLoadMore(refreshlayout));
        // Requests the first refresh, which goes through onRefresh and loads page 1.
        refreshLayout.autoRefresh();

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        authList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecruitAuthAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void onRefresh(RefreshLayout refreshlayout) {
        // Limits the refresh animation to 1500 ms, and showAuthentications ends it as soon as page
        // 1 arrives. Clearing the no-more-data state lets load more work again after an earlier
        // page came back null.
        refreshlayout.finishRefresh(1500);
        refreshLayout.setNoMoreData(false);//恢复上拉状态
        page = 1;
        loadAuthentications();
    }

    private void onLoadMore(RefreshLayout refreshlayout) {
        // Stops the load-more animation after 1000 ms, whether or not the request has answered by
        // then.
        refreshlayout.finishLoadMore(1000);
        page ++;
        loadAuthentications();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right://添加
                startActivity(new Intent(this, ResumeAuthInfoUpActivity.class));
                break;
        }
    }

    private void loadAuthentications() {
        BeanListRequest<RecruitAuthentication> request = new BeanListRequest<>("/a/u/recruit/position/myAuthentication/", RequestMethod.GET, RecruitAuthentication.class);
        ((Request) request.path(page)).path(8);
        sendRequest(request, new HttpListener<BaseResp<List<RecruitAuthentication>>>() {
            @Override
            public void onSucceed(BaseResp<List<RecruitAuthentication>> response) {
                showAuthentications(response.getData());
            }
        });
    }

    private void showAuthentications(List<RecruitAuthentication> authentications) {
        // On page 1 a null list swaps the empty layout in as the refresh content. A non-null list,
        // even an empty one, is shown in the RecyclerView.
        if (page == 1) {
            refreshLayout.finishRefresh();
            if (authentications == null) {
                View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
                refreshLayout.setRefreshContent(emptyView);
            } else {
                // If an earlier null result replaced the content with the empty view, the
                // RecyclerView has no parent, so it is put back before being filled.
                if (recyclerView.getParent() == null) {
                    refreshLayout.setRefreshContent(recyclerView);
                }
                authList.clear();
                authList.addAll(authentications);
                adapter.setAuthList(authList);
                adapter.notifyDataSetChanged();
            }
        } else {
            // On later pages a null result marks the end, so load more stays disabled until the
            // next refresh clears it.
            if (authentications == null) {
                refreshLayout.setNoMoreData(true);
            } else {
                authList.addAll(authList.size(), authentications);
                // The insert starts at the old size. With 8 items and 5 new ones, the size becomes
                // 13, so the start is 13 - 5 = 8 and the count is 5.
                adapter.notifyItemRangeInserted(authList.size() - authentications.size(), authentications.size());
            }
        }
    }
}
