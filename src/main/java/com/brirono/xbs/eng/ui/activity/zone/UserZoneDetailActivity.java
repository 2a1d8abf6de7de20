/*
 * Shows one of five lists of the signed-in user's community content in a paged XRecyclerView,
 * picked by the DATA_TYPE intent extra. setupAdapter builds the list and adapter for that type and
 * sends the first request. Pull-to-refresh and load-more set the refreshing or loadingMore flag,
 * move pageIndex and send the same request again. Each update method reads those flags to replace,
 * append or first fill its list. EventBus messages then patch single rows in place, and the
 * activity also sets up WeChat, QQ and Weibo sharing and an accelerometer listener used by the
 * video player.
 */
package com.brirono.xbs.eng.ui.activity.zone;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.provider.video.JCVideoPlayer;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityLibrary;
import com.brirono.xbs.eng.bean.zone.CommunityMilieu;
import com.brirono.xbs.eng.bean.zone.CommunityQuestion;
import com.brirono.xbs.eng.bean.zone.EsCommunity;
import com.brirono.xbs.eng.ui.adapter.UserLibraryAdapter;
import com.brirono.xbs.eng.ui.adapter.UserZoneQuestionAdapter;
import com.brirono.xbs.eng.ui.adapter.AnswerAdapter2;
import com.brirono.xbs.eng.ui.adapter.UserZoneAdapter;
import com.brirono.xbs.eng.ui.adapter.CommunityListAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的社圈
 */
public class UserZoneDetailActivity extends AppBaseActivity implements View.OnClickListener, XRecyclerView.IRecyclerViewListener, WbShareCallback {

    public IWXAPI api;//微信分享api
    public Tencent mTencent;//QQ分享api

    /**
     * Obtained in initViews. The listener below is registered for the accelerometer in onResume
     * and unregistered in onPause, so it gets readings only while the activity is in the
     * foreground.
     */
    private SensorManager sensorManager;
    private JCVideoPlayer.JCAutoFullscreenListener sensorListener;

    private XRecyclerView recyclerView;
    /**
     * One-based page number sent with every list request. A refresh resets it to 1, and each
     * load-more adds 1 before its request. A failed load-more takes that 1 back off, so the next
     * attempt asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * Set when a delayed refresh starts and cleared once its response or failure is handled. While
     * set, the update methods replace the list instead of appending to it.
     */
    private boolean refreshing;
    /**
     * Set when a delayed load-more starts and cleared by the update method or onFailed. While set,
     * new items are appended after the existing ones. When both flags are false, a response counts
     * as the first load.
     */
    private boolean loadingMore;

    /**
     * Matched as a string in setupAdapter, requestPage and requestNextPage. The extra has to be
     * present, because a switch on a null String throws NullPointerException. Any value other than
     * "1" to "5" leaves the list without an adapter and sends no request.
     */
    private String dataType;//数据类型：1 动态，2 资料库，3 提问，4 回答，5 收藏

    /**
     * Only the list and adapter pair for the current dataType is created, in setupAdapter; the
     * other pairs stay null. That is why the bus handlers null-check a list before touching it.
     */
    private List<CommunityMilieu> milieus;
    private UserZoneAdapter milieuAdapter;

    private List<CommunityLibrary> libraries;
    private UserLibraryAdapter libraryAdapter;

    private List<CommunityQuestion> questions;
    private UserZoneQuestionAdapter questionAdapter;

    /**
     * Holds CommunityQuestion items returned by the answer endpoint; they are shown through
     * AnswerAdapter2, not the question adapter.
     */
    private List<CommunityQuestion> answers;
    private AnswerAdapter2 answerAdapter;

    private List<EsCommunity> collections;
    private CommunityListAdapter collectionAdapter;

    /**
     * Pixel offsets of the dp180, dp130 and dp110 dimensions, resolved once in initViews.
     */
    public int width1;
    public int width2;
    public int width3;

