/*
 * Shows the paged post feed for a single user whose id comes from the fragment arguments. Each
 * request sends both the logged-in user and that user, 8 posts per page. Refresh and load-more
 * change the page number before each request, and a failure rolls the number back. EventBus
 * messages update the comment count, like state or share count of loaded posts by list position.
 * An accelerometer listener for video auto-fullscreen is registered in onResume and removed in
 * onPause, and pausing also releases every video.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.provider.video.JCVideoPlayer;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityMilieu;
import com.brirono.xbs.eng.presenter.ListStateDispatcher;
import com.brirono.xbs.eng.ui.adapter.UserCircleAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CirCle2Fragment extends AppLoadFragment {
    private List<CommunityMilieu> milieus;
    private SmartRefreshLayout refreshLayout;
    private UserCircleAdapter adapter;

    /**
     * Id of the user whose posts are listed, read from the "USER_ID" argument in initView.
     */
    private String userId;

    public int imageSizeLarge;
    public int imageSizeMedium;
    public int imageSizeSmall;
    private int pageIndex = 1;
    private boolean noMoreData;

    /**
     * Stores the user id in the arguments bundle. initView reads it back with getArguments(), so
     * it depends on these arguments being set.
     */
    public static CirCle2Fragment newInstance(String userId) {
        CirCle2Fragment fragment = new CirCle2Fragment();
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
        refreshLayout = findView(R.id.srl);
        refreshLayout.setOnRefreshListener((OnRefreshListener) CirCle2Fragment.this::onRefresh);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) CirCle2Fragment.this::onLoadMore);
        RecyclerView rv = findView(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        milieus = new ArrayList<>();
        adapter = new UserCircleAdapter(this);
        rv.setAdapter(adapter);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        orientationListener = new JCVideoPlayer.JCAutoFullscreenListener();
        userId = getArguments().getString("USER_ID");
    }


    private void onRefresh(RefreshLayout refreshLayout) {
        // Fixed 1500 ms spinner delay. Paging resets to page 1 and the end-of-list flag is cleared
        // before the request goes out.
        refreshLayout.finishRefresh(1500);
        noMoreData = false;
        this.refreshLayout.setNoMoreData(false);
        pageIndex = 1;
        loadMilieus();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore(1000);
        // Raised before the request. If the load fails, onFailed lowers it back, so the same page
        // is asked for again on the next pull.
        pageIndex++;
        loadMilieus();
    }

    @Override
    protected void initData() {
        imageSizeLarge = getResources().getDimensionPixelOffset(R.dimen.dp180);
        imageSizeMedium = getResources().getDimensionPixelOffset(R.dimen.dp130);
        imageSizeSmall = getResources().getDimensionPixelOffset(R.dimen.dp110);
        // autoRefresh fires the refresh listener, so the first load goes through onRefresh.
        refreshLayout.autoRefresh();
    }

    public void loadMilieus() {
        // After the last page, load-more sends nothing until a refresh clears the flag.
        if (noMoreData) {
            return;
        }
        CommunityMilieu communityMilieu = new CommunityMilieu();
        communityMilieu.setLoginUser(new User(AppState.userId));
        // Unlike CirCle1Fragment, the body also names the user whose posts are wanted, next to the
        // logged-in user taken from AppState.
        User user = new User();
        user.setId(userId);
        communityMilieu.setUser(user);
        BeanListRequest<CommunityMilieu> request = new BeanListRequest<>("/a/communityNoLogin/getALLListCommunityMilieu/", RequestMethod.POST, CommunityMilieu.class);
        // Page number first, then page size 8, the size showData also passes to
        // ListStateDispatcher.
        request.path(pageIndex).path(8);
        request.setRequestBody(communityMilieu);
        request3(request, new HttpListener<BaseResp<List<CommunityMilieu>>>() {
            @Override
            public void onSucceed(BaseResp<List<CommunityMilieu>> response) {
                handleResult(response);
            }

            public void handleResult(BaseResp<List<CommunityMilieu>> baseResponse) {
                if (baseResponse != null) {
                    showData(baseResponse.getData());
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // Page 1 is never lowered, so a failed refresh retries page 1.
                if (pageIndex > 1) pageIndex--;
            }
        });
    }

    private SensorManager sensorManager;
    private JCVideoPlayer.JCAutoFullscreenListener orientationListener;

    private void showData(List<CommunityMilieu> list) {
        new ListStateDispatcher(pageIndex, 8, list).dispatch(new ListStateDispatcher.ListStateCallback() {
            @Override
            public void onLoaded() {
                // Refilled in place, because the adapter holds this same list object.
                milieus.clear();
                milieus.addAll(list);
                adapter.setData(milieus);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onUpdated() {
                milieus.addAll(milieus.size(), list);
                // Example: with 16 rows and 5 new items, the size becomes 21 and rows 16 to 20 are
                // announced.
                adapter.notifyItemRangeInserted(milieus.size() - list.size(), list.size());
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onCheckMore(boolean noMore) {
                // Stored so loadMilieus returns early when no more pages remain.
                noMoreData = noMore;
                refreshLayout.setNoMoreData(true);
            }
        });
    }

    @Override
    public void onPause() {
        // Has no null check on sensorManager, so it relies on initView having run.
        super.onPause();
        sensorManager.unregisterListener(orientationListener);
        JCVideoPlayer.releaseAllVideos();
    }

    @Subscribe
    public void onBusMsg(BusMsg msg) {
        String type = msg.getBusType();
        // Has no "focus" case. "comment" carries an int position, and the other two carry a map
        // keyed by POSITION plus STATE and COUNT, or COUNT alone.
        if ("comment".equals(type)) {
            int position = (int) msg.getBusData();
            // Positions past the end are ignored, and the count rises by exactly one.
            if (milieus != null && milieus.size() > position) {
                CommunityMilieu communityMilieu = milieus.get(position);
                communityMilieu.setCommentNumber(communityMilieu.getCommentNumber() + 1);
                adapter.notifyItemChanged(position);
            }
        } else if ("liked".equals(type)) {
            Map<String, Object> data = (Map<String, Object>) msg.getBusData();
            updateLiked((int) data.get("POSITION"), (String) data.get("STATE"), (String) data.get("COUNT"));
        } else if ("circle_share".equals(type)) {
            Map<String, Object> data = (Map<String, Object>) msg.getBusData();
            updateShareCount((int) data.get("POSITION"), (String) data.get("COUNT"));
        }
    }

    public void updateLiked(int position, String liked, String likedNumber) {
        if (milieus != null && milieus.size() > position) {
            CommunityMilieu communityMilieu = milieus.get(position);
            communityMilieu.setLikedstatus(liked);
            // COUNT is a string parsed here, so a non-numeric value throws NumberFormatException.
            communityMilieu.setLikedNumber(Integer.valueOf(likedNumber));
            adapter.notifyItemChanged(position);
        }
    }

    private void updateShareCount(int position, String shareCount) {
        if (milieus != null && milieus.size() > position) {
            CommunityMilieu communityMilieu = milieus.get(position);
            communityMilieu.setShareNumber(Integer.valueOf(shareCount));
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered after super.onResume and removed again in onPause, so the sensor is used only
        // while resumed.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Prevents a double registration when the fragment starts again. The fragment stays
        // registered until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
