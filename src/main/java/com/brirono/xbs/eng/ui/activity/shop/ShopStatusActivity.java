/*
 * Shows order tabs, one per order state code fetched from the server. Each code becomes a
 * ShopStatusFragment built from its value, and the matching label becomes the tab title. The
 * TabLayout is then bound to the ViewPager. After that, a posted task reads TabLayout's private
 * "mTabStrip" field by reflection so it can even out each tab's width and margins. initViews must
 * run before loadStatusTabs, because setupTabs adds to the fragments list it creates.
 */
package com.brirono.xbs.eng.ui.activity.shop;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.Dict;
import com.brirono.xbs.eng.ui.adapter.TitledFragmentPagerAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.fragment.ShopStatusFragment;
import com.yanzhenjie.nohttp.RequestMethod;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 订单状态界面
 */
public class ShopStatusActivity extends AppBaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    /**
     * Filled in the same loop as the titles, so index i pairs label i with the fragment for value
     * i.
     */
    private List<Fragment> fragments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_status);
        initViews();
        loadStatusTabs();
    }

    private void initViews() {
        viewPager = findViewById(R.id.task_pager);
        fragments = new ArrayList<>();
        findViewById(R.id.shop_order_back).setOnClickListener(this);
    }

    /**
     * 获取状态码
     */
    private void loadStatusTabs() {
        BeanListRequest<Dict> request = new BeanListRequest<>("/a/u/commodity/getOrderStateCode", RequestMethod.GET, Dict.class);
        // Only success is handled. If the request fails, no tabs or pages are built.
        sendRequest(request, new HttpListener<BaseResp<List<Dict>>>() {
            @Override
            public void onSucceed(BaseResp<List<Dict>> response) {
                setupTabs(response.getData());
            }


        });
    }

    /**
     * 为标签栏填充数据
     */
    private void setupTabs(List<Dict> data) {
        // A null list leaves the pager without an adapter and the tab bar empty.
        if (data == null)
            return;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            titles.add(data.get(i).getLabel());
            fragments.add(ShopStatusFragment.newInstance(data.get(i).getValue()));
        }
        viewPager.setAdapter(new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_list);
        // The margin change is posted to the view's message queue, so it runs after this method
        // has returned and the tabs created here exist in the strip.
        tabLayout.setupWithViewPager(viewPager);
        //设置tab的margin和padding
        tabLayout.post(() -> padTabs(tabLayout));
    }

    /**
     * 设置标签栏内边距
     */
    private void padTabs(TabLayout tabLayout){
        // Passes 10 dp for both values.
        setTabMargins(tabLayout, 10, 10);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shop_order_back:
                finish();
                break;
        }
    }

    /**
     * 设置tab的margin和padding
     */
    private void setTabMargins(TabLayout tabLayout, int marginDp, int paddingDp) {

        // Looks up "mTabStrip" among the fields declared by the runtime class of this TabLayout.
        // If that class declares no such field, the method returns and leaves the tabs unchanged.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics, and the cast drops any fraction.
        // For example, at density 2.75, 10 dp becomes 27.5, which is stored as 27 px.
        int left = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, marginDp, Resources.getSystem().getDisplayMetrics());
        // paddingDp is converted the same way and then used as each tab's right margin.
        int right = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, paddingDp, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Zeroes each tab's own padding and gives it width 0 with weight 1, so all tabs split
            // the strip width equally after their margins.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
