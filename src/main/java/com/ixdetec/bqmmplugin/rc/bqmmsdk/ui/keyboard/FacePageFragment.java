/*
 * Shows a preview of one emoji package together with a download button. loadData reads the package
 * from the fragment arguments, then either uses an emoji list injected through setEmojis or
 * fetches it with EmoticonPackageLoader. Only the first page of that list is laid out, as grid
 * pages in a ViewPager with a row of indicator dots. Clicking the button hands the full list to
 * DownloadManager. A weakly held listener, registered between onResume and onPause, turns the
 * manager's events for this package into button states.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.ui.BaseFragment2;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.NetworkUtil;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.ImageEmojiAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.EmojiPagerAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.TextEmojiAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.DrawableFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.LayoutFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.DownloadManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download.DownloadEvent;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download.DownloadListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.tracking.EventTracker;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.EmojiConverter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ToastHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.EmojiGridView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.ResourceLookup;
import com.ixdetec.bqmmplugin.rc.sop.api.emoticonpackage.EmoticonPackageLoader;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Built either with a position or with the no-arg constructor plus setPosition; the package itself
 * is only ever taken from the arguments bundle in loadData.
 */
@SuppressLint("ValidFragment")
public class FacePageFragment extends BaseFragment2 {

  /**
   * Full emoji list of the package, injected by setEmojis before loadData or filled by
   * requestEmojis; the click handler attaches it to the package, so it must be non-empty before a
   * download can start.
   */
  private List<Emoji> emojis;
  private Activity activity;
  /**
   * Grids and indicator dots are replaced by each build*Pages call; radioButtons[i] is the dot for
   * page i of the pager.
   */
  private GridView[] gridViews;
  private ViewPager viewPager;
  private LinearLayout radioGroup;
  private int pageCount;
  private RadioButton[] radioButtons;
  /**
   * Sublists backing each grid page, appended in page order.
   */
  private List<List<Emoji>> pageLists = new ArrayList<>();
  private EmojiPackage emojiPackage;
  private int position;
  private LinearLayout preloadLayout;
  private TextView preloadNameView;
  /**
   * Created with the fragment so the same instance is added in onResume and removed in onPause.
   */
  private PreloadStatusListener statusListener = new PreloadStatusListener(this);
  private DownloadButton preloadButton;
  private PreloadCallback preloadCallback;

  /**
   * Mirrors DownloadManager events on the preload button; it holds the fragment only through a
   * WeakReference, so while registered with the singleton manager it does not keep the fragment
   * reachable.
   */
  private static class PreloadStatusListener extends DownloadListener {
    WeakReference<FacePageFragment> activityRef = null;

    /**
     * Fraction downloaded from the latest DOWNLOADING event, scaled to a percentage for the label.
     */
    float progress;

    PreloadStatusListener(FacePageFragment activity) {
      this.activityRef = new WeakReference<FacePageFragment>(activity);
    }

    @Override
    public void onDownloadStateChanged(DownloadEvent event) {
      // The fragment may already have been collected, in which case the event is dropped.
      if (activityRef == null || activityRef.get() == null) {
        return;
      }
      FacePageFragment fragment = activityRef.get();
      // Events for other packages are ignored by comparing GUIDs.
      if (!event.getEmojiPackage().getGuid().equals(fragment.emojiPackage.getGuid())) {
        return;
      }
      if (event.state.equals(DownloadEvent.DownloadState.DOWNLOADING)) {
        // While downloading, the button is disabled and shows percentage progress; a progress of
        // 0.5 is shown as 50.
        fragment.preloadButton.setEnabled(false);
        fragment.preloadButton.setState(1);
        fragment.preloadButton.setTextColor(ResourceLookup.getColor("bqmm_preload_button_text_color_download", Color.WHITE));
        progress = event.getDownloadedCount() / event.getTotalCount();
        fragment.preloadButton.setProgressText(ResourceStrings.Text.downloading, Math.round(progress * 100));
      } else if (event.state.equals(DownloadEvent.DownloadState.DONE)) {
        // Completion only re-enables the button; its state and text are not changed here.
        fragment.preloadButton.setEnabled(true);
      } else if (event.state.equals(DownloadEvent.DownloadState.FAIL)) {
        // A failed download returns the button to the idle state and label that loadData sets, so
        // the user can retry.
        fragment.preloadButton.setState(0);
        fragment.preloadButton.setCurrentText("下载");
        fragment.preloadButton.setEnabled(true);
      }
    }
  }

