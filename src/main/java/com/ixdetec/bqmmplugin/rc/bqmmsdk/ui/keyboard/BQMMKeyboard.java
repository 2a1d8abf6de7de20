/*
 * Shows a paged emoji keyboard: the layout comes from LayoutFactory, and a ViewPager with a tab
 * strip is driven by an EmojiPagerAdapter fed from EmojiPackageRegistry's keyboard packages. The
 * tab list is rebuilt when the registry notifies, when a default-package load starts or fails, or
 * when focus returns after a deferred request; a refresh asked for without window focus only sets
 * pendingRefresh. If no package has been downloaded, initKeyboard fetches the "default" category,
 * loads its first package's emoticons and starts their download, which a weak-referenced
 * DownloadStateObserver follows. Pager selections reach the host through an inner listener that
 * also inserts small emoji into the edit view or sends stickers. Registrations made in
 * initKeyboard are undone on detach.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.EmojiPagerAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.LayoutFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.DownloadManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.ImageManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download.DownloadEvent;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download.DownloadListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiPackageRegistry;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.tracking.EventTracker;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.EmojiPackageList;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DownloadStateStore;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.EmojiConverter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.NewEmojiTip;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.category.fetch.CategoryByCodeFetcher;
import com.ixdetec.bqmmplugin.rc.sop.api.net.rest.checkpackage.NewEmojiTipChecker;
import com.ixdetec.bqmmplugin.rc.sop.api.emoticonpackage.EmoticonPackageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class BQMMKeyboard extends RelativeLayout implements DataInitListener, TopPageListener,
        PreloadCallback, AllDownloadListener, KeyboardDataListener, Observer {

    private ViewPager viewPager;
    private PagerTabStrip tabStrip;
    private EmojiPagerAdapter emojiPagerAdapter;
    private RelativeLayout storeButton;
    private ImageView newEmojiImage;

    /**
     * Decides whether a refresh runs at once or is deferred through pendingRefresh.
     */
    private boolean hasWindowFocus = false;

    private View rootView;

    private EmojiDao sdkManager;
    private PackageCategoryBean packageCategory;
    private DownloadStateObserver downloadObserver;

    private Context context;
    private List<Emoji> emojis = new ArrayList<Emoji>();
    /**
     * Reset to 0 on attach and set to 1 after any focus gain.
     */
    private int windowFocusCount;
    /**
     * Set when a refresh is requested without window focus; refreshTabs clears it, and the next
     * focus gain runs it.
     */
    private boolean pendingRefresh;
    private NewEmojiTip newEmojiTip;
    /**
     * While true, refreshByNotify ignores requests; set on detach, cleared by initKeyboard.
     */
    private boolean detached;
    private List<EmojiPackage> tabPackages;
    private List<EmojiPackage> allPackages;
    /**
     * Saved in update before rebuilding so setupPager can reselect the same tab by key, not by
     * position.
     */
    private int currentTabIndex;
    private String currentTabKey;
    /**
     * True while the default package is being fetched and downloaded; it guards against a second
     * load and feeds the unicode tab's download flags in processPackages.
     */
    private boolean initializing = false;
    /**
     * Set by updateInitState only for the reason "keyboard_init_fail", and reset by any other
     * reason.
     */
    private boolean initFailed;
    private boolean attached;
    /**
     * Listener given to the adapter; keyBoardListener is the host's own and may be null.
     */
    private KeyboardListener innerListener;
    private KeyboardListener keyBoardListener;
    /**
     * Both maps are keyed by package code and handed whole to the adapter after each addition.
     */
    private Map<String, List<Emoji>> faceDataMap = new HashMap<String, List<Emoji>>();
    private Map<String, List<Emoji>> preloadDataMap = new HashMap<String, List<Emoji>>();

    public BQMMKeyboard(Context context) {
        super(context);
        initViews(context);
    }

    public BQMMKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BQMMKeyboard(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Adds each emoji to BQMM's quick-emoji map under its emo code, keeping the existing entry
     * when a code is already present.
     */
    private void cacheQuickEmojis(List<Emoji> emojis) {
        for (Emoji emoji : emojis) {
            if (BQMM.getInstance().getmQuickEmojis().get(emoji.getEmoCode()) == null) {
                BQMM.getInstance().getmQuickEmojis().put(emoji.getEmoCode(), emoji);
            }
        }
    }

    /**
     * Registry callback, registered in initKeyboard. The tab key is taken before rebuilding
     * because positions can shift: if the shown tab has guid g at index 3 and a package is added
     * ahead of it, findTabIndex later finds g at index 4.
     */
    @Override
    public void update(Observable observable, Object data) {
        currentTabIndex = viewPager.getCurrentItem();
        currentTabKey = getTabKeyAt(tabPackages, currentTabIndex);
        if (hasWindowFocus) {
            refreshTabs();
        } else {
            pendingRefresh = true;
        }
    }

    /**
     * Child views are looked up later in bindViews, which runs from onFinishInflate.
     */
    private void initViews(Context context) {
        this.context = context;
        rootView = LayoutFactory.createView(context);
        sdkManager = EmojiDao.getInstance();
        this.addView(rootView);
    }

    /**
     * Sets initializing so that reloadDefaultPackage will not start a second chain while this one
     * runs.
     */
    private void startLoading() {
        loadCategoryDetails();
        initializing = true;
    }

    /**
     * First step of the default-package load. On success, the first package of the converted
     * category gives the guid for loadPackageDetail. A non-zero code or an error clears
     * initializing and refreshes with "keyboard_init_fail".
     */
    private void loadCategoryDetails() {
        new CategoryByCodeFetcher().fetchCategoryByCode("default", new ModelResultCallback<PackageCategory>() {
            @Override
            public void onSuccess(ApiResponse<PackageCategory> result) {
                int errorCode = result.getCode();
                if (errorCode == 0) {
                    PackageCategory category = result.getData();
                    packageCategory = EmojiConverter.toPackageCategoryBean(context, category);
                    if (packageCategory != null) {
                        String defaultPackageId = packageCategory.getEmojiPackages().get(0).getGuid();
                        loadPackageDetail(defaultPackageId);
                    }
                } else {
                    KJLoger.debug("errorcode=" + errorCode + "when getCategoryDetailsByCode");
                    initializing = false;
                    refreshByNotify("keyboard_init_fail");
                }
            }

            @Override
            public void onError(Throwable ex) {
                initializing = false;
                KJLoger.debug("onError when getCategoryDetailsByCode");
                refreshByNotify("keyboard_init_fail");
            }
        });
    }

    /**
     * Second step: the loaded emoticons become the emoji list of the category's first package, and
     * that package is handed to DownloadManager. The outcome arrives in DownloadStateObserver,
     * which matches events by that same first package's guid.
     */
    private void loadPackageDetail(String guid) {
        new EmoticonPackageLoader().load(guid, new ModelResultCallback<EmoticonPackage>() {
            @Override
            public void onSuccess(ApiResponse<EmoticonPackage> result) {
                int errorCode = result.getCode();
                if (errorCode == 0) {
                    EmoticonPackage egPackage = result.getData();
                    List<Emoticon> emoticions = egPackage.getEmoticions();
                    emojis = EmojiConverter.toEmojiList(emoticions);
                    packageCategory.getEmojiPackages().get(0).setEmojis(emojis);
                    EmojiPackage ep = packageCategory.getEmojiPackages().get(0);
                    ep.setEmojis(emojis);
                    DownloadManager.getInstance().startDownload(ep);
                } else {
                    KJLoger.debug("errorcode=" + errorCode + " when getPackageDetail");
                    initializing = false;
                    refreshByNotify("keyboard_init_fail");
                }
            }

            @Override
            public void onError(Throwable ex) {
                initializing = false;
                refreshByNotify("keyboard_init_fail");
            }
        });
    }

    /**
     * Registers the download and registry observers and clears detached, so refreshes are handled
     * again. The default-package load starts only when nothing is downloaded. It uses storeButton,
     * so bindViews must already have run.
     */
    public void initKeyboard() {
        downloadObserver = new DownloadStateObserver(this);
        DownloadManager.getInstance().addDownloadListener(downloadObserver);
        EmojiPackageRegistry.getInstance().addObserver(this);
        detached = false;
        if (EmojiPackageRegistry.getInstance().getDownloadedPackages().isEmpty()) reloadDefaultPackage();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * View ids come from a map of names to ids stored as the root view's tag. Packages are loaded
     * into the registry before the first refreshTabs so that its lists are filled.
     */
    @SuppressWarnings("unchecked")
    private void bindViews() {
        EmojiPackageRegistry.getInstance().loadPackages();
        ImageManager.getInstance().initialize();

        Map<String, Integer> r = (Map<String, Integer>) rootView.getTag();
        storeButton = (RelativeLayout) rootView.findViewById(r.get("keyboardButtonStore"));
        viewPager = (ViewPager) rootView.findViewById(r.get("keyboardParentViewPager"));
        newEmojiImage = (ImageView) rootView.findViewById(r.get("keyboardImageViewEmojiNew"));
        tabStrip = (PagerTabStrip) rootView.findViewById(r.get("pagerSlidingTabStrip"));

        tabStrip.setTopTopViewPageLinstener(this);
        loadNewEmojiTip();
        refreshTabs();
        // When a non-zero new-emoji tip exists, its timestamp is saved so that loadNewEmojiTip
        // hides the badge on later checks. Two events are tracked: the shop click, with isNew "1"
        // when the badge is visible at that check, and a tab click at index 0.
        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), EmojiPackageList.class));
                if (newEmojiTip != null && newEmojiTip.getNewEmojiCount() != 0) {
                    DownloadStateStore.getInstance().saveNewEmojiTimestamp(newEmojiTip.getNewEmojiCountTimestamp());
                    newEmojiImage.setVisibility(View.GONE);
                }
                BQMMEventParam param = new BQMMEventParam();
                BQMMEventParam p = new BQMMEventParam();
                if (newEmojiImage.getVisibility() == View.VISIBLE) {
                    param.setIsNew("1");
                } else {
                    param.setIsNew("0");
                }
                p.setIndex(0);
                EventTracker.trackEventWithParam(EventTracker.EventType.clickShopTab.toString(), param);
                EventTracker.trackEventWithParam(EventTracker.EventType.clickTabAt.toString(), p);
            }
        });
    }

    /**
     * Rebuilds the tab list. Trace: keyboard packages [D (default), B] become [unicode, B] in
     * processPackages. With any registry packages, the first tab's type is "2", not "0", so a
     * blank type "0" tab is put in front, giving [blank, unicode, B].
     */
    private void refreshTabs() {
        pendingRefresh = false;
        tabPackages = processPackages(EmojiPackageRegistry.getInstance().getKeyboardPackages());
        allPackages = EmojiPackageRegistry.getInstance().getAllPackages();
        if (hasItems(allPackages)) {
            if (!tabPackages.get(0).getTab_type().equals("0")) {
                EmojiPackage ep0 = new EmojiPackage();
                ep0.setTab_type("0");
                tabPackages.add(0, ep0);
            }
        } else {
            if (tabPackages == null) {
                KJLoger.debug("");
            }
            if (tabPackages.get(0).getTab_type().equals("0")) {
                tabPackages.remove(0);
            }
        }
        setupPager();
    }

    /**
     * Works on the given list itself. It drops the first default-flagged package, sets every
     * remaining package to tab type "2", caches quick emojis for emoji packages that have a guid,
     * and puts a synthetic unicode package at the front. That package counts as downloaded only
     * when neither initializing nor initFailed is set; its downstate is "0" after a failure and
     * "2" otherwise.
     */
    private List<EmojiPackage> processPackages(List<EmojiPackage> tpackages) {
        EmojiPackage defaultPackage = findDefaultPackage(tpackages);
        if (defaultPackage != null) {
            tpackages.remove(defaultPackage);
        }
        EmojiPackage defaultUnicodeEmojiPackage = new EmojiPackage();
        defaultUnicodeEmojiPackage.setGuid("defatul_unicode_emoji");
        defaultUnicodeEmojiPackage.setIsDefaultPackage("0");
        defaultUnicodeEmojiPackage.setIshaddown(!initializing && !initFailed);
        defaultUnicodeEmojiPackage.setDownstate(initFailed ? "0" : "2");
        defaultUnicodeEmojiPackage.setTab_type("2");
        for (int i = 0; i < tpackages.size(); i++) {
            tpackages.get(i).setTab_type("2");
            if (tpackages.get(i).getGuid() != null) {
                if (tpackages.get(i).is_emoji()) {
                    List<Emoji> emojis = sdkManager.findEmojisByPackageId(tpackages.get(i).getGuid());
                    cacheQuickEmojis(emojis);
                }
            }
        }
        tpackages.add(0, defaultUnicodeEmojiPackage);
        return tpackages;
    }

    /**
     * The adapter is created once, from the activity's support fragment manager, so the context
     * must be a FragmentActivity. Later calls reset its packages and listeners and notify it, then
     * reselect the saved tab key. The found index is stored in BQMMConstant even when it is -1,
     * but the pager moves only on a match. The first call attaches the adapter with an offscreen
     * limit of 1.
     */
    @SuppressLint("NewApi")
    private void setupPager() {
        if (emojiPagerAdapter == null) {
            emojiPagerAdapter = new EmojiPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), 1, context);
        }

        // Needs the adapter to exist, since the new inner listener is set on it.
        createInnerListener();
        emojiPagerAdapter.setPackages(tabPackages);
        emojiPagerAdapter.setAllDownloadListener((AllDownloadListener) this);
        emojiPagerAdapter.setTopPageListener((TopPageListener) this);
        emojiPagerAdapter.setPreloadCallback((PreloadCallback) this);
        emojiPagerAdapter.setDataInitListener((DataInitListener) this);
        emojiPagerAdapter.setAllPackages(allPackages);

        if (viewPager.getAdapter() != null) {
            int index = findTabIndex(tabPackages, currentTabKey);
            BQMMConstant.keyBoardParentViewpageIndex = index;
            emojiPagerAdapter.notifyDataSetChanged();

            if (index != -1) {
                viewPager.setCurrentItem(index);
            }
        } else {
            viewPager.setAdapter(emojiPagerAdapter);
            viewPager.setOffscreenPageLimit(1);
        }

        tabStrip.setViewPager(viewPager);
        tabStrip.setVisibility(View.VISIBLE);
    }

    /**
     * Turns a key from getTabKeyAt back into a position. "1" finds the first type "1" tab, "0" is
     * always position 0, "3" finds the first default-flagged package, and any other key is matched
     * as a guid. A null key or no match gives -1.
     */
    private int findTabIndex(List<EmojiPackage> tpackages, String current) {
        if (current == null)
            return -1;

        switch (current) {
            case "1":
                for (int i = 0; i < tpackages.size(); i++) {
                    if (tpackages.get(i).getTab_type().equals("1")) {
                        return i;
                    }
                }
                return -1;
            case "0":
                return 0;
            case "3":
                for (int i = 0; i < tpackages.size(); i++) {
                    if (tpackages.get(i).getIsDefaultPackage() != null && tpackages.get(i).getIsDefaultPackage().equals("0")) {
                        return i;
                    }
                }
                return -1;
            default:
                for (int i = 0; i < tpackages.size(); i++) {
                    if (tpackages.get(i).getGuid() != null && tpackages.get(i).getGuid().equals(current)) {
                        return i;
                    }
                }
                return -1;
        }
    }

    private <T> boolean hasItems(List<T> list) {
        return list != null && list.size() > 0;
    }

    /**
     * Does nothing while a load is running. The store button stays disabled until the DONE event.
     * startLoading runs before the refresh, so initializing is already true when processPackages
     * marks the unicode tab as not downloaded.
     */
    private void reloadDefaultPackage() {
        if (initializing) {
            return;
        }
        storeButton.setEnabled(false);
        startLoading();
        refreshByNotify("keyboard_init");
    }

    /**
     * The badge shows when the server reports a non-zero count whose timestamp differs from the
     * saved one, and hides when they match. A zero count or a null timestamp leaves it as it is,
     * and errors are ignored.
     */
    private void loadNewEmojiTip() {
        new NewEmojiTipChecker().fetchNewEmojiTip(new ModelResultCallback<NewEmojiTip>() {
            @Override
            public void onSuccess(ApiResponse<NewEmojiTip> result) {
                int errorCode = result.getCode();
                if (errorCode == 0) {
                    newEmojiTip = result.getData();
                    if (newEmojiTip.getNewEmojiCount() != 0) {
                        String newEmojiTimestamp = DownloadStateStore.getInstance().getNewEmojiTimestamp();
                        if (newEmojiTip.getNewEmojiCountTimestamp() != null && !newEmojiTip.getNewEmojiCountTimestamp().equals(newEmojiTimestamp)) {
                            newEmojiImage.setVisibility(View.VISIBLE);
                        } else if (newEmojiTip.getNewEmojiCountTimestamp() != null && newEmojiTip.getNewEmojiCountTimestamp().equals(newEmojiTimestamp)) {
                            newEmojiImage.setVisibility(View.GONE);
                        }
                    }

                } else {
                    KJLoger.debug("errorcode =" + errorCode + " when getErrorCode");
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    /**
     * Returns the first package whose isDefaultPackage is "0", or null.
     */
    private EmojiPackage findDefaultPackage(List<EmojiPackage> packages) {
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).getIsDefaultPackage() != null && packages.get(i).getIsDefaultPackage().equals("0")) {
                return packages.get(i);
            }
        }
        return null;
    }

    /**
     * Every callback goes first to the host listener when one is set. A selected small emoji is
     * also inserted as "[code]" at the cursor, with a selection start of -1 clamped to 0; a
     * sticker goes to the send listener if there is one.
     */
    private void createInnerListener() {
        innerListener = new KeyboardListener() {
            @Override
            public void onEmojiSelected(Emoji emoji) {
                if (keyBoardListener != null) {
                    keyBoardListener.onEmojiSelected(emoji);
                }
                BQMMEditView editView = BQMM.getInstance().getEditView();
                if (emoji.isEmoji() && editView != null) { // a small emoji goes into the input, a sticker is sent
                    editView.getText().insert(Math.max(editView.getSelectionStart(), 0), "[" + emoji.getEmoCode() + "]");
                } else if (!emoji.isEmoji() && BQMM.getInstance().getBqmmSendMsgListener() != null) {
                    BQMM.getInstance().getBqmmSendMsgListener().onSendFace(emoji);
                }
            }

            @Override
            public void onEmojiLongPressed(Emoji emoji) {
                if (keyBoardListener != null) {
                    keyBoardListener.onEmojiLongPressed(emoji);
                }
            }

            @Override
            public void onDeleteClicked() {
                if (keyBoardListener != null) {
                    keyBoardListener.onDeleteClicked();
                }
            }

            @Override
            public void onPackageSelected(String packageId) {
                if (keyBoardListener != null) {
                    keyBoardListener.onPackageSelected(packageId);
                }
            }
        };
        emojiPagerAdapter.setKeyboardListener(innerListener);
    }

    /**
     * Updates the init flags from the reason, then refreshes now or defers the refresh until focus
     * returns.
     */
    public void refreshByNotify(String reason) {
        if (detached) {
            return;
        }
        updateInitState(reason);
        if (hasWindowFocus) {
            refreshTabs();
        } else {
            pendingRefresh = true;
        }
    }

    // Key of a tab: "0" and "1" by tab type, "3" for a default package without guid, otherwise its guid
    private String getTabKeyAt(List<EmojiPackage> packages, int position) {
        // A position past the end is clamped to the last tab: with size 3, position 5 reads index
        // 2. A null or empty list gives "".
        if (hasItems(packages)) {
            if (position >= packages.size()) {
                position = packages.size() - 1;
            }
            if (packages.get(position).getTab_type().equals("0")) {
                return "0";
            } else if (packages.get(position).getTab_type().equals("1")) {
                return "1";
            } else if ("0".equals(packages.get(position).getIsDefaultPackage()) && packages.get(position).getGuid() == null) {
                return "3";
            }
            return packages.get(position).getGuid();
        }
        return "";
    }

    /**
     * When tabPackages exists, its first default-flagged package gets downloaded=false for
     * "keyboard_init" and true for a failure. After any refreshTabs, that package is the synthetic
     * unicode one, since it sits ahead of every registry package. When tabPackages is still null,
     * it takes the registry's keyboard packages.
     */
    private void updateInitState(String reason) {
        initFailed = reason.equals("keyboard_init_fail");
        if (reason.equals("keyboard_init")) {
            if (tabPackages == null) {
                tabPackages = EmojiPackageRegistry.getInstance().getKeyboardPackages();
            } else {
                EmojiPackage defaultPackage = findDefaultPackage(tabPackages);
                defaultPackage.setIshaddown(false);
            }
        } else if (reason.equals("keyboard_init_fail")) {
            if (tabPackages == null) {
                tabPackages = EmojiPackageRegistry.getInstance().getKeyboardPackages();
            } else {
                EmojiPackage defaultPackage = findDefaultPackage(tabPackages);
                defaultPackage.setIshaddown(true);
            }
        }
    }

    public void setKeyBoardListener(KeyboardListener keyboardListener) {
        keyBoardListener = keyboardListener;
    }

    public KeyboardListener getKeyBoardListener() {
        return keyBoardListener;
    }

    public void showKeyboard() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void hideKeyboard() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    public boolean isKeyboardVisible() {
        boolean isVisible = getVisibility() == VISIBLE;
        return isVisible;
    }

    /**
     * Removes only the download listener; the registry observer is removed on detach.
     */
    public void destory() {
        if (null != downloadObserver)
            DownloadManager.getInstance().removeDownloadListener(downloadObserver);
    }

    /**
     * Called by the adapter; it replaces the list that refreshTabs set.
     */
    @Override
    public void onInitDataFinish(List<EmojiPackage> eps) {
        allPackages = eps;
    }

    /**
     * A later call for the same code replaces that code's list. The whole map goes to the adapter
     * once the adapter exists.
     */
    public void onInitFaceData(String pkgCode, List<Emoji> emojis) {
        faceDataMap.put(pkgCode,emojis);
        if(emojiPagerAdapter!=null)
        {
            emojiPagerAdapter.setFaceDataMap(faceDataMap);
        }
    }

    /**
     * topPagerPosition serves as the tab count. On a middle tab, the previous tab is set to its
     * last inner page and the next to its first, so swiping across continues smoothly. With 5 tabs
     * and current 2, tab 1 shows its last page and tab 3 its first. On the first tab only the next
     * tab is reset; on the last tab only the previous one. A single tab does nothing.
     */
    @Override
    public void onTopPageChanged(int currentPosition, int topPagerPosition) {
        if (emojiPagerAdapter != null) {
            if (currentPosition > 0 && currentPosition < topPagerPosition-1) {
                Fragment currentFragment = (Fragment) emojiPagerAdapter.instantiateItem(viewPager, currentPosition - 1);
                preloadFragment(currentFragment);
                Fragment opofragment = (Fragment) emojiPagerAdapter.instantiateItem(viewPager, currentPosition + 1);
                releaseFragment(opofragment);
            } else if (currentPosition == 0) {
                if (topPagerPosition > currentPosition + 1) {
                    Fragment opofragment = (Fragment) emojiPagerAdapter.instantiateItem(viewPager, currentPosition + 1);
                    releaseFragment(opofragment);
                }
            } else if (currentPosition == topPagerPosition - 1) {
                if (topPagerPosition > 1 ) {
                    Fragment currentFragment = (Fragment) emojiPagerAdapter.instantiateItem(viewPager, currentPosition - 1);
                    preloadFragment(currentFragment);
                }
            }
        }
    }

    /**
     * Moves a known fragment type to its last page or its scroll end; other fragments are left
     * alone.
     */
    private void preloadFragment(Fragment fragment){
        if(fragment instanceof RecommendPackageFragment) {
            ((RecommendPackageFragment) fragment).scrollToLast();
        }else if (fragment instanceof ImagePageFragment){
            ((ImagePageFragment)fragment).selectLastPage();
        }else if (fragment instanceof TextPageFragment){
            ((TextPageFragment)fragment).selectLastPage();
        }else if (fragment instanceof EmojiKeyboardFragment){
            ((EmojiKeyboardFragment)fragment).selectLastPage();
        }
    }

    /**
     * Counterpart of preloadFragment: moves a known fragment type to its first page or scroll
     * start.
     */
    private void releaseFragment(Fragment fragment){
        if(fragment instanceof RecommendPackageFragment) {
            ((RecommendPackageFragment) fragment).scrollToFirst();
        }else if (fragment instanceof ImagePageFragment){
            ((ImagePageFragment)fragment).selectFirstPage();
        }else if (fragment instanceof TextPageFragment){
            ((TextPageFragment)fragment).selectFirstPage();
        }else if (fragment instanceof EmojiKeyboardFragment){
            ((EmojiKeyboardFragment)fragment).selectFirstPage();
        }
    }
    /**
     * Same pattern as onInitFaceData, for preload data.
     */
    @Override
    public void onInitPreloadData(String pkgCode, List<Emoji> emojis) {
        preloadDataMap.put(pkgCode,emojis);
        if(emojiPagerAdapter!=null)
        {
            emojiPagerAdapter.setPreloadDataMap(preloadDataMap);
        }
    }

    public void onReloadDefaultPackage() {
        reloadDefaultPackage();
    }

    /**
     * Resetting the count makes the first focus gain after attach count as the first one again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        windowFocusCount = 0;
    }

    /**
     * Undoes the registrations of initKeyboard and blocks refreshByNotify until initKeyboard runs
     * again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (downloadObserver != null) {
            DownloadManager.getInstance().removeDownloadListener(downloadObserver);
        }
        EmojiPackageRegistry.getInstance().deleteObserver(this);
        detached = true;
    }

    /**
     * When focus is gained, a refresh runs only if pendingRefresh is set; losing focus just
     * records the flag.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hasWindowFocus = hasFocus;
        if (hasFocus) {
            if (windowFocusCount > 0 || pendingRefresh) {
                if (pendingRefresh) {
                    refreshTabs();
                }
            }
            windowFocusCount = 1;
        }
    }

    /**
     * Ends the keyboard visit timer when the window goes GONE.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.GONE) {
            EventTracker.endTimedEvent(EventTracker.EventType.visitTimeOnKeyboard.toString());
        }
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Becoming VISIBLE while attached asks the registry to refresh, which can lead to update,
     * starts the visit timer and tracks an open. GONE ends the timer and tracks a close. INVISIBLE
     * is ignored.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (visibility == View.VISIBLE) {
            if (attached) {
                EmojiPackageRegistry.getInstance().refreshPackages();
                EventTracker.beginTimedEvent(EventTracker.EventType.visitTimeOnKeyboard.toString());
                EventTracker.trackEvent(EventTracker.EventType.openKeyboard.toString());
            }
        } else if (visibility == View.GONE) {
            EventTracker.endTimedEvent(EventTracker.EventType.visitTimeOnKeyboard.toString());
            EventTracker.trackEvent(EventTracker.EventType.closeKeyboard.toString());
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Static and holding only a weak reference, so DownloadManager's listener list does not keep
     * the keyboard alive. It ignores every event until packageCategory is loaded, and afterwards
     * any event for another package.
     */
    private static class DownloadStateObserver extends DownloadListener {
        WeakReference<BQMMKeyboard> keyboardRef = null;

        DownloadStateObserver(BQMMKeyboard fragment) {
            keyboardRef = new WeakReference<BQMMKeyboard>(fragment);
        }

        @Override
        public void onDownloadStateChanged(DownloadEvent event) {
            BQMMKeyboard mmKeyboard = keyboardRef.get();
            if (mmKeyboard != null) {
                if (mmKeyboard.packageCategory == null) {
                    return;
                }
                if (event.getEmojiPackage().getGuid().equals(mmKeyboard.packageCategory.getEmojiPackages().get(0).getGuid())) {
                    KJLoger.debug(event.state.name());
                    if (event.state.equals(DownloadEvent.DownloadState.DOWNLOADING)) {
                        mmKeyboard.storeButton.setEnabled(false);
                    } else if (event.state.equals(DownloadEvent.DownloadState.DONE)) {
                        // Marks the package downloaded, re-enables the store and ends
                        // initializing, so a later reloadDefaultPackage can start again.
                        mmKeyboard.packageCategory.getEmojiPackages().get(0).setDownstate("1");
                        mmKeyboard.storeButton.setEnabled(true);
                        mmKeyboard.initializing = false;
                        EventTracker.trackEvent(EventTracker.EventType.initializeKeyboardSuccess.toString());
                    } else if (event.state.equals(DownloadEvent.DownloadState.FAIL)) {
                        mmKeyboard.initializing = false;
                        mmKeyboard.refreshByNotify("keyboard_init_fail");
                        EventTracker.trackEvent(EventTracker.EventType.initializeKeyboardFail.toString());
                    }
                }
            }
        }

    }

    /**
     * Null until setupPager first runs; each refreshTabs replaces it.
     */
    public KeyboardListener getListener() {
        return innerListener;
    }


    @Override
    public void onPackageAllDownload() {

    }


}
