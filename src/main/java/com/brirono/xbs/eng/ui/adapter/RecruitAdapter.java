/*
 * Lists resumes for RecruitFragment, with no list until setResumes supplies one. Tapping a row
 * opens PreviewResumeActivity with that resume's id under "RESUME_ID". The context for Glide and
 * for starting the preview is the fragment's activity at the time of each bind or tap. It shares
 * the item_recruit_list row layout with ReceiveResumeAdapter, but it formats the update time
 * through TimeUtils and leaves the review label as the layout defines it.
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

import com.bumptech.glide.Glide;
import com.brirono.common.TimeUtils;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.resume.RecruitResume;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.activity.resume.PreviewResumeActivity;
import com.brirono.xbs.eng.ui.fragment.RecruitFragment;

import java.util.List;

public class RecruitAdapter extends RecyclerView.Adapter {
    private List<RecruitResume> resumes;
    private RecruitFragment fragment;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecruitViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * No list is set here, so getItemCount returns 0 until setResumes is called.
     */
    public RecruitAdapter(RecruitFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Stores the reference and redraws all rows; null shows an empty list.
     */
    public void setResumes(List<RecruitResume> resumes) {
        this.resumes = resumes;
        notifyDataSetChanged();
    }

    public RecruitViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recruit_list, parent, false);
        return new RecruitViewHolder(view);
    }

    public void bindHolder(RecruitViewHolder holder, int position) {
        holder.bind(resumes.get(position));
    }

    @Override
    public int getItemCount() {
        return resumes == null ? 0 : resumes.size();
    }

    public class RecruitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CircleImageView avatar;
        private TextView nameText;
        private TextView positionText;
        private TextView timeText;
        private TextView workYearsText;
        private TextView educationText;
        private TextView cityText;
        private RelativeLayout layout;
        /**
         * Captured at bind so onClick opens the resume this row currently shows.
         */
        private String resumeId;

        public RecruitViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.icon_user_avatar);
            nameText = (TextView) view.findViewById(R.id.tv_user_name);
            positionText = (TextView) view.findViewById(R.id.tv_position);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            workYearsText = (TextView) view.findViewById(R.id.tv_work_time);
            educationText = (TextView) view.findViewById(R.id.tv_education_record);
            cityText = (TextView) view.findViewById(R.id.tv_work_city);
            layout = (RelativeLayout) view.findViewById(R.id.rl_recruit);
            layout.setOnClickListener(this);
        }

        public void bind(RecruitResume resume) {
            this.resumeId = resume.getId();
            User user = resume.getUser();
            if (user != null) {
                String photo = user.getPhoto();
                // Glide takes the fragment's hosting activity as its context for this load.
                Glide.with(fragment.getActivity()).load(photo).dontAnimate().centerCrop().placeholder(R.drawable.ic_user_avatar).into(avatar);
                nameText.setText(user.getName());
            } else {
                // Without a user, any pending Glide load on this recycled avatar is cleared before
                // the placeholder is set directly, so a late response for an earlier row cannot
                // overwrite it.
                Glide.clear(avatar);
                avatar.setImageResource(R.drawable.ic_user_avatar);
                nameText.setText("");
            }
            String time = resume.getUpdateDate();
            if (!TextUtils.isEmpty(time)) {
                // Only a non-empty update time is passed to TimeUtils.timeFormat; an empty one
                // leaves the previous text in place.
                timeText.setText(TimeUtils.timeFormat(time));
            }
            String position = resume.getHopePosition();
            if (!TextUtils.isEmpty(position)) {
                positionText.setText(position);
            }
            Integer workYears = resume.getWorkAge();
            // Example: a work age of 5 shows "5年"; a null age hides the view so no old value stays
            // visible.
            if (workYears != null) {
                workYearsText.setVisibility(View.VISIBLE);
                workYearsText.setText(workYears.toString() + "年");
            } else {
                workYearsText.setVisibility(View.GONE);
            }
            String education = resume.getHighestSchoolingLabel();
            // Education and city use the same show-or-hide rule as work years.
            if (!TextUtils.isEmpty(education)) {
                educationText.setVisibility(View.VISIBLE);
                educationText.setText(education);
            } else {
                educationText.setVisibility(View.GONE);
            }
            Area city = resume.getLiveCity();
            if (city != null) {
                cityText.setVisibility(View.VISIBLE);
                cityText.setText(city.getName());
            } else {
                cityText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_recruit:
                    // The fragment's current activity serves both as the Intent context and as the
                    // one that starts the preview.
                    Intent intent = new Intent(fragment.getActivity(), PreviewResumeActivity.class);
                    intent.putExtra("RESUME_ID", resumeId);
                    fragment.getActivity().startActivity(intent);
                    break;
                default:
            }
        }
    }
}
