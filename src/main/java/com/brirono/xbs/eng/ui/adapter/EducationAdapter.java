/*
 * Fills one row per resume education entry with school, year range, major and schooling level. It
 * has no click handling and uses only the list given to its constructor.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.resume.RecruitEducation;

import java.util.List;

public class EducationAdapter extends RecyclerView.Adapter {
    private List<RecruitEducation> educations;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EducationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public EducationAdapter(List<RecruitEducation> educations) {
        this.educations = educations;
    }

    public EducationViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_education, parent, false);
        return new EducationViewHolder(view);
    }

    /**
     * Each getter's value is set directly, and a null value clears that text; a null entry skips
     * all four setters, so the recycled row keeps the previous entry's text.
     */
    public void bindHolder(EducationViewHolder holder, int position) {
        RecruitEducation education = educations.get(position);
        if (education != null) {
            String schoolName = education.getSchoolName();
            holder.schoolText.setText(schoolName);
            String yearSectionLabel = education.getYearSectionLabel();
            holder.yearText.setText(yearSectionLabel);
            String professionName = education.getProfessionName();
            holder.majorText.setText(professionName);
            String schoolingLabel = education.getSchoolingLabel();
            holder.recordText.setText(schoolingLabel);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return educations == null ? 0 : educations.size();
    }

    /**
     * The enclosing adapter's bindHolder reads these fields directly; the holder has no bind
     * method of its own.
     */
    public class EducationViewHolder extends RecyclerView.ViewHolder {
        private TextView schoolText;
        private TextView yearText;
        private TextView majorText;
        private TextView recordText;

        public EducationViewHolder(View view) {
            super(view);
            schoolText = (TextView) view.findViewById(R.id.tv_school_name);
            yearText = (TextView) view.findViewById(R.id.tv_school_time);
            majorText = (TextView) view.findViewById(R.id.tv_major);
            recordText = (TextView) view.findViewById(R.id.tv_record);

        }
    }
}
