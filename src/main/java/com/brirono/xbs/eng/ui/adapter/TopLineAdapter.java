/*
 * Shows news entries supplied by TopLineActivity, each with an image, title, comment count, read
 * count and optional list time. onBindViewHolder reads the entry's fields and attaches a click
 * handler. For reference type 1, that handler opens TopLineWebActivity with the news id, the title
 * and a time without the year. For every type, it then sends a GET request for that news id
 * through the activity's sendRequest. setNewsList swaps in a new list and redraws all rows.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.news.SysNews;
import com.brirono.xbs.eng.ui.activity.news.TopLineActivity;
import com.brirono.xbs.eng.ui.activity.news.TopLineWebActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

public class TopLineAdapter extends RecyclerView.Adapter<TopLineAdapter.TopLineViewHolder> {
    /**
     * Typed as TopLineActivity because loadReadNum needs its sendRequest, and the same object
     * starts the web screen and owns the Glide loads.
     */
    private TopLineActivity activity;

    /**
     * Held by reference; null counts as empty.
     */
    private List<SysNews> newsList;

    public TopLineAdapter(TopLineActivity activity, List<SysNews> newsList) {
        this.activity = activity;
        this.newsList = newsList;
    }

    public void setNewsList(List<SysNews> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }

    @Override
    public TopLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_line, parent, false);
        final TopLineViewHolder holder = new TopLineViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TopLineViewHolder holder, int position) {
        String id = newsList.get(position).getId();//新闻id
        String refId = newsList.get(position).getRefId();//外链id

        String listTime = newsList.get(position).getListTime();
        // An empty or null time leaves dateText as it was.
        if (!TextUtils.isEmpty(listTime)) {
            holder.dateText.setText(String.format("%s", listTime));
        }

        String noYearTime = newsList.get(position).getNoYearTime();//不含年份的时间
        String newsTitle = newsList.get(position).getNewsTitle();//标题
        int readNum = newsList.get(position).getReadNum();//阅读量

        // Concatenating with an empty string turns the int into text, e.g. 42 shows as "42".
        holder.readText.setText("" + readNum);

        Integer commentNum = newsList.get(position).getCommentNum();//评论数

        // String.valueOf on the boxed count shows "null" if the count is missing.
        holder.commentText.setText(String.valueOf(commentNum));

        holder.titleText.setText(newsList.get(position).getNewsTitle());

        Glide.with(activity).load(newsList.get(position).getTitleImg()).into(holder.imageView);
        int refType;
        // The reference type arrives as text and is parsed to an int, e.g. "1" becomes 1, which
        // onItemClick switches on.
        refType = Integer.valueOf(newsList.get(position).getRefType());//类型

        // The lambda captures this entry's values, so each bind replaces the listener with one for
        // the current entry.
        holder.layout.setOnClickListener((v) -> {
            onItemClick(refType, id, newsTitle, noYearTime, holder, v);
        });
    }

    private void onItemClick(int refType, String id, String newsTitle, String noYearTime, TopLineViewHolder holder, View view) {
        // Only type 1 opens a screen; for any other type the tap only triggers the read-number
        // request below.
        switch (refType) {
            case 1://外链
                Intent intent = new Intent(activity, TopLineWebActivity.class);
                intent.putExtra("WEB_ID", id);
                intent.putExtra("NEWS_TITLE", newsTitle);
                intent.putExtra("TIME", noYearTime);
                activity.startActivity(intent);
                break;
        }
        // Runs after the switch for every type, with the row's read-count view passed along.
        loadReadNum(id, holder.readText);//请求阅读数
    }

    private void loadReadNum(String id, TextView readText) {
        // The news id is appended to the path, e.g. id "abc" requests /a/sysNews/getReadNum/abc.
        BeanRequest<Void> request = new BeanRequest<Void>("/a/sysNews/getReadNum/" + id, RequestMethod.GET, Void.class);
        HttpListener<BaseResp<Void>> header = new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                handleResult(response);
            }

            public void handleResult(BaseResp<Void> response) {
            }
        };
        // The request and this listener are handed to the hosting activity's sendRequest.
        activity.sendRequest(request, header);
    }

    @Override
    public int getItemCount() {
        return newsList == null ? 0 : newsList.size();
    }

    public class TopLineViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private ImageView imageView;
        private TextView titleText;
        private TextView commentText;
        private TextView readText;
        private TextView dateText;

        public TopLineViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_top_line);
            titleText = (TextView) itemView.findViewById(R.id.tv_top_line);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);

            commentText = (TextView) itemView.findViewById(R.id.tv_news_comment);
            readText = (TextView) itemView.findViewById(R.id.tv_news_read);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_view);

        }
    }
}
