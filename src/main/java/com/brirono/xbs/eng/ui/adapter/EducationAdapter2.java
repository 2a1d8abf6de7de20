/*
 * Lists the education entries of a resume, showing the school name and year span per row, and
 * opens AddEducationActivity for the tapped entry. The entry count and resume id given to the
 * constructor are forwarded unchanged on every tap, together with that entry's id.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.resume.RecruitEducation;
import com.brirono.xbs.eng.ui.activity.resume.AddEducationActivity;
import com.brirono.xbs.eng.ui.activity.resume.MyResumeActivity;

import java.util.List;

public class EducationAdapter2 extends RecyclerView.Adapter<EducationAdapter2.EducationViewHolder> {
    private MyResumeActivity activity;

    private List<RecruitEducation> educations;

    /**
     * Passed on as EDUCATION_SIZE. It is set once in the constructor and not recomputed when
     * educations changes.
     */
    private int educationSize;
    private String recruitResumeId;

    public EducationAdapter2(MyResumeActivity activity, List<RecruitEducation> educations, int educationSize, String recruitResumeId) {
        this.activity = activity;
        this.educations = educations;
        this.educationSize = educationSize;
        this.recruitResumeId = recruitResumeId;
    }

    @Override
    public EducationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recruit_education,parent,false);
        return new EducationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EducationViewHolder holder, int position) {
        holder.schoolNameText.setText(educations.get(position).getSchoolName());
        holder.workTimeText.setText(educations.get(position).getYearSectionLabel());
        // The id is read at bind time and captured by the listener, so a recycled row opens the
        // entry it currently shows.
        String id = educations.get(position).getId();
        holder.itemView.setOnClickListener(v -> openEducation(id,v));
    }

    /**
     * Uses startActivity rather than startActivityForResult, so no result comes back to this list
     * from the editor.
     */
    private void openEducation(String id,View view){
        Intent intent = new Intent(activity, AddEducationActivity.class);
        intent.putExtra("EDUCATION_SIZE",educationSize);
        intent.putExtra("EDUCATION_ID",id);
        intent.putExtra("RECRUITRESUME_ID",recruitResumeId);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return educations == null ? 0 : educations.size();
    }

    public class EducationViewHolder extends RecyclerView.ViewHolder {
        private TextView schoolNameText;
        private TextView workTimeText;

        public EducationViewHolder(View itemView) {
            super(itemView);
            schoolNameText = (TextView) itemView.findViewById(R.id.tv_company_name);
            workTimeText = (TextView) itemView.findViewById(R.id.tv_work_time);
        }
    }
}
