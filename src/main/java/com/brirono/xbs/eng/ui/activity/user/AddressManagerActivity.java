/*
 * Shows the user's address list from the server and opens the add-address screen. onCreate wires
 * the views and then initData requests the list. The response either fills the RecyclerView or
 * shows the empty placeholder. When the add screen comes back with data, onActivityResult calls
 * initData again, so the list is refetched and rebuilt.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.address.SysUserAddress;
import com.brirono.xbs.eng.ui.adapter.AddressAdapter2;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

public class AddressManagerActivity extends AppBaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private AddressAdapter2 adapter;
    private RelativeLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_user);

        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView tvCenter=findViewById(R.id.tv_center);
        tvCenter.setText("地址管理");

        TextView tvRight=findViewById(R.id.tv_right);
        // The layout is shared with AddressUserActivity, which shows tv_right as a manage link and
        // hides the add button; this screen does the reverse.
        tvRight.setVisibility(View.GONE);

        Button btnAddAddress=findViewById(R.id.btn_add_address);
        btnAddAddress.setBackgroundColor(Color.parseColor("#FE8600"));
        btnAddAddress.setOnClickListener(this);

        emptyView=findViewById(R.id.rl_empty);

        recyclerView=findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_add_address:
                Intent intent=new Intent(this, AddressAddActivity.class);
                intent.putExtra("ADD_ADDRESS", true);
                // Request code 102 is one of the two codes onActivityResult checks before
                // reloading the list.
                startActivityForResult(intent, 102);
                break;
        }
    }

    public void initData() {
        String url="/a/u/address/findUserAddress";
        BeanListRequest request=new BeanListRequest(url, RequestMethod.GET, SysUserAddress.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                // Unchecked cast that relies on BeanListRequest delivering a BaseResp wrapping a
                // list of SysUserAddress; any other payload type throws ClassCastException here.
                handleAddressList((BaseResp<List<SysUserAddress>>)data);
            }

            public void handleAddressList(BaseResp<List<SysUserAddress>> list){
                List<SysUserAddress> addresses=list.getData();
                // A null list and an empty list are treated alike: both hide the RecyclerView and
                // show the placeholder.
                if(addresses!=null && addresses.size()!=0){
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // A new adapter is built on every successful load and replaces the previous
                    // one, so a reload rebuilds the list rather than merging into it.
                    adapter=new AddressAdapter2(AddressManagerActivity.this, addresses);
                    recyclerView.setAdapter(adapter);
                }
                else{
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // A failed request gives the same screen as an empty list; code and msg are not
                // shown.
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent skips the reload whatever the result code is, so the add screen has
        // to return an Intent for the list to refresh.
        if(data==null)
            return;

        if(requestCode==101 || requestCode==102)
            initData();
    }
}
