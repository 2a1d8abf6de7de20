/*
 * Lists the work experiences of a resume inside MyResumeActivity, showing each entry's company
 * name and time-section label. Tapping a row opens AddWorkActivity for that entry, passing the
 * entry's id, the resume id and the work count given at construction.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.resume.RecruitWorkExperience;
import com.brirono.xbs.eng.ui.activity.resume.AddWorkActivity;
import com.brirono.xbs.eng.ui.activity.resume.MyResumeActivity;

import java.util.List;

public class RecruitWorkAdapter extends RecyclerView.Adapter<RecruitWorkAdapter.RecruitWorkViewHolder> {

    private MyResumeActivity activity;
    private List<RecruitWorkExperience> experiences;
    /**
     * Stored once at construction and forwarded unchanged as WORK_SIZE on every edit launch; it is
     * not recomputed from the list.
     */
    private int workSize;
    private String resumeId;

    public RecruitWorkAdapter(MyResumeActivity activity, List<RecruitWorkExperience> experiences, int workSize, String resumeId) {
        this.activity = activity;
        this.experiences = experiences;
        this.workSize = workSize;
        this.resumeId = resumeId;
    }

    @Override
    public RecruitWorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_recruit_work, parent, false);
        return new RecruitWorkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecruitWorkViewHolder holder, int position) {
        // The id is read into a final local at bind time, so the click lambda opens the entry this
        // row showed when it was bound.
        final String workId = experiences.get(position).getId();
        holder.companyView.setText(experiences.get(position).getCompanyName());
        holder.timeView.setText(experiences.get(position).getTimeSectionLabel());
        holder.itemView.setOnClickListener(view -> openWorkEditor(workId, view));
    }

    /**
     * Builds the edit intent from the adapter's stored workSize and resumeId plus the row's
     * workId, under the keys AddWorkActivity reads.
     */
    private void openWorkEditor(String workId, View view) {
        Intent intent = new Intent(activity, AddWorkActivity.class);
        intent.putExtra("WORK_SIZE", workSize);
        intent.putExtra("WORK_ID", workId);
        intent.putExtra("RECRUITRESUME_ID",resumeId);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any experiences exist.
        return experiences == null ? 0 : experiences.size();
    }

    public class RecruitWorkViewHolder extends RecyclerView.ViewHolder {

        private TextView companyView;
        private TextView timeView;

        public RecruitWorkViewHolder(View itemView) {
            super(itemView);
            companyView = itemView.findViewById(R.id.tv_company_name);
            timeView = itemView.findViewById(R.id.tv_work_time);
        }
    }



}
