/*
 * Lists candidate repair engineers with avatar, name, organisation and distance. When an
 * engineer's dispatch button is tapped, the adapter hands that engineer's id to
 * TurnOrderEngActivity.turnOrder. The list is empty until updateEngineers supplies one. Each
 * holder keeps the id of the engineer it was last bound to, and the dispatch click reads that id.
 */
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
import com.brirono.xbs.eng.ui.activity.eng.TurnOrderEngActivity;

import java.util.List;
import java.util.Locale;

public class EngineerAdapter extends RecyclerView.Adapter<EngineerAdapter.EngineerViewHolder> {
    private TurnOrderEngActivity activity;
    private List<RepairEngineer> engineers;

    public EngineerAdapter(TurnOrderEngActivity activity) {
        this.activity = activity;
    }

    public void updateEngineers(List<RepairEngineer> engineers) {
        this.engineers = engineers;
        notifyDataSetChanged();
    }

    @Override
    public EngineerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eng,parent,false);
        return new EngineerViewHolder(view);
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

        /**
         * Set in bind and read when dispatch is tapped, so the click targets the engineer the row
         * currently shows.
         */
        private String engineerId;
        private final CircleImageView avatarImage;
        private final TextView nameText;
        private final TextView distanceText;
        private final TextView orgNameText;

        public EngineerViewHolder(View itemView) {
            super(itemView);

            avatarImage = (CircleImageView) itemView.findViewById(R.id.iv_eng_user);
            nameText = (TextView) itemView.findViewById(R.id.tv_eng_name);
            distanceText = (TextView) itemView.findViewById(R.id.tv_distance);
            orgNameText = (TextView) itemView.findViewById(R.id.tv_org_name);
            // The listener is attached once per holder and reads engineerId at click time instead
            // of capturing it.
            itemView.findViewById(R.id.tv_dispatch).setOnClickListener(v -> dispatchOrder(v));
        }

        private void dispatchOrder(View view){
            activity.turnOrder(engineerId);
        }

        public void bind(RepairEngineer engineer){
            User user = engineer.getUser();
            engineerId = engineer.getId();
            if(user != null){
                user.getId();
                Glide.with(activity)
                        .load(user.getPhoto())
                        .dontAnimate()
                        .placeholder(R.drawable.ic_user_avatar)
                        .into(avatarImage);

                String name = user.getName();
                nameText.setText(name);
            }

            // The org's short name is preferred. A null or empty short name falls back to the full
            // org name.
            SysOrg org = engineer.getOrg();
            if(org != null){
                org.getId();
                String orgName = org.getShortName();
                if(!TextUtils.isEmpty(orgName)){
                    orgNameText.setText(orgName);
                }else {
                    orgNameText.setText(org.getOrgName());
                }
            }

            // The distance is shown in meters or kilometres with one decimal. Null, zero or
            // negative values show an unknown-distance label. Below 1000 it prints meters, so 350
            // gives 350.0m. From 1000 up it divides by 1000, so 1500 gives 1.5km. Locale.CHINESE
            // gives a dot as decimal separator whatever the device locale.
            Long distance = engineer.getDistance();
            if(distance == null){
                distanceText.setText("未知距离");
            }else {
                double meters = distance.doubleValue();
                if(meters > 0){
                    if(meters < 1000){
                        distanceText.setText(String.format(Locale.CHINESE,"%.1f",meters)+"m");
                    }else {
                        distanceText.setText(String.format(Locale.CHINESE,"%.1f",meters*1.0/1000)+"km");
                    }
                }else {
                    distanceText.setText("未知距离");
                }

            }
        }
    }
}
