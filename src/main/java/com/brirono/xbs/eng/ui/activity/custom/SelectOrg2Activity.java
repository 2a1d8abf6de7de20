/*
 * Pages through customer organisations ten at a time, filtered by a name typed into the search
 * box, with pull-to-refresh and load-more on an XRecyclerView. Every load goes through initData,
 * which posts orgName in the body and the page number and page size as path segments; showOrgs
 * then uses the isRefreshing and isLoadingMore flags to decide whether to replace or append to the
 * shared orgs list. Typing restarts at page 1 with neither flag set, while refresh clears the
 * filter and load-more raises the page, both after a three second delay. Page 1 gets a blank
 * SysOrg at its head.
 */
package com.brirono.xbs.eng.ui.activity.custom;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.ui.adapter.OrgSelectWithNewAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择企业信息
 */

public class SelectOrg2Activity extends AppBaseActivity implements View.OnClickListener, XRecyclerView.IRecyclerViewListener {
    private OrgSelectWithNewAdapter adapter;
    private XRecyclerView recyclerView;

    /**
     * One-based page index sent as the first path segment; load-more raises it before requesting
     * and a failed load-more lowers it again.
     */
    private int pageNum = 1;
    /**
     * These flags record which gesture started the pending request; each is cleared when its
     * response or failure arrives, and both false means a search-box reload.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;

    private EditText et_search;

    /**
     * Filter text sent as orgName in the request body; refresh resets it to empty without changing
     * the search box's text.
     */
    private String orgName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xrv);
        initViews();
        initData();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        (findViewById(R.id.tv_left)).setOnClickListener(this);
        (findViewById(R.id.tv_right)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("客  户");

        et_search = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.xrv);
        recyclerView.setXRecyclerViewListener(this);
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);

        // orgs must exist before the adapter is built with it.
        orgs = new ArrayList<>();
        String orgId = this.getIntent().getStringExtra("ORG_ID");
        String realSelectOrgName = this.getIntent().getStringExtra("ORG_NAME");

        adapter = new OrgSelectWithNewAdapter(this, orgId, realSelectOrgName, orgs);
        recyclerView.setAdapter(adapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts at page 1 with the trimmed text; with neither flag set,
                // showOrgs takes its plain replace branch.
                orgName = s.toString().trim();

                pageNum = 1;
                initData();
            }
        });

        // params must exist before onCreate calls initData for the first time.
        params = new HashMap<>();
    }

    private HashMap<String, String> params;
    private List<SysOrg> orgs;

    /**
     * 分页加载客户企业（按名称筛选）
     */
    private void initData() {
        // The same map is reused across requests, so each call just overwrites its single orgName
        // key.
        params.put("orgName", orgName);

        BeanListRequest request = new BeanListRequest<>("/a/u/org/getRepairSysOrgList/", RequestMethod.POST, SysOrg.class);

        // The fixed page size 10 here matches the threshold showOrgs uses to decide whether
        // load-more stays on.
        request.path(pageNum).path(10);
        request.setRequestBody(params);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleResponse(((BaseResp) data));
            }

            public void handleResponse(BaseResp<List<SysOrg>> resp) {
                List<SysOrg> orgs = resp.getData();
                showOrgs(orgs);
            }

            @Override
            public void onFailed(String code, String errorMessage) {
                // A failed refresh only ends the spinner; a failed load-more also steps pageNum
                // back so the next load-more asks for the same page. A failure with neither flag
                // set changes nothing.
                if (isRefreshing) {
                    recyclerView.refreshComplete(false);
                    isRefreshing = false;
                } else if (isLoadingMore) {
                    recyclerView.loadMoreComplete();
                    isLoadingMore = false;
                    pageNum = pageNum - 1;
                }
            }
        });
    }

    /**
     * orge is the page just received; orgs is the accumulated list the adapter shows.
     */
    private void showOrgs(List<SysOrg> orge) {
        if (isRefreshing) {
            recyclerView.refreshComplete(false);
        } else if (isLoadingMore) {
            recyclerView.loadMoreComplete();
        }

        // 第一页在列表头部插入一个空企业项
        if (pageNum == 1) {
            // A null first page becomes a list holding only the blank entry, so orge is never null
            // past this point on page 1.
            if (orge == null) {
                orge = new ArrayList<>();
            }
            orge.add(0, new SysOrg());
        }

        if (isRefreshing) {
            isRefreshing = false;
            // Refresh drops everything shown before adding the new first page.
            orgs.clear();
            if (orge != null) {
                orgs.addAll(orge);
                adapter.setOrgs(orgs);
            }
        } else if (isLoadingMore) {
            isLoadingMore = false;
            if (orge != null) {
                // Appends at the end and notifies the new range starting at the old size, e.g. 11
                // items held and 10 arriving gives notifyItemRangeInserted(11, 10).
                orgs.addAll(orgs.size(), orge);
                adapter.notifyItemRangeInserted(orgs.size() - orge.size(), orge.size());
            } else {
                recyclerView.loadMoreComplete();
            }
        } else {
            // A search reload clears and notifies first, then refills through setOrgs.
            orgs.clear();
            adapter.notifyDataSetChanged();
            if (orge != null) {
                orgs.addAll(orge);
                adapter.setOrgs(orgs);
            }
        }

        // On page 1 the count includes the blank entry, so 9 received items plus the blank make 10
        // and keep load-more on; a null later page turns it off.
        if (orge != null && orge.size() >= 10) {
            recyclerView.setFootText("查看更多数据");
            recyclerView.setLoadMore(true);
        } else {
            recyclerView.setLoadMore(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_left:
                finish();
                break;

            case R.id.tv_right:
                adapter.confirmSelection();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Waits 3000 ms before resetting state and requesting; the Handler posts to the looper of
        // the thread that called onRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefreshing = true;
                pageNum = 1;
                // Refresh drops the filter, so it reloads the unfiltered first page.
                orgName = "";

                SelectOrg2Activity.this.initData();
            }
        }, 3000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoadingMore = true;
                // The page is raised before the request; onFailed lowers it again if the load
                // fails.
                pageNum = pageNum + 1;

                SelectOrg2Activity.this.initData();
            }
        }, 3000);
    }
}
