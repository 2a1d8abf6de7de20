/*
 * Shows each community topic's title label as a row in a list hosted by TopicMoreActivity. Tapping
 * a row opens CirCleSearchActivity with that title passed as the TYPE extra. setTopics swaps the
 * list by reference and redraws all rows.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.zone.CommunityTopic;
import com.brirono.xbs.eng.ui.activity.zone.CirCleSearchActivity;
import com.brirono.xbs.eng.ui.activity.zone.TopicMoreActivity;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    private List<CommunityTopic> topics;
    private TopicMoreActivity activity;

    public TopicAdapter(TopicMoreActivity activity) {
        this.activity = activity;
    }

    public void setTopics(List<CommunityTopic> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
        TopicViewHolder viewHolder = new TopicViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        String title = topics.get(position).getTitleLabel();
        holder.titleView.setText(title);
        // The listener is reattached on every bind, so a recycled row always searches for the
        // title it currently shows.
        holder.itemView.setOnClickListener(v -> onTopicClick(title, v));
    }

    private void onTopicClick(String title, View v) {
        Intent intent = new Intent(activity, CirCleSearchActivity.class);
        intent.putExtra("TYPE", title);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setTopics call, yields zero rows.
        return topics == null ? 0 : topics.size();
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_topic_title);
        }
    }
}
