/*
 * Shows three full-screen guide images in a ViewPager. When the user touches the last page, it
 * records in SpHelper's AppInfo config that the guide was seen and opens MainActivity. The page
 * listener keeps currentPage in step with the pager, and the touch handler reads it.
 */
package com.brirono.xbs.eng.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirono.common.SpHelper;
import com.brirono.xbs.eng.R;

/**
 * 引导页
 *
 */
public class GuideActivity extends AppBaseActivity {

    /**
     * Index of the selected page; it starts at 0 and changes only through onPageSelected.
     */
    private int currentPage;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    int[] guideImages = {
            R.drawable.welcome1,
            R.drawable.welcome2,
            R.drawable.welcome3
    };

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView added to the container and returned as the key, so
            // isViewFromObject can compare by identity and destroyItem can remove it.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(guideImages[position]);
            container.addView(imageView);
            return imageView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return guideImages == null ? 0 : guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    };

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setOnTouchListener((view, event) -> onGuideTouch(view, event));
    }

    private boolean onGuideTouch(View view, MotionEvent event) {
        // 2 is the last index of the three-image array, so adding or removing images requires
        // changing it.
        if (currentPage == 2) {
            // Acts on the press itself, so any touch on the last page, even the start of a swipe,
            // leaves the guide.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 点击启动，记录信息，下次不再出现
                SpHelper utils = new SpHelper();
                utils.setConfig("AppInfo");
                utils.put(mContext, "isNotNewVersion", true);
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
        // Returning false lets the pager still handle the event, so swipes keep working on earlier
        // pages.
        return false;
    }
}
