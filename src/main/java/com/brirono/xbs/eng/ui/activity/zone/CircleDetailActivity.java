/*
 * Shows one community post (a CommunityMilieu) with its author, text, labels, image grid, optional
 * video and a paged comment list, and lets the user follow, like, collect, report, comment on and
 * share it. onCreate wires the views and the WeChat, QQ and Weibo share SDKs, then loadData
 * fetches the post detail and the current comment page. Their callbacks fill the list header
 * through bindMilieu and the list itself through showComments. The refreshing and loadingMore
 * flags, set by the pull-to-refresh callbacks, tell showComments whether to replace or append, and
 * let a failed load roll the page index back. Shares and likes first go to the server, then update
 * the visible count and post an EventBus message carrying the caller's list position, so the
 * screen that opened this one can update its row.
 */
package com.brirono.xbs.eng.ui.activity.zone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.provider.video.JCVideoPlayer;
import com.brirono.provider.video.JCVideoPlayerStandard;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.widget.scrollview.NoScrollGridView;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityCollect;
import com.brirono.xbs.eng.bean.zone.CommunityComment;
import com.brirono.xbs.eng.bean.zone.CommunityLikedNumRecord;
import com.brirono.xbs.eng.bean.zone.CommunityMilieu;
import com.brirono.xbs.eng.share.ImageLoader;
import com.brirono.xbs.eng.share.QqShareHelper;
import com.brirono.xbs.eng.share.WeChatShareHelper;
import com.brirono.xbs.eng.share.WeiboShareHelper;
import com.brirono.xbs.eng.ui.adapter.CommentListAdapter;
import com.brirono.xbs.eng.ui.adapter.ZonePhotoGridAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.eng.ui.activity.answer.AnswerActivity;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * One onClick switch, keyed by view id, handles taps from the header, the bottom bar and every
 * popup item. The class also receives the XRecyclerView refresh and load-more callbacks and the
 * Weibo share results.
 */
public class CircleDetailActivity extends AppBaseActivity implements View.OnClickListener, XRecyclerView.IRecyclerViewListener, WbShareCallback {
    // 点击用户跳转个人信息界面的标志
    private String flag;

    private NoScrollGridView imageGridView;
    private JCVideoPlayerStandard videoPlayer;

    // 评论列表
    private XRecyclerView commentRecyclerView;
    /**
     * Post id from the DETAIL_ID extra. It goes into every request path or body here, and
     * loadMilieu returns early when it is empty.
     */
    private String detailId;
    /**
     * Passed to commentAdapter at construction. showComments clears or appends to it in place and
     * then notifies the adapter.
     */
    private List<CommunityComment> comments;

    private CommentListAdapter commentAdapter;
    private RelativeLayout emptyView;
    /**
     * Page number starting at 1, sent with each comment request. onLoadMore increments it,
     * onRefresh and a "comment" event reset it to 1, and a failed load-more steps it back by one.
     */
    private int pageIndex = 1;
    /**
     * refreshing and loadingMore mark which kind of load is in flight. They are set only inside
     * the delayed runnables of onRefresh and onLoadMore, and cleared by showComments or by the
     * failure callback. When both are false, as on the first load or after a "comment" event,
     * showComments treats the result as a full replacement.
     */
    private boolean refreshing;
    private boolean loadingMore;

    // 点赞、评论、分享总数
    private TextView shareCountView;
    private TextView commentCountView;
    private TextView likeCountView;

    // 调整单张图片的宽高
    private int singleImageWidth;
    // 调整两张和四张图片的宽高
    private int doubleImageWidth;
    // 调整三张、五张、六张、七张、八张和九张图片的宽高
    private int thirdImageWidth;

    /**
     * Author data captured by bindMilieu, and null until the detail request succeeds. userId feeds
     * follow and profile navigation, userName the share titles, and userPhoto the share image.
     */
    private String userPhoto;
    private String userName;
    private String userId;

    private String firstImageUrl;
    private String requestPath;

    /**
     * wxInstalled is read once in initViews. Installing WeChat while this screen is open is
     * therefore not noticed until the activity is created again.
     */
    private IWXAPI wxApi;
    private String milieuText;
    /**
     * Built once in initViews from detailId and AppState.userId as they were at that moment.
     */
    private String shareUrl;
    private boolean wxInstalled;

    private Tencent tencent;
    /**
     * Receives QQ share outcomes, which onActivityResult routes to it through the QQ SDK.
     */
    private ShareListener shareListener = new ShareListener();

    private WbShareHandler weiboHandler;
    private SensorManager sensorManager;
    private JCVideoPlayer.JCAutoFullscreenListener orientationListener;

    private CircleImageView userLogoView;
    private TextView engineerNameView;
    private TextView createTimeView;
    private TextView descView;
    private TextView label1View;
    private TextView label2View;
    private TextView label3View;
    private TextView commentCountsView;
    private TextView followView;

    /**
     * Each popup field is replaced by a new PopupWindow every time its show method runs. onClick
     * dismisses popups through these fields, and onDestroy dismisses whichever are still showing.
     */
    private PopupWindow shareWindow;
    private PopupWindow moreWindow;
    private PopupWindow nickWindow;

    private EditText nickEdit;
    private String nickInput;

