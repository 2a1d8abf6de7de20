package com.brirono.xbs.eng.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.Dict;
import com.brirono.xbs.eng.ui.adapter.TitledFragmentPagerAdapter;
import com.brirono.xbs.eng.ui.fragment.TaskListFragment;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的任务：按任务状态分页的任务单列表
 */
public class MeTaskListActivity extends AppBaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_task_list);
        viewPager = findViewById(R.id.task_pager);
        searchEdit = findViewById(R.id.et_search);
        searchEdit.setOnEditorActionListener((view, action, event) -> onSearch(action));
        findViewById(R.id.tv_left).setOnClickListener(this);
        loadStateTabs();
    }

    /**
     * 获取任务状态
     */
    private void loadStateTabs() {
        BeanListRequest<Dict> request = new BeanListRequest<>("/a/u/repairTaskBill/base/getStateCode", RequestMethod.GET, Dict.class);
        sendRequest(request, new HttpListener<BaseResp<List<Dict>>>() {
            @Override
            public void onSucceed(BaseResp<List<Dict>> response) {
                setupTabs(response.getData());
            }
        });
    }

    private void setupTabs(List<Dict> states) {
        if (states == null) return;
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (Dict state : states) {
            ArrayList<String> codes = new ArrayList<>();
            codes.add(state.getValue());
            titles.add(state.getLabel());
            fragments.add(TaskListFragment.newInstance(false, false, codes));
        }
        viewPager.setAdapter(new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        ((TabLayout) findViewById(R.id.tab_list)).setupWithViewPager(viewPager);
    }

    private boolean onSearch(int action) {
        if (action != EditorInfo.IME_ACTION_SEARCH) return false;
        EventBus.getDefault().post(new BusMsg("searchService", getTrimmedText(searchEdit)));
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left) finish();
    }
}
