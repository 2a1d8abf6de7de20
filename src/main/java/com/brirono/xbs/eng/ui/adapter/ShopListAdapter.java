/*
 * Shows a list of shop commodities, each with a picture, name, price and review count, and opens
 * the commodity's detail screen when a row is tapped. bind stores the commodity id in the holder,
 * and the click handler sends that id to ShopDetailActivity. A tap therefore refers to the
 * commodity last bound to that row.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.shop.EsCommodityInfo;
import com.brirono.xbs.eng.ui.activity.shop.ShopDetailActivity;

import java.math.BigDecimal;
import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ShopViewHolder> {

    private List<EsCommodityInfo> commodities;

    private Activity activity;

    public ShopListAdapter(Activity activity, List<EsCommodityInfo> commodities) {
        this.activity = activity;
        this.commodities = commodities;
    }

    /**
     * Replaces the list and redraws every row; a null list shows nothing because getItemCount
     * returns 0.
     */
    public void setCommodities(List<EsCommodityInfo> commodities) {
        this.commodities = commodities;
        this.notifyDataSetChanged();
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false);
        ShopViewHolder viewHolder = new ShopViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        holder.bind(commodities.get(position));
    }

    @Override
    public int getItemCount() {
        return commodities == null ? 0 : commodities.size();
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView pictureView;

        private TextView descText;
        private TextView priceText;
        private TextView commentCountText;
        private TextView commentsText;

        private RelativeLayout contentLayout;

        /**
         * Id of the commodity last bound here, read by onClick when building the detail intent.
         */
        private String id;

        public ShopViewHolder(View view) {
            super(view);

            pictureView = (ImageView) view.findViewById(R.id.shop_picture);
            descText = (TextView) view.findViewById(R.id.tv_shop_desc);
            priceText = (TextView) view.findViewById(R.id.tv_shop_price);
            commentCountText = (TextView) view.findViewById(R.id.tv_shop_comment);
            commentsText = (TextView) view.findViewById(R.id.tv_shop_comments);

            contentLayout = (RelativeLayout) view.findViewById(R.id.rl_shopContent);
            // A single listener on the content area handles taps; onClick matches the view id to
            // decide what to do.
            contentLayout.setOnClickListener(this);
        }

        public void bind(EsCommodityInfo commodity) {
            this.id = commodity.getId();

            String commodityName = commodity.getName();
            // The name and review count are only set when present; with an empty name or a null
            // count the view keeps the text it already had.
            if (!TextUtils.isEmpty(commodityName)) {
                descText.setText(commodityName);
            }

            BigDecimal price = commodity.getMarketingPrice();
            // The price follows a yen sign and a space, e.g. 12.50 shows as ¥ 12.50.
            priceText.setText(String.format("¥ %s", price));

            if (commodity.getEvaluationCount() != null) {
                // A count of 8 shows as 8 followed by the fixed suffix.
                commentCountText.setText(commodity.getEvaluationCount().toString() + "条评论");
            }

            // Loads the title image without a fade-in and shows the placeholder until it arrives.
            Glide.with(activity)
                    .load(commodity.getTitleImg())
                    .dontAnimate()
                    .placeholder(R.drawable.ic_place_120120)
                    .into(pictureView);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_shopContent: {
                    // 打开商品详情页面
                    Intent intent = new Intent(activity, ShopDetailActivity.class);
                    // Only the id is passed, under the COMMODITY_INFO_ID key.
                    intent.putExtra("COMMODITY_INFO_ID", id);
                    activity.startActivity(intent);
                }
                break;
                default:
                    break;
            }
        }
    }
}
