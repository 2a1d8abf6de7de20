/*
 * Shows an order-confirmation screen for the cart rows passed in the launching Intent, fills in a
 * delivery address, fetches fees and submits the order. onCreate binds the views and calls
 * loadData. loadData asks for the default address and shows the intent's cart list. Any loaded
 * address, whether from that request or from the address picker through onActivityResult, sets
 * userCityId and calls loadFees. loadFees posts the cart ids for that city and sums the returned
 * fees into three price labels. Submitting checks the address labels, posts a purchase record and,
 * on a non-null reply, opens the payment screen and closes this one.
 */
package com.brirono.xbs.eng.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.address.SysUserAddress;
import com.brirono.xbs.eng.bean.shop.CommodityPayRecord;
import com.brirono.xbs.eng.bean.shop.CommodityPurchaseRecord;
import com.brirono.xbs.eng.bean.shop.CommodityShoppingCart;
import com.brirono.xbs.eng.ui.adapter.ShopOrderAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.user.AddressUserActivity;
import com.brirono.xbs.eng.ui.activity.user.PayActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:确认订单界面
 */

public class ShopOrderListActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView tvUserName;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvDoor;
    private TextView tvExpressFee;
    private TextView tvCost;
    private TextView tvTotalPrice;
    private TextView tvSubmit;
    private RecyclerView rvGoodsOrders;

    /**
     * City id of the address now on screen, taken from its city. It is null until an address
     * arrives. It goes into the fee URL and the submitted purchase record, and loadFees does
     * nothing while it is empty.
     */
    private String userCityId;
    /**
     * Cart rows read from the "GOODS_ORDERS" extra and shown in the list. loadFees returns early
     * while this is null or empty.
     */
    private List<CommodityShoppingCart> cartItems;
    /**
     * Cart ids from the "GOODS_ID" extra, sent as commodityCartIds in both the fee request and the
     * purchase request.
     */
    private ArrayList<String> cartIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_list);
        initViews();
        loadData();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View tvLeft = findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(this);

        TextView tvCenter = (TextView) findViewById(R.id.tv_center);
        tvCenter.setText("提交订单");

        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvDoor = (TextView) findViewById(R.id.tv_door);
        tvExpressFee = (TextView) findViewById(R.id.tv_express_fee);
        tvCost = (TextView) findViewById(R.id.tv_cost);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        rvGoodsOrders = (RecyclerView) findViewById(R.id.rv_goods_orders);
        rvGoodsOrders.setLayoutManager(new LinearLayoutManager(this));

        tvSubmit.setOnClickListener(this);
        View rlAddress = findViewById(R.id.rl_address);
        rlAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left://返回
                finish();
                break;
            case R.id.tv_submit://提交定单
                submitOrder();
                break;
            case R.id.rl_address://编辑收货地址
                Intent intentAddress = new Intent(this, AddressUserActivity.class);
                // Request code 2 is the value onActivityResult checks before it reads the returned
                // address.
                startActivityForResult(intentAddress, 2);
                break;
        }
    }

    private void loadData() {
        // The address request starts before cartItems is read from the intent. Fees only appear if
        // cartItems is set by the time an address reaches loadFees.
        loadDefaultAddress();
        cartItems = (List<CommodityShoppingCart>) getIntent().getSerializableExtra("GOODS_ORDERS");
        cartIds = getIntent().getStringArrayListExtra("GOODS_ID");
        rvGoodsOrders.setAdapter(new ShopOrderAdapter(this, cartItems));
    }

    //加载默认地址
    private void loadDefaultAddress() {
        BeanRequest<SysUserAddress> request = new BeanRequest<>("/a/u/address/getUserDefaultAddress", RequestMethod.GET, SysUserAddress.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                // The listener gets an untyped result, so it is cast to the address response type
                // before use.
                onAddressLoaded((BaseResp<SysUserAddress>) result);
            }

            public void onAddressLoaded(BaseResp<SysUserAddress> response) {
                SysUserAddress data = response.getData();
                if (data != null) {
                    // The city id comes from the address's nested city object and decides which
                    // fee endpoint is called.
                    userCityId = data.getCity().getId();
                    tvUserName.setText(data.getLinkMan());
                    tvPhone.setText(data.getLinkTel());
                    tvAddress.setText(data.getDetailAddress());
                    tvDoor.setText(data.getHouseNumer());
                    // Fees depend on the delivery city, so they are requested only once an address
                    // is known.
                    loadFees();
                }
            }
        });
    }

    //加载费用
    private void loadFees() {
        if (TextUtils.isEmpty(userCityId)) {
            return;
        }
        if (cartItems == null || cartItems.size() == 0) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("commodityCartIds", cartIds);
        // The city id is appended to the path; the reply is a list of cart rows, each carrying its
        // own fees.
        BeanListRequest<CommodityShoppingCart> request = new BeanListRequest<>(
                "/a/u/commodity/cart/getMutiOrderFeeInCart/" + userCityId, RequestMethod.POST, CommodityShoppingCart.class);
        request.setRequestBody(map);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                onFeesLoaded((BaseResp<List<CommodityShoppingCart>>) result);
            }

            public void onFeesLoaded(BaseResp<List<CommodityShoppingCart>> response) {
                List<CommodityShoppingCart> data = response.getData();
                showFees(data);
            }
        });
    }

    //显示费用
    private void showFees(List<CommodityShoppingCart> data) {
        // A null list leaves the three fee labels as they were.
        if (data == null) {
            return;
        }
        // The sums start at zero and add each row's fees. For example, postage 5 and 0, order fees
        // 20 and 30, and totals 25 and 30 give labels showing 5, 50 and 55.
        BigDecimal postFee = new BigDecimal(0.0d);
        BigDecimal orderFee = new BigDecimal(0.0d);
        BigDecimal totalFee = new BigDecimal(0.0d);
        for (CommodityShoppingCart cartItem : data) {
            orderFee = orderFee.add(cartItem.getOrderFee());
            postFee = postFee.add(cartItem.getPostageFee());
            totalFee = totalFee.add(cartItem.getTotalFee());
        }
        tvExpressFee.setText(String.format("¥ %s", postFee.toString()));
        tvCost.setText(String.format("¥ %s", orderFee.toString()));
        tvTotalPrice.setText(String.format("实付 ¥ %s", totalFee.toString()));
    }

    //提交定单
    private void submitOrder() {
        // The fields are read back from the labels, so the values sent are those of whichever
        // address last filled them.
        String linkMan = tvUserName.getText().toString();
        if (isEmpty(linkMan)) {
            showToast("联系人不能为空");
            return;
        }
        String linkTel = tvPhone.getText().toString();
        if (isEmpty(linkTel)) {
            showToast("联系人电话不能为空");
            return;
        }
        String houseNum = tvDoor.getText().toString();
        if (isEmpty(houseNum)) {
            showToast("地址门牌号不能为空");
            return;
        }
        String linkAddress = tvAddress.getText().toString();
        if (isEmpty(linkAddress)) {
            showToast("联系地址不能为空");
            return;
        }

        CommodityPurchaseRecord reqData = new CommodityPurchaseRecord();
        reqData.setHouseNum(houseNum);
        reqData.setTel(linkTel);
        reqData.setLinkMan(linkMan);
        reqData.setAddress(linkAddress);
        // Only the id is set on the city; it is the userCityId of the last loaded address.
        reqData.setCity(new Area(userCityId));
        reqData.setCommodityCartIds(cartIds);

        BeanRequest<CommodityPayRecord> request = new BeanRequest<>("/a/u/commodity/buyCommodityInCart", RequestMethod.POST, CommodityPayRecord.class);
        request.setRequestBody(reqData);

        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                onOrderSubmitted((BaseResp<CommodityPayRecord>) result);
            }

            public void onOrderSubmitted(BaseResp<CommodityPayRecord> response) {
                CommodityPayRecord data = response.getData();
                if (data != null) {
                    Intent intent = new Intent(ShopOrderListActivity.this, PayActivity.class);
                    // Passes the record id, the total as a double and a fixed type code to
                    // PayActivity. finish() then removes this screen, so going back does not
                    // return to the submitted order.
                    intent.putExtra("PAY_ID", data.getId());
                    intent.putExtra("PAY_COST", data.getTotalFee().doubleValue());
                    intent.putExtra("PAY_TYPE", 102);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed without result data returns null, which is ignored here.
        if (data == null) {
            return;
        }
        if (requestCode == 2) {//联系地址
            // Does the same update as the default-address path, then re-fetches fees for the new
            // city.
            SysUserAddress address = (SysUserAddress) data.getSerializableExtra("USER_ADDRESS");
            if (address != null) {
                userCityId = address.getCity().getId();
                tvUserName.setText(address.getLinkMan());
                tvPhone.setText(address.getLinkTel());
                tvAddress.setText(address.getDetailAddress());
                tvDoor.setText(address.getHouseNumer());
                loadFees();
            }
        }
    }
}
