/*
 * Displays repair-execution bills in a list and, on a tap, launches a detail activity for the
 * tapped bill. The Context is captured from the parent when a holder is created and later reused
 * by every holder for image loading and for startActivity. bind copies the bill's task id and
 * service id into the holder. openDetail forwards those ids to one of three detail activities,
 * chosen by the serviceType passed to the constructor.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.TimeUtils;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;
import com.brirono.xbs.eng.ui.activity.eng.repair.RepairServiceDetailActivity;
import com.brirono.xbs.eng.ui.activity.eng.screen.install.ScreenServiceDetailActivity;
import com.brirono.xbs.eng.ui.activity.eng.screen.protection.ScreenProServiceDetailActivity;

import java.util.List;

public class RepairOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<RepairExecutedBill> bills;

    /**
     * Never changes after construction; it is only read by openDetail.
     */
    private String serviceType;

    public RepairOrderAdapter(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Holds the given list by reference and redraws all rows; a null list yields zero rows.
     */
    public void setBills(List<RepairExecutedBill> bills) {
        this.bills = bills;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RepairOrderViewHolder createHolder(ViewGroup parent, int viewType) {
        // Stored for later use by the holders' bind and click code; every holder creation writes
        // the parent's Context here again.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repair_order, parent, false);
        return new RepairOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RepairOrderViewHolder) holder, position);
    }

    public void bindHolder(RepairOrderViewHolder holder, int position) {
        RepairExecutedBill bill = bills.get(position);
        holder.bind(bill);
    }

    @Override
    public int getItemCount() {
        return bills == null ? 0 : bills.size();
    }

    public class RepairOrderViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView logoView;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView stateView;
        private final TextView contentView;
        /**
         * Overwritten on each bind, so a tap always opens the bill the row is showing now.
         */
        private String taskId;
        private String serviceId;

        public RepairOrderViewHolder(View itemView) {
            super(itemView);
            logoView = (CircleImageView) itemView.findViewById(R.id.ic_repair_logo);
            nameView = (TextView) itemView.findViewById(R.id.tv_service_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_appoint_time);
            stateView = (TextView) itemView.findViewById(R.id.tv_order_state);
            contentView = (TextView) itemView.findViewById(R.id.tv_service_content);
            itemView.setOnClickListener(this::openDetail);
        }

        private void openDetail(View view) {
            Class<?> target;
            // A null or unrecognised serviceType falls through to ScreenProServiceDetailActivity.
            if ("procOperation".equals(serviceType)) {
                target = RepairServiceDetailActivity.class;
            } else if ("procBigView".equals(serviceType)) {
                target = ScreenServiceDetailActivity.class;
            } else {
                target = ScreenProServiceDetailActivity.class;
            }
            Intent intent = new Intent(context, target);
            // Sent as null when the bound bill had no task bill.
            intent.putExtra("TASK_ID", taskId);
            intent.putExtra("SERVICE_ID", serviceId);
            context.startActivity(intent);
        }

        public void bind(RepairExecutedBill bill) {
            // The null check means a bill without a task bill binds with a null task id instead of
            // throwing.
            taskId = bill.getRepairTaskBill() != null ? bill.getRepairTaskBill().getId() : null;
            serviceId = bill.getId();
            nameView.setText(bill.getSolveService().getServiceName());
            stateView.setText(bill.getStateCodeLabelEng());
            String appointToDoorTime = bill.getAppointToDoorTime();
            // The fixed label is followed by the appointment time as formatted by TimeUtils.
            timeView.setText(String.format("预约时间：%s", TimeUtils.getYearMonthDayHourMin(appointToDoorTime)));
            String serviceRecord = bill.getServiceRecord();
            // TextUtils.isEmpty covers both null and empty, and either one shows the in-progress
            // text rather than leaving stale text from a recycled row.
            if (TextUtils.isEmpty(serviceRecord)) {
                contentView.setText("服务正在进行中...");
            } else {
                contentView.setText(serviceRecord);
            }
            // The logo is decoded at 90 by 90 pixels and center-cropped into the circular view.
            Glide.with(context)
                    .load(bill.getSolveService().getLogoImg())
                    .override(90, 90)
                    .centerCrop()
                    .into(logoView);
        }

    }

}
