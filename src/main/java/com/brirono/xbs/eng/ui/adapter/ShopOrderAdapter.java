/*
 * Displays cart entries from a list fixed at construction, showing each commodity's image, name,
 * unit price and purchase amount. Tapping a row opens the commodity detail screen. Each row reads
 * its data from the entry's CommodityInfo, and the click handler is re-attached on every bind so
 * it always refers to the commodity the row currently shows. The activity passed in serves both as
 * Glide's lifecycle owner and as the context that starts the detail screen.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ShopOrderAdapter extends RecyclerView.Adapter<ShopOrderAdapter.ShopOrderViewHolder> {

    private Activity activity;

    /**
     * Held by reference; getItemCount treats null as empty.
     */
    private List<CommodityShoppingCart> cartList;

    public ShopOrderAdapter(Activity activity, List<CommodityShoppingCart> cartList) {
        this.activity = activity;
        this.cartList = cartList;
    }

    @Override
    public ShopOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_orders, parent, false);
        final ShopOrderViewHolder holder = new ShopOrderViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ShopOrderViewHolder holder, int position) {
        holder.bindCart(cartList.get(position));
    }

    @Override
    public int getItemCount() {
        return cartList == null ? 0 : cartList.size();
    }

    public class ShopOrderViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout contentLayout;
        private final ImageView goodsImage;
        private final TextView nameText;
        private final TextView priceText;
        private final TextView countText;

        public ShopOrderViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_shopContent);
            goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_img);
            nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            countText = (TextView) itemView.findViewById(R.id.tv_shop_count);
        }

        public void bindCart(final CommodityShoppingCart cart) {
            final CommodityInfo commodity = cart.getCommodity();
            SysFileMeta titleImg = commodity.getTitleImg();
            // With no title image the load is skipped, and the row keeps whatever image its view
            // already holds.
            if (titleImg != null) {
                Glide.with(activity)
                        .load(titleImg.getFileContent())
                        .placeholder(R.drawable.ic_place_120120)
                        .into(goodsImage);
            }
            nameText.setText(commodity.getName());
            // e.g. a marketing price of 9.90 shows as "¥ 9.90".
            priceText.setText(String.format("¥ %s", commodity.getMarketingPrice().toString()));
            String purchaseAmount = cart.getPurchaseAmount().toString();
            // A purchase amount of 3 shows as "x 3".
            countText.setText(String.format("x %s", purchaseAmount));

            // Replaces any listener from an earlier bind, so the click opens the entry now
            // displayed.
            contentLayout.setOnClickListener((view) -> {
                openDetail(commodity, view);
            });
        }

        /**
         * Sends only the commodity id, under COMMODITY_INFO_ID, the same key RecommendAdapter uses
         * for ShopDetailActivity.
         */
        private void openDetail(final CommodityInfo info, View v) {
            Intent intent = new Intent(activity, ShopDetailActivity.class);
            intent.putExtra("COMMODITY_INFO_ID", info.getId());
            activity.startActivity(intent);
        }
    }
}
