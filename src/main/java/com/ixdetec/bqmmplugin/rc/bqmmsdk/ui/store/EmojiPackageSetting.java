/*
 * Lists the user's downloaded sticker packages, with a title bar that has a back button and a sort
 * button that opens the sort screen. The view is built in code, with the list loaded from
 * EmojiPackageRegistry. The list reloads on each resume, and also whenever the registry notifies
 * its observers. The activity registers as an observer in initWidget and removes itself in
 * onDestroy.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.ui.KJActivity;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.MyEmojiPackagesAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.ViewFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiPackageRegistry;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.tracking.EventTracker;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

@SuppressWarnings("all")
public class EmojiPackageSetting extends KJActivity implements Observer {
	/**
	 * 标题栏返回按钮
	 */
	private LinearLayout backButton;
	
	/**
	 * 顺序排序按钮
	 */
	private TextView sortButton;
	
	/**
	 * 标题栏标题文字
	 */
	private TextView titleText;

	/**
	 * 表情菜单列表
	 */
	private ListView listView;

	/**
	 * 当前显示的所有表情包
	 */
	private List<EmojiPackage> packages;

	/**
	 * 当前显示的表情包列表的 Adapter
	 */
	private MyEmojiPackagesAdapter adapter;

	@Override
	public void setRootView() {
		// The layout is made in code, and the title widgets are found through the id map stored as
		// the title bar's tag.
		LinearLayout rootView = new LinearLayout(this);
		rootView.setBackgroundColor(Color.WHITE);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		
		View titleView = ViewFactory.createTitleBar(this);
		Map<String, Integer> bindMapForTitle = (Map<String, Integer>) titleView.getTag();
		backButton = (LinearLayout) titleView.findViewById(bindMapForTitle.get("titleViewButtonBack"));
		backButton.setClickable(true);
		sortButton = (TextView) titleView.findViewById(bindMapForTitle.get("titleViewTextViewSort"));
		// The sort button is only made visible on this page.
		sortButton.setVisibility(View.VISIBLE);
		sortButton.setText(ResourceStrings.Text.sort);
		titleText = (TextView) titleView.findViewById(bindMapForTitle.get("titleViewTextViewText"));
		rootView.addView(titleView);

		listView = new ListView(this);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		int padding = DensityUtils.dip2px(14);
		listView.setPadding(padding, 0, padding, 0);
		rootView.addView(listView);
		
		setContentView(rootView);
	}

	@Override
	public void initData() {
		super.initData();
		packages = EmojiPackageRegistry.getInstance().getDownloadedPackages();
	}

	@Override
	public void initWidget() {

		super.initWidget();
		
		
		// Back Button click listener
		backButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				onBackPressed();
				EventTracker.trackEvent(EventTracker.EventType.clickBackOnMyEmojisPage.toString());
			}
		});
		// Set Title
		titleText.setText(ResourceStrings.Text.myEmojisTitle);

		listView.setCacheColorHint(0);
		listView.setBackgroundDrawable(null);
		listView.setBackgroundColor(0);
		
		sortButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				//表情包排序
				EventTracker.trackEvent(EventTracker.EventType.clickSortOnMyEmojisPage
						.toString());
				Intent intent = new Intent();
				intent.setClass(EmojiPackageSetting.this,
						EmojiPackageSort.class);
				startActivity(intent);
			}
		});

		// From here on, registry changes reach update; deleteObserver in onDestroy stops them.
		EmojiPackageRegistry.getInstance().addObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		reloadPackages();
	}

	/**
	 * Reads the downloaded packages again. It creates the adapter on first use and afterwards
	 * hands the new list to the same adapter, so the ListView keeps its adapter.
	 */
	private void reloadPackages() {
		packages = EmojiPackageRegistry.getInstance().getDownloadedPackages();

		if (packages != null && packages.size() > -1) {
			if (adapter == null) {
				adapter = new MyEmojiPackagesAdapter(packages, this);
				listView.setAdapter(adapter);
			} else {
				adapter.setPackages(packages);
			}
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// The observer is removed before super.onDestroy, so no registry update arrives during
		// teardown.
		EmojiPackageRegistry.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Invoked by the registry's observer notification; it reloads the list so sorting or
		// download changes made elsewhere show up here.
		reloadPackages();
	}
}
