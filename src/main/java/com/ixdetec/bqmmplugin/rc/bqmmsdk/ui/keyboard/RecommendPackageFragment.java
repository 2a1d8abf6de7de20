/*
 * Shows the recommended emoticon packages that are not yet downloaded as a pager, with one page
 * per package holding a download button, plus radio-button page indicators. loadData either
 * renders packages already held or fetches the recommended category. On success it reads
 * downloaded GUIDs on a background thread and posts them through MainHandler to
 * filterNotDownloaded, which builds the pages. DownloadStateListener, registered only while
 * resumed, updates each package's downstate and its button. A failed fetch, no network, or nothing
 * left to recommend ends in the listener's onPackageAllDownload.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.ui.BaseFragment2;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.NetworkUtil;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.DrawableFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.LayoutFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.DownloadManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download.DownloadEvent;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download.DownloadEvent.DownloadState;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download.DownloadListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.tracking.EventTracker;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DownloadStateStore;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.EmojiConverter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ToastHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.ResourceLookup;
import com.ixdetec.bqmmplugin.rc.sop.api.category.fetch.RecommendedCategoryFetcher;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class RecommendPackageFragment extends BaseFragment2 {
    private ViewPager viewPager;
    private LinearLayout radioGroup;
    private Context context;
    /**
     * One indicator per page, indexed like pageViews; onPageSelected checks the one at the
     * selected index.
     */
    private RadioButton[] pageIndicators;
    private RecommendPackageListener listener;
    private View rootView;
    /**
     * Page views in the same order as recommendPackages; the adapter, click handlers and
     * updateItemState all look up a page by that shared index.
     */
    private List<View> pageViews = new ArrayList<View>();
    /**
     * Every package from the last successful fetch; filterNotDownloaded derives recommendPackages
     * from it.
     */
    private List<EmojiPackage> allPackages = new ArrayList<EmojiPackage>();
    /**
     * Packages shown as pages, with downstate "0" not downloaded, "2" downloading and "1" done;
     * indexOfPackage searches it by GUID.
     */
    private List<EmojiPackage> recommendPackages = new ArrayList<EmojiPackage>();
    /**
     * Receives the loaded GUID list (74503) and the no-network fallback (74504); it holds the
     * fragment only weakly.
     */
    private Handler handler = new MainHandler(this);
    private DownloadStateListener downloadListener = new DownloadStateListener(
            this);
    /**
     * Compared with BQMMConstant.keyBoardParentViewpageIndex to decide whether to restore the
     * saved child page.
     */
    private int parentIndex;

    public RecommendPackageFragment() {
    }

    @SuppressLint("ValidFragment")
    public RecommendPackageFragment(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    /**
     * Returns the cached rootView when one exists, so the pager and indicator container are found
     * only once; the view ids come from a map stored in the layout's tag.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        context = getActivity();
        View view = LayoutFactory.createFragmentLayout(context);
        Map<String, Object> layoutElements = (Map<String, Object>) view.getTag();
        viewPager = (ViewPager) view.findViewById((int) layoutElements.get("fragmentChildViewPager"));
        radioGroup = (LinearLayout) view.findViewById((int) layoutElements.get("fragmentRadioGroup"));

        rootView = view;
        return view;
    }

    /**
     * Packages handed in through setRecommendPackages, or kept from an earlier load, are rendered
     * without a request.
     */
    @Override
    protected void loadData() {
        super.loadData();
        if (recommendPackages.size() > 0) {
            showRecommendPages(recommendPackages);
        } else {
            // With no network, no fetch is made; 100 ms later the handler reports everything as
            // downloaded to the listener.
            if (!NetworkUtil.isNetworkAvailable(this.context)) {
                handler.sendEmptyMessageDelayed(
                        74504, 100);
                return;
            }
            requestRecommendPackages();
        }
    }

    /**
     * Download events are received only between onResume and onPause; events that arrive while
     * paused do not reach the buttons.
     */
    @Override
    public void onResume() {
        super.onResume();
        DownloadManager.getInstance().addDownloadListener(downloadListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadManager.getInstance().removeDownloadListener(downloadListener);
    }

    /**
     * Fetches the recommended category; a response code of 0 is the only success path, and any
     * other code or an error notifies onPackageAllDownload.
     */
    private void requestRecommendPackages() {
        new RecommendedCategoryFetcher().fetchRecommendedCategories(new ModelResultCallback<PackageCategory>() {

                    @Override
                    public void onSuccess(
                            ApiResponse<PackageCategory> response) {
                        if( response.getCode() == 0){
                            List<EmoticonPackage> emojiPackages = response.getData().getEmoticonPackages();
                            // Replaces allPackages wholesale, and the listener receives the full
                            // list before any filtering.
                            allPackages = EmojiConverter.toEmojiPackages(context, emojiPackages);
                            if (listener != null) {
                                listener.onInitDataFinish(allPackages);
                            }
                            // Clears the stored state of every fetched GUID, so
                            // filterNotDownloaded sees "downloading" only for downloads marked
                            // after this point.
                            for (int i = 0; i < allPackages.size(); i++) {
                                DownloadStateStore.getInstance().clear(allPackages.get(i).getGuid());
                            }
                            // The database read runs off the main thread; its result comes back to
                            // the handler, which runs filterNotDownloaded on the handler's thread.
                            startLoadingDownloaded();
                        }else {
                            KJLoger.debug("errorcode ="
                                    + response.getCode() + " when getCategoryDetailofRecommend");
                            if (listener != null) {
                                listener.onPackageAllDownload();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        KJLoger.debug("onError when getCategoryDetailofRecommend");
                        if (listener != null) {
                            listener.onPackageAllDownload();
                        }
                    }
                }

        );
    }

    /**
     * Runs getDownloadedGuids on a new thread and posts the list as message 74503, so that view
     * work stays in the handler.
     */
    private void startLoadingDownloaded() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = getDownloadedGuids();
                msg.what = 74503;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Returns the GUIDs of every package the DAO lists, in DAO order.
     */
    private List<String> getDownloadedGuids() {
        List<EmojiPackage> downloaded = EmojiDao.getInstance()
                .listEmojiPackages();
        List<String> guids = new ArrayList<String>();
        for (int i = 0; i < downloaded.size(); i++) {
            guids.add(downloaded.get(i).getGuid());
        }
        return guids;
    }

    /**
     * Keeps packages whose GUID is not in the downloaded list. Example: all = A, B, C and
     * downloaded = B give A and C. With allPackages empty it returns with no pages and no listener
     * call.
     */
    private void filterNotDownloaded(List<String> downloaded) {
        if (allPackages.size() <= 0) {
            return;
        }
        recommendPackages = new ArrayList<EmojiPackage>();
        for (int i = 0; i < allPackages.size(); i++) {
            EmojiPackage pack = allPackages.get(i);
            if (!downloaded.contains(pack.getGuid())) {
                recommendPackages.add(pack);
                // recommendPackages and this.recommendPackages are the same list here, so this
                // marks the package just added as not downloaded.
                this.recommendPackages.get(recommendPackages.size() - 1)
                        .setDownstate("0");
                String guid = pack.getGuid();
                String state = DownloadStateStore.getInstance().getState(guid);
                // A download still running for this GUID shows as downloading instead of offering
                // a new download.
                if (state != null && state.equals("downloading")) {
                    recommendPackages.get(recommendPackages.size() - 1)
                            .setDownstate("2");
                }
            }
        }
        showRecommendPages(recommendPackages);
        // setAllDownloaded(true) and onPackageAllDownload run only when a listener is set; the
        // not-empty case always clears the flag.
        if (recommendPackages.size() <= 0) {
            if (listener != null) {
                listener.onPackageAllDownload();
                DownloadStateStore.getInstance().setAllDownloaded(true);
            }
        } else {
            DownloadStateStore.getInstance().setAllDownloaded(false);
        }
    }

    /**
     * Builds one page, one click handler and one indicator for each package, then attaches the
     * adapter and restores the saved page.
     */
    @SuppressLint("NewApi")
    private void showRecommendPages(List<EmojiPackage> packages) {
        final int packageSize = packages.size();
        pageIndicators = new RadioButton[packageSize];
        for (int i = 0; i < packageSize; i++) {
            View view = LayoutFactory.createRecommendItemLayout(context);
            final EmojiPackage pack = packages.get(i);
            final int index = i;
            Map<String, Object> layoutElements = (Map<String, Object>) view.getTag();
            ImageView image = (ImageView) view.findViewById((int) layoutElements.get("recommendImageView"));
            TextView name = (TextView) view.findViewById((int) layoutElements.get("recommendTextViewName"));
            DownloadButton download = (DownloadButton) view.findViewById((int) layoutElements.get("recommendButtonDownLoad"));

            // On API 17 and above, a destroyed host activity stops the build before the adapter is
            // set; context must be an Activity for this cast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }
            // The recommend picture is loaded asynchronously, with an asset image shown on
            // failure.
            ImageLoader.load(image)
                    .error(DrawableFactory.loadAssetDrawable("bqmm_failload.png", context))
                    .load((Object) pack.getRecommend_pic());
            name.setText(pack.getName());
            // State "0" shows an enabled download button. State "2" shows a disabled button with
            // text only while getDownloadpro is -1, otherwise with a percentage such as 0.42
            // giving 42. Any other state keeps the layout's default button.
            if (pack.getDownstate().equals("0")) {
                download.setEnabled(true);
                download.setState(0);
                download.reset();
                download.setCurrentText(ResourceStrings.Text.download);

                download.setTextColor(ResourceLookup.getColor("bqmm_download_button_text_color_download", -13186378));
                download.setStockColor(ResourceLookup.getColor("bqmm_download_button_border_color_download", -4408132));
                download.setBackgroundColor(ResourceLookup.getColor("bqmm_download_button_background_color_download", Color.TRANSPARENT));

            } else if (pack.getDownstate().equals("2")) {
                download.setState(1);
                download.setEnabled(false);
                if (pack.getDownloadpro() == -1) {
                    download.setCurrentText(ResourceStrings.Text.downloading);
                } else {
                    download.setState(1);
                    download.setProgressText(ResourceStrings.Text.downloading, Math.round(pack.getDownloadpro() * 100));
                }
            }
            pageViews.add(view);
            // Clicks are ignored with a toast when offline. Otherwise the click starts the
            // download, marks the package "2", disables that page's button at once, and records a
            // tracking event with the GUID and page index.
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        ToastHelper.show(context, ResourceStrings.Texts.STR_NETWORKERRORTEXT);
                        return;
                    }
                    DownloadManager.getInstance().startDownload(pack);
                    recommendPackages.get(index).setDownstate("2");

                    // The button is found again by its view id inside the page stored at the
                    // captured index.
                    View view = pageViews.get(index).findViewById(385875971);
                    if (view != null && view instanceof DownloadButton) {
                        DownloadButton viewbutton = (DownloadButton) view;
                        viewbutton.setState(1);
                        viewbutton.setEnabled(false);
                        viewbutton.setCurrentText(ResourceStrings.Text.downloading);
                    }
                    BQMMEventParam bqmmEventParam = new BQMMEventParam();
                    bqmmEventParam.setPackageId(pack.getGuid());
                    bqmmEventParam.setIndex(index);
                    EventTracker.trackEventWithParam(EventTracker.EventType.downloadRecommendPackage.toString(),bqmmEventParam);


                }
            });

            RadioButton radioButton = new RadioButton(context);
            // The point-selector background is set only when there is more than one page, while
            // the button drawable is always set.
            if (packageSize > 1) {
                radioButton.setBackgroundDrawable(DrawableFactory
                        .createPointSelector());
            }
            radioButton.setButtonDrawable(DrawableFactory.createPointSelector());
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                    BQMMConstant.FacePagePointSize, BQMMConstant.FacePagePointSize);
            lp.leftMargin = 10;
            radioGroup.addView(radioButton, lp);
            // The first indicator starts checked to match the pager's first page.
            if (i == 0) {
                radioButton.setChecked(true);
            }
            pageIndicators[i] = radioButton;
        }

        RecommendPagerAdapter recommendPagerAdapter = new RecommendPagerAdapter(
                pageViews);
        viewPager.setAdapter(recommendPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                // Stores the selected page globally so a rebuilt pager under the same parent page
                // can return to it.
                pageIndicators[index].setChecked(true);
                BQMMConstant.keyBoardChildViewpageIndex = index;
            }
        });
        // The saved index is clamped to the last page. Example: a saved 5 with 3 packages selects
        // page 2.
        if (parentIndex == BQMMConstant.keyBoardParentViewpageIndex) {
            viewPager
                    .setCurrentItem((BQMMConstant.keyBoardChildViewpageIndex >= packageSize) ? (packageSize - 1)
                            : BQMMConstant.keyBoardChildViewpageIndex);
        }
    }

    /**
     * Linear search by GUID; -1 means the package is not shown here, for example one that was
     * already downloaded before filtering.
     */
    private int indexOfPackage(String guid) {
        for (int i = 0; i < recommendPackages.size(); i++) {
            if (recommendPackages.get(i).getGuid().equals(guid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Updates the button on the page at index. If progress is true it shows process as a
     * percentage (0.37 gives 37) with progress colors. Otherwise DONE shows a disabled
     * "downloaded" button and FAIL restores an enabled download button.
     */
    private void updateItemState(int index, DownloadEvent event,
                                 boolean progress, float process) {
        int currentItem = viewPager.getCurrentItem();
        int start = (currentItem >= 1) ? (currentItem - 1) : 0;
        int end = (currentItem >= viewPager.getChildCount()) ? currentItem
                : (currentItem + 1);
        if (currentItem > end || currentItem < start) {
            return;
        }
        View view = pageViews.get(index).findViewById(385875971);
        if (view != null && view instanceof DownloadButton) {
            DownloadButton button = (DownloadButton) view;
            if (progress) {
                ((DownloadButton) view).setState(1);
                ((DownloadButton) view).setProgressText(ResourceStrings.Text.downloading,
                        Math.round(process * 100));
                ((DownloadButton) view).setBackgroundProgressColor(ResourceLookup.getColor("bqmm_recommend_download_button_progress_color", Color.TRANSPARENT));
                ((DownloadButton) view).setBackgroundSecondColor(ResourceLookup.getColor("bqmm_recommend_download_button_progress_background_color", Color.TRANSPARENT));
            } else if (event.state.equals(DownloadState.DONE)) {

                // The completion text is set and then replaced by the downloaded label.
                button.setProgressText(ResourceStrings.Text.downloadComplete, 0.0F);
                button.setCurrentText(ResourceStrings.Text.downloaded);
                button.setTextColor(ResourceLookup.getColor("bqmm_download_button_text_color_downloaded", -4408132));
                button.setStockColor(ResourceLookup.getColor("bqmm_download_button_border_color_downloaded", -4408132));
                view.setBackgroundColor(ResourceLookup.getColor("bqmm_download_button_background_color_downloaded", Color.WHITE));


                view.setEnabled(false);
                button.setState(0);
            } else if (event.state.equals(DownloadState.FAIL)) {
                button.setState(0);
                view.setEnabled(true);
                button.setCurrentText(ResourceStrings.Text.download);
                button.setTextColor(ResourceLookup.getColor("bqmm_download_button_text_color_download", -13186378));
                button.setStockColor(ResourceLookup.getColor("bqmm_download_button_border_color_download", -4408132));
                view.setBackgroundColor(ResourceLookup.getColor("bqmm_download_button_background_color_download", Color.TRANSPARENT));
            }

        }
    }

    /**
     * The listener receives the fetched list and all-downloaded notices; when none is set, those
     * calls are skipped.
     */
    public void setListener(RecommendPackageListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the list by reference; loadData then renders it without fetching, and download events
     * update its entries.
     */
    public void setRecommendPackages(List<EmojiPackage> packages) {
        this.recommendPackages = packages;
    }

    /**
     * No-op until createView has built the pager; otherwise jumps without animation to the last
     * recommended page.
     */
    public void scrollToLast(){
        if(viewPager != null) {
            viewPager.setCurrentItem(recommendPackages.size()-1 ,false);
        }
    }

    public void scrollToFirst(){
        if(viewPager != null) {
            viewPager.setCurrentItem(0,false);
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Serves pages that were all built in advance; instantiateItem adds the cached view and
     * returns it as the item key, so isViewFromObject compares by identity.
     */
    private class RecommendPagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public RecommendPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Holds the fragment weakly so that the download manager's listener list does not keep it
     * alive; events for GUIDs not shown are dropped.
     */
    private static class DownloadStateListener extends DownloadListener {
        WeakReference<RecommendPackageFragment> activityRef = null;

        DownloadStateListener(RecommendPackageFragment activity) {
            activityRef = new WeakReference<RecommendPackageFragment>(activity);
        }

        @Override
        public void onDownloadStateChanged(DownloadEvent event) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            RecommendPackageFragment theActivity = activityRef.get();
            int index = theActivity.indexOfPackage(event.getEmojiPackage()
                    .getGuid());
            if (index == -1) {
                return;
            }
            if (event.state.equals(DownloadState.DOWNLOADING)) {
                // The fraction is stored on the package so that a page built later can show the
                // same percentage.
                float process = event.getDownloadedCount() / event.getTotalCount();
                theActivity.recommendPackages.get(index).setDownloadpro(
                        process);
                theActivity.recommendPackages.get(index).setDownstate("2");
                theActivity.updateItemState(index, event, true, process);
            } else if (event.state.equals(DownloadState.DONE)) {
                // Done sets state "1" and resets progress to -1, so a page rebuilt later falls to
                // neither the download nor the progress branch.
                theActivity.recommendPackages.get(index).setDownstate("1");
                theActivity.recommendPackages.get(index).setDownloadpro(-1);
                theActivity.updateItemState(index, event, false, -1);
            } else if (event.state.equals(DownloadState.FAIL)) {
                // Failure returns the package to "0" so its button offers the download again.
                theActivity.recommendPackages.get(index).setDownstate("0");
                theActivity.recommendPackages.get(index).setDownloadpro(-1);
                theActivity.updateItemState(index, event, false, -1);
            }
        }

    }

    /**
     * Holds the fragment weakly; once the fragment is collected, messages are dropped.
     */
    private static class MainHandler extends Handler {
        WeakReference<RecommendPackageFragment> activityRef;

        MainHandler(RecommendPackageFragment activity) {
            activityRef = new WeakReference<RecommendPackageFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RecommendPackageFragment theActivity = activityRef.get();
            if (theActivity != null) {
                switch (msg.what) {
                    // downloaded package guids loaded in the background
                    case 74503:
                        theActivity.filterNotDownloaded((List<String>) msg.obj);
                        break;
                    // no network available
                    case 74504:
                        if (theActivity.listener != null) {
                            theActivity.listener.onPackageAllDownload();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
