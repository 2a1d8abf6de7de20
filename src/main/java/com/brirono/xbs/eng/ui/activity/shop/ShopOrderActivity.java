package com.brirono.xbs.eng.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.address.SysUserAddress;
import com.brirono.xbs.eng.bean.shop.CommodityInfo;
import com.brirono.xbs.eng.bean.shop.CommodityPayRecord;
import com.brirono.xbs.eng.bean.shop.CommodityPurchaseRecord;
import com.brirono.xbs.eng.bean.shop.CommodityShoppingCart;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.user.AddressUserActivity;
import com.brirono.xbs.eng.ui.activity.user.PayActivity;
import com.brirono.xbs.eng.ui.adapter.ShopOrderAdapter;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买单个商品（立即购买、再次购买）：确认收货地址并下单
 */
public class ShopOrderActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView userNameView, phoneView, addressView, doorView;
    private CommodityInfo commodity;
    private String cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.tv_center)).setText("提交订单");
        userNameView = findViewById(R.id.tv_user_name);
        phoneView = findViewById(R.id.tv_phone);
        addressView = findViewById(R.id.tv_address);
        doorView = findViewById(R.id.tv_door);
        findViewById(R.id.tv_left).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.rl_address).setOnClickListener(this);

        commodity = (CommodityInfo) getIntent().getSerializableExtra("GOODS_INFO");
        if (commodity == null) {
            showToast("数据异常！");
            finish();
            return;
        }
        CommodityShoppingCart item = new CommodityShoppingCart();
        item.setCommodity(commodity);
        item.setPurchaseAmount(1);
        List<CommodityShoppingCart> items = new ArrayList<>();
        items.add(item);
        RecyclerView goodsList = findViewById(R.id.rv_goods_orders);
        goodsList.setLayoutManager(new LinearLayoutManager(this));
        goodsList.setAdapter(new ShopOrderAdapter(this, items));
        String price = String.valueOf(commodity.getMarketingPrice());
        ((TextView) findViewById(R.id.tv_cost)).setText(String.format("¥ %s", price));
        ((TextView) findViewById(R.id.tv_total_price)).setText(String.format("实付 ¥ %s", price));
        loadDefaultAddress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_submit:
                submitOrder();
                break;
            case R.id.rl_address:
                startActivityForResult(new Intent(this, AddressUserActivity.class), 2);
                break;
        }
    }

    private void loadDefaultAddress() {
        BeanRequest<SysUserAddress> request = new BeanRequest<>("/a/u/address/getUserDefaultAddress", RequestMethod.GET, SysUserAddress.class);
        sendRequest(request, new HttpListener<BaseResp<SysUserAddress>>() {
            @Override
            public void onSucceed(BaseResp<SysUserAddress> response) {
                if (response.getData() != null) showAddress(response.getData());
            }
        });
    }

    private void showAddress(SysUserAddress address) {
        cityId = address.getCity() == null ? null : address.getCity().getId();
        userNameView.setText(address.getLinkMan());
        phoneView.setText(address.getLinkTel());
        addressView.setText(address.getDetailAddress());
        doorView.setText(address.getHouseNumer());
    }

    private void submitOrder() {
        CommodityPurchaseRecord record = new CommodityPurchaseRecord();
        record.setLinkMan(userNameView.getText().toString());
        record.setTel(phoneView.getText().toString());
        record.setAddress(addressView.getText().toString());
        record.setHouseNum(doorView.getText().toString());
        if (isEmpty(record.getLinkMan()) || isEmpty(record.getTel()) || isEmpty(record.getAddress())) {
            showToast("请选择收货地址");
            return;
        }
        record.setCity(new Area(cityId));
        record.setCommodity(commodity);
        record.setBuyUnit(1);
        BeanRequest<CommodityPayRecord> request = new BeanRequest<>("/a/u/commodity/buyCommodity", RequestMethod.POST, CommodityPayRecord.class);
        request.setRequestBody(record);
        sendRequest(request, new HttpListener<BaseResp<CommodityPayRecord>>() {
            @Override
            public void onSucceed(BaseResp<CommodityPayRecord> response) {
                CommodityPayRecord payRecord = response.getData();
                if (payRecord == null) return;
                Intent intent = new Intent(ShopOrderActivity.this, PayActivity.class);
                intent.putExtra("PAY_ID", payRecord.getId());
                intent.putExtra("PAY_COST", payRecord.getTotalFee().doubleValue());
                intent.putExtra("PAY_TYPE", 103);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || requestCode != 2) return;
        SysUserAddress address = (SysUserAddress) data.getSerializableExtra("USER_ADDRESS");
        if (address != null) showAddress(address);
    }
}
