/*
 * Shows one page of the emoji keyboard: depending on the load state passed in, it shows a loading
 * animation, a retry panel, nothing, or a paged grid of emoji cells with a row of page dots.
 * loadData, the builders and the previews all use the pager, dot layout, loading and error views
 * that createView finds, so createView has to run first. Emoji lists reach the grid in two ways:
 * loadData builds the local unicode set padded with delete keys, and the handler picks image or
 * text pages by the first item. Taps go to the keyboard listener held by the BQMM singleton. Long
 * presses open a popup preview that follows the finger through onPositionChanged. The chosen child
 * page is kept in BQMMConstant so a rebuilt page can return to it.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.ui.BaseFragment2;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.EmojiPagerAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.ImageEmojiAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.TextEmojiAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.UnicodeEmojiGridAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.DrawableFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.LayoutFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.tracking.EventTracker;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.ErrorLayout;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.BQMMMessageText;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.EmojiGridView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.GifMovieView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.ResourceLookup;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the grid's check-change callback so that long-press drags on any page come back here.
 * The lint warning is suppressed because of the two-argument constructor. When the platform
 * recreates the fragment it uses the no-argument one, so the state becomes inited and the parent
 * index stays 0 unless setParentPageIndex is called.
 */
@SuppressLint("ValidFragment")
public class EmojiKeyboardFragment extends BaseFragment2 implements
		EmojiGridView.OnCheckChangeListener {

	/**
	 * How far the package behind this page got in loading; loadData switches on it to choose the
	 * loading animation, the error panel, nothing, or the emoji grid.
	 */
	public enum LoadState {
		init, initFailed, inited, error
	}

	/**
	 * Both constructors overwrite this default, so error only takes effect when it is passed in
	 * explicitly.
	 */
	private LoadState state = LoadState.error;

	private GifMovieView loadingView;
	private ErrorLayout errorLayout;
	/**
	 * Read from the fragment arguments in loadData; the cache key is built from it and stays null
	 * while this is null.
	 */
	private EmojiPackage emojiPackage;
	/**
	 * Position of this fragment in the outer keyboard pager; it is compared with
	 * BQMMConstant.keyBoardParentViewpageIndex to decide whether to restore the saved child page.
	 */
	private int parentPageIndex = 0;
	/**
	 * One entry per built page, in the same order as gridViews, so onPositionChanged can map a
	 * page and cell back to its Emoji.
	 */
	private List<List<Emoji>> pageEmojis = new ArrayList<List<Emoji>>();

	public void setParentPageIndex(int parentPageIndex) {
		this.parentPageIndex = parentPageIndex;
	}

	public EmojiKeyboardFragment() {
		state = LoadState.inited;
	}

	public EmojiKeyboardFragment(int parentPageIndex, LoadState state) {
		this.parentPageIndex = parentPageIndex;
		this.state = state;
	}

	private Activity activity;
	private ViewPager pager;
	private LinearLayout pointLayout;
	/**
	 * Number of pages in the single grid set this fragment builds; page restoring and
	 * selectLastPage depend on it.
	 */
	private int pageCount;
	/**
	 * Page the pager last reported as selected; onPositionChanged reads the grid and emoji list at
	 * this index. It stays 0 until a page change is reported.
	 */
	private int currentPage = 0;

	/**
	 * Built only once; once it is non-null, the build methods skip straight to restoring the saved
	 * page.
	 */
	private GridView[] gridViews;
	private RadioButton[] radioButtons;
	/**
	 * Most recent preview popup; each preview replaces it, and dismissPreview closes it.
	 */
	private PopupWindow popupWindow;

	@SuppressWarnings("unchecked")
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because the grid, adapter, radio button and preview builders all need a
		// Context.
		activity = getActivity();
		View view = LayoutFactory.inflate(activity);
		// The inflated layout carries, as its tag, a map from view names to ids. Each lookup below
		// needs the matching key, or get returns null and unboxing it for findViewById throws.
		Map<String, Integer> bindInfo = (Map<String, Integer>) view.getTag();

		pager = (ViewPager) view.findViewById(bindInfo
				.get("fragmentChildViewPager"));
		pointLayout = (LinearLayout) view.findViewById(bindInfo
				.get("fragmentRadioGroup"));
		loadingView = (GifMovieView) view.findViewById(bindInfo
				.get("defaultEmojiGifMovieView"));
		errorLayout = (ErrorLayout) view.findViewById(bindInfo
				.get("defaultFragmentErrorLayout"));
		return view;
	}

	@Override
	protected void loadData() {
		super.loadData();
		// The arguments must carry the package under this key as a Serializable. Without it the
		// method logs and returns before the error panel is styled or any page is built, so the
		// pager stays empty.
		emojiPackage = (EmojiPackage) getArguments().getSerializable(
				"face_folder_path");
		if (null == emojiPackage) {
			KJLoger.debug(getClass().getSimpleName() + " line 69, "
					+ "emojipackage is null");
			return;
		}
		initErrorLayout();
		// Retry asks the keyboard held by the BQMM singleton to reload the default package; if no
		// keyboard is registered, the tap does nothing.
		errorLayout.retryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BQMM.getInstance().getKeyboard() != null)
					BQMM.getInstance().getKeyboard().onReloadDefaultPackage();
			}
		});

		// init plays the loading animation from an asset file, initFailed shows the retry panel,
		// error leaves the views as inflated, and inited builds the grid.
		if (this.state == LoadState.init) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.setmovieResourceByAssertFile("bqmm_default_loading.gif");
			errorLayout.setVisibility(View.GONE);
		} else if (this.state == LoadState.initFailed) {
			loadingView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		} else if (this.state == LoadState.error) {
			// nothing is shown for a package that failed to load
		} else {
			loadingView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);

			// The delete keys below are added to the returned list in place.
			List<Emoji> localEmojis = EmojiUtils.getEmojiList();

			int emojiLocalSize = localEmojis.size();
			int every_page_item_count = 20;
			// Pages are counted at 20 emojis each, and one delete key follows each group of 20,
			// making 21 cells per page to match buildEmojiPages. With 45 emojis there are 3 pages:
			// keys go in at indexes 20 and 41, and the last is appended, giving 48 items split 21,
			// 21 and 6, each page ending in the delete key.
			int emojiLocalPageCount = emojiLocalSize / every_page_item_count
					+ (emojiLocalSize % every_page_item_count == 0 ? 0 : 1);
			// a delete key closes every page of emojis
			for (int index = 0; index < emojiLocalPageCount; index++) {
				Emoji emoji = new Emoji();
				emoji.setEmoCode("delete_flag");
				// The last page takes its key at the end of the list, so a short final page still
				// ends with delete. Earlier pages get it at (index + 1) * 20 + index, where the
				// added index counts the keys already inserted before it.
				if (index == emojiLocalPageCount - 1)
					localEmojis.add(emoji);
				else
					localEmojis.add((index + 1) * every_page_item_count + index,
							emoji);
			}
			// The long-press and preview code treat the last cell of each page as the delete key,
			// which holds for this padded list.
			buildEmojiPages(localEmojis);
		}
	}

	@SuppressWarnings("deprecation")
	private void initErrorLayout() {
		// The text size is set twice; the pixel dimension looked up further down is the one that
		// holds.
		errorLayout.errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		errorLayout.errorText
				.setText(ResourceLookup.getString(
						"bqmm_keyboard_network_error_text",
						ResourceStrings.Texts.STR_NETWORKERRORTEXT, new Object[] {}));
		errorLayout.errorText.setTextColor(ResourceLookup.getColor(
				"bqmm_keyboard_network_error_text_color", 0xffbcbcbc));
		errorLayout.errorText
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceLookup
						.getDimension(
								"bqmm_keyboard_network_error_text_size", 18));
		errorLayout.retryButton.setText(ResourceLookup.getString(
				"bqmm_refresh_button_text", ResourceStrings.Texts.STR_REFRESHTEXT,
				new Object[] {}));
		errorLayout.retryButton
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceLookup
						.getDimension("bqmm_refresh_button_text_size", 14));
		errorLayout.retryButton.setTextColor(ResourceLookup.getColor(
				"bqmm_refresh_button_text_color", 0xff36cab6));
		errorLayout.retryButton.setBackgroundColor(ResourceLookup.getColor(
				"bqmm_refresh_button_background_color", 0xffffffff));
		// This drawable replaces the background colour set just above.
		errorLayout.retryButton.setBackgroundDrawable(DrawableFactory
				.createReloadButtonBackground(activity));

		// Replaces the looked-up error text with the constant, so the constant is what appears.
		errorLayout.errorText.setText(ResourceStrings.Texts.STR_NETWORKERRORTEXT);
		// Fixes the panel container at 80 by 60 dp, converted to pixels.
		errorLayout.container.setLayoutParams(new LinearLayout.LayoutParams(
				DensityUtils.dip2px(80), DensityUtils.dip2px(60)));
	}

	/**
	 * Receives emoji lists posted as message code 74601, with the list in obj, and runs showEmojis
	 * on the looper of the thread that created the fragment. Other message codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 74601: {
				@SuppressWarnings("unchecked")
				List<Emoji> emojis = (List<Emoji>) msg.obj;
				showEmojis(emojis);
				break;
			}
			}
		};
	};

	/**
	 * Picks the page style from the first emoji only: if it isEmoji, the whole list goes to the
	 * 21-cell image grid, otherwise to the 8-cell text grid. A null or empty list is ignored and
	 * no pages are built.
	 */
	protected void showEmojis(List<Emoji> emojis) {
		if (null == emojis || emojis.size() == 0)
			return;
		if (emojis.get(0).isEmoji()) {
			buildImagePages(emojis);
		} else {
			buildTextPages(emojis);
		}
	}

	/**
	 * Splits the list into pages of 8, shown as two rows of four, and builds everything on the
	 * first call only; later calls just restore the saved page. For example, 19 emojis give 19 / 8
	 * = 2 pages plus 1 for the remainder, so 3 pages holding 8, 8 and 3.
	 */
	@SuppressWarnings("deprecation")
	private void buildTextPages(final List<Emoji> emojis) {
		if (gridViews == null) {
			int size = emojis.size();
			pageCount = size
					/ 8
					+ (size % 8 == 0 ? 0
							: 1);
			gridViews = new GridView[pageCount];
			radioButtons = new RadioButton[pageCount];
			for (int i = 0; i < pageCount; i++) {
				int start = i
						* 8;
				int end = start
						+ 8;
				if (end > size)
					end = size;
				// subList returns a view backed by the caller's list, so that list must not change
				// size afterwards; the click handlers index this view by grid position.
				final List<Emoji> pageList = emojis
						.subList(start, end);
				final EmojiGridView gridView = new EmojiGridView(activity);
				TextEmojiAdapter adapter = new TextEmojiAdapter(pageList);
				gridView.setAdapter(adapter);
				gridView.setNumColumns(4);
				gridView.setBackgroundColor(Color.TRANSPARENT);
				gridView.setHorizontalSpacing(1);
				gridView.setVerticalSpacing(1);
				gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				gridView.setCacheColorHint(0);
				gridView.setVerticalScrollBarEnabled(false);
				gridView.setOnCheckChangeListener(this);
				gridView.setPadding(5, 0, 5, 0);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER;
				gridView.setLayoutParams(params);
				gridView.setGravity(Gravity.CENTER);
				gridView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Taps are ignored unless both a keyboard and its listener are registered
						// with the BQMM singleton. The cell scales from 80% to 110% around its
						// centre over 100 ms, the listener receives the Emoji, and a big-emoji
						// click is tracked with its package id and guid. Text pages have no delete
						// check.
						if (null != BQMM.getInstance().getKeyboard()) {
							if (null != BQMM.getInstance().getKeyboard()
									.getListener()) {

								ScaleAnimation scaleAnimation = new ScaleAnimation(
										0.8f, 1.1f, 0.8f, 1.1f,
										Animation.RELATIVE_TO_SELF, 0.5f,
										Animation.RELATIVE_TO_SELF, 0.5f);
								scaleAnimation.setDuration(100);
								view.startAnimation(scaleAnimation);
								BQMM.getInstance()
										.getKeyboard()
										.getListener()
										.onEmojiSelected(pageList.get(position));
								BQMMEventParam bqmmParam = new BQMMEventParam();
								bqmmParam.setPackageId(pageList.get(position)
										.getPackageId());
								bqmmParam.setEmojiId(pageList.get(position)
										.getGuid());
								EventTracker.trackEventWithParam(
										EventTracker.EventType.clickBigEmojiOnKeyboard
												.toString(), bqmmParam);
							}
						}
					}
				});
				gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// On text pages any cell gets a preview, and the grid's selection starts
						// here; after that the grid reports finger moves through
						// onPositionChanged. Returning true consumes the press, so the item click
						// does not also fire.
						showImagePreview(view, position, pageList);
						gridView.beginSelection(position);
						return true;
					}
				});
				// The grid and its page list are stored at the same index so onPositionChanged can
				// pair them.
				gridViews[i] = gridView;
				pageEmojis.add(pageList);
				RadioButton button = new RadioButton(activity);
				// The dot gets a background selector only when there is more than one page.
				if (pageCount > 1)
					button.setBackgroundDrawable(DrawableFactory
							.createPointSelector());
				button.setButtonDrawable(DrawableFactory.createPointSelector());
				// Each dot is a FacePagePointSize square with a 10 px left margin.
				RadioGroup.LayoutParams params2 = new RadioGroup.LayoutParams(
						BQMMConstant.FacePagePointSize, BQMMConstant.FacePagePointSize);
				params2.leftMargin = 10;
				pointLayout.addView(button, params2);
				radioButtons[i] = button;
			}
			// Checks the dot for the pager's current item, which is page 0 for a fresh pager.
			radioButtons[pager.getCurrentItem()].setChecked(true);
			EmojiPagerAdapter pagerAdapter = new EmojiPagerAdapter(gridViews);
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int keyBoardChildViewpageIndex) {
					radioButtons[keyBoardChildViewpageIndex].setChecked(true);
					currentPage = keyBoardChildViewpageIndex;
					BQMMConstant.keyBoardChildViewpageIndex = keyBoardChildViewpageIndex;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
		// Restores the saved child page only in the fragment whose outer index matches the saved
		// parent index, clamped to the last page: a saved index of 5 with 3 pages selects page 2.
		// This runs on every call, including calls that skip building.
		if (parentPageIndex == BQMMConstant.keyBoardParentViewpageIndex) {
			pager.setCurrentItem(BQMMConstant.keyBoardChildViewpageIndex >= pageCount ? pageCount - 1
					: BQMMConstant.keyBoardChildViewpageIndex);
		}
	}

	/**
	 * Same build-once flow for image emojis, with 21 per page in seven columns of three rows. For
	 * example, 50 emojis give 50 / 21 = 2 pages plus 1, so pages of 21, 21 and 8.
	 */
	@SuppressWarnings("deprecation")
	private void buildImagePages(final List<Emoji> emojis) {
		if (gridViews == null) {
			int size = emojis.size();
			pageCount = size
					/ 21
					+ (size % 21 == 0 ? 0
							: 1);
			gridViews = new GridView[pageCount];
			radioButtons = new RadioButton[pageCount];
			for (int i = 0; i < pageCount; i++) {
				int start = i
						* 21;
				int end = start
						+ 21;
				if (end > size)
					end = size;
				final List<Emoji> pageList = emojis
						.subList(start, end);
				final EmojiGridView gridView = new EmojiGridView(activity);

				final ImageEmojiAdapter adapter = new ImageEmojiAdapter(
						activity, pageList);
				gridView.setNumColumns(7);
				gridView.setHorizontalSpacing(1);
				gridView.setVerticalSpacing(1);
				gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				gridView.setCacheColorHint(0);
				gridView.setPadding(2, 0, 2, 0);
				gridView.setBackgroundResource(android.R.color.transparent);
				gridView.setSelector(android.R.color.transparent);
				gridView.setVerticalScrollBarEnabled(false);
				gridView.setOnCheckChangeListener(this);
				gridView.setGravity(Gravity.CENTER);
				gridView.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (null != BQMM.getInstance().getKeyboard()) {
							if (null != BQMM.getInstance().getKeyboard()
									.getListener()) {
								// A cell whose code is delete_flag calls onDeleteClicked instead
								// of selecting. Any other tap animates the cell, passes the Emoji
								// to the listener and tracks a small-emoji click.
								if ((pageList.get(position).getEmoCode())
										.equals("delete_flag")) {
									BQMM.getInstance().getKeyboard()
											.getListener().onDeleteClicked();
								} else {

									ScaleAnimation scaleAnimation = new ScaleAnimation(
											0.8f, 1.1f, 0.8f, 1.1f,
											Animation.RELATIVE_TO_SELF, 0.5f,
											Animation.RELATIVE_TO_SELF, 0.5f);
									scaleAnimation.setDuration(100);
									view.startAnimation(scaleAnimation);
									BQMM.getInstance()
											.getKeyboard()
											.getListener()
											.onEmojiSelected(
													pageList.get(position));
									BQMMEventParam bqmmParam = new BQMMEventParam();
									bqmmParam.setPackageId(pageList.get(
											position).getPackageId());
									bqmmParam.setEmojiId(pageList
											.get(position).getGuid());
									EventTracker.trackEventWithParam(
											EventTracker.EventType.clickSmallEmojiOnKeyboard
													.toString(), bqmmParam);
								}
							}
						}
					}
				});
				gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// The last cell of each page, where a padded list puts its delete key,
						// gets no preview or selection, but the press is still consumed.
						if (position != pageList.size() - 1) {
							showImagePreview(view, position, pageList);
							gridView.beginSelection(position);
						}
						return true;
					}
				});
				pageEmojis.add(pageList);
				gridViews[i] = gridView;
				RadioButton button = new RadioButton(activity);
				if (pageCount > 1)
					button.setBackgroundDrawable(DrawableFactory
							.createPointSelector());
				button.setButtonDrawable(DrawableFactory.createPointSelector());
				RadioGroup.LayoutParams params2 = new RadioGroup.LayoutParams(
						BQMMConstant.FacePagePointSize, BQMMConstant.FacePagePointSize);
				params2.leftMargin = 10;
				pointLayout.addView(button, params2);
				radioButtons[i] = button;
			}
			EmojiPagerAdapter pagerAdapter = new EmojiPagerAdapter(gridViews);
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int keyBoardChildViewpageIndex) {
					radioButtons[keyBoardChildViewpageIndex].setChecked(true);
					currentPage = keyBoardChildViewpageIndex;
					BQMMConstant.keyBoardChildViewpageIndex = keyBoardChildViewpageIndex;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			radioButtons[pager.getCurrentItem()].setChecked(true);
		}
		if (parentPageIndex == BQMMConstant.keyBoardParentViewpageIndex) {
			pager.setCurrentItem(BQMMConstant.keyBoardChildViewpageIndex >= pageCount ? pageCount - 1
					: BQMMConstant.keyBoardChildViewpageIndex);
		}
	}

	/**
	 * Builds the local unicode grid from the list padded in loadData, with 21 cells per page in
	 * seven columns. It uses UnicodeEmojiGridAdapter, the type onPositionChanged checks for when
	 * it picks the text preview.
	 */
	@SuppressWarnings("deprecation")
	private void buildEmojiPages(final List<Emoji> emojis) {
		if (gridViews == null) {
			int size = emojis.size();
			pageCount = size
					/ 21
					+ (size % 21 == 0 ? 0
							: 1);
			gridViews = new GridView[pageCount];
			radioButtons = new RadioButton[pageCount];
			for (int i = 0; i < pageCount; i++) {
				int start = i
						* 21;
				int end = start
						+ 21;
				if (end > size)
					end = size;
				final List<Emoji> pageList = emojis
						.subList(start, end);
				final EmojiGridView gridView = new EmojiGridView(activity);

				final UnicodeEmojiGridAdapter adapter = new UnicodeEmojiGridAdapter(
						activity, pageList);
				gridView.setNumColumns(7);
				gridView.setHorizontalSpacing(1);
				gridView.setVerticalSpacing(1);
				gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				gridView.setCacheColorHint(0);
				gridView.setPadding(2, 0, 2, 0);
				gridView.setBackgroundResource(android.R.color.transparent);
				gridView.setSelector(android.R.color.transparent);
				gridView.setVerticalScrollBarEnabled(false);
				gridView.setOnCheckChangeListener(this);
				gridView.setGravity(Gravity.CENTER);
				gridView.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (null != BQMM.getInstance().getKeyboard()) {
							if (null != BQMM.getInstance().getKeyboard()
									.getListener()) {
								// Delete calls onDeleteClicked. Any other cell is animated,
								// tracked with its code string, and its code is sent to the
								// listener through onPackageSelected rather than onEmojiSelected.
								if ((pageList.get(position).getEmoCode())
										.equals("delete_flag")) {
									BQMM.getInstance().getKeyboard()
											.getListener().onDeleteClicked();
								} else {

									ScaleAnimation scaleAnimation = new ScaleAnimation(
											0.8f, 1.1f, 0.8f, 1.1f,
											Animation.RELATIVE_TO_SELF, 0.5f,
											Animation.RELATIVE_TO_SELF, 0.5f);
									scaleAnimation.setDuration(100);
									view.startAnimation(scaleAnimation);
									BQMMEventParam bqmmParam = new BQMMEventParam();
									bqmmParam.setUnicodeString(pageList.get(
											position).getEmoCode());
									EventTracker.trackEventWithParam(
											EventTracker.EventType.clickUnicodeEmojionKeyboard
													.toString(), bqmmParam);
									BQMM.getInstance()
											.getKeyboard()
											.getListener()
											.onPackageSelected(
													pageList.get(position)
															.getEmoCode());
								}
							}
						}
					}
				});
				gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// Skips the last cell, which is the delete key here, so only emoji cells
						// get the text preview and selection.
						if (position != pageList.size() - 1) {
							showTextPreview(view, position, pageList);
							gridView.beginSelection(position);
						}
						return true;
					}
				});
				pageEmojis.add(pageList);
				gridViews[i] = gridView;
				RadioButton button = new RadioButton(activity);
				if (pageCount > 1)
					button.setBackgroundDrawable(DrawableFactory
							.createPointSelector());
				button.setButtonDrawable(DrawableFactory.createPointSelector());
				RadioGroup.LayoutParams params2 = new RadioGroup.LayoutParams(
						BQMMConstant.FacePagePointSize, BQMMConstant.FacePagePointSize);
				params2.leftMargin = 10;
				pointLayout.addView(button, params2);
				radioButtons[i] = button;
			}
			EmojiPagerAdapter pagerAdapter = new EmojiPagerAdapter(gridViews);
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int keyBoardChildViewpageIndex) {
					radioButtons[keyBoardChildViewpageIndex].setChecked(true);
					currentPage = keyBoardChildViewpageIndex;
					BQMMConstant.keyBoardChildViewpageIndex = keyBoardChildViewpageIndex;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			radioButtons[pager.getCurrentItem()].setChecked(true);
		}
		if (parentPageIndex == BQMMConstant.keyBoardParentViewpageIndex) {
			pager.setCurrentItem(BQMMConstant.keyBoardChildViewpageIndex >= pageCount ? pageCount - 1
					: BQMMConstant.keyBoardChildViewpageIndex);
		}
	}

	/**
	 * Builds a 120 dp square popup above the pressed cell. It holds the emoji's main image, loaded
	 * by ImageLoader when the path ends in .png, and otherwise drawn by BQMMMessageText.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void showImagePreview(View contentView, int position,
			List<Emoji> emojis) {
		LinearLayout rootView = new LinearLayout(activity);
		rootView.setGravity(Gravity.CENTER);
		rootView.setBackgroundDrawable(DrawableFactory.loadAssetDrawable(
				"bqmm_pop_1.9.png", activity));
		rootView.setPadding(DensityUtils.dip2px(5), DensityUtils.dip2px(5),
				DensityUtils.dip2px(5), DensityUtils.dip2px(15));
		if (emojis.get(position).getMainImage().endsWith(".png")) {
			ImageView imageView = new ImageView(activity);
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			imageView.setLayoutParams(params);
			ImageLoader.load(imageView).load((Object) emojis.get(position).getMainImage());
			rootView.addView(imageView);
		} else {
			BQMMMessageText textView = new BQMMMessageText(activity);
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			textView.setLayoutParams(params);
			textView.showEmoji(emojis.get(position));
			rootView.addView(textView);
		}

		popupWindow = new PopupWindow(rootView, DensityUtils.dip2px(120),
				DensityUtils.dip2px(120));
		// The popup does not take focus from the keyboard and is told of touches outside its
		// window.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);

		// The column is the position modulo 7, matching the seven-column grids. The y value is the
		// cell's top minus the popup height, so the popup sits directly above the cell. Column 0
		// aligns left edges, column 6 aligns right edges, and other columns centre: a 60 px cell
		// at x 300 under a 240 px popup gives 300 - 180 / 2 = 210.
		int[] location = new int[2];
		contentView.getLocationOnScreen(location);
		// keep the preview inside the screen for the first and last column
		switch (position % 7) {
		case 0:
			popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY,
					location[0], location[1] - popupWindow.getHeight());
			break;
		case 6:
			popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY,
					location[0] - (popupWindow.getWidth() - contentView.getWidth()),
					location[1] - popupWindow.getHeight());
			break;

		default:
			popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY,
					location[0] - (popupWindow.getWidth() - contentView.getWidth())
					/ 2, location[1] - popupWindow.getHeight());
			break;
		}
		// Each image preview is tracked as a small-emoji long press with its package id and guid.
		BQMMEventParam bqmmParam = new BQMMEventParam();
		bqmmParam.setPackageId(emojis.get(position).getPackageId());
		bqmmParam.setEmojiId(emojis.get(position).getGuid());
		EventTracker.trackEventWithParam(EventTracker.EventType.longPressSmallEmojiOnKeyboard.toString(),
				bqmmParam);
	}

	/**
	 * Uses the same popup size and placement as the image preview. It shows the emoji's code at 36
	 * sp, with emoji spans applied over its whole length using the text view's paint, and is
	 * tracked as a unicode long press with the code string.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void showTextPreview(View contentView, int position,
			List<Emoji> emojis) {
		LinearLayout rootView = new LinearLayout(activity);
		rootView.setGravity(Gravity.CENTER);

		rootView.setBackgroundDrawable(DrawableFactory.loadAssetDrawable(
				"bqmm_pop_1.9.png", activity));
		rootView.setPadding(DensityUtils.dip2px(5), DensityUtils.dip2px(5),
				DensityUtils.dip2px(5), DensityUtils.dip2px(15));
		TextView textView = new TextView(activity);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
		textView.setLayoutParams(params);
		SpannableString str = new SpannableString(
				emojis.get(position).getEmoCode());
		EmojiUtils.applyEmojiSpans(str, 0, str.length(), textView.getPaint());
		textView.setText(str);
		rootView.addView(textView);

		popupWindow = new PopupWindow(rootView, DensityUtils.dip2px(120),
				DensityUtils.dip2px(120));
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);

		int[] location = new int[2];
		contentView.getLocationOnScreen(location);
		// keep the preview inside the screen for the first and last column
		switch (position % 7) {
		case 0:
			popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY,
					location[0], location[1] - popupWindow.getHeight());
			break;
		case 6:
			popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY,
					location[0] - (popupWindow.getWidth() - contentView.getWidth()),
					location[1] - popupWindow.getHeight());
			break;

		default:
			popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY,
					location[0] - (popupWindow.getWidth() - contentView.getWidth())
					/ 2, location[1] - popupWindow.getHeight());
			break;
		}
		BQMMEventParam bqmmParam = new BQMMEventParam();
		bqmmParam.setUnicodeString(emojis.get(position).getEmoCode());
		EventTracker.trackEventWithParam(
				EventTracker.EventType.longPressUnicodeEmojionKeyboard.toString(),
				bqmmParam);
	}

	/**
	 * The grids call this while a selection drag is active: -1 closes the preview, and any other
	 * value moves it to that cell of the current page. The old popup is closed before a new one
	 * opens, so only one shows, and the delete key gets none. Non-unicode grids, text pages
	 * included, use the image preview; the unicode grid uses the text preview except for its last
	 * cell.
	 */
	@Override
	public void onPositionChanged(int position) {
		if (position == -1) {
			dismissPreview();
			return;
		}
		// getChildAt indexes the grid's visible children, so the position serves both as a child
		// index and as an index into the page list.
		View view = gridViews[currentPage].getChildAt(position);
		dismissPreview();
		if ("delete_flag".equals(pageEmojis.get(currentPage).get(position).getEmoCode()))
			return;
		if (!(gridViews[currentPage].getAdapter() instanceof UnicodeEmojiGridAdapter))
			showImagePreview(view, position, pageEmojis.get(currentPage));
		else if (position != pageEmojis.get(currentPage).size() - 1)
			showTextPreview(view, position, pageEmojis.get(currentPage));
	}

	/**
	 * Does nothing before any preview has been shown.
	 */
	private void dismissPreview() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}


	/**
	 * Jumps without animation; before createView the pager is null and the call does nothing.
	 */
	public void selectLastPage() {
		if (null != pager) {
			pager.setCurrentItem(pageCount - 1, false);
		}
	}

	/**
	 * Jumps to the first page without animation; this does nothing until createView has set the
	 * pager.
	 */
	public void selectFirstPage() {
		if (null != pager) {
			pager.setCurrentItem(0, false);
		}
	}

	/**
	 * The key is the class name followed by the package guid, so each package gets its own key; it
	 * is null until loadData finds a package.
	 */
	@Override
	public String getCacheKey() {
		if (emojiPackage != null)
			return EmojiKeyboardFragment.class.getName()
					+ emojiPackage.getGuid();
		else
			return null;
	}
}
