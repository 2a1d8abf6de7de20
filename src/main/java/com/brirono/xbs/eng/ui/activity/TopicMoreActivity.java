/*
 * Shows the community topic list: onCreate sets up the toolbar and RecyclerView, then posts an
 * empty JSON object to the topic endpoint and fills TopicAdapter from the JSON array in the reply.
 * A failed call only shows the server's error message, and the left toolbar button closes the
 * screen.
 */
package com.brirono.xbs.eng.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirono.http.callback.HttpCallback;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.network.util.JsonUtils;
import com.brirono.xbs.eng.data.bean.CommunityTopic;
import com.brirono.xbs.eng.ui.adapter.TopicAdapter;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TopicMoreActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView topicRecyclerView;
    private TopicAdapter topicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_more);
        initViews();
        loadTopics();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findView(R.id.toolbar));
        findView(R.id.tv_left).setOnClickListener(this);
        ((TextView) findView(R.id.tv_center)).setText("话题");
        topicRecyclerView = findView(R.id.rv_topic);
        topicRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here but attached only in onSuccess, so the list has no adapter
        // until the first successful load.
        topicAdapter = new TopicAdapter(this);
    }

    private void loadTopics() {
        // The request carries no filters, hence the "{}" body; this activity is passed as the
        // ApiClient context.
        apiClient.postJson(this, "a/communityNoLogin/getListCommunityTopic", "{}", new HttpCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                // The reply is parsed directly as a list of CommunityTopic, with no wrapper object
                // around it.
                List<CommunityTopic> topicList = JsonUtils.fromJsonList(json, CommunityTopic.class);
                topicAdapter.setData(topicList);
                topicRecyclerView.setAdapter(topicAdapter);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showResponseError(response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }
}
