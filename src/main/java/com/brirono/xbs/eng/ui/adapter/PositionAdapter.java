/*
 * Shows recruitment positions with title, salary range, city, required work years, education and
 * employer, and opens PositionDetailActivity for the tapped one. Each view holder remembers the id
 * of the position it last bound and registers itself once as the container's click listener, so a
 * click reads that stored id instead of the adapter's list. The list starts null, which shows
 * nothing, until setPositions supplies one and redraws every row.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.resume.RecruitPosition;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.ui.activity.resume.PositionDetailActivity;
import com.brirono.xbs.eng.ui.fragment.PositionFragment;

import java.util.List;

/**
 * 职位招聘
 */
public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.PositionViewHolder> {

    private List<RecruitPosition> positions;
    /**
     * Only used to reach its activity when a row is tapped.
     */
    private PositionFragment fragment;

    public PositionAdapter(PositionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Replaces the list reference and refreshes all rows.
     */
    public void setPositions(List<RecruitPosition> positions) {
        this.positions = positions;
        notifyDataSetChanged();
    }

    @Override
    public PositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PositionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_position_list,parent,false));
    }

    @Override
    public void onBindViewHolder(PositionViewHolder holder, int position) {
        holder.bind(positions.get(position));
    }

    @Override
    public int getItemCount() {
        return positions == null ? 0 : positions.size();
    }


    public class PositionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * Written in bind and read in onClick. This lets a listener registered once in the
         * constructor follow the holder as it is reused.
         */
        private String positionId;
        private TextView positionNameText;
        private TextView salaryText;
        private TextView cityText;
        private TextView workTimeText;
        private TextView educationText;
        private TextView orgNameText;
        private RelativeLayout container;
        public PositionViewHolder(View itemView) {
            super(itemView);
            positionNameText = (TextView) itemView.findViewById(R.id.tv_position_name);
            salaryText = (TextView) itemView.findViewById(R.id.tv_position_salary);
            cityText = (TextView) itemView.findViewById(R.id.tv_work_city);
            workTimeText = (TextView) itemView.findViewById(R.id.tv_work_time);
            educationText = (TextView) itemView.findViewById(R.id.tv_education_record);
            orgNameText = (TextView) itemView.findViewById(R.id.tv_org_name);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_position);
            // The listener is registered once per holder, not on each bind.
            container.setOnClickListener(this);
        }

        public void bind(RecruitPosition position) {
            if (position == null) {
                return;
            }
            // Stored before any view is filled, so the click target matches the row being shown.
            this.positionId = position.getId();

            positionNameText.setText(position.getPositionName());

            Area city = position.getCity();
            // Without a city the label is set to GONE, so it takes no space in the row.
            if (city != null) {
                cityText.setVisibility(View.VISIBLE);
                cityText.setText(city.getName());
            } else {
               cityText.setVisibility(View.GONE);
            }
            Integer down = position.getMonthlyPayDown();
            Integer up = position.getMonthlyPayUp();
            // Both bounds must be present. For example, down 8 and up 15 give "8k-15k". If either
            // is missing, the text is cleared.
            if (down != null && up != null) {
                salaryText.setText(down.toString() + "k-" + up.toString() + "k");
            } else {
                salaryText.setText("");
            }

            String worktime = position.getWorkYearsLabel();
            // TextUtils.isEmpty treats null and "" alike, so both hide the label.
            if (!TextUtils.isEmpty(worktime)) {
                workTimeText.setVisibility(View.VISIBLE);
                workTimeText.setText(worktime);
            } else {
                workTimeText.setVisibility(View.GONE);
            }

            String educaBack = position.getLowestSchoolingLabel();
            if (!TextUtils.isEmpty(educaBack)) {
                educationText.setVisibility(View.VISIBLE);
                educationText.setText(educaBack);
            } else  {
                educationText.setVisibility(View.GONE);
            }

            SysOrg org = position.getOrg();
            if (org != null) {
                orgNameText.setText(org.getOrgName());
            } else {
                // Cleared rather than left as it was, so a reused row does not show a previous
                // employer.
                orgNameText.setText("");
            }

        }

        @Override
        public void onClick(View v) {
            // Only the container is registered with this listener, so the switch matches that
            // single id.
            switch(v.getId()) {
                case R.id.rl_position:
                    Intent intent = new Intent(fragment.getActivity(),PositionDetailActivity.class);
                    intent.putExtra("POSITION_ID",positionId);
                    fragment.getActivity().startActivity(intent);
                    break;
            }
        }
    }

}
