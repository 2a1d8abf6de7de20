/*
 * Shows one community question in a list header with its paged answers below, and lets the user
 * follow the question's author, collect the question and share it through WeChat, QQ or Weibo.
 * onCreate runs initViews to bind views and set up the share SDKs, then loadData, which sends the
 * question request and the first answer page. Refresh and load-more gestures set the refreshing or
 * loadingMore flag and pageIndex after a delay; showAnswers or the failure callback reads those
 * flags to decide between replacing and appending, then clears them. Sharing that needs a
 * thumbnail downloads it on a network thread and hands the bitmap back to the main thread.
 */
package com.brirono.xbs.eng.ui.activity.answer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.ThreadManager;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.widget.scrollview.NoScrollGridView;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityAnswer;
import com.brirono.xbs.eng.bean.zone.CommunityCollect;
import com.brirono.xbs.eng.bean.zone.CommunityQuestion;
import com.brirono.xbs.eng.share.ImageLoader;
import com.brirono.xbs.eng.share.QqShareHelper;
import com.brirono.xbs.eng.share.WeChatShareHelper;
import com.brirono.xbs.eng.share.WeiboShareHelper;
import com.brirono.xbs.eng.ui.adapter.ZonePhotoListAdapter;
import com.brirono.xbs.eng.ui.adapter.AnswerListAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题详情页
 */
