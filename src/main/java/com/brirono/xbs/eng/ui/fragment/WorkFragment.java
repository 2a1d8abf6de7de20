package com.brirono.xbs.eng.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.ui.adapter.FragmentListStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkFragment extends AppLoadFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        RadioGroup radioGroup = findView(R.id.rg_work);
        ViewPager viewPager = findView(R.id.vp_work);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> selectPage(viewPager, group, checkedId));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        List<Fragment> fragments = new ArrayList<>();
        FragmentListStatePagerAdapter adapter = new FragmentListStatePagerAdapter(getFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        ((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
    }


    private static void selectPage(ViewPager viewPager, RadioGroup radioGroup, int position) {
        View view = radioGroup.findViewById(position);
        int withId = radioGroup.indexOfChild(view);
        viewPager.setCurrentItem(withId);
    }

}
