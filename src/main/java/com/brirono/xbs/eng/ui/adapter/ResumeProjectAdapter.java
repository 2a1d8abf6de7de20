/*
 * Lists a resume's project experiences by project name and opens AddProjectActivity for the tapped
 * project. The intent carries the project id, plus the projectSize value and resume id given at
 * construction, so the edit screen knows which resume the project belongs to. The list is fixed at
 * construction, and a null list shows as empty.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.resume.RecruitProjectExperience;
import com.brirono.xbs.eng.ui.activity.resume.AddProjectActivity;
import com.brirono.xbs.eng.ui.activity.resume.MyResumeActivity;

import java.util.List;

/**
 * 简历项目经验列表
 */
public class ResumeProjectAdapter extends RecyclerView.Adapter<ResumeProjectAdapter.ProjectViewHolder> {

    private MyResumeActivity activity;
    private List<RecruitProjectExperience> projects;
    /**
     * Supplied by the creator and only forwarded as PROJECT_SIZE. The row count comes from the
     * list, not from this value.
     */
    private int projectSize;
    private String resumeId;

    public ResumeProjectAdapter(MyResumeActivity activity, List<RecruitProjectExperience> projects, int projectSize, String resumeId) {
        this.activity = activity;
        this.projects = projects;
        this.projectSize = projectSize;
        this.resumeId = resumeId;
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recruit_project,parent,false));
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder holder, int position) {
        holder.companyNameText.setText(projects.get(position).getProjectName());
        // Read once per bind and captured by the new listener, which replaces the old one. Each
        // click therefore opens the project currently bound to the row.
        final String projectId = projects.get(position).getId();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddProjectActivity.class);
                intent.putExtra("PROJECT_ID",projectId);
                intent.putExtra("PROJECT_SIZE",projectSize);
                intent.putExtra("RECRUITRESUME_ID",resumeId);
                // Started with plain startActivity, so no result is delivered back for this
                // launch.
                activity.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return projects == null ? 0 : projects.size();
    }


    public class ProjectViewHolder extends RecyclerView.ViewHolder {

        private final TextView companyNameText;
        private final ImageView rightIcon;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            companyNameText = (TextView) itemView.findViewById(R.id.tv_company_name);
            rightIcon = (ImageView) itemView.findViewById(R.id.icon_right);
            // The layout's right icon is hidden for every row of this list.
            rightIcon.setVisibility(View.GONE);
        }
    }
}
