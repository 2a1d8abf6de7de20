/*
 * Shows one community library document in an embedded reader and surrounds it with purchase,
 * collect, bookmark, download and share actions. On creation it reads the intent extras, wires the
 * views and share SDKs, then sends three independent requests: a read-count call, the library
 * record and the download link. The library record fills the shared fields isFree, buyStatus,
 * ownerId and fileUrl, and only after that does it request the reader token, because showDocument
 * reads those fields to decide how many pages to unlock. The menu, share and settings popups all
 * send their clicks to the one onClick switch, and many branches first require login. Bookmarks
 * are written to a local SQLite table by a JavaScript bridge that the reader page can call.
 */
package com.brirono.xbs.eng.ui.activity.doc;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.bdocreader.BDocInfo;
import com.baidu.bdocreader.BDocView;
import com.brirono.common.EncryptUtils;
import com.brirono.common.FileUtils;
import com.brirono.common.ThreadManager;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpQueue;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.doc.DocumentPublishInfo;
import com.brirono.xbs.eng.bean.doc.ReadDocResponse;
import com.brirono.xbs.eng.bean.doc.ReadDocumentResponse;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityCollect;
import com.brirono.xbs.eng.bean.zone.CommunityLibrary;
import com.brirono.xbs.eng.db.LibraryDbHelper;
import com.brirono.xbs.eng.util.file.MimeTypes;
import com.brirono.xbs.eng.share.ImageLoader;
import com.brirono.xbs.eng.share.QqShareHelper;
import com.brirono.xbs.eng.share.WeChatShareHelper;
import com.brirono.xbs.eng.share.WeiboShareHelper;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.eng.ui.activity.zone.CommunityReportActivity;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryDetailActivity extends AppBaseActivity implements View.OnClickListener,
        WbShareCallback {
    /**
     * Each popup field is replaced by a new instance every time its show method runs; onDestroy
     * dismisses any that are still showing.
     */
    private PopupWindow menuPopup, sharePopup, settingPopup;
    /**
     * Last seek bar positions, fed back into the settings popup when it reopens; on the first open
     * the bars start at 15 and 10.
     */
    private int brightness = 15, fontSize = 10;
    /**
     * True while the night display is active; the day/night buttons flip it and choose which
     * script function the reader runs.
     */
    private boolean lightOn;
    private BDocView docView;
    private ProgressBar progressBar;
    private BDocInfo docInfo;
    /**
     * currentPage follows the reader through onCurrentPageChanged and is stored with each
     * bookmark; startPage comes from the FILE_PAGE extra and defaults to 1.
     */
    private int currentPage = 1, startPage = 1;
    /**
     * fileUrl is used only to take the document's extension; readTime is fixed once in initViews.
     */
    private String libraryId, fileUrl, readTime, libraryTitle;
    private LibraryDbHelper dbHelper;//数据存储
    private TextView transferText, purchaseText, collectBeforeText, collectAfterText, dayText, nightText, pageTotalText,
            downloadText, downloadedText, failText;
    private RelativeLayout docContainer;
    private String shareUrl;
    private String photoUrl, shareName;
    private IWXAPI wxApi;//微信
    private boolean wxInstalled;
    private Tencent qqAuth;//QQ
    private QqShareListener shareListener = new QqShareListener();
    private WbShareHandler weiboShareHandler;//微博
    /**
     * isFree is compared with "1"; docSuffix stays null until a published document is shown, and
     * addBookmark branches on that.
     */
    private String isFree, docId, ownerId, purchasePrice, fileFormat, localPath, downloadUrl, docSuffix;
    /**
     * Boxed and null until bindLibrary runs; the download branch uses Boolean.TRUE.equals, so null
     * counts as not bought there.
     */
    private Boolean buyStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_detail);
        // initViews must come first, because the request callbacks started by initData use
        // libraryId and the view fields it assigns.
        initViews();
        initData();
    }

    /**
     * 数据加载
     */
    private void initData() {
        // The three requests do not wait on each other; only the library response goes on to load
        // the document itself.
        loadReadCount();// 加载图书阅读数量
        loadLibrary();// 加载图书信息
        loadDownloadInfo();
    }

    /**
     * 加载文档
     *
     * @param docId 文档ID，获取文档接口
     */
    private void loadDocument(String docId) {
        // Called only from bindLibrary, after the fields that showDocument reads (fileUrl,
        // ownerId, isFree, buyStatus) have been set.
        BeanRequest<ReadDocResponse> request = new BeanRequest<>(
                "/a/doc/readDoc/" + docId,
                RequestMethod.GET,
                ReadDocResponse.class);
        sendRequest(request, new HttpListener<BaseResp<ReadDocResponse>>() {
            @Override
            public void onSucceed(BaseResp<ReadDocResponse> doc) {
                ReadDocResponse response = doc.getData();
                // showDocument returns at once when the response carries no data, which leaves the
                // progress bar showing.
                showDocument(response);
            }

            @Override
            public void onFailed(String what, String msg) {
                // A failed token request shows the same failure screen as a FAILED status: every
                // other area is hidden and only failText stays.
                pageTotalText.setVisibility(View.GONE);
                docContainer.setVisibility(View.GONE);
                purchaseText.setVisibility(View.GONE);
                docView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                transferText.setVisibility(View.GONE);
                failText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 显示文档
     *
     * @param response 文档阅读信息
     */
    private void showDocument(ReadDocResponse response) {
        if (response == null) {
            return;
        }
        // The status picks one of three screens: the reader for PUBLISHED, the failure text for
        // FAILED, and the transfer text for any other value.
        String status = response.getStatus();
        if (status.equals("PUBLISHED")) {
            DocumentPublishInfo publishInfo = response.getPublishInfo();
            ReadDocumentResponse readInfo = response.getReadInfo();
            String host = readInfo.getHost();
            String token = readInfo.getToken();
            String docID = readInfo.getDocId();
            int pageCount = publishInfo.getPageCount();
            // Takes the text after the last dot, e.g. ".../report.pdf" gives "pdf"; with no dot,
            // lastIndexOf is -1 and the whole URL is used.
            docSuffix = fileUrl.substring(fileUrl.lastIndexOf(".") + 1, fileUrl.length());
            // The builder chain also sets the title and the page the reader opens at, taken from
            // the FILE_PAGE extra.
            docInfo = new BDocInfo(host, docID, docSuffix, token)// 创建BDocInfo
                    .setLocalFileDir("")// 设置本地存储路径
                    .setTotalPage(pageCount)
                    .setDocTitle(libraryTitle)
                    .setStartPage(startPage);
            pageTotalText.setText("" + String.valueOf(pageCount) + "");
            // The owner, a free document (isFree "1") or a bought one unlocks every page;
            // otherwise at most three. For example, an unbought 10-page document previews 3 pages,
            // while a 2-page one previews both.
            if (ownerId.equals(AppState.userId)) {
                docInfo.enablePagePreview(pageCount);
            } else if (!isEmpty(isFree) && isFree.equals("1")) {
                docInfo.enablePagePreview(pageCount);
            } else if (buyStatus) {
                docInfo.enablePagePreview(pageCount);
            } else if (pageCount < 3) {
                docInfo.enablePagePreview(pageCount);
            } else {
                docInfo.enablePagePreview(3);// 启用预览,并设置可预览的最大页数
            }
            // The progress bar stays visible until onDocLoadComplete swaps it for the reader.
            docView.loadDoc(docInfo);// 加载docinfo

            // 为docview设置一个OnDocLoadStateListener监听，以了解加载状态
            final Handler handler = new Handler();
            // The Handler binds to the looper of the thread running showDocument; the load
            // callbacks post their view changes through it rather than touching views directly.
            try {
                docView.setOnDocLoadStateListener(new BDocView.OnDocLoadStateListener() {
                    @Override
                    public void onDocLoadComplete() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On success the spinner is hidden and the reader and total page
                                // count are shown together.
                                progressBar.setVisibility(View.GONE);
                                docView.setVisibility(View.VISIBLE);
                                pageTotalText.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onDocLoadFailed(String errorMsg) {
                        // The error text is matched by prefix only to choose a toast; a message
                        // matching no prefix shows no toast but still reaches the failure screen
                        // below.
                        if (errorMsg.startsWith("BDOCINFO_CHECK_FAILED")) {
                            // bdocInfo is invalid
                            showToast("bdocInfo is invalid");
                        } else if (errorMsg.startsWith("LOAD_RENDER_FALED")) {
                            // load render failed, please connect to Baidu Cloud
                            showToast("load render failed, please connect to Baidu Cloud");
                        } else if (errorMsg.startsWith("RENDER_INTERNAL_ERROR")) {
                            errorMsg.split("=")[1].replace(")", "");

                            // render error, may be the token is expired
                            showToast("render error, may be the token is expired");
                        }
                        // Every load failure ends on the same screen as a FAILED status, whatever
                        // the prefix was.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pageTotalText.setVisibility(View.GONE);
                                docContainer.setVisibility(View.GONE);
                                purchaseText.setVisibility(View.GONE);
                                docView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                transferText.setVisibility(View.GONE);
                                failText.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onCurrentPageChanged(int pageNum) {
                        // addBookmark and both BookmarkBridge methods read this value, so
                        // bookmarks record the page last reported by the reader.
                        currentPage = pageNum;// 更新文档当前阅读页数
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (status.equals("FAILED")) {
            // The server reported that conversion failed, so only the failure text remains.
            docContainer.setVisibility(View.GONE);
            purchaseText.setVisibility(View.GONE);
            docView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            transferText.setVisibility(View.GONE);
            pageTotalText.setVisibility(View.GONE);
            failText.setVisibility(View.VISIBLE);
        } else {
            // Any other status, for example a document still being converted, shows the transfer
            // message instead of the reader.
            docContainer.setVisibility(View.GONE);
            pageTotalText.setVisibility(View.GONE);
            purchaseText.setVisibility(View.GONE);
            docView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            failText.setVisibility(View.GONE);
            transferText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载文库
     */
    private void loadLibrary() {
        // Without a library id no request is sent, so the document, purchase and collect state are
        // never filled in.
        if (TextUtils.isEmpty(libraryId)) {
            return;
        }
        // The last path segment is 0 for guests and the user id when logged in, so the returned
        // buy and collect status belongs to the current user.
        String url = "/a/communityNoLogin/getLibrary/" + libraryId + "/0";
        if (HttpsContext.isLogin) {
            url = "/a/communityNoLogin/getLibrary/" + libraryId + "/" + AppState.userId;
        }
        BeanRequest<CommunityLibrary> request = new BeanRequest<>(
                url,
                RequestMethod.GET,
                CommunityLibrary.class);
        sendRequest(request, new HttpListener<BaseResp<CommunityLibrary>>() {
            @Override
            public void onSucceed(BaseResp<CommunityLibrary> library) {
                // bindLibrary returns early on null data, leaving the screen in its loading state.
                bindLibrary(library.getData());
            }
        });
    }

    /**
     * 加载图书阅读数量
     */
    private void loadReadCount() {
        // The response body is ignored; only the request is sent.
        BeanRequest<Void> request = new BeanRequest<>(
                "/a/communityNoLogin/getLibraryReadNum/" + libraryId,
                RequestMethod.GET,
                Void.class);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> readCount) {
            }
        });
    }

    /**
     * 初始化Views
     */
    private void initViews() {

        // All extras are read before any request, since the request URLs and the share link are
        // built from libraryId.
        libraryId = getIntent().getStringExtra("LIBRARY_ID");
        libraryTitle = getIntent().getStringExtra("FILE_TITLE");
        photoUrl = getIntent().getStringExtra("PHOTO");
        shareName = getIntent().getStringExtra("NAME");
        getIntent().getStringExtra("IS_SHOW");
        // FILE_PAGE becomes the reader's start page, 1 when the extra is missing.
        startPage = getIntent().getIntExtra("FILE_PAGE", 1);
        shareUrl = "https://www.share-site.example/communityLibrary/content/" + libraryId + "/" + AppState.userId;

        wxApi = WXAPIFactory.createWXAPI(mContext, "");
        // Checked once here, so installing WeChat while this screen is open is only noticed when
        // the activity is created again.
        wxInstalled = wxApi.isWXAppInstalled();
        qqAuth = Tencent.createInstance("", this);
        // WbSdk.install runs before WbShareHandler is created and registered, so the handler finds
        // the SDK set up.
        WbSdk.install(this, new AuthInfo(this, "", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        weiboShareHandler = new WbShareHandler(this);
        weiboShareHandler.registerApp();

        failText = (TextView) findViewById(R.id.tv_fail);
        docView = (BDocView) findViewById(R.id.dv_doc);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        purchaseText = (TextView) findViewById(R.id.tv_purchase);
        dayText = (TextView) findViewById(R.id.tv_day);
        transferText = (TextView) findViewById(R.id.tv_transfer);
        nightText = (TextView) findViewById(R.id.tv_night);
        downloadText = (TextView) findViewById(R.id.tv_downLoad);
        downloadedText = (TextView) findViewById(R.id.tv_downLoad2);
        collectBeforeText = (TextView) findViewById(R.id.tv_collect_before);
        collectAfterText = (TextView) findViewById(R.id.tv_collect_after);
        docContainer = (RelativeLayout) findViewById(R.id.relativeLayout);
        pageTotalText = (TextView) findViewById(R.id.tv_doc_totalPage);

        TextView titleText = (TextView) findViewById(R.id.tv_library_title);
        if (!TextUtils.isEmpty(libraryTitle)) {
            titleText.setText(libraryTitle);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Captured once per activity instance; every bookmark saved during this visit carries this
        // same time.
        readTime = format.format(new Date());
        // Helper for the local database in which BookmarkBridge writes rows to the library table.
        dbHelper = new LibraryDbHelper(LibraryDetailActivity.this, "LibraryShit.db", null, 1);

        findViewById(R.id.icon_library_back).setOnClickListener(this);
        dayText.setOnClickListener(this);
        nightText.setOnClickListener(this);
        purchaseText.setOnClickListener(this);
        collectBeforeText.setOnClickListener(this);
        collectAfterText.setOnClickListener(this);
        downloadText.setOnClickListener(this);
        downloadedText.setOnClickListener(this);
        findViewById(R.id.tv_night).setOnClickListener(this);
        findViewById(R.id.icon_menu).setOnClickListener(this);

        // Returning true marks the long press as handled, so the view's default long-press
        // behaviour does not run.
        docView.setOnLongClickListener((v) -> true);// 长按事件直接消费
        // Page script in the reader can reach BookmarkBridge under the name androidM to hand back
        // bookmark content.
        docView.addJavascriptInterface(new BookmarkBridge(), "androidM");
    }


    @Override
    public void onClick(View v) {
        // One switch serves the main layout and the views inflated into the menu, share and
        // settings popups, which all register this listener.
        switch (v.getId()) {
            case R.id.icon_library_back:
                finish();
                break;
            case R.id.icon_menu:// 显示菜单
                showMenu();
                break;
            case R.id.rl_return:// 点击返回，返回总页面
                startActivity(new Intent(LibraryDetailActivity.this, MainActivity.class));
                break;
            case R.id.rl_share:// 点击分享
                // menuPopup is never null here: the menu rows exist only inside the popup that
                // showMenu created and stored in this field.
                menuPopup.dismiss();
                showShareMenu();
                break;
            case R.id.rl_collect:// 点击收藏
                menuPopup.dismiss();
                // Guests get the login dialog and the action stops; the same gate repeats across
                // the sharing, collecting, reporting, purchase and download branches.
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                collectLibrary();
                break;
            case R.id.rl_add:// 点击添加书签
                menuPopup.dismiss();
                addBookmark();
                break;
            case R.id.rl_report:// 点击举报
                menuPopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                Intent intent = new Intent(LibraryDetailActivity.this, CommunityReportActivity.class);
                // The report screen receives this library's id under MENU_ID together with a
                // report type.
                intent.putExtra("MENU_ID", libraryId);
                intent.putExtra("REPORT_TYPE", "2");
                startActivity(intent);
                break;
            case R.id.rl_read_setting:// 点击阅读设置
                menuPopup.dismiss();
                showReadSettings();
                break;
            case R.id.rl_read:
                menuPopup.dismiss();
                // Opens another activity with this library's id under LibraryId.
                Intent intent1 = new Intent(LibraryDetailActivity.this, LibraryShitActivity.class);
                intent1.putExtra("LibraryId", libraryId);
                startActivity(intent1);
                break;
            case R.id.rl_cancel_share:// 点击取消分享
                // sharePopup is set whenever these share rows can be clicked, since they live only
                // in the popup showShareMenu built.
                sharePopup.dismiss();
                break;
            case R.id.qq_friend:
                sharePopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                shareToQq();
                break;
            case R.id.tv_qqZone:
                sharePopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                shareToQzone();
                break;
            case R.id.tv_weibo:
                sharePopup.dismiss();
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                // The second argument picks the target in shareByType: 1 WeChat friend, 2 WeChat
                // timeline, 3 Weibo.
                shareAsync(photoUrl, 3);
                break;
            case R.id.tv_wx_friend:
                sharePopup.dismiss();
                // Both WeChat branches check the install flag before login, so an uninstalled
                // client shows a toast even to guests.
                if (!wxInstalled) {
                    showToast("");
                    break;
                }
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                shareAsync(photoUrl, 1);
                break;
            case R.id.tv_wx_friends:
                sharePopup.dismiss();
                if (!wxInstalled) {
                    showToast("");
                    break;
                }
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                shareAsync(photoUrl, 2);
                break;
            case R.id.tv_night:
            case R.id.tv_day:
                // Each press flips lightOn, shows the button for the other mode and calls the
                // matching script function inside the reader page.
                if (lightOn) {
                    lightOn = false;
                    dayText.setVisibility(View.VISIBLE);
                    nightText.setVisibility(View.GONE);
                    docView.loadUrl("javascript:setLightOff()");
                } else {
                    lightOn = true;
                    dayText.setVisibility(View.GONE);
                    nightText.setVisibility(View.VISIBLE);
                    docView.loadUrl("javascript:setLightOn()");
                }
                break;
            case R.id.tv_collect_after:
            case R.id.tv_collect_before:
                // Both collect buttons go to submitCollect, whose response decides which button is
                // shown afterward.
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                submitCollect();
                break;
            case R.id.tv_purchase:
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                showPurchaseDialog();
                break;
            case R.id.tv_downLoad:
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    break;
                }
                // Downloading needs a bought or free document; otherwise the purchase dialog
                // opens. Ownership is not checked in this branch.
                if (Boolean.TRUE.equals(buyStatus)) {
                    startProgress("");
                    downloadFile(downloadUrl, fileFormat);
                } else if (!isEmpty(isFree) && isFree.equals("1")) {
                    startProgress("");
                    downloadFile(downloadUrl, fileFormat);
                } else {
                    showPurchaseDialog();
                }
                break;
            case R.id.tv_downLoad2:
                // localPath is set by loadDownloadInfo; openDownloadedFile does nothing while it
                // is still empty.
                openDownloadedFile(localPath);
                break;
            default:
                break;
        }
    }

    /**
     * 显示阅读设置
     */
    private void showReadSettings() {
        View view = LayoutInflater.from(LibraryDetailActivity.this).inflate(R.layout.item_read_style, null);
        // Focusable and touchable outside, so a tap outside or the back key closes the settings
        // panel.
        settingPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        SeekBar seekLight = (SeekBar) view.findViewById(R.id.seekLight);
        SeekBar seekSize = (SeekBar) view.findViewById(R.id.seekSize);
        settingPopup.setBackgroundDrawable(new BitmapDrawable());
        settingPopup.setOutsideTouchable(true);
        settingPopup.setFocusable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_library_detail, null);
        settingPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Unlike the menu and share popups, the settings panel leaves the window fully opaque, and
        // its dismiss listener sets the same value again.
        params.alpha = 1f;// 背景不变暗
        getWindow().setAttributes(params);
        settingPopup.setOnDismissListener(this::restoreAlphaAfterSettings);
        // Saved positions are restored before the listeners are attached, so restoring them does
        // not re-apply brightness or zoom.
        seekLight.setProgress(brightness);
        seekSize.setProgress(fontSize);
        seekLight.setOnSeekBarChangeListener(brightnessListener);
        seekSize.setOnSeekBarChangeListener(fontSizeListener);
    }

    /**
     * 恢复 阅读设置的透明度
     */
    private void restoreAlphaAfterSettings() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;// 恢复不透明
        getWindow().setAttributes(params);
    }

    // 缩放
    private SeekBar.OnSeekBarChangeListener fontSizeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setFontSize(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    // 亮度
    private SeekBar.OnSeekBarChangeListener brightnessListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setScreenLight(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * 设置屏幕亮度
     */
    public void setScreenLight(int progress) {
        // The value is clamped to 1 to 255, so progress 0 gives 1/255 and progress 15 gives
        // 15/255, about 0.059, as the window brightness.
        int value = progress;
        if (value < 1) {
            value = 1;
        }
        if (value > 255) {
            value = 255;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Float.valueOf makes this float division, so values below 255 stay fractional instead of
        // becoming 0.
        lp.screenBrightness = Float.valueOf(value) / 255;
        getWindow().setAttributes(lp);
        // The clamped value is stored, not the raw progress, and that is the position the seek bar
        // returns to next time.
        brightness = value;
    }

    /**
     * 设置字号
     */
    private void setFontSize(int progress) {
        // Zoom is progress/25 + 1, capped at 2; progress 10 gives 1.4, and any progress of 25 or
        // more gives 2.
        int baseFontSize = 25;
        float fontZoomX = (float) progress / baseFontSize;
        float finalFontZoomX = Math.min(2, fontZoomX + 1);// 缩放倍数，最大2倍
        docView.setFontSize(finalFontZoomX);
        // The raw progress is kept so the seek bar reopens where it was left.
        fontSize = progress;
    }

    /**
     * 添加书签
     */
    private void addBookmark() {
        // Until a published document has been shown docSuffix is null and the PPT bookmark script
        // runs; otherwise the current page number goes into the script call.
        if (isEmpty(docSuffix)) {
            docView.loadUrl("javascript:getBookMarkPPT()");
        } else {
            docView.loadUrl("javascript:getBookMarkDetail(" + currentPage + ")");
        }
    }

    /**
     * 收藏图书
     */
    private void collectLibrary() {
        // Unlike submitCollect, this sends no user and ignores the response data, always showing
        // the collected state once the request succeeds.
        CommunityCollect collect = new CommunityCollect();
        CommunityLibrary library = new CommunityLibrary();
        library.setId(libraryId);
        collect.setCommunityLibrary(library);
        collect.setFileType("2");
        BeanRequest<Void> request = new BeanRequest<>(
                "/a/u/communityLogin/onlyCollect",
                RequestMethod.POST,
                Void.class);
        request.setRequestBody(collect);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> body) {
                showToast("");
                collectBeforeText.setVisibility(View.GONE);
                collectAfterText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 显示菜单
     */
    private void showMenu() {
        View view = LayoutInflater.from(LibraryDetailActivity.this).inflate(R.layout.item_dialog_library, null);
        // A new popup is built on each call, and the menu rows send their clicks to onClick.
        menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.rl_return).setOnClickListener(this);
        view.findViewById(R.id.rl_add).setOnClickListener(this);
        view.findViewById(R.id.rl_read).setOnClickListener(this);
        view.findViewById(R.id.rl_read_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_collect).setOnClickListener(this);
        view.findViewById(R.id.rl_report).setOnClickListener(this);
        view.findViewById(R.id.rl_share).setOnClickListener(this);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_library_detail, null);
        menuPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity to half opacity while the menu is open; restoreAlphaAfterMenu brings
        // it back to 1 on dismiss.
        params.alpha = 0.5f;// 背景半透明
        getWindow().setAttributes(params);
        menuPopup.setOnDismissListener(this::restoreAlphaAfterMenu);
    }

    /**
     * 恢复 菜单的透明度
     */
    private void restoreAlphaAfterMenu() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;// 恢复不透明
        getWindow().setAttributes(params);
    }

    /**
     * 显示分享菜单
     */
    private void showShareMenu() {
        View view = LayoutInflater.from(LibraryDetailActivity.this).inflate(R.layout.item_share1, null);
        sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.rl_cancel_share).setOnClickListener(this);
        view.findViewById(R.id.tv_wx_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_wx_friends).setOnClickListener(this);
        view.findViewById(R.id.qq_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_qqZone).setOnClickListener(this);
        view.findViewById(R.id.tv_weibo).setOnClickListener(this);
        // The share panel sits at the bottom and dims the window to 0.3 until
        // restoreAlphaAfterShare runs on dismiss.
        sharePopup.setBackgroundDrawable(null);
        sharePopup.setOutsideTouchable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_library_detail, null);
        sharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.3f;// 背景半透明
        getWindow().setAttributes(params);
        sharePopup.setOnDismissListener(this::restoreAlphaAfterShare);
    }

    /**
     * 恢复 分享菜单的透明度
     */
    private void restoreAlphaAfterShare() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;// 恢复不透明
        getWindow().setAttributes(params);
    }

    /**
     * 支付确认对话框
     */
    private void showPurchaseDialog() {
        // The custom layout is set on the window after show(), and the views below are then looked
        // up inside that layout.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        dialog.show();
        // Outside taps are ignored, so the dialog closes only through cancel or confirm.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.view_dialog2);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText("当前文档需要付费，是否购买?");
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            dialog.dismiss();
            // Confirming closes the dialog and records the purchase; the shown price is not sent
            // along.
            submitPurchase();
        });
    }

    /**
     * 提交购买记录
     */
    private void submitPurchase() {
        // The library id is the only parameter and travels in the path of a GET request.
        BeanRequest<Void> request = new BeanRequest<>(
                "/a/u/communityLogin/submitCommunityPurchaseRecord/" + libraryId,
                RequestMethod.GET,
                Void.class);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> bool) {
                purchaseText.setVisibility(View.GONE);
                // Reloading the library fetches the new buyStatus and loads the document again, so
                // the three-page preview limit is recalculated.
                loadLibrary();
            }
        });
    }

    /**
     * 绑定图书
     */
    private void bindLibrary(CommunityLibrary library) {
        if (library == null) {
            return;
        }
        isFree = library.getIsFree();
        // Read before the checks below; the reload after a purchase refreshes it here.
        buyStatus = library.getBuyStatus();
        purchasePrice = library.getPurchasePrice();
        // Also used by showDocument to unlock every page for the owner.
        ownerId = library.getUser().getId();

        // Logged-in owners never see the purchase button; everyone else follows the same price
        // rules as guests below.
        if (HttpsContext.isLogin) {
            String meId = AppState.userId;
            if (ownerId.equals(meId)) {
                purchaseText.setVisibility(View.GONE);
            } else {
                if (buyStatus) {
                    purchaseText.setVisibility(View.GONE);
                } else {
                    // A missing or "0" price hides the button; a price such as "5" shows it with
                    // that text when the document is not bought.
                    if (TextUtils.isEmpty(purchasePrice) || purchasePrice.equals("0")) {
                        purchaseText.setVisibility(View.GONE);
                    } else {
                        purchaseText.setVisibility(View.VISIBLE);
                        purchaseText.setText("" + purchasePrice + "");
                    }
                }
            }
        } else {
            // Guests skip the owner check but use the same bought and price rules.
            if (buyStatus) {
                purchaseText.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(purchasePrice) || purchasePrice.equals("0")) {
                    purchaseText.setVisibility(View.GONE);
                } else {
                    purchaseText.setVisibility(View.VISIBLE);
                    purchaseText.setText("" + purchasePrice + "");
                }
            }
        }
        // 更新收藏状态
        if (library.getCollectStatus().equals("1")) {
            // A collect status of "1" shows the collected button; any other value shows the
            // uncollected one.
            collectBeforeText.setVisibility(View.GONE);
            collectAfterText.setVisibility(View.VISIBLE);
        } else {
            collectBeforeText.setVisibility(View.VISIBLE);
            collectAfterText.setVisibility(View.GONE);
        }
        // fileUrl must be set before loadDocument, because showDocument takes the document
        // extension from it.
        fileUrl = library.getFileUrl();
        docId = library.getDocId();
        if (!isEmpty(docId)) {
            loadDocument(docId);
        } else {
            // Without a reader id the failure screen is shown at once and no document request is
            // sent.
            docView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            purchaseText.setVisibility(View.GONE);
            failText.setVisibility(View.VISIBLE);
            transferText.setVisibility(View.GONE);
            docContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 加载文件下载链接
     */
    private void loadDownloadInfo() {
        // This endpoint sits under the logged-in path; onBusMsg sends it again after a login
        // event.
        BeanRequest<String> request = new BeanRequest<>(
                "/a/u/communityLogin/downloadLibrary/" + libraryId,
                RequestMethod.GET,
                String.class);
        sendRequest(request, new HttpListener<BaseResp<String>>() {
            @Override
            public void onSucceed(BaseResp<String> body) {
                String data = body.getData();
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(data);
                    // downloadUrl and fileFormat are kept in fields for the download button to
                    // reuse.
                    downloadUrl = object.getString("downloadUrl");
                    fileFormat = object.getString("format");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                File dir = FileUtils.getFileDir(mContext, "download");
                // The file name is the MD5 of the download URL plus the format, the same rule
                // downloadFile uses, so a file fetched earlier is found again.
                String name = EncryptUtils.MD5Encode(downloadUrl, "utf-8") + "." + fileFormat;
                File file = new File(dir, name);
                localPath = file.getAbsolutePath();
                // An existing file shows the open button instead of the download button.
                if (file.isFile() && file.exists()) {
                    downloadedText.setVisibility(View.VISIBLE);
                    downloadText.setVisibility(View.GONE);
                } else {
                    downloadedText.setVisibility(View.GONE);
                    downloadText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(String what, String msg) {
                stopProgress();
            }
        });
    }

    /**
     * 下载文件
     *
     * @param url    文件链接
     * @param format 文件格式
     */
    private void downloadFile(String url, String format) {
        File fileDir = FileUtils.getFileDir(mContext, "download");
        // Must match the naming in loadDownloadInfo, otherwise a finished download would not be
        // recognised when the screen is opened again.
        String name = EncryptUtils.MD5Encode(url, "utf-8") + "." + format;
        DownloadRequest request = new DownloadRequest(
                url,
                RequestMethod.GET,
                fileDir.getAbsolutePath(),
                name,
                false, true);
        // 104 is the request code passed back as the first argument of every callback below.
        HttpQueue.getInstance().download(104, request, new DownloadListener() {
            @Override
            public void onDownloadError(int i, Exception e) {
                stopProgress();
            }

            @Override
            public void onFinish(int i, String s) {
                // The callback's path argument is the saved file, which is opened right away after
                // swapping the buttons.
                stopProgress();
                downloadText.setVisibility(View.GONE);
                downloadedText.setVisibility(View.VISIBLE);
                openDownloadedFile(s);
            }

            @Override
            public void onCancel(int i) {
                stopProgress();
            }

            @Override
            public void onProgress(int i, int i1, long l, long l1) {
            }

            @Override
            public void onStart(int i, boolean b, long l, Headers headers, long l1) {
            }
        });
    }

    /**
     * 下载完成后打开文件
     *
     * @param path 文件本地路径
     */
    private void openDownloadedFile(String path) {
        // Nothing happens for an empty path, e.g. before the download info has arrived.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String type = "";
        // The first MIME table entry whose key appears anywhere in the path wins; with no match
        // the type stays empty.
        for (int i = 0; i < MimeTypes.TYPES.length; i++) {
            if (path.contains(MimeTypes.TYPES[i][0])) {
                type = MimeTypes.TYPES[i][1];
                break;
            }
        }
        try {
            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri;
            // From API 24 a content URI from the FileProvider is needed, and its authority must be
            // the package name plus .FileProvider; read permission is granted to the opening app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String provider = getPackageName() + ".FileProvider";
                uri = FileProvider.getUriForFile(this, provider, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            // NEW_TASK lets the viewer start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, type);
            startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no app for the type or a provider error, ends in this toast.
            showToast("无法打开该格式文件!");
            e.printStackTrace();
        }
    }

    /**
     * 收藏图书
     */
    private void submitCollect() {
        CommunityCollect collect = new CommunityCollect();
        if (HttpsContext.isLogin) {
            // The user is attached only when logged in; the onClick gate already makes sure of
            // that before this runs.
            collect.setUser(new User(AppState.userId));
        }
        CommunityLibrary library = new CommunityLibrary();
        library.setId(libraryId);
        collect.setCommunityLibrary(library);
        collect.setFileType("2");
        BeanRequest<String> request = new BeanRequest<>(
                "/a/u/communityLogin/submitCollect",
                RequestMethod.POST,
                String.class);
        request.setRequestBody(collect);
        sendRequest(request, new HttpListener<BaseResp<String>>() {
            @Override
            public void onSucceed(BaseResp<String> bool) {
                // A non-empty response marks the library as collected and an empty one as not
                // collected, so the buttons follow the server's state.
                String collect = bool.getData();
                if (TextUtils.isEmpty(collect)) {
                    collectBeforeText.setVisibility(View.VISIBLE);
                    collectAfterText.setVisibility(View.GONE);
                } else {
                    collectBeforeText.setVisibility(View.GONE);
                    collectAfterText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /* JS对象 */
    private class BookmarkBridge {
        /**
         * Bridge methods called by the reader page; both write one row with the library id, title,
         * session time and current page, text bookmarks with content and image ones with a URL.
         */
        @JavascriptInterface
        public void getBookMarkTxt(String content) {//保存文字形式的书签
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", libraryId);
            values.put("title", libraryTitle);
            values.put("content", content);
            values.put("time", readTime);
            values.put("pages", currentPage);
            values.put("url", "");
            // replace inserts the row, or overwrites a row that clashes with the table's unique
            // constraints.
            db.replace("library", "", values);
        }

        @JavascriptInterface
        public void getBookMarkImg(String url) {//保存图书图片形式的Bookmark
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", libraryId);
            values.put("title", libraryTitle);
            values.put("content", "");
            values.put("time", readTime);
            values.put("pages", currentPage);
            values.put("url", url);
            // Same row shape as the text bookmark, with content left empty and the image URL
            // filled in.
            db.replace("library", "", values);
        }
    }

    /**
     * 异步分享
     */
    private void shareAsync(String url, int id) {
        // Runs the image download on a network thread so the main thread is not blocked.
        ThreadManager.executeOnNetWorkThread(() -> loadShareImage(url, id));
    }

    /**
     * 加载分享的图片
     *
     * @param url       分享图片的链接
     * @param shareType 1:微信好友；2：微信朋友圈；3：微博
     */
    private void loadShareImage(String url, int shareType) {
        Bitmap bitmap;
        if (!TextUtils.isEmpty(url)) {
            // A given photo URL is fetched as an 80 by 80 thumbnail; without one the launcher icon
            // is used.
            bitmap = ImageLoader.fetchScaledBitmap(url, 80, 80);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }
        // The SDK share call is posted back to the main thread once the bitmap is ready.
        ThreadManager.getMainHandler().post(() -> shareByType(shareType, bitmap));
    }

    /**
     * 按分享类别按钮
     *
     * @param id 1 微信分享；2 分微信朋友圈分享；
     */
    private void shareByType(int id, Bitmap bitmap) {
        // Only 1 and 2 pick WeChat; every other id, in practice 3, shares to Weibo.
        if (id == 1) {
            shareToWeixinFriend(bitmap);
        } else if (id == 2) {
            shareToWeixinTimeline(bitmap);
        } else {
            shareToWeibo(bitmap);
        }
    }

    /**
     * 分享给微信朋友
     */
    private void shareToWeixinFriend(Bitmap bitmap) {
        // Each share sends the share link, the library title as title, shareName as description
        // and the thumbnail.
        WeChatShareHelper.shareWebpageToSessionWithBitmap(wxApi, mContext, shareUrl, libraryTitle, "" + shareName + "", bitmap);
    }

    /**
     * 分享给微信朋友圈
     */
    private void shareToWeixinTimeline(Bitmap bitmap) {
        WeChatShareHelper.shareWebpageToTimelineWithBitmap(wxApi, mContext, shareUrl, libraryTitle, "" + shareName + "", bitmap);
    }

    /**
     * 分享给QQ
     */
    private void shareToQq() {
        // With no photo extra the user's own photo is used; the field keeps it, so later QQ shares
        // reuse it.
        if (TextUtils.isEmpty(photoUrl)) {
            photoUrl = AppState.photoUrl;
        }
        QqShareHelper.shareToQq(qqAuth, this, shareUrl, libraryTitle, "" + shareName + "", 0, photoUrl, shareListener);
    }

    /**
     * 分享给QQ空间
     */
    private void shareToQzone() {
        // Same photo fallback as the QQ friend share, then the QQ zone share.
        if (TextUtils.isEmpty(photoUrl)) {
            photoUrl = AppState.photoUrl;
        }
        QqShareHelper.shareToQzone(qqAuth, this, shareUrl, libraryTitle, "" + shareName + "", 0, photoUrl, shareListener);
    }

    // 分享给微博
    private void shareToWeibo(Bitmap bitmap) {
        // The thumbnail from loadShareImage goes with the web page share through the Weibo
        // handler.
        WeiboShareHelper.shareWebpageWithBitmap(weiboShareHandler, this, shareUrl, libraryTitle, "" + shareName + "", bitmap);
    }

    // -----------------------------第三方分享---------------------------
    @Override
    public void onWbShareFail() {
        // 微博分享失败
    }

    @Override
    public void onWbShareCancel() {
        // 微博取消
    }

    @Override
    public void onWbShareSuccess() {
        // 微博分享成功
    }

    /**
     * Listener for QQ share results; only errors reach the user, as a toast with the SDK's
     * message.
     */
    private class QqShareListener implements com.tencent.tauth.IUiListener {
        @Override
        public void onComplete(Object response) {
            // QQ分享完成
        }

        @Override
        public void onError(com.tencent.tauth.UiError error) {
            showToast("" + error.errorMessage);
        }

        @Override
        public void onCancel() {
            // QQ分享取消
        }
    }

    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        // QQ results come back through activity results and go to the SDK with a new listener.
        Tencent.handleResultData(intent, new QqShareListener());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo delivers its share result as a new intent, which doResultIntent passes to this
        // activity's WbShareCallback methods.
        weiboShareHandler.doResultIntent(intent, this);
    }

    /**
     * 用户状态变更事件订阅者
     */
    @Subscribe
    public void onBusMsg(BusMsg msg) {
        // After a login the download info is requested again, so the download buttons reflect the
        // now logged-in user.
        if ("login".equals(msg.getBusType())) {
            loadDownloadInfo();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Showing popups are dismissed and dropped before the activity is destroyed.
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
        if (settingPopup != null) {
            if (settingPopup.isShowing()) {
                settingPopup.dismiss();
            }
            settingPopup = null;
        }
        // Undoes the registration made in onStart so events stop reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
