package com.brirono.xbs.eng.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.presenter.AppUpdateAdManager;
import com.brirono.xbs.eng.ui.adapter.FragmentListPagerAdapter;
import com.brirono.xbs.eng.ui.fragment.HomeFragment;
import com.brirono.xbs.eng.ui.fragment.MeFragment;
import com.brirono.xbs.eng.ui.fragment.ShopFragment;
import com.brirono.xbs.eng.ui.fragment.WorkFragment;
import com.brirono.xbs.eng.ui.fragment.ZoneFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：首页、工作、圈子、商城、我的
 */
public class MainActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabGroup = findViewById(R.id.rg_main);
        ViewPager viewPager = findViewById(R.id.vp_main);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new WorkFragment());
        fragments.add(new ZoneFragment());
        fragments.add(new ShopFragment());
        fragments.add(new MeFragment());
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
            }
        });
        tabGroup.setOnCheckedChangeListener((group, checkedId) ->
                viewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId))));
        new AppUpdateAdManager(this);
    }
}