public class AnswerDetailActivity extends AppBaseActivity implements View.OnClickListener,
        XRecyclerView.IRecyclerViewListener, WbShareCallback {
    //参数
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Question id taken from the "ANSWER_ID" extra; it feeds the question URL, the share link, the
     * answer-list filter and the collect request.
     */
    private String answerId;
    /**
     * Author id, set only in showQuestion when the question carries a user; followAuthor builds
     * its URL and its bus message from it.
     */
    private String userId;
    /**
     * Filled by showQuestion and used as the title text by every share target.
     */
    private String questionText;
    private String shareUrl;
    /**
     * Thumbnail source for sharing: the question's first image, else AppState.photoUrl; it stays
     * null until showQuestion picks one.
     */
    private String shareImageUrl;
    //数据
    private List<CommunityAnswer> answers;
    //适配器
    private AnswerListAdapter adapter;
    //控件
    private View headerView;
    /**
     * These widgets live in headerView, not the activity layout, so they are looked up through the
     * header and filled by showQuestion.
     */
    private TextView engineerName, createTime, troubleContent, followButton,
            goldCount, label1, label2, label3, msgCount, emptyView;
    private CircleImageView userLogo;
    private NoScrollGridView imageGrid;
    private XRecyclerView recyclerView;
    //接口
    private IWXAPI wxApi;
    private Tencent tencent;
    private WbShareHandler weiboShareHandler;
    //变量
    private boolean refreshing, loadingMore, wxInstalled;
    /**
     * URL of the first question image only, preferred over the user photo as the share thumbnail.
     */
    private String questionImage;
    /**
     * Pixel column widths for the image grid when the question has one, two or three images.
     */
    public int width1, width2, width3;
    // 弹窗
    private PopupWindow moreMenu, shareMenu;
    //分享监听
    private QqShareListener shareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.activity_answer_detail);
        // Created before initViews so the QQ share calls and their callbacks always have a
        // listener.
        shareListener = new QqShareListener();
        // 初始化布局
        initViews();
        // 填充数据
        loadData();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // 获取动态id
        answerId = getIntent().getStringExtra("ANSWER_ID");
        // Public page link for this question, used as the target URL by every share target.
        shareUrl = "https://www.app.example/communityQuestion/content/" + answerId;
        // 头部对象
        headerView = View.inflate(this, R.layout.item_rv_detail2, null);
        // The follow button reuses the view with id tv_question_delete, so onClick dispatches on
        // that id.
        followButton = headerView.findViewById(R.id.tv_question_delete);
        followButton.setText("+关注");
        userLogo = headerView.findViewById(R.id.question_user_logo);
        engineerName = headerView.findViewById(R.id.question_engineer_name);
        createTime = headerView.findViewById(R.id.question_create_time);
        troubleContent = headerView.findViewById(R.id.question_trouble_content);
        goldCount = headerView.findViewById(R.id.question_gold_count);
        label1 = headerView.findViewById(R.id.question_label1);
        label2 = headerView.findViewById(R.id.question_label2);
        label3 = headerView.findViewById(R.id.question_label3);
        msgCount = headerView.findViewById(R.id.question_msg_count);
        imageGrid = headerView.findViewById(R.id.grid_question);
        emptyView = headerView.findViewById(R.id.tv_empty);
        //分享
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        // The install check runs once here; the two WeChat branches in onClick read this cached
        // value.
        wxInstalled = wxApi.isWXAppInstalled();
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // The Weibo SDK is installed with its AuthInfo before the WbShareHandler below is created
        // and registered.
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read," +
                        "friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        weiboShareHandler = new WbShareHandler(this);
        weiboShareHandler.registerApp();// 激活分享
        //数据
        answers = new ArrayList<>();
        // 条目列表
        recyclerView = findViewById(R.id.rv_detail);
        // This activity receives the list's onRefresh and onLoadMore callbacks.
        recyclerView.setXRecyclerViewListener(this);
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);
        recyclerView.setNoDataShow(false);
        // The header is added before the adapter is set, so the question sits above the answer
        // rows.
        recyclerView.addHeaderView(headerView);
        recyclerView.setNoDataShow(false);
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);
        //适配器
        adapter = new AnswerListAdapter(this, answers);
        recyclerView.setAdapter(adapter);
        //适配宽度
        width1 = getResources().getDimensionPixelOffset(R.dimen.dp180);
        width2 = getResources().getDimensionPixelOffset(R.dimen.dp130);
        width3 = getResources().getDimensionPixelOffset(R.dimen.dp110);
        // 设置按钮监听
        followButton.setOnClickListener(this);
        // icon_add opens the popup menu, and the back icon only finishes this screen.
        findViewById(R.id.icon_add).setOnClickListener(this);
        findViewById(R.id.icon_problem_back).setOnClickListener(this);
    }

    /**
     * 填充数据
     */
    private void loadData() {
        // 显示问题
        loadQuestion();
        // Both requests are sent without waiting on each other; each callback fills only its own
        // part of the screen.
        getProblemList();
    }

    // 显示问题
    private void loadQuestion() {
        // The last path segment is the viewer: 0 for a guest, AppState.userId once logged in.
        String reqUrl = "/a/communityNoLogin/getQuestion/" + answerId + "/" + 0;
        if (HttpsContext.isLogin) {
            reqUrl = "/a/communityNoLogin/getQuestion/" + answerId + "/" + AppState.userId;
        }
        // Only success is handled, so after a failure the header keeps its inflated defaults.
        sendRequest(new BeanRequest<>(reqUrl, RequestMethod.GET, CommunityQuestion.class), new HttpListener<BaseResp<CommunityQuestion>>() {
            @Override
            public void onSucceed(BaseResp<CommunityQuestion> response) {
                showQuestion(response.getData());
            }
        });
    }

    //显示问题
    private void showQuestion(CommunityQuestion question) {
        // A response without data leaves the header as it was.
        if (question == null) return;
        // 用户头像
        User user = question.getUser();
        String type = question.getIsAnonymit();
        // 用户姓名
        if ("1".equals(type)) {
            engineerName.setText("匿名");
        } else if (user != null && "2".equals(type)) {
            engineerName.setText(user.getName());
        }
        // 加载网络头像
        if (user != null) {
            String photo = user.getPhoto();
            // The author id is kept whenever a user object is present, whatever the anonymity flag
            // says.
            userId = user.getId();
            if (!TextUtils.isEmpty(photo)) {
                // An empty photo URL keeps the layout's default avatar; otherwise Glide shows the
                // placeholder until the image loads.
                Glide.with(this).load(photo).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar).into(userLogo);
            }
        }
        // 时间
        createTime.setText(question.getCreateDate());
        // 问题文字
        questionText = question.getQuestionText();
        if (!TextUtils.isEmpty(questionText)) {
            troubleContent.setText(questionText);
        }
        String followStatus = question.getFollowStatus();
        // 关注
        if (followStatus.equals("1")) {
            followButton.setText("已关注");
            followButton.setTextColor(ActivityCompat.getColor(this, R.color.colorC));
            followButton.setBackgroundResource(R.drawable.circle_sel_shape);
        } else if (followStatus.equals("0")) {
            followButton.setText("+关注");
            followButton.setTextColor(ActivityCompat.getColor(this, R.color.colorOrange));
            followButton.setBackgroundResource(R.drawable.circle_normal_shape);
        } else if (followStatus.equals("-1")){
            followButton.setVisibility(View.GONE);
        }
        // 标签1
        String label11 = question.getLabel1();
        // Each of the three labels shows its text when it has one and is hidden when it is empty.
        if (!TextUtils.isEmpty(label11)) {
            label1.setText(label11);
        } else {
            label1.setVisibility(View.GONE);
        }
        // 标签2
        String label22 = question.getLabel2();
        if (!TextUtils.isEmpty(label22)) {
            label2.setText(label22);
        } else {
            label2.setVisibility(View.GONE);
        }
        // 标签3
        String label33 = question.getLabel3();
        if (!TextUtils.isEmpty(label33)) {
            label3.setText(label33);
        } else {
            label3.setVisibility(View.GONE);
        }
        // 金币数
        String questionGold = question.getQuestionGold();
        if (!TextUtils.isEmpty(questionGold)) {
            // The amount is shown with the 元 suffix, e.g. "5" becomes "5元"; an empty amount shows
            // "0元".
            goldCount.setText(questionGold + "元");
        }else {
            goldCount.setText("0元");
        }
        // 评论数
        Integer answerNumber = question.getAnswerNumber();
        // String concatenation turns the Integer into text, e.g. 12 becomes "12".
        this.msgCount.setText(answerNumber + "");
        // 图片
        SysFileMeta questionImg1 = question.getQuestionImg1();
        SysFileMeta questionImg2 = question.getQuestionImg2();
        SysFileMeta questionImg3 = question.getQuestionImg3();
        List<String> imgList = new ArrayList<>();
        if (questionImg1 != null) {
            String fileContent = questionImg1.getFileContent();
            imgList.add(fileContent);
            // Only the first image is recorded here, which makes it the share thumbnail.
            questionImage = fileContent;
        }
        if (questionImg2 != null) {
            imgList.add(questionImg2.getFileContent());
        }
        if (questionImg3 != null) {
            imgList.add(questionImg3.getFileContent());
        }
        // If neither source has a value, shareImageUrl keeps whatever it held before.
        if (!isEmpty(questionImage)) {
            shareImageUrl = questionImage;
        } else if (!TextUtils.isEmpty(AppState.photoUrl)) {
            shareImageUrl = AppState.photoUrl;
        }
        //添加图片
        if (imgList.size() == 0) {
            // 隐藏图片列表
            imageGrid.setVisibility(View.GONE);
        } else {
            // The image count picks the layout: 1 uses width1, 2 uses width2 with stretch mode 0
            // (NO_STRETCH), and 3 uses width3; modes 1 and 3 use stretch mode 1 (STRETCH_SPACING).
            if (imgList.size() == 1) {
                imageGrid.setColumnWidth(width1);
                imageGrid.setStretchMode(1);
                imageGrid.setAdapter(new ZonePhotoListAdapter(this, imgList, width1));
            } else if (imgList.size() == 2) {
                imageGrid.setColumnWidth(width2);
                imageGrid.setStretchMode(0);
                imageGrid.setAdapter(new ZonePhotoListAdapter(this, imgList, width2));
            } else {
                imageGrid.setColumnWidth(width3);
                imageGrid.setStretchMode(1);
                imageGrid.setAdapter(new ZonePhotoListAdapter(this, imgList, width3));
            }
            // Made visible explicitly because an earlier call may have hidden the grid.
            imageGrid.setVisibility(View.VISIBLE);
        }
    }

    /*******
     * 显示问题回复列表页
     */
    public void getProblemList() {
        // The request body only carries the question id, wrapped in a CommunityAnswer.
        CommunityAnswer communityAnswer = new CommunityAnswer();
        CommunityQuestion communityQuestion = new CommunityQuestion(answerId);
        communityAnswer.setCommunityQuestion(communityQuestion);// 分区问题id

        BeanListRequest<CommunityAnswer> request = new BeanListRequest<>("/a/communityNoLogin/getListAllCommunityAnswer/",
                RequestMethod.POST, CommunityAnswer.class);
        // pageIndex and 8 are passed as path values; 8 is the same threshold showAnswers uses to
        // decide whether another page may exist.
        request.path(pageIndex).path(8);
        request.setRequestBody(communityAnswer);

        sendRequest(request, new HttpListener<BaseResp<List<CommunityAnswer>>>() {
            @Override
            public void onSucceed(BaseResp<List<CommunityAnswer>> response) {
                showAnswers(response.getData());
            }

            // A failure undoes the pending gesture. A refresh ends its header with a false result,
            // and a load-more steps pageIndex back, so a request for page 3 that fails returns it
            // to 2 and the next load-more asks for 3 again. A failed initial load sets no flag, so
            // nothing changes.
            @Override
            public void onFailed(String errorCode, String msg) {
                // 恢复加载状态
                if (refreshing) {
                    refreshing = false;
                    recyclerView.refreshComplete(false);
                } else if (loadingMore) {
                    loadingMore = false;
                    pageIndex -= 1;
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    //显示问题回复列表
    private void showAnswers(List<CommunityAnswer> data) {
        // 恢复加载状态
        if (refreshing) {
            // The spinner of whichever gesture started this request is stopped before the list
            // changes.
            recyclerView.refreshComplete(true);
        } else if (loadingMore) {
            recyclerView.loadMoreComplete();
        }
        // 是否可以加载更多
        if (data != null && data.size() >= 8) {
            recyclerView.setLoadMore(true);
        } else {
            recyclerView.setLoadMore(false);
        }
        //显示数据
        if (data != null) {
            // Only null data shows the empty view; an empty list still hides it.
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // A refresh or the initial load replaces the whole list, while a load-more appends and
        // notifies only the new range.
        if (refreshing) {//下拉刷新
            refreshing = false;
            answers.clear();
            if (data != null) {
                answers.addAll(data);
                adapter.setData(answers);
            }
        } else if (loadingMore) {//加载更多
            loadingMore = false;
            if (data != null) {
                // After appending, the first new position is the old size, e.g. 8 existing plus 8
                // new inserts 8 items starting at position 8.
                answers.addAll(answers.size(), data);
                adapter.notifyItemRangeInserted(answers.size() - data.size(), data.size());
            }
        } else {
            answers.clear();
            if (data != null) {
                answers.addAll(data);
                adapter.setData(answers);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The flag and page are set inside the delayed runnable, right before the request, so
        // showAnswers sees them when the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = true;
                // A refresh always restarts from the first page.
                pageIndex = 1;
                getProblemList();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingMore = true;
                // The page is advanced before the request; onFailed steps it back if the request
                // fails.
                pageIndex += 1;
                getProblemList();
            }
        }, 2000);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // One listener serves the activity, the header and both popups, so the ids here come from
        // several layouts.
        switch (v.getId()) {
            case R.id.tv_question_delete:
                // Following needs a login; a guest gets the login dialog instead.
                if (HttpsContext.isLogin) followAuthor();
                else showLoginDialog();
                break;
            case R.id.icon_add:
                showMoreMenu();
                break;
            // Menu items close the popup first, which also restores the window dim through its
            // dismiss listener.
            case R.id.rl_collect2:
                moreMenu.dismiss();
                if (HttpsContext.isLogin) collectAnswer();
                else showLoginDialog();
                break;
            case R.id.rl_share2:
                moreMenu.dismiss();
                if (HttpsContext.isLogin) {
                    showShareMenu();
                } else showLoginDialog();
                break;
            case R.id.rl_return2:
                // Starts MainActivity and then closes this screen.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.icon_problem_back:
                finish();
                break;
            case R.id.rl_cancel_share:
                shareMenu.dismiss();
                break;
            case R.id.tv_wx_friend:
                // Without WeChat installed, the share menu stays open and only a toast is shown.
                if (wxInstalled) {
                    shareMenu.dismiss();
                    if (HttpsContext.isLogin) {
                        // Share codes go through shareByType: 1 is a WeChat chat, 2 the WeChat
                        // timeline and 3 Weibo; the QQ branches skip the download and pass the
                        // image URL instead.
                        shareAfterDownload(shareImageUrl, 1);
                    } else showLoginDialog();
                } else showToast("请安装微信客户端");
                break;
            case R.id.tv_wx_friends:
                if (wxInstalled) {
                    shareMenu.dismiss();
                    if (HttpsContext.isLogin) {
                        shareAfterDownload(shareImageUrl, 2);
                    } else showLoginDialog();
                } else showToast("请安装微信客户端");
                break;
            case R.id.qq_friend:
                shareMenu.dismiss();
                if (HttpsContext.isLogin) {
                    shareToQqFriend();
                } else showLoginDialog();
                break;
            case R.id.tv_qqZone:
                shareMenu.dismiss();
                if (HttpsContext.isLogin) {
                    shareToQqZone();
                } else showLoginDialog();
                break;
            case R.id.tv_weibo:
                shareMenu.dismiss();
                if (HttpsContext.isLogin) {
                    shareAfterDownload(shareImageUrl, 3);
                } else showLoginDialog();
                break;
        }
    }

    /**
     * 显示弹出菜单
     */
    private void showMoreMenu() {
        // 加载布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_dialog_circle2, null);
        // A new popup is built on each open; being focusable and outside-touchable lets a tap
        // outside dismiss it.
        moreMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置点击事件
        contentView.findViewById(R.id.rl_collect2).setOnClickListener(this);
        contentView.findViewById(R.id.rl_share2).setOnClickListener(this);
        contentView.findViewById(R.id.rl_return2).setOnClickListener(this);
        TextView textView1 = contentView.findViewById(R.id.tv_word1);
        textView1.setText("收藏问题");
        TextView textView2 = contentView.findViewById(R.id.tv_word3);
        textView2.setText("分享问题");
        // 设置背景资源
        moreMenu.setBackgroundDrawable(new BitmapDrawable());
        // 是否点击外部可消失
        moreMenu.setOutsideTouchable(true);
        // 获得焦点
        moreMenu.setFocusable(true);
        // 添加到界面
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_answer_detail, null);
        moreMenu.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        // 设置背景透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is dimmed to half opacity while the menu is open; the dismiss listener sets
        // it back to 1.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        // 关闭事件
        moreMenu.setOnDismissListener(this::restoreMoreMenuAlpha);
    }

    /**
     * 恢复窗口透明度
     */
    private void restoreMoreMenuAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * 显示分享菜单
     */
    private void showShareMenu() {
        // 加载布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_share1, null);
        // The share sheet spans the full width at the bottom and dims the window to 0.3 until it
        // is dismissed.
        shareMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置点击事件
        contentView.findViewById(R.id.rl_cancel_share).setOnClickListener(this);
        contentView.findViewById(R.id.tv_wx_friend).setOnClickListener(this);
        contentView.findViewById(R.id.tv_wx_friends).setOnClickListener(this);
        contentView.findViewById(R.id.qq_friend).setOnClickListener(this);
        contentView.findViewById(R.id.tv_qqZone).setOnClickListener(this);
        contentView.findViewById(R.id.tv_weibo).setOnClickListener(this);
        // 设置背景资源
        shareMenu.setBackgroundDrawable(null);
        // 是否点击外部可消失
        shareMenu.setOutsideTouchable(true);
        // 添加到界面
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_answer_detail, null);
        shareMenu.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // 设置背景透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
        // 关闭事件
        shareMenu.setOnDismissListener(this::restoreShareMenuAlpha);
    }

    /**
     * 恢复窗口透明度
     */
    private void restoreShareMenuAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * 分享开始
     */
    private void shareAfterDownload(final String shareImageUrl, int shareAdd) {
        final int shareADD = shareAdd;
        // The thumbnail download runs on the network thread so the main thread is not blocked
        // while the image is fetched.
        ThreadManager.executeOnNetWorkThread(() -> {
            downloadShareThumb(shareImageUrl, shareADD);
        });
    }

    /**
     * 下载
     */
    private void downloadShareThumb(final String shareImageUrl, final int shareAdd) {
        // The thumbnail is requested scaled to 80 by 80 pixels.
        final Bitmap bmp = ImageLoader.fetchScaledBitmap(shareImageUrl, 80, 80);
        // The share SDK calls are posted back to the main thread.
        ThreadManager.getMainHandler().post(() -> shareByType(shareAdd, bmp));
    }

    /**
     * 分享
     */
    private void shareByType(int shareAdd, Bitmap bmp) {
        // Any code other than 1 or 2 goes to Weibo.
        if (shareAdd == 1) {
            shareToWxFriend(bmp);
        } else if (shareAdd == 2) {
            shareToWxTimeline(bmp);
        } else {
            shareToWeibo(bmp);
        }
    }

    /**
     * 分享到微信
     */
    private void shareToWxFriend(Bitmap webThumb) {
        // Every target gets the same link, questionText as the title and a description built from
        // AppState.userName.
        WeChatShareHelper.shareWebpageToSessionWithBitmap(
                wxApi, mContext,
                shareUrl, questionText, "来自" + AppState.userName + "的动态",
                webThumb);
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareToWxTimeline(Bitmap webThumb) {
        WeChatShareHelper.shareWebpageToTimelineWithBitmap(
                wxApi, mContext,
                shareUrl, questionText, "来自" + AppState.userName + "的动态",
                webThumb);
    }

    /**
     * 分享到qq好友
     */
    private void shareToQqFriend() {
        // QQ takes the image URL directly instead of a downloaded bitmap, with shareListener
        // receiving the result.
        QqShareHelper.shareToQq(tencent, this,
                shareUrl, questionText, "来自" + AppState.userName + "的动态",
                0,
                shareImageUrl, shareListener);
    }

    /**
     * 分享到qq空间
     */
    private void shareToQqZone() {
        QqShareHelper.shareToQzone(tencent, this,
                shareUrl, questionText, "来自" + AppState.userName + "的动态",
                0, shareImageUrl, shareListener);
    }

    /**
     * 分享到微博
     */
    private void shareToWeibo(Bitmap bitmap) {
        WeiboShareHelper.shareWebpageWithBitmap(weiboShareHandler, this,
                shareUrl, questionText, "来自" + AppState.userName + "的动态",
                bitmap);
    }

    //分享结果监听
    private class QqShareListener implements com.tencent.tauth.IUiListener {
        /**
         * A cancelled QQ share shows a toast, an error shows its message, and a completed share
         * shows nothing.
         */
        @Override
        public void onCancel() {
            showToast("分享取消");
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(com.tencent.tauth.UiError error) {
            showToast("分享错误" + error.errorMessage);
        }
    }

    /***
     * 收藏问题
     */
    private void collectAnswer() {
        // The question is sent as a bare object carrying only its id, wrapped in the collect
        // record.
        CommunityCollect communityCollect = new CommunityCollect();
        CommunityQuestion communityQuestion = new CommunityQuestion();
        communityQuestion.setId(answerId);
        communityCollect.setCommunityQuestion(communityQuestion);
        communityCollect.setFileType("3");//3字代表收藏的是问题
        BeanRequest<Void> request = new BeanRequest<>("/a/u/communityLogin/onlyCollect",
                RequestMethod.POST, Void.class);
        request.setRequestBody(communityCollect);

        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                // Only success is reported to the user; a failed collect shows nothing here.
                showToast("收藏成功");
            }
        });
    }

    /**
     * 关注问题的用户
     */
    private void followAuthor() {
        // Follows the question's author by userId, the value captured in showQuestion.
        BeanRequest<Boolean> request = new BeanRequest<>("/a/u/communityLogin/submitCommunityFollow/" + userId,
                RequestMethod.GET, Boolean.class);
        sendRequest(request, new HttpListener<BaseResp<Boolean>>() {
            @Override
            public void onSucceed(BaseResp<Boolean> response) {
                // 显示数据
                loadQuestion();
                // Posts a "focus" message with the author id on the default EventBus for any
                // subscribers.
                org.greenrobot.eventbus.EventBus.getDefault().post(new BusMsg("focus", userId));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ results come back through this callback and are dispatched to a new QqShareListener
        // instance.
        Tencent.handleResultData(data, new AnswerDetailActivity.QqShareListener());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns its result as a new intent; doResultIntent dispatches it to the onWbShare
        // callbacks below, which do nothing.
        weiboShareHandler.doResultIntent(intent, this);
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

    @Override
    protected void onDestroy() {
        // Both popup fields are cleared only when both menus have been created; super.onDestroy
        // runs last.
        if (moreMenu != null && shareMenu != null) {
            moreMenu = null;
            shareMenu = null;
        }
        super.onDestroy();
    }
}
