/*
 * Shows the user's saved addresses, fetched from the same endpoint as the manager screen, and
 * links to AddressManagerActivity through the "管理" title action. loadAddresses runs in onCreate
 * and again in each onResume that follows a pause, so changes made in the manager show up when the
 * user comes back. The layout is shared with AddressManagerActivity, but here the add button is
 * hidden.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.content.Intent;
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
import com.brirono.xbs.eng.ui.adapter.AddressAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

/**
 * 用户自己的地址列表
 */
public class AddressUserActivity extends AppBaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private AddressAdapter adapter;
    /**
     * Set on the first onPause and never cleared. The first onResume right after onCreate
     * therefore does not load a second time, and every resume after any pause reloads.
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_user);

        initView();
        loadAddresses();
    }

    private void initView() {
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView tvCenter=findViewById(R.id.tv_center);
        tvCenter.setText("常用地址");

        TextView tvRight=findViewById(R.id.tv_right);
        tvRight.setText("管理");
        tvRight.setOnClickListener(this);

        Button btnAdd=findViewById(R.id.btn_add_address);
        btnAdd.setVisibility(View.GONE);

        emptyView=findViewById(R.id.rl_empty);
        recyclerView=findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list stays hidden until a response decides between the list and the empty
        // placeholder.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // Started without a request code, so no result comes back; the refresh relies on
                // onResume instead.
                startActivity(new Intent(this, AddressManagerActivity.class));
                break;
        }
    }

    private void loadAddresses() {
        String url="/a/u/address/findUserAddress";
        BeanListRequest request=new BeanListRequest(url, RequestMethod.GET, SysUserAddress.class);

        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                // Unchecked cast that assumes BeanListRequest delivers a BaseResp wrapping a list
                // of SysUserAddress.
                handleAddressList((BaseResp<List<SysUserAddress>>)data);
            }

            public void handleAddressList(BaseResp<List<SysUserAddress>> list){
                List<SysUserAddress> addresses=list.getData();
                if(addresses!=null && addresses.size()!=0){
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // Uses AddressAdapter rather than the manager screen's AddressAdapter2, and
                    // builds a fresh adapter on each load.
                    adapter=new AddressAdapter(AddressUserActivity.this, addresses);
                    recyclerView.setAdapter(adapter);
                }
                else{
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // Failure shows the empty placeholder, the same as an empty or null list.
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Trace: onCreate loads; onResume sees paused false and skips; opening the manager calls
        // onPause (paused true); coming back calls onResume, which reloads.
        if(paused)
            loadAddresses();;
    }
}
