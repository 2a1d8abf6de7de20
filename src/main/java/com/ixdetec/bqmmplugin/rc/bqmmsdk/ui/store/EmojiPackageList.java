/*
 * Shows a store screen: a banner pager in the header of an expandable list of package categories.
 * Both are fetched by two network calls that initWidget starts through reloadData. Banner results
 * go to showBanners, which builds the page images, indicator dots and auto-advance (handler
 * message 0). Category results refill the shared categories list and register this activity with
 * the package registry. They also start a background read of downloaded guids, which the handler
 * applies to each package's downstate ("0" not downloaded, "1" done, "2" downloading) before it
 * creates or refreshes the adapter. Download events received between onResume and onPause update
 * the same model and repaint visible buttons.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.ui.KJActivity;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.PackageCategoryAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.AdBannerInfoBean;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.DrawableFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.ViewFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.DownloadManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download.DownloadEvent;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download.DownloadEvent.DownloadState;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download.DownloadListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiPackageRegistry;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.tracking.EventTracker;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.tracking.EventTracker.EventType;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DownloadStateStore;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.EmojiConverter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.ResourceLookup;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.AdBannerInfo;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.banner.AdBannerApi;
import com.ixdetec.bqmmplugin.rc.sop.api.category.fetch.CategoryFetcher;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * As OnChildClickListener it opens the detail screen for a tapped package. As Observer it re-reads
 * downloaded guids whenever the package registry notifies it.
 */
