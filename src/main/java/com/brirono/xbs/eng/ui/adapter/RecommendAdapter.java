/*
 * Shows a list of recommended commodities, each with its image, name and price. Tapping a row
 * opens ShopDetailActivity with that commodity's id. The context is captured in onCreateViewHolder
 * and is later used by every holder for image loading and for starting the activity, so binding
 * and clicks depend on a holder having been created first. Each holder remembers the id of the
 * commodity last bound to it, and that id is what its click handler sends.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.shop.EsCommodityInfo;
import com.brirono.xbs.eng.ui.activity.shop.ShopDetailActivity;

import java.math.BigDecimal;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {

    /**
     * Set from the parent view on each onCreateViewHolder call; null until the first holder is
     * created.
     */
    private Context context;
    private List<EsCommodityInfo> commodities;

    public RecommendAdapter(List<EsCommodityInfo> commodities) {
        this.commodities = commodities;
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.item_recommend, parent, false);
        RecommendViewHolder holder = new RecommendViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, int position) {
        holder.bind(commodities.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return commodities == null ? 0 : commodities.size();
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout layout;
        private ImageView image;
        private TextView priceText;
        private TextView nameText;
        /**
         * Overwritten on each bind, so a recycled holder's click opens the commodity it currently
         * shows.
         */
        private String recommendId;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.rl_recommend);
            image = (ImageView) itemView.findViewById(R.id.iv_recommended);
            nameText = (TextView) itemView.findViewById(R.id.tv_shop_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_shop_price);
            // Registered once per holder; onClick reads recommendId at click time instead of
            // capturing an item.
            layout.setOnClickListener(this);
        }

        public void bind(EsCommodityInfo commodity) {
            recommendId = commodity.getId();
            nameText.setText(commodity.getName());
            BigDecimal marketingPrice = commodity.getMarketingPrice();
            // Uses the BigDecimal's text form, e.g. a price of 12.50 shows as "¥ 12.50".
            priceText.setText(String.format("¥ %s", marketingPrice));
            // Glide loads the title image resized to 120 by 120, showing the placeholder until it
            // arrives.
            Glide.with(context)
                    .load(commodity.getTitleImg())
                    .override(120, 120)
                    .placeholder(R.drawable.ic_place_120120)
                    .into(image);
        }

        @Override
        public void onClick(View v) {
            // Only the row layout is registered with this listener, so the switch has a single
            // case.
            switch (v.getId()) {
                case R.id.rl_recommend:
                    //商品点击详情
                    Intent intent = new Intent(RecommendAdapter.this.context, ShopDetailActivity.class);
                    intent.putExtra("COMMODITY_INFO_ID", recommendId);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
