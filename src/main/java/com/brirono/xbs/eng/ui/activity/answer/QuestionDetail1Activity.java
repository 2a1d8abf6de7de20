/*
 * Shows one community question with its paged answers, and lets the viewer answer it, follow its
 * author, or collect, report and share it. The question id and asker id arrive as intent extras.
 * initData builds the question path and sends two requests: one fills the list header through
 * bindQuestion, the other pages answers into showAnswers. The refreshing and loadingMore flags,
 * set by the delayed pull and load-more callbacks, tell showAnswers and the failure handler
 * whether to replace the list, append to it or roll back the page number. Menu, nickname and share
 * popups send their clicks to the same onClick, and each dims the window until its dismiss
 * listener restores full opacity.
 */
package com.brirono.xbs.eng.ui.activity.answer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityAnswer;
import com.brirono.xbs.eng.bean.zone.CommunityCollect;
import com.brirono.xbs.eng.bean.zone.CommunityQuestion;
import com.brirono.xbs.eng.share.ImageLoader;
import com.brirono.xbs.eng.share.QqShareHelper;
import com.brirono.xbs.eng.share.WeChatShareHelper;
import com.brirono.xbs.eng.share.WeiboShareHelper;
import com.brirono.xbs.eng.ui.adapter.QuestionAnswerAdapter;
import com.brirono.xbs.eng.ui.adapter.ImageGridAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.eng.ui.activity.zone.CirCleUserInfoActivity;
import com.brirono.xbs.eng.ui.activity.zone.CommunityReportActivity;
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

