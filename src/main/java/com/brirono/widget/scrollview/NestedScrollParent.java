/*
 * A vertical LinearLayout acting as a nested-scrolling parent for a header, a tab row and an
 * XRecyclerView found by ID. It scrolls itself between 0 and the header height (scrollRange)
 * before the list scrolls. onNestedPreScroll takes drags that collapse the header, or that expand
 * it when the list is at its top, and onNestedFling animates to fully collapsed or fully expanded
 * with a ValueAnimator. When fully collapsed, computeScroll shows the tab image and turns nested
 * scrolling off, and tapping that image expands the header and turns it back on.
 */
package com.brirono.widget.scrollview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import com.brirono.widget.R;
import com.brirono.widget.xrecyclerview.XRecyclerView;

/**
 * Description 处理滑动冲突
 */
public class NestedScrollParent extends LinearLayout implements NestedScrollingParent{

    private String tag = getClass().getSimpleName();
    private NestedScrollingParentHelper nestedScrollHelper;
    private LinearLayout headLayout;
    private ImageView tabImage;
    private RelativeLayout tabLayout;
    private XRecyclerView recyclerView;
    private OverScroller scroller;
    private boolean nestedEnabled = true;
    /**
     * The header height, set in onSizeChanged; it is the upper bound for scrollY.
     */
    private int scrollRange;
    /**
     * Adapter position of the first visible child above which an upward fling is left to the list.
     */
    private int flingPositionThreshold = 3;
    private ValueAnimator animator;
    /**
     * Passed to the animator when it is created; with null, ValueAnimator runs linearly.
     */
    private Interpolator interpolator;

    public NestedScrollParent(Context context) {
        super(context);
        initScrollers(context);
    }

