/*
 * Lists repair task bills for a TaskListFragment and routes taps to one of eight service screens.
 * setBills replaces the list and redraws. bind copies each bill's ids, form key and process id
 * into the holder, so the two click handlers set once in the holder constructor always act on the
 * bill the row currently shows. A tap on the row picks a detail activity by process id and by the
 * customFlow flag fixed at construction. A tap on the action area, visible only when the bill can
 * be executed or claimed, starts whichever activity in this app handles the form key as an intent
 * action.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.ActivityNotFoundException;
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
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.repair.RepairService;
import com.brirono.xbs.eng.bean.repair.RepairTaskBill;
import com.brirono.xbs.eng.ui.activity.custom.delivery.CustomDeliveryServiceActivity;
import com.brirono.xbs.eng.ui.activity.custom.repair.CustomRepairServiceActivity;
import com.brirono.xbs.eng.ui.activity.custom.screen.install.CustomScreenServiceActivity;
import com.brirono.xbs.eng.ui.activity.custom.screen.protection.CustomScreenProServiceActivity;
import com.brirono.xbs.eng.ui.activity.eng.delivery.DeliveryServiceActivity;
import com.brirono.xbs.eng.ui.activity.eng.repair.RepairServiceActivity;
import com.brirono.xbs.eng.ui.activity.eng.screen.install.ScreenServiceActivity;
import com.brirono.xbs.eng.ui.activity.eng.screen.protection.ScreenProServiceActivity;
import com.brirono.xbs.eng.ui.fragment.TaskListFragment;

import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder> {

    private TaskListFragment taskFragment;

    private List<RepairTaskBill> bills;
    /**
     * Selects the Custom variant of each activity pair in openTaskDetail; it is fixed for the
     * adapter's lifetime.
     */
    private boolean customFlow;

    /**
     * Replaces the list by reference and redraws every row; a null list shows no rows.
     */
    public void setBills(List<RepairTaskBill> bills) {
        this.bills = bills;
        notifyDataSetChanged();
    }

    public TaskListAdapter(TaskListFragment taskFragment, boolean customFlow) {
        this.taskFragment = taskFragment;
        this.customFlow = customFlow;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false);
        TaskViewHolder taskViewHolder = new TaskViewHolder(view);
        return taskViewHolder;
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, final int position) {
        holder.bind(bills.get(position));
    }

    @Override
    public int getItemCount() {
        return bills == null ? 0 : bills.size();
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView logoImage;
        private final ImageView repairImage;
        private final TextView serviceNameText;
        private final TextView statusText;
        private final TextView orgText;
        private final TextView repairNameText;
        private final TextView detailText;
        private final TextView timeText;
        private final RelativeLayout actionLayout;

        /**
         * All four values are written by bind and read by the click handlers, so they always
         * describe the bill bound most recently.
         */
        private String taskId;
        private String serviceId;
        private String formKey;
        private String procId;

        public TaskViewHolder(final View itemView) {
            super(itemView);
            logoImage = (CircleImageView) itemView.findViewById(R.id.iv_service_logo);
            repairImage = (ImageView) itemView.findViewById(R.id.iv_repair_img);
            serviceNameText = (TextView) itemView.findViewById(R.id.tv_service_name);
            statusText = (TextView) itemView.findViewById(R.id.tv_service_status);
            orgText = (TextView) itemView.findViewById(R.id.tv_repair_org);
            repairNameText = (TextView) itemView.findViewById(R.id.tv_repair_name);
            detailText = (TextView) itemView.findViewById(R.id.tv_repair_detail);
            timeText = (TextView) itemView.findViewById(R.id.tv_repair_time);
            actionLayout = (RelativeLayout) itemView.findViewById(R.id.rl_action);


            // Attached once per holder instead of per bind; this works because the handlers read
            // the holder's fields at click time.
            itemView.setOnClickListener((view) -> {
                openTaskDetail(view);
            });
            actionLayout.setOnClickListener((view) -> {
                launchAction(view);
            });
        }

        private void openTaskDetail(View view) {
            Class activity;
            if ("procOperation".equals(procId)) {//维修施工
                // e.g. procId "procOperation" with customFlow false opens RepairServiceActivity.
                activity = customFlow ? CustomRepairServiceActivity.class : RepairServiceActivity.class;
            } else if ("procBigView".equals(procId)) {//屏幕安装施工
                activity = customFlow ? CustomScreenServiceActivity.class : ScreenServiceActivity.class;
            } else if ("procBigViewOp".equals(procId)) {//屏幕施工保障
                activity = customFlow ? CustomScreenProServiceActivity.class : ScreenProServiceActivity.class;
            } else {//默认配送安装
                // A null or unrecognized process id lands here, because each test calls equals on
                // the literal.
                activity = customFlow ? CustomDeliveryServiceActivity.class : DeliveryServiceActivity.class;
            }
            // Both ids travel as TASK_ID and SERVICE_ID, and the fragment launches the chosen
            // activity.
            Intent intent = new Intent(taskFragment.getActivity(), activity);
            intent.putExtra("TASK_ID", taskId);
            intent.putExtra("SERVICE_ID", serviceId);
            taskFragment.startActivity(intent);
        }

        private void launchAction(View view) {
            // 表单键同时作为隐式启动的 action
            Intent intent = new Intent();
            // Limiting the intent to this app's package keeps the form-key action from resolving
            // to activities in other apps.
            intent.setPackage(taskFragment.getActivity().getPackageName());
            intent.setAction(formKey);
            intent.putExtra("FORM_KEY", formKey);
            intent.putExtra("TASK_ID", taskId);
            intent.putExtra("SERVICE_ID", serviceId);
            // If no activity here declares the form key as its action, the exception is caught and
            // logged, and the user stays on the list.
            try {
                taskFragment.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        public void bind(RepairTaskBill bill) {
            formKey = bill.getFormKey();
            taskId = bill.getId();
            // Assumes the bill carries a current executed bill and a repair service, because getId
            // and getProcDefaultId are called on them directly.
            serviceId = bill.getCurrRepairExecutedBill().getId();
            RepairService repairService = bill.getRepairService();

            procId = repairService.getProcDefaultId();

            Boolean exec = bill.getExec();
            Boolean claim = bill.getClaim();

            // 可执行或可认领时显示操作入口
            if (exec != null && exec || claim != null && claim) {
                actionLayout.setVisibility(View.VISIBLE);
            } else {
                actionLayout.setVisibility(View.GONE);
            }

            serviceNameText.setText(repairService.getServiceName());
            statusText.setText(bill.getCurrentStateCodeLabelEng());
            orgText.setText(bill.getRepairOrg().getOrgName());
            repairNameText.setText(String.format("需求人：%s", bill.getRepairPerson().getName()));
            detailText.setText(String.format("需求描述：%s", bill.getFaultDesc()));

            String date = bill.getUpdateDate();
            if (!TextUtils.isEmpty(date)) {
                // Drops the last three characters, e.g. "10:30:45" becomes "10:30"; an empty or
                // null date leaves timeText unchanged.
                String substring = date.substring(0, date.length() - 3);
                timeText.setText(substring);
            }

            // Both loads are tied to the fragment's lifecycle, skip Glide's fade animation and
            // show a placeholder until the image arrives.
            Glide.with(taskFragment)
                    .load(repairService.getLogoImg())
                    .dontAnimate()
                    .placeholder(R.drawable.img_holder1)
                    .into(logoImage);

            Glide.with(taskFragment)
                    .load(bill.getRepairTitleImg())
                    .dontAnimate()
                    .placeholder(R.drawable.ic_place_120120)
                    .into(repairImage);
        }
    }
}
