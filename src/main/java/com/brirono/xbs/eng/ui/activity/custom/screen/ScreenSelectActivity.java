package com.brirono.xbs.eng.ui.activity.custom.screen;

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
import com.brirono.xbs.eng.bean.screen.RepairProjectBigViewExtendInfo;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.adapter.ScreenSelectAdapter;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

/**
 * 选择项目的大屏信息，结果放在 "SCREEN_INFO" 中返回
 */
public class ScreenSelectActivity extends AppBaseActivity implements View.OnClickListener {
    private ScreenSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rv);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        findViewById(R.id.tv_left).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_right)).setText("确定");
        String projectName = getIntent().getStringExtra("PROJECT_NAME");
        ((TextView) findViewById(R.id.tv_center)).setText(isEmpty(projectName) ? "选择大屏" : projectName);
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScreenSelectAdapter(this);
        rv.setAdapter(adapter);
        loadScreens();
    }

    private void loadScreens() {
        String projectId = getIntent().getStringExtra("PROJECT_ID");
        BeanListRequest<RepairProjectBigViewExtendInfo> request = new BeanListRequest<>(
                "/a/u/workProjectOrder/findBigViewExtendInfos/" + projectId, RequestMethod.GET, RepairProjectBigViewExtendInfo.class);
        sendRequest(request, new HttpListener<BaseResp<List<RepairProjectBigViewExtendInfo>>>() {
            @Override
            public void onSucceed(BaseResp<List<RepairProjectBigViewExtendInfo>> response) {
                List<RepairProjectBigViewExtendInfo> infos = response.getData();
                findViewById(R.id.rl_empty).setVisibility(infos == null || infos.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.setData(infos, getIntent().getStringExtra("EXTEND_INFO_ID"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                adapter.confirmSelection();
                break;
        }
    }
}
