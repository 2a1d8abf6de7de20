/*
 * Shows a paged list of community questions in a pull-to-refresh RecyclerView, fetching eight per
 * page from the server for the logged-in user. Refresh resets the page to 1 and load-more advances
 * it, and both go through loadIfNeeded. Its response reaches onPageLoaded, where
 * ListStateDispatcher picks whether the page replaces or extends the questions list that the
 * adapter shows. A noMore flag set there stops further requests until the next refresh.
 * Follow-state changes arrive over EventBus while the fragment is started, and an activity result
 * bumps one question's answer count.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityQuestion;
import com.brirono.xbs.eng.presenter.ListStateDispatcher;
import com.brirono.xbs.eng.ui.adapter.QuestionAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * @description: 知识问答列表Fragment（全部）
 */

public class Know1Fragment extends AppLoadFragment {

    /**
     * Pixel size of the dp110 dimension, set in initData and public so other classes can read it.
     */
    public int topOffset;
    /**
     * 1-based page to request next; onLoadMore increments it before the request and a failed
     * request rolls it back.
     */
    private int page = 1;

    private SmartRefreshLayout refreshLayout;
    private List<CommunityQuestion> questions;
    private QuestionAdapter adapter;

    /**
     * Set from onCheckMore; while true, loadIfNeeded sends nothing, and only onRefresh clears it.
     */
    private boolean noMore;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_srl_rv;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.srl);
        refreshLayout.setOnRefreshListener((OnRefreshListener) Know1Fragment.this::onRefresh);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::onLoadMore);

        questions = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new QuestionAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void onRefresh(RefreshLayout refreshlayout) {
        // The indicator closes after 1500 ms whatever the request outcome; the end-of-list state
        // and page are reset so loadIfNeeded is not blocked by an earlier end of list.
        refreshlayout.finishRefresh(1500);
        noMore = false;
        refreshLayout.setNoMoreData(false);
        page = 1;
        loadIfNeeded();
    }

    private void onLoadMore(RefreshLayout refreshlayout) {
        refreshlayout.finishLoadMore(1000);
        // Page is advanced before loading; e.g. from page 2 this requests page 3, and onFailed
        // puts it back to 2 so the next load-more retries page 3.
        page++;
        loadIfNeeded();
    }

    @Override
    protected void initData() {
        topOffset = getResources().getDimensionPixelOffset(R.dimen.dp110);
        // Starts the first refresh, which runs onRefresh and loads page 1, so the views and list
        // from initView must already exist.
        refreshLayout.autoRefresh();
    }

    public void loadIfNeeded() {
        if (noMore) return;
        CommunityQuestion parameters = new CommunityQuestion();
        parameters.setLoginUser(new User(AppState.userId));

        BeanListRequest<CommunityQuestion> request = new BeanListRequest<>("/a/communityNoLogin/getAllListCommunityQuestion/",
                RequestMethod.POST, CommunityQuestion.class);
        // 页码、每页条数
        request.path(page).path(8);
        request.setRequestBody(parameters);
        request3(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                handleResponse((BaseResp<List<CommunityQuestion>>) response);
            }

            public void handleResponse(BaseResp<List<CommunityQuestion>> response) {
                // A null response is ignored, leaving the list as it was.
                if (response != null) onPageLoaded(response.getData());
            }

            @Override
            public void onFailed(String code, String msg) {
                // Rolls back the increment from onLoadMore; page 1 is never lowered, so a failed
                // refresh still retries from page 1.
                if (page > 1) page--;
            }
        });
    }

    //关注状态更新
    public void updateFollowStatus(String userId) {
        // Matches questions by author id: "1" becomes "0", "0" becomes "1", and any other status,
        // including null, becomes "-1".
        for (CommunityQuestion question : questions) {
            User user = question.getUser();
            if (user != null && user.getId().equals(userId)) {
                if ("1".equals(question.getFollowStatus())) {
                    question.setFollowStatus("0");
                } else if ("0".equals(question.getFollowStatus())) {
                    question.setFollowStatus("1");
                } else {
                    question.setFollowStatus("-1");
                }
            }
        }
        adapter.setQuestions(questions);
    }

    private void onPageLoaded(List<CommunityQuestion> newQuestions) {
        new ListStateDispatcher(page, 8, newQuestions).dispatch(new ListStateDispatcher.ListStateCallback() {
            @Override
            public void onLoaded() {
                // Replaces the whole list with this page, as after a refresh.
                questions.clear();
                questions.addAll(newQuestions);
                adapter.setQuestions(questions);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onUpdated() {
                // Appends at the end; e.g. with 8 items shown and 8 new, the list grows to 16 and
                // positions 8 to 15 are announced as inserted.
                questions.addAll(questions.size(), newQuestions);
                adapter.notifyItemRangeInserted(questions.size() - newQuestions.size(), newQuestions.size());
            }

            @Override
            public void onCheckMore(boolean noMore) {
                // Stored so the next loadIfNeeded call returns early until a refresh clears it.
                Know1Fragment.this.noMore = noMore;
                refreshLayout.setNoMoreData(true);
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;

        // Only results for request code 120 are used; a missing POSITION extra defaults to 0 and
        // the size check skips positions past the end.
        if (requestCode == 120) {
            int position = data.getIntExtra("POSITION", 0);
            if (questions != null && questions.size() > position) {
                CommunityQuestion question = questions.get(position);
                // Raises that question's answer count locally by one and redraws only its row,
                // without refetching.
                question.setAnswerNumber(question.getAnswerNumber() + 1);
                adapter.notifyItemChanged(position);
            }
        }

    }

    @Subscribe
    public void onBusMsg(BusMsg message) {
        // Only "focus" messages are handled, and their data must be the author id as a String, or
        // the cast throws.
        if ("focus".equals(message.getBusType())) {
            updateFollowStatus((String) message.getBusData());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times per instance and EventBus throws when the same subscriber
        // registers twice, so registration is checked first; the matching unregister happens once
        // in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
