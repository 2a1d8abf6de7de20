/*
 * Two-pane category chooser backed by the server. The left list holds top-level categories fetched
 * from getClassify with parent id "0", and the right list holds the children of one parent fetched
 * from getClassify2. Once the top level arrives, the first entry's children load automatically.
 * Tapping a left item marks it selected and loads its children. Positions resolve against
 * menuClassifies, so that list must be filled before a tap can find its parent.
 */
package com.brirono.xbs.eng.ui.activity.doc;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.zone.CommunityLibraryClassify;
import com.brirono.xbs.eng.ui.adapter.LibraryClassifyAdapter;
import com.brirono.xbs.eng.ui.adapter.CommunityClassifyAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 云文档 分类
 */
public class LibraryTypeActivity extends AppBaseActivity implements View.OnClickListener {

    private CommunityClassifyAdapter menuAdapter;
    private LibraryClassifyAdapter homeAdapter;

    private List<CommunityLibraryClassify> subClassifies;
    /**
     * Replaced wholesale by the server response in loadTopClassifies, so taps index into that
     * response rather than the empty list the adapter was built with.
     */
    private List<CommunityLibraryClassify> menuClassifies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_type);
        initViews();
        loadTopClassifies();
    }

    private void initViews() {
        menuClassifies = new ArrayList<>();
        subClassifies = new ArrayList<>();

        ListView menuListView = (ListView) findViewById(R.id.lv_menu);
        ListView homeListView = (ListView) findViewById(R.id.lv_home);
        menuAdapter = new CommunityClassifyAdapter(menuClassifies, this);
        homeAdapter = new LibraryClassifyAdapter(subClassifies, this);

        homeListView.setAdapter(homeAdapter);
        menuListView.setAdapter(menuAdapter);

        findViewById(R.id.icon_type_back).setOnClickListener(this);
        menuListView.setOnItemClickListener((parent, view, position, id) -> onMenuItemClick(parent, view, position, id));

    }

    /**
     * Marks the tapped row, starts loading its children, and invalidates the left list so the
     * highlight redraws. The right list updates later, in the request callback.
     */
    private void onMenuItemClick(AdapterView parent, View view, int pos, long id) {
        menuAdapter.setSelectedIndex(pos);
        loadSubClassifies(pos);
        menuAdapter.notifyDataSetInvalidated();
    }

    private void loadSubClassifies(int position) {
        // The position indexes menuClassifies, the same list loadTopClassifies handed to the
        // adapter, so positions line up with the rows shown.
        String pid = menuClassifies.get(position).getId();
        String name = menuClassifies.get(position).getName();
        // The request body is a category whose parent carries only the tapped id. For example,
        // parent id "12" asks for the children of category 12.
        CommunityLibraryClassify bean = new CommunityLibraryClassify();
        CommunityLibraryClassify object = new CommunityLibraryClassify();
        object.setId(pid);
        bean.setParent(object);

        BeanListRequest<CommunityLibraryClassify> request =
                new BeanListRequest<>("/a/u/communityLogin/getClassify2", RequestMethod.POST, CommunityLibraryClassify.class);
        request.setRequestBody(bean);
        sendRequest(request, new HttpListener<BaseResp<List<CommunityLibraryClassify>>>() {
            @Override
            public void onSucceed(BaseResp<List<CommunityLibraryClassify>> resp) {
                List<CommunityLibraryClassify> data = resp.getData();
                // A null response becomes an empty list, so a parent without children clears the
                // right pane instead of leaving the previous parent's children. The parent name is
                // passed along with the data.
                homeAdapter.setData(data != null ? data : new ArrayList<CommunityLibraryClassify>(), name);
            }
        });
    }

    /**
     * 加载第一组数据下标为0的数据
     */
    private void loadDefaultSubClassifies(List<CommunityLibraryClassify> classifies) {
        // Same request as loadSubClassifies for index 0, but an empty or null reply leaves the
        // right pane unchanged. The caller has already checked that the list is not empty.
        String pid = classifies.get(0).getId();
        String name = classifies.get(0).getName();
        CommunityLibraryClassify bean = new CommunityLibraryClassify();
        CommunityLibraryClassify object = new CommunityLibraryClassify();
        object.setId(pid);
        bean.setParent(object);

        BeanListRequest<CommunityLibraryClassify> request =
                new BeanListRequest<>("/a/u/communityLogin/getClassify2", RequestMethod.POST, CommunityLibraryClassify.class);
        request.setRequestBody(bean);
        sendRequest(request, new HttpListener<BaseResp<List<CommunityLibraryClassify>>>() {
            @Override
            public void onSucceed(BaseResp<List<CommunityLibraryClassify>> resp) {
                List<CommunityLibraryClassify> data = resp.getData();
                if(data == null || data.size() == 0){
                    return;
                }
                homeAdapter.setData(data, name);
            }
        });
    }

    /**
     * 加载第一组数据
     */
    private void loadTopClassifies() {
        // Parent id "0" asks for the top level of categories.
        CommunityLibraryClassify classify = new CommunityLibraryClassify();
        classify.setId("0");

        CommunityLibraryClassify bean = new CommunityLibraryClassify();
        bean.setParent(classify);

        BeanListRequest<CommunityLibraryClassify> request =
                new BeanListRequest<>("/a/u/communityLogin/getClassify", RequestMethod.POST, CommunityLibraryClassify.class);
        request.setRequestBody(bean);
        sendRequest(request, new HttpListener<BaseResp<List<CommunityLibraryClassify>>>() {
            @Override
            public void onSucceed(BaseResp<List<CommunityLibraryClassify>> resp) {
                List<CommunityLibraryClassify> data = resp.getData();
                // With no categories, both panes stay empty and nothing can be tapped.
                if(data == null || data.size() == 0){
                    return;
                }
                // The response replaces menuClassifies, and setClassifies hands the same list to
                // the adapter, so positions in onMenuItemClick match the visible rows.
                menuClassifies = data;
                loadDefaultSubClassifies(menuClassifies);
                menuAdapter.setClassifies(menuClassifies);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_type_back:
                finish();
                break;
        }
    }
}