  public FacePageFragment() {
  }

  @SuppressLint("ValidFragment")
  public FacePageFragment(int position) {
    this.position = position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * LayoutFactory builds the layout in code and stores a map from string keys to the generated
   * view ids as the root's tag, so each child is found by looking up its key. The preload bar is
   * made visible because this page previews a package.
   */
  @SuppressLint("InflateParams")
  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    activity = this.getActivity();

    View view = LayoutFactory.createFacePageLayout(activity);
    Map<String, Integer> viewTag = (Map<String, Integer>) view.getTag();

    viewPager = (ViewPager) view.findViewById(viewTag.get("fragmentChildViewPager"));
    radioGroup = (LinearLayout) view.findViewById(viewTag.get("fragmentRadioGroup"));
    preloadLayout = (LinearLayout) view.findViewById(viewTag.get("fragmentPreloadLinearLayout"));
    preloadNameView = (TextView) view.findViewById(viewTag.get("fragmentTextViewPreloadName"));
    preloadButton = (DownloadButton) view.findViewById(viewTag.get("fragmentButtonPreloadDownLoad"));
    preloadLayout.setVisibility(View.VISIBLE);

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registered only while resumed so download events reach the button; paired with the removal
    // in onPause.
    DownloadManager.getInstance().addDownloadListener(statusListener);
  }

  @Override
  public void onPause() {
    super.onPause();
    DownloadManager.getInstance().removeDownloadListener(statusListener);
  }