    /**
     * Registered in initViews. onNewIntent passes returning intents to it, which is how the Weibo
     * callbacks near the end get called.
     */
    public WbShareHandler shareHandler;//微博分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_zone_detail);
        initViews();
        setupAdapter();
    }

    private void initViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_center);
        // Read here so that setupAdapter, which runs next, can choose the list type.
        dataType = getIntent().getStringExtra("DATA_TYPE");
        String title = getIntent().getStringExtra("ZONE_TITLE");

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

        // Installs the Weibo SDK with the app key, redirect URL and permission scope before the
        // share handler below is created and registered.
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();

        // getDimensionPixelOffset converts each dp dimension to pixels for the current screen
        // density and truncates the result to an int.
        width1 = this.getResources().getDimensionPixelOffset(R.dimen.dp180);
        width2 = this.getResources().getDimensionPixelOffset(R.dimen.dp130);
        width3 = this.getResources().getDimensionPixelOffset(R.dimen.dp110);

        recyclerView = findViewById(R.id.rv_zone);
        recyclerView.setXRecyclerViewListener(this);
        // Both gestures start enabled. The update methods switch load-more off once a page comes
        // back with fewer than 10 items.
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorListener = new JCVideoPlayer.JCAutoFullscreenListener();

        // The title text is replaced only when ZONE_TITLE is non-empty; otherwise the layout's own
        // text stays.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    private void setupAdapter() {
        // Each case creates an empty list, wraps it in its adapter, attaches the adapter and
        // requests the first page. pageIndex is 1 and both flags are false at this point, so the
        // update method takes its first-load branch.
        switch (dataType) {
            case "1":
                milieus = new ArrayList<>();
                milieuAdapter = new UserZoneAdapter(this, milieus);
                recyclerView.setAdapter(milieuAdapter);
                requestMilieus();
                break;
            case "2":
                libraries = new ArrayList<>();
                libraryAdapter = new UserLibraryAdapter(this, libraries);
                recyclerView.setAdapter(libraryAdapter);
                requestLibraries();
                break;
            case "3":
                questions = new ArrayList<>();
                questionAdapter = new UserZoneQuestionAdapter(this, questions);
                recyclerView.setAdapter(questionAdapter);
                requestQuestions();
                break;
            case "4":
                answers = new ArrayList<>();
                answerAdapter = new AnswerAdapter2(this, answers);
                recyclerView.setAdapter(answerAdapter);
                getAnswer();
                break;
            case "5":
                collections = new ArrayList<>();
                collectionAdapter = new CommunityListAdapter(this, collections);
                recyclerView.setAdapter(collectionAdapter);
                getCollection();
                break;
        }
    }

    public void getCollection() {
        BeanListRequest<EsCommunity> req = new BeanListRequest<>("/a/u/communityLogin/getMyCommunityCollect/", RequestMethod.GET, EsCommunity.class);
        // Appends pageIndex and the fixed page size 10 as path values, in that order. The same
        // pair is used by all five request methods.
        req.path(pageIndex).path(10);
        sendRequest(req, new HttpListener<BaseResp<List<EsCommunity>>>() {

            @Override
            public void onSucceed(BaseResp<List<EsCommunity>> response) {
                // handleResponse belongs to this anonymous listener and not to HttpListener; it is
                // called only from here.
                handleResponse(response);
            }

            @Override
            public void onFailed(String errorCode, String desc) {
                // A failed refresh ends the refresh indicator with false. A failed load-more winds
                // pageIndex back: for example, page 3 fails, pageIndex returns to 2, and the next
                // load-more asks for page 3 again. A failure while neither flag is set changes no
                // state.
                if (refreshing) {
                    refreshing = false;
                    recyclerView.refreshComplete(false);
                    refreshing = false;
                } else if (loadingMore) {
                    loadingMore = false;
                    pageIndex -= 1;
                    recyclerView.loadMoreComplete();
                }
            }

            public void handleResponse(BaseResp<List<EsCommunity>> response) {
                // The payload may be null; each update method handles null by adding nothing.
                List<EsCommunity> data = response.getData();
                updateCollections(data);
            }
        });
    }

    /**
     * Works in three steps: finish the gesture's indicator, decide whether more pages exist, then
     * change the list the way the active flag asks.
     */
    private void updateCollections(List<EsCommunity> data) {
        if (refreshing) {
            recyclerView.refreshComplete(true);
        } else if (loadingMore) {
            recyclerView.loadMoreComplete();
        }

        // A page shorter than the requested 10 counts as the last one. For example, 7 items turn
        // load-more off. Exactly 10 keep it on, and if the next page then comes back empty, it
        // goes off.
        if (data == null || data.size() < 10) {
            recyclerView.setLoadMore(false);
        } else {
            recyclerView.setLoadMore(true);
        }

        // The flag is cleared here, after the completion calls above have already read it. The
        // list is cleared before the new page is added, so rows from before the refresh are
        // dropped.
        if (refreshing) {
            refreshing = false;
            collections.clear();
            if (data != null) {
                collections.addAll(data);
                collectionAdapter.setCommunities(collections);
            } else {
                recyclerView.refreshComplete(true);
            }
        } else if (loadingMore) {
            loadingMore = false;
            if (data != null) {
                // Only the new range is announced. For example, with 10 rows already shown and 10
                // arriving, the size becomes 20 and the insert starts at 20 - 10 = 10 with a count
                // of 10.
                collections.addAll(collections.size(), data);
                collectionAdapter.notifyItemRangeInserted(collections.size() - data.size(), data.size());
            } else {
                recyclerView.loadMoreComplete();
            }
        } else {
            // First load: the page is added to the empty list made in setupAdapter, and the whole
            // adapter is redrawn.
            if (data != null) {
                collections.addAll(data);
                collectionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same request and failure pattern as getCollection, against the milieu endpoint. Success goes
     * to updateMilieus.
     */
    private void requestMilieus() {
        BeanListRequest<CommunityMilieu> req = new BeanListRequest<>("/a/u/communityLogin/getMyCommunityMilieu/", RequestMethod.GET, CommunityMilieu.class);
        req.path(pageIndex).path(10);
        sendRequest(req, new HttpListener<BaseResp<List<CommunityMilieu>>>() {

            @Override
            public void onSucceed(BaseResp<List<CommunityMilieu>> response) {
                handleResponse(response);
            }

            @Override
            public void onFailed(String errorCode, String desc) {
                if (refreshing) {
                    refreshing = false;
                    recyclerView.refreshComplete(false);
                    refreshing = false;
                } else if (loadingMore) {
                    loadingMore = false;
                    pageIndex -= 1;
                    recyclerView.loadMoreComplete();
                }
            }

            public void handleResponse(BaseResp<List<CommunityMilieu>> response) {
                List<CommunityMilieu> data = response.getData();
                updateMilieus(data);
            }
        });
    }

    /**
     * Same three-step flow as updateCollections, applied to the milieu list and its adapter.
     */
    private void updateMilieus(List<CommunityMilieu> data) {
        if (refreshing) {
            recyclerView.refreshComplete(true);
        } else if (loadingMore) {
            recyclerView.loadMoreComplete();
        }

        if (data == null || data.size() < 10) {
            recyclerView.setLoadMore(false);
        } else {
            recyclerView.setLoadMore(true);
        }

        if (refreshing) {
            refreshing = false;
            milieus.clear();
            if (data != null) {
                milieus.addAll(data);
                milieuAdapter.setMilieus(milieus);
            } else {
                recyclerView.refreshComplete(true);
            }
        } else if (loadingMore) {
            loadingMore = false;
            if (data != null) {
                milieus.addAll(milieus.size(), data);
                // Insert start is the new size minus the page size, which is the old size before
                // the append.
                milieuAdapter.notifyItemRangeInserted(milieus.size() - data.size(), data.size());
            } else {
                recyclerView.loadMoreComplete();
            }
        } else {
            // First-load branch: clears and notifies before refilling, then hands the list to the
            // adapter even when data is null, so the adapter gets an empty list in that case.
            milieus.clear();
            milieuAdapter.notifyDataSetChanged();

            if (data != null) {
                milieus.addAll(data);
            }
            milieuAdapter.setMilieus(milieus);
        }
    }

    /**
     * Same request and failure pattern, against the library endpoint. Success goes to
     * updateLibraries.
     */
    private void requestLibraries() {
        BeanListRequest<CommunityLibrary> req = new BeanListRequest<>("/a/u/communityLogin/getMyCommunityLibrary/", RequestMethod.GET, CommunityLibrary.class);
        req.path(pageIndex).path(10);
        sendRequest(req, new HttpListener<BaseResp<List<CommunityLibrary>>>() {

            @Override
            public void onSucceed(BaseResp<List<CommunityLibrary>> response) {
                handleResponse(response);
            }

            @Override
            public void onFailed(String errorCode, String desc) {
                if (refreshing) {
                    refreshing = false;
                    recyclerView.refreshComplete(false);
                    refreshing = false;
                } else if (loadingMore) {
                    loadingMore = false;
                    pageIndex -= 1;
                    recyclerView.loadMoreComplete();
                }
            }

            public void handleResponse(BaseResp<List<CommunityLibrary>> response) {
                List<CommunityLibrary> data = response.getData();
                updateLibraries(data);
            }
        });
    }

    /**
     * Same flow as updateMilieus, except that the first-load branch hands the list to the adapter
     * only when data is non-null.
     */
    private void updateLibraries(List<CommunityLibrary> data) {
        if (refreshing) {
            recyclerView.refreshComplete(true);
        } else if (loadingMore) {
            recyclerView.loadMoreComplete();
        }

        if (data == null || data.size() < 10) {
            recyclerView.setLoadMore(false);
        } else {
            recyclerView.setLoadMore(true);
        }

        if (refreshing) {
            refreshing = false;
            libraries.clear();
            if (data != null) {
                libraries.addAll(data);
                libraryAdapter.setLibraries(libraries);
            } else {
                recyclerView.refreshComplete(true);
            }
        } else if (loadingMore) {
            loadingMore = false;
            if (data != null) {
                libraries.addAll(libraries.size(), data);
                libraryAdapter.notifyItemRangeInserted(libraries.size() - data.size(), data.size());
            } else {
                recyclerView.loadMoreComplete();
            }
        } else {
            // Clearing first means a first load shows exactly the returned page.
            libraries.clear();
            if (data != null) {
                libraries.addAll(data);
                libraryAdapter.setLibraries(libraries);
            }
        }
    }

    /**
     * Same request and failure pattern, against the question endpoint. Success goes to
     * updateQuestions.
     */
    private void requestQuestions() {
        BeanListRequest<CommunityQuestion> req = new BeanListRequest<>("/a/u/communityLogin/getMyCommunityQuestion/", RequestMethod.GET, CommunityQuestion.class);
        req.path(pageIndex).path(10);
        sendRequest(req, new HttpListener<BaseResp<List<CommunityQuestion>>>() {

            @Override
            public void onSucceed(BaseResp<List<CommunityQuestion>> response) {
                handleResponse(response);
            }

            @Override
            public void onFailed(String errorCode, String desc) {
                if (refreshing) {
                    refreshing = false;
                    recyclerView.refreshComplete(false);
                    refreshing = false;
                } else if (loadingMore) {
                    loadingMore = false;
                    pageIndex -= 1;
                    recyclerView.loadMoreComplete();
                }
            }

            public void handleResponse(BaseResp<List<CommunityQuestion>> response) {
                List<CommunityQuestion> data = response.getData();
                updateQuestions(data);
            }
        });
    }

    /**
     * Same flow as the other update methods. Its first-load branch notifies the adapter of the
     * cleared list before adding the page.
     */
    private void updateQuestions(List<CommunityQuestion> data) {
        if (refreshing) {
            recyclerView.refreshComplete(true);
        } else if (loadingMore) {
            recyclerView.loadMoreComplete();
        }

        if (data == null || data.size() < 10) {
            recyclerView.setLoadMore(false);
        } else {
            recyclerView.setLoadMore(true);
        }

        if (refreshing) {
            refreshing = false;
            questions.clear();
            if (data != null) {
                questions.addAll(data);
                questionAdapter.setQuestions(questions);
            } else {
                recyclerView.refreshComplete(true);
            }
        } else if (loadingMore) {
            loadingMore = false;
            if (data != null) {
                // Appending at index size() is the same as appending at the end; the range
                // notification below relies on the new rows sitting last.
                questions.addAll(questions.size(), data);
                questionAdapter.notifyItemRangeInserted(questions.size() - data.size(), data.size());
            } else {
                recyclerView.loadMoreComplete();
            }
        } else {
            questions.clear();
            questionAdapter.notifyDataSetChanged();
            if (data != null) {
                questions.addAll(data);
                questionAdapter.setQuestions(questions);
            }
        }
    }

    /**
     * Loads the user's answers page by page. Items are parsed as CommunityQuestion and passed to
     * updateAnswers.
     */
    public void getAnswer() {
        BeanListRequest<CommunityQuestion> req = new BeanListRequest<>("/a/u/communityLogin/getMyCommunityAnswer/", RequestMethod.GET, CommunityQuestion.class);
        req.path(pageIndex).path(10);
        sendRequest(req, new HttpListener<BaseResp<List<CommunityQuestion>>>() {

            @Override
            public void onSucceed(BaseResp<List<CommunityQuestion>> response) {
                handleResponse(response);
            }

            @Override
            public void onFailed(String errorCode, String desc) {
                if (refreshing) {
                    refreshing = false;
                    recyclerView.refreshComplete(false);
                    refreshing = false;
                } else if (loadingMore) {
                    loadingMore = false;
                    pageIndex -= 1;
                    recyclerView.loadMoreComplete();
                }
            }

            public void handleResponse(BaseResp<List<CommunityQuestion>> response) {
                List<CommunityQuestion> data = response.getData();
                updateAnswers(data);
            }
        });
    }

    /**
     * Same flow as updateLibraries, for the answer list and AnswerAdapter2.
     */
    private void updateAnswers(List<CommunityQuestion> data) {
        if (refreshing) {
            recyclerView.refreshComplete(true);
        } else if (loadingMore) {
            recyclerView.loadMoreComplete();
        }

        if (data == null || data.size() < 10) {
            recyclerView.setLoadMore(false);
        } else {
            recyclerView.setLoadMore(true);
        }

        if (refreshing) {
            refreshing = false;
            answers.clear();
            if (data != null) {
                answers.addAll(data);
                // After a refresh, the whole list is handed back to the adapter rather than
                // notified by range.
                answerAdapter.setAnswers(answers);
            } else {
                recyclerView.refreshComplete(true);
            }
        } else if (loadingMore) {
            loadingMore = false;
            if (data != null) {
                answers.addAll(answers.size(), data);
                answerAdapter.notifyItemRangeInserted(answers.size() - data.size(), data.size());
            } else {
                recyclerView.loadMoreComplete();
            }
        } else {
            answers.clear();
            if (data != null) {
                answers.addAll(data);
                answerAdapter.setAnswers(answers);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Waits 2000 ms before the refresh starts, and the refreshing flag is set only when the
        // delayed task runs. The no-argument Handler posts to the looper of the thread that called
        // onRefresh.
        new Handler().postDelayed(() -> {
            refreshData();
        }, 2000);
    }

    private void refreshData() {
        // The flag has to be set before the request, so the update method or onFailed takes its
        // refresh branch. Resetting pageIndex to 1 reloads from the first page.
        refreshing = true;
        pageIndex = 1;
        requestPage();
    }

    private void requestPage() {
        // Sends the request for the current dataType using whatever pageIndex the caller has
        // already set; no page logic happens here.
        switch (dataType) {
            case "1":
                requestMilieus();
                break;
            case "2":
                requestLibraries();
                break;
            case "3":
                requestQuestions();
                break;
            case "4":
                getAnswer();
                break;
            case "5":
                getCollection();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Waits 2000 ms before loading more, posted the same way as onRefresh.
        new Handler().postDelayed(() -> {
            loadMoreData();
        }, 2000);
    }

    private void loadMoreData() {
        // The page number goes up before the request. For example, after the first page (1),
        // load-more asks for page 2, and a failure puts pageIndex back to 1.
        loadingMore = true;
        pageIndex += 1;
        requestNextPage();
    }

    private void requestNextPage() {
        // Same dispatch as requestPage; pageIndex has already been advanced by loadMoreData.
        switch (dataType) {
            case "1":
                requestMilieus();
                break;
            case "2":
                requestLibraries();
                break;
            case "3":
                requestQuestions();
                break;
            case "4":
                getAnswer();
                break;
            case "5":
                getCollection();
                break;
        }
    }

    @Subscribe
    public void onBusMsg(BusMsg event) {
        String busType = event.getBusType();
        // "focus" carries a user id String, and the follow state is flipped for answers by that
        // user.
        if ("focus".equals(busType)) {
            String uid = (String) event.getBusData();
            updateFocus(uid);
        } else if ("comment".equals(busType)) {
            // Bus data is unboxed as an Integer row index. Positions past the end, or a missing
            // milieu list, are ignored; otherwise that row's comment count goes up by one.
            int position = (int) event.getBusData();
            if (milieus == null || milieus.size() <= position) {
                return;
            }
            CommunityMilieu milieu = milieus.get(position);
            milieu.setCommentNumber(milieu.getCommentNumber() + 1);
            milieuAdapter.notifyItemChanged(position);
        } else if ("liked".equals(busType)) {
            // "liked" carries a Map holding an Integer under POSITION and Strings under STATE and
            // COUNT. COUNT is later parsed with Integer.valueOf, which throws
            // NumberFormatException on text that is not a number.
            Map data = (Map) event.getBusData();
            int position = (int) data.get("POSITION");
            String likedStatus = (String) data.get("STATE");
            String likedNum = (String) data.get("COUNT");
            updateLiked(position, likedStatus, likedNum);
        } else if ("circle_share".equals(busType)) {
            // "circle_share" carries a Map with an Integer POSITION and the new share count as a
            // String under COUNT.
            Map data = (Map) event.getBusData();
            int position = (int) data.get("POSITION");
            String shareNum = (String) data.get("COUNT");
            updateShareCount(position, shareNum);
        } else if ("question_delete".equals(busType)) {
            int position = (int) event.getBusData();
            if (questions == null || questions.size() <= position) {
                return;
            }
            // Removing the row moves every later row up one position, and notifyItemRemoved keeps
            // the adapter's positions in step with the list.
            questions.remove(position);
            questionAdapter.notifyItemRemoved(position);
        } else if ("circle_delete".equals(busType)) {
            int position = (int) event.getBusData();
            if (milieus == null || milieus.size() <= position) {
                return;
            }
            // Same bounds check and removal as question_delete, applied to the milieu list.
            milieus.remove(position);
            milieuAdapter.notifyItemRemoved(position);
        }
    }


    /**
     * Walks every loaded answer and flips the follow status between "1" and "0" on each one whose
     * user id matches uid. Any other status value is left as it is. Afterwards the whole list is
     * handed back to the adapter.
     */
    public void updateFocus(String uid) {
        if (answers == null) {
            return;
        }
        for (CommunityQuestion question : answers) {
            User user = question.getUser();
            if (user != null && user.getId().equals(uid)) {
                if ("1".equals(question.getFollowStatus())) {
                    question.setFollowStatus("0");
                } else if ("0".equals(question.getFollowStatus())) {
                    question.setFollowStatus("1");
                }
            }
        }
        answerAdapter.setAnswers(answers);
    }

    /**
     * Replaces the like state and count of one milieu row and redraws only that row. number is
     * parsed with Integer.valueOf.
     */
    public void updateLiked(int position, String state, String number) {
        if (milieus == null || milieus.size() <= position) {
            return;
        }
        CommunityMilieu milieu = milieus.get(position);
        milieu.setLikedstatus(state);
        milieu.setLikedNumber(Integer.valueOf(number));
        milieuAdapter.notifyItemChanged(position);
    }

    /**
     * Sets the share count of one milieu row from its string form and redraws that row. An
     * out-of-range position, or no milieu list, is ignored.
     */
    private void updateShareCount(int position, String shareNum) {
        if (milieus == null || milieus.size() <= position) {
            return;
        }
        milieus.get(position).setShareNumber(Integer.valueOf(shareNum));
        milieuAdapter.notifyItemChanged(position);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity comes back to the foreground. EventBus throws if the
        // same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering only here means bus events still reach this activity while it is stopped
        // behind another screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        if (sensorManager != null) {
            // The accelerometer is registered at normal delay before super.onResume, and only if
            // the sensor service was obtained.
            Sensor mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        super.onResume();
    }


    @Override
    protected void onPause() {
        // Stops sensor updates and releases every video player, so playback does not continue
        // after the activity leaves the foreground.
        sensorManager.unregisterListener(sensorListener);
        JCVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, is first passed to the QQ SDK with myListener,
        // so QQ share outcomes reach QqShareListener.
        Tencent.handleResultData(data, myListener);

        // Request code 120 with a result intent increases the answer count of one collection row.
        // POSITION defaults to 0 when it is absent, and an out-of-range index is ignored.
        if (requestCode == 120 && data != null) {
            int position = data.getIntExtra("POSITION", 0);
            if (collections == null || collections.size() <= position) {
                return;
            }
            EsCommunity community = collections.get(position);
            community.setAnswerNum(community.getAnswerNum() + 1);
            collectionAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Created together with the activity and passed to the QQ SDK in onActivityResult.
     */
    public QqShareListener myListener = new QqShareListener();

    /**
     * The three Weibo share callbacks run through doResultIntent in onNewIntent. Their bodies are
     * empty, so nothing is shown for any outcome.
     */
    @Override
    public void onWbShareSuccess() {

    }

    @Override
    public void onWbShareCancel() {

    }

    @Override
    public void onWbShareFail() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A Weibo share returns to this activity as a new intent, and the handler turns it into
        // one of the WbShareCallback calls above.
        shareHandler.doResultIntent(intent, this);
    }

    /**
     * Receives QQ share results. Only onError reacts: it shows a toast with a fixed prefix
     * followed by the SDK's error message.
     */
    public class QqShareListener implements IUiListener {

        private QqShareListener() {
        }

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError error) {
            showToast("分享错误" + error.errorMessage);
        }

        @Override
        public void onCancel() {

        }
    }
}
