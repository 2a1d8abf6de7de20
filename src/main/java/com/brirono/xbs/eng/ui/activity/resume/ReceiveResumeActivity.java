/*
 * Shows the resumes received for one recruiting position, paging through them from the server ten
 * at a time in a pull-to-refresh list. The position id comes from the launching intent and is sent
 * with each request. Pull-to-refresh and load-more callbacks set a mode flag and adjust pageIndex
 * after a two-second delay, then re-send the same request. showResumes uses that flag to replace
 * or append the list and then clears it. The back button closes the screen.
 */
package com.brirono.xbs.eng.ui.activity.resume;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.resume.RecruitPosition;
import com.brirono.xbs.eng.bean.resume.RecruitResume;
import com.brirono.xbs.eng.ui.adapter.ReceiveResumeAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public class ReceiveResumeActivity extends AppBaseActivity implements View.OnClickListener, XRecyclerView.IRecyclerViewListener {
    private XRecyclerView recyclerView;
    private List<RecruitResume> resumes;
    private ReceiveResumeAdapter adapter;
    /**
     * Set only while a refresh or load-more request is in flight, so that the shared response and
     * failure handlers know whether to replace or append the list.
     */
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * One-based page number, sent as the first path segment of each request.
     */
    private int pageIndex=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_resume);
        initViews();
        requestResumes();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("我收到的简历");
        recyclerView = (XRecyclerView) findViewById(R.id.xrv);
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);
        recyclerView.setXRecyclerViewListener(this);
        resumes= new ArrayList<>();
        adapter=new ReceiveResumeAdapter(this,resumes);
        recyclerView.setAdapter(adapter);
    }

    private void requestResumes() {
        // Read on every request, so refresh and load-more keep querying the position the screen
        // was opened for.
        String id = getIntent().getStringExtra("POSITION_ID");
        // The server receives the position id nested inside an otherwise empty resume object as
        // the POST body.
        RecruitResume resume=new RecruitResume();
        RecruitPosition position=new RecruitPosition();
        position.setId(id);
        resume.setRecruitPosition(position);

        BeanListRequest<RecruitResume> request = new BeanListRequest("/a/u/recruit/position/findResumesByPositionId/", RequestMethod.POST, RecruitResume.class);
        // page index, then page size
        request.path(pageIndex).path(10);
        request.setRequestBody(resume);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleResponse((BaseResp<List<RecruitResume>>) data);
            }

            public void handleResponse(BaseResp<List<RecruitResume>> response) {
                showResumes(response.getData());
            }

            @Override
            public void onFailed(String code, String msg) {
                if (refreshing) {
                    refreshing = false;
                    recyclerView.refreshComplete(false);
                    refreshing = false;
                } else if (loadingMore) {
                    loadingMore = false;
                    // Undoing the increment from onLoadMore means the next load-more asks for the
                    // same failed page again rather than skipping it.
                    pageIndex -= 1;
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Called for every successful page; the mode flags decide whether the page replaces the list
     * (initial load or refresh) or is appended (load more).
     */
    private void showResumes(List<RecruitResume> list) {
        if (refreshing) {
            recyclerView.refreshComplete(true);
        } else if (loadingMore) {
            recyclerView.loadMoreComplete();
        }
        // A full page of 10 suggests more may follow; a shorter or null page turns load-more off.
        if (list != null && list.size() >= 10){// 数据未加载完
            recyclerView.setLoadMore(true);
        }else{
            recyclerView.setLoadMore(false);
        }
        if (refreshing) {
            refreshing = false;
            resumes.clear();
            adapter.notifyDataSetChanged();
            if (list!=null) {
                resumes.addAll(list);
                adapter.setResumes(resumes);// 刷新数据
            }
        } else if (loadingMore) {
            loadingMore = false;
            if (list != null) {
                resumes.addAll(resumes.size(), list);
                // For example, with 10 rows shown and 7 arriving, resumes grows to 17 and the
                // insert starts at 17 - 7 = 10 for 7 rows.
                adapter.notifyItemRangeInserted(resumes.size() - list.size(), list.size());
            } else {
                recyclerView.loadMoreComplete();
            }
        } else {
            // Neither flag is set only on the first load from onCreate, which fills the list the
            // same way a refresh does.
            resumes.clear();
            adapter.notifyDataSetChanged();
            if (list != null){
                resumes.addAll(list);
                adapter.setResumes(resumes);// 刷新数据
            }
        }
    }
    @Override
    public void onRefresh() {
        // The flag and page index change only when the delayed task runs, just before the request
        // is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = true;
                pageIndex = 1;
                requestResumes();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingMore = true;
                // pageIndex advances before sending; onFailed rolls it back if this page fails.
                pageIndex += 1;
                requestResumes();
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }
}
