/*
 * Shows the organisations the current user may join, loaded by a single GET request, in an adapter
 * seeded with the ORG_ID extra. The left toolbar button closes the screen and the right one calls
 * confirmSelection on the adapter; this class sets no result itself.
 */
package com.brirono.xbs.eng.ui.activity.custom;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.ui.adapter.OrgSelectAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

/**
 * 选择企业信息
 */

public class SelectOrg1Activity extends AppBaseActivity implements View.OnClickListener {
    private OrgSelectAdapter adapter;
    private RelativeLayout rl_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rv);
        initViews();
        initData();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        (findViewById(R.id.tv_left)).setOnClickListener(this);
        (findViewById(R.id.tv_right)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("企  业");

        rl_empty = findViewById(R.id.rl_empty);
        // Read here rather than in initData because the adapter needs it at construction,
        // alongside an empty string and null.
        String orgId = this.getIntent().getStringExtra("ORG_ID");
        RecyclerView recyclerView = findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrgSelectAdapter(this, orgId, "",null);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载当前用户可加入的企业列表
     */
    private void initData() {
        // The request carries no path segments or body, so the list depends on nothing this screen
        // sends.
        sendRequest(new BeanListRequest<>("/a/u/org/getUserAllowJoinOrgList", RequestMethod.GET, SysOrg.class), new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleResponse(((BaseResp) data));
            }

            public void handleResponse(BaseResp<List<SysOrg>> resp) {
                List<SysOrg> orgs = resp.getData();
                // Null and empty responses both show the placeholder, and setOrgs is then not
                // called.
                if (orgs == null || orgs.size() == 0) {
                    rl_empty.setVisibility(View.VISIBLE);
                } else {
                    rl_empty.setVisibility(View.GONE);
                    adapter.setOrgs(orgs);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_left:
                finish();
                break;

            case R.id.tv_right:
                // Confirming is left to the adapter; this class neither sets a result nor finishes
                // on this button.
                adapter.confirmSelection();
                break;
        }
    }
}
