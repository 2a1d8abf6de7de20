/*
 * Lists the user's purchase records. Each row shows the commodity image, name, price, order date
 * and status label, plus six action buttons whose visibility follows the record's transaction
 * status. Each holder stores fields from its bound record, and its single onClick routes taps on
 * the row, on the buttons and on the nickname popup. Tapping the row content opens the detail
 * screen directly. Row buttons act only when the static login flag is set, and otherwise show the
 * fragment's login dialog. The actions open the comment, reorder or shop screens, or send pay,
 * cancel and confirm requests through the fragment. The success handlers of those requests update
 * the buttons or open payment.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.shop.CommodityInfo;
import com.brirono.xbs.eng.bean.shop.CommodityPayRecord;
import com.brirono.xbs.eng.bean.shop.CommodityPurchaseRecord;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.ui.activity.shop.GoodsCommentActivity;
import com.brirono.xbs.eng.ui.activity.shop.ShopInfoActivity;
import com.brirono.xbs.eng.ui.activity.shop.ShopOrderActivity;
import com.brirono.xbs.eng.ui.activity.shop.ShopOrderDetailActivity;
import com.brirono.xbs.eng.ui.activity.user.PayActivity;
import com.brirono.xbs.eng.ui.fragment.ShopStatusFragment;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {

    /**
     * Host fragment. It supplies the Glide lifecycle, the activity for intents and window changes,
     * the request3 call, the login dialog and toasts.
     */
    private ShopStatusFragment fragment;
    private List<CommodityPurchaseRecord> records;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((OrderViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }


    public OrderAdapter(ShopStatusFragment fragment, List<CommodityPurchaseRecord> records) {
        this.fragment = fragment;
        this.records = records;
    }

    public void setData(List<CommodityPurchaseRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }


    public OrderViewHolder createHolder(ViewGroup viewGroup, int i) {
        View itemView
                = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shop_order, viewGroup, false);
        return new OrderViewHolder(itemView);
    }

    /**
     * Hands the record at this position to the holder. The list is non-null here, because
     * getItemCount reports zero for a null list.
     */
    public void bindViewHolder(OrderViewHolder viewHolder, int i) {
        CommodityPurchaseRecord record = records.get(i);
        viewHolder.bindOrder(record);
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * One listener serves the whole row. The constructor registers this holder on the content area
     * and all six buttons, and showNickDialog later registers it on the popup's three controls
     * too.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView purchaseButton;
        private ImageView shopImage;
        private TextView orderDate;
        private TextView statusText;
        private TextView shopName;
        private TextView priceText;
        private LinearLayout contentLayout;
        private TextView cancelButton;
        private TextView commentButton;
        private TextView acceptButton;
        private TextView againButton;
        private TextView shopButton;

        /**
         * bindOrder captures this state, and onClick and the request callbacks read it later. It
         * changes whenever the holder is rebound to another record.
         */
        private CommodityPurchaseRecord record;

        private String commodityId;
        private String commodityName;
        private String imageUrl;
        private int buyCount;
        private Number price;
        private SysFileMeta titleImage;
        /**
         * Created by showNickDialog. They are only used by popup clicks and submitNickname, which
         * can happen only after that method has run.
         */
        private PopupWindow nickPopup;
        private EditText nickInput;

        public OrderViewHolder(View itemView) {
            super(itemView);
            purchaseButton = itemView.findViewById(R.id.tv_purchase);
            shopImage = itemView.findViewById(R.id.iv_shop);
            orderDate = itemView.findViewById(R.id.tv_order_date);
            statusText = itemView.findViewById(R.id.tv_order_status);
            shopName = itemView.findViewById(R.id.tv_shop_name);
            priceText = itemView.findViewById(R.id.tv_shop_price);
            contentLayout = itemView.findViewById(R.id.rl_shop_content);
            cancelButton = itemView.findViewById(R.id.tv_cancel_purchase);
            commentButton = itemView.findViewById(R.id.tv_comment_order);
            acceptButton = itemView.findViewById(R.id.tv_sure_accept);
            againButton = itemView.findViewById(R.id.tv_again_purchase2);
            shopButton = itemView.findViewById(R.id.tv_look_shop);
            contentLayout.setOnClickListener(this);
            purchaseButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            commentButton.setOnClickListener(this);
            shopButton.setOnClickListener(this);
            acceptButton.setOnClickListener(this);
            againButton.setOnClickListener(this);
        }

        /**
         * A null record leaves the row and the stored fields unchanged. The commodity and its
         * title image are read without null checks, so each bound record must carry both.
         */
        public void bindOrder(CommodityPurchaseRecord record) {
            if (record != null) {
                this.record = record;
                // The purchase record's own id is what this holder calls commodityId. It names the
                // order in the cancel, confirm and pay requests, and it is the id extra passed to
                // the other screens.
                commodityId = record.getId();
                buyCount = record.getBuyUnit();
                orderDate.setText(record.getCreateDate());
                CommodityInfo commodity = record.getCommodity();
                titleImage = commodity.getTitleImg();
                imageUrl = titleImage.getFileContent();
                Glide.with(fragment).load(imageUrl).into(shopImage);
                commodityName = commodity.getName();
                shopName.setText(commodityName);
                price = commodity.getMarketingPrice();
                // The price's toString follows the yuan sign, so 12.5 shows as ¥ 12.5.
                priceText.setText(String.format("¥ %s", price));
                statusText.setText(record.getStatusLabel());
                // Maps the status codes "1" to "7" onto positions 0 to 6. Any other code leaves
                // -1, which matches no case below, so the buttons keep the visibility they had
                // from the row's previous binding.
                int position = -1;
                String status = record.getTransactionStatus();
                switch (status) {
                    case "1":
                        position = 0;
                        break;
                    case "2":
                        position = 1;
                        break;
                    case "3":
                        position = 2;
                        break;
                    case "4":
                        position = 3;
                        break;
                    case "5":
                        position = 4;
                        break;
                    case "6":
                        position = 5;
                        break;
                    case "7":
                        position = 6;
                        break;
                }
                // Each case sets all six buttons, so a recycled row carries nothing over. For
                // example, status "3" gives position 2, which shows comment, shop and accept and
                // hides the rest. Status "1" shows purchase and cancel, "4" shows comment alone
                // and "5" shows again alone. Statuses "2", "6" and "7" hide all six.
                switch (position) {
                    case 0:
                        purchaseButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        commentButton.setVisibility(View.GONE);
                        shopButton.setVisibility(View.GONE);
                        acceptButton.setVisibility(View.GONE);
                        againButton.setVisibility(View.GONE);
                        break;
                    case 1:
                        purchaseButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        commentButton.setVisibility(View.GONE);
                        acceptButton.setVisibility(View.GONE);
                        shopButton.setVisibility(View.GONE);
                        againButton.setVisibility(View.GONE);
                        break;
                    case 2:
                        purchaseButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        commentButton.setVisibility(View.VISIBLE);
                        shopButton.setVisibility(View.VISIBLE);
                        acceptButton.setVisibility(View.VISIBLE);
                        againButton.setVisibility(View.GONE);
                        break;
                    case 3:
                        purchaseButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        commentButton.setVisibility(View.VISIBLE);
                        acceptButton.setVisibility(View.GONE);
                        shopButton.setVisibility(View.GONE);
                        againButton.setVisibility(View.GONE);
                        break;
                    case 4:
                        purchaseButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        commentButton.setVisibility(View.GONE);
                        acceptButton.setVisibility(View.GONE);
                        shopButton.setVisibility(View.GONE);
                        againButton.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        purchaseButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        commentButton.setVisibility(View.GONE);
                        acceptButton.setVisibility(View.GONE);
                        shopButton.setVisibility(View.GONE);
                        againButton.setVisibility(View.GONE);
                        break;
                    case 6:
                        purchaseButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        commentButton.setVisibility(View.GONE);
                        acceptButton.setVisibility(View.GONE);
                        shopButton.setVisibility(View.GONE);
                        againButton.setVisibility(View.GONE);
                        break;
                }

            }
        }

        @Override
        public void onClick(View view) {
            // Dispatches on the id of the tapped view, so one method handles the row, its buttons
            // and the nickname popup.
            switch (view.getId()){
                case R.id.rl_shop_content:
                    Intent intent
                            = new Intent(fragment.getActivity(), ShopOrderDetailActivity.class);
                    intent.putExtra("COMMODITY_ID", commodityId);
                    fragment.startActivity(intent);
                    break;
                case R.id.tv_purchase:
                    if (HttpsContext.isLogin){
                        payOrder();
                    } else {
                        fragment.showLoginDialog2();
                    }
                    break;
                case R.id.tv_cancel_purchase:
                    if (HttpsContext.isLogin){
                        cancelOrder();
                    } else {
                        fragment.showLoginDialog2();
                    }
                    break;
                case R.id.tv_comment_order:
                    if (HttpsContext.isLogin){
                        // An empty stored user name sends the user through the nickname popup
                        // first. Once the name is saved, submitNickname opens this same comment
                        // screen with the same extras.
                        if (TextUtils.isEmpty(AppState.userName)){
                            showNickDialog();
                        } else {
                            Intent intent2 = new Intent(fragment.getActivity(), GoodsCommentActivity.class);
                            intent2.putExtra("GOODS_ID", commodityId);
                            intent2.putExtra("GOODS_NAME", commodityName);
                            intent2.putExtra("GOODS_PRICE", price.toString());
                            intent2.putExtra("GOODS_IMG", imageUrl);
                            intent2.putExtra("GOODS_COUNT", buyCount);
                            fragment.startActivity(intent2);

                        }
                    } else {
                        fragment.showLoginDialog2();
                    }
                    break;
                case R.id.tv_sure_accept:
                    if (HttpsContext.isLogin){
                        confirmOrder();
                    } else {
                        fragment.showLoginDialog2();
                    }
                    break;
                case R.id.tv_again_purchase2:
                    if (HttpsContext.isLogin){
                        Intent intent2
                                = new Intent(fragment.getActivity(), ShopOrderActivity.class);
                        // Reorder passes the record's commodity object itself as the extra, rather
                        // than an id.
                        intent2.putExtra("GOODS_INFO", record.getCommodity());
                        fragment.startActivity(intent2);
                    } else {
                        fragment.showLoginDialog2();
                    }
                    break;
                case R.id.tv_look_shop:
                    if (HttpsContext.isLogin){
                        Intent intent3 = new Intent(fragment.getActivity(), ShopInfoActivity.class);
                        intent3.putExtra("RECORD_ID", commodityId);
                        fragment.startActivity(intent3);
                    } else {
                        fragment.showLoginDialog2();
                    }
                    break;
                // These three cases come only from the popup controls registered in
                // showNickDialog, so nickInput and nickPopup are set whenever they run.
                case R.id.icon_reset:
                    nickInput.setText("");
                    break;
                case R.id.tv_nick_cancel:
                    nickPopup.dismiss();
                    break;
                case R.id.tv_nick_sure :
                    submitNickname();
                    break;
            }
        }

        /**
         * Sends a GET to cancel the order named by commodityId, with only a success callback
         * given. On success all six buttons are hidden without reloading the list, and the status
         * label keeps its old text.
         */
        private void cancelOrder(){
            String url = "/a/u/commodity/cancelOrder/" + commodityId;
            BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.GET, Void.class);
            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> what) {
                    handleResponse(what);
                }

                public void handleResponse(BaseResp<Void> response) {
                    cancelButton.setVisibility(View.GONE);
                    purchaseButton.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.GONE);
                    shopButton.setVisibility(View.GONE);
                    commentButton.setVisibility(View.GONE);
                    againButton.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Posts a record that holds only the id. A success response carrying pay data opens the
         * payment screen with the pay id, the total fee as a double and the fixed type 104. A
         * response with no data does nothing.
         */
        private void payOrder(){
            CommodityPurchaseRecord purchaseRecord = new CommodityPurchaseRecord();
            purchaseRecord.setId(commodityId);
            String url = "/a/u/commodity/payOrder";
            BeanRequest<CommodityPayRecord> request = new BeanRequest<>(url, RequestMethod.POST
                    , CommodityPayRecord.class);
            request.setRequestBody(purchaseRecord);
            fragment.request3(request, new HttpListener<BaseResp<CommodityPayRecord>>() {
                @Override
                public void onSucceed(BaseResp<CommodityPayRecord> what) {
                    handleResponse(what);
                }

                public void handleResponse(BaseResp<CommodityPayRecord> response) {
                    CommodityPayRecord payRecord = response.getData();
                    if (payRecord != null){
                        Intent intent = new Intent(fragment.getActivity(), PayActivity.class);
                        intent.putExtra("PAY_ID", payRecord.getId());
                        intent.putExtra("PAY_COST", payRecord.getTotalFee().doubleValue());
                        intent.putExtra("PAY_TYPE", 104);
                        fragment.startActivity(intent);
                        // Closing the host activity means this list is no longer there behind the
                        // payment screen.
                        fragment.getActivity().finish();
                    }

                }
            });
        }

        /**
         * Sends a GET to confirm receipt. On success the buttons it touches take the look of
         * status "4": comment is shown, while shop and accept are hidden.
         */
        private void confirmOrder() {
            String url = "/a/u/commodity/confirmOrder/"+commodityId;
            BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.GET, Void.class);
            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> what) {
                    handleResponse(what);
                }
                public void handleResponse(BaseResp<Void> response) {
                    commentButton.setVisibility(View.VISIBLE);
                    shopButton.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Builds a focusable, outside-touchable popup from the nickname layout, wires its reset,
         * cancel and confirm controls back to this holder's onClick, and centres it. The activity
         * window is dimmed to 60% alpha while the popup shows. The dismiss listener restores full
         * alpha whether the popup closes by cancel, by confirm or by an outside tap.
         */
        private void showNickDialog(){
            View popView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.layout_nick1_dialog, null);
            nickPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            nickInput = popView.findViewById(R.id.edit_nick);
            popView.findViewById(R.id.icon_reset).setOnClickListener(this);
            popView.findViewById(R.id.tv_nick_cancel).setOnClickListener(this);
            popView.findViewById(R.id.tv_nick_sure).setOnClickListener(this);
            nickPopup.setBackgroundDrawable(new BitmapDrawable());
            nickPopup.setOutsideTouchable(true);
            nickPopup.setFocusable(true);
            View parent = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_circle_serach_list, null);
            nickPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
            WindowManager.LayoutParams lay = fragment.getActivity().getWindow().getAttributes();
            lay.alpha = 0.6f;
            fragment.getActivity().getWindow().setAttributes(lay);
            nickPopup.setOnDismissListener(() -> restoreWindowAlpha() );
        }

        private void restoreWindowAlpha(){
            WindowManager.LayoutParams lay = fragment.getActivity().getWindow().getAttributes();
            lay.alpha = 1f;
            fragment.getActivity().getWindow().setAttributes(lay);
        }

        /**
         * An empty name only shows a toast and leaves the popup open. Otherwise the popup is
         * dismissed first, which also restores the window alpha, and then the name is posted. On
         * success the name is stored as the app's user name, so later comment taps skip the popup,
         * and the comment screen opens.
         */
        private void submitNickname(){
            final String nickname = nickInput.getText().toString();
            if (TextUtils.isEmpty(nickname)){
                fragment.showToast("请填写昵称！");
                return;
            }
            nickPopup.dismiss();
            SysUserExtendInfo info = new SysUserExtendInfo();
            info.setNickName(nickname);
            String url = "/a/u/user/setNickName";
            BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
            request.setRequestBody(info);
            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> what) {
                    handleResponse(what);
                }

                public void handleResponse(BaseResp<Void> response) {
                    AppState.userName = nickname;
                    Intent intent = new Intent(fragment.getActivity(), GoodsCommentActivity.class);
                    intent.putExtra("GOODS_ID", commodityId);
                    intent.putExtra("GOODS_NAME", commodityName);
                    intent.putExtra("GOODS_PRICE", price.toString());
                    intent.putExtra("GOODS_IMG", imageUrl);
                    intent.putExtra("GOODS_COUNT", buyCount);
                    fragment.startActivity(intent);
                }
            });
        }
    }
}
