/*
 * Shows shopping cart lines with a check box each and switches every row between a view mode and
 * an edit mode with quantity controls. The mode field picks the layout for all rows: 0 shows the
 * normal area that opens the commodity detail, 1 shows the edit area, and other values leave the
 * visibility as it was. Check box taps update the commodity's chosen flag and go to a
 * CheckChangeListener. The minus and plus buttons hand the quantity field to a
 * CountChangeListener, so both listeners must be set before the user taps. Typing in the quantity
 * field writes the parsed amount back to the cart line.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.shop.CommodityInfo;
import com.brirono.xbs.eng.bean.shop.CommodityShoppingCart;
import com.brirono.xbs.eng.ui.activity.shop.ShopDetailActivity;

import java.util.List;

public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.CartViewHolder> {

    private List<CommodityShoppingCart> carts;

    private Activity activity;

    /**
     * Told the row position and the new state whenever a row's check box is tapped.
     */
    private CheckChangeListener checkListener;
    /**
     * Receives the row position, the quantity EditText and the row's check state on minus and plus
     * taps; the adapter itself never changes the amount for these buttons.
     */
    private CountChangeListener countListener;

    private int mode = 0;

    public interface CheckChangeListener {
        void checkChild(int position, boolean isChecked);
    }

    public interface CountChangeListener {
        void doDecrease(int position, View showCountView, boolean isChecked);

        void doIncrease(int position, View showCountView, boolean isChecked);
    }

    public void setCheckListener(CheckChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setCountListener(CountChangeListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Redraws all rows so each switches layout; e.g. setMode(1) hides the normal area and shows
     * the edit area on every row.
     */
    public void setMode(int mode) {
        this.mode = mode;
        this.notifyDataSetChanged();
    }

    public void setCarts(List<CommodityShoppingCart> carts) {
        this.carts = carts;
        this.notifyDataSetChanged();
    }

    public ShoppingCartAdapter(Activity activity, List<CommodityShoppingCart> carts) {
        this.activity = activity;
        this.carts = carts;
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_car1, parent, false);
        CartViewHolder viewHolder = new CartViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CartViewHolder holder, int position) {
        holder.bind(carts.get(position), position);
    }

    @Override
    public int getItemCount() {
        return carts == null ? 0 : carts.size();
    }

    public class CartViewHolder extends RecyclerView.ViewHolder {

        private final ImageView pictureView;

        private TextView nameText;
        private TextView priceText;
        private TextView countText;

        private EditText quantityInput;

        private CheckBox selectAllBox;

        private Button reduceButton;
        private Button addButton;

        private RelativeLayout editLayout;
        private RelativeLayout normalLayout;

        /**
         * Last text seen by the quantity watcher, shared with the focus listener; it lives on the
         * holder, so it survives rebinding to another cart line.
         */
        private String inputText;

        public CartViewHolder(View view) {
            super(view);

            pictureView = (ImageView) view.findViewById(R.id.shop_picture);
            nameText = (TextView) view.findViewById(R.id.tv_shop_name);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            countText = (TextView) view.findViewById(R.id.tv_shop_count);
            quantityInput = (EditText) view.findViewById(R.id.et_num);

            selectAllBox = (CheckBox) view.findViewById(R.id.cb_all);

            reduceButton = (Button) view.findViewById(R.id.bt_reduce);
            addButton = (Button) view.findViewById(R.id.bt_add);

            editLayout = (RelativeLayout) view.findViewById(R.id.rl_edit);
            normalLayout = (RelativeLayout) view.findViewById(R.id.rl_normal);
        }

        public void bind(final CommodityShoppingCart cart, final int position) {
            // Expects a non-null commodity with a non-null marketing price and a non-null purchase
            // amount, as each is dereferenced directly.
            final CommodityInfo commodity = cart.getCommodity();
            final String id = commodity.getId();

            SysFileMeta titleImgSysFile = commodity.getTitleImg();
            if (titleImgSysFile != null) {
                Glide.with(activity)
                        .load(titleImgSysFile.getFileContent())
                        .into(pictureView);
            }

            nameText.setText(commodity.getName());

            priceText.setText(String.format("¥ %s", commodity.getMarketingPrice().toString()));

            // The amount shows twice: as x3 in the normal area and as 3 in the edit field for an
            // amount of 3.
            String purchaseAmount = cart.getPurchaseAmount().toString();
            if (!TextUtils.isEmpty(purchaseAmount)) {
                countText.setText("x" + purchaseAmount);
                quantityInput.setText(purchaseAmount);
            }

            // The detail click listener is set only in mode 0; in mode 1 the normal area is
            // hidden.
            if (mode == 0) {
                normalLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                normalLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.rl_normal: {
                                // 查看商品详情
                                Intent intent = new Intent(activity, ShopDetailActivity.class);
                                intent.putExtra("COMMODITY_INFO_ID", id);
                                activity.startActivity(intent);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                });

            } else if (mode == 1) {
                normalLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
            }

            // The check box mirrors the commodity's isChoosed flag on every bind, so a recycled
            // row never keeps another line's mark.
            selectAllBox.setChecked(commodity.isChoosed());
            selectAllBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes the new state to the model first, so a rebind keeps it, then reports
                    // the position and state to the listener.
                    commodity.setChoosed(((CheckBox) v).isChecked());
                    selectAllBox.setChecked(((CheckBox) v).isChecked());
                    checkListener.checkChild(position, ((CheckBox) v).isChecked());
                }
            });

            reduceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.bt_reduce:
                            // Hands over the quantity field rather than a number; reading and
                            // setting the count is up to the listener.
                            countListener.doDecrease(position, quantityInput, selectAllBox.isChecked());
                            break;
                        default:
                            break;
                    }
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.bt_add:
                            countListener.doIncrease(position, quantityInput, selectAllBox.isChecked());
                            break;
                        default:
                            break;
                    }
                }
            });

            quantityInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    inputText = s.toString();

                    if (!TextUtils.isEmpty(inputText)) {
                        // A leading zero resets the field to 1, e.g. 0 or 05 becomes 1; the
                        // setText call fires this watcher again, which then stores 1 on the cart
                        // line.
                        if (inputText.startsWith("0")) {
                            // 如果输入的第一位是 0，设为 1
                            quantityInput.setText("1");
                        } else {
                            // Any other non-empty text is trimmed and parsed, e.g. 12 sets the
                            // purchase amount to 12; an empty field leaves the amount unchanged.
                            cart.setPurchaseAmount(Integer.valueOf(inputText.trim()));
                        }
                    }
                }
            });

            quantityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // On losing focus with an empty field, the amount captured at bind time is
                        // put back, e.g. clearing 3 and leaving the field restores 3.
                        if (TextUtils.isEmpty(inputText)) {
                            quantityInput.setText(purchaseAmount);
                        }
                    }
                }
            });
        }
    }
}