public class EmojiPackageList extends KJActivity implements
        OnChildClickListener, Observer {

    private ExpandableListView storeListView;
    private PackageCategoryAdapter categoryAdapter;
    private EmptyView emptyLayout;

    private RadioGroup bannerPointGroup;
    private RadioButton[] bannerPointButtons;
    /**
     * Works as a one-shot latch. A drag sets it, and the next idle state clears it and starts one
     * new auto-scroll executor, so repeated idle callbacks do not stack executors.
     */
    private boolean autoScrollEnabled = true;
    /**
     * Assigned only inside the banner click handler, from EmojiDao.getInstance().
     */
    private EmojiDao downloadManager;

    /**
     * Index into emojiPackages, always reduced modulo the page count by onPageSelected; the banner
     * click handler reads it to know which package is on screen.
     */
    private int currentBannerIndex;

    private AdBannerInfoBean adBannerInfo;

    /**
     * Created in onRestart and on a drag-then-idle cycle; shut down on drag, in onStop, and by the
     * adapter when there is a single page. A shut-down executor cannot be reused, so every restart
     * builds a new one.
     */
    private ScheduledExecutorService autoScrollExecutor;

    private ViewPager bannerPager;
    private TextView bannerTextView;
    private ImageView bannerErrorImage;
    /**
     * Parallel to emojiPackages by index, so page i shows bannerIntros[i].
     */
    private String[] bannerIntros;

    private List<EmojiPackage> emojiPackages;
    private ErrorLayout failedLayout;

    /**
     * Each load callback sets its own flag. Whichever finishes second sees both true and starts
     * the visit-time timer.
     */
    private boolean bannerLoaded, categoryLoaded;
    /**
     * Shared by the adapter, the download listener and updateCategoryStates; group and child
     * positions everywhere index into this list. It is cleared and refilled on each successful
     * category load, so positions found earlier can go stale.
     */
    private List<PackageCategoryBean> categories = new ArrayList<PackageCategoryBean>();

    private View rootView;

    /**
     * Stays true until both loads have succeeded once; onResume restarts the visit timer only
     * after that.
     */
    private boolean visitTimePending = true;

    /**
     * Kept in a field so onResume and onPause add and remove the same instance.
     */
    private DownloadListener downloadListener = new DownloadProgressHandler(
            this);

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Advances one page. With more than two banners the count is Integer.MAX_VALUE, so
                // the pager keeps moving forward and the adapter wraps the index. With one or two
                // banners, ViewPager clamps the item to the last page.
                case 0:
                    bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                    break;

                // guids of downloaded packages, collected off the UI thread
                case 74502:
                    // The unchecked cast holds because loadPackageGuidsAsync is the only sender of
                    // this code, and it stores the List<String> from collectDownloadedGuids.
                    @SuppressWarnings("unchecked")
                    List<String> guidList = (List<String>) msg.obj;
                    updateCategoryStates(guidList);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        // The notification data is ignored; any registry change simply re-collects the downloaded
        // guids and reapplies states.
        loadPackageGuids();
    }

    /**
     * Static and holding only a weak reference, so the DownloadManager singleton this is
     * registered with does not keep the activity alive.
     */
    private static class DownloadProgressHandler extends DownloadListener {
        WeakReference<EmojiPackageList> activityRef = null;

        DownloadProgressHandler(EmojiPackageList activity) {
            activityRef = new WeakReference<EmojiPackageList>(activity);
        }

        @Override
        public void onDownloadStateChanged(final DownloadEvent downloadEvent) {
            if (activityRef != null && activityRef.get() != null) {

                EmojiPackageList activity = activityRef.get();
                // A null adapter means the categories are not shown yet. Such events are dropped,
                // and updateCategoryStates later recovers the in-progress state from
                // DownloadStateStore.
                if (activity.categoryAdapter == null) {
                    return;
                }

                // The position comes back as "group@child", e.g. "1@3" for group 1, child 3. It is
                // null when the guid is not in any current category, such as a package that only
                // appears in the banner.
                String packagePosition = activity.findPackagePosition(downloadEvent
                        .getEmojiPackage().getGuid());
                if (packagePosition == null) {
                    return;
                }
                int groupPosition = Integer
                        .valueOf(packagePosition.split("@")[0]);
                int childPosition = Integer
                        .valueOf(packagePosition.split("@")[1]);

                // Downloading: the progress fraction is stored on the package with downstate "2".
                // A zero downloaded count becomes -1, which updateDownloadButton takes to mean "no
                // progress text yet".
                if (downloadEvent.state.equals(DownloadState.DOWNLOADING)) {
                    float progress = downloadEvent.getDownloadedCount()
                            / downloadEvent.getTotalCount();
                    if (downloadEvent.getDownloadedCount() == 0) {
                        progress = -1;
                    }
                    activity.categories.get(groupPosition).getEmojiPackages()
                            .get(childPosition).setDownloadpro(progress);
                    activity.categories.get(groupPosition).getEmojiPackages()
                            .get(childPosition).setDownstate("2");
                    activity.updateDownloadButton(groupPosition, childPosition,
                            downloadEvent, true, progress);
                } else if (downloadEvent.state
                        .equals(DownloadState.DONE)) {
                    activity.categories.get(groupPosition).getEmojiPackages()
                            .get(childPosition).setDownstate("1");
                    activity.categories.get(groupPosition).getEmojiPackages()
                            .get(childPosition).setDownloadpro(-1);
                    activity.updateDownloadButton(groupPosition, childPosition,
                            downloadEvent, false, -1);
                } else if (downloadEvent.state
                        .equals(DownloadState.FAIL)) {
                    activity.categories.get(groupPosition).getEmojiPackages()
                            .get(childPosition).setDownstate("0");
                    activity.categories.get(groupPosition).getEmojiPackages()
                            .get(childPosition).setDownloadpro(-1);
                    activity.updateDownloadButton(groupPosition, childPosition,
                            downloadEvent, false, -1);
                }
            }
        }
    }

    /**
     * Repaints one row's button only when that row is on screen. Rows off screen are left alone;
     * the caller has already written the new state into the package model.
     */
    private void updateDownloadButton(int groupPosition, int childPosition,
                                      DownloadEvent downloadEvent, boolean isDownloading, float pro) {

        // These are flat positions and include the banner header at position 0, which matches the
        // numbering getFlatPosition produces.
        int firstVisiblePosition = storeListView.getFirstVisiblePosition();
        int lastVisiblePosition = storeListView.getLastVisiblePosition();

        // -1 is getFlatPosition's sentinel for an adapter that reports -1 children.
        if (getFlatPosition(groupPosition, childPosition) == -1) {
            return;
        }
        if (getFlatPosition(groupPosition, childPosition) <= lastVisiblePosition
                && getFlatPosition(groupPosition, childPosition) >= firstVisiblePosition) {
            // Uses the flat position as a view id, so this only finds a row whose view was given
            // that number as its id.
            View childVew = (View) storeListView.findViewById(
                    getFlatPosition(groupPosition, childPosition));
            // id of the child's download button
            View downloadBtn = childVew.findViewById(570425348);

            // The instanceof test also rejects null; only DownloadButton has the progress and
            // state setters used below.
            if (downloadBtn != null && downloadBtn instanceof DownloadButton) {
                if (isDownloading) {
                    ((DownloadButton) downloadBtn).setState(1);
                    // -1 means nothing has been counted yet, so only the state and disabled flag
                    // change. Otherwise the fraction is shown as a percent: 0.426 gives
                    // Math.round(42.6) = 43.
                    if (categories.get(groupPosition).getEmojiPackages()
                            .get(childPosition).getDownloadpro() != -1) {
                        ((DownloadButton) downloadBtn)
                                .setProgressText(ResourceStrings.Text.downloading, Math.round(pro * 100));
                        ((DownloadButton) downloadBtn)
                                .setBackgroundProgressColor(ResourceLookup
                                        .getColor("bqmm_download_button_progress_color", 0));
                        ((DownloadButton) downloadBtn)
                                .setBackgroundSecondColor(ResourceLookup
                                        .getColor("bqmm_download_button_progress_background_color", 0));
                    }
                    // Keeps the button from being pressed again while the download runs.
                    downloadBtn.setEnabled(false);
                } else {
                    // Completed: the downloaded label, grey colours and a disabled button. Any
                    // state other than DONE or FAIL leaves the button unchanged here.
                    if (downloadEvent.state
                            .equals(DownloadState.DONE)) {
                        downloadBtn.setEnabled(false);
                        ((DownloadButton) downloadBtn)
                                .setProgressText(ResourceStrings.Text.downloadComplete, 0);
                        ((DownloadButton) downloadBtn)
                                .setCurrentText(ResourceStrings.Text.downloaded);
                        ((DownloadButton) downloadBtn)
                                .setTextColor(ResourceLookup
                                        .getColor("bqmm_download_button_text_color_downloaded", 0xffbcbcbc));
                        ((DownloadButton) downloadBtn)
                                .setStockColor(ResourceLookup
                                        .getColor("bqmm_download_button_border_color_downloaded", 0xffbcbcbc));
                        downloadBtn
                                .setBackgroundColor(ResourceLookup
                                        .getColor("bqmm_download_button_background_color_downloaded", 0xffffffff));
                        ((DownloadButton) downloadBtn).setState(0);
                    } else {
                        // Failed: re-enable the button with the download label and colours so the
                        // user can retry.
                        if (downloadEvent.state
                                .equals(DownloadState.FAIL)) {
                            ((DownloadButton) downloadBtn).setState(0);
                            downloadBtn.setEnabled(true);
                            ((DownloadButton) downloadBtn)
                                    .setCurrentText(ResourceStrings.Text.download);
                            ((DownloadButton) downloadBtn)
                                    .setTextColor(ResourceLookup
                                            .getColor("bqmm_download_button_text_color_download", 0xff36cab6));
                            ((DownloadButton) downloadBtn)
                                    .setStockColor(ResourceLookup
                                            .getColor("bqmm_download_button_border_color_download", 0xffbcbcbc));
                            downloadBtn
                                    .setBackgroundColor(ResourceLookup
                                            .getColor("bqmm_download_button_background_color_download", 0));
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear scan over every child of every group that returns the first match. For example, the
     * third package of the second group yields "1@2", and no match yields null.
     */
    private String findPackagePosition(String guid) {

        int groupCount = categories.size();
        for (int i = 0; i < groupCount; i++) {
            int childCount = categories.get(i).getEmojiPackages().size();
            for (int j = 0; j < childCount; j++) {
                if (categories.get(i).getEmojiPackages().get(j).getGuid()
                        .equals(guid)) {
                    return (i + "@" + j);
                }
            }
        }
        return null;
    }

    /**
     * Maps a (group, child) pair to its row in the fully expanded list. The starting 2 accounts
     * for the banner header at row 0 and group 0's header row at 1. Each earlier group adds its
     * own header row plus its children. For example, if group 0 has 3 children, group 1 child 0 is
     * at 2 + 1 + 3 = 6. This numbering assumes every group is expanded, which updateCategoryStates
     * does when it creates the adapter.
     */
    private int getFlatPosition(int groupPosition, int childPosition) {
        int base = 2;
        for (int i = 0; i < groupPosition; i++) {
            base += 1;
            if (categoryAdapter.getChildrenCount(i) == -1) {
                return -1;
            } else {
                base += categoryAdapter.getChildrenCount(i);
            }
        }
        return (base + childPosition);
    }

    @Override
    public void setRootView() {
        // ViewFactory builds the layout in code and stores a name-to-id map in the root view's
        // tag; initWidget reads that map.
        rootView = ViewFactory.createStoreListView(this);
        setContentView(rootView);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // Each view built by ViewFactory carries its own name-to-id map as a tag, so children are
        // found by name through these maps.
        Map<String, Integer> storeListViewViewIdMap = (Map<String, Integer>) rootView
                .getTag();
        View titleView = (View) findViewById(storeListViewViewIdMap
                .get("storeListViewTitleView"));
        Map<String, Integer> titleViewViewIdMap = (Map<String, Integer>) titleView
                .getTag();
        LinearLayout titleViewButtonBack = (LinearLayout) rootView
                .findViewById(titleViewViewIdMap.get("titleViewButtonBack"));
        titleViewButtonBack.setClickable(true);
        ImageView titleViewImageViewAdd = (ImageView) rootView
                .findViewById(titleViewViewIdMap.get("titleViewImageViewAdd"));
        titleViewImageViewAdd.setClickable(true);
        TextView titleViewTextViewText = (TextView) rootView
                .findViewById(titleViewViewIdMap.get("titleViewTextViewText"));

        storeListView = (ExpandableListView) rootView
                .findViewById(storeListViewViewIdMap
                        .get("storeListExpandableListView"));
        failedLayout = (ErrorLayout) rootView
                .findViewById(storeListViewViewIdMap
                        .get("storeListFailedlLoadLayout"));
        emptyLayout = (EmptyView) rootView
                .findViewById(storeListViewViewIdMap
                        .get("storeListEmptyLayout"));

        //返回键监听
        titleViewButtonBack.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Finishes through the normal back handling, then records the back-button event.
                onBackPressed();
                EventTracker.trackEvent(EventType.clickBackButtonOnShopPage.toString());
            }
        });
        //设置按钮
        titleViewImageViewAdd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showActivity(activity, EmojiPackageSetting.class);
                EventTracker.trackEvent(EventType.clickSettingButtonOnShopPage.toString());
            }
        });
        //显示设置按钮
        titleViewImageViewAdd.setVisibility(View.VISIBLE);
        //设置标题
        titleViewTextViewText.setText(ResourceStrings.storeTitle);
        //失败重试按钮
        failedLayout.retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the empty layout to type 2 and hides the failure layout while both requests
                // are issued again.
                emptyLayout.setErrorType(2);
                reloadData();
                failedLayout.setVisibility(View.GONE);
            }
        });
        //设置ListView分割线
        storeListView.setDivider(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));
        storeListView.setSelector(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));

        //广告位的空间
        View headerView = ViewFactory.createBannerView(this);
        Map<String, Integer> headerViewViewIdMap = (Map<String, Integer>) headerView
                .getTag();
        storeListView.addHeaderView(headerView);
        bannerErrorImage = (ImageView) headerView
                .findViewById(headerViewViewIdMap.get("bannerImageViewError"));
        bannerPager = (ViewPager) headerView
                .findViewById(headerViewViewIdMap.get("bannerViewPager"));
        bannerPointGroup = (RadioGroup) headerView
                .findViewById(headerViewViewIdMap.get("bannerRadioGroupPoints"));
        bannerTextView = (TextView) headerView
                .findViewById(headerViewViewIdMap.get("bannerTextViewText"));

        storeListView.setOnChildClickListener(this);
        // Starts the banner and category requests; everything else on screen fills in from their
        // callbacks.
        loadData();

    }


    @SuppressLint("NewApi")
    private void showBanners(List<EmojiPackage> emojiPackages) {
        // The callback can arrive after the activity is gone. isDestroyed exists only from API 17,
        // so older devices skip this check.
        if (Build.VERSION.SDK_INT >= 17) {
            if (activity.isDestroyed()) {
                return;
            }
        }
        this.emojiPackages = emojiPackages;
        // bannerIntros and bannerUrls are filled by index in parallel with emojiPackages. An empty
        // list leaves the text unchanged and gives the adapter a count of 0.
        bannerIntros = new String[emojiPackages.size()];
        ArrayList<ImageView> pageViews = new ArrayList<ImageView>();
        // 异步加载图片
        String bannerUrls[] = new String[emojiPackages.size()];
        for (int i = 0; i < emojiPackages.size(); i++) {

            bannerUrls[i] = emojiPackages.get(i).getBanner();
            bannerIntros[i] = emojiPackages.get(i).getIntro();
        }
        if (bannerIntros.length > 0) {
            bannerTextView.setText(bannerIntros[0]);
        }
        // The first dot starts checked to match page 0. Each later page change checks the dot at
        // the wrapped index.
        bannerPointButtons = new RadioButton[emojiPackages.size()];
        for (int i = 0; i < emojiPackages.size(); i++) {
            ImageView view = new ImageView(this);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            ImageLoader .load(view)
                    .setPlaceholderEmoji("bqmm_ui_image_bg")
                    .load(bannerUrls[i]);
            pageViews.add(view);
            RadioButton radioButton = new RadioButton(activity);
            radioButton.setBackgroundDrawable(DrawableFactory
                    .createPointSelector());
            radioButton.setButtonDrawable(DrawableFactory
                    .createPointSelector());
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    BQMMConstant.FacePagePointSize,
                    BQMMConstant.FacePagePointSize);
            // The left margin is in pixels, spacing the dots apart.
            params.leftMargin = 10;
            bannerPointGroup.addView(radioButton, params);
            if (i == 0) {
                radioButton.setChecked(true);
            }
            bannerPointButtons[i] = radioButton;
        }
        // The order matters: adapter, page 0, click handlers and page listener first, then a
        // single delayed message 0 after 4000 ms. Repeated advancing comes only from the executor
        // started on idle or in onRestart.
        bannerPager.setAdapter(new ImagePagerAdapter(pageViews));
        bannerPager.setCurrentItem(0);
        bindBannerClicks(pageViews);
        bannerPager.setOnPageChangeListener(new BannerPageListener(pageViews));
        handler.sendEmptyMessageDelayed(0, 4000);
    }

    /**
     * Every page gets a listener that reads currentBannerIndex instead of its own index, so a
     * click opens whichever package is currently shown.
     */
    private void bindBannerClicks(ArrayList<ImageView> pageViews) {
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView view = pageViews.get(i);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    EmojiPackage emojiPackage = emojiPackages
                            .get(currentBannerIndex);
                    // Refreshes the downstate from EmojiDao at click time: any stored record for
                    // the guid means "1", otherwise "0". The detail screen then receives the
                    // current state.
                    downloadManager = EmojiDao.getInstance();
                    if (downloadManager
                            .findEmojiPackagesByGuid(emojiPackage.getGuid()).size() > 0) {
                        emojiPackage.setDownstate("1");
                    } else {
                        emojiPackage.setDownstate("0");
                    }

                    Intent intent = new Intent(EmojiPackageList.this,
                            EmojiPackageDetail.class);
                    Bundle bundle = new Bundle();
                    // The key "EmojiPackages" is the same one onChildClick uses for the detail
                    // screen.
                    bundle.putSerializable("EmojiPackages", emojiPackage);
                    intent.putExtras(bundle);
                    showActivity(EmojiPackageList.this, intent);
                    BQMMEventParam eventParam = new BQMMEventParam();
                    eventParam.setPackageId(emojiPackage.getGuid());
                    eventParam.setIndex(currentBannerIndex);
                    EventTracker.trackEventWithParam(EventType.clickShopBanner.toString(), eventParam);
                }
            });
        }
    }

    /**
     * Shared entry point; the retry button calls reloadData directly.
     */
    private void loadData() {
        reloadData();
    }

    /**
     * The two requests are independent and their callbacks can finish in either order. The loaded
     * flags and the emptiness checks in each callback reconcile that order.
     */
    private void reloadData() {
        loadAdBanner();
        loadCategories();

    }

    /**
     * Requests the banner set for the "index" slot. Any non-zero code, null data or error shows
     * the failure layout and clears bannerLoaded.
     */
    private void loadAdBanner() {
        AdBannerApi api = new AdBannerApi();
        api.fetchBanner("index", new ModelResultCallback<AdBannerInfo>() {

            @Override
            public void onSuccess(ApiResponse<AdBannerInfo> response) {
                if (response.getCode() == 0) {
                    EmojiPackageList.this.failedLayout.setVisibility(View.GONE);
                    if (response.getData() != null) {
                        final AdBannerInfo adBannerInfo = response.getData();
                        EmojiPackageList.this.adBannerInfo = EmojiConverter.toAdBannerInfoBean(activity, adBannerInfo);
                        // The empty layout is hidden here only if categories are already in;
                        // otherwise the category callback hides it.
                        if (EmojiPackageList.this.categories != null && EmojiPackageList.this.categories.size() > 0) {
                            emptyLayout.hide();
                        }
                        bannerErrorImage.setVisibility(View.GONE);
                        // Banners are shown before bannerLoaded is set. The visit timer starts
                        // here only if the category load finished first.
                        showBanners(EmojiPackageList.this.adBannerInfo.getEmojiPackages());
                        bannerLoaded = true;
                        if (categoryLoaded) {
                            EventTracker.beginTimedEvent(EventType.visitTimeOnShopPage.toString());
                            visitTimePending = false;
                        }
                    } else {
                        // Success with no data is treated like a failure.
                        emptyLayout.hide();
                        EmojiPackageList.this.failedLayout.setVisibility(View.VISIBLE);
                        bannerLoaded = false;
                    }

                } else {
                    emptyLayout.hide();
                    EmojiPackageList.this.failedLayout.setVisibility(View.VISIBLE);
                    bannerLoaded = false;
                    KJLoger.debug("errorcode=" + response.getCode() + " when getAdBanner");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                emptyLayout.hide();
                EmojiPackageList.this.failedLayout.setVisibility(View.VISIBLE);
                bannerLoaded = false;

            }
        });
    }

    /**
     * Fetches the category list. A non-empty list fills categories and starts the downloaded-guid
     * pass; an empty list, non-zero code or error shows the failure layout and reports a failed
     * load.
     */
    private void loadCategories() {
        CategoryFetcher categoryFetcher = new CategoryFetcher();
        categoryFetcher.fetchCategories(new ModelResultCallback<PackageCategory>() {
            @Override
            public void onSuccess(ApiResponse<PackageCategory> response) {
                if (response.getCode() == 0) {
                    failedLayout.setVisibility(View.GONE);
                    // Cleared before refilling, so a retry does not append duplicate groups.
                    categories.clear();
                    if (response.getList() != null && response.getList().size() > 0) {
                        List<PackageCategory> categoryList = response.getList();
                        categories.addAll(EmojiConverter.toPackageCategoryBeans(activity, categoryList));
                        // Mirror of the banner side: the empty layout is hidden only once banner
                        // data is present too.
                        if (adBannerInfo != null) {
                            emptyLayout.hide();
                        }
                        categoryLoaded = true;
                        // java.util.Observable adds an observer only if it is not already
                        // registered, so repeated successful loads do not cause duplicate
                        // notifications.
                        EmojiPackageRegistry.getInstance().addObserver(EmojiPackageList.this);
                        // The adapter is not created here. That happens when the guid pass posts
                        // back, so the first list shown already carries download states.
                        loadPackageGuids();
                        reportLoadResult(true);
                        // categoryLoaded was just set, so this effectively waits on bannerLoaded.
                        if (categoryLoaded && bannerLoaded) {
                            EventTracker.beginTimedEvent(EventType.visitTimeOnShopPage.toString());
                            visitTimePending = false;
                        }
                    } else {

                        // An empty category list is treated as a failed load.
                        emptyLayout.hide();
                        EmojiPackageList.this.failedLayout.setVisibility(View.VISIBLE);
                        reportLoadResult(false);
                        categoryLoaded = false;
                    }

                } else {
                    emptyLayout.hide();
                    EmojiPackageList.this.failedLayout.setVisibility(View.VISIBLE);
                    reportLoadResult(false);
                    categoryLoaded = false;

                    KJLoger.debug("errorcode =" + response.getCode() + " when getCategoryList");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                emptyLayout.hide();
                EmojiPackageList.this.failedLayout.setVisibility(View.VISIBLE);
                KJLoger.debug("onError when getCategoryList");
                reportLoadResult(false);
                categoryLoaded = false;
            }
        });

    }

    /**
     * Records one load-success or load-failure event; only the category request reports through
     * this method.
     */
    private void reportLoadResult(boolean success) {
        if (success) {
            EventTracker.trackEvent(EventType.loadShopPageSuccess.toString());
        } else {
            EventTracker.trackEvent(EventType.loadShopPageFail.toString());
        }

    }

    @Override
    public void initDataFromThread() {
        super.initDataFromThread();
    }

    /**
     * Keeps the caption, dots and currentBannerIndex in step with the pager, and pauses or
     * restarts auto-scroll around user drags.
     */
    private class BannerPageListener implements OnPageChangeListener {

        private ArrayList<ImageView> pageViews;

        public BannerPageListener(ArrayList<ImageView> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public void onPageSelected(int position) {
            // Positions grow without bound when the count is Integer.MAX_VALUE, so they are
            // wrapped. With 5 pages, position 12 gives index 2.
            int pointIndex = position % pageViews.size();
            bannerTextView.setText(bannerIntros[pointIndex]);
            bannerPointButtons[pointIndex].setChecked(true);
            currentBannerIndex = pointIndex;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // The user took over: stop the executor and drop queued advance messages so
                // auto-scroll does not fight the drag. autoScrollEnabled arms the restart for the
                // next idle state.
                case ViewPager.SCROLL_STATE_DRAGGING:
                    autoScrollEnabled = true;
                    if (autoScrollExecutor != null) {
                        autoScrollExecutor.shutdown();
                        handler.removeMessages(0);
                    }
                    break;

                case ViewPager.SCROLL_STATE_SETTLING:

                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    // Back at rest after a drag: build a new executor, since the old one was shut
                    // down. It advances every 4 seconds after an initial 4-second wait.
                    if (autoScrollEnabled) {
                        autoScrollEnabled = false;
                        autoScrollExecutor = Executors.newSingleThreadScheduledExecutor();
                        autoScrollExecutor.scheduleAtFixedRate(new BannerAutoScrollTask(EmojiPackageList.this), 4, 4,
                                TimeUnit.SECONDS);
                    }
                    break;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }
    }

    /**
     * Runs on the executor thread and never touches views itself. It posts a message to the
     * handler, and because obtainMessage() leaves what at 0, the page advances on the UI thread.
     * The weak reference lets the activity be collected while the executor still holds the task.
     */
    private static class BannerAutoScrollTask implements Runnable {
        private WeakReference<EmojiPackageList> activityRef;

        public BannerAutoScrollTask(EmojiPackageList activity) {
            activityRef = new WeakReference<EmojiPackageList>(activity);
        }

        @Override
        public void run() {
            if (activityRef.get() != null) {
                synchronized (activityRef.get().bannerPager) {

                    activityRef.get().handler.obtainMessage()
                            .sendToTarget();
                }
            }
        }
    }

    /**
     * Serves a fixed set of ImageViews, reusing them for any pager position by taking the position
     * modulo their count.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<ImageView> pageViews;

        public ImagePagerAdapter(ArrayList<ImageView> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With wrapping, a view can still be attached from an earlier position. A view may
            // have only one parent, so it is detached before being added.
            View view = pageViews.get(position % pageViews.size());
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);

        }

        @Override
        public int getCount() {
            // One or two pages use a finite count. With two, a wrapping pager would need the same
            // view for both neighbours of the current page at once. More than two become an
            // effectively endless carousel, and zero pages give zero.
            if (pageViews.size() == 1 || pageViews.size() == 2) {
                return pageViews.size();
            } else if (pageViews.size() > 2) {
                return Integer.MAX_VALUE;
            } else {
                return 0;
            }

        }

        /**
         * Legacy View overload with the same modulo mapping, plus a fix-up for negative positions.
         * For size 3, position -1 stays -1 after % and becomes 3 + (-1) = 2. A single page shuts
         * down auto-scroll.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            if (pageViews.size() == 1) {
                autoScrollExecutor.shutdown();
            }
            if (pageViews != null && pageViews.size() > 0) {
                position %= pageViews.size();
            }
            if (position < 0) {
                position = pageViews.size() + position;
            }
            ImageView view = pageViews.get(position);
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is its own key object, so identity comparison suffices.
            return arg0 == arg1;
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved; banners are rebuilt from the network on each load.
            return null;
        }

    }

    private void loadPackageGuidsAsync() {
        // Reads the registry off the UI thread, then posts the guid list with the code the handler
        // matches. updateCategoryStates therefore runs on the UI thread, where categories and the
        // adapter are touched.
        new Thread(new Runnable() {
            public void run() {
                Message message = new Message();
                message.obj = collectDownloadedGuids();
                message.what = 74502;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void loadPackageGuids() {
        // Shared by the category callback and the registry observer.
        loadPackageGuidsAsync();
    }

    /**
     * Sets each package's state in order of precedence. First, reset to "0" unless already "2".
     * Then DownloadStateStore reporting "downloading" forces "2". Finally, presence in guidList
     * forces "1". For example, a package marked "2" whose guid is in the list ends as "1".
     */
    private void updateCategoryStates(List<String> guidList) {
        for (int i = 0; i < categories.size(); i++) {
            PackageCategoryBean category = categories.get(i);
            for (int j = 0; j < category.getEmojiPackages().size(); j++) {
                EmojiPackage emojiPackage = category.getEmojiPackages().get(j);
                if (emojiPackage.getDownstate() == null || !emojiPackage.getDownstate().equals("2")) {
                    category.getEmojiPackages().get(j).setDownstate("0");
                }
                String downState = DownloadStateStore.getInstance().getState(emojiPackage.getGuid());
                if (downState != null && downState.equals("downloading")) {
                    emojiPackage.setDownstate("2");
                }
                if (guidList.contains(emojiPackage.getGuid()))
                    emojiPackage.setDownstate("1");
            }
        }

        // The first call creates the adapter and expands every group, the layout getFlatPosition
        // relies on. Later calls only refresh rows.
        if (categoryAdapter == null) {
            categoryAdapter = new PackageCategoryAdapter(this, categories);
            storeListView.setAdapter(categoryAdapter);
            for (int i = 0; i < categories.size(); i++) {
                storeListView.expandGroup(i);
            }
        } else {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called from the background thread in loadPackageGuidsAsync; returns only the guids, in
     * registry order.
     */
    private List<String> collectDownloadedGuids() {
        List<EmojiPackage> packageList = EmojiPackageRegistry.getInstance().getDownloadedPackages();
        List<String> guids = new ArrayList<String>();
        for (int i = 0; i < packageList.size(); i++) {
            guids.add(packageList.get(i).getGuid());
        }
        return guids;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (handler != null) {
            // onStop shut the previous executor down, so a new one resumes banner auto-scroll when
            // the screen comes back.
            autoScrollExecutor = Executors.newSingleThreadScheduledExecutor();
            autoScrollExecutor.scheduleAtFixedRate(new BannerAutoScrollTask(
                    EmojiPackageList.this), 4,
                    4, TimeUnit.SECONDS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so download events reach this screen only while it
        // is in the foreground.
        DownloadManager.getInstance().addDownloadListener(downloadListener);
        // The first start of the visit timer happens in the load callbacks. Later resumes restart
        // it only once that has happened.
        if (!visitTimePending) {
            EventTracker.beginTimedEvent(EventType.visitTimeOnShopPage.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DownloadManager.getInstance().removeDownloadListener(downloadListener);
        // Ends the visit timer on every pause; onResume starts it again.
        EventTracker.endTimedEvent(EventType.visitTimeOnShopPage.toString());
    }

    @Override
    protected void onDestroy() {
        // Stops registry notifications from reaching an activity that is being destroyed.
        EmojiPackageRegistry.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {

        // Stops the auto-scroll thread while the screen is not visible; onRestart builds a new
        // one.
        if (autoScrollExecutor != null) {
            autoScrollExecutor.shutdown();
        }

        super.onStop();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view,
                                int groupPosition, int childPosition, long id) {

        Intent intent = new Intent(EmojiPackageList.this,
                EmojiPackageDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("EmojiPackages", (Serializable) categories.get(groupPosition)
                .getEmojiPackages().get(childPosition));
        intent.putExtras(bundle);
        showActivity(EmojiPackageList.this, intent);
        return false;
    }

}
