/*
 * Shows one community question as a header above a paged list of its answers, and lets the user
 * collect, share or delete that question. onCreate builds the header views and the share SDK
 * handles in initViews, then loadData sends two requests: the question detail, which bindQuestion
 * writes into the header, and one page of answers, which bindAnswers merges into the list. The
 * refreshing and loadingMore flags and the page counter carry the pull-to-refresh and load-more
 * state from the delayed list callbacks to the response handlers. Share actions go through two
 * popups and a login check, and image-based shares fetch a thumbnail on a network thread before
 * posting the share back to the main thread.
 */
package com.brirono.xbs.eng.ui.activity.answer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityAnswer;
import com.brirono.xbs.eng.bean.zone.CommunityCollect;
import com.brirono.xbs.eng.bean.zone.CommunityQuestion;
import com.brirono.xbs.eng.share.ImageLoader;
import com.brirono.xbs.eng.share.QqShareHelper;
import com.brirono.xbs.eng.share.WeChatShareHelper;
import com.brirono.xbs.eng.share.WeiboShareHelper;
import com.brirono.xbs.eng.ui.adapter.AnswerAdapter;
import com.brirono.xbs.eng.ui.adapter.ImageGridAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.MainActivity;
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

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetail2Activity extends AppBaseActivity implements View.OnClickListener, XRecyclerView.IRecyclerViewListener, WbShareCallback {
    private XRecyclerView answerRecycler;

    private PopupWindow menuPopup, sharePopup;
    /**
     * Passed to the QQ and QZone share calls; onActivityResult hands the SDK a separate new
     * instance instead.
     */
    private ShareCallbackListener shareListener = new ShareCallbackListener();
    private IWXAPI wxApi; //微信api
    private boolean wxInstalled;    //是否安装微信
    private Tencent tencentApi; //腾讯api
    private WbShareHandler weiboHandler; //微博Handler

    private View itemView;
    private CircleImageView userLogo;
    private TextView engineerName, deleteText,
            createTime, troubleText, goldText,
            label1Text, label2Text, label3Text, msgCountText,
            emptyText;
    private NoScrollGridView imageGrid;
    /**
     * Pixel widths read in initViews; bindQuestion uses only width3, as the column width of the
     * image grid.
     */
    public int width1, width2, width3;
    private List<CommunityAnswer> answers;
    private AnswerAdapter answerAdapter;
    /**
     * Set by refreshData or loadMoreData just before loading and cleared in bindAnswers or
     * onFailed, so a response can tell whether it replaces the list, extends it or is the first
     * load.
     */
    private boolean refreshing, loadingMore;
    /**
     * One-based page number sent with the answer request; a refresh resets it to 1.
     */
    private int page = 1;

    private ImageView menuIcon;

    private String questionId;

    private String requestPath;

    /**
     * Filled by bindQuestion and read later by the share methods, so a share started before the
     * question response arrives sees these as null.
     */
    private String photoUrl, userName, questionText, firstImageUrl;

    private String shareUrl;

    /**
     * List position of this question in the launching screen, sent back in the delete event;
     * defaults to 0 when the extra is absent.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_detail2);

        initViews();
        loadData();
    }

    private void initViews() {
        Intent intent = getIntent();
        position = intent.getIntExtra("QUESTION_POSITION", 0);
        // The header is inflated with no parent so it can be handed to the recycler as a header
        // view below.
        itemView = View.inflate(this, R.layout.item_rv_detail2, null);
        deleteText = (TextView) itemView.findViewById(R.id.tv_question_delete);
        userLogo = (CircleImageView) itemView.findViewById(R.id.question_user_logo);
        engineerName = (TextView) itemView.findViewById(R.id.question_engineer_name);
        createTime = (TextView) itemView.findViewById(R.id.question_create_time);
        troubleText = (TextView) itemView.findViewById(R.id.question_trouble_content);
        goldText = (TextView) itemView.findViewById(R.id.question_gold_count);
        label1Text = (TextView) itemView.findViewById(R.id.question_label1);
        label2Text = (TextView) itemView.findViewById(R.id.question_label2);
        label3Text = (TextView) itemView.findViewById(R.id.question_label3);
        msgCountText = (TextView) itemView.findViewById(R.id.question_msg_count);
        imageGrid = (NoScrollGridView) itemView.findViewById(R.id.grid_question);
        emptyText = (TextView) itemView.findViewById(R.id.tv_empty);
        // The menu icon belongs to the activity layout, not the header, so it is looked up on the
        // activity.
        menuIcon = (ImageView) findViewById(R.id.icon_menu);

        // The WeChat install check is made once here; onClick uses the stored flag to refuse
        // WeChat shares before checking login.
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
        wxInstalled = wxApi.isWXAppInstalled();
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Weibo needs the SDK installed with its auth info before the share handler is created and
        // registered.
        WbSdk.install(this, authInfo);
        weiboHandler = new WbShareHandler(this);
        weiboHandler.registerApp();

        Intent intent2 = getIntent();
        questionId = intent2.getStringExtra("CONTENT_ID");
        // Built once from the question id and the current user id; Java string concatenation turns
        // a null user id into the text "null", e.g. id "42" and user "7" give ".../content/42/7".
        shareUrl = "https://www.qa-community.example/communityQuestion/content/" + questionId + "/" + AppState.userId;

        answers = new ArrayList<>();
        answerRecycler = (XRecyclerView) findViewById(R.id.rv_detail);
        answerRecycler.addHeaderView(itemView);
        answerRecycler.setXRecyclerViewListener(this);
        answerRecycler.setRefresh(true);
        answerRecycler.setLoadMore(true);
        answerRecycler.setRefresh(true);
        answerRecycler.setLoadMore(true);
        answerAdapter = new AnswerAdapter(this, answers);
        answerRecycler.setAdapter(answerAdapter);
        // Dimension resources are converted to whole pixel offsets for the current screen density.
        width1 = getResources().getDimensionPixelOffset(R.dimen.dp180);
        width2 = getResources().getDimensionPixelOffset(R.dimen.dp130);
        width3 = getResources().getDimensionPixelOffset(R.dimen.dp110);

        deleteText.setOnClickListener(this);

        menuIcon.setOnClickListener(this);
        findViewById(R.id.icon_problem_back).setOnClickListener(this);
    }

    private void loadData() {
        // With no question id neither request is sent, and any refreshing or loadingMore flag
        // already set stays set.
        if (TextUtils.isEmpty(questionId)) {
            return;
        }
        // Guests ask for the question with the user segment "0", e.g. question "42" gives
        // ".../getQuestion/42/0"; signed-in users send their own id in that place.
        if (TextUtils.isEmpty(AppState.userId)) {
            requestPath = "/a/communityNoLogin/getQuestion/" + questionId + "/0";
        } else {
            requestPath = "/a/communityNoLogin/getQuestion/" + questionId + "/" + AppState.userId;
        }
        // Both requests go out on every refresh and load-more, so the header is bound again each
        // time, not only the answer list.
        requestQuestion();
        getProblemList();
    }

    private void requestQuestion() {
        BeanRequest<CommunityQuestion> request = new BeanRequest<>(requestPath, RequestMethod.GET, CommunityQuestion.class);
        // onSucceed receives an untyped object and casts it to BaseResp so the typed handler can
        // read the question out of it.
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp) o);
            }

            public void handleResponse(BaseResp<CommunityQuestion> response) {
                bindQuestion(response.getData());
            }
        });
    }

    /**
     * A null question leaves the header as inflated; otherwise the question's user is read without
     * a null check, so each response is expected to carry one.
     */
    private void bindQuestion(CommunityQuestion question) {
        if (question == null) {
            return;
        }
        User user = question.getUser();
        userName = user.getName();
        String isAnonymit = question.getIsAnonymit();
        // "1" shows the anonymous label and "2" shows the poster's name; any other value leaves
        // the name view unchanged, while userName is still kept for the share text.
        if (!TextUtils.isEmpty(isAnonymit) && isAnonymit.equals("1")) {
            engineerName.setText("匿名");
        } else if (!TextUtils.isEmpty(isAnonymit) && isAnonymit.equals("2")) {
            engineerName.setText(userName);
        }
        photoUrl = user.getPhoto();
        if (!TextUtils.isEmpty(photoUrl)) {
            Glide.with(this).load(photoUrl).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar).into(userLogo);
        }
        createTime.setText(question.getCreateDate());
        questionText = question.getQuestionText();
        if (!TextUtils.isEmpty(questionText)) {
            troubleText.setText(questionText);
        }
        // An empty label is hidden with GONE and nothing here shows it again, so a label hidden on
        // one bind stays hidden even if a later response fills it.
        String label1 = question.getLabel1();
        if (!TextUtils.isEmpty(label1)) {
            label1Text.setText(label1);
        } else {
            label1Text.setVisibility(View.GONE);
        }
        String label2 = question.getLabel2();
        if (!TextUtils.isEmpty(label2)) {
            label2Text.setText(label2);
        } else {
            label2Text.setVisibility(View.GONE);
        }
        String label3 = question.getLabel3();
        if (!TextUtils.isEmpty(label3)) {
            label3Text.setText(label3);
        } else {
            label3Text.setVisibility(View.GONE);
        }
        String questionGold = question.getQuestionGold();
        // The gold amount is shown with a yuan suffix, e.g. "5" becomes "5元", and an empty amount
        // shows "0元".
        if (!TextUtils.isEmpty(questionGold)) {
            goldText.setText(questionGold + "元");
        } else {
            goldText.setText("0元");
        }
        if (question.getAnswerNumber() != null) {
            msgCountText.setText(question.getAnswerNumber().toString());
        }

        // Present images are added in order 1, 2, 3, skipping missing ones, e.g. only images 2 and
        // 3 give a two-cell grid; firstImageUrl is only taken from image 1.
        SysFileMeta questionImg1 = question.getQuestionImg1();
        SysFileMeta questionImg2 = question.getQuestionImg2();
        SysFileMeta questionImg3 = question.getQuestionImg3();
        List<String> list = new ArrayList<>();
        if (questionImg1 != null) {
            firstImageUrl = questionImg1.getFileContent();
            list.add(firstImageUrl);
        }
        if (questionImg2 != null) {
            list.add(questionImg2.getFileContent());
        }
        if (questionImg3 != null) {
            list.add(questionImg3.getFileContent());
        }
        // Any image count from one to three uses a fixed three-column grid at width3, with extra
        // space spread between the columns.
        if (list.size() != 0) {
            imageGrid.setNumColumns(3);
            imageGrid.setColumnWidth(width3);
            imageGrid.setStretchMode(GridView.STRETCH_SPACING);
            imageGrid.setVisibility(View.VISIBLE);
            imageGrid.setAdapter(new ImageGridAdapter(list, this, width3));
        } else {
            imageGrid.setVisibility(View.GONE);
        }

    }

    /**
     * Requests one page of answers by posting an answer object that holds only the question id.
     */
    public void getProblemList() {
        CommunityAnswer answer = new CommunityAnswer();
        CommunityQuestion question = new CommunityQuestion(questionId);
        answer.setCommunityQuestion(question);

        BeanListRequest<CommunityAnswer> request = new BeanListRequest<>("/a/communityNoLogin/getListAllCommunityAnswer/", RequestMethod.POST, CommunityAnswer.class);
        // Passes the current page and the page size 8 through request.path; bindAnswers uses the
        // same 8 to decide whether more pages exist.
        request.path(page).path(8);
        request.setRequestBody(answer);

        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp) o);
            }

            public void handleResponse(BaseResp<List<CommunityAnswer>> response) {
                bindAnswers(response.getData());
            }

            @Override
            public void onFailed(String url, String errorMsg) {
                if (refreshing) {
                    refreshing = false;
                    answerRecycler.refreshComplete(false);
                } else if (loadingMore) {
                    loadingMore = false;
                    // Undoes the increment from loadMoreData, e.g. a failed page 3 puts page back
                    // to 2 so the next load-more asks for page 3 again.
                    page--;
                    answerRecycler.loadMoreComplete();
                }
            }
        });
    }

    /**
     * The list and footer are completed first, then the answers are replaced on a refresh,
     * appended on a load-more, or replaced on the first load.
     */
    private void bindAnswers(List<CommunityAnswer> data) {
        if (refreshing) {
            answerRecycler.refreshComplete(true);
        } else if (loadingMore) {
            answerRecycler.loadMoreComplete();
        }
        // Fewer than 8 rows marks the last page, e.g. 5 rows turns load-more off; exactly 8 keeps
        // it on, so the next load-more can come back with fewer rows or none.
        if (data == null || data.size() < 8) {
            answerRecycler.setLoadMore(false);
        } else {
            answerRecycler.setLoadMore(true);
        }
        if (refreshing) {
            refreshing = false;
            answers.clear();
            if (data != null) {
                emptyText.setVisibility(View.GONE);
                answers.addAll(data);
                answerAdapter.setAnswers(answers);
            } else {
                // A refresh that returns no data also turns pull-to-refresh off and shows the
                // empty text.
                answerRecycler.setRefresh(false);
                emptyText.setVisibility(View.VISIBLE);
            }
        } else if (loadingMore) {
            loadingMore = false;
            if (data != null) {
                emptyText.setVisibility(View.GONE);
                // New rows go at the end, and only that range is announced, e.g. 8 existing plus 8
                // new inserts 8 items starting at index 8.
                answers.addAll(answers.size(), data);
                answerAdapter.notifyItemRangeInserted(answers.size() - data.size(), data.size());
            } else {
                emptyText.setVisibility(View.GONE);
                answerRecycler.loadMoreComplete();
            }
        } else {
            // The first load clears and notifies before refilling, so the adapter sees the empty
            // list before setAnswers.
            answers.clear();
            answerAdapter.notifyDataSetChanged();
            if (data != null) {
                emptyText.setVisibility(View.GONE);
                answers.addAll(data);
                answerAdapter.setAnswers(answers);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // All actions except cancel, the menu icon, return and back need HttpsContext.isLogin;
        // when it is false a login dialog is shown instead.
        switch (v.getId()) {
            case R.id.tv_question_delete:
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else {
                    showDeleteDialog();    //删除提问
                }
                break;
            // Share ids only exist inside the share popup's layout, so sharePopup is set whenever
            // one of these cases runs and is dismissed before any other check.
            case R.id.qq_friend:
                sharePopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else {
                    shareToQq();
                }
                break;
            case R.id.tv_qqZone:
                sharePopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else {
                    shareToQZone();
                }
                break;
            case R.id.tv_weibo:
                sharePopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else {
                    // Type 3 is not 1 or 2, so shareByType sends it to Weibo; the poster's photo
                    // URL is the thumbnail source.
                    shareInBackground(photoUrl, 3);
                }
                break;
            case R.id.tv_wx_friend:
                sharePopup.dismiss();
                // For WeChat the install check comes before the login check, so an uninstalled
                // client shows a toast even to a signed-out user.
                if (!wxInstalled) {
                    showToast("请安装微信客户端");
                } else if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else {
                    shareInBackground(photoUrl, 1);
                }
                break;
            case R.id.tv_wx_friends:
                sharePopup.dismiss();
                if (!wxInstalled) {
                    showToast("请安装微信客户端");
                } else if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else {
                    shareInBackground(photoUrl, 2);
                }
                break;
            case R.id.rl_cancel_share:
                sharePopup.dismiss();
                break;
            case R.id.icon_menu:
                showMoreMenu();
                break;
            // Menu ids only exist in the more-menu popup, so menuPopup is set whenever these cases
            // run.
            case R.id.rl_collect2:
                menuPopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else {
                    collectQuestion();
                }
                break;
            case R.id.rl_share2:
                menuPopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else {
                    showShareMenu();
                }
                break;
            case R.id.rl_return2:
                // Returns to the main screen and closes this one; onDestroy then dismisses the
                // still-open menu popup.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.icon_problem_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void shareInBackground(String photoUrl, int type) {
        // The thumbnail is loaded on ThreadManager's network thread so the bitmap fetch does not
        // run on the UI thread.
        ThreadManager.executeOnNetWorkThread(() -> loadThumbnailAndShare(photoUrl, type));
    }

    private void loadThumbnailAndShare(String photoUrl, int type) {
        Bitmap thumbnail;
        // With a photo URL the image is fetched scaled to 80 by 80; without one the app launcher
        // icon is decoded from resources instead.
        if (!TextUtils.isEmpty(photoUrl)) {
            thumbnail = ImageLoader.fetchScaledBitmap(photoUrl, 80, 80);
        } else {
            thumbnail = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }

        Bitmap finalThumbnail = thumbnail;
        // The share itself is posted to the main handler, since the share helpers are called with
        // the activity and its context.
        ThreadManager.getMainHandler().post(() -> shareByType(type, finalThumbnail));
    }

    //1 微信好友  2 微信朋友圈  其他 微博
    private void shareByType(int type, Bitmap thumbnail) {
        if (type == 1) {
            shareToWxFriend(thumbnail);
        } else if (type == 2) {
            shareToWxTimeline(thumbnail);
        } else {
            shareToWeibo(thumbnail);
        }
    }

    private void shareToWxFriend(Bitmap thumbnail) {
        // WeChat shares a web page built from shareUrl, the question text and a "from userName"
        // description, with the fetched bitmap as its thumbnail.
        WeChatShareHelper.shareWebpageToSessionWithBitmap(wxApi, mContext, shareUrl, questionText, "来自" + userName + "的动态", thumbnail);
    }

    private void shareToWxTimeline(Bitmap thumbnail) {
        WeChatShareHelper.shareWebpageToTimelineWithBitmap(wxApi, mContext, shareUrl, questionText, "来自" + userName + "的动态", thumbnail);
    }

    private void shareToQq() {
        // QQ takes an image URL rather than a bitmap; an empty photoUrl is replaced by the
        // signed-in user's photo, and this write to the field also changes the thumbnail source of
        // later WeChat and Weibo shares.
        if (TextUtils.isEmpty(photoUrl)) {
            photoUrl = AppState.photoUrl;
        }
        QqShareHelper.shareToQq(tencentApi, this, shareUrl, questionText, "来自" + userName + "的动态", 0, photoUrl, shareListener);
    }

    private void shareToQZone() {
        if (TextUtils.isEmpty(photoUrl)) {
            photoUrl = AppState.photoUrl;
        }
        QqShareHelper.shareToQzone(tencentApi, this, shareUrl, questionText, "来自" + userName + "的动态", 0, photoUrl, shareListener);
    }

    private void shareToWeibo(Bitmap bitmap) {
        WeiboShareHelper.shareWebpageWithBitmap(weiboHandler, this, shareUrl, questionText, "来自" + userName + "的动态", bitmap);
    }

    private void showShareMenu() {
        // The share popup is rebuilt on every open, with this activity handling every button in
        // it.
        View view = LayoutInflater.from(this).inflate(R.layout.item_share1, null);//加载布局
        sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.rl_cancel_share).setOnClickListener(this);
        view.findViewById(R.id.tv_wx_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_wx_friends).setOnClickListener(this);
        view.findViewById(R.id.qq_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_qqZone).setOnClickListener(this);
        view.findViewById(R.id.tv_weibo).setOnClickListener(this);

        // The popup is shown at the bottom with a freshly inflated copy of the activity layout
        // passed as the parent view.
        sharePopup.setBackgroundDrawable(null);
        sharePopup.setOutsideTouchable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_question_detail2, null);
        sharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to 0.3 while the share popup is open; the dismiss listener sets
        // it back to 1.0.
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
        sharePopup.setOnDismissListener(() -> restoreShareMenuAlpha());
    }

    private void restoreShareMenuAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    /**
     * Sends a collect request for this question id; only success is handled, with a toast, and a
     * failure gives no feedback here.
     */
    private void collectQuestion() {
        CommunityCollect collect = new CommunityCollect();
        CommunityQuestion question = new CommunityQuestion();
        question.setId(questionId);
        collect.setCommunityQuestion(question);
        collect.setFileType("3"); //单问题收藏

        BeanRequest<Void> request = new BeanRequest<>("/a/u/communityLogin/onlyCollect", RequestMethod.POST, Void.class);
        request.setRequestBody(collect);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp) o);
            }

            public void handleResponse(BaseResp<Void> response) {
                showToast("收藏成功");
            }
        });
    }

    private void showMoreMenu() {
        // The menu layout is shared, so its two text views are relabelled here as collect and
        // share question.
        View view = LayoutInflater.from(this).inflate(R.layout.item_dialog_circle2, null);
        menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.rl_collect2).setOnClickListener(this);
        view.findViewById(R.id.rl_share2).setOnClickListener(this);
        view.findViewById(R.id.rl_return2).setOnClickListener(this);
        TextView collectText = (TextView) view.findViewById(R.id.tv_word1);
        collectText.setText("收藏问题");
        TextView shareText = (TextView) view.findViewById(R.id.tv_word3);
        shareText.setText("分享问题");

        // Shown in the center with outside touches dismissing it; the window is dimmed to 0.5
        // until the dismiss listener restores full opacity.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_question_detail2, null);
        menuPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        menuPopup.setOnDismissListener(() -> restoreMoreMenuAlpha());
    }

    private void restoreMoreMenuAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    private void showDeleteDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        // The custom layout is set after show() because the dialog builds its own content when
        // first shown, which would replace a layout set earlier; findViewById only works once that
        // layout is in place.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.view_dialog2);
        TextView contentView = (TextView) dialog.findViewById(R.id.tv_content);
        contentView.setText("是否要删除");
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissDialog2(dialog, v));
        dialog.findViewById(R.id.tv_sure).setOnClickListener(v -> dismissDialog(dialog, v));
    }

    private static void dismissDialog2(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Confirming closes the dialog first and then sends the delete request.
     */
    private void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
        deleteQuestion();
    }

    /**
     * On success, an event carrying this question's list position is posted on the default
     * EventBus so a listening screen can drop that row, and the activity closes; a failure is not
     * handled here.
     */
    private void deleteQuestion() {
        String path = "/a/u/communityLogin/deleteCommunityQuestion/" + questionId;

        BeanRequest<Void> request = new BeanRequest<>(path, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp) o);
            }

            public void handleResponse(BaseResp<Void> response) {
                EventBus.getDefault().post(new BusMsg("question_delete", Integer.valueOf(position)));
                finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The refresh starts three seconds after the pull, on a handler bound to the thread that
        // made it.
        new Handler().postDelayed(() -> refreshData(), 3000);
    }

    private void refreshData() {
        refreshing = true;
        // A refresh always reloads from page 1; bindAnswers then replaces the whole list.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(() -> loadMoreData(), 3000);
    }

    private void loadMoreData() {
        loadingMore = true;
        // The page is advanced before loading; onFailed steps it back if the request fails.
        page++;
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A popup still showing when its activity is destroyed would leak its window, so any open
        // popup is dismissed here.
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
            sharePopup.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ share results come back through this activity result, and Tencent.handleResultData
        // passes them to the given listener.
        Tencent.handleResultData(data, new ShareCallbackListener());
    }

    /**
     * Only errors get feedback, as a toast with the SDK's error message; completion and cancel do
     * nothing.
     */
    private class ShareCallbackListener implements IUiListener {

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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo delivers its share result as a new intent, and doResultIntent routes it to this
        // activity's WbShareCallback methods.
        weiboHandler.doResultIntent(intent, this);
    }

    /**
     * Weibo share success, cancel and failure are all ignored, so the user gets no feedback for
     * Weibo shares.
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
}
