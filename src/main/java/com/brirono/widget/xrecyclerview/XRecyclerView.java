package com.brirono.widget.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带下拉刷新、上拉加载更多、头部视图和“暂无数据”视图的 RecyclerView
 */
public class XRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_EMPTY = Integer.MIN_VALUE + 2;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 3;

    private final List<View> headerViews = new ArrayList<>();
    private TextView refreshView;
    private TextView footerView;
    private TextView emptyView;
    private Adapter innerAdapter;
    private final WrapAdapter wrapAdapter = new WrapAdapter();
    private IRecyclerViewListener listener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean noDataShow;
    private boolean refreshing;
    private boolean loadingMore;
    private String footText = "加载更多";
    private float downY = -1;
    private int refreshHeight;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        refreshHeight = dp(50);
        refreshView = makeText("下拉刷新");
        refreshView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footerView = makeText(footText);
        footerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight));
        emptyView = makeText("暂无数据");
        emptyView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(200)));
    }

    private TextView makeText(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setText(text);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(observer);
        }
        innerAdapter = adapter;
        adapter.registerAdapterDataObserver(observer);
        super.setAdapter(wrapAdapter);
    }

    public void setXRecyclerViewListener(IRecyclerViewListener listener) {
        this.listener = listener;
    }

    public void setRefresh(boolean enabled) {
        refreshEnabled = enabled;
    }

    /** false：已到最后一页，不再加载更多 */
    public void setLoadMore(boolean enabled) {
        if (loadMoreEnabled != enabled) {
            loadMoreEnabled = enabled;
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setNoDataShow(boolean show) {
        noDataShow = show;
        wrapAdapter.notifyDataSetChanged();
    }

    public void setFootText(String text) {
        footText = text;
        if (!loadingMore) {
            footerView.setText(text);
        }
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        wrapAdapter.notifyDataSetChanged();
    }

    /** 结束下拉刷新；success 为 false 表示请求失败 */
    public void refreshComplete(boolean success) {
        refreshing = false;
        refreshView.setText(success ? "刷新完成" : "刷新失败");
        setRefreshHeight(0);
    }

    /** 结束本次加载更多，之后滑到底部可再次加载 */
    public void loadMoreComplete() {
        loadingMore = false;
        footerView.setText(footText);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        if (listener == null || !loadMoreEnabled || loadingMore || refreshing || innerCount() == 0) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        if (manager.findLastVisibleItemPosition() >= wrapAdapter.getItemCount() - 1) {
            loadingMore = true;
            footerView.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = e.getRawY();
                }
                float pulled = (e.getRawY() - downY) / 2;
                if (refreshEnabled && !refreshing && listener != null && refreshView.getParent() != null
                        && refreshView.getTop() >= 0 && pulled > 0) {
                    setRefreshHeight((int) pulled);
                    refreshView.setText(pulled > refreshHeight ? "释放立即刷新" : "下拉刷新");
                    return true;
                }
                break;
            default:
                downY = -1;
                int height = refreshView.getLayoutParams().height;
                if (!refreshing && height > 0) {
                    if (height > refreshHeight) {
                        refreshing = true;
                        refreshView.setText("正在刷新...");
                        setRefreshHeight(refreshHeight);
                        listener.onRefresh();
                    } else {
                        setRefreshHeight(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private void setRefreshHeight(int height) {
        refreshView.getLayoutParams().height = height;
        refreshView.requestLayout();
    }

    private int innerCount() {
        return innerAdapter == null ? 0 : innerAdapter.getItemCount();
    }

    public interface IRecyclerViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private boolean empty() {
            return noDataShow && innerCount() == 0;
        }

        private boolean footer() {
            return loadMoreEnabled && innerCount() > 0;
        }

        @Override
        public int getItemCount() {
            return 1 + headerViews.size() + (empty() ? 1 : innerCount()) + (footer() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            int inner = position - 1 - headerViews.size();
            if (position == 0) {
                return TYPE_REFRESH;
            } else if (inner < 0) {
                return TYPE_HEADER + position - 1;
            } else if (empty()) {
                return TYPE_EMPTY;
            } else if (inner < innerCount()) {
                return innerAdapter.getItemViewType(inner);
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int inner = position - 1 - headerViews.size();
            return inner >= 0 && inner < innerCount() && !empty() ? innerAdapter.getItemId(inner) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH) {
                view = refreshView;
            } else if (viewType == TYPE_FOOTER) {
                view = footerView;
            } else if (viewType == TYPE_EMPTY) {
                view = emptyView;
            } else if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
                view = headerViews.get(viewType - TYPE_HEADER);
            } else {
                return innerAdapter.onCreateViewHolder(parent, viewType);
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new ViewHolder(view) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int inner = position - 1 - headerViews.size();
            if (inner >= 0 && inner < innerCount() && !empty()) {
                innerAdapter.onBindViewHolder(holder, inner);
            }
        }
    }
}
