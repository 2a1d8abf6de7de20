package com.brirono.xbs.eng.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.repair.RepairEngineer;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.activity.custom.CustomDispatchActivity;

import java.util.List;
import java.util.Locale;

/**
 * 客服派单：可选工程师
 */
public class EngineerAdapter2 extends RecyclerView.Adapter<EngineerAdapter2.EngineerViewHolder> {
    private CustomDispatchActivity activity;
    private List<RepairEngineer> engineers;

    public EngineerAdapter2(CustomDispatchActivity activity) {
        this.activity = activity;
    }

    public void setData(List<RepairEngineer> engineers) {
        this.engineers = engineers;
        notifyDataSetChanged();
    }

    @Override
    public EngineerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EngineerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eng, parent, false));
    }

    @Override
    public void onBindViewHolder(EngineerViewHolder holder, int position) {
        holder.bind(engineers.get(position));
    }

    @Override
    public int getItemCount() {
        return engineers == null ? 0 : engineers.size();
    }

    public class EngineerViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView avatarImage;
        private final TextView nameText, distanceText, orgNameText;
        private String engineerId;

        public EngineerViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.iv_eng_user);
            nameText = itemView.findViewById(R.id.tv_eng_name);
            distanceText = itemView.findViewById(R.id.tv_distance);
            orgNameText = itemView.findViewById(R.id.tv_org_name);
            itemView.findViewById(R.id.tv_dispatch).setOnClickListener(v -> activity.dispatchOrder(engineerId));
        }

        void bind(RepairEngineer engineer) {
            engineerId = engineer.getId();
            User user = engineer.getUser();
            if (user != null) {
                Glide.with(activity).load(user.getPhoto()).placeholder(R.drawable.ic_user_avatar).into(avatarImage);
                nameText.setText(user.getName());
            }
            SysOrg org = engineer.getOrg();
            if (org != null) {
                orgNameText.setText(TextUtils.isEmpty(org.getShortName()) ? org.getOrgName() : org.getShortName());
            }
            Long distance = engineer.getDistance();
            if (distance == null || distance <= 0) {
                distanceText.setText("未知距离");
            } else if (distance < 1000) {
                distanceText.setText(distance + "m");
            } else {
                distanceText.setText(String.format(Locale.CHINESE, "%.1fkm", distance / 1000.0));
            }
        }
    }
}
