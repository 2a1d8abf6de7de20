package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.TimeUtils;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.widget.scrollview.NoScrollGridView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityQuestion;
import com.brirono.xbs.eng.ui.activity.answer.QuestionDetail1Activity;
import com.brirono.xbs.eng.ui.activity.zone.UserZoneDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的回答：我回答过的问题
 */
public class AnswerAdapter2 extends RecyclerView.Adapter<AnswerAdapter2.AnswerViewHolder> {
    private UserZoneDetailActivity activity;
    private List<CommunityQuestion> answers;

    public AnswerAdapter2(UserZoneDetailActivity activity, List<CommunityQuestion> answers) {
        this.activity = activity;
        this.answers = answers;
    }

    public void setAnswers(List<CommunityQuestion> answers) {
        this.answers = answers;
        notifyDataSetChanged();
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnswerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trouble2, parent, false));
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
        private final CircleImageView userLogo;
        private final TextView nameView, timeView, goldView, contentView, msgCountView;
        private final TextView[] labelViews;
        private final NoScrollGridView imageGrid;
        private String questionId, questionText, userId;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            userLogo = itemView.findViewById(R.id.img_user_logo);
            nameView = itemView.findViewById(R.id.zone_engineer_name);
            timeView = itemView.findViewById(R.id.tv_create_time);
            goldView = itemView.findViewById(R.id.tv_gold_count);
            contentView = itemView.findViewById(R.id.tv_trouble_content);
            msgCountView = itemView.findViewById(R.id.tv_msg_count);
            labelViews = new TextView[]{itemView.findViewById(R.id.tv_labels1),
                    itemView.findViewById(R.id.tv_labels2), itemView.findViewById(R.id.tv_labels3)};
            imageGrid = itemView.findViewById(R.id.grid_question);
            itemView.findViewById(R.id.tv_question_delete).setVisibility(View.GONE);
            itemView.findViewById(R.id.rl_content).setOnClickListener(this::openQuestion);
        }

        void bind(CommunityQuestion question) {
            questionId = question.getId();
            questionText = question.getQuestionText();
            User user = question.getUser();
            if (user != null) {
                userId = user.getId();
                nameView.setText("1".equals(question.getIsAnonymit()) ? "匿名" : user.getName());
                if (!TextUtils.isEmpty(user.getPhoto())) {
                    Glide.with(activity).load(user.getPhoto()).placeholder(R.drawable.ic_user_avatar).into(userLogo);
                } else {
                    Glide.with(activity).load((String) null).placeholder(R.drawable.ic_user_avatar).into(userLogo);
                }
            }
            timeView.setText(TimeUtils.timeFormat(question.getCreateDate()));
            contentView.setText(questionText);
            String gold = question.getQuestionGold();
            goldView.setText(TextUtils.isEmpty(gold) ? "0元" : gold + "元");
            if (question.getAnswerNumber() != null) msgCountView.setText(question.getAnswerNumber().toString());
            String[] labels = {question.getLabel1(), question.getLabel2(), question.getLabel3()};
            for (int i = 0; i < labels.length; i++) {
                labelViews[i].setVisibility(TextUtils.isEmpty(labels[i]) ? View.GONE : View.VISIBLE);
                labelViews[i].setText(labels[i]);
            }
            List<String> urls = new ArrayList<>();
            for (SysFileMeta img : new SysFileMeta[]{question.getQuestionImg1(), question.getQuestionImg2(), question.getQuestionImg3()}) {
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
        }

        private void openQuestion(View view) {
            Intent intent = new Intent(activity, QuestionDetail1Activity.class);
            intent.putExtra("CONTENT_ID", questionId);
            intent.putExtra("QUESTION_TEXT", questionText);
            intent.putExtra("USER_ID", userId);
            activity.startActivity(intent);
        }
    }
}
