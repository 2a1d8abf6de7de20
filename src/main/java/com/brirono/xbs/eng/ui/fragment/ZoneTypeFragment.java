/*
 * Shows a paged, pull-to-refresh list of community posts for one zone type, fetched from the
 * server eight at a time. Pull-to-refresh resets to page 1 and load-more moves to the next page;
 * both go through loadIfNeeded. On success, showCommunities either replaces the list or appends to
 * it, and marks the end when a page comes back short. Event-bus messages patch loaded posts in
 * place (follow, comment, like and share counts) or start a fresh refresh. While resumed, an
 * accelerometer listener from the video player is registered, and all videos are released on
 * pause.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.provider.video.JCVideoPlayer;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.zone.EsCommunity;
import com.brirono.xbs.eng.ui.adapter.ZoneListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ZoneTypeFragment extends AppLoadFragment {

    /**
     * Item heights in pixels, resolved from dp dimensions in initView; they read 0 until then.
     */
    public int itemHeightLarge;
    public int itemHeightMedium;
    public int itemHeightSmall;

    /**
     * 1-based page number sent as the first path segment: refresh sets it to 1, load-more
     * increments it, and a failed request steps it back.
     */
    private int pageIndex = 1;
    private int zoneType;
    /**
     * Set by showCommunities when a page is null or shorter than 8; while set, loadIfNeeded sends
     * nothing until onRefresh clears it.
     */
    private boolean noMoreData;
    private List<EsCommunity> communities;
    private ZoneListAdapter adapter;

    private SensorManager sensorManager;
    private JCVideoPlayer.JCAutoFullscreenListener sensorListener;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * initView reads the "TYPE" argument back, so instances need the arguments Bundle this factory
     * sets.
     */
    public static ZoneTypeFragment newInstance(int type){
        ZoneTypeFragment fragment = new ZoneTypeFragment();
        Bundle argument = new Bundle();
        argument.putInt("TYPE",type);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_srl_rv;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.srl);
        recyclerView = (RecyclerView) findView(R.id.rv);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Ends the refresh animation after 1500 ms on a timer, independent of when the
                // request finishes.
                layout.finishRefresh(1500);
                recyclerView.scrollToPosition(0);
                // Both the footer state and the local flag must be cleared, or loadIfNeeded would
                // still return early after an earlier short page.
                refreshLayout.setNoMoreData(false);
                noMoreData = false;
                pageIndex = 1;
                loadIfNeeded();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                layout.finishLoadMore(1000);
                // Incremented before the request; onFailed undoes it so the next load-more asks
                // for the same page again.
                pageIndex++;
                loadIfNeeded();
            }
        });

        communities = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //禁用item变化动画效果
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new ZoneListAdapter(this);
        //设置缓存数
        RecyclerView.RecycledViewPool recycledViewPool = recyclerView.getRecycledViewPool();
        // Keeps up to 12 recycled holders of view type 0 instead of the pool's default of 5.
        recycledViewPool.setMaxRecycledViews(0 ,12);
        recyclerView.setRecycledViewPool(recycledViewPool);
        recyclerView.setAdapter(adapter);

        zoneType = getArguments().getInt("TYPE");

        // This listener is registered in onResume and removed in onPause; sensorManager stays null
        // until here, which the null checks there allow for.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensorListener = new JCVideoPlayer.JCAutoFullscreenListener();

        itemHeightLarge = getResources().getDimensionPixelOffset(R.dimen.dp180);
        itemHeightMedium = getResources().getDimensionPixelOffset(R.dimen.dp130);
        itemHeightSmall = getResources().getDimensionPixelOffset(R.dimen.dp110);

    }

    @Override
    public void initData() {
        // autoRefresh fires onRefresh, so the first load uses the same reset path as a manual
        // pull.
        refreshLayout.autoRefresh();
    }

    /**
     * Sends a POST with pageIndex and the page size 8 as path segments, in that order, and the
     * zone type plus the logged-in user id as the body.
     */
    public void loadIfNeeded() {
        if (noMoreData) {
            return;
        }
        EsCommunity community = new EsCommunity(zoneType);
        community.setLoginUserId(AppState.userId);
        BeanListRequest request = new BeanListRequest<EsCommunity>("/a/communityNoLogin/searchCommunity/", RequestMethod.POST, EsCommunity.class);
        request.path(pageIndex);
        // Page size; it must match the 8 in the short-page check in showCommunities.
        request.path(8);
        request.setRequestBody(community);
        // Tries the network first and reads the cached response only if the network request fails.
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);

        request3(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp) o);
            }

            public void handleResponse(BaseResp<List<EsCommunity>> response) {
                showCommunities(response.getData());
            }

            @Override
            public void onFailed(String code, String msg) {
                // Undoes the load-more increment so a retry fetches the same page; page 1 is never
                // decremented.
                if (pageIndex > 1) pageIndex--;
            }
        });
    }

    /**
     * Example: pageIndex 2, 8 posts loaded, 5 returned gives 13 posts, notifyItemRangeInserted(8,
     * 5), and the end flag is set because 5 < 8. If page 1 returns null, the old list is kept but
     * the end is still marked.
     */
    private void showCommunities(List<EsCommunity> data){
        if(pageIndex == 1){
            if(data != null){
                communities.clear();
                communities.addAll(data);
                adapter.setItems(communities);
                adapter.notifyDataSetChanged();
            }
        }else{
            if(data != null){
                communities.addAll(communities.size(),data);
                // This runs after addAll, so size minus the new count is the old size, which is
                // the first inserted position.
                adapter.notifyItemRangeInserted(communities.size() - data.size(), data.size());
            }
        }
        if (data == null || data.size() < 8) {
            noMoreData = true;
            refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void onResume() {
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 加速度传感器
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (null != sensorManager) {
            sensorManager.unregisterListener(sensorListener);
        }
        // Stops any playing video when the fragment leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    /**
     * Lets the host switch load-more on or off; calls made before initView has set refreshLayout
     * are ignored.
     */
    public void setLoadMoreEnabled(boolean isAttach) {
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(isAttach);
        }
    }

    /**
     * Flips "0" and "1" for every loaded post by this publisher and leaves other values unchanged.
     * Matching positions are not tracked, so the whole list is rebound.
     */
    public void updateFollowStatus(@NonNull String userId) {
        if (communities == null) {
            return;
        }
        for (EsCommunity community : communities) {
            if (userId.equals(community.getPublishUser().getId())) {
                String status = community.getFollowStatus();
                if ("0".equals(status)) {
                    community.setFollowStatus("1");
                } else if ("1".equals(status)) {
                    community.setFollowStatus("0");
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, and onStart can run again while
        // this fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Bus data depends on busType: a String user id for focus, an int position for comment, and a
     * Map with POSITION, STATE and COUNT for liked (POSITION and COUNT for circle_share).
     */
    @Subscribe
    public void onBusMsg(BusMsg event) {
        String busType = event.getBusType();
        if ("focus".equals(busType)) {
            updateFollowStatus((String) event.getBusData());
        } else if ("login".equals(busType) || "refresh".equals(busType)) {
            refreshLayout.autoRefresh();
        }else if ("comment".equals(busType)) {
            int position = (int) event.getBusData();
            // Only positions inside the loaded list are updated; messages for other positions are
            // ignored.
            if (communities != null && communities.size() > position) {
                EsCommunity community = communities.get(position);
                community.setCommentNum(community.getCommentNum() + 1);
                adapter.notifyItemChanged(position);
            }
        } else if ("liked".equals(busType)) {
            Map<String, Object> data = (Map<String, Object>) event.getBusData();
            int position = (int) data.get("POSITION");
            String state = (String) data.get("STATE");
            String count = (String) data.get("COUNT");
            updateLikeState(position, state, count);
        } else if ("circle_share".equals(busType)) {
            Map<String, Object> data = (Map<String, Object>) event.getBusData();
            int position = (int) data.get("POSITION");
            String count = (String) data.get("COUNT");
            updateShareCount(position, count);
        }
    }

    /**
     * count is parsed as a decimal string, so a non-numeric value throws NumberFormatException.
     */
    public void updateLikeState(int position, String state, String count) {
        if (communities != null && communities.size() > position) {
            EsCommunity community = communities.get(position);
            community.setLikedstatus(state);
            community.setLikeNum(Integer.valueOf(count));
            adapter.notifyItemChanged(position);
        }
    }

    private void updateShareCount(int position, String count) {
        if (communities != null && communities.size() > position) {
            EsCommunity community = communities.get(position);
            community.setShareNum(Integer.valueOf(count));
            adapter.notifyItemChanged(position);
        }
    }


}
