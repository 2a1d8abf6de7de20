/*
 * Shows a read-only list of work experiences, filling five text views per row with company, time
 * section, position, work content and achievement; rows have no click handling.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.resume.RecruitWorkExperience;

import java.util.List;

/**
 * 工作经历列表
 */

public class ReviewWorkAdapter extends RecyclerView.Adapter<ReviewWorkAdapter.ReviewWorkViewHolder> {

   /**
    * Held by reference; a null list yields zero rows.
    */
   private List<RecruitWorkExperience> experiences;

    public ReviewWorkAdapter(List<RecruitWorkExperience> experiences) {
        this.experiences = experiences;
    }

    @Override
    public ReviewWorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.item_review_work, parent, false);
        return new ReviewWorkViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ReviewWorkViewHolder holder, int position) {
       // A null entry leaves the recycled row's views as they were; for a non-null entry every
       // field is written, using "" when the value is null or empty, so a recycled row never keeps
       // the previous entry's text.
       RecruitWorkExperience experience=experiences.get(position);
       if (experience!=null){
           String companyName=experience.getCompanyName();
           if (!TextUtils.isEmpty(companyName)){
               holder.companyView.setText(companyName);
           }else {
               holder.companyView.setText("");
           }

           String workTime=experience.getTimeSectionLabel();
           if (!TextUtils.isEmpty(workTime)){
               holder.timeView.setText(workTime);
           }else {
               holder.timeView.setText("");
           }

           String positionName=experience.getPositionName();
           if (!TextUtils.isEmpty(positionName)){
               holder.positionView.setText(positionName);
           }else {
               holder.positionView.setText("");
           }

           // Content and achievement get a fixed label prefix only when present; for example work
           // content "Installs" shows as "工作内容：Installs", while a missing value shows nothing,
           // label included.
           String workContent=experience.getWorkContent();
           if (!TextUtils.isEmpty(workContent)){
               holder.contentView.setText("工作内容："+workContent);
           }else {
               holder.contentView.setText("");
           }

           String workAchievement=experience.getGetAchievement();
           if (!TextUtils.isEmpty(workAchievement)){
               holder.achievementView.setText("工作业绩："+workAchievement);
           }else {
               holder.achievementView.setText("");
           }

       }
    }

    @Override
    public int getItemCount() {
        return experiences==null?0:experiences.size();
    }

  public   class ReviewWorkViewHolder extends RecyclerView.ViewHolder {

       private TextView companyView;
       private TextView timeView;
       private TextView positionView;
       private TextView contentView;
       private TextView achievementView;

        /**
         * Looks up the five text views once per inflated row so that onBindViewHolder can set them
         * directly.
         */
        public ReviewWorkViewHolder(View itemView) {
            super(itemView);
            companyView=itemView.findViewById(R.id.tv_company_name);
            timeView=itemView.findViewById(R.id.tv_work_time);
            positionView=itemView.findViewById(R.id.tv_work_position);
            contentView=itemView.findViewById(R.id.tv_work_content);
            achievementView=itemView.findViewById(R.id.tv_work_achievement);

        }
    }
}