  @Override
  protected void loadData() {
    super.loadData();
    // The package must arrive in the arguments under face_folder_path; without it the page stays
    // empty and no click handler is set.
    Bundle args = getArguments();
    emojiPackage = (EmojiPackage) args.getSerializable("face_folder_path");
    if (emojiPackage == null) {
      KJLoger.debug("emojiPackage is null in FacePageFragment");
      return;
    }
    preloadNameView.setText(emojiPackage.getName());
    // Emojis supplied earlier through setEmojis are shown at once; otherwise the package details
    // are fetched asynchronously.
    if (null == emojis || emojis.size() <= 0) {
      requestEmojis();
    } else {
      List<Emoji> firstPageEmojis = firstPage(emojis);
      showEmojis(firstPageEmojis);
    }
    // The button starts idle; if a download is already running, its state only arrives through
    // later statusListener events.
    preloadButton.setState(0);
    preloadButton.setCurrentText("下载");
    preloadButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Nothing happens without a network connection or before the emoji list is known, because
        // the download needs the list attached to the package.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
          ToastHelper.show(activity, ResourceStrings.Text.networkUnavailable);
          return;
        } else if (emojis == null || emojis.size() == 0) {
          return;
        }
        emojiPackage.setEmojis(emojis);
        DownloadManager.getInstance().startDownload(emojiPackage);
        preloadButton.setState(1);
        // Progress -1 is passed before the first event arrives; later values come from
        // statusListener.
        preloadButton.setProgressText(ResourceStrings.Text.downloading, -1);
        preloadButton.setEnabled(false);
        preloadButton.setTextColor(Color.rgb(0x36, 0xca, 0xb6));
        // Records a download event carrying the package GUID.
        BQMMEventParam bqmmEventParam = new BQMMEventParam();
        bqmmEventParam.setPackageId(emojiPackage.getGuid());
        EventTracker.trackEventWithParam(EventTracker.EventType.downloadPreloadPackage.toString(), bqmmEventParam);
      }
    });
  }

  /**
   * Fetches the package details by GUID. A response code of 0 counts as success: the emoticons are
   * converted, the full list goes to preloadCallback, and the first page is shown. Other codes and
   * errors are only logged, leaving the preview empty.
   */
  private void requestEmojis() {
    EmoticonPackageLoader loader = new EmoticonPackageLoader();
    loader.load(emojiPackage.getGuid(), new ModelResultCallback<EmoticonPackage>() {
      @Override
      public void onSuccess(ApiResponse<EmoticonPackage> emoticonPackage) {
        if (emoticonPackage.getCode() == 0) {
          List<Emoticon> emoticons = emoticonPackage.getData().getEmoticions();
          emojis = EmojiConverter.toEmojiList(emoticons);
          if (null == emojis || emojis.size() <= 0) {
            return;
          }
          if (preloadCallback != null && emojiPackage != null) {
            preloadCallback.onInitPreloadData(emojiPackage.getGuid(), emojis);
          }
          // The local shadows the field, so the field is read explicitly. firstPage returns a new
          // list, so the delete entry that buildIconPages appends does not enter the full list.
          List<Emoji> emojis = firstPage(FacePageFragment.this.emojis);
          showEmojis(emojis);
        } else {
          KJLoger.debug("errorcode=" + emoticonPackage.getCode() + " when getPackageDetail");
        }
      }

      @Override
      public void onError(Throwable e) {
        KJLoger.debug("onError when getPackageDetail");
      }
    });
  }

  // Only the first page of the package is shown as a preview.
  private List<Emoji> firstPage(List<Emoji> emojis) {
    // The caller must pass a non-empty list, since get(0) decides the kind. Icon packages preview
    // up to 21 entries and sticker packages up to 8; a 5-sticker package yields all 5.
    List<Emoji> firstPageEmojis = new ArrayList<>();
    int firstPageLength;
    if (emojis.get(0).isEmoji()) {
      firstPageLength = emojis.size() < 21 ? emojis.size() : 21;
    } else {
      firstPageLength = emojis.size() < 8 ? emojis.size() : 8;
    }
    for (int i = 0; i < firstPageLength; i++) {
      firstPageEmojis.add(emojis.get(i));
    }
    return firstPageEmojis;
  }

  /**
   * The first entry decides the layout: icon emojis get 7-column pages with a delete key, stickers
   * get 4-column pages.
   */
  protected void showEmojis(List<Emoji> emojis) {
    if (null == emojis || emojis.size() == 0) {
      return;
    }
    boolean isEmoji = emojis.get(0).isEmoji();
    if (isEmoji) {
      buildIconPages(emojis);
    } else {
      buildStickerPages(emojis);
    }

  }

  /**
   * Appends a delete entry to the given list, so the caller's list is modified. Page count is the
   * ceiling of count/21: a full 21-entry preview plus the delete entry makes 22, giving 22/21 + 1
   * = 2 pages, the second holding only the delete key.
   */
  private void buildIconPages(List<Emoji> emojis) {
    // Trailing entry that acts as the delete key
    Emoji delete = new Emoji();
    delete.setEmoCode("delete_flag");
    emojis.add(delete);
    int emojisCount = emojis.size();
    int pageEmoji = 21;
    pageCount = emojisCount / pageEmoji + (emojisCount % pageEmoji == 0 ? 0 : 1);
    gridViews = new GridView[pageCount];
    radioButtons = new RadioButton[pageCount];

    for (int i = 0; i < pageCount; i++) {
      int from = i * pageEmoji;
      int to = from + pageEmoji;
      to = to > emojisCount ? emojisCount : to;
      // Pages are subList views over the list rather than copies, so each adapter reads the same
      // backing list.
      List<Emoji> page = emojis.subList(from, to);

      EmojiGridView grid = new EmojiGridView(activity);
      final int column = 7;
      final int horizontalSpacing = 1;
      final int verticalSpacing = 1;
      grid.setAdapter(new ImageEmojiAdapter(activity, page));
      grid.setNumColumns(column);
      grid.setBackgroundColor(0);
      grid.setHorizontalSpacing(horizontalSpacing);
      grid.setVerticalSpacing(verticalSpacing);
      grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
      grid.setCacheColorHint(0);
      grid.setVerticalScrollBarEnabled(false);
      grid.setPadding(2, 0, 2, 0);
      grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
      grid.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      grid.setGravity(Gravity.CENTER);

      gridViews[i] = grid;
      pageLists.add(page);

      RadioButton radio = new RadioButton(activity);
      if (pageCount > 1) {
        radio.setBackgroundDrawable(DrawableFactory.createPointSelector());
      }
      radio.setButtonDrawable(DrawableFactory.createPointSelector());
      // Each dot gets the constant size and a 10-pixel left margin; the first dot starts checked
      // to match page 0.
      RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(BQMMConstant.FacePagePointSize, BQMMConstant.FacePagePointSize);
      params.leftMargin = 10;
      radioGroup.addView(radio, params);
      if (i == 0) {
        radio.setChecked(true);
      }
      radioButtons[i] = radio;
    }
    EmojiPagerAdapter adapter = new EmojiPagerAdapter(gridViews);
    viewPager.setAdapter(adapter);
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {

      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {

      }

      @Override
      public void onPageSelected(int position) {
        // Keeps the dots in step with swipes; position indexes radioButtons, which has one dot per
        // page.
        radioButtons[position].setChecked(true);
      }
    });
  }

  /**
   * Same paging as the icon path but with 8 stickers per page, 4 columns, a TextEmojiAdapter and
   * no delete entry. The 8-entry preview from firstPage fills exactly one page: 8/8 + 0 = 1.
   */
  private void buildStickerPages(List<Emoji> emojis) {
    int emojisCount = emojis.size();
    int pageEmoji = 8;
    pageCount = emojisCount / pageEmoji + (emojisCount % pageEmoji == 0 ? 0 : 1);
    gridViews = new GridView[pageCount];
    radioButtons = new RadioButton[pageCount];

    for (int i = 0; i < pageCount; i++) {
      int from = i * pageEmoji;
      int to = from + pageEmoji;
      to = to > emojisCount ? emojisCount : to;
      List<Emoji> page = emojis.subList(from, to);

      EmojiGridView grid = new EmojiGridView(activity);
      final int column = 4;
      final int horizontalSpacing = 1;
      final int verticalSpacing = 1;
      grid.setAdapter(new TextEmojiAdapter(page));
      grid.setNumColumns(column);
      grid.setBackgroundColor(0);
      grid.setHorizontalSpacing(horizontalSpacing);
      grid.setVerticalSpacing(verticalSpacing);
      grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
      grid.setCacheColorHint(0);
      grid.setVerticalScrollBarEnabled(false);
      grid.setPadding(5, 0, 5, 0);
      grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
      grid.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      grid.setGravity(Gravity.CENTER);
      gridViews[i] = grid;
      pageLists.add(page);

      RadioButton radio = new RadioButton(activity);
      if (pageCount > 1) {
        radio.setBackgroundDrawable(DrawableFactory.createPointSelector());
      }
      radio.setButtonDrawable(DrawableFactory.createPointSelector());

      RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(BQMMConstant.FacePagePointSize, BQMMConstant.FacePagePointSize);
      params.leftMargin = 10;
      radioGroup.addView(radio, params);
      if (i == 0) {
        radio.setChecked(true);
      }
      radioButtons[i] = radio;
    }
    EmojiPagerAdapter adapter = new EmojiPagerAdapter(gridViews);
    viewPager.setAdapter(adapter);
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {

      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {

      }

      @Override
      public void onPageSelected(int position) {
        radioButtons[position].setChecked(true);
      }
    });

  }

  /**
   * Receives the package GUID and the full list once requestEmojis loads data; set it before
   * loadData to get the call.
   */
  public void setPreloadCallback(PreloadCallback callback) {
    preloadCallback = callback;
  }

  /**
   * Calling this before loadData skips the network request.
   */
  public void setEmojis(List<Emoji> emojis) {
    this.emojis = emojis;
  }

  @Override
  public String getCacheKey() {
    // Reads emojiPackage, so the key is only usable after loadData has set it.
    return FacePageFragment.class.getName() + emojiPackage.getGuid();
  }

  /**
   * Lets outside code re-enable the button; the null check covers calls made before createView has
   * found it.
   */
  public void enableDownload() {
    if (preloadButton != null) {
      preloadButton.setEnabled(true);
    }
  }

}
