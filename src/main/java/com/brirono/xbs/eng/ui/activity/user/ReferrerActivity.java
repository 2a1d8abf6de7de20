/*
 * Shows the user's referrers as a paged list with pull-to-refresh and load-more, ten items per
 * page. loadList requests page pageNo, and showList merges the result according to isRefresh and
 * isLoadMore. Those flags tell a first load, a refresh and a load-more apart, and each branch
 * clears its own flag. Load-more stays enabled only while a page brings back ten or more items.
 */
package com.brirono.xbs.eng.ui.activity.user;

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
import com.brirono.xbs.eng.bean.user.ReferrerUser;
import com.brirono.xbs.eng.ui.adapter.ReferrerUserAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的推荐人
 */

public class ReferrerActivity extends AppBaseActivity implements View.OnClickListener,
    XRecyclerView.IRecyclerViewListener {

  private XRecyclerView rvReferrer;
  private ReferrerUserAdapter adapter;
  private List<ReferrerUser> referrers; //推荐人列表
  private boolean isRefresh; //是否正在刷新
  private boolean isLoadMore; //是否正在加载更多
  /**
   * Page numbers start at 1: refreshData resets this to 1, loadMoreData raises it before the
   * request, and a failed load-more lowers it again.
   */
  private int pageNo = 1;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_referrer);
    initView();
    loadList();
  }

  private void initView() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    findViewById(R.id.tv_left).setOnClickListener(this);
    ((TextView) findViewById(R.id.tv_center)).setText("我的推荐人");
    rvReferrer = findViewById(R.id.rv_referrer);
    rvReferrer.setRefresh(true);
    rvReferrer.setLoadMore(true);
    rvReferrer.setXRecyclerViewListener(this);
    adapter = new ReferrerUserAdapter(this);
    rvReferrer.setAdapter(adapter);
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.tv_left) {
      finish();
    }
  }

  private void loadList() {
    if (referrers == null) {
      referrers = new ArrayList<>();
    }
    BeanListRequest<ReferrerUser> beanRequest =
        new BeanListRequest<>("/a/u/referrer/getList/", RequestMethod.GET,
            ReferrerUser.class);
    // The page number and the page size of 10 are added through path() in that order.
    beanRequest.path(pageNo).path(10);
    sendRequest(beanRequest, new HttpListener<BaseResp<List<ReferrerUser>>>() {
      @Override public void onSucceed(BaseResp<List<ReferrerUser>> resp) {
        showList(resp.getData());
      }

      @Override public void onFailed(String errorCode, String errorMessage) {
        if (isRefresh) {
          isRefresh = false;
          rvReferrer.refreshComplete(false);
          isRefresh = false;
        } else if (isLoadMore) {
          isLoadMore = false;
          // Undoes the increment made in loadMoreData, so the next load-more asks for the same
          // page again.
          pageNo--;
          rvReferrer.loadMoreComplete();
        }
      }
    });
  }

  private void showList(List<ReferrerUser> list) {
    if (isRefresh) {
      rvReferrer.refreshComplete(true);
    } else if (isLoadMore) {
      rvReferrer.loadMoreComplete();
    }
    // A page with fewer than 10 items, or a null list, is treated as the last page and turns
    // load-more off.
    if (list != null && list.size() >= 10) {
      rvReferrer.setLoadMore(true);
    } else {
      rvReferrer.setLoadMore(false);
    }
    if (isRefresh) {
      isRefresh = false;
      if (list != null) {
        referrers.clear();
        referrers.addAll(list);
        adapter.setUsers(referrers);
      }
    } else if (isLoadMore) {
      isLoadMore = false;
      if (list != null) {
        // Appends at the end and notifies only the new range: with 10 existing and 7 new items,
        // the insert starts at 10 with a count of 7.
        referrers.addAll(referrers.size(), list);
        adapter.notifyItemRangeInserted(referrers.size() - list.size(), list.size());
      }
    } else if (list != null) {
      referrers.clear();
      referrers.addAll(list);
      adapter.setUsers(referrers);
    }
  }

  @Override public void onRefresh() {
    // The Handler posts to the main thread, so the reload starts 2 seconds after the pull;
    // onLoadMore uses the same delay.
    new Handler().postDelayed(this::refreshData, 2000);
  }

  private void refreshData() {
    isRefresh = true;
    pageNo = 1;
    loadList();
  }

  @Override public void onLoadMore() {
    new Handler().postDelayed(this::loadMoreData, 2000);
  }

  private void loadMoreData() {
    isLoadMore = true;
    pageNo++;
    loadList();
  }
}
