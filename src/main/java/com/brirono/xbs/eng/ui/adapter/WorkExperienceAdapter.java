/*
 * Renders project experiences as read-only rows showing project name, time span, role, description
 * and achievement, with no click handling. Each bind first blanks all five texts and then fills
 * only the fields that are not empty, so a recycled row never shows a previous entry's values.
 * Description and achievement are shown after a fixed label prefix.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.resume.RecruitProjectExperience;

import java.util.List;

/**
 * 项目经验
 */
public class WorkExperienceAdapter extends RecyclerView.Adapter<WorkExperienceAdapter.ExperienceViewHolder> {

    /**
     * Assigned once in the constructor; there is no setter to replace it.
     */
    private List<RecruitProjectExperience> projects;

    public WorkExperienceAdapter(List<RecruitProjectExperience> projects) {
        this.projects = projects;
    }


    @Override
    public ExperienceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExperienceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_work,parent,false));
    }

    @Override
    public void onBindViewHolder(ExperienceViewHolder holder, int position) {
        RecruitProjectExperience entity = projects.get(position);

        // Clearing happens before the null check, so a null entry shows as a fully blank row.
        holder.companyNameText.setText("");
        holder.timeText.setText("");
        holder.positionText.setText("");
        holder.contentText.setText("");
        holder.achievementText.setText("");
        if (entity == null) return;
        String projectName = entity.getProjectName();
        // A null or empty field keeps the blank set above.
        if (!TextUtils.isEmpty(projectName)) {
            holder.companyNameText.setText(projectName);
        }

        String timeSectionLabel = entity.getTimeSectionLabel();
        if (!TextUtils.isEmpty(timeSectionLabel)) {
            holder.timeText.setText(timeSectionLabel);
        }

        String projectRole = entity.getProjectRole();
        if (!TextUtils.isEmpty(projectRole)) {
            holder.positionText.setText(projectRole);
        }

        String projectDesc = entity.getProjectDescription();
        if (!TextUtils.isEmpty(projectDesc)) {
            // For example, a description "X" is shown as the fixed label followed by "X". An empty
            // description shows nothing, not the bare label.
            holder.contentText.setText("项目描述：" +  projectDesc);
        }

        String achievement = entity.getProjectAchieve();
        if (!TextUtils.isEmpty(achievement)) {
            // Follows the same rule as the description: the label appears only when there is an
            // achievement.
            holder.achievementText.setText("项目业绩：" + achievement);
        }

    }

    @Override
    public int getItemCount() {
        return projects == null ? 0 : projects.size();
    }


    public class ExperienceViewHolder extends RecyclerView.ViewHolder {

        private TextView companyNameText;
        private TextView timeText;
        private TextView positionText;
        private TextView contentText;
        private TextView achievementText;

        public ExperienceViewHolder(View itemView) {
            super(itemView);

            // These lookups use the generic findViewById, so no casts are needed.
            companyNameText = itemView.findViewById(R.id.tv_company_name);
            timeText = itemView.findViewById(R.id.tv_work_time);
            positionText = itemView.findViewById(R.id.tv_work_position);
            contentText = itemView.findViewById(R.id.tv_work_content);
            achievementText = itemView.findViewById(R.id.tv_work_achievement);
        }
    }
}
