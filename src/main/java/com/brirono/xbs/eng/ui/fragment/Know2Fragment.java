/*
 * Shows the community questions of the user whose id was passed to newInstance, paged eight at a
 * time in a pull-to-refresh RecyclerView. Refresh resets to page 1, load-more advances the page,
 * and both call loadIfNeeded. Its response reaches onPageLoaded, where ListStateDispatcher decides
 * whether the page replaces or extends the questions list backing QuestionAdapter2. A noMore flag
 * set there blocks requests until the next refresh, and an activity result bumps one question's
 * answer count.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityQuestion;
import com.brirono.xbs.eng.presenter.ListStateDispatcher;
import com.brirono.xbs.eng.ui.adapter.QuestionAdapter2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 知识问答列表Fragment（指定用户）
 */

public class Know2Fragment extends AppLoadFragment {

    public int topOffset;
    private int page = 1;

    private SmartRefreshLayout refreshLayout;
    private List<CommunityQuestion> questions;
    private QuestionAdapter2 adapter;

    /**
     * Id of the user whose questions are listed, read from the arguments in initView and sent as
     * the question's user in every request.
     */
    private String userId;
    private boolean noMore;

    /**
     * Stores the id under USER_ID for initView to read back; a fragment built with the bare
     * constructor has null arguments and initView would throw.
     */
    public static Know2Fragment newInstance(String userId) {
        Know2Fragment fragment = new Know2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_srl_rv;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.srl);
        refreshLayout.setOnRefreshListener((OnRefreshListener) Know2Fragment.this::onRefresh);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::onLoadMore);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        questions = new ArrayList<>();
        adapter = new QuestionAdapter2(this);
        recyclerView.setAdapter(adapter);

        userId = getArguments().getString("USER_ID");
    }

    private void onRefresh(RefreshLayout refreshlayout) {
        refreshlayout.finishRefresh(1500);
        noMore = false;
        // Clears the end-of-list state and restarts at page 1 so the guard in loadIfNeeded lets
        // the request through.
        refreshLayout.setNoMoreData(false);
        page = 1;
        loadIfNeeded();
    }

    private void onLoadMore(RefreshLayout refreshlayout) {
        refreshlayout.finishLoadMore(1000);
        // Advanced before the request; onFailed moves it back so a failed page is retried by the
        // next load-more.
        page++;
        loadIfNeeded();
    }

    @Override
    protected void initData() {
        topOffset = getResources().getDimensionPixelOffset(R.dimen.dp110);
        refreshLayout.autoRefresh();
    }

    public void loadIfNeeded() {
        if (noMore) return;
        CommunityQuestion parameters = new CommunityQuestion();
        User loginUser = new User();
        loginUser.setId(AppState.userId);
        parameters.setLoginUser(loginUser);

        User user = new User(userId);
        parameters.setUser(user);
        // The extra flag is set only when the listed user differs from the logged-in one; userId
        // must be non-null here or equals throws.
        if (!userId.equals(AppState.userId)) parameters.setIsAnonymit("2");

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
                // A null response is ignored and the list keeps its current rows.
                if (response != null) onPageLoaded(response.getData());
            }

            @Override
            public void onFailed(String code, String msg) {
                // Undoes the load-more increment; page 1 is kept, so a failed refresh retries page
                // 1.
                if (page > 1) page--;
            }
        });
    }

    private void onPageLoaded(List<CommunityQuestion> newQuestions) {
        new ListStateDispatcher(page, 8,newQuestions).dispatch(new ListStateDispatcher.ListStateCallback() {
            @Override
            public void onLoaded() {
                questions.clear();
                // Replaces every row with this page, as after a refresh.
                questions.addAll(newQuestions);
                adapter.setQuestions(questions);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onUpdated() {
                // Appends; e.g. 8 shown plus 8 new gives 16, and the inserted range starts at 16 -
                // 8 = 8 with count 8.
                questions.addAll(questions.size(),newQuestions);
                adapter.notifyItemRangeInserted(questions.size()-newQuestions.size(),newQuestions.size());
            }

            @Override
            public void onCheckMore(boolean noMore) {
                // Stored so later loadIfNeeded calls return early until onRefresh clears it.
                Know2Fragment.this.noMore = noMore;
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

        //回答更新
        if (requestCode == 100) {
            // Only results for request code 100 are used; a missing POSITION defaults to 0 and
            // positions outside the list are ignored.
            int position = data.getIntExtra("POSITION", 0);
            if (questions != null && questions.size() > position) {
                CommunityQuestion question = questions.get(position);
                // The count is raised locally by one and only that row is rebound, with no reload.
                question.setAnswerNumber(question.getAnswerNumber()+1);
                adapter.notifyItemChanged(position);
            }
        }

    }

}