    public NestedScrollParent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScrollers(context);
    }

    public NestedScrollParent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollers(context);
    }

    private void initScrollers(Context context) {
        scroller = new OverScroller(context);
        nestedScrollHelper = new NestedScrollingParentHelper(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All four children must exist under these IDs, since the click listener and onMeasure use
        // them without null checks.
        headLayout = findViewById(R.id.ll_head);
        tabImage = findViewById(R.id.iv_tab);
        tabLayout = findViewById(R.id.rl_tab);
        recyclerView = findViewById(R.id.rvx_zone);
        tabImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                nestedEnabled = true;
                tabImage.setVisibility(View.INVISIBLE);
                // scrollTo clamps the negative y to 0, so this expands the header fully.
                scrollTo(0, -scrollRange);
                recyclerView.setRefresh(false);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the normal measure, child 0 is measured again with an UNSPECIFIED height, so it
        // takes its full content height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        (getChildAt(0)).measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                        0,
                        MeasureSpec.UNSPECIFIED)
        );
        // set RecyclerView height to this layout's height minus the tab height
        recyclerView.getLayoutParams().height = this.getMeasuredHeight() - tabLayout.getMeasuredHeight();

        // add head_zone height, tab_zone height, RecyclerView(ViewPager) height
        setMeasuredDimension(getMeasuredWidth(), headLayout.getMeasuredHeight() + tabLayout.getMeasuredHeight() + recyclerView.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The collapse range is the header height, so at most the whole header can scroll out of
        // view.
        scrollRange = headLayout.getMeasuredHeight();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps y to the range 0 to scrollRange; with a range of 400, y 450 becomes 400. super is
        // skipped when nothing would change.
        if (y < 0) {
            y = 0;
        }
        if (y > scrollRange) {
            y = scrollRange;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void computeScroll() {
        // Runs on every draw pass: at full collapse the tab image appears and nested scrolling
        // stops; otherwise both are reversed.
        if (getScrollY() >= scrollRange) {
            tabImage.setVisibility(View.VISIBLE);
            nestedEnabled = false;
            clearFocus();
        } else {
            tabImage.setVisibility(View.INVISIBLE);
            nestedEnabled = true;
        }
        // Continues any running OverScroller animation frame by frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        //调用如果返回true，则表示此布局允许嵌套滚动，并支持嵌套滚动功能，调用此方法返回之前需要进行初始化。
        return nestedEnabled;
    }

    /**
     * 2 is ViewCompat.SCROLL_AXIS_VERTICAL.
     */
    @Override
    public int getNestedScrollAxes() {
        //返回嵌套滚动方式；SCROLL_AXIS_HORIZONTAL 水平；SCROLL_AXIS_VERTICAL 垂直
        return 2;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        //在嵌套滚动开始前调用
        //target实现了NestedScrollChild接口的view，类似于这里的RecyclerView、WebView、等
        //child 本布局中包含target的直接子view
        //axes 滚动方向，水平或垂直
        return nestedEnabled;
    }

    /**
     * Returning false lets the child fling itself and then report the fling to onNestedFling.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        //consumed目标view是否消费了fling操作
        //velocityX x方向速度；velocityY y方向速度
        if (target instanceof RecyclerView && velocityY < 0) {
            // For an upward fling (negative velocity), consumed is recomputed and is true only
            // when the first visible item's position is above 3; at position 2 it becomes false
            // and the header expands.
            consumed = ((RecyclerView)target).getChildAdapterPosition(((RecyclerView)target).getChildAt(0)) > flingPositionThreshold;
        }
        // Unconsumed flings get a distance-based duration (velocity 0) and consumed ones a
        // velocity-based duration. Returning true reports the fling as handled.
        if (!consumed){
            animateScroll(velocityY, computeFlingDuration(0), consumed);
        } else {
            animateScroll(velocityY, computeFlingDuration(velocityY), consumed);
        }
        return true;
    }

    private int computeFlingDuration(float velocityY) {
        final int distance;
        // Positive velocity measures the distance left to collapse (header height minus scrollY);
        // otherwise it works out to |scrollY|, the distance to expand. With a 400 px header and
        // scrollY 100, these give 300 and 100.
        if (velocityY > 0) {
            // scroll down
            distance = Math.abs(headLayout.getHeight() - getScrollY());
        } else {
            // scroll up
            distance = Math.abs(headLayout.getHeight() - (headLayout.getHeight() - getScrollY()));
        }

        final float absVelocityY = Math.abs(velocityY);
        final int duration;
        if (absVelocityY > 0) {
            // Three times the time to cover the distance at this speed: 300 px at 3000 px/s gives
            // 3 * 100 = 300 ms.
            duration = 3 * Math.round(1000 * (distance / absVelocityY));
        } else {
            // Without a velocity, the duration is (distance / height + 1) * 150; 100 px on a 1000
            // px layout gives 165 ms.
            final float distanceRatio = (float) distance / getHeight();
            duration = (int) ((distanceRatio + 1) * 150);
        }
        return duration;
    }

    private void animateScroll(float velocityY, int duration, boolean consumed) {
        final int currentOffset = getScrollY();
        final int topHeight = headLayout.getHeight();
        final int targetOffset;
        // The animator is created once with its scroll listener and reused; a running animation is
        // cancelled before each new one.
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation.getAnimatedValue() instanceof Integer) {
                        scrollTo(0, (Integer) animation.getAnimatedValue());
                    }
                }
            });
        } else {
            animator.cancel();
        }
        // Capped at 600 ms whatever the velocity.
        duration = Math.min(duration, 600);
        animator.setDuration(duration);
        // Zero or positive velocity animates to fully collapsed. Negative velocity animates to
        // fully expanded only when not consumed; otherwise no animation runs and the list keeps
        // the fling.
        if (velocityY >= 0) {
            targetOffset = topHeight;
            animator.setIntValues(currentOffset, targetOffset);
            animator.start();
        } else {
            if (!consumed) {
                targetOffset = 0;
                animator.setIntValues(currentOffset, targetOffset);
                animator.start();
            }
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        //在onStartNestedScroll方法返回true之后被调用
        //onStartNestedScroll真正执行后会调用的方法
        //通常会调用ViewGroup.startNestedScroll()以开启链接
        //axes 滚动方向，水平或垂直，通常onStartNestedScroll中会校验
    }

    @Override
    public void onStopNestedScroll(View target) {
        //当嵌套滑动的子view停止滑动时被调用
        //通常会调用stopNestedScroll()来终止链接，进行一些清理工作
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        //进行子view的滑动，本类自身的滑动
        //当嵌套滚动的子View在滚动的时候就会把它消耗滑动距离回传到这里
        //dxConsumed：x方向滚动时，被target消耗的距离
        //dyConsumed：y方向滚动时，被target消耗的距离
        //dxUnconsumed/dyUnconsumed ：x/y轴滚动时，剩余距离
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        //在子view滑动之前被调用，这里将优先于子view进行滑动操作
        //dx, dy 分别为x方向和y方向的滑动距离，下同
        final boolean canScrollDown = dy > 0 && getScrollY() < scrollRange;
        // An upward drag is taken only while the target cannot scroll further up, meaning the list
        // is at its top.
        final boolean canScrollUp = (dy < 0 && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target, -1));
        if (canScrollDown || canScrollUp) {
            // All of dy is reported as consumed even when the clamp in scrollTo moves the layout
            // less; with range 400, scrollY 390 and dy 30, the layout moves 10 and the child gets
            // nothing.
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }
}
