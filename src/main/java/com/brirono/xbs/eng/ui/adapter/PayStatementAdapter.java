/*
 * Lists bank statement entries, each row showing the change description, the creation date and the
 * fee label. Tapping a row opens PayStatementDetailActivity. The detail intent carries the entry's
 * id, bill id and bill type, plus the stateType and walletType fixed at construction, so one
 * adapter instance always passes the same two flags. setStatements swaps the list and redraws all
 * rows.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.user.BankStatement;
import com.brirono.xbs.eng.ui.activity.user.PayStatementActivity;
import com.brirono.xbs.eng.ui.activity.user.PayStatementDetailActivity;

import java.util.List;

/**
 * 账单列表
 */
public class PayStatementAdapter extends RecyclerView.Adapter<PayStatementAdapter.StatementViewHolder> {

    private List<BankStatement> statements;
    private PayStatementActivity activity;
    /**
     * Forwarded as STATE_TYPE on every detail intent; it plays no part in display.
     */
    private int stateType;
    /**
     * Forwarded as WALLET_TYPE on every detail intent.
     */
    private boolean walletType;

    public PayStatementAdapter(List<BankStatement> statements, PayStatementActivity activity, int stateType,boolean walletType) {
        this.statements = statements;
        this.activity = activity;
        this.stateType = stateType;
        this.walletType = walletType;
    }

    public void setStatements(List<BankStatement> statements) {
        this.statements = statements;
        notifyDataSetChanged();
    }

    @Override
    public StatementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatementViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_list,parent,false));
    }

    @Override
    public void onBindViewHolder(StatementViewHolder holder, final int position) {
        holder.bind(statements.get(position));
        // The click passes the bound position, and the statement is read again from the current
        // list when the click happens.
        holder.itemView.setOnClickListener(view -> openStatementDetail(position,view));
    }

    private void openStatementDetail(int position,View view) {
        String id = statements.get(position).getId();
        Intent intent = new Intent(activity,PayStatementDetailActivity.class);
        intent.putExtra("PAY_ID",id);
        intent.putExtra("BILL_ID",statements.get(position).getBillId());
        // The bill type is unwrapped to a primitive int, so the receiver must read it with
        // getIntExtra.
        intent.putExtra("BILL_TYPE",statements.get(position).getBillType().intValue());
        intent.putExtra("STATE_TYPE",stateType);
        intent.putExtra("WALLET_TYPE",walletType);
        // Started with plain startActivity, so no result is delivered back for this launch.
        activity.startActivity(intent);
    }
    @Override
    public int getItemCount() {
        return statements == null ? 0 : statements.size();
    }


    public class StatementViewHolder extends RecyclerView.ViewHolder {

        private final TextView toolText;
        private final TextView timeText;
        private final TextView moneyText;

        public StatementViewHolder(View itemView) {
            super(itemView);
            toolText = (TextView) itemView.findViewById(R.id.tv_deal_tool);
            timeText = (TextView) itemView.findViewById(R.id.tv_deal_time);
            moneyText = (TextView) itemView.findViewById(R.id.tv_deal_money);
        }

        public void bind(BankStatement bankStatement) {
            // For a null entry, bind returns without touching the row's views.
            if (bankStatement == null) {
                return;
            }
            toolText.setText(bankStatement.getChangeIssue());
            timeText.setText(bankStatement.getCreateDate());
            moneyText.setText(bankStatement.getFeeLabel());
        }
    }
}
