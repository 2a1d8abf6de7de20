/*
 * Shows one community post with its paged comments, and lets a logged-in user like, collect,
 * delete, comment on and share it. onCreate builds the views and starts two independent requests.
 * One fetches the post and fills a header view placed above the comment list; the other fetches a
 * page of comments into a list shared with the adapter. The refreshing and loadingMore flags,
 * together with pageNo, tell the comment callback whether to replace, append or reset that list.
 * Likes, shares and deletion report their result through EventBus with the post's list position,
 * and a "comment" event received from elsewhere reloads the first page.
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
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brirono.http.callback.HttpCallback;
import com.brirono.http.LoginFlag;
import com.brirono.provider.video.JCVideoPlayer;
import com.brirono.provider.video.JCVideoPlayerStandard;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.widget.scrollview.NoScrollGridView;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppConstants;
import com.brirono.xbs.eng.util.net.ApiClient;
import com.brirono.xbs.eng.util.net.JsonUtils;
import com.brirono.xbs.eng.util.share.BitmapLoader;
import com.brirono.xbs.eng.util.share.QqShare;
import com.brirono.xbs.eng.util.share.WeiboShare;
import com.brirono.xbs.eng.util.share.WxShare;
import com.brirono.xbs.eng.data.bean.BusMsg;
import com.brirono.xbs.eng.data.bean.CommunityCollect;
import com.brirono.xbs.eng.data.bean.CommunityComment;
import com.brirono.xbs.eng.data.bean.CommunityLikedNumRecord;
import com.brirono.xbs.eng.data.bean.CommunityMilieu;
import com.brirono.xbs.eng.data.bean.SysFileMeta;
import com.brirono.xbs.eng.data.bean.SysUserExtendInfo;
import com.brirono.xbs.eng.data.bean.User;
import com.brirono.xbs.eng.data.resp.CommunityCommentResp;
import com.brirono.xbs.eng.data.resp.CommunityMilieuResp2;
import com.brirono.xbs.eng.ui.adapter.CommentListAdapter;
import com.brirono.xbs.eng.ui.adapter.MilieuImageAdapter;
import com.brirono.xbs.eng.ui.activity.BaseActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for its own views and for every popup it builds, as the
 * pull-to-refresh listener of the comment list, and as the Weibo share result callback.
 */
