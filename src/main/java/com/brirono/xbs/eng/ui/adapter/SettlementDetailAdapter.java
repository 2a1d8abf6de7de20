/*
 * Shows one row per executed repair bill in a settlement, with the bill code and four amounts:
 * service, material, plus and minus. Tapping a row's settle-order area calls
 * AccountsDetailActivity.dealOrder with that bill's id. bind stores the id on the holder, so the
 * click follows whichever item the recycled row currently shows.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.user.FinanceExecutedBillSettlementDetail;
import com.brirono.xbs.eng.ui.activity.user.AccountsDetailActivity;

import java.util.List;

public class SettlementDetailAdapter extends RecyclerView.Adapter<SettlementDetailAdapter.SettlementDetailViewHolder> {

    /**
     * Typed as AccountsDetailActivity, not a plain Activity, so the click handler can call
     * dealOrder directly.
     */
    private AccountsDetailActivity activity;
    private List<FinanceExecutedBillSettlementDetail> details;

    public SettlementDetailAdapter(AccountsDetailActivity activity, List<FinanceExecutedBillSettlementDetail> details) {
        this.activity = activity;
        this.details = details;
    }

    @NonNull
    @Override
    public SettlementDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deal_detail,parent,false);
        return new SettlementDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettlementDetailViewHolder holder, int position) {
        holder.bind(details.get(position));
    }

    @Override
    public int getItemCount() {
        return details == null ? 0 : details.size();
    }

    public class SettlementDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView orderCodeText;
        private TextView serviceFeeText;
        private TextView materialFeeText;
        private TextView rewardFeeText;
        private TextView punishFeeText;
        private RelativeLayout settleOrderLayout;

        /**
         * Executed bill id of the item last bound. It stays null until the first bind.
         */
        private String orderId;

        public SettlementDetailViewHolder(View itemView) {
            super(itemView);

            orderCodeText = (TextView) itemView.findViewById(R.id.tv_deal_order);
            serviceFeeText = (TextView) itemView.findViewById(R.id.tv_service_flee);
            materialFeeText = (TextView) itemView.findViewById(R.id.tv_material_flee);
            rewardFeeText = (TextView) itemView.findViewById(R.id.tv_reward_flee);
            punishFeeText = (TextView) itemView.findViewById(R.id.tv_punish_flee);
            settleOrderLayout = (RelativeLayout) itemView.findViewById(R.id.rl_settle_order);

            settleOrderLayout.setOnClickListener(this);
        }

        public void bind(FinanceExecutedBillSettlementDetail detail){

            orderId = detail.getRepairExecutedBillId();

            orderCodeText.setText(detail.getRepairExecutedBillCode());
            // Each amount is formatted with %s after a yen sign, so it prints the value's string
            // form with no rounding or fixed decimals. For example, 120.5 shows as ￥120.5, and a
            // null value would print as ￥null.
            serviceFeeText.setText(String.format("￥%s",detail.getSettleServiceFee()));
            materialFeeText.setText(String.format("￥%s",detail.getSettleMaterialFee()));
            rewardFeeText.setText(String.format("￥%s",detail.getSettlePlus()));
            punishFeeText.setText(String.format("￥%s",detail.getSettleMinus()));

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only rl_settle_order registers this listener, so the guard lets through just its
            // clicks.
            if(id != R.id.rl_settle_order){
                return;
            }

            activity.dealOrder(orderId);

        }
    }
}