/*
* 问题详情
* */
public class QuestionDetail1Activity extends AppBaseActivity implements View.OnClickListener, XRecyclerView.IRecyclerViewListener, WbShareCallback {
    private ImageView menuIcon;
    private EditText nickEdit;
    /**
     * Holds the text read from the nickname popup; after the server accepts it, submitNickName
     * copies it into AppState.userName.
     */
    private String nickName;
    private IWXAPI wxApi;
    private Tencent tencentApi;
    private WbShareHandler weiboShareHandler;
    /**
     * Read once in initViews. The WeChat share clicks show a toast instead of sharing when it is
     * false, so installing WeChat while this screen is open goes unnoticed.
     */
    private boolean wxInstalled;
    /**
     * Each popup field is replaced by a new PopupWindow every time its show method runs; onDestroy
     * dismisses and clears all three.
     */
    private PopupWindow menuPopup;
    private PopupWindow sharePopup;
    private PopupWindow nickPopup;
    /**
     * Set from the server's question data by bindQuestion, or to the anonymous label for anonymous
     * questions. It is read by all five share methods to build the "来自…的动态" text.
     */
    private String userName;
    private CircleImageView userLogo;
    private TextView engineerName;
    private TextView createTime;
    private TextView troubleContent;
    private TextView goldCount;
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView msgCount;
    private TextView emptyText;
    private TextView emptyText2;
    private TextView focusButton;
    private Button answerButton;
    private String questionImage;
    /**
     * Comes from the QUESTION_TEXT extra, not from the server response. It is forwarded to
     * AnswerActivity and passed to every share helper.
     */
    private String questionText;
    /**
     * Author id from the loaded question. It stays null until bindQuestion runs, and the avatar
     * click and follow request use it.
     */
    private String userId;
    private NoScrollGridView imageGrid;
    private XRecyclerView recyclerView;
    private View headerView;
    /**
     * The same list instance is handed to the adapter. showAnswers changes it in place and then
     * notifies the adapter.
     */
    private List<CommunityAnswer> answers;
    private QuestionAnswerAdapter answerAdapter;
    /**
     * At most one of these two flags is set at a time, by onRefresh or onLoadMore. showAnswers or
     * onFailed clears it once the answer request finishes.
     */
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Rebuilt on every initData call, so a login between reloads changes the user segment.
     */
    private String requestPath;
    private String contentId;
    /**
     * Pixel sizes resolved in initViews; bindQuestion uses width3 as the image grid column width.
     */
    public int width1;
    public int width2;
    public int width3;
    /**
     * One-based page number. onLoadMore increments it, a refresh or bus message resets it to 1,
     * and a failed load-more decrements it back.
     */
    private int pageIndex = 1;
    private int pageSize = 6;
    /**
     * FLAG extra; a tap on the avatar opens the author's profile only when this is "1".
     */
    private String flag;
    /**
     * Author avatar URL, nulled for anonymous questions. The QQ share methods replace an empty
     * value with the viewer's photo and keep it here, so later WeChat or Weibo shares also use
     * that photo.
     */
    private String userPhoto;
    /**
     * Fixed at creation from the CONTENT_ID and USER_ID extras, so it does not follow later data
     * loads.
     */
    private String shareUrl;
    /**
     * One instance serves both QQ share calls and onActivityResult, so SDK results reach the same
     * callbacks.
     */
    private QqShareListener qqShareListener = new QqShareListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queston_detail);
        // initViews must run first: initData reads contentId and requires the header views that
        // bindQuestion writes into.
        initViews();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Any extra may be absent. A null contentId is concatenated as the text "null" into the
        // request paths and share link.
        flag = getIntent().getStringExtra("FLAG");
        contentId = getIntent().getStringExtra("CONTENT_ID");
        questionText = getIntent().getStringExtra("QUESTION_TEXT");
        String questionUserId = getIntent().getStringExtra("USER_ID");
        //列表头部
        headerView = View.inflate(this, R.layout.item_rv_detail1, null);
        answerButton = headerView.findViewById(R.id.question_btn_answer);
        // Hides the answer button when the viewer asked the question. If the extra is missing, or
        // the viewer is not logged in, the comparison fails and the button shows.
        if (!TextUtils.isEmpty(questionUserId) && questionUserId.equals(AppState.userId)) {
            answerButton.setVisibility(View.GONE);
        } else {
            answerButton.setVisibility(View.VISIBLE);
        }
        shareUrl = "https://www.questions.example/communityQuestion/content/" + contentId + "/" + questionUserId;
        // WeChat install status is cached right after the API object is created.
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        wxInstalled = wxApi.isWXAppInstalled();
        // QQ share results come back through onActivityResult and are forwarded to
        // qqShareListener.
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // Installs the Weibo SDK before the share handler is created and registered. Weibo results
        // return through onNewIntent.
        WbSdk.install(this,new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        weiboShareHandler = new WbShareHandler(this);
        weiboShareHandler.registerApp();
        focusButton = headerView.findViewById(R.id.tv_question_focus);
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
        emptyText = headerView.findViewById(R.id.tv_empty);
        emptyText2 = headerView.findViewById(R.id.tv_empty2);
        menuIcon = findViewById(R.id.icon_menu);
        answers = new ArrayList<>();
        recyclerView = findViewById(R.id.rv_detail);
        // The header holding the question details is added before the adapter is set, so it
        // scrolls with the answers.
        recyclerView.addHeaderView(headerView);
        recyclerView.setXRecyclerViewListener(this);
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);
        // The adapter receives the live answers list and the header's answer button.
        answerAdapter = new QuestionAnswerAdapter(this, answers, answerButton);
        recyclerView.setAdapter(answerAdapter);

        // getDimensionPixelOffset truncates each dimension to whole pixels.
        width1 = getResources().getDimensionPixelOffset(R.dimen.dp180);
        width2 = getResources().getDimensionPixelOffset(R.dimen.dp130);
        width3 = getResources().getDimensionPixelOffset(R.dimen.dp110);
        //设置点击事件的监听
        userLogo.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        menuIcon.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        findViewById(R.id.icon_problem_back).setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // A viewer who is not logged in gets 0 in place of the user id, so the path always has
        // both segments. For example, contentId "42" gives "/a/communityNoLogin/getQuestion/42/0".
        if (TextUtils.isEmpty(AppState.userId)) {
            requestPath = "/a/communityNoLogin/getQuestion/" + contentId + "/" + 0;
        } else {
            requestPath = "/a/communityNoLogin/getQuestion/" + contentId + "/" + AppState.userId;
        }
        // The two requests are sent one after another, and neither callback depends on the other.
        loadQuestion();
        getProblemList();
    }

    private void loadQuestion() {
        // Only success is handled, so a failed load leaves the header as it was. followAuthor
        // calls this again to pick up the new follow status.
        sendRequest(new BeanRequest<>(requestPath, RequestMethod.GET, CommunityQuestion.class), new HttpListener<BaseResp<CommunityQuestion>>() {
            @Override
            public void onSucceed(BaseResp<CommunityQuestion> response) {
                bindQuestion(response.getData());
            }
        });
    }

    /**
     * 根据id获取回答列表
     */
    public void getProblemList() {
        // The request body is an answer whose question carries only contentId, which selects the
        // answers to list.
        CommunityAnswer answer = new CommunityAnswer();
        CommunityQuestion question = new CommunityQuestion(contentId);
        answer.setCommunityQuestion(question);
        BeanListRequest<CommunityAnswer> request = new BeanListRequest<>("/a/communityNoLogin/getListAllCommunityAnswer/", RequestMethod.POST, CommunityAnswer.class);
        // Appends pageIndex and 8 as path values. The 8 matches the full-page threshold in
        // showAnswers.
        request.path(pageIndex).path(8);
        request.setRequestBody(answer);
        sendRequest(request, new HttpListener<BaseResp<List<CommunityAnswer>>>() {
            @Override
            public void onSucceed(BaseResp<List<CommunityAnswer>> response) {
                showAnswers(response.getData());
            }

            @Override
            public void onFailed(String errorCode, String errorInfo) {
                // Clears whichever flag is active. A failed load-more also undoes the page
                // increment: a failed page 3 sets pageIndex back to 2, so the next load-more asks
                // for page 3 again. A failed initial load resets nothing.
                if (refreshing) {
                    refreshing = false;
                    recyclerView.refreshComplete(false);
                } else if (loadingMore) {
                    loadingMore = false;
                    pageIndex--;
                    recyclerView.loadMoreComplete();
                }
            }
        });

    }

    /**
     * 显示回答列表
     *
     * @param data
     */
    private void showAnswers(List<CommunityAnswer> data) {
        // Ends the pull or load-more spinner before the list is touched.
        if (refreshing) {
            recyclerView.refreshComplete(true);
        } else if (loadingMore) {
            recyclerView.loadMoreComplete();
        }
        // A full page keeps load-more enabled; a shorter page is treated as the last. Five
        // answers, for example, disable it, and so does null data.
        if (data != null && data.size() >= 8) {
            recyclerView.setLoadMore(true);
        } else {
            recyclerView.setLoadMore(false);
        }
        // Refresh replaces the list. Null data also turns off pull-to-refresh and shows both empty
        // texts. An empty but non-null list takes the filled branch and hides them.
        if (refreshing) {
            refreshing = false;
            answers.clear();
            if (data != null) {
                emptyText.setVisibility(View.GONE);
                emptyText2.setVisibility(View.GONE);
                answers.addAll(data);
                answerAdapter.setAnswers(answers);
            } else {
                recyclerView.setRefresh(false);
                emptyText.setVisibility(View.VISIBLE);
                emptyText2.setVisibility(View.VISIBLE);
            }
        } else if (loadingMore) {
            loadingMore = false;
            // Appends at the end, then notifies only the new range. With 8 answers and 3 new ones,
            // the range starts at 11 − 3 = 8 and has 3 items. Null data leaves the list as it was.
            if (data != null) {
                answers.addAll(answers.size(), data);
                answerAdapter.notifyItemRangeInserted(answers.size() - data.size(), data.size());
            }
        } else {
            // The first load and bus-triggered reloads take this branch: it clears and notifies
            // before refilling, so stale rows never remain beside new data.
            answers.clear();
            answerAdapter.notifyDataSetChanged();
            if (data != null) {
                emptyText.setVisibility(View.GONE);
                emptyText2.setVisibility(View.GONE);
                answers.addAll(data);
                answerAdapter.setAnswers(answers);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                emptyText2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 绑定数据
     *
     * @param question
     */
    private void bindQuestion(CommunityQuestion question) {
        // Null data leaves the header untouched.
        if (question == null) {
            return;
        }
        User user = question.getUser();
        userName = user.getName();
        userId = user.getId();
        userPhoto = user.getPhoto();
        String isAnonymit = question.getIsAnonymit();
        String followStatus = question.getFollowStatus();
        // An anonymous question overrides the author name and clears userPhoto, so shares use the
        // anonymous label and the QQ fallback photo, and the follow button is hidden.
        if ("1".equals(isAnonymit)) {//匿名
            engineerName.setText("匿名");
            userName = "匿名";
            userPhoto = null;
            userLogo.setImageResource(R.drawable.ic_user_avatar);
            focusButton.setVisibility(View.GONE);
        } else {
            engineerName.setText(userName);
            Glide.with(this).load(userPhoto).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar).into(userLogo);
            // "1" gives the followed style, "0" the follow prompt, and "-1" hides the button. Any
            // other value leaves the button as the previous bind set it.
            if (!TextUtils.isEmpty(followStatus) && followStatus.equals("1")) {//已关注
                focusButton.setVisibility(View.VISIBLE);
                focusButton.setText("已关注");
                focusButton.setTextColor(ActivityCompat.getColor(this, R.color.colorC));
                focusButton.setBackgroundResource(R.drawable.circle_sel_shape);
            } else if ("0".equals(followStatus)) {//未关注
                focusButton.setVisibility(View.VISIBLE);
                focusButton.setText("+关注");
                focusButton.setTextColor(ActivityCompat.getColor(this, R.color.colorOrange));
                focusButton.setBackgroundResource(R.drawable.circle_normal_shape);
            } else if ("-1".equals(followStatus)) {
                focusButton.setVisibility(View.GONE);
            }
        }
        createTime.setText(question.getCreateDate());
        String content = question.getQuestionText();
        // Empty content keeps whatever text the header already shows.
        if (!TextUtils.isEmpty(content)) {
            troubleContent.setText(content);
        }
        // An empty label is hidden, and no later bind in this code makes it visible again.
        String label1Str = question.getLabel1();
        if (!TextUtils.isEmpty(label1Str)) {
            label1.setText(label1Str);
        } else {
            label1.setVisibility(View.GONE);
        }
        String label2Str = question.getLabel2();
        if (!TextUtils.isEmpty(label2Str)) {
            label2.setText(label2Str);
        } else {
            label2.setVisibility(View.GONE);
        }
        String label3Str = question.getLabel3();
        if (!TextUtils.isEmpty(label3Str)) {
            label3.setText(label3Str);
        } else {
            label3.setVisibility(View.GONE);
        }
        String gold = question.getQuestionGold();
        // An empty amount shows "0元"; otherwise the value gets "元" appended, so "5" shows as "5元".
        if (!TextUtils.isEmpty(gold)) {
            goldCount.setText(gold + "元");
        } else {
            goldCount.setText("0元");
        }
        if (question.getAnswerNumber() != null) {
            msgCount.setText(question.getAnswerNumber().toString());
        }
        // Collects up to three image contents in order and skips nulls. With only images 1 and 3
        // present, the list has two entries.
        SysFileMeta image1 = question.getQuestionImg1();
        SysFileMeta image2 = question.getQuestionImg2();
        SysFileMeta image3 = question.getQuestionImg3();
        List<String> images = new ArrayList<>();
        if (image1 != null) {
            questionImage = image1.getFileContent();
            images.add(questionImage);
        }
        if (image2 != null) {
            images.add(image2.getFileContent());
        }
        if (image3 != null) {
            images.add(image3.getFileContent());
        }
        // Three fixed-width columns with the spare space spread between them. The grid is hidden
        // when the question has no images.
        if (images.size() != 0) {
            imageGrid.setNumColumns(3);
            imageGrid.setColumnWidth(width3);
            imageGrid.setStretchMode(GridView.STRETCH_SPACING);
            imageGrid.setVisibility(View.VISIBLE);
            imageGrid.setAdapter(new ImageGridAdapter(images, this, width3));
        } else {
            imageGrid.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onBusMsg(BusMsg busMsg) {
        // Reloads from page 1 with neither flag set, so showAnswers takes its replace branch.
        if ("question".equals(busMsg.getBusType())) {
            pageIndex = 1;
            initData();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after every stop, so the check prevents a second registration.
        // Unregistering happens only in onDestroy, so events still arrive while the activity is
        // stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onRefresh() {
        // After a 3000 ms delay, sets the refresh flag and resets the page, then reloads both the
        // question and the first page.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                refreshing = true;
                pageIndex = 1;
                initData();
            }
        }, 3000);
    }

    @Override
    public void onLoadMore() {
        // After the same delay, moves to the next page before requesting it. A failure rolls the
        // page back.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadingMore = true;
                pageIndex++;
                initData();
            }
        }, 3000);
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the header, the toolbar and all three popups, which register this
        // activity as their listener.
        switch (v.getId()) {
            case R.id.icon_menu://菜单
                showMenuPopup();
                break;
            case R.id.icon_problem_back://退出
                finish();
                break;
            case R.id.icon_reset: //清空
                nickName = "";
                nickEdit.setText("");
                break;
            case R.id.qq_friend://qq好友
                // Dismisses the share popup before the login check. shareToWxFriend shares through
                // QqShareHelper.shareToQq.
                sharePopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else shareToWxFriend();
                break;
            case R.id.question_btn_answer://回答问题
                // Answering needs a login and a nickname. Without a nickname, the nickname dialog
                // opens, and submitNickName starts AnswerActivity with the same extras once the
                // name is saved.
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else if (TextUtils.isEmpty(AppState.userName)) {
                    showNickDialog();
                } else {
                    Intent intent = new Intent(this, AnswerActivity.class);
                    intent.putExtra("TYPE", "1");
                    intent.putExtra("ANS_ID", contentId);
                    intent.putExtra("QUESTION_TEXT", questionText);
                    startActivity(intent);
                }
                break;
            case R.id.question_user_logo://用户头像
                // The profile opens only when FLAG is "1"; before the question loads, userId is
                // still null.
                if (!isEmpty(flag) && flag.equals("1")) {
                    Intent intent = new Intent(this, CirCleUserInfoActivity.class);
                    intent.putExtra("USER_ID", userId);
                    startActivity(intent);
                }
                break;
            case R.id.rl_cancel_share://取消分享
                sharePopup.dismiss();
                break;
            case R.id.rl_collect://收藏问题
                menuPopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else collectQuestion();
                break;
            case R.id.rl_report://举报问题
                menuPopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent(this, CommunityReportActivity.class);
                    intent.putExtra("MENU_ID", contentId);
                    intent.putExtra("REPORT_TYPE", "3");
                    startActivity(intent);
                }
                break;
            case R.id.rl_return:
                // Starts MainActivity and closes this screen.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.rl_share://分享问题
                menuPopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else showSharePopup();
                break;
            case R.id.tv_nick_cancel://取消昵称设置
                nickPopup.dismiss();
                break;
            case R.id.tv_nick_sure://设置昵称
                // The login check is repeated here because the nickname dialog stays open across
                // other actions.
                if (HttpsContext.isLogin) {
                    submitNickName();
                } else showLoginDialog();
                break;
            case R.id.tv_qqZone://QQ空间
                sharePopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else shareToQq();
                break;
            case R.id.tv_question_focus://关注
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else {
                    followAuthor();
                }
                break;
            case R.id.tv_weibo://新浪微博
                sharePopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else loadShareBitmap(userPhoto, 3);
                break;
            case R.id.tv_wx_friend://微信好友
                sharePopup.dismiss();
                // Both WeChat targets check the install before the login, so a missing app is
                // reported first.
                if (!wxInstalled) {
                    showToast("请安装微信客户端");
                } else if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else loadShareBitmap(userPhoto, 1);
                break;
            case R.id.tv_wx_friends://微信朋友圈
                sharePopup.dismiss();
                if (!wxInstalled) {
                    showToast("请安装微信客户端");
                } else if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else loadShareBitmap(userPhoto, 2);
                break;
            default:
                break;
        }
    }

    /**
     * 显示菜单弹框
     */
    private void showMenuPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_dialog_circle1, null);
        // Focusable, with a background drawable set, so touches outside close it.
        menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.rl_collect).setOnClickListener(this);
        view.findViewById(R.id.rl_report).setOnClickListener(this);
        view.findViewById(R.id.rl_share).setOnClickListener(this);
        view.findViewById(R.id.rl_return).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_word1)).setText("收藏问题");
        ((TextView) view.findViewById(R.id.tv_word2)).setText("举报问题");
        ((TextView) view.findViewById(R.id.tv_word3)).setText("分享问题");
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        // A newly inflated copy of the activity layout is the parent passed to showAtLocation.
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_queston_detail, null);//获得dialog的parent
        menuPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Dims the window to half opacity; the dismiss listener puts it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        menuPopup.setOnDismissListener(() -> restoreMenuWindowAlpha());
    }

    /**
     * 恢复windows的透明度
     */
    private void restoreMenuWindowAlpha() {
        WindowManager.LayoutParams mlp = getWindow().getAttributes();
        mlp.alpha = 1f;
        getWindow().setAttributes(mlp);
    }


    /**
     * 显示自定义昵称的弹框
     */
    private void showNickDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_nick1_dialog, null);
        // Focusable, so the nickname field can take keyboard input.
        nickPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        nickEdit = view.findViewById(R.id.edit_nick);
        view.findViewById(R.id.icon_reset).setOnClickListener(this);//清空
        view.findViewById(R.id.tv_nick_cancel).setOnClickListener(this);//取消
        view.findViewById(R.id.tv_nick_sure).setOnClickListener(this);//确定
        nickPopup.setBackgroundDrawable(new BitmapDrawable());
        nickPopup.setOutsideTouchable(true);
        nickPopup.setFocusable(true);
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_queston_detail, null);//获得dialog的parent
        nickPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the window to 0.6 opacity while the nickname popup is open.
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        nickPopup.setOnDismissListener(() -> restoreNickWindowAlpha());
    }

    /**
     * 恢复windows的透明度
     */
    private void restoreNickWindowAlpha() {
        WindowManager.LayoutParams mlp = getWindow().getAttributes();
        mlp.alpha = 1f;
        getWindow().setAttributes(mlp);
    }

    /**
     * 显示分享弹框
     */
    private void showSharePopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_share1, null);
        // Spans the full width and sits at the bottom of the screen.
        sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.rl_cancel_share).setOnClickListener(this);
        view.findViewById(R.id.tv_wx_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_wx_friends).setOnClickListener(this);
        view.findViewById(R.id.qq_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_qqZone).setOnClickListener(this);
        view.findViewById(R.id.tv_weibo).setOnClickListener(this);
        sharePopup.setBackgroundDrawable(null);
        sharePopup.setOutsideTouchable(true);
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_queston_detail, null);//获得dialog的parent
        sharePopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the window the most of the three popups, to 0.3 opacity.
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
        sharePopup.setOnDismissListener(() -> restoreShareWindowAlpha());
    }

    /**
     * 恢复windows的透明度
     */
    private void restoreShareWindowAlpha() {
        WindowManager.LayoutParams mlp = getWindow().getAttributes();
        mlp.alpha = 1f;
        getWindow().setAttributes(mlp);
    }

    /**
     * 提交自定义昵称
     */
    private void submitNickName() {
        // Empty input keeps the popup open with a toast. Success stores the name in AppState, so
        // later answer clicks skip the dialog, and then opens AnswerActivity.
        nickName = nickEdit.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            showToast("请填写昵称");
        } else {
            nickPopup.dismiss();
            SysUserExtendInfo userExtendInfo = new SysUserExtendInfo();
            userExtendInfo.setNickName(nickName);
            BeanRequest request = new BeanRequest<>("/a/u/user/setNickName", RequestMethod.POST, Void.class);
            request.setRequestBody(userExtendInfo);
            sendRequest(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    AppState.userName = nickName;
                    Intent intent = new Intent(QuestionDetail1Activity.this, AnswerActivity.class);
                    intent.putExtra("TYPE", "1");
                    intent.putExtra("ANS_ID", contentId);
                    intent.putExtra("QUESTION_TEXT", questionText);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 收藏问题
     */
    private void collectQuestion() {
        // The collect body carries only the question id and file type "3". Only success gives
        // feedback, as a toast.
        CommunityCollect collect = new CommunityCollect();
        CommunityQuestion question = new CommunityQuestion();
        question.setId(contentId);
        collect.setCommunityQuestion(question);
        collect.setFileType("3");
        BeanRequest request = new BeanRequest<>("/a/u/communityLogin/onlyCollect", RequestMethod.POST, Void.class);
        request.setRequestBody(collect);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                showToast("收藏成功");
            }
        });
    }

    /**
     * 加载分享图片
     *
     * @param photoUrl 头像地址
     * @param type     1 微信好友  2  微信朋友圈  3 微博
     */
    private void loadShareBitmap(String photoUrl, int type) {
        // Decoding runs on a network thread because the avatar may need to be fetched.
        ThreadManager.executeOnNetWorkThread(() -> decodeShareBitmap(photoUrl, type));
    }

    /**
     * 解析头像图片
     *
     * @param photoUrl
     * @param type
     */
    private void decodeShareBitmap(String photoUrl, int type) {
        // An empty URL uses the launcher icon; otherwise the avatar is fetched scaled to 80 by 80.
        // The share call is then posted back to the main thread.
        Bitmap bmp = !TextUtils.isEmpty(photoUrl) ? ImageLoader.fetchScaledBitmap(photoUrl,
                80, 80) : BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        ThreadManager.getMainHandler().post(() -> shareByType(type, bmp));
    }

    /**
     * 设置分享
     *
     * @param type
     * @param bmp
     */
    private void shareByType(int type, Bitmap bmp) {
        // 1 is a WeChat chat, 2 the WeChat timeline, and any other value Weibo.
        if (type == 1) {
            shareToWxSession(bmp);
        } else if (type == 2) {
            shareToWxTimeline(bmp);
        } else {
            shareToWeibo(bmp);
        }
    }

    /**
     * 微信好友分享
     *
     * @param bmp
     */
    private void shareToWxSession(Bitmap bmp) {
        WeChatShareHelper.shareWebpageToSessionWithBitmap(wxApi, mContext, shareUrl,
                questionText, "来自" + userName + "的动态", bmp);
    }

    /**
     * 分享到微信朋友圈，来显示头像
     *
     * @param bmp
     */
    private void shareToWxTimeline(Bitmap bmp) {
        WeChatShareHelper.shareWebpageToTimelineWithBitmap(wxApi, mContext, shareUrl,
                questionText, "来自" + userName + "的动态", bmp);
    }

    /**
     * 分享给QQ好友
     */
    private void shareToWxFriend() {
        // The viewer's photo fills in for an empty author photo and stays in the field afterwards.
        if (TextUtils.isEmpty(userPhoto)) {
            userPhoto = AppState.photoUrl;
        }
        QqShareHelper.shareToQq(tencentApi, this, shareUrl,
                questionText, "来自" + userName + "的动态", 0, userPhoto, qqShareListener);
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQq() {
        // Uses the same photo fallback as the QQ friend share before posting to QQ Zone.
        if (TextUtils.isEmpty(userPhoto)) {//设置默认头像
            userPhoto = AppState.photoUrl;
        }
        QqShareHelper.shareToQzone(tencentApi, this, shareUrl,
                questionText, "来自" + userName + "的动态", 0, userPhoto, qqShareListener);
    }

    /**
     * 分享到微博
     */
    private void shareToWeibo(Bitmap bmp) {
        // Weibo gets the decoded bitmap rather than a URL, unlike the QQ shares.
        WeiboShareHelper.shareWebpageWithBitmap(weiboShareHandler, this, shareUrl,
                questionText, "来自" + userName + "的动态", bmp);
    }

    /**
     * Reached through doResultIntent in onNewIntent. Success, cancel and failure take no action
     * here.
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

    /**
     * QQ分享
     */
    private class QqShareListener implements IUiListener {
        /**
         * Only errors produce feedback: a toast with the SDK's message.
         */
        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {
            showToast("分享错误" + uiError.errorMessage);
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * 关注作者
     */
    private void followAuthor() {
        // Sends a GET with the author id. On success it reloads the question so the header shows
        // the new follow status, and posts a "focus" message with that id. This activity's own
        // subscriber reacts only to "question".
        BeanRequest request = new BeanRequest("/a/u/communityLogin/submitCommunityFollow/" + userId,
                RequestMethod.GET, Boolean.class);
        sendRequest(request, new HttpListener<BaseResp<Boolean>>() {
            @Override
            public void onSucceed(BaseResp<Boolean> response) {
                loadQuestion();
                EventBus.getDefault().post(new BusMsg("focus", userId));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses any popup still showing so that no popup window outlives the activity, then
        // unregisters from the event bus.
        if (menuPopup != null) {
            if (menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
            menuPopup = null;
        }
        if (sharePopup != null) {
            if (sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            sharePopup = null;
        }
        if (nickPopup != null) {
            if (nickPopup.isShowing()) {
                nickPopup.dismiss();
            }
            nickPopup = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands every returned intent to the QQ SDK, which dispatches share results to
        // qqShareListener.
        Tencent.handleResultData(data, qqShareListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo delivers its share result as a new intent, and the handler routes it to the
        // onWbShare callbacks.
        weiboShareHandler.doResultIntent(intent, this);
    }
}
