/*
 * Lists the positions the current user has published, ten per page, with pull-to-refresh and
 * load-more on an XRecyclerView. onRefresh and onLoadMore set a mode flag and adjust page after a
 * two-second delay, then call getPosition. On success, showPositions reads the flags to decide
 * whether to replace or append rows; on failure, onFailed reads them to end the indicator. Both
 * paths clear the flag they handled. The adapter is built on the same positions list that
 * showPositions mutates, so rows change through that shared list.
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
import com.brirono.xbs.eng.ui.adapter.PublishPositionAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的职位
 */
public class MyPublishActivity extends AppBaseActivity implements View.OnClickListener, XRecyclerView.IRecyclerViewListener {

    private XRecyclerView listView;
    private List<RecruitPosition> positions;
    private PublishPositionAdapter positionAdapter;

    /**
     * When both flags are false the request is the first load from onCreate, which showPositions
     * treats like a refresh.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;

    /**
     * 1-based page number sent with each request; a failed load-more steps it back so the next
     * attempt asks for the same page.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish);
        initViews();
        getPosition();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_center)).setText("我发布的职位");
        listView = (XRecyclerView)findViewById(R.id.xrv);
        // Both gestures start enabled; showPositions turns load-more off once a page returns fewer
        // than ten items.
        listView.setRefresh(true);
        listView.setLoadMore(true);
        listView.setXRecyclerViewListener(this);
        positions = new ArrayList<>();
        // The adapter holds the positions list itself, so clearing or appending it below changes
        // what the adapter shows.
        positionAdapter = new PublishPositionAdapter(this, positions);
        listView.setAdapter(positionAdapter);
    }

    public void getPosition() {
        BeanListRequest request = new BeanListRequest<>("/a/u/recruit/position/myProductPosition/", RequestMethod.POST, RecruitPosition.class);
        ((Request) request.path(page)).path(10);
        // The POST carries an empty JSON object as its body; the paging comes only from the path
        // values.
        request.setDefineRequestBodyForJson("{}");
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                handleResponse((BaseResp<List<RecruitPosition>>)response);
            }

            public void handleResponse(BaseResp<List<RecruitPosition>> response) {
                showPositions(response.getData());
            }

            @Override
            public void onFailed(String code, String message) {
                // On a failed refresh the indicator ends with false and the old rows stay. On a
                // failed load-more the page counter is rolled back, e.g. 3 back to 2. A failed
                // first load, with neither flag set, changes nothing.
                if (isRefreshing) {
                    isRefreshing = false;
                    listView.refreshComplete(false);
                    isRefreshing = false;
                } else if (isLoadingMore) {
                    isLoadingMore = false;
                    page--;
                    listView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * The indicators are ended first. Then a full page keeps load-more on, while a short or null
     * page turns it off: 10 items leave it enabled, 7 items disable it.
     */
    private void showPositions(List<RecruitPosition> list) {
        if (isRefreshing) {
            listView.refreshComplete(true);
        } else if (isLoadingMore) {
            listView.loadMoreComplete();
        }
        if (list != null && list.size() >= 10) {
            listView.setLoadMore(true);
        } else {
            listView.setLoadMore(false);
        }
        // A refresh discards the old rows before adding the new page, so the list then holds only
        // page 1.
        if (isRefreshing) {
            isRefreshing = false;
            positions.clear();
            positionAdapter.notifyDataSetChanged();
            if (list != null) {
                positions.addAll(list);
                positionAdapter.setPositions(positions);
            }
        } else if (isLoadingMore) {
            isLoadingMore = false;
            if (list != null) {
                // The new page goes at the end and only that range is announced: with 10 rows
                // already shown and 10 new ones, the insert is reported at start 10 with count 10.
                positions.addAll(positions.size(), list);
                positionAdapter.notifyItemRangeInserted(positions.size() - list.size(), list.size());
            } else {
                // A null page during load-more adds nothing and ends the load-more indicator a
                // second time.
                listView.loadMoreComplete();
            }
        } else {
            // The first load follows the same replace path as a refresh, without a flag to clear.
            positions.clear();
            positionAdapter.notifyDataSetChanged();
            if (list != null) {
                positions.addAll(list);
                positionAdapter.setPositions(positions);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The Handler posts to the calling thread's looper after 2000 ms. isRefreshing is set only
        // inside the Runnable, so both flags stay false during the wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefreshing = true;
                page = 1;
                getPosition();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoadingMore = true;
                // The page is advanced before the request, so onFailed can undo it with page--.
                page++;
                getPosition();
            }
        }, 2000);
    }
}
