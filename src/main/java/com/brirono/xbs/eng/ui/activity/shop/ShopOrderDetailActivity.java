/*
 * Shows one shop order, fetched by the id in the launching intent, and offers actions that depend
 * on the order's transaction status. onCreate finds the views, then loadOrder requests the record
 * and bindOrder fills the screen. bindOrder also stores recordId, purchaseRecord, buyCount and the
 * goods name, price and image, which the click handlers later read to build intents for pay,
 * confirm receipt, comment, refund, buy again and view shop. A single onClick dispatches by view
 * id, including the buttons of the nickname popup that appears when commenting without a nickname.
 * The customer-service dialog offers a phone call or a chat, and the chat path caches the service
 * user in the shared AppState.userInfoCache before opening a private chat.
 */
package com.brirono.xbs.eng.ui.activity.shop;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.im.ImUserInfo;
import com.brirono.xbs.eng.bean.im.UserInfo2;
import com.brirono.xbs.eng.bean.shop.CommodityInfo;
import com.brirono.xbs.eng.bean.shop.CommodityPayRecord;
import com.brirono.xbs.eng.bean.shop.CommodityPurchaseRecord;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.user.PayActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

public class ShopOrderDetailActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * The action buttons are TextViews, and bindOrder sets their visibility per transaction
     * status.
     */
    private TextView acceptName, acceptPhone, addressName, orderDate, orderStatus, shopName, shopPrice,
            actualPay, orderNum, createDate, actualDate, sendDate, purchaseButton, cancelPurchaseButton, commentButton,
            lookShopButton, sureAcceptButton, againPurchaseButton, shopCount, refundButton;
    private ImageView shopImage;
    /**
     * nickPopup and nickEdit are set only by showNickDialog, and the reset, cancel and sure cases
     * in onClick use them.
     */
    private PopupWindow nickPopup;
    private EditText nickEdit;
    /**
     * Order id taken from the loaded record. It is used by payOrder, confirmOrder and the comment
     * and shop-info intents.
     */
    private String recordId;
    /**
     * Text last entered in the nickname popup. The setNickName callback copies it into
     * AppState.userName.
     */
    private String nickName;
    private RelativeLayout statusLayout, orderNumLayout, createDateLayout, buyDateLayout, sendDateLayout, refundLayout;
    private int buyCount;
    /**
     * Whole loaded record, handed to the refund and buy-again screens. payOrder declares a local
     * of the same name that shadows this field.
     */
    private CommodityPurchaseRecord purchaseRecord;

    /**
     * Cached from the commodity so that onClick and submitNickName build the comment intent with
     * identical extras.
     */
    private String goodsName;
    private Number goodsPrice;
    private String goodsImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before loadOrder because its callback writes into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_detail);
        initViews();
        loadOrder();
    }

    private void initViews() {
        acceptName = (TextView) findViewById(R.id.tv_accept_name);
        acceptPhone = (TextView) findViewById(R.id.tv_accept_phone);
        addressName = (TextView) findViewById(R.id.tv_address_name);
        orderDate = (TextView) findViewById(R.id.tv_order_date);
        orderStatus = (TextView) findViewById(R.id.tv_order_status);
        shopName = (TextView) findViewById(R.id.tv_shop_name);
        shopPrice = (TextView) findViewById(R.id.tv_shop_price);
        actualPay = (TextView) findViewById(R.id.tv_actual_pay);
        orderNum = (TextView) findViewById(R.id.tv_order_num);
        createDate = (TextView) findViewById(R.id.tv_create_date);
        actualDate = (TextView) findViewById(R.id.tv_actual_date);
        sendDate = (TextView) findViewById(R.id.tv_send_date);

        shopImage = (ImageView) findViewById(R.id.iv_shop);

        purchaseButton = (TextView) findViewById(R.id.tv_purchase);
        cancelPurchaseButton = (TextView) findViewById(R.id.tv_cancel_purchase);
        commentButton = (TextView) findViewById(R.id.tv_comment_order);
        lookShopButton = (TextView) findViewById(R.id.tv_look_shop);
        sureAcceptButton = (TextView) findViewById(R.id.tv_sure_accept);
        againPurchaseButton = (TextView) findViewById(R.id.tv_again_purchase2);
        shopCount = (TextView) findViewById(R.id.tv_shop_count);
        refundButton = (TextView) findViewById(R.id.tv_order_refund);

        statusLayout = (RelativeLayout) findViewById(R.id.rl_status);
        orderNumLayout = (RelativeLayout) findViewById(R.id.rl_order_number);
        createDateLayout = (RelativeLayout) findViewById(R.id.rl_create_date);
        buyDateLayout = (RelativeLayout) findViewById(R.id.rl_buy_date);
        sendDateLayout = (RelativeLayout) findViewById(R.id.rl_send_date);
        refundLayout = (RelativeLayout) findViewById(R.id.rl_refund);

        purchaseButton.setOnClickListener(this);
        refundButton.setOnClickListener(this);
        cancelPurchaseButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        lookShopButton.setOnClickListener(this);
        sureAcceptButton.setOnClickListener(this);
        againPurchaseButton.setOnClickListener(this);

        findViewById(R.id.icon_order_back).setOnClickListener(this);
        findViewById(R.id.tv_link_custom).setOnClickListener(this);
    }

    private void loadOrder() {
        // A missing or empty COMMODITY_ID extra returns early and leaves the layout's default
        // contents. For example, id "abc" requests "/a/u/commodity/getOrder/abc".
        String goodsId = getIntent().getStringExtra("COMMODITY_ID");
        if (TextUtils.isEmpty(goodsId)) return;
        BeanRequest request = new BeanRequest<>("/a/u/commodity/getOrder/" + goodsId, RequestMethod.GET, CommodityPurchaseRecord.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                handleResult((BaseResp<CommodityPurchaseRecord>) result);
            }

            private void handleResult(BaseResp<CommodityPurchaseRecord> respInfo) {
                CommodityPurchaseRecord record = respInfo.getData();
                bindOrder(record);
            }
        });
    }

    /**
     * Copies the record into the views and fields and chooses the visible buttons. A null record
     * is ignored, so the screen keeps its defaults.
     */
    private void bindOrder(CommodityPurchaseRecord record) {
        if (record == null) return;
        purchaseRecord = record;
        buyCount = record.getBuyUnit();
        // The refund row is shown or hidden on every bind, according to the record's refund flag.
        if (record.getRefundAble()) {
            refundLayout.setVisibility(View.VISIBLE);
        } else {
            refundLayout.setVisibility(View.GONE);
        }
        // Quantity is shown with an "x" prefix, for example buy unit 3 displays "x3".
        shopCount.setText("x" + String.valueOf(buyCount));
        recordId = record.getId();
        acceptName.setText(record.getLinkMan());
        acceptPhone.setText(record.getTel());
        addressName.setText(record.getAddress());
        // The header date and the create-date row both show the record's create date.
        orderDate.setText(record.getCreateDate());
        orderStatus.setText(record.getStatusLabel());

        CommodityInfo goods = record.getCommodity();
        goodsName = goods.getName();
        shopName.setText(goodsName);
        goodsPrice = goods.getMarketingPrice();
        // %s uses the Number's toString, so 12.5 shows "¥ 12.5". Actual pay shows the same market
        // price, not multiplied by buyCount.
        shopPrice.setText(String.format("¥ %s", goodsPrice));
        actualPay.setText(String.format("¥ %s", goodsPrice));
        // The title image's file content string is what Glide loads into the thumbnail.
        goodsImage = goods.getTitleImg().getFileContent();
        Glide.with(this)
                .load(goodsImage)
                .into(shopImage);

        // Each optional detail row is hidden when its value is null or empty. These rows are never
        // set back to visible here, so a shown row relies on the layout's default visibility.
        String orderNumber = record.getPurchaseRecordCode();
        if (!TextUtils.isEmpty(orderNumber)) {
            orderNum.setText(orderNumber);
        } else {
            orderNumLayout.setVisibility(View.GONE);
        }
        String createDateStr = record.getCreateDate();
        if (!TextUtils.isEmpty(createDateStr)) {
            createDate.setText(createDateStr);
        } else {
            createDateLayout.setVisibility(View.GONE);
        }
        String buyDate = record.getBuyTime();
        if (!TextUtils.isEmpty(buyDate)) {
            actualDate.setText(buyDate);
        } else {
            buyDateLayout.setVisibility(View.GONE);
        }
        String deliverDate = record.getDeliverTime();
        if (!TextUtils.isEmpty(deliverDate)) {
            // The delivery time is parsed as a decimal string of epoch milliseconds and formatted
            // in the device time zone. A non-numeric string throws NumberFormatException from
            // Long.valueOf.
            CharSequence charSequence = DateFormat.format("yyyy-MM-dd HH:mm:ss", Long.valueOf(deliverDate).longValue());
            sendDate.setText(charSequence);
        } else {
            sendDateLayout.setVisibility(View.GONE);
        }

        // Status "1" shows buy and cancel, "3" shows view shop and confirm receipt, "4" shows
        // comment, and "5" shows buy again. "2", "6" and "7" hide the whole status bar. Any other
        // value leaves the layout's default button visibility.
        switch (record.getTransactionStatus()) {
            case "1": {
                purchaseButton.setVisibility(View.VISIBLE);
                cancelPurchaseButton.setVisibility(View.VISIBLE);
                commentButton.setVisibility(View.GONE);
                sureAcceptButton.setVisibility(View.GONE);
                lookShopButton.setVisibility(View.GONE);
                againPurchaseButton.setVisibility(View.GONE);
            }
            break;
            case "2": {
                statusLayout.setVisibility(View.GONE);
            }
            break;
            case "3": {
                purchaseButton.setVisibility(View.GONE);
                cancelPurchaseButton.setVisibility(View.GONE);
                commentButton.setVisibility(View.GONE);
                lookShopButton.setVisibility(View.VISIBLE);
                sureAcceptButton.setVisibility(View.VISIBLE);
                againPurchaseButton.setVisibility(View.GONE);
            }
            break;
            case "4": {
                purchaseButton.setVisibility(View.GONE);
                cancelPurchaseButton.setVisibility(View.GONE);
                commentButton.setVisibility(View.VISIBLE);
                sureAcceptButton.setVisibility(View.GONE);
                lookShopButton.setVisibility(View.GONE);
                againPurchaseButton.setVisibility(View.GONE);
            }
            break;
            case "5": {
                purchaseButton.setVisibility(View.GONE);
                cancelPurchaseButton.setVisibility(View.GONE);
                commentButton.setVisibility(View.GONE);
                sureAcceptButton.setVisibility(View.GONE);
                lookShopButton.setVisibility(View.GONE);
                againPurchaseButton.setVisibility(View.VISIBLE);
            }
            break;
            case "6": {
                statusLayout.setVisibility(View.GONE);
            }
            break;
            case "7": {
                statusLayout.setVisibility(View.GONE);
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each action case except back, customer service and the popup buttons first checks login.
        // If the user is not logged in, it shows the login dialog and returns without acting.
        switch (v.getId()) {
            case R.id.icon_order_back: {
                finish();
            }
            break;
            case R.id.icon_reset: {
                // This id exists only inside the nickname popup, and it clears both the stored
                // name and the field.
                nickName = "";
                nickEdit.setText("");
            }
            break;
            case R.id.tv_again_purchase2: {//再次购买
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    return;
                }
                Intent intent = new Intent(this, ShopOrderActivity.class);
                // Buying again passes the commodity of the loaded order to the order screen.
                intent.putExtra("GOODS_INFO", purchaseRecord.getCommodity());
                startActivity(intent);
            }
            break;
            case R.id.tv_comment_order: {//评价商品
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    return;
                }
                // Commenting needs a nickname. Without one, the popup collects it and
                // submitNickName opens the comment screen once the server call succeeds. GOODS_ID
                // carries the order id, not the commodity id, and the price is sent as text.
                if (TextUtils.isEmpty(AppState.userName)) {
                    showNickDialog();
                    return;
                }
                Intent intent = new Intent(this, GoodsCommentActivity.class);
                intent.putExtra("GOODS_ID", recordId);
                intent.putExtra("GOODS_NAME", goodsName);
                intent.putExtra("GOODS_PRICE", goodsPrice.toString());
                intent.putExtra("GOODS_IMG", goodsImage);
                intent.putExtra("GOODS_COUNT", buyCount);
                startActivity(intent);
            }
            break;
            case R.id.tv_link_custom: {//联系客服
                // No login check here, because only the dialog's chat option requires login.
                showServiceDialog();
            }
            break;
            case R.id.tv_look_shop: {
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    return;
                }
                Intent intent = new Intent(this, ShopInfoActivity.class);
                intent.putExtra("RECORD_ID", recordId);
                startActivity(intent);
            }
            break;
            case R.id.tv_nick_cancel: {
                // Cancel only dismisses, and the popup's dismiss listener restores the window
                // alpha.
                nickPopup.dismiss();
            }
            break;
            case R.id.tv_nick_sure: {
                submitNickName();
            }
            break;
            case R.id.tv_order_refund: {//申请退款
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    return;
                }
                Intent intent = new Intent(this, ShopRefundActivity.class);
                // The refund screen gets the full record, and this screen finishes so that going
                // back from refund skips it.
                intent.putExtra("COMMODITY_PURCHASE", purchaseRecord);
                startActivity(intent);
                finish();
            }
            break;
            case R.id.tv_purchase: {//购买
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    return;
                }
                payOrder();
            }
            break;
            case R.id.tv_sure_accept: {//确认收货
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    return;
                }
                confirmOrder();
            }
            break;
        }
    }

    /**
     * Posts a record whose only field set is the id. A non-null response supplies the pay id and
     * total fee for PayActivity, and this screen then finishes. Null response data does nothing.
     */
    private void payOrder() {
        CommodityPurchaseRecord purchaseRecord = new CommodityPurchaseRecord();
        purchaseRecord.setId(recordId);
        BeanRequest request = new BeanRequest<>("/a/u/commodity/payOrder", RequestMethod.POST, CommodityPayRecord.class);
        request.setRequestBody(purchaseRecord);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                handleResult((BaseResp<CommodityPayRecord>) result);
            }

            private void handleResult(BaseResp<CommodityPayRecord> respInfo) {
                CommodityPayRecord record = respInfo.getData();
                if (record == null) return;
                Intent intent = new Intent(ShopOrderDetailActivity.this, PayActivity.class);
                intent.putExtra("PAY_ID", record.getId());
                // The total fee is converted to double for the intent extra. PAY_TYPE is fixed at
                // 104.
                intent.putExtra("PAY_COST", record.getTotalFee().doubleValue());
                intent.putExtra("PAY_TYPE", 104);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The order id goes in the GET path. On success the screen finishes without reading the
     * response data.
     */
    private void confirmOrder() {
        BeanRequest request = new BeanRequest<>("/a/u/commodity/confirmOrder/" + recordId, RequestMethod.GET, CommodityPayRecord.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                handleResult((BaseResp<CommodityPayRecord>) result);
            }

            private void handleResult(BaseResp<CommodityPayRecord> respInfo) {
                finish();
            }
        });
    }

    /**
     * Builds the nickname popup and wires its three buttons to this activity's onClick. Passing
     * true to the constructor makes the popup focusable so the edit field can take input. The
     * popup is rebuilt on each call, replacing nickPopup and nickEdit.
     */
    private void showNickDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_nick1_dialog, null);
        nickPopup = new PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        nickEdit = (EditText) dialogView.findViewById(R.id.edit_nick);
        dialogView.findViewById(R.id.icon_reset).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_nick_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_nick_sure).setOnClickListener(this);
        // A background drawable is set alongside outside-touchable so that a touch outside the
        // popup dismisses it.
        nickPopup.setBackgroundDrawable(new BitmapDrawable());
        nickPopup.setOutsideTouchable(true);
        nickPopup.setFocusable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.item_circle_serach_list, null);
        nickPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to 60% while the popup is up. The dismiss listener
        // restores it on every dismissal path: cancel, sure, outside touch and onDestroy.
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        nickPopup.setOnDismissListener(() -> {
            resetWindowAlpha();
        });
    }

    private void resetWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    private void submitNickName() {
        // Empty input shows a toast and keeps the popup open. Otherwise the popup closes before
        // the nickname is posted.
        nickName = nickEdit.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            showToast("请填写昵称！");
            return;
        }
        nickPopup.dismiss();
        SysUserExtendInfo info = new SysUserExtendInfo();
        info.setNickName(nickName);
        BeanRequest<Void> request = new BeanRequest<>("/a/u/user/setNickName", RequestMethod.POST, Void.class);
        request.setRequestBody(info);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                handleResult((BaseResp<Void>) result);
            }

            private void handleResult(BaseResp<Void> respInfo) {
                // Storing the name in shared state makes later comment clicks skip the popup. The
                // comment intent repeats the extras used in onClick.
                AppState.userName = nickName;
                Intent intent = new Intent(ShopOrderDetailActivity.this, GoodsCommentActivity.class);
                intent.putExtra("GOODS_ID", recordId);
                intent.putExtra("GOODS_NAME", goodsName);
                intent.putExtra("GOODS_PRICE", goodsPrice.toString());
                intent.putExtra("GOODS_IMG", goodsImage);
                intent.putExtra("GOODS_COUNT", buyCount);
                startActivity(intent);
            }
        });
    }

    private void showServiceDialog() {
        // The custom layout is set on the window after show(), and the option views are looked up
        // only after that. Touches outside do not close the dialog, so each option dismisses it
        // before acting.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.view_dialog6);
        dialog.findViewById(R.id.tv_choice_call).setOnClickListener(view -> {
            dialog.dismiss();
            callPhone("4000000000");
        });
        dialog.findViewById(R.id.tv_choice_chat).setOnClickListener(view -> {
            dialog.dismiss();
            startServiceChat();
        });
        dialog.findViewById(R.id.tv_choice_cancel).setOnClickListener(view -> {
            dialog.dismiss();
        });
    }

    private void startServiceChat() {
        // Only the chat option requires login. The service user is fetched for AppState.cityCode,
        // which is appended to the path.
        if (!HttpsContext.isLogin) {
            showLoginDialog();
            return;
        }
        BeanRequest<UserInfo2> request = new BeanRequest<>("/a/u/im/user/getShopCustomerServiceUser/" + AppState.cityCode, RequestMethod.GET, UserInfo2.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                handleResult((BaseResp<UserInfo2>) result);
            }

            private void handleResult(BaseResp<UserInfo2> respInfo) {
                UserInfo2 userInfo = respInfo.getData();
                openChat(userInfo);
            }
        });
    }

    /**
     * A null user is ignored. The shared cache is created on first use, and the user is stored
     * under its id with name, photo Uri (null when there is no photo) and code. This lets the
     * registered provider resolve the user before the private chat opens.
     */
    private void openChat(UserInfo2 userInfo) {
        if (userInfo == null) return;
        if (AppState.userInfoCache == null) {
            AppState.userInfoCache = new HashMap<>();
        }
        AppState.userInfoCache.put(userInfo.getId(), new ImUserInfo(userInfo.getId()
                , userInfo.getName()
                , userInfo.getPhoto() == null ? null : Uri.parse(userInfo.getPhoto())
                , userInfo.getCode()));
        // The provider reads only the shared cache. The second argument asks the chat library to
        // cache the returned info.
        RongIM.setUserInfoProvider(userId -> {
            return findUserInfo(userId);
        }, true);
        try {
            RongIM.getInstance().startPrivateChat(this, userInfo.getId(), userInfo.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the cache has not been created or holds no entry for the id. It is static,
     * so the provider lambda relies only on shared state.
     */
    private static UserInfo findUserInfo(String s) {
        if (AppState.userInfoCache == null) return null;
        return AppState.userInfoCache.get(s);
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open popup before destruction, which also runs the alpha reset, and drops
        // the reference.
        if (nickPopup != null) {
            nickPopup.dismiss();
            nickPopup = null;
        }
        super.onDestroy();
    }
}
