/*
 * Shows one community post with its paged comment list, and lets the reader like, comment on,
 * collect, delete or share it. onCreate wires the views and SDK handles, then loadData fetches the
 * post and a page of comments in two separate requests. bindMilieu fills the header, and
 * showComments merges each page into the shared comments list according to the refreshing and
 * loadingMore flags. Like, share and delete results go out on EventBus as BusMsg objects carrying
 * the list position, and an incoming "comment" message reloads the page. Sharing fetches a bitmap
 * off the main thread, records the share with the server, and only then calls the WeChat, QQ or
 * Weibo helper.
 */
package com.brirono.xbs.eng.ui.activity.zone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brirono.common.ThreadManager;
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
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is the click listener for the page and for every popup it builds, receives Weibo
 * share results, and receives the comment list's refresh and load-more events.
 */
public class CircleDetail2Activity extends AppBaseActivity implements View.OnClickListener,
        // 微博
        WbShareCallback,
        XRecyclerView.IRecyclerViewListener {
    private ImageView menuIconView;// 菜单图标
    private String milieuText;// 动态文字
    /**
     * Set only when the post has a first image; a later bind of a post without one leaves the old
     * value in place.
     */
    private String firstImageUrl;// 图片
    /**
     * Filled from the author's photo in bindMilieu. The QQ share paths replace an empty value with
     * the current user's photo, so after such a share it may no longer be the author's.
     */
    private String avatarUrl;// 头像地址
    private IWXAPI wxApi;// 微信API
    private Tencent tencent;// QQ分享
    private WbShareHandler weiboShareHandler;// 微博分享
    /**
     * Read once in initViews, so installing WeChat while this page is open is not seen until the
     * activity is created again.
     */
    private boolean wxInstalled;// 是否安装微信
    private EditText nickEdit;// 昵称编辑框
    private String nickName;// 昵称
    /**
     * Each popup field holds the window built by its most recent show call, so click handlers can
     * dismiss it and onDestroy can close it. Each stays null until its popup is first shown.
     */
    private PopupWindow menuPopup;
    private PopupWindow sharePopup;
    private PopupWindow nickPopup;
    /**
     * The three widths are pixel sizes read from dimension resources in initViews; bindMilieu
     * picks one by the number of images.
     */
    private int singleImageWidth;// 单个图片宽度
    private int twoFourImageWidth;// 俩个、四个图片宽度
    private int gridImageWidth;// 多张图片宽度
    private String authorName;// 作者名称

    // 点击后进入详情或评论需要动态位置
    private int position;
    // 作者头像
    private CircleImageView userAvatarView;
    // 作者姓名
    private TextView userNameView;
    // 发表时间
    private TextView createTimeView;
    // 动态内容
    private TextView contentView;
    //第一个标签
    private TextView label1View;
    //第二个标签
    private TextView label2View;
    //第三个标签
    private TextView label3View;
    // 评论数量
    private TextView commentCountsView;
    // 分享按钮
    private TextView shareCountView;
    //评论按钮
    private TextView commentCountView;
    //点赞按钮
    private TextView likeCountView;
    // 删除按钮
    private TextView deleteView;
    // 九宫格图片列表
    private NoScrollGridView imageGrid;
    // 视频播放器
    private JCVideoPlayerStandard videoPlayer;
    // 传感器
    private SensorManager sensorManager;
    /**
     * Accelerometer listener from the video player library, registered only between onResume and
     * onPause.
     */
    private JCVideoPlayer.JCAutoFullscreenListener orientationListener;

    /*
    获取动态URL
     */
    private String requestPath;
    /**
     * Built once in initViews from circleId and the AppState.userId of that moment; a later login
     * does not change it.
     */
    private String shareUrl;// 分享URL
    // 刷新中，加载更多页（刷新数据时为，pageNum=1，加载更多时为pageNum++）
    private int pageNum = 1;
    /**
     * The two flags tell showComments and onFailed which request the current response belongs to;
     * when both are false, the response is treated as a fresh load.
     */
    private boolean refreshing;// 是否为刷新评论列表
    private boolean loadingMore;// 是否为加载更多评论列表

    /**
     * One listener instance serves the QQ share calls and Tencent.handleResultData in
     * onActivityResult, so errors reported either way end in the same toast.
     */
    private QqShareListener shareListener = new QqShareListener();
    //评论列表
    private List<CommunityComment> comments;
    // 评论适配器
    private CommentListAdapter commentAdapter;
    // 无数据
    private RelativeLayout emptyLayout;
    // 评论列表
    private XRecyclerView commentList;
    /**
     * 动态ID
     */
    private String circleId;

    /**
     * initViews must run before loadData, because it reads circleId from the intent and creates
     * the views that the request callbacks write into.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail2);
        initViews();
        loadData();
    }

    private void initViews() {
        // A missing extra leaves circleId null; loadData then sends no requests and the page stays
        // blank.
        circleId = getIntent().getStringExtra("CIRCLE_ID");
        // Defaults to 0 when absent. The value is only echoed back in EventBus messages so the
        // sending list can update the matching row.
        position = getIntent().getIntExtra("CIRCLE_POSITION", 0);
        // 分享链接，包含 动态 ID 和设备号
        shareUrl = "https://www.sample-community.example/communityMilieu/content/" + circleId + "/" + AppState.userId;
        // 微信
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        // The install check is done once here; the WeChat click cases use the cached flag.
        wxInstalled = wxApi.isWXAppInstalled();
        // QQ
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // weibo
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        // The Weibo handler is registered after WbSdk.install, because it needs the SDK set up
        // first. onNewIntent later passes returned intents to this handler.
        weiboShareHandler = new WbShareHandler(CircleDetail2Activity.this);
        weiboShareHandler.registerApp();

        //论坛详情头布局
        View headerView = View.inflate(this, R.layout.item_rv_layout2, null);
        // 删除、作者头像、作者名称、发布时间、动态内容
        deleteView = headerView.findViewById(R.id.tv_circle_delete);
        userAvatarView = headerView.findViewById(R.id.circle_user_logo);
        userNameView = headerView.findViewById(R.id.circle_engineer_name);
        createTimeView = headerView.findViewById(R.id.circle_create_time);
        contentView = headerView.findViewById(R.id.circle_technology_desc);
        //第一个标签
        label1View = headerView.findViewById(R.id.circle_label1);
        //第二个标签
        label2View = headerView.findViewById(R.id.circle_label2);
        //第三个标签
        label3View = headerView.findViewById(R.id.circle_label3);
        // This header counter and the bottom commentCountView both show the comment count;
        // bindMilieu sets both.
        commentCountsView = headerView.findViewById(R.id.tv_comment_counts);
        // 图片
        imageGrid = headerView.findViewById(R.id.grid_zone);
        //视频
        videoPlayer = headerView.findViewById(R.id.circle_video_player);
        // 分享按钮
        shareCountView = findViewById(R.id.tv_translate_count1);
        // 评论按钮
        commentCountView = findViewById(R.id.tv_comment_count1);
        // 点赞按钮
        likeCountView = findViewById(R.id.tv_praise_count1);
        // 菜单图标
        menuIconView = findViewById(R.id.icon_menu);
        //无数据
        emptyLayout = headerView.findViewById(R.id.rl_empty);
        // 评论列表
        comments = new ArrayList<>();
        // The comments list object is handed to the adapter here and is then changed in place by
        // showComments, never replaced.
        commentList = findViewById(R.id.rv_comment_list);
        commentList.addHeaderView(headerView);//添加头布局到XRecyclerView
        commentList.setXRecyclerViewListener(this);
        // Both refresh and load-more start enabled; showComments switches them off when a page is
        // short or a refresh returns nothing.
        commentList.setRefresh(true);// 允许刷新
        commentList.setLoadMore(true);// 允许加载更多评论
        commentAdapter = new CommentListAdapter(this, comments);
        commentList.setAdapter(commentAdapter);

        // Example: a post with one image uses singleImageWidth, one with two or four uses
        // twoFourImageWidth, and any other count uses gridImageWidth.
        singleImageWidth = getResources().getDimensionPixelOffset(R.dimen.dp180);
        twoFourImageWidth = getResources().getDimensionPixelOffset(R.dimen.dp130);
        gridImageWidth = getResources().getDimensionPixelOffset(R.dimen.dp110);
        // 传感器
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);// 获取传感器管理服务
        // The listener is only created here; onResume registers it and onPause removes it.
        orientationListener = new JCVideoPlayer.JCAutoFullscreenListener();// 创建传感器监听器对象
        //设置点击监听
        likeCountView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        shareCountView.setOnClickListener(this);
        menuIconView.setOnClickListener(this);
        // The back icon is wired here too, because every click on the page goes through the single
        // onClick switch.
        findViewById(R.id.icon_circle_back).setOnClickListener(this);
    }

    private void loadData() {
        // Without a post id there is nothing to request, so both requests are skipped.
        if (TextUtils.isEmpty(circleId)) {
            return;
        }
        // Guests use 0 as the user segment of the path, so the same endpoint serves both cases.
        // Example: post "abc" viewed by a guest becomes /a/communityNoLogin/getMilieu/abc/0.
        if (TextUtils.isEmpty(AppState.userId)) {
            requestPath = "/a/communityNoLogin/getMilieu/" + circleId + "/" + 0;
        } else {
            requestPath = "/a/communityNoLogin/getMilieu/" + circleId + "/" + AppState.userId;
        }
        // Refresh, load-more and the "comment" event all come through here, so every one of them
        // also reloads the post header, not only the comments.
        requestMilieu();
        requestComments();
    }


    private void requestMilieu() {
        // GET of a single post; the response data is passed straight to bindMilieu.
        BeanRequest request = new BeanRequest(requestPath, RequestMethod.GET, CommunityMilieu.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                // The generic listener hands back an untyped Object, so it is cast to the response
                // type the request was built with.
                onResponse((BaseResp<CommunityMilieu>) response);
            }

            public void onResponse(BaseResp<CommunityMilieu> collectBean) {
                bindMilieu(collectBean.getData());
            }
        });
    }

    /**
     * The request body names the post by id and sets file type "1"; the list is filtered by this
     * body.
     */
    private void requestComments() {
        CommunityComment comment = new CommunityComment();
        comment.setCommunityMilieu(new CommunityMilieu(circleId));
        comment.setFileType("1");
        BeanListRequest request = new BeanListRequest("/a/communityNoLogin/getListAllCommunityComment/", RequestMethod.POST,
                CommunityComment.class);
        ((com.yanzhenjie.nohttp.rest.Request) request.path(pageNum)).path(8);
        request.setRequestBody(comment);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                onResponse((BaseResp<List<CommunityComment>>) response);
            }

            public void onResponse(BaseResp<List<CommunityComment>> collectBean) {
                showComments(collectBean.getData());
            }

            @Override
            public void onFailed(String errorCode, String msg) {
                // On a failed refresh the list's refresh indicator is stopped with false. On a
                // failed load-more, pageNum is stepped back, so the next attempt asks for the same
                // page again. Example: page 3 fails, pageNum returns to 2, and the next load-more
                // asks for 3 again.
                if (refreshing) {
                    refreshing = false;
                    commentList.refreshComplete(false);
                } else if (loadingMore) {
                    loadingMore = false;
                    pageNum--;
                    commentList.loadMoreComplete();
                }
            }
        });
    }

    private void showComments(List<CommunityComment> data) {
        // The pull indicators are closed first, whatever the data, so the list never stays stuck
        // in a loading state after a response.
        if (refreshing) {
            commentList.refreshComplete(true);
        } else if (loadingMore) {
            commentList.loadMoreComplete();
        }
        // 如果加载到了最后一页时，canLoadMore设为false
        if (data == null || data.size() < 8) {
            commentList.setLoadMore(false);// 没有更多页时禁止加载
        } else {
            commentList.setLoadMore(true);// 允许加载更多
        }
        // A refresh replaces the whole list with page 1. If the data is null, the empty view is
        // shown and refresh is switched off until the activity is opened again.
        if (refreshing) {// 刷新评论列表（数据来自评论列表接口）
            refreshing = false;
            if (data != null) {
                emptyLayout.setVisibility(View.GONE);
                comments.clear();
                comments.addAll(data);
                commentAdapter.setData(comments);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                commentList.setRefresh(false);// 没有数据时禁止刷新
            }
        } else if (loadingMore) {// 上拉加载更多评论（数据来自评论列表接口）
            loadingMore = false;
            if (data != null) {
                // New items go at the end, and the inserted range starts at the old size. Example:
                // 8 comments held, 8 more arrive, size becomes 16, and the range notified starts
                // at 8 with length 8.
                comments.addAll(comments.size(), data);
                // 如果data为空时，notify可能会报异常:Inconsistency detected. Invalid view holder adapter
                commentAdapter.notifyItemRangeInserted(comments.size() - data.size(), data.size());
            }
        } else {
            // First load or an event-driven reload: the list is cleared and the adapter is told at
            // once, then the list is filled again or the empty view is shown.
            comments.clear();// 初始化评论列表，先清空列表
            commentAdapter.notifyDataSetChanged();
            if (data != null) {
                emptyLayout.setVisibility(View.GONE);
                comments.addAll(data);
                commentAdapter.setData(comments);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindMilieu(CommunityMilieu data) {
        // 作者信息
        User user = data.getUser();
        if (user != null) {
            avatarUrl = user.getPhoto();
            Glide.with(mContext).load(avatarUrl).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar)
                    .into(userAvatarView);
            authorName = user.getName();
            userNameView.setText(authorName);// 作者姓名：name
        }
        // The create date is shown as the server's text, with no formatting here.
        createTimeView.setText(data.getCreateDate());// 创建时间
        // 图文动态
        milieuText = data.getMilieuText();
        if (!TextUtils.isEmpty(milieuText)) {
            contentView.setText(milieuText);// 发布的图文内容：milieuText
        }
        // 分享数量
        if (data.getShareNumber() != null) {
            shareCountView.setText(data.getShareNumber().toString());
        }
        // 评论数量
        if (data.getCommentNumber() != null) {
            commentCountsView.setText(data.getCommentNumber().toString());//评论数量
            commentCountView.setText(data.getCommentNumber().toString());
        }
        // 点赞数量
        if (data.getLikedNumber() != null) {
            likeCountView.setText(data.getLikedNumber().toString());
        }
        // 点赞状态
        String likedstatus = data.getLikedstatus();
        // Only a status of exactly "1" shows the filled like icon; an empty, null or any other
        // value shows the plain icon.
        if (!TextUtils.isEmpty(likedstatus) && likedstatus.equals("1")) {
            likeCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_praise_sel, 0, 0, 0);
        } else {
            likeCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_praise_nor, 0, 0, 0);
        }
        // 标签
        String label1 = data.getLabel1();
        String label2 = data.getLabel2();
        String label3 = data.getLabel3();
        //第一个标签
        if (!isEmpty(label1)) {
            label1View.setVisibility(View.VISIBLE);
            label1View.setText(label1);
        } else {
            label1View.setVisibility(View.GONE);
        }
        //第二个标签
        if (!isEmpty(label2)) {
            label2View.setVisibility(View.VISIBLE);
            label2View.setText(label2);
        } else {
            label2View.setVisibility(View.GONE);
        }
        //第三个标签
        if (!isEmpty(label3)) {
            label3View.setVisibility(View.VISIBLE);
            label3View.setText(label3);
        } else {
            label3View.setVisibility(View.GONE);
        }
        /*
        图片 GridView URL1 ~ URL9
        */
        SysFileMeta image1 = data.getMilieuImg1();
        SysFileMeta image2 = data.getMilieuImg2();
        SysFileMeta image3 = data.getMilieuImg3();
        SysFileMeta image4 = data.getMilieuImg4();
        SysFileMeta image5 = data.getMilieuImg5();
        SysFileMeta image6 = data.getMilieuImg6();
        SysFileMeta image7 = data.getMilieuImg7();
        SysFileMeta image8 = data.getMilieuImg8();
        SysFileMeta image9 = data.getMilieuImg9();
        List<String> imageList = new ArrayList<>();
        if (image1 != null) {
            firstImageUrl = image1.getFileContent();
            imageList.add(firstImageUrl);
        }
        if (image2 != null) {
            imageList.add(image2.getFileContent());
        }
        if (image3 != null) {
            imageList.add(image3.getFileContent());
        }
        if (image4 != null) {
            imageList.add(image4.getFileContent());
        }
        if (image5 != null) {
            imageList.add(image5.getFileContent());
        }
        if (image6 != null) {
            imageList.add(image6.getFileContent());
        }
        if (image7 != null) {
            imageList.add(image7.getFileContent());
        }
        if (image8 != null) {
            imageList.add(image8.getFileContent());
        }
        if (image9 != null) {
            imageList.add(image9.getFileContent());
        }
        // The image count picks the layout: none hides the grid; one image uses 3 columns at the
        // single width with spacing stretched; two or four use a fixed 2-column grid; three and
        // five to nine use 3 columns with uniform spacing.
        if (imageList.size() == 0) {
            imageGrid.setVisibility(View.GONE);
        } else {
            if (imageList.size() == 1) {
                imageGrid.setNumColumns(3);
                imageGrid.setColumnWidth(singleImageWidth);
                imageGrid.setStretchMode(GridView.STRETCH_SPACING);
                imageGrid.setAdapter(new ZonePhotoGridAdapter(this, imageList, singleImageWidth));
            } else if (imageList.size() == 2 || imageList.size() == 4) {
                imageGrid.setNumColumns(2);
                imageGrid.setColumnWidth(twoFourImageWidth);
                imageGrid.setStretchMode(GridView.NO_STRETCH);
                imageGrid.setAdapter(new ZonePhotoGridAdapter(this, imageList, twoFourImageWidth));
            } else {
                imageGrid.setNumColumns(3);
                imageGrid.setColumnWidth(gridImageWidth);
                imageGrid.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
                imageGrid.setAdapter(new ZonePhotoGridAdapter(this, imageList, gridImageWidth));
            }
            imageGrid.setVisibility(View.VISIBLE);
        }
        /*
         视频 URL 与 封面图
         */
        SysFileMeta videoData = data.getMilieuVideo();
        SysFileMeta imgData = data.getMilieuVideoImg();
        // The cover URL defaults to an empty string when the post has no cover image. It is only
        // used if a video exists.
        String videoImageUrl = "";
        if (imgData != null) {
            videoImageUrl = imgData.getFileContent();
        }
        // A post without a video hides the player. With one, the player gets the video URL, the
        // value 1 and an array holding one empty string, and Glide loads the cover into the
        // player's thumbnail.
        if (videoData == null) {// 图文：没有视频
            videoPlayer.setVisibility(View.GONE);// 隐藏视频播放控件
        } else {
            videoPlayer.setVisibility(View.VISIBLE);// 显示视频播放控件
            String videoUrl = videoData.getFileContent();
            videoPlayer.setUp(videoUrl, 1, new Object[]{""});
            Glide.with(mContext).load(videoImageUrl).into(videoPlayer.thumbImageView);
        }
    }

    @Override
    public void onClick(View v) {
        // Every clickable view on the page and in the three popups routes here by id, so a new
        // button in any of those layouts needs a case here.
        switch (v.getId()) {
            //点赞
            case R.id.tv_praise_count1:
                // Like, comment, share, delete, collect, nickname submit and the QQ and Weibo
                // shares all stop and show the login dialog when HttpsContext.isLogin is false.
                if (!HttpsContext.isLogin) {// 需要登录
                    showLoginDialog();
                    return;
                }
                likeMilieu();
                break;
            //评论
            case R.id.tv_comment_count1:
                if (!HttpsContext.isLogin) {// 需要登录
                    showLoginDialog();
                    return;
                }
                // Commenting needs a nickname. When AppState.userName is empty, the nickname popup
                // comes first, and submitNick opens AnswerActivity only after the server accepts
                // the name.
                if (TextUtils.isEmpty(AppState.userName)) {
                    //显示昵称输入框
                    showNickDialog();
                } else {
                    //跳转到评论页面
                    Intent intent = new Intent(CircleDetail2Activity.this, AnswerActivity.class);
                    intent.putExtra("TYPE", "2");
                    intent.putExtra("ANS_ID", circleId);
                    startActivity(intent);
                }
                break;
            //分享
            case R.id.tv_translate_count1:
                if (!HttpsContext.isLogin) {// 需要登录
                    showLoginDialog();
                    return;
                }
                showShareDialog();
                break;
            //删除按钮
            case R.id.tv_circle_delete:
                if (!HttpsContext.isLogin) {// 需要登录
                    showLoginDialog();
                    return;
                }
                showDeleteDialog();
                break;
            //菜单
            case R.id.icon_menu:
                showMenuDialog();
                break;
            //返回按钮
            case R.id.icon_circle_back:
                finish();
                break;
            //收藏
            case R.id.rl_collect2:
                // The menu is dismissed before the login check, so it closes even when the login
                // dialog is shown instead.
                menuPopup.dismiss();
                if (!HttpsContext.isLogin) {// 需要登录
                    showLoginDialog();
                    return;
                }
                collectMilieu();
                break;
            //分享
            case R.id.rl_share2:
                menuPopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    return;
                }
                showShareDialog();
                break;
            //重置昵称
            case R.id.icon_reset:
                nickName = "";
                nickEdit.setText("");
                break;
            //取消昵称
            case R.id.tv_nick_cancel:
                nickPopup.dismiss();
                break;
            //确定昵称
            case R.id.tv_nick_sure:
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    return;
                }
                submitNick();
                break;
            //QQ分享到空间
            case R.id.tv_qqZone:
                sharePopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    return;
                }
                shareToQzone();
                break;
            //QQ分享到好友
            case R.id.qq_friend:
                sharePopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    return;
                }
                shareToQqFriend();
                break;
            //取消分享
            case R.id.rl_cancel_share:
                sharePopup.dismiss();
                break;
            //微信分享到好友
            case R.id.tv_wx_friend:
                sharePopup.dismiss();
                // For the two WeChat options the install check comes before the login check, so a
                // guest without WeChat sees the install toast first.
                if (!wxInstalled) {
                    showToast("请安装微信客户端");
                    return;
                }
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    return;
                }
                // The share type codes are: 1 sends to a WeChat chat, 2 to WeChat Moments, and 3
                // to Weibo; submitShare branches on them.
                shareToPlatform(1, avatarUrl);
                break;
            //微信分享到朋友圈
            case R.id.tv_wx_friends:
                sharePopup.dismiss();
                if (!wxInstalled) {
                    showToast("请安装微信客户端");
                    return;
                }
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    return;
                }
                shareToPlatform(2, avatarUrl);
                break;
            //微博分享
            case R.id.tv_weibo:
                sharePopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    return;
                }
                shareToPlatform(3, avatarUrl);
                break;
            //返回
            case R.id.rl_return2:
                //跳转到首页
                startActivity(new Intent(this, MainActivity.class));
                // The return menu item opens the main screen and then closes this page.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 首次评论显示昵称输入框
     */
    private void showNickDialog() {
        // A new popup and view are built on every call. The nickEdit and nickPopup fields are
        // replaced each time, and click cases such as icon_reset use the latest ones.
        View view = LayoutInflater.from(CircleDetail2Activity.this).inflate(R.layout.layout_nick1_dialog, null);
        nickPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        nickEdit = view.findViewById(R.id.edit_nick);
        view.findViewById(R.id.icon_reset).setOnClickListener(this);
        view.findViewById(R.id.tv_nick_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_nick_sure).setOnClickListener(this);
        nickPopup.setBackgroundDrawable(new BitmapDrawable());
        nickPopup.setOutsideTouchable(true);
        nickPopup.setFocusable(true);
        // 以页面布局作为弹窗的父视图
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_circle_detail2,
                null);
        // A new inflated copy of the page layout is passed as the parent; the popup is shown
        // centered.
        nickPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The page is dimmed to 0.6 alpha while the popup is open. The dismiss listener set below
        // sets it back to 1.
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        // 弹窗关闭时恢复背景透明度
        nickPopup.setOnDismissListener(this::restoreNickWindowAlpha);
    }

    /**
     * 昵称框关闭，活动背景恢复
     */
    private void restoreNickWindowAlpha() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }


    private void submitNick() {
        // The text is read when the user confirms. An empty name keeps the popup open with a toast
        // and sends nothing.
        nickName = nickEdit.getText().toString();
        // 昵称不能为空
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(CircleDetail2Activity.this, "请填写昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        // The popup closes before the request is sent, so a failed request leaves no popup open
        // and no comment screen opened.
        nickPopup.dismiss();
        SysUserExtendInfo info = new SysUserExtendInfo();
        info.setNickName(nickName);
        BeanRequest request = new BeanRequest("/a/u/user/setNickName", RequestMethod.POST, Void.class);
        request.setRequestBody(info);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                onResponse((BaseResp<Void>) response);
            }

            public void onResponse(BaseResp<Void> collectBean) {
                // The name is cached in AppState only after success; the next comment click then
                // skips the nickname popup and goes straight to AnswerActivity.
                AppState.userName = nickName;
                //跳转到评论页面
                Intent intent = new Intent(CircleDetail2Activity.this, AnswerActivity.class);
                intent.putExtra("TYPE", "2");
                intent.putExtra("ANS_ID", circleId);
                startActivity(intent);
            }
        });
    }

    private void shareToPlatform(int type, String url) {
        // The image download must not run on the main thread, so it is moved to the network
        // thread; the share itself continues back on the main thread.
        ThreadManager.executeOnNetWorkThread(() -> loadShareBitmap(url, type));
    }

    private void loadShareBitmap(String url, int type) {// 在非UI线程下下载分享图标
        Bitmap bitmap;
        // With a URL, the image is fetched and scaled to 80 by 80; with no URL, the app's launcher
        // icon is decoded instead.
        if (!TextUtils.isEmpty(url)) {
            // 当有图片时分享头像，否则分享默认图标
            bitmap = ImageLoader.fetchScaledBitmap(url, 80, 80);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }
        // The main handler brings the result back to the UI thread, because submitShare updates
        // views and starts a network request.
        ThreadManager.getMainHandler().post(() -> shareBitmap(type, bitmap));
    }

    /**
     * A thin step that passes the type and bitmap on to submitShare.
     */
    private void shareBitmap(final int type, final Bitmap bitmap) {
        // 提交分享次数后分享
        submitShare(type, bitmap);
    }

    /**
     * The share is recorded with the server first; the counter, the platform call and the event
     * happen only when that request succeeds.
     */
    private void submitShare(int type, final Bitmap bitmap) {
        sendRequest(new BeanRequest("/a/u/communityLogin/submitShareNumber/" + circleId, RequestMethod.GET, Void.class), new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                onResponse((BaseResp<Void>) response);
            }

            public void onResponse(BaseResp<Void> collectBean) {
                // The visible share count is parsed and raised by one locally instead of reading
                // it back from the server. Example: "12" becomes "13", and "13" is sent as COUNT.
                Integer count = Integer.valueOf(shareCountView.getText().toString());
                Integer shareCount = count + 1;
                shareCountView.setText(String.valueOf(shareCount));
                Map<String, Object> map = new HashMap<>();
                if (type == 1) { // 分享给好友
                    WeChatShareHelper.shareWebpageToSessionWithBitmap(wxApi, mContext, shareUrl,
                            milieuText, "来自" + authorName + "的动态", bitmap);
                } else if (type == 2) {// 分享到朋友圈
                    WeChatShareHelper.shareWebpageToTimelineWithBitmap(wxApi, mContext, shareUrl,
                            milieuText, "来自" + authorName + "的动态", bitmap);
                }
                // This check is a separate if, not an else-if, but type holds a single value, so
                // at most one platform branch runs per share.
                if (type == 3) {
                    WeiboShareHelper.shareWebpageWithBitmap(weiboShareHandler, CircleDetail2Activity.this, shareUrl,
                            milieuText, "来自" + authorName + "的动态", bitmap);
                }
                // The list screen gets the post's position and its new share count under the
                // "circle_share" type.
                map.put("POSITION", position);
                map.put("COUNT", shareCountView.getText().toString().trim());
                EventBus.getDefault().post(new BusMsg("circle_share", map));
            }
        });
    }

    /**
     * 分享到QQ好友
     */
    private void shareToQqFriend() {
        // Same record-then-share flow as submitShare, without the bitmap step; the QQ helper gets
        // an image URL instead of a bitmap.
        sendRequest(new BeanRequest("/a/u/communityLogin/submitShareNumber/" + circleId, RequestMethod.GET, Void.class), new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                onResponse((BaseResp<Void>) response);
            }

            public void onResponse(BaseResp<Void> collectBean) {
                Integer count = Integer.valueOf(shareCountView.getText().toString());
                Integer shareCount = count + 1;
                shareCountView.setText(String.valueOf(shareCount));
                // When the author has no photo, the current user's photo URL takes its place and
                // is stored back into avatarUrl.
                if (TextUtils.isEmpty(avatarUrl)) {
                    avatarUrl = AppState.photoUrl;
                }
                QqShareHelper.shareToQq(tencent, CircleDetail2Activity.this, shareUrl, milieuText,
                        "来自" + authorName + "的动态", 0, avatarUrl, shareListener);
                Map<String, Object> map = new HashMap<>();
                map.put("POSITION", position);
                map.put("COUNT", shareCountView.getText().toString().trim());
                EventBus.getDefault().post(new BusMsg("circle_share", map));
            }
        });
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQzone() {
        // The QQ Zone version matches shareToQqFriend except for the helper it calls.
        sendRequest(new BeanRequest("/a/u/communityLogin/submitShareNumber/" + circleId, RequestMethod.GET, Void.class), new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                onResponse((BaseResp<Void>) response);
            }

            public void onResponse(BaseResp<Void> collectBean) {
                Integer count = Integer.valueOf(shareCountView.getText().toString());
                Integer shareCount = count + 1;
                shareCountView.setText(String.valueOf(shareCount));
                if (TextUtils.isEmpty(avatarUrl)) {
                    avatarUrl = AppState.photoUrl;
                }
                QqShareHelper.shareToQzone(tencent, CircleDetail2Activity.this, shareUrl, milieuText,
                        "来自" + authorName + "的动态", 0, avatarUrl, shareListener);
                Map<String, Object> map = new HashMap<>();
                map.put("POSITION", position);
                map.put("COUNT", shareCountView.getText().toString().trim());
                EventBus.getDefault().post(new BusMsg("circle_share", map));
            }
        });
    }

    /**
     * 分享选项框
     */
    private void showShareDialog() {
        // The share sheet spans the full width and opens at the bottom. Each option's click goes
        // through onClick, which dismisses this popup first.
        View view = LayoutInflater.from(this).inflate(R.layout.item_share1, null);
        sharePopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.rl_cancel_share).setOnClickListener(this);
        view.findViewById(R.id.tv_wx_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_wx_friends).setOnClickListener(this);
        view.findViewById(R.id.qq_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_qqZone).setOnClickListener(this);
        view.findViewById(R.id.tv_weibo).setOnClickListener(this);
        // The background is set to null here, while the other two popups use an empty
        // BitmapDrawable; this popup is also not made focusable after it is created.
        sharePopup.setBackgroundDrawable(null);
        sharePopup.setOutsideTouchable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_circle_detail2,
                null);
        sharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // The share sheet dims the page more (0.3) than the menu (0.5) or the nickname popup
        // (0.6).
        params.alpha = 0.3f;
        this.getWindow().setAttributes(params);
        sharePopup.setOnDismissListener(this::restoreShareWindowAlpha);
    }

    /**
     * 对话框销毁，活动背景恢复
     */
    private void restoreShareWindowAlpha() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.alpha = 1f;
        this.getWindow().setAttributes(params);
    }

    /**
     * 点击菜单图标弹出菜单
     */
    private void showMenuDialog() {
        // The menu offers collect, share and return. Its items are handled in onClick, where the
        // menu is dismissed before the login check.
        View view = LayoutInflater.from(this).inflate(R.layout.item_dialog_circle2, null);
        menuPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.rl_collect2).setOnClickListener(this);
        view.findViewById(R.id.rl_share2).setOnClickListener(this);
        view.findViewById(R.id.rl_return2).setOnClickListener(this);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        // As in the other popups, a new inflated copy of the page layout serves as the parent
        // passed to showAtLocation.
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_circle_detail2, null);
        menuPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        menuPopup.setOnDismissListener(this::restoreMenuWindowAlpha);
    }

    /**
     * 对话框销毁，活动背景恢复
     */
    private void restoreMenuWindowAlpha() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    /**
     * 是否确认删除
     */
    private void showDeleteDialog() {
        // The dialog is shown before its window content is replaced, so the custom layout's views
        // can only be found after show().
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Translucent_NoTitle);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // The view_dialog2 layout provides the tv_content, tv_cancel and tv_sure views used below.
        window.setContentView(R.layout.view_dialog2);
        TextView content = dialog.findViewById(R.id.tv_content);
        content.setText("是否要删除");
        // Cancel only closes the dialog; confirm closes it and then sends the delete request.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> cancelDelete(dialog, view));
        dialog.findViewById(R.id.tv_sure).setOnClickListener(view -> dismissDialog(dialog, view));
    }

    /**
     * The view argument is unused; it only matches the click listener's shape.
     */
    private static void cancelDelete(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
        // 删除当前论坛
        deleteMilieu();

    }

    /**
     * 删除当前论坛
     */
    private void deleteMilieu() {
        // The delete is a GET with the post id in the path.
        sendRequest(new BeanRequest("/a/u/communityLogin/deleteCommunityMilieu/" + circleId, RequestMethod.GET, Void.class), new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                onResponse((BaseResp<Void>) response);
            }

            public void onResponse(BaseResp<Void> collectBean) {
                // 通知列表删除该动态
                EventBus.getDefault().post(new BusMsg("circle_delete", position));
                finish();
            }
        });
    }

    /**
     * 收藏当前论坛
     */
    private void collectMilieu() {
        // The collect body names the post only by id, wrapped in an otherwise empty
        // CommunityMilieu, with file type "1" as in the comment query.
        CommunityCollect collect = new CommunityCollect();
        CommunityMilieu communityMilieu = new CommunityMilieu();
        communityMilieu.setId(circleId);
        collect.setCommunityMilieu(communityMilieu);
        collect.setFileType("1");
        BeanRequest request = new BeanRequest("/a/u/communityLogin/onlyCollect", RequestMethod.POST, Void.class);
        request.setRequestBody(collect);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                onResponse((BaseResp<Void>) response);
            }

            public void onResponse(BaseResp<Void> collectBean) {
                // Success only shows a toast; no collect state is kept or shown on this page.
                showToast("收藏成功");
            }
        });
    }

    /**
     * 点赞当前论坛
     */
    private void likeMilieu() {
        // The like request sends the current user id and post id. The same call handles both
        // liking and unliking, and the server's reply decides which happened.
        CommunityLikedNumRecord record = new CommunityLikedNumRecord();
        User user = new User();
        user.setId(AppState.userId);
        record.setUser(user);
        record.setMilieuId(circleId);
        BeanRequest request = new BeanRequest("/a/u/communityLogin/submitLikedNumRecord", RequestMethod.POST, String.class);
        request.setRequestBody(record);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                onResponse((BaseResp<String>) response);
            }

            public void onResponse(BaseResp<String> likeBean) {
                String status;
                Integer count;
                Integer praiseCount;
                Map<String, Object> map = new HashMap<>();
                status = likeBean.getData();
                // An empty reply means the like was removed: the count drops by one but never
                // below zero, and STATE "2" is sent. Any non-empty reply means a new like: the
                // count rises by one, and STATE "1" is sent. Example: "5" with an empty reply
                // becomes "4"; "0" stays "0".
                if (TextUtils.isEmpty(status)) {
                    count = Integer.valueOf(likeCountView.getText().toString());
                    if (count > 0) {
                        praiseCount = count - 1;
                        likeCountView.setText(String.valueOf(praiseCount));
                    }
                    likeCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_praise_nor, 0, 0, 0);
                    map.put("STATE", "2");
                } else {
                    count = Integer.valueOf(likeCountView.getText().toString());
                    praiseCount = count + 1;
                    likeCountView.setText(String.valueOf(praiseCount));
                    likeCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_praise_sel, 0, 0, 0);
                    map.put("STATE", "1");
                }
                //刷新点赞数量
                map.put("POSITION", position);
                // COUNT is taken from the view after the update, so listeners get the same number
                // the user now sees.
                map.put("COUNT", likeCountView.getText().toString().trim());
                EventBus.getDefault().post(new BusMsg("liked", map));
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns its share result through a new intent, which goes to the handler; the
        // result comes back through the onWbShare callbacks below.
        weiboShareHandler.doResultIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ share results come back through onActivityResult and are passed on to shareListener.
        Tencent.handleResultData(data, shareListener);
    }

    @Override
    public void onRefresh() {
        // Each refresh is delayed 2000 ms before any request is sent; the flags are only set once
        // the delay ends.
        new Handler().postDelayed(this::refreshData, 2000);
    }

    private void refreshData() {
        // Refresh always restarts at page 1, and its flag makes showComments replace the list
        // instead of appending.
        refreshing = true;
        pageNum = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Load-more is delayed 2000 ms like refresh.
        new Handler().postDelayed(this::loadMoreData, 2000);
    }

    /**
     * 加载更多评论列表
     */
    private void loadMoreData() {
        // The page is advanced before the request; onFailed steps it back if the request fails.
        loadingMore = true;
        pageNum++;
        loadData();
    }

    /**
     * Only errors are reported to the user. Completion and cancel are ignored, so a finished QQ
     * share gives no message.
     */
    private class QqShareListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {
            // The toast adds the SDK's error message after a fixed prefix.
            showToast("分享错误" + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * The three Weibo result callbacks do nothing; the share count was already raised before the
     * share started.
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

    @Subscribe
    public void onBusMsg(BusMsg msg) {
        // A "comment" message resets to page 1 without setting either flag, so showComments takes
        // the first-load branch and replaces the list. The post header is reloaded too.
        if ("comment".equals(msg.getBusType())) {
            pageNum = 1;
            loadData();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the page becomes visible, and EventBus does not allow
        // registering the same subscriber twice, so registration is guarded. The page stays
        // registered until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The accelerometer listener is active only while the page is in the foreground.
        if (null != sensorManager) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != sensorManager) {
            sensorManager.unregisterListener(orientationListener);
        }
        // All video playback is stopped whenever the page leaves the foreground, not only when it
        // is destroyed.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any popup still showing is dismissed and its field cleared, so no popup outlives the
        // activity window.
        if (null != nickPopup) {// 昵称提交框
            if (nickPopup.isShowing()) {
                nickPopup.dismiss();
            }
            nickPopup = null;
        }
        if (null != menuPopup) {// 菜单弹窗
            if (menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
            menuPopup = null;
        }
        if (null != sharePopup) {// 分享弹窗
            if (sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            sharePopup = null;
        }
        // Unregistering here pairs with the guarded registration in onStart.
        EventBus.getDefault().unregister(this);
    }
}
