package com.brirono.xbs.eng.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.widget.scrollview.NoScrollGridView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityAnswer;
import com.brirono.xbs.eng.ui.activity.answer.AnswerDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题详情中的回答列表（采纳、答谢标记）
 */
public class AnswerListAdapter extends RecyclerView.Adapter<AnswerListAdapter.AnswerViewHolder> {
    private AnswerDetailActivity activity;
    private List<CommunityAnswer> answers;

    public AnswerListAdapter(AnswerDetailActivity activity, List<CommunityAnswer> answers) {
        this.activity = activity;
        this.answers = answers;
    }

    public void setData(List<CommunityAnswer> answers) {
        this.answers = answers;
        notifyDataSetChanged();
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnswerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trouble_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(AnswerViewHolder holder, int position) {
        holder.bind(answers.get(position));
    }

    @Override
    public int getItemCount() {
        return answers == null ? 0 : answers.size();
    }

    public class AnswerViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView avatar;
        private final TextView nameText, timeText, contentText;
        private final NoScrollGridView imageGrid;
        private final ImageView adoptIcon;

        public AnswerViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.img_user_logo);
            nameText = view.findViewById(R.id.zone_engineer_name);
            timeText = view.findViewById(R.id.tv_create_time);
            contentText = view.findViewById(R.id.tv_trouble_content);
            imageGrid = view.findViewById(R.id.grid_question);
            adoptIcon = view.findViewById(R.id.img_adopt);
            view.findViewById(R.id.btn_adopter).setVisibility(View.GONE);
            view.findViewById(R.id.rl_adopt).setVisibility(View.GONE);
        }

        void bind(CommunityAnswer answer) {
            User user = answer.getUser();
            if (user != null) {
                nameText.setText("1".equals(answer.getIsAnonymit()) ? "匿名" : user.getName());
                if (!TextUtils.isEmpty(user.getPhoto())) {
                    Glide.with(activity).load(user.getPhoto()).placeholder(R.drawable.ic_user_avatar).into(avatar);
                } else {
                    Glide.with(activity).load(R.drawable.ic_user_avatar).into(avatar);
                }
            } else {
                nameText.setText("");
                Glide.with(activity).load(R.drawable.ic_user_avatar).into(avatar);
            }
            timeText.setText(answer.getCreateDate());
            contentText.setText(answer.getAnswerText());
            List<String> urls = new ArrayList<>();
            for (SysFileMeta img : new SysFileMeta[]{answer.getAnswerImg1(), answer.getAnswerImg2(), answer.getAnswerImg3()}) {
                if (img != null) urls.add(img.getFileContent());
            }
            if (urls.isEmpty()) {
                imageGrid.setVisibility(View.GONE);
            } else {
                int size = urls.size() == 1 ? activity.width1 : urls.size() == 2 ? activity.width2 : activity.width3;
                imageGrid.setColumnWidth(size);
                imageGrid.setStretchMode(urls.size() == 2 ? GridView.NO_STRETCH : GridView.STRETCH_SPACING);
                imageGrid.setAdapter(new ZonePhotoListAdapter(activity, urls, size));
                imageGrid.setVisibility(View.VISIBLE);
            }
            if (!"2".equals(answer.getIsAdopted())) {//已采纳
                adoptIcon.setVisibility(View.VISIBLE);
                adoptIcon.setBackgroundResource(R.drawable.icon_adopt);
            } else if (!"2".equals(answer.getIsThank())) {//已答谢
                adoptIcon.setVisibility(View.VISIBLE);
                adoptIcon.setBackgroundResource(R.drawable.icon_tks);
            } else {
                adoptIcon.setVisibility(View.GONE);
            }
        }
    }
}
