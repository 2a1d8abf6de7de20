package com.brirono.widget.xrecyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XRecyclerViewTest {
    private final List<String> items = new ArrayList<>();
    private int loadMoreCalls;

    @Test
    public void loadsMoreAtTheEndUntilThereIsNoMore() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        XRecyclerView list = new XRecyclerView(activity);
        activity.setContentView(list);
        Adapter adapter = new Adapter();
        list.setAdapter(adapter);
        list.setXRecyclerViewListener(new XRecyclerView.IRecyclerViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadMoreCalls++;
            }
        });
        addPage(adapter);
        scrollToEnd(list);
        assertEquals(1, loadMoreCalls);
        scrollToEnd(list); // still loading: no second call
        assertEquals(1, loadMoreCalls);

        addPage(adapter);
        list.loadMoreComplete();
        scrollToEnd(list);
        assertEquals(2, loadMoreCalls);

        addPage(adapter);
        list.loadMoreComplete();
        list.setLoadMore(false); // the last page
        scrollToEnd(list);
        assertEquals(2, loadMoreCalls);
    }

    private void addPage(Adapter adapter) {
        int start = items.size();
        for (int i = 0; i < 20; i++) {
            items.add("item " + (start + i));
        }
        adapter.notifyItemRangeInserted(start, 20);
    }

    private static void scrollToEnd(XRecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.scrollBy(0, 100000);
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
