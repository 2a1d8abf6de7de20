/*
 * Shows a paged, pull-to-refresh list of community library entries for one user, whose id arrives
 * in the fragment arguments; the logged-in user is sent in the request as well. Refresh and
 * load-more set pageIndex and then call loadIfNeeded, which posts a request for that page of eight
 * entries. showData then lets ListStateDispatcher decide whether the page replaces
 * communityLibraries, is appended to it or marks the end. Create the fragment through newInstance,
 * because initView reads the id from the arguments.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityLibrary;
import com.brirono.xbs.eng.presenter.ListStateDispatcher;
import com.brirono.xbs.eng.ui.adapter.Documents2Adapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

public class Documents2Fragment extends AppLoadFragment{
    private SmartRefreshLayout refreshLayout;
    private boolean noMoreData;
    private int pageIndex = 1;
    private List<CommunityLibrary> communityLibraries;
    private Documents2Adapter adapter;
    /**
     * Id of the user whose entries are listed, read in initView; it is null if the arguments lack
     * "USER_ID".
     */
    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_srl_rv;
    }

    /**
     * Stores the id under "USER_ID", the key initView reads. Building the fragment any other way
     * leaves getArguments() null when initView runs.
     */
    public static Documents2Fragment newInstance(String userId){
        Documents2Fragment fragment = new Documents2Fragment();
        Bundle args = new Bundle();
        args.putString("USER_ID", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.srl);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::onLoadMore);

        communityLibraries = new ArrayList<>();
        RecyclerView rv = (RecyclerView) findView(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new Documents2Adapter(this);
        rv.setAdapter(adapter);

        userId = getArguments().getString("USER_ID");
    }

    /**
     * Resets to page 1 and clears the end flag in both the field and the layout before loading.
     * The refresh indicator closes after 1500 ms regardless of the reply.
     */
    private void onRefresh(RefreshLayout j){
        j.finishRefresh(1500);
        noMoreData = false;
        refreshLayout.setNoMoreData(false);
        pageIndex = 1;
        loadIfNeeded();
    }

    /**
     * Advances the page before loading; the indicator closes after 1000 ms.
     */
    private void onLoadMore(RefreshLayout j){
        j.finishLoadMore(1000);
        pageIndex++;
        loadIfNeeded();
    }

    @Override
    protected void initData() {
        // autoRefresh routes the first load through onRefresh.
        refreshLayout.autoRefresh();
    }

    public void loadIfNeeded(){
        if(noMoreData)
            return;
        CommunityLibrary requestBody = new CommunityLibrary();
        requestBody.setLoginUser(new User(AppState.userId));
        // Besides the logged-in user, the body names the user whose entries are wanted, which
        // Documents1Fragment leaves out.
        requestBody.setUser(new User(userId));

        BeanListRequest<CommunityLibrary> request = new BeanListRequest<>("/a/communityNoLogin/getAllListCommunityLibrary/", RequestMethod.POST, CommunityLibrary.class);
        // page index and page size as path segments
        ((Request) request.path(pageIndex)).path(8);
        request.setRequestBody(requestBody);
        // On success the listener hands the response to showData; on failure it rolls the page
        // back.
        request3(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                onResponse((BaseResp<List<CommunityLibrary>>) o);
            }

            public void onResponse(BaseResp<List<CommunityLibrary>> baseResp) {
                if(baseResp != null)
                    showData(baseResp.getData());
            }

            @Override
            public void onFailed(String code, String msg) {
                // For example, load-more moves pageIndex from 2 to 3; if that request fails, it
                // returns to 2, so the next load-more asks for page 3 again.
                if (pageIndex > 1) pageIndex--;
            }
        });
    }

    private void showData(List<CommunityLibrary> libraries) {
        // 8 must match the page size sent in the path, because ListStateDispatcher receives it
        // with pageIndex to choose a callback.
        new ListStateDispatcher(pageIndex, 8, libraries)
                .dispatch(new ListStateDispatcher.ListStateCallback() {
                    @Override
                    public void onLoaded() {
                        // Replaces all shown entries with the received page.
                        communityLibraries.clear();
                        communityLibraries.addAll(libraries);
                        adapter.setLibraries(communityLibraries);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCheckMore(boolean noMore) {
                        noMoreData = noMore;
                        refreshLayout.setNoMoreData(true);
                    }

                    @Override
                    public void onUpdated() {
                        // Appends after the existing entries and reports only the new range. For
                        // example, 16 shown plus 5 new gives an insert at position 16 of 5 items.
                        communityLibraries.addAll(communityLibraries.size(), libraries);
                        adapter.notifyItemRangeInserted(communityLibraries.size() - libraries.size(), libraries.size());
                    }

                    @Override
                    public void onEmpty() {

                    }
                });
    }
}
