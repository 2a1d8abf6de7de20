/*
 * Shows a paged list of account flow entries, ten per page, with pull-to-refresh and load-more.
 * onCreate fetches page 1; onRefresh and onLoadMore set a flag and the page number after a delay,
 * then call requestStatements. The reply goes to showStatements, and a failure goes to onFailed;
 * both read the refreshing and loadingMore flags to tell which gesture made the request. The
 * WALLET_TYPE extra picks the org endpoint over the user endpoint, and STATE_TYPE is put into the
 * URL and passed to the adapter.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.user.BankStatement;
import com.brirono.xbs.eng.ui.adapter.PayStatementAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public class PayStatementActivity extends AppBaseActivity implements View.OnClickListener, XRecyclerView.IRecyclerViewListener {

    private XRecyclerView recyclerView;

    /**
     * Each flag is set just before its request is sent and cleared when the reply is handled; if
     * neither is set, the reply is for the first load from onCreate.
     */
    private boolean refreshing;
    private boolean loadingMore;

    private int stateType;
    private boolean walletType;
    /**
     * A 1-based page number that goes into the request path; onLoadMore raises it and a failed
     * load-more lowers it again.
     */
    private int page = 1;

    private PayStatementAdapter adapter;
    /**
     * The same list instance is given to the adapter, so it is changed in place and the adapter is
     * then told what changed.
     */
    private List<BankStatement> statements;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_statement);
        initView();
        // Must follow initView, which reads the extras and builds the adapter that the reply
        // fills.
        requestStatements();
    }

    private void initView() {
        recyclerView = findViewById(R.id.rv_deal);
        findViewById(R.id.iv_deal_back).setOnClickListener(this);

        stateType = getIntent().getIntExtra("STATE_TYPE", 0);
        walletType = getIntent().getBooleanExtra("WALLET_TYPE", false);
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);

        statements = new ArrayList<>();
        recyclerView.setXRecyclerViewListener(this);
        adapter = new PayStatementAdapter(statements, this, stateType, walletType);
        recyclerView.setAdapter(adapter);
    }

    private void requestStatements() {
        // For example, stateType 0 and page 2 give ".../accountFlowList/0/2/10"; the last segment
        // is the page size that showStatements compares against.
        String url = "/a/u/user/account/accountFlowList/" + stateType + "/" + page + "/10";
        if (walletType) {
            url = "/a/u/org/account/accountFlowList/" + stateType + "/" + page + "/10";
        }
        sendRequest(new BeanListRequest(url, RequestMethod.GET, BankStatement.class), new HttpListener() {
            @Override
            public void onSucceed(Object object) {
                handleStatementResponse((BaseResp) object);
            }

            public void handleStatementResponse(BaseResp<List<BankStatement>> baseResp) {
                List<BankStatement> list = baseResp.getData();
                showStatements(list);
            }

            @Override
            public void onFailed(String what, String error) {
                // A failed refresh reports false to the view. A failed load-more undoes the page++
                // from onLoadMore, so that page 3 failing leaves page at 2 and the next load-more
                // asks for 3 again. A failed first load changes nothing.
                if (refreshing) {
                    refreshing = false;
                    recyclerView.refreshComplete(false);
                    refreshing = false;
                } else if (loadingMore) {
                    loadingMore = false;
                    page--;
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    private void showStatements(List<BankStatement> statementList) {
        if (refreshing) {
            recyclerView.refreshComplete(true);
        } else if (loadingMore) {
            recyclerView.loadMoreComplete();
        }
        // A full page of 10 or more means more rows may follow. A short page, such as 7 rows, or a
        // null list turns load-more off.
        if (statementList != null && statementList.size() >= 10) {
            recyclerView.setLoadMore(true);
        } else {
            recyclerView.setLoadMore(false);
        }
        // A refresh replaces the rows, a load-more appends to them, and the first load clears and
        // notifies the adapter before it refills.
        if (refreshing) {
            refreshing = false;
            statements.clear();
            if (statementList != null) {
                statements.addAll(statementList);
                adapter.setStatements(statements);
            }
        } else if (loadingMore) {
            loadingMore = false;
            if (statementList != null) {
                statements.addAll(statements.size(), statementList);
                // The insert starts at the old size. With 10 rows shown and 10 received, the size
                // becomes 20, so the range starts at 10 and holds 10 rows.
                adapter.notifyItemRangeInserted(statements.size() - statementList.size(), statementList.size());
            } else {
                recyclerView.loadMoreComplete();
            }
        } else {
            statements.clear();
            adapter.notifyDataSetChanged();
            if (statementList != null) {
                statements.addAll(statementList);
                adapter.setStatements(statements);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_deal_back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // The flag and page change inside the delayed runnable, 2000 ms later, so they take effect
        // only when the request is actually sent.
        new Handler().postDelayed(() -> {
            refreshing = true;
            page = 1;
            requestStatements();
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(() -> {
            loadingMore = true;
            page++;
            requestStatements();
        }, 2000);
    }

}
