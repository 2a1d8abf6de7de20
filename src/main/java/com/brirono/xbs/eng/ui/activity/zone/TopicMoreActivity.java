/*
 * Shows every community topic in a vertical list under a toolbar titled 话题, and the left toolbar
 * button closes the screen. onCreate builds the views before loading, because the success handler
 * fills the adapter created in initView.
 */
package com.brirono.xbs.eng.ui.activity.zone;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.zone.CommunityTopic;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.adapter.TopicAdapter;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

/**
 * 所有话题
 */
public class TopicMoreActivity extends AppBaseActivity implements View.OnClickListener {

    private RecyclerView topicList;
    private TopicAdapter topicAdapter; //话题适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_more);
        initView();
        loadTopics();
    }

    private void initView() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView centerView = (TextView) findViewById(R.id.tv_center);
        centerView.setText("话题");

        topicList = (RecyclerView) findViewById(R.id.rv_topic);
        topicList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here but attached to the list only once topics arrive, so the
        // list stays blank until then.
        topicAdapter = new TopicAdapter(this);
    }

    //加载数据
    private void loadTopics() {
        //加载所有话题
        BeanListRequest<CommunityTopic> request = new BeanListRequest<>("/a/communityNoLogin/getListCommunityTopic", RequestMethod.POST, CommunityTopic.class);
        // The endpoint is posted an empty object as its body.
        request.setRequestBody(new Object());
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object obj) {
                handleResponse((BaseResp<List<CommunityTopic>>) obj);
            }

            public void handleResponse(BaseResp<List<CommunityTopic>> resp) {
                // Whatever getData returns is passed to the adapter unchanged, and only then is
                // the adapter attached.
                List<CommunityTopic> topics = resp.getData();
                topicAdapter.setTopics(topics);
                topicList.setAdapter(topicAdapter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left) {
            finish();
        }
    }
}
