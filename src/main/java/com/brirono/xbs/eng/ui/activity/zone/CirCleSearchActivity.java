/*
 * Searches community posts by keyword and shows them in a RecyclerView inside a pull-to-refresh
 * layout, eight per page. The search text starts from the TYPE extra. Refresh resets to page 1,
 * load-more advances pageIndex, and the login-gated search button restarts at page 1. All three
 * call searchCirCle, whose results showResults either puts in place of the list or appends to it.
 * pageIndex is shared among these paths and the failure handler, which steps it back. EventBus
 * messages carrying a user id flip the follow status of that user's posts. The activity also sets
 * up WeChat, QQ and Weibo share objects and an accelerometer listener that is registered only
 * between onResume and onPause.
 */
package com.brirono.xbs.eng.ui.activity.zone;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.provider.video.JCVideoPlayer;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.zone.EsCommunity;
import com.brirono.xbs.eng.bean.zone.EsSysUser;
import com.brirono.xbs.eng.ui.adapter.CommunityAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CirCleSearchActivity extends AppBaseActivity implements View.OnClickListener, WbShareCallback {
    public WbShareHandler shareHandler;
    public IWXAPI api;
    public Tencent mTencent;
    public TencentShareListener myListener = new TencentShareListener();
    /**
     * Pixel offsets of the dp180, dp130 and dp110 dimensions, resolved once in initViews.
     */
    public int width1;
    public int width2;
    public int width3;
    private String keyword;
    /**
     * 1-based page number sent with every search. The page size is fixed at 8.
     */
    private int pageIndex = 1;
    /**
     * The one list handed to the adapter. Page 1 clears and refills it, and later pages append to
     * it.
     */
    private List<EsCommunity> communities;
    private SmartRefreshLayout refreshLayout;
    private CommunityAdapter adapter;
    private JCVideoPlayer.JCAutoFullscreenListener sensorListener;
    private SensorManager sensorManager;
    private EditText searchEdit;
    private RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cir_cle_search);
        initViews();
    }

    private void initViews() {
        keyword = getIntent().getStringExtra("TYPE");
        communities = new ArrayList<>();
        searchEdit = findViewById(R.id.zone_search);
        recycler = findViewById(R.id.rv_search);
        refreshLayout = findViewById(R.id.srl_search);
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::onLoadMore);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorListener = new JCVideoPlayer.JCAutoFullscreenListener();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        searchEdit.setText(keyword);
        adapter = new CommunityAdapter(this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
        RecyclerView.RecycledViewPool viewPool = recycler.getRecycledViewPool();
        // Lets up to 12 views of view type 0 wait in the recycled pool.
        viewPool.setMaxRecycledViews(0, 12);
        recycler.setRecycledViewPool(viewPool);
        recycler.setAdapter(adapter);
        width1 = getResources().getDimensionPixelOffset(R.dimen.dp180);
        width2 = getResources().getDimensionPixelOffset(R.dimen.dp130);
        width3 = getResources().getDimensionPixelOffset(R.dimen.dp110);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.icon_nav_back).setOnClickListener(this);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // The indicator closes after 1.5 seconds even if the request has not returned. For page 1,
        // showResults also closes it.
        refreshLayout.finishRefresh(1500);
        // Clears an earlier end-of-data flag so load-more works again after a refresh.
        this.refreshLayout.setNoMoreData(false);
        pageIndex = 1;
        String text = searchEdit.getText().toString().trim();
        // Blank text skips the request, and the list keeps its previous content.
        if (!TextUtils.isEmpty(text))
            searchCirCle();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore(1000);
        // Advanced before the request goes out. onFailed in searchCirCle steps it back if the
        // request fails.
        pageIndex++;
        String text = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(text))
            searchCirCle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_nav_back:
                finish();
                break;

            case R.id.tv_search:
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else {
                    String text = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        pageIndex = 1;
                        searchCirCle();
                    } else
                        showToast("请输入搜索关键字");
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // QQ share results go to a new listener, which shows a toast on cancel or error.
        Tencent.handleResultData(intent, new TencentShareListener());
    }

    @Override
    public void onWbShareSuccess() {

    }

    @Override
    public void onWbShareCancel() {

    }

    @Override
    public void onWbShareFail() {

    }

    public void searchCirCle() {
        EsCommunity c = new EsCommunity();
        // The request body holds the trimmed search text, plus the logged-in user's id when one is
        // stored.
        c.setSearch(searchEdit.getText().toString().trim());
        if (!TextUtils.isEmpty(AppState.userId))
            c.setLoginUserId(AppState.userId);
        BeanListRequest<EsCommunity> request = new BeanListRequest<>("/a/communityNoLogin/searchCommunity/", RequestMethod.POST, EsCommunity.class);
        // pageIndex and the page size 8 are added as path values, in that order.
        request.path(pageIndex).path(8);
        request.setRequestBody(c);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                onCommunitiesLoaded((BaseResp<List<EsCommunity>>) o);
            }

            public void onCommunitiesLoaded(BaseResp<List<EsCommunity>> resp) {
                showResults(resp.getData());
            }

            @Override
            public void onFailed(String code, String msg) {
                // A failed later page is given back. For example, a failed request for page 3
                // returns pageIndex to 2, so the next load-more asks for page 3 again. Page 1 is
                // never lowered.
                if (pageIndex > 1) pageIndex--;
            }
        });
    }

    /**
     * The page is judged by pageIndex at the moment the response arrives. On page 1, null data
     * puts an empty-state view in place of the list. Otherwise the recycler is put back if an
     * earlier empty view had detached it, and the list is replaced. On later pages, null marks the
     * end of the data. Otherwise the rows are appended, and the inserted range is reported. For
     * example, 8 existing rows plus 8 new ones gives start 8 and count 8.
     */
    private void showResults(List<EsCommunity> data) {
        if (pageIndex == 1) {
            refreshLayout.finishRefresh();
            if (data == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
                refreshLayout.setRefreshContent(view);
            } else {
                if (recycler.getParent() == null)
                    refreshLayout.setRefreshContent(recycler);
                communities.clear();
                communities.addAll(data);
                adapter.setCommunities(communities);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (data == null) {
                refreshLayout.setNoMoreData(true);
            } else {
                communities.addAll(communities.size(), data);
                adapter.notifyItemRangeInserted(communities.size() - data.size(), data.size());
            }
        }
    }

    // Toggles the follow status of every post published by the given user
    public void getData(String userId) {
        // Posts without a publish user are skipped. Follow status "1" and "0" swap, and any other
        // value, including null, becomes "-1".
        for (EsCommunity community : communities) {
            EsSysUser user = community.getPublishUser();
            if (user != null) {
                if (user.getId().equals(userId)) {
                    if ("1".equals(community.getFollowStatus()))
                        community.setFollowStatus("0");
                    else if ("0".equals(community.getFollowStatus()))
                        community.setFollowStatus("1");
                    else
                        community.setFollowStatus("-1");
                }
            }
        }
        adapter.setCommunities(communities);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The accelerometer feeds the video player's auto-fullscreen listener only while the
        // activity is in the foreground.
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering and releasing all videos stops sensor events and playback once the
        // activity leaves the foreground.
        sensorManager.unregisterListener(sensorListener);
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) return;
        super.onBackPressed();
    }

    @Subscribe
    public void onEvent(BusMsg message) {
        // The message's bus type carries the user id that getData matches. An empty or null value
        // is ignored.
        String msg = message.getBusType();
        if (!TextUtils.isEmpty(msg))
            getData(msg);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and EventBus rejects registering the
        // same subscriber twice, so registration is checked first. Unregistration happens once, in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The private constructor means only this activity creates instances. Cancel and error show
     * toasts, with the SDK's error message appended for errors. Completion does nothing.
     */
    public class TencentShareListener implements IUiListener {
        private TencentShareListener() {
        }

        @Override
        public void onCancel() {
            showToast("分享取消");
        }

        @Override
        public void onComplete(Object arg0) {

        }

        @Override
        public void onError(UiError arg0) {
            showToast("分享错误" + arg0.errorMessage);
        }

    }
}
