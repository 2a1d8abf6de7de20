/*
 * Shows one product as two swipeable pages, details and comments, both built from the id passed as
 * COMMODITY_INFO_ID. A radio-group tab bar is kept in step with the pager: checking a tab moves
 * the pager, and selecting a page checks its tab. The cart icon opens the shopping cart.
 */
package com.brirono.xbs.eng.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.ui.adapter.FragmentListStatePagerAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.fragment.ProductFragment;
import com.brirono.xbs.eng.ui.fragment.ShopCommentFragment;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailActivity extends AppBaseActivity implements View.OnClickListener {
	private RadioGroup           tabGroup;
	private RadioButton[]        tabButtons;
	private ViewPager            pager;
	private List<Fragment> fragments;
	private String         productId;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		initViews();
	}

	private void initViews() {
		//获取页面视图
		tabGroup = (RadioGroup) findViewById(R.id.radios);
		pager = (ViewPager) findViewById(R.id.viewpager);
		findViewById(R.id.icon_car).setOnClickListener(this);
		findViewById(R.id.shop_detail_back).setOnClickListener(this);

		//获取上个页面传递的参数
		Intent intent = getIntent();
		// getStringExtra returns null if the extra is absent, and that value would go to both
		// fragments.
		productId = intent.getStringExtra("COMMODITY_INFO_ID");

		//设置viewPager
		setupPager();
		//设置tab点击事件
		setupTabs();
	}

	//设置viewPager
	private void setupPager() {
		this.fragments = new ArrayList<>();
		this.fragments.add(ProductFragment.newInstance(productId));
		this.fragments.add(ShopCommentFragment.newInstance(productId));
		// Fragment order fixes the page indexes: 0 is details, 1 is comments, and they must match
		// the order of the radio buttons.
		pager.setAdapter(new FragmentListStatePagerAdapter(getSupportFragmentManager(), this.fragments));
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override public void onPageSelected(int position) {
				// tabButtons is filled later in setupTabs, but this listener only reads it when a
				// page changes; the radio group needs at least two children.
				tabButtons[position].setChecked(true);
			}

			@Override public void onPageScrollStateChanged(int state) {

			}
		});
	}

	//设置tab点击事件
	private void setupTabs() {
		tabButtons = new RadioButton[tabGroup.getChildCount()];
		for (int i = 0; i < tabGroup.getChildCount(); i++) {
			tabButtons[i] = (RadioButton) tabGroup.getChildAt(i);
		}
		tabGroup.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(group, checkedId));
	}

	//tab切换,设置viewPager切页
	private void onTabChecked(RadioGroup group, int checkedId) {
		// Turns the checked id into its index; the pager change then checks the same, already
		// checked button, which fires no new event, so the two listeners do not loop.
		for (int i = 0; i < tabButtons.length; ++i) {
			if (tabButtons[i].getId() == checkedId) {
				pager.setCurrentItem(i);
			}
		}
	}

	//点击监听
	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_car:
			startActivity(new Intent(this, ShopCarActivity.class));
			break;
		case R.id.shop_detail_back:
			finish();
			break;
		}
	}
}