    /**
     * List position handed in by the opener under CIRCLE_POSITION, 0 if absent. It is echoed back
     * in share and like events and forwarded to AnswerActivity, so the opener can update the
     * matching row.
     */
    private int position;
    // 1：微信好友，2：微信朋友圈，3：微博
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    shareToWxFriend((Bitmap) msg.obj);
                    break;
                case 2:
                    shareToWxTimeline((Bitmap) msg.obj);
                    break;
                case 3:
                    shareToWeibo((Bitmap) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail);
        // initViews must run before loadData, because the load callbacks write into views and
        // fields that initViews assigns.
        initViews();
        loadData();
    }

    /**
     * 用途：初始化视图
     */
    private void initViews() {
        // All three extras are read once here. A missing DETAIL_ID leaves detailId null, and
        // loadMilieu then skips the detail request.
        detailId = getIntent().getStringExtra("DETAIL_ID");
        flag = getIntent().getStringExtra("FLAG");
        position = getIntent().getIntExtra("CIRCLE_POSITION", 0);

        shareUrl = "https://www.community-share.example/communityMilieu/content/" + detailId + "/" + AppState.userId;

        // 微信分享
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        // Cached for the WeChat share clicks, which show a toast instead of sharing when the app
        // is absent.
        wxInstalled = wxApi.isWXAppInstalled();

        // QQ分享
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

        // 新浪微博分享
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        // registerApp prepares the handler for shareWebpageWithBitmap in shareToWeibo and for
        // doResultIntent in onNewIntent.
        weiboHandler = new WbShareHandler(this);
        weiboHandler.registerApp();

        // 初始化评论列表
        View headerView = View.inflate(this, R.layout.item_rv_layout1, null);

        followView = (TextView) headerView.findViewById(R.id.tv_circle_focus);
        userLogoView = (CircleImageView) headerView.findViewById(R.id.circle_user_logo);
        engineerNameView = (TextView) headerView.findViewById(R.id.circle_engineer_name);
        createTimeView = (TextView) headerView.findViewById(R.id.circle_create_time);
        descView = (TextView) headerView.findViewById(R.id.circle_technology_desc);
        label1View = (TextView) headerView.findViewById(R.id.circle_label1);
        label2View = (TextView) headerView.findViewById(R.id.circle_label2);
        label3View = (TextView) headerView.findViewById(R.id.circle_label3);
        commentCountsView = (TextView) headerView.findViewById(R.id.tv_comment_counts);
        imageGridView = (NoScrollGridView) headerView.findViewById(R.id.grid_zone);
        videoPlayer = (JCVideoPlayerStandard) headerView.findViewById(R.id.circle_video_player);
        shareCountView = (TextView) findViewById(R.id.tv_translate_count1);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count1);
        likeCountView = (TextView) findViewById(R.id.tv_praise_count1);

        shareCountView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        likeCountView.setOnClickListener(this);

        emptyView = (RelativeLayout) headerView.findViewById(R.id.rl_empty);

        comments = new ArrayList<>();
        commentRecyclerView = (XRecyclerView) findViewById(R.id.rv_comment_list);
        commentRecyclerView.addHeaderView(headerView);
        commentRecyclerView.setXRecyclerViewListener(this);
        // Both gestures start enabled. showComments turns load-more off once a page returns fewer
        // than 8 items, and turns refresh off when a refresh returns null.
        commentRecyclerView.setRefresh(true);
        commentRecyclerView.setLoadMore(true);
        commentAdapter = new CommentListAdapter(this, comments);
        commentRecyclerView.setAdapter(commentAdapter);
        // Pixel sizes for grid cells; bindMilieu picks one according to the number of images.
        singleImageWidth = getResources().getDimensionPixelOffset(R.dimen.dp180);
        doubleImageWidth = getResources().getDimensionPixelOffset(R.dimen.dp130);
        thirdImageWidth = getResources().getDimensionPixelOffset(R.dimen.dp110);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        orientationListener = new JCVideoPlayer.JCAutoFullscreenListener();

        userLogoView.setOnClickListener(this);
        findViewById(R.id.icon_circle_back).setOnClickListener(this);
        followView.setOnClickListener(this);
        findViewById(R.id.icon_menu).setOnClickListener(this);
    }

    /**
     * 用途：加载数据
     */
    private void loadData() {
        // The two requests run independently and may complete in either order. Every refresh or
        // load-more page therefore also refetches the post detail.
        loadMilieu();
        loadComments();
    }

    /**
     * 用途：获取圈子详情
     */
    private void loadMilieu() {
        if (TextUtils.isEmpty(detailId)) {
            return;
        }

        // A logged-out user is sent as "0" in the last path segment, so the detail is still
        // requested. For example, post id abc while logged out requests
        // /a/communityNoLogin/getMilieu/abc/0.
        if (TextUtils.isEmpty(AppState.userId)) {
            requestPath = "/a/communityNoLogin/getMilieu/" + detailId + "/" + "0";
        } else {
            requestPath = "/a/communityNoLogin/getMilieu/" + detailId + "/" + AppState.userId;
        }
        BeanRequest<CommunityMilieu> request = new BeanRequest<>(requestPath, RequestMethod.GET, CommunityMilieu.class);
        sendRequest(request, new HttpListener<BaseResp<CommunityMilieu>>() {
            @Override
            public void onSucceed(BaseResp<CommunityMilieu> response) {
                CommunityMilieu data = response.getData();
                // A response without data leaves the header as it was.
                if (data != null) {
                    bindMilieu(data);
                }
            }
        });
    }

    /**
     * 用途：获取评论列表
     */
    private void loadComments() {
        CommunityComment communityComment = new CommunityComment();
        // The body identifies the post by id only, with fileType "1" sent alongside it.
        communityComment.setCommunityMilieu(new CommunityMilieu(detailId));
        communityComment.setFileType("1");
        BeanListRequest<CommunityComment> listRequest = new BeanListRequest<>("/a/communityNoLogin/getListAllCommunityComment/", RequestMethod.POST, CommunityComment.class);
        listRequest.setRequestBody(communityComment);
        // 页码和每页条数
        listRequest.path(pageIndex).path(8);
        sendRequest(listRequest, new HttpListener<BaseResp<List<CommunityComment>>>() {
            @Override
            public void onSucceed(BaseResp<List<CommunityComment>> response) {
                List<CommunityComment> communityComments = response.getData();
                showComments(communityComments);
            }

            @Override
            public void onFailed(String code, String message) {
                if (refreshing) {
                    refreshing = false;
                    commentRecyclerView.refreshComplete(false);
                } else if (loadingMore) {
                    loadingMore = false;
                    pageIndex = pageIndex - 1;
                    commentRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * 用途：显示评论列表
     *
     * @param communityComments 评论数据
     */
    private void showComments(List<CommunityComment> communityComments) {
        // The spinner is closed first. The flags are only cleared further down, so the branches
        // below still see the same state.
        if (refreshing) {
            commentRecyclerView.refreshComplete(true);
        } else if (loadingMore) {
            commentRecyclerView.loadMoreComplete();
        }

        // Null, or fewer than 8 items, means the last page was reached. A page of 5 disables
        // load-more. A page of exactly 8 keeps it on even if no ninth item exists, and the next
        // load-more then returns an empty or null page.
        if (communityComments != null && communityComments.size() >= 8) {
            commentRecyclerView.setLoadMore(true);
        } else {
            commentRecyclerView.setLoadMore(false);
        }

        // A refresh replaces the whole list. A null page shows the empty view and also turns
        // pull-to-refresh off.
        if (refreshing) {
            refreshing = false;
            comments.clear();
            if (communityComments != null) {
                emptyView.setVisibility(View.GONE);
                comments.addAll(communityComments);
                commentAdapter.setData(comments);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                commentRecyclerView.setRefresh(false);
            }
        } else if (loadingMore) {
            loadingMore = false;
            if (communityComments != null) {
                emptyView.setVisibility(View.GONE);
                comments.addAll(comments.size(), communityComments);
                commentAdapter.notifyItemRangeInserted(comments.size() - communityComments.size(), communityComments.size());
            } else {
                emptyView.setVisibility(View.GONE);
                commentRecyclerView.loadMoreComplete();
            }
        } else {
            comments.clear();
            commentAdapter.notifyDataSetChanged();
            if (communityComments != null) {
                emptyView.setVisibility(View.GONE);
                comments.addAll(communityComments);
                commentAdapter.setData(comments);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 用途：绑定圈子详情数据到视图上
     *
     * @param milieu 圈子数据
     */
    private void bindMilieu(CommunityMilieu milieu) {
        // Several parts of the header are written only when the response carries them, such as the
        // user, text and counts. Missing parts keep what an earlier bind wrote, which matters when
        // followUser calls loadMilieu again.
        SysFileMeta milieuVideo;
        SysFileMeta milieuVideoImg;
        String milieuVideoImgStr = "";
        User user = milieu.getUser();
        if (user != null) {
            userPhoto = user.getPhoto();
            userId = user.getId();
            // The placeholder avatar shows until Glide loads the user's photo; centerCrop fills
            // the round view.
            Glide.with(mContext).load(userPhoto).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar).into(userLogoView);
            userName = user.getName();
            engineerNameView.setText(userName);
        }
        String followStatus = milieu.getFollowStatus();
        // Three follow states are recognised: "1" shows the followed style, "0" shows the follow
        // button, and "-1" hides the button. Any other value, including null, leaves the button as
        // it was. Hiding is not undone by a later "1" or "0", since neither branch sets
        // visibility.
        if (!TextUtils.isEmpty(followStatus) && followStatus.equals("1")) {
            followView.setText("已关注");
            followView.setTextColor(ActivityCompat.getColor(this, R.color.colorC));
            followView.setBackgroundResource(R.drawable.circle_sel_shape);
        } else if ("0".equals(followStatus)) {
            followView.setText("+关注");
            followView.setTextColor(ActivityCompat.getColor(this, R.color.colorOrange));
            followView.setBackgroundResource(R.drawable.circle_normal_shape);
        } else if ("-1".equals(followStatus)) {
            followView.setVisibility(View.GONE);
        }
        createTimeView.setText(milieu.getCreateDate());
        milieuText = milieu.getMilieuText();
        if (!TextUtils.isEmpty(milieuText)) {
            descView.setText(milieuText);
        }
        // Counts are written as bare integer text. The share and like handlers later parse this
        // text back with Integer.valueOf, so these views must keep holding plain numbers.
        if (milieu.getShareNumber() != null) {
            shareCountView.setText(milieu.getShareNumber().toString());
        }
        if (milieu.getCommentNumber() != null) {
            // The comment count is shown twice: in the header above the list and on the bottom-bar
            // button.
            commentCountsView.setText(milieu.getCommentNumber().toString());
            commentCountView.setText(milieu.getCommentNumber().toString());
        }
        if (milieu.getLikedNumber() != null) {
            likeCountView.setText(milieu.getLikedNumber().toString());
        }
        String likedstatus = milieu.getLikedstatus();
        // Only "1" shows the selected like icon; null, empty or any other value shows the plain
        // one.
        if (!TextUtils.isEmpty(likedstatus) && likedstatus.equals("1")) {
            likeCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_praise_sel, 0, 0, 0);
        } else {
            likeCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_praise_nor, 0, 0, 0);
        }

        String label1 = milieu.getLabel1();
        String label2 = milieu.getLabel2();
        String label3 = milieu.getLabel3();
        // Each label is shown only when non-empty and hidden otherwise, so a rebind also clears
        // labels that are no longer set.
        if (!isEmpty(label1)) {
            label1View.setVisibility(View.VISIBLE);
            label1View.setText(label1);
        } else {
            label1View.setVisibility(View.GONE);
        }
        if (!isEmpty(label2)) {
            label2View.setVisibility(View.VISIBLE);
            label2View.setText(label2);
        } else {
            label2View.setVisibility(View.GONE);
        }
        if (!isEmpty(label3)) {
            label3View.setVisibility(View.VISIBLE);
            label3View.setText(label3);
        } else {
            label3View.setVisibility(View.GONE);
        }
        SysFileMeta sysFileMeta1 = milieu.getMilieuImg1();
        SysFileMeta sysFileMeta2 = milieu.getMilieuImg2();
        SysFileMeta sysFileMeta3 = milieu.getMilieuImg3();
        SysFileMeta sysFileMeta4 = milieu.getMilieuImg4();
        SysFileMeta sysFileMeta5 = milieu.getMilieuImg5();
        SysFileMeta sysFileMeta6 = milieu.getMilieuImg6();
        SysFileMeta sysFileMeta7 = milieu.getMilieuImg7();
        SysFileMeta sysFileMeta8 = milieu.getMilieuImg8();
        SysFileMeta sysFileMeta9 = milieu.getMilieuImg9();
        // Slots 1 to 9 are collected in order and null slots are skipped, so gaps close up. With
        // only slots 2 and 5 filled, the grid gets two images. firstImageUrl is set only from slot
        // 1.
        List<String> images = new ArrayList<>();
        if (sysFileMeta1 != null) {
            firstImageUrl = sysFileMeta1.getFileContent();
            images.add(firstImageUrl);
        }
        if (sysFileMeta2 != null) {
            images.add(sysFileMeta2.getFileContent());
        }
        if (sysFileMeta3 != null) {
            images.add(sysFileMeta3.getFileContent());
        }
        if (sysFileMeta4 != null) {
            images.add(sysFileMeta4.getFileContent());
        }
        if (sysFileMeta5 != null) {
            images.add(sysFileMeta5.getFileContent());
        }
        if (sysFileMeta6 != null) {
            images.add(sysFileMeta6.getFileContent());
        }
        if (sysFileMeta7 != null) {
            images.add(sysFileMeta7.getFileContent());
        }
        if (sysFileMeta8 != null) {
            images.add(sysFileMeta8.getFileContent());
        }
        if (sysFileMeta9 != null) {
            images.add(sysFileMeta9.getFileContent());
        }
        // Layout is chosen by count. One image uses singleImageWidth in a 3-column grid with
        // stretched spacing. Two or four images use two fixed columns, so four form a 2×2 square.
        // Three and five to nine images use three columns of thirdImageWidth, so five fill rows of
        // 3 and 2. Each branch gives the adapter the same width as the columns.
        if (images.size() == 0) {
            imageGridView.setVisibility(View.GONE);
        } else {
            if (images.size() == 1) {
                imageGridView.setNumColumns(3);
                imageGridView.setColumnWidth(singleImageWidth);
                imageGridView.setStretchMode(GridView.STRETCH_SPACING);
                imageGridView.setAdapter(new ZonePhotoGridAdapter(CircleDetailActivity.this, images, singleImageWidth));
            } else if (images.size() == 2 || images.size() == 4) {
                imageGridView.setNumColumns(2);
                imageGridView.setColumnWidth(doubleImageWidth);
                imageGridView.setStretchMode(GridView.NO_STRETCH);
                imageGridView.setAdapter(new ZonePhotoGridAdapter(CircleDetailActivity.this, images, doubleImageWidth));
            } else {
                imageGridView.setNumColumns(3);
                imageGridView.setColumnWidth(thirdImageWidth);
                imageGridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
                imageGridView.setAdapter(new ZonePhotoGridAdapter(CircleDetailActivity.this, images, thirdImageWidth));
            }
            imageGridView.setVisibility(View.VISIBLE);
        }

        milieuVideo = milieu.getMilieuVideo();
        milieuVideoImg = milieu.getMilieuVideoImg();
        // Without a thumbnail, the empty string from the declaration is what Glide receives as the
        // thumbnail source.
        if (milieuVideoImg != null) {
            milieuVideoImgStr = milieuVideoImg.getFileContent();
        }
        if (milieuVideo == null) {
            videoPlayer.setVisibility(View.GONE);
        } else {
            videoPlayer.setVisibility(View.VISIBLE);
            String milieuVideoStr = milieuVideo.getFileContent();
            // The video URL is set with mode 1 and a single empty-string extra. The thumbnail is
            // loaded separately into the player's thumbImageView.
            videoPlayer.setUp(milieuVideoStr, 1, new Object[]{""});
            Glide.with(mContext).load(milieuVideoImgStr).into(videoPlayer.thumbImageView);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns its share result through a new intent to this activity. doResultIntent
        // dispatches it to the three WbShareCallback methods below.
        weiboHandler.doResultIntent(intent, this);
    }

    /**
     * All three Weibo outcomes are ignored. The share was already counted on the server before the
     * share screen opened.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to the QQ SDK, which reports QQ share outcomes to
        // shareListener.
        Tencent.handleResultData(data, shareListener);
    }

    @Override
    public void onClick(View v) {
        // Most actions first check HttpsContext.isLogin and show the login dialog when it is
        // false. The break inside each such if leaves the switch early and skips the action.
        switch (v.getId()) {
            case R.id.icon_circle_back:
                finish();
                break;
            case R.id.icon_menu:
                showMorePopup();
                break;
            // rl_return, rl_share, rl_collect and rl_report live in the more popup, so each
            // dismisses moreWindow before acting. Return opens MainActivity and closes this
            // screen.
            case R.id.rl_return:
                moreWindow.dismiss();
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.rl_share:
                moreWindow.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                showShareMenu();
                break;
            case R.id.rl_collect:
                moreWindow.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                collectMilieu();
                break;
            case R.id.rl_report:
                moreWindow.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                Intent intent = new Intent(this, CommunityReportActivity.class);
                intent.putExtra("MENU_ID", detailId);
                intent.putExtra("REPORT_TYPE", "1");
                startActivity(intent);
                break;
            case R.id.circle_user_logo:
                // The profile opens only when the opener passed FLAG "1". userId comes from the
                // last bindMilieu and is still null before the detail has loaded.
                if (!isEmpty(flag) && flag.equals("1")) {
                    Intent intent2 = new Intent(this, CirCleUserInfoActivity.class);
                    intent2.putExtra("USER_ID", userId);
                    startActivity(intent2);
                }
                break;
            case R.id.tv_nick_cancel:
                nickWindow.dismiss();
                break;
            case R.id.tv_nick_sure:
                // The nickname is saved only for a logged-in user; submitNick also checks that the
                // field is not empty.
                if (HttpsContext.isLogin) {
                    submitNick();
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.icon_reset:
                // Clears both the stored input and the text field of the nickname popup.
                nickInput = "";
                nickEdit.setText(nickInput);
                break;
            case R.id.tv_weibo:
                // Share items dismiss the popup before the login check, so a logged-out user loses
                // the menu and sees the login dialog. Weibo and both WeChat targets need a bitmap
                // and go through loadShareBitmap with a handler code. The two QQ targets take an
                // image URL and are called directly.
                shareWindow.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                loadShareBitmap(userPhoto, 3);
                break;
            case R.id.tv_qqZone:
                shareWindow.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                shareToQZone();
                break;
            case R.id.qq_friend:
                shareWindow.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                shareToQq();
                break;
            // Mind the ids: tv_wx_friends sends code 2 (timeline) and tv_wx_friend sends code 1
            // (friend chat). WeChat presence is checked before login, and the return there has the
            // same effect as break.
            case R.id.tv_wx_friends:
                shareWindow.dismiss();
                if (!wxInstalled) {
                    showToast("请安装微信客户端");
                    return;
                }
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                loadShareBitmap(userPhoto, 2);
                break;
            case R.id.tv_wx_friend:
                shareWindow.dismiss();
                if (!wxInstalled) {
                    showToast("请安装微信客户端");
                    return;
                }
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                loadShareBitmap(userPhoto, 1);
                break;
            case R.id.tv_translate_count1:
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                showShareMenu();
                break;
            case R.id.tv_praise_count1:
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                // The like request toggles on the server; toggleLike decides the new icon and
                // count from the response.
                toggleLike(detailId);
                break;
            case R.id.tv_comment_count1:
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                // Commenting needs a nickname. With an empty AppState.userName the nickname popup
                // opens, and submitNick opens AnswerActivity once the name is saved. Otherwise
                // AnswerActivity opens directly with TYPE "2", the post id and the list position.
                if (TextUtils.isEmpty(AppState.userName)) {
                    showNickPopup();
                } else {
                    Intent intent1 = new Intent(this, AnswerActivity.class);
                    intent1.putExtra("TYPE", "2");
                    intent1.putExtra("ANS_ID", detailId);
                    intent1.putExtra("CIRCLE_POSITION", position);
                    startActivity(intent1);
                }
                break;
            case R.id.rl_cancel_share:
                shareWindow.dismiss();
                break;
            case R.id.tv_circle_focus:
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    return;
                }
                followUser();
                break;
            default:
                break;
        }
    }

    private void showMorePopup() {
        // Builds a new centred popup on every call and dims the activity window to alpha 0.5 while
        // it shows. The dismiss listener restores full opacity, so every path that dismisses the
        // popup also undoes the dimming. The background drawable, together with outside touch,
        // lets a tap outside close it.
        View view = LayoutInflater.from(this).inflate(R.layout.item_dialog_circle1, null);
        moreWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.rl_collect).setOnClickListener(CircleDetailActivity.this);
        view.findViewById(R.id.rl_report).setOnClickListener(CircleDetailActivity.this);
        view.findViewById(R.id.rl_share).setOnClickListener(CircleDetailActivity.this);
        view.findViewById(R.id.rl_return).setOnClickListener(CircleDetailActivity.this);
        moreWindow.setBackgroundDrawable(new BitmapDrawable());
        moreWindow.setOutsideTouchable(true);
        moreWindow.setFocusable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_circle_detail, null);
        moreWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        getWindow().setAttributes(layoutParams);
        moreWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
    }

    private void showNickPopup() {
        // Same pattern as showMorePopup with a 0.6 dim. nickEdit is reassigned to the new popup's
        // field, and submitNick reads from it.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_nick1_dialog, null);
        nickWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        nickEdit = (EditText) view.findViewById(R.id.edit_nick);
        view.findViewById(R.id.icon_reset).setOnClickListener(this);
        view.findViewById(R.id.tv_nick_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_nick_sure).setOnClickListener(this);
        nickWindow.setBackgroundDrawable(new BitmapDrawable());
        nickWindow.setOutsideTouchable(true);
        nickWindow.setFocusable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_circle_detail, null);
        nickWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.6f;
        getWindow().setAttributes(layoutParams);
        nickWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * 用途：提交昵称
     */
    private void submitNick() {
        // An empty entry keeps the popup open and shows a toast; only a non-empty name dismisses
        // it and is sent. On success the name is stored in AppState.userName, so the next comment
        // tap skips the popup, and the answer screen opens with TYPE "2" and the post id.
        nickInput = nickEdit.getText().toString();
        if (TextUtils.isEmpty(nickInput)) {
            Toast.makeText(this, "请填写昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        nickWindow.dismiss();
        SysUserExtendInfo sysUserExtendInfo = new SysUserExtendInfo();
        sysUserExtendInfo.setNickName(nickInput);
        BeanRequest<Void> request = new BeanRequest<>("/a/u/user/setNickName", RequestMethod.POST, Void.class);
        request.setRequestBody(sysUserExtendInfo);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                AppState.userName = nickInput;
                Intent intent = new Intent(CircleDetailActivity.this, AnswerActivity.class);
                intent.putExtra("TYPE", "2");
                intent.putExtra("ANS_ID", detailId);
                startActivity(intent);
            }
        });
    }

    /**
     * 用途：在后台线程加载分享用的图片，完成后交给handler按分享渠道处理
     */
    private void loadShareBitmap(final String url, final int messageWhat) {
        // Loading runs off the main thread, and the result goes back through handler, so the share
        // request and its view updates run on the main thread. A remote photo is fetched scaled to
        // 80×80; with no author photo URL the launcher icon is used instead. messageWhat must be
        // 1, 2 or 3, because the handler's default branch drops any other code.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp;
                if (!TextUtils.isEmpty(url)) {
                    bmp = ImageLoader.fetchScaledBitmap(url, 80, 80);
                } else {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                }
                Message msg = new Message();
                msg.what = messageWhat;
                msg.obj = bmp;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 用途：收藏圈子
     */
    private void collectMilieu() {
        // Only the post id and fileType "1" are sent. Success shows a toast, and nothing else on
        // screen changes.
        CommunityCollect communityCollect = new CommunityCollect();
        CommunityMilieu communityMilieu = new CommunityMilieu();
        communityMilieu.setId(detailId);
        communityCollect.setCommunityMilieu(communityMilieu);
        communityCollect.setFileType("1");
        BeanRequest<Void> request = new BeanRequest<>("/a/u/communityLogin/onlyCollect", RequestMethod.POST, Void.class);
        request.setRequestBody(communityCollect);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                showToast("收藏成功");
            }
        });
    }

    /**
     * 用途：关注用户
     */
    private void followUser() {
        // On success the whole detail is fetched again instead of flipping the button locally, so
        // the button follows the server's followStatus. A "focus" event with the author's id is
        // also posted.
        BeanRequest request = new BeanRequest("/a/u/communityLogin/submitCommunityFollow/" + userId, RequestMethod.GET, Boolean.class);
        sendRequest(request, new HttpListener<BaseResp<Boolean>>() {
            @Override
            public void onSucceed(BaseResp<Boolean> response) {
                loadMilieu();
                org.greenrobot.eventbus.EventBus.getDefault().post(new BusMsg("focus", userId));
            }
        });
    }

    /**
     * 用途：分享到微信好友
     *
     * @param bitmap 图像Bitmap
     */
    private void shareToWxFriend(final Bitmap bitmap) {
        // Every share method keeps this order: the share is counted on the server first. Only on
        // success is the visible count raised by one, the share opened, and a "circle_share" event
        // posted with POSITION and the new COUNT. If the count request fails, no share is
        // attempted. For example, a shown count of 12 becomes 13 and COUNT "13" is posted.
        BeanRequest<Void> request = new BeanRequest<>("/a/u/communityLogin/submitShareNumber/" + detailId, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                Integer shareCountStr = Integer.valueOf(shareCountView.getText().toString());
                shareCountStr = shareCountStr + 1;
                shareCountView.setText(String.valueOf(shareCountStr));
                WeChatShareHelper.shareWebpageToSessionWithBitmap(wxApi, mContext, shareUrl, milieuText, "来自" + userName + "的动态", bitmap);

                Map<String, Object> params = new HashMap<>();
                params.put("POSITION", position);
                params.put("COUNT", shareCountView.getText().toString().trim());
                org.greenrobot.eventbus.EventBus.getDefault().post(new BusMsg("circle_share", params));
            }
        });
    }

    /**
     * 用途：分享到微信朋友圈
     *
     * @param bitmap 图像Bitmap
     */
    private void shareToWxTimeline(final Bitmap bitmap) {
        // Same sequence as shareToWxFriend, but the page goes to the WeChat timeline.
        BeanRequest<Void> request = new BeanRequest<>("/a/u/communityLogin/submitShareNumber/" + detailId, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                Integer shareCountStr = Integer.valueOf(shareCountView.getText().toString());
                shareCountStr = shareCountStr + 1;
                shareCountView.setText(String.valueOf(shareCountStr));
                WeChatShareHelper.shareWebpageToTimelineWithBitmap(wxApi, mContext, shareUrl, milieuText, "来自" + userName + "的动态", bitmap);

                Map<String, Object> params = new HashMap<>();
                params.put("POSITION", position);
                params.put("COUNT", shareCountView.getText().toString().trim());
                org.greenrobot.eventbus.EventBus.getDefault().post(new BusMsg("circle_share", params));
            }
        });
    }

    /**
     * 用途：分享到手机qq
     **/
    private void shareToQq() {
        // QQ takes an image URL rather than a bitmap. When the author has no photo, the current
        // user's AppState.photoUrl is used and stored back into userPhoto, so later shares reuse
        // it.
        BeanRequest<Void> request = new BeanRequest<>("/a/u/communityLogin/submitShareNumber/" + detailId, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                Integer shareCountStr = Integer.valueOf(shareCountView.getText().toString());
                shareCountStr = shareCountStr + 1;
                shareCountView.setText(String.valueOf(shareCountStr));
                if (TextUtils.isEmpty(userPhoto)) {
                    userPhoto = AppState.photoUrl;
                }
                QqShareHelper.shareToQq(tencent, CircleDetailActivity.this, shareUrl, milieuText, "来自" + userName + "的动态", 0, userPhoto, shareListener);

                Map<String, Object> params = new HashMap<>();
                params.put("POSITION", position);
                params.put("COUNT", shareCountView.getText().toString().trim());
                org.greenrobot.eventbus.EventBus.getDefault().post(new BusMsg("circle_share", params));
            }
        });
    }

    /**
     * 用途：分享到qq空间
     **/
    private void shareToQZone() {
        // Same sequence and photo fallback as shareToQq, but the target is QQ Zone.
        BeanRequest<Void> request = new BeanRequest<>("/a/u/communityLogin/submitShareNumber/" + detailId, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                Integer shareCountStr = Integer.valueOf(shareCountView.getText().toString());
                shareCountStr = shareCountStr + 1;
                shareCountView.setText(String.valueOf(shareCountStr));
                if (TextUtils.isEmpty(userPhoto)) {
                    userPhoto = AppState.photoUrl;
                }
                QqShareHelper.shareToQzone(tencent, CircleDetailActivity.this, shareUrl, milieuText, "来自" + userName + "的动态", 0, userPhoto, shareListener);

                Map<String, Object> params = new HashMap<>();
                params.put("POSITION", position);
                params.put("COUNT", shareCountView.getText().toString().trim());
                org.greenrobot.eventbus.EventBus.getDefault().post(new BusMsg("circle_share", params));
            }
        });
    }

    /**
     * 用途：分享到微博
     *
     * @param bitmap 图片Bitmap
     */
    private void shareToWeibo(final Bitmap bitmap) {
        // Same sequence as the WeChat methods; the share goes through weiboHandler, which
        // initViews registered.
        BeanRequest<Void> request = new BeanRequest<>("/a/u/communityLogin/submitShareNumber/" + detailId, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                Integer shareCountStr = Integer.valueOf(shareCountView.getText().toString());
                shareCountStr = shareCountStr + 1;
                shareCountView.setText(String.valueOf(shareCountStr));
                WeiboShareHelper.shareWebpageWithBitmap(weiboHandler, CircleDetailActivity.this, shareUrl, milieuText, "来自" + userName + "的动态", bitmap);

                Map<String, Object> params = new HashMap<>();
                params.put("POSITION", position);
                params.put("COUNT", shareCountView.getText().toString().trim());
                org.greenrobot.eventbus.EventBus.getDefault().post(new BusMsg("circle_share", params));
            }
        });
    }

    /**
     * 用途：增加分享数
     *
     * @param divergenceId 圈子ID
     */
    private void increaseShareCount(String divergenceId) {
        // Raises only the server count and the visible number by one; it opens no share and posts
        // no event.
        BeanRequest<Void> request = new BeanRequest<>("/a/u/communityLogin/submitShareNumber/" + divergenceId, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                int shareCount = Integer.valueOf(shareCountView.getText().toString());
                shareCount = shareCount + 1;
                shareCountView.setText(String.valueOf(shareCount));
            }
        });
    }

    /**
     * Full-width popup anchored at the bottom. It dims the window to 0.3 until dismissed, and
     * onClick handles its items.
     */
    private void showShareMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_share1, null);
        shareWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.rl_cancel_share).setOnClickListener(this);
        view.findViewById(R.id.tv_wx_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_wx_friends).setOnClickListener(this);
        view.findViewById(R.id.qq_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_qqZone).setOnClickListener(this);
        view.findViewById(R.id.tv_weibo).setOnClickListener(this);
        shareWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        shareWindow.setOutsideTouchable(true);
        // 设置此参数获得焦点
        shareWindow.setFocusable(true);

        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_circle_detail, null);
        shareWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.3f;
        getWindow().setAttributes(layoutParams);
        shareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * 用途：点赞或取消点赞
     *
     * @param detailId 圈子ID
     */
    private void toggleLike(String detailId) {
        // One endpoint toggles the like, and the response text decides the new state. Empty data
        // means the like was removed: the count drops by one but not below zero, the plain icon
        // shows and STATE "2" is posted. Non-empty data means a like was added: 5 becomes 6, the
        // selected icon shows and STATE "1" is posted.
        CommunityLikedNumRecord communityLikedNumRecord = new CommunityLikedNumRecord();
        User user = new User();
        user.setId(AppState.userId);
        communityLikedNumRecord.setUser(user);
        communityLikedNumRecord.setMilieuId(detailId);
        BeanRequest<String> request = new BeanRequest<>("/a/u/communityLogin/submitLikedNumRecord", RequestMethod.POST, String.class);
        request.setRequestBody(communityLikedNumRecord);
        sendRequest(request, new HttpListener<BaseResp<String>>() {
            @Override
            public void onSucceed(BaseResp<String> response) {
                String data = response.getData();
                Map<String, Object> params = new HashMap<>();
                if (TextUtils.isEmpty(data)) {
                    Integer likeCount = Integer.valueOf(likeCountView.getText().toString());
                    if (likeCount > 0) {
                        likeCount = likeCount - 1;
                        likeCountView.setText(String.valueOf(likeCount));
                    }
                    likeCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_praise_nor, 0, 0, 0);
                    params.put("STATE", "2");
                } else {
                    Integer likeCount = Integer.valueOf(likeCountView.getText().toString());
                    likeCount = likeCount + 1;
                    likeCountView.setText(String.valueOf(likeCount));
                    likeCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_praise_sel, 0, 0, 0);
                    params.put("STATE", "1");
                }
                // POSITION and COUNT are added in both cases, so the opener's row gets the new
                // count and state together.
                params.put("POSITION", position);
                params.put("COUNT", likeCountView.getText().toString().trim());
                org.greenrobot.eventbus.EventBus.getDefault().post(new BusMsg("liked", params));
            }
        });
    }

    @Subscribe
    public void onBusMsg(BusMsg busMsg) {
        if ("comment".equals(busMsg.getBusType())) {
            pageIndex = 1;
            loadData();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard is needed because onStart runs on every return to the foreground, while
        // unregistering happens only in onDestroy. EventBus rejects a second registration of the
        // same subscriber.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        // Any playing video is released when the screen leaves the foreground.
        sensorManager.unregisterListener(orientationListener);
        JCVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Popups still showing are dismissed so their windows do not outlive the activity, and the
        // fields are cleared.
        super.onDestroy();
        if (shareWindow != null) {
            if (shareWindow.isShowing()) {
                shareWindow.dismiss();
            }
            shareWindow = null;
        }
        if (moreWindow != null) {
            if (moreWindow.isShowing()) {
                moreWindow.dismiss();
            }
            moreWindow = null;
        }
        if (nickWindow != null) {
            if (nickWindow.isShowing()) {
                nickWindow.dismiss();
            }
            nickWindow = null;
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // The reload starts 2000 ms after the pull, and the flag is set only then. A second pull
        // within that time schedules a second reload.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = true;
                pageIndex = 1;
                loadData();
            }
        }, 2000L);
    }

    @Override
    public void onLoadMore() {
        // Same 2000 ms delay. pageIndex is raised inside the runnable, for example from 1 to 2,
        // and onFailed steps it back if the request fails.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingMore = true;
                pageIndex = pageIndex + 1;
                loadData();
            }
        }, 2000L);
    }

    /**
     * Only errors reach the user, as a toast with the SDK's message; completion and cancel do
     * nothing.
     */
    private class ShareListener implements com.tencent.tauth.IUiListener {
        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(com.tencent.tauth.UiError uiError) {
            showToast("分享错误" + uiError.errorMessage);
        }

        @Override
        public void onCancel() {

        }
    }
}
