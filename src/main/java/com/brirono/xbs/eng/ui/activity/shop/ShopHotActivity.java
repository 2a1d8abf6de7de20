/*
 * Holds three product lists, latest, hot and recommended, in a pager with matching radio tabs,
 * opening on the page index given in POSITION. onCreate first reads the index, then builds the tab
 * array, attaches the pager adapter and finally moves to the page. Tapping the search field opens
 * the search screen for a result. The keyword it returns is shown in the field and stored in the
 * public static searchKeys.
 */
package com.brirono.xbs.eng.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.ui.adapter.FragmentListStatePagerAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.SearchActivity;
import com.brirono.xbs.eng.ui.fragment.ShopHotFragment;
import com.brirono.xbs.eng.ui.fragment.ShopLatestFragment;
import com.brirono.xbs.eng.ui.fragment.ShopRecommendFragment;

import java.util.ArrayList;
import java.util.List;

public class ShopHotActivity extends AppBaseActivity implements View.OnClickListener {

	private List<Fragment> fragments;
	private RadioGroup zoneRadio;
	private ViewPager   zonePager;

	private EditText  etSearch;
	private int       position;
	/**
	 * Static, so its value outlives this activity instance and is shared process-wide.
	 */
	public static String  searchKeys;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_hot);
		initViews();
		setupTabs();
		setupPager();
		selectPage(position);
	}

	private void initViews() {
		//获取传递过来的参数
		Intent intent2 = getIntent();
		// Defaults to the first page when no POSITION extra is passed.
		position = intent2.getIntExtra("POSITION", 0);

		//获取页面控件
		fragments = new ArrayList<>();
		zoneRadio = (RadioGroup) findViewById(R.id.zone_radio);
		zonePager = (ViewPager) findViewById(R.id.zone_pager);
		etSearch = (EditText) findViewById(R.id.et_search);
		//设置viewPager页面
		zonePager.setCurrentItem(position);

		//点击事件监听
		findViewById(R.id.shop_back).setOnClickListener(this);
		findViewById(R.id.et_search).setOnClickListener(this);
	}

	private RadioButton[] tabButtons;

	//设置tab点击事件
	private void setupTabs() {
		tabButtons = new RadioButton[zoneRadio.getChildCount()];
		for (int i = 0; i < zoneRadio.getChildCount(); i++) {
			tabButtons[i] = (RadioButton) zoneRadio.getChildAt(i);
		}
		zoneRadio.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(group, checkedId));
	}

	//tab切换,设置viewPager切页
	private void onTabChecked(RadioGroup group, int checkedId) {
		for (int i = 0; i < tabButtons.length; ++i) {
			if (tabButtons[i].getId() == checkedId) {
				zonePager.setCurrentItem(i);
			}
		}
	}

	//选中当前页面
	private void selectPage(int position) {
		// Only 0, 1 and 2 move the pager; any other value leaves it on the first page.
		switch (position) {
		case 0:
			zonePager.setCurrentItem(0);
			break;
		case 1:
			zonePager.setCurrentItem(1);
			break;
		case 2:
			zonePager.setCurrentItem(2);
			break;
		}
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search:
			// Request code 40 is the one onActivityResult checks for the keyword.
			startActivityForResult(new Intent(this,SearchActivity.class),40);
			break;
		case R.id.shop_back:
			finish();
			break;
		}
	}

	//设置viewPager
	private void setupPager() {
				this.fragments = new ArrayList<>();
				//添加Fragment
				this.fragments.add(new ShopLatestFragment());
				this.fragments.add(new ShopHotFragment());
				this.fragments.add(new ShopRecommendFragment());

				zonePager.setAdapter(new FragmentListStatePagerAdapter(getSupportFragmentManager(), this.fragments));
				zonePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override public void onPageScrollStateChanged(int state) {

					}

					@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override public void onPageSelected(int position) {
						// Indexes tabButtons by page, so the radio group needs at least three
						// children.
						tabButtons[position].setChecked(true);
					}
				});
	}


	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The search screen can close without a result intent, and then nothing changes.
		if (data == null)
			return;
		switch (requestCode) {
		case 40: //搜索页返回的关键字
			// The keyword is kept in the static field and written into the search box.
			searchKeys = data.getStringExtra("SEARCH_WORD");
			etSearch.setText(searchKeys);
			break;
		}
	}
}
