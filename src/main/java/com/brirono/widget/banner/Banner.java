/*
 * Shows a horizontally paged set of images loaded from URLs with Glide, a row of indicator images
 * at the bottom, and optional automatic paging. setBannerUrl installs the URL list, the adapter,
 * the page listener and one indicator per URL, then marks page 0 as selected. Auto-play runs a
 * runnable on a static Handler every 2 s after an initial 3 s delay, moving back and forth between
 * the ends, and skips a step while a finger is down. A touch listener on the pager tracks that
 * touch state and turns single taps into performClick on the banner, while page clicks go to an
 * optional OnItemClickListener.
 */
package com.brirono.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.brirono.widget.R;

import java.util.ArrayList;
import java.util.List;

public class Banner extends RelativeLayout {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private List<String> imageUrls;
    private OnItemClickListener itemClickListener;

    private GestureDetector gestureDetector;

    /**
     * This drawable is used for every indicator; onPageSelected enables only the current page's
     * indicator.
     */
    private int indicatorResId;//指示器图片资源

    /**
     * The Handler is static, so all Banner instances post to the same one; each removes only its
     * own runnable.
     */
    static Handler handler = new Handler();
    Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing first keeps a single pending copy of this runnable, even if setAutoPlay or
            // onAttachedToWindow also posted it.
            handler.removeCallbacks(this);
            // 用户正在操作，则暂停一次循环，继续下一次
            if (!isTouching) scrollToNextPage();
            // The runnable reposts itself every 2 s until setAutoPlay(false) or detachment removes
            // it.
            handler.postDelayed(this, 2000);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        // Without XML attributes, as with the one-argument constructor, the default indicator
        // drawable is used.
        if (attrs == null) {
            indicatorResId = R.drawable.banner_indicator_default;
        } else {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Banner);
            indicatorResId = typedArray.getResourceId(R.styleable.Banner_banner_indicator, R.drawable.banner_indicator_default);
            typedArray.recycle();
        }

        viewPager = new ViewPager(context);
        addView(viewPager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, 10, 0, 10);
        // The indicator row is added after the pager, so it draws on top of it, pinned to the
        // bottom center with 10 px top and bottom margins.
        addView(indicatorLayout, params);

        gestureDetector = new GestureDetector(getContext(), gestureListener);
        // Touches on the pager go through touchListener, which feeds the gesture detector and
        // tracks isTouching.
        viewPager.setOnTouchListener(touchListener);

    }

    public void setBannerUrl(List<String> urls) {
        if (urls == null) urls = new ArrayList<>();
        // A null or empty list becomes a single placeholder entry, so the banner always has at
        // least one page and one indicator.
        if (urls.size() == 0) urls.add("占位轮播图Url");
        this.imageUrls = urls;
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        indicatorLayout.removeAllViews();
        initIndicators();
        // The indicators must exist before this call, because it enables the one at index 0 and
        // disables the rest.
        pageChangeListener.onPageSelected(0);
    }

    private boolean autoPlay;

    /**
     * Play starts after a 3 s delay; the flag also lets onAttachedToWindow restart play when the
     * view returns to a window.
     */
    public void setAutoPlay(boolean play) {
        autoPlay = play;
        if (play)
            handler.postDelayed(autoPlayRunnable, 3000);
        else
            handler.removeCallbacks(autoPlayRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            // Clearing before reposting keeps reattachment from leaving two copies scheduled.
            handler.removeCallbacks(autoPlayRunnable);
            handler.postDelayed(autoPlayRunnable, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops auto-play while detached but leaves autoPlay set, so reattachment resumes it.
        handler.removeCallbacks(autoPlayRunnable);
        super.onDetachedFromWindow();
    }

    boolean scrollForward = true;

    //自动滚动到下一页
    private void scrollToNextPage() {

        if (pagerAdapter.getCount() == 1) {// 当ViewPager只有一个子View时，不循环滚动
            return;
        }
        int index = viewPager.getCurrentItem();
        // The direction flips only at the ends, so with 3 pages the items go 0, 1, 2, 1, 0, 1 …;
        // in between, the last direction is kept, even after a manual swipe.
        if (index == 0)// 最左边，应该向右滚
            scrollForward = true;
        else if (index == pagerAdapter.getCount() - 1)// 最右边，应该向左滚
            scrollForward = false;
        index = scrollForward ? index + 1 : index - 1;
        viewPager.setCurrentItem(index);

    }


    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    private void initIndicators() {
        // Creates one indicator per URL, all sharing one LayoutParams with a 20 px right gap.
        if (imageUrls == null || imageUrls.isEmpty()) return;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 20, 0);
        for (String url : imageUrls) {
            ImageView indicator = new ImageView(getContext());
            indicator.setLayoutParams(params);
            indicator.setImageResource(indicatorResId);
            indicatorLayout.addView(indicator);
        }
    }


    private PagerAdapter pagerAdapter = new PagerAdapter() {
        // Holds the ImageViews released by destroyItem so instantiateItem can reuse them.
        List<ImageView> recycledViews = new ArrayList<>();


        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView;
            // When the pool is empty, a new view is made and pooled, so the removal below always
            // has a view to return.
            if (recycledViews.isEmpty()) {
                imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                recycledViews.add(imageView);
            }
            imageView = recycledViews.remove(0);
            // A click handler is attached only if a listener is already set when the page is
            // built, and it reports this page's adapter position.
            if (itemClickListener != null) {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.onItemClick(position);
                    }
                });
            }
            // Glide loads the URL at this position, center-cropped and without animation, and
            // shows ic_place_720640 until the image arrives.
            Glide.with(getContext()).load(imageUrls.get(position)).dontAnimate().centerCrop().placeholder(R.drawable.ic_place_720640).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imageView = (ImageView) object;
            // Returns the view to the pool for a later instantiateItem.
            recycledViews.add(imageView);
            container.removeView(imageView);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is the ImageView itself, so checking identity is enough.
            return view == o;
        }
    };


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Enables only the indicator at this position, which relies on there being one
            // indicator per adapter page, as initIndicators creates.
            if (imageUrls == null || imageUrls.isEmpty()) return;
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                indicatorLayout.getChildAt(i).setEnabled(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }


    /**
     * Set between ACTION_DOWN and ACTION_UP on the pager; autoPlayRunnable skips its step while
     * this is true.
     */
    boolean isTouching;
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isTouching = true;
                    break;
                case MotionEvent.ACTION_UP:
                    isTouching = false;
                    break;
            }
            // Returning false leaves the event to the ViewPager, so swiping still works.
            return false;
        }
    };
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap becomes a click on the banner itself, so a click listener set on Banner
            // fires.
            performClick();
            return false;
        }

        // The remaining callbacks do nothing, because the detector is used only to detect taps.
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }
    };

}