public class CircleDetailActivity2 extends BaseActivity implements View.OnClickListener, XRecyclerView.IRecyclerViewListener, WbShareCallback {
    private TextView deleteView;
    private CircleImageView avatarView;
    private TextView userNameView;
    private TextView createTimeView;
    private TextView contentView;
    private TextView label1View;
    private TextView label2View;
    private TextView label3View;
    private TextView commentCountsView;
    private TextView shareCountView;
    private TextView commentCountView;
    private TextView praiseCountView;
    private NoScrollGridView imageGrid;
    private JCVideoPlayerStandard videoPlayer;
    private ImageView menuIcon;
    private XRecyclerView commentList;
    /**
     * The adapter holds the same comments list instance, so the screen shows whatever that list
     * contains after a setData or notify call.
     */
    private CommentListAdapter adapter;
    private RelativeLayout emptyLayout;
    private List<CommunityComment> comments;
    private String milieuText;
    private String userName;
    private String userPhotoUrl;
    private String firstImageContent;
    /**
     * Pixel sizes for grid cells, read from dimension resources in initViews; bindMilieu picks one
     * of them according to the image count.
     */
    private int singleImageSize;
    private int doubleImageSize;
    private int multiImageSize;
    private PopupWindow menuPopup;
    private PopupWindow sharePopup;
    private PopupWindow nickPopup;
    /**
     * Web link for the post, built from the post id and the current user id; every share target
     * receives it.
     */
    private String shareUrl;
    private String circleId;
    /**
     * Index of this post in the calling list, read from the intent and echoed back in each
     * EventBus message this class posts.
     */
    private int position;
    private IWXAPI wxApi;
    private Tencent tencentApi;//腾讯api
    private WbShareHandler weiboShareHandler;//微博api
    /**
     * Checked once at startup; the two WeChat share items test this cached value rather than
     * asking the SDK again.
     */
    private boolean wxInstalled;
    /**
     * Set by onRefresh or onLoadMore just before reloading and cleared by the comment callbacks;
     * when neither flag is set, a load replaces the list from scratch.
     */
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * 1-based page requested by loadComments. It is reset to 1 on refresh and on a comment event,
     * raised by one on load-more, and lowered again if that load-more request fails.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Post detail path, rebuilt on every loadData call from the post id and the user id, with 0 in
     * place of the user id when none is known.
     */
    private String pageUrl;
    private String nickName;//昵称
    private EditText nickEdit;//昵称编辑框
    private SensorManager sensorManager;
    /**
     * Accelerometer listener handed to the video player; it is registered in onResume and removed
     * in onPause.
     */
    private JCVideoPlayer.VideoOrientationListener videoSensorListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first, because it reads the post id from the intent and creates every
        // view that loadData and its callbacks fill.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail2);
        initViews();
        loadData();
    }

    private void initViews() {
        // The extras are the only input. Without CIRCLE_ID, loadData sends no request and the
        // screen stays empty; a missing position defaults to 0.
        circleId = getIntent().getStringExtra("CIRCLE_ID");
        position = getIntent().getIntExtra("CIRCLE_POSITION", 0);
        shareUrl = "http://share.example/communityMilieu/content/" + circleId + "/" + AppConstants.userId;

        // The share SDKs are set up once per activity here; the Weibo handler has to be registered
        // before onNewIntent can pass it a result.
        wxApi = WXAPIFactory.createWXAPI(appContext, "YOUR_WX_APP_ID");
        wxInstalled = wxApi.isWXAppInstalled();
        //第一个参数是申请的APP_ID
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        //微博注册
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        weiboShareHandler = new WbShareHandler(this);
        weiboShareHandler.registerApp();
        // The post body is a separately inflated view that becomes the list header, so it scrolls
        // together with the comments. Its widgets are looked up on that view, while the bottom
        // action bar and the menu icon come from the activity layout through findView.
        View view = View.inflate(this, R.layout.item_rv_layout2, null);
        deleteView = (TextView) view.findViewById(R.id.tv_circle_delete);
        avatarView = (CircleImageView) view.findViewById(R.id.circle_user_logo);
        userNameView = (TextView) view.findViewById(R.id.circle_engineer_name);
        createTimeView = (TextView) view.findViewById(R.id.circle_create_time);
        contentView = (TextView) view.findViewById(R.id.circle_technology_desc);
        label1View = (TextView) view.findViewById(R.id.circle_label1);
        label2View = (TextView) view.findViewById(R.id.circle_label2);
        label3View = (TextView) view.findViewById(R.id.circle_label3);
        commentCountsView = (TextView) view.findViewById(R.id.tv_comment_counts);
        imageGrid = (NoScrollGridView) view.findViewById(R.id.grid_zone);
        videoPlayer = (JCVideoPlayerStandard) view.findViewById(R.id.circle_video_player);

        shareCountView = (TextView) findView(R.id.tv_translate_count1);
        commentCountView = (TextView) findView(R.id.tv_comment_count1);
        praiseCountView = (TextView) findView(R.id.tv_praise_count1);
        menuIcon = (ImageView) findView(R.id.icon_menu);
        // The empty-state layout belongs to the header, so it appears under the post instead of
        // replacing the list.
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_empty);
        comments = new ArrayList<>();
        commentList = (XRecyclerView) findView(R.id.rv_comment_list);

        // Refresh and load-more start enabled; showComments later turns load-more off when a page
        // comes back short.
        commentList.addHeaderView(view);
        commentList.setNoDataShow(false);
        commentList.setXRecyclerViewListener(this);
        commentList.setRefresh(true);
        commentList.setLoadMore(true);
        adapter = new CommentListAdapter(CircleDetailActivity2.this, comments);
        commentList.setAdapter(adapter);

        // Sizes are resolved to pixels once here, so bindMilieu only has to choose among them.
        singleImageSize = getResources().getDimensionPixelOffset(R.dimen.dp180);
        doubleImageSize = getResources().getDimensionPixelOffset(R.dimen.dp130);
        multiImageSize = getResources().getDimensionPixelOffset(R.dimen.dp110);

        // The sensor manager and listener are created here but attached only while the activity is
        // resumed.
        sensorManager = (SensorManager) getSystemService(CircleDetailActivity2.this.SENSOR_SERVICE);
        videoSensorListener = new JCVideoPlayer.VideoOrientationListener();

        // Every click goes to onClick; the share, comment and praise counters also act as buttons.
        praiseCountView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        shareCountView.setOnClickListener(this);
        menuIcon.setOnClickListener(this);
        findView(R.id.icon_circle_back).setOnClickListener(this);
    }

    /**
     * Does nothing without a post id. Otherwise it builds the detail path and starts the post and
     * comment requests side by side, neither waiting for the other. Refresh, load-more and comment
     * events all come through here, so the post header is fetched again each time as well.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(circleId)) {
            if (TextUtils.isEmpty(AppConstants.userId)) {
                pageUrl = "a/communityNoLogin/getMilieu/" + circleId + "/0";
            } else {
                pageUrl = "a/communityNoLogin/getMilieu/" + circleId + "/" + AppConstants.userId;
            }
            loadMilieu();
            loadComments();
        }
    }

    private void loadMilieu() {
        // Fetches the post with a GET on pageUrl. A response that does not parse or carries no
        // data leaves the header unchanged, while a request failure is shown through
        // showResponseError.
        apiClient.get(CircleDetailActivity2.this, pageUrl, new HttpCallback() {
            @Override
            public void onSuccess(String respText, Call call, Response response) {
                CommunityMilieuResp2 resp = JsonUtils.fromJson(respText, CommunityMilieuResp2.class);
                if (resp != null && resp.getData() != null) {
                    bindMilieu(resp.getData());
                }
            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                showResponseError(response);
            }
        });
    }

    private void loadComments() {
        // The request body names the post by id with file type 1, and the page number and size go
        // into the path, so the second page of ten is requested as
        // .../getListAllCommunityComment/2/10.
        CommunityComment comment = new CommunityComment();
        comment.setCommunityMilieu(new CommunityMilieu(circleId));
        comment.setFileType("1");
        String jsonStr = JsonUtils.toJson(comment);
        apiClient.post(CircleDetailActivity2.this, "a/communityNoLogin/getListAllCommunityComment/" + pageNo + "/" + pageSize, jsonStr, new HttpCallback() {
            @Override
            public void onSuccess(String respText, Call call, Response response) {
                CommunityCommentResp resp = JsonUtils.fromJson(respText, CommunityCommentResp.class);
                showComments(resp);

            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                // On failure, whichever gesture started the request is ended. A failed load-more
                // also undoes its pageNo increment: after a request for page 3 fails, the next
                // pull asks for page 3 again, not page 4. A failure of the first load changes
                // nothing.
                if (refreshing) {
                    refreshing = false;
                    commentList.stopRefresh(false);
                } else if (loadingMore) {
                    loadingMore = false;
                    pageNo--;
                    commentList.stopLoadMore();
                }
            }
        });
    }

    private void showComments(CommunityCommentResp resp) {
        // The refresh or load-more spinner is stopped before the response is examined, so it stops
        // even when the response is null.
        if (refreshing) {
            commentList.stopRefresh(true);
        } else if (loadingMore) {
            commentList.stopLoadMore();
        }
        if (resp == null) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            List<CommunityComment> addComments = resp.getData();
            // A full page of at least 10 items means more may exist, so load-more stays on; a
            // shorter or missing page turns it off. The 10 matches the default pageSize.
            if (addComments != null && addComments.size() >= 10) {
                commentList.setLoadMore(true);
            } else {
                commentList.setLoadMore(false);
            }
            // A refresh replaces the whole list with the new page; a refresh that brings no list
            // shows the empty layout and turns pull-to-refresh off.
            if (refreshing) {
                refreshing = false;
                if (addComments != null) {
                    emptyLayout.setVisibility(View.GONE);
                    comments.clear();
                    comments.addAll(addComments);
                    adapter.setData(comments);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    commentList.setRefresh(false);
                }
            } else if (loadingMore) {
                // Load-more appends after the current items and notifies only the new range. With
                // 10 items held and 10 new ones, the range starts at 10 and spans 10. A missing
                // page just hides the empty layout.
                loadingMore = false;
                if (addComments != null) {
                    emptyLayout.setVisibility(View.GONE);
                    comments.addAll(comments.size(), addComments);
                    adapter.notifyItemRangeInserted(comments.size() - addComments.size(), addComments.size());
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    commentList.stopLoadMore();
                }
            } else {
                // With neither flag set, which covers the first load and the reload after a
                // comment event, the list is cleared and redrawn before the new page, if any, is
                // put in.
                comments.clear();
                adapter.notifyDataSetChanged();
                if (addComments != null) {
                    emptyLayout.setVisibility(View.GONE);
                    comments.addAll(addComments);
                    adapter.setData(comments);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Fills the header from the fetched post. Author and count fields are applied only when
     * present, so a missing count leaves whatever text the view already had. The comment count is
     * written to both the header and the action bar.
     */
    private void bindMilieu(CommunityMilieu milieu) {
        User user = milieu.getUser();
        if (user != null) {
            userPhotoUrl = user.getPhoto();
            Glide.with(appContext).load(userPhotoUrl).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar).into(avatarView);
            userName = user.getName();
            userNameView.setText(userName);
        }
        createTimeView.setText(milieu.getCreateDate());
        milieuText = milieu.getMilieuText();
        if (!TextUtils.isEmpty(milieuText)) {
            contentView.setText(milieuText);
        }
        Integer number = milieu.getShareNumber();
        if (number != null) {
            shareCountView.setText(number.toString());
        }
        number = milieu.getCommentNumber();
        if (number != null) {
            commentCountsView.setText(number.toString());
            commentCountView.setText(number.toString());
        }
        number = milieu.getLikedNumber();
        if (number != null) {
            praiseCountView.setText(number.toString());
        }
        String likedStatus = milieu.getLikedstatus();
        // Only a liked status of exactly "1" shows the selected praise icon; null, empty or any
        // other value shows the normal one.
        if (!TextUtils.isEmpty(likedStatus) && likedStatus.equals("1")) {
            praiseCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_praise_sel, 0, 0, 0);
        } else {
            praiseCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_praise_nor, 0, 0, 0);
        }
        String labbel1 = milieu.getLabel1();
        String labbel2 = milieu.getLabel2();
        String labbel3 = milieu.getLabel3();
        // Each label view is shown only for a non-empty label, so the three labels appear and
        // collapse independently of each other.
        if (!isEmpty(labbel1)) {
            label1View.setVisibility(View.VISIBLE);
            label1View.setText(labbel1);
        } else {
            label1View.setVisibility(View.GONE);
        }
        if (!isEmpty(labbel2)) {
            label2View.setVisibility(View.VISIBLE);
            label2View.setText(labbel2);
        } else {
            label2View.setVisibility(View.GONE);
        }
        if (!isEmpty(labbel3)) {
            label3View.setVisibility(View.VISIBLE);
            label3View.setText(labbel3);
        } else {
            label3View.setVisibility(View.GONE);
        }
        // The nine image slots are read in order and null slots are skipped, so the URLs keep slot
        // order with gaps closed: slots 1, 3 and 7 give a three-item list. Only slot 1 sets
        // firstImageContent.
        SysFileMeta img1 = milieu.getMilieuImg1();
        SysFileMeta img2 = milieu.getMilieuImg2();
        SysFileMeta img3 = milieu.getMilieuImg3();
        SysFileMeta img4 = milieu.getMilieuImg4();
        SysFileMeta img5 = milieu.getMilieuImg5();
        SysFileMeta img6 = milieu.getMilieuImg6();
        SysFileMeta img7 = milieu.getMilieuImg7();
        SysFileMeta img8 = milieu.getMilieuImg8();
        SysFileMeta img9 = milieu.getMilieuImg9();
        List<String> imageUrls = new ArrayList<>();
        if (img1 != null) {
            firstImageContent = img1.getFileContent();
            imageUrls.add(firstImageContent);
        }
        if (img2 != null) {
            imageUrls.add(img2.getFileContent());
        }
        if (img3 != null) {
            imageUrls.add(img3.getFileContent());
        }
        if (img4 != null) {
            imageUrls.add(img4.getFileContent());
        }
        if (img5 != null) {
            imageUrls.add(img5.getFileContent());
        }
        if (img6 != null) {
            imageUrls.add(img6.getFileContent());
        }
        if (img7 != null) {
            imageUrls.add(img7.getFileContent());
        }
        if (img8 != null) {
            imageUrls.add(img8.getFileContent());
        }
        if (img9 != null) {
            String fileContent = img9.getFileContent();
            imageUrls.add(img9.getFileContent());
        }
        // The grid follows the image count. No images hides the grid. One image uses the single
        // size in a three-column grid. Two or four use two fixed columns of the double size,
        // giving a 1x2 or 2x2 block. Any other count uses three columns of the small size with
        // uniform spacing.
        if (imageUrls.size() == 0) {
            imageGrid.setVisibility(View.GONE);
        } else {
            if (imageUrls.size() == 1) {
                imageGrid.setNumColumns(3);
                imageGrid.setColumnWidth(singleImageSize);
                imageGrid.setStretchMode(GridView.STRETCH_SPACING);
                MilieuImageAdapter imageAdapter = new MilieuImageAdapter(CircleDetailActivity2.this, imageUrls, singleImageSize);
                imageGrid.setAdapter(imageAdapter);
            } else if (imageUrls.size() == 2 || imageUrls.size() == 4) {
                imageGrid.setNumColumns(2);
                imageGrid.setColumnWidth(doubleImageSize);
                imageGrid.setStretchMode(GridView.NO_STRETCH);
                MilieuImageAdapter imageAdapter = new MilieuImageAdapter(CircleDetailActivity2.this, imageUrls, doubleImageSize);
                imageGrid.setAdapter(imageAdapter);
            } else {
                imageGrid.setNumColumns(3);
                imageGrid.setColumnWidth(multiImageSize);
                imageGrid.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
                MilieuImageAdapter imageAdapter = new MilieuImageAdapter(CircleDetailActivity2.this, imageUrls, multiImageSize);
                imageGrid.setAdapter(imageAdapter);
            }
            imageGrid.setVisibility(View.VISIBLE);
        }
        // The player is shown only when a video file exists. Without a cover image the thumbnail
        // URL stays empty, and that empty URL is still handed to Glide.
        SysFileMeta videoFile = milieu.getMilieuVideo();
        SysFileMeta videoImage = milieu.getMilieuVideoImg();
        String imageUrl = "";
        if (videoImage != null) {
            imageUrl = videoImage.getFileContent();
        }
        if (videoFile == null) {
            videoPlayer.setVisibility(View.GONE);
        } else {
            videoPlayer.setVisibility(View.VISIBLE);
            String videoUrl = videoFile.getFileContent();
            videoPlayer.setUp(videoUrl, 1, new Object[]{""});
            Glide.with(appContext).load(imageUrl).into(videoPlayer.thumbImageView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_circle_delete://删除

                if (!LoginFlag.loggedIn) {
                    showLoginDialog();
                } else {
                    showDeleteDialog();//显示删除对话框
                }
                break;
            case R.id.icon_circle_back:
                finish();
                break;
            case R.id.icon_menu:
                showMoreMenu();
                break;
            case R.id.tv_comment_count1:
                // Commenting also needs a nickname. Without one, the nickname popup opens and
                // submitNickName continues to AnswerActivity once the nickname is saved. Both
                // paths send the same type 2 and post id extras.
                if (!LoginFlag.loggedIn) {//没有登录
                    showLoginDialog();
                } else {
                    if (TextUtils.isEmpty(AppConstants.userNickName)) {//昵称为空
                        showNickDialog();
                    } else {//昵称不为空
                        Intent intent = new Intent(CircleDetailActivity2.this, AnswerActivity.class);
                        intent.putExtra("TYPE", "2");
                        intent.putExtra("ANS_ID", circleId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_translate_count1:
                if (!LoginFlag.loggedIn) {
                    showLoginDialog();
                } else {
                    showShareMenu();
                }
                break;
            case R.id.tv_praise_count1:
                if (!LoginFlag.loggedIn) {
                    showLoginDialog();
                } else {
                    likeMilieu();
                }
                break;
            // This id and the next two exist only in the more-menu layout, so menuPopup is set
            // whenever they are clicked. Return opens MainActivity and closes this screen, leaving
            // the menu popup for onDestroy to dismiss.
            case R.id.rl_return2:
                Intent intent = new Intent(CircleDetailActivity2.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            // Collect and share close the menu before acting, and the share item opens the share
            // sheet in its place.
            case R.id.rl_collect2:
                menuPopup.dismiss();
                if (!LoginFlag.loggedIn) {
                    showLoginDialog();
                } else {
                    collectMilieu();
                }
                break;
            case R.id.rl_share2:
                menuPopup.dismiss();
                if (!LoginFlag.loggedIn) {
                    showLoginDialog();
                } else {
                    showShareMenu();
                }
                break;
            // The WeChat items check the cached install flag before login. The codes 1, 2 and 3
            // passed to loadShareBitmap select the friend, timeline and Weibo cases of handler, so
            // they must stay in step with those cases.
            case R.id.tv_wx_friend:
                sharePopup.dismiss();
                if (!wxInstalled) {
                    showToast("请安装微信客户端");
                } else {
                    if (!LoginFlag.loggedIn) {
                        showLoginDialog();
                    } else {
                        loadShareBitmap(userPhotoUrl, 1);
                    }
                }
                break;
            case R.id.tv_wx_friends:
                sharePopup.dismiss();
                if (!wxInstalled) {
                    showToast("请安装微信客户端");
                } else {
                    if (!LoginFlag.loggedIn) {
                        showLoginDialog();
                    } else {
                        loadShareBitmap(userPhotoUrl, 2);
                    }
                }
                break;
            // The QQ targets pass the avatar URL itself to the SDK, so they skip the bitmap step
            // and go straight to reporting the share.
            case R.id.qq_friend:
                sharePopup.dismiss();
                if (!LoginFlag.loggedIn) {
                    showLoginDialog();
                } else {
                    shareToQq();
                }
                break;
            case R.id.tv_qqZone:
                sharePopup.dismiss();
                if (!LoginFlag.loggedIn) {
                    showLoginDialog();
                } else {
                    shareToQZone();
                }
                break;
            case R.id.tv_weibo:
                sharePopup.dismiss();
                if (!LoginFlag.loggedIn) {
                    showLoginDialog();
                } else {
                    loadShareBitmap(userPhotoUrl, 3);
                }
                break;
            case R.id.rl_cancel_share:
                sharePopup.dismiss();
                break;
            // Reset clears both the stored nickname and the edit box; cancel only closes the
            // popup.
            case R.id.icon_reset:
                nickName = "";
                nickEdit.setText("");
                break;
            case R.id.tv_nick_cancel:
                nickPopup.dismiss();
                break;
            case R.id.tv_nick_sure:
                if (LoginFlag.loggedIn) {
                    submitNickName();
                } else {
                    showLoginDialog();
                }
                break;
        }
    }

    /**
     * Builds a fresh focusable popup on each call so the EditText can take input. It dims the
     * activity window to 60% while showing, and the dismiss listener restores full opacity however
     * the popup closes. nickEdit is bound here, so the reset and confirm items only work after
     * this has run.
     */
    private void showNickDialog() {
        //获取LayoutInflater实例
        View view = LayoutInflater.from(this).inflate(R.layout.layout_nick1_dialog, null);
        nickPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        nickEdit = (EditText) view.findViewById(R.id.edit_nick);
        view.findViewById(R.id.icon_reset).setOnClickListener(this);
        view.findViewById(R.id.tv_nick_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_nick_sure).setOnClickListener(this);
        nickPopup.setBackgroundDrawable(new BitmapDrawable());
        nickPopup.setOutsideTouchable(true);//在popup区域外点击时，popup消失
        nickPopup.setFocusable(true);//获取焦点
        View anchorView = LayoutInflater.from(this).inflate(R.layout.activity_circle_detail2, null);
        nickPopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        //设置屏幕透明度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        nickPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * An empty entry keeps the popup open and shows a toast. Otherwise the popup closes before the
     * request. Only a successful save caches the nickname in AppConstants, so later comment taps
     * go straight to AnswerActivity; after a failed save the dialog appears again.
     */
    private void submitNickName() {
        nickName = nickEdit.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(CircleDetailActivity2.this, "请填写昵称", Toast.LENGTH_SHORT).show();
        } else {
            nickPopup.dismiss();
            SysUserExtendInfo info = new SysUserExtendInfo();
            info.setNickName(nickName);
            String jsonStr = JsonUtils.toJson(info);
            apiClient.post(CircleDetailActivity2.this, "a/u/user/setNickName", jsonStr, new HttpCallback() {
                @Override
                public void onSuccess(String respText, Call call, Response response) {
                    AppConstants.userNickName = nickName;
                    Intent intent = new Intent(CircleDetailActivity2.this, AnswerActivity.class);
                    intent.putExtra("TYPE", "2");
                    intent.putExtra("ANS_ID", circleId);
                    startActivity(intent);
                }

                @Override
                public void onFailure(Call call, Response response, Exception e) {
                    showResponseError(response);
                }
            });
        }
    }

    /**
     * Produces the share thumbnail on a new worker thread, then passes it to handler with the
     * target code in what, so the share method that follows starts on the main thread. An empty
     * avatar URL falls back to the app icon; otherwise BitmapLoader is asked for an 80 by 80
     * image.
     */
    private void loadShareBitmap(final String url, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                if (!TextUtils.isEmpty(url)) {
                    bitmap = BitmapLoader.load(url, 80, 80);
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_app);
                }
                Message msg = new Message();
                msg.what = what;
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so its messages
     * run on the main thread's looper. Codes other than 1, 2 and 3 are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://分享到微信好友
                    shareToWxFriend((Bitmap) msg.obj);
                    break;
                case 2://分享到微信朋友圈
                    shareToWxTimeline((Bitmap) msg.obj);
                    break;
                case 3://分享到微博
                    shareToWeibo((Bitmap) msg.obj);
                    break;
            }
        }
    };

    /**
     * Each share method first reports the share to the server and acts only on success. It raises
     * the visible count by one by parsing the view's text, so 12 becomes 13, then opens the share
     * target and posts a circle_share event with the position and the new count. A failed report
     * shows the error and shares nothing.
     */
    private void shareToWxFriend(final Bitmap thumb) {
        apiClient.get(CircleDetailActivity2.this, "a/u/communityLogin/submitShareNumber/" + circleId, new HttpCallback() {
            @Override
            public void onSuccess(String respText, Call call, Response response) {
                Integer count = Integer.valueOf(shareCountView.getText().toString()) + 1;
                shareCountView.setText(count.toString());
                WxShare.shareToFriend(wxApi, appContext, shareUrl, milieuText, "来自" + userName + "的动态", thumb);
                Map<String, Object> map = new HashMap<>();
                map.put("POSITION", position);
                map.put("COUNT", shareCountView.getText().toString().trim());
                EventBus.getDefault().post(new BusMsg("circle_share", map));
            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                showResponseError(response);
            }
        });
    }

    /**
     * Same flow as the friend share, sent to the WeChat timeline instead.
     */
    private void shareToWxTimeline(final Bitmap thumb) {
        apiClient.get(CircleDetailActivity2.this, "a/u/communityLogin/submitShareNumber/" + circleId, new HttpCallback() {
            @Override
            public void onSuccess(String respText, Call call, Response response) {
                Integer count = Integer.valueOf(shareCountView.getText().toString()) + 1;
                shareCountView.setText(count.toString());
                WxShare.shareToTimeline(wxApi, appContext, shareUrl, milieuText, "来自" + userName + "的动态", thumb);
                Map<String, Object> map = new HashMap<>();
                map.put("POSITION", position);
                map.put("COUNT", shareCountView.getText().toString().trim());
                EventBus.getDefault().post(new BusMsg("circle_share", map));
            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                showResponseError(response);
            }
        });
    }

    /**
     * QQ takes an image URL rather than a bitmap. When the author has no avatar, the default photo
     * URL is used and stored in userPhotoUrl, so later shares from this screen use it too.
     */
    private void shareToQq() {
        apiClient.get(CircleDetailActivity2.this, "a/u/communityLogin/submitShareNumber/" + circleId, new HttpCallback() {
            @Override
            public void onSuccess(String respText, Call call, Response response) {
                Integer count = Integer.valueOf(shareCountView.getText().toString()) + 1;
                shareCountView.setText(count.toString());
                if (TextUtils.isEmpty(userPhotoUrl)) {
                    userPhotoUrl = AppConstants.defaultPhotoUrl;
                }
                QqShare.shareToQq(tencentApi, CircleDetailActivity2.this, shareUrl, milieuText, "来自" + userName + "的动态", 0, userPhotoUrl, qqListener);
                Map<String, Object> map = new HashMap<>();
                map.put("POSITION", position);
                map.put("COUNT", shareCountView.getText().toString().trim());
                EventBus.getDefault().post(new BusMsg("circle_share", map));
            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                showResponseError(response);
            }
        });
    }

    /**
     * Same flow as shareToQq, posting to QQ Zone through the same listener.
     */
    private void shareToQZone() {
        apiClient.get(CircleDetailActivity2.this, "a/u/communityLogin/submitShareNumber/" + circleId, new HttpCallback() {
            @Override
            public void onSuccess(String respText, Call call, Response response) {
                Integer count = Integer.valueOf(shareCountView.getText().toString()) + 1;
                shareCountView.setText(count.toString());
                if (TextUtils.isEmpty(userPhotoUrl)) {
                    userPhotoUrl = AppConstants.defaultPhotoUrl;
                }
                QqShare.shareToQZone(tencentApi, CircleDetailActivity2.this, shareUrl, milieuText, "来自" + userName + "的动态", 0, userPhotoUrl, qqListener);
                Map<String, Object> map = new HashMap<>();
                map.put("POSITION", position);
                map.put("COUNT", shareCountView.getText().toString().trim());
                EventBus.getDefault().post(new BusMsg("circle_share", map));
            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                showResponseError(response);
            }
        });
    }

    /**
     * Weibo receives the bitmap; its outcome arrives later through onNewIntent.
     */
    private void shareToWeibo(final Bitmap thumb) {
        apiClient.get(CircleDetailActivity2.this, "a/u/communityLogin/submitShareNumber/" + circleId, new HttpCallback() {
            @Override
            public void onSuccess(String respText, Call call, Response response) {
                Integer count = Integer.valueOf(shareCountView.getText().toString()) + 1;
                shareCountView.setText(count.toString());
                WeiboShare.share(weiboShareHandler, CircleDetailActivity2.this, shareUrl, milieuText, "来自" + userName + "的动态", thumb);
                Map<String, Object> map = new HashMap<>();
                map.put("POSITION", position);
                map.put("COUNT", shareCountView.getText().toString().trim());
                EventBus.getDefault().post(new BusMsg("circle_share", map));
            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                showResponseError(response);
            }
        });
    }

    /**
     * Builds a full-width sheet anchored at the bottom on every call and dims the window to 30%
     * until it is dismissed. The constructor's last argument makes the sheet focusable, and each
     * item in it closes the sheet in onClick.
     */
    private void showShareMenu() {
        View view = LayoutInflater.from(CircleDetailActivity2.this).inflate(R.layout.item_share1, null);
        sharePopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.rl_cancel_share).setOnClickListener(this);
        view.findViewById(R.id.tv_wx_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_wx_friends).setOnClickListener(this);
        view.findViewById(R.id.qq_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_qqZone).setOnClickListener(this);
        view.findViewById(R.id.tv_weibo).setOnClickListener(this);
        sharePopup.setBackgroundDrawable(null);
        sharePopup.setOutsideTouchable(true);//在popup区域外点击时，popup消失
        View anchorView = LayoutInflater.from(CircleDetailActivity2.this).inflate(R.layout.activity_circle_detail2, null);
        sharePopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        //设置屏幕透明度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.3f;
        getWindow().setAttributes(params);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Centered menu with collect, share and return items, dimmed to 50% while open. Like the other
     * popups it is rebuilt on each call, and the field keeps only the latest one.
     */
    private void showMoreMenu() {
        //获取LayoutInflater实例
        View view = LayoutInflater.from(CircleDetailActivity2.this).inflate(R.layout.item_dialog_circle2, null);
        menuPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.rl_collect2).setOnClickListener(this);
        view.findViewById(R.id.rl_share2).setOnClickListener(this);
        view.findViewById(R.id.rl_return2).setOnClickListener(this);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);//在popup区域外点击时，popup消失
        menuPopup.setFocusable(true);//获取焦点
        View anchorView = LayoutInflater.from(CircleDetailActivity2.this).inflate(R.layout.activity_circle_detail2, null);
        menuPopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        //设置屏幕透明度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
    }

    private void showDeleteDialog() {
        // The layout is set on the dialog window after show(), and the views are looked up only
        // after that, once the content is in place. Touches outside do not close it; confirming
        // closes it before deleteMilieu runs.
        final AlertDialog dialog = new AlertDialog.Builder(CircleDetailActivity2.this, R.style.Translucent_NoTitle).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.view_dialog2);
        TextView contentView = (TextView) dialog.findViewById(R.id.tv_content);
        contentView.setText("是否要删除");
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteMilieu();
            }
        });
    }

    private void deleteMilieu() {
        // Uses a local ApiClient rather than the apiClient field used elsewhere. On success it
        // posts circle_delete with the position and closes the screen; on failure the screen stays
        // open.
        ApiClient apiClient = new ApiClient();
        apiClient.get(CircleDetailActivity2.this, "a/u/communityLogin/deleteCommunityMilieu/" + circleId, new HttpCallback() {
            @Override
            public void onSuccess(String respText, Call call, Response response) {
                EventBus.getDefault().post(new BusMsg("circle_delete", position));
                finish();
            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                showResponseError(response);
            }
        });
    }

    private void collectMilieu() {
        // Sends only the post id and file type 1. Success shows a toast and posts no event, so
        // nothing else on screen changes.
        CommunityCollect milieuCollect = new CommunityCollect();
        CommunityMilieu milieu = new CommunityMilieu();
        milieu.setId(circleId);
        milieuCollect.setCommunityMilieu(milieu);
        milieuCollect.setFileType("1");
        String jsonStr = JsonUtils.toJson(milieuCollect);
        apiClient.post(CircleDetailActivity2.this, "a/u/communityLogin/onlyCollect", jsonStr, new HttpCallback() {
            @Override
            public void onSuccess(String respText, Call call, Response response) {
                showToast("收藏成功");
            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                showResponseError(response);
            }
        });
    }

    private void likeMilieu() {
        // One request serves both directions, and the client reads the parsed result to decide
        // which. An empty result counts as unliked: the count drops by one but never below zero,
        // the normal icon returns, and STATE is 2. Any other result adds one, so 5 becomes 6, with
        // the selected icon and STATE 1. Both paths post a liked event with the position and the
        // count now shown.
        CommunityLikedNumRecord record = new CommunityLikedNumRecord();
        User user = new User();
        user.setId(AppConstants.userId);
        record.setUser(user);
        String postId = circleId;
        record.setMilieuId(postId);
        String jsonStr = JsonUtils.toJson(record);

        apiClient.post(appContext, "a/u/communityLogin/submitLikedNumRecord", jsonStr, new HttpCallback() {
            @Override
            public void onSuccess(String respText, Call call, Response response) {
                String likeResult = JsonUtils.parse(respText, String.class);
                Map<String, Object> map = new HashMap<String, Object>();
                if (TextUtils.isEmpty(likeResult)) {
                    Integer integer = Integer.valueOf(praiseCountView.getText().toString());
                    if (integer > 0) {
                        integer--;
                        praiseCountView.setText(integer.toString());
                    }
                    praiseCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_praise_nor, 0, 0, 0);
                    map.put("STATE", "2");
                } else {
                    Integer integer = Integer.valueOf(praiseCountView.getText().toString()) + 1;
                    praiseCountView.setText(integer.toString());
                    praiseCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_praise_sel, 0, 0, 0);
                    map.put("STATE", "1");
                }
                map.put("POSITION", position);
                map.put("COUNT", praiseCountView.getText().toString().trim());
                EventBus.getDefault().post(new BusMsg("liked", map));
            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                showResponseError(response);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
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

    /**
     * A single listener instance is shared by both QQ shares and by onActivityResult, which is the
     * route by which QQ results reach it. Only errors are surfaced, as a toast.
     */
    private QqShareListener qqListener = new QqShareListener();

    private class QqShareListener implements IUiListener {
        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError e) {
            showToast("分享错误" + e.errorMessage);
        }

        @Override
        public void onCancel() {

        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        Tencent.handleResultData(data, qqListener);//用于qq返回显示结果
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = true;
                pageNo = 1;
                loadData();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingMore = true;
                pageNo++;
                loadData();
            }
        }, 2000);
    }

    @Subscribe
    public void onBusMsg(BusMsg msg) {
        if ("comment".equals(msg.getBusType())) {// 评论
            pageNo = 1;
            loadData();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {//注册EventBus事件通知
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(videoSensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(videoSensorListener);
        }
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nickPopup != null) {
            if (nickPopup.isShowing()) {
                nickPopup.dismiss();
            }
            nickPopup = null;
        }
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
        EventBus.getDefault().unregister(this);//注销EventBus事件通知
    }
}
