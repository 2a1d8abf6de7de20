/*
 * Lists one user's community questions inside UserZoneDetailActivity, binding each
 * CommunityQuestion to a row with avatar, name, time, reward, labels, answer count and a photo
 * grid sized by how many images the question has. Each holder caches the question id, text and
 * adapter position in bind; its click listener uses them to open QuestionDetail2Activity or to
 * delete the question. Deletion requires login, then a confirmation dialog, then a GET request; on
 * success the item is removed from the adapter's list and every row is rebound.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.TimeUtils;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.widget.scrollview.NoScrollGridView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityQuestion;
import com.brirono.xbs.eng.ui.activity.answer.QuestionDetail2Activity;
import com.brirono.xbs.eng.ui.activity.zone.UserZoneDetailActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public class UserZoneQuestionAdapter extends RecyclerView.Adapter<UserZoneQuestionAdapter.UserZoneQuestionViewHolder> {

    private UserZoneDetailActivity activity;
    /**
     * The same list object given to the constructor or setQuestions; deleteQuestion removes from
     * it directly, so the caller's list changes too.
     */
    private List<CommunityQuestion> questions;

    public UserZoneQuestionAdapter(UserZoneDetailActivity activity, List<CommunityQuestion> questions) {
        this.activity = activity;
        this.questions = questions;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setQuestions(List<CommunityQuestion> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public UserZoneQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.item_trouble2, parent, false);
        return new UserZoneQuestionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(UserZoneQuestionViewHolder holder, int position) {
        holder.bind(questions.get(position), position);
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    public class UserZoneQuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Cached by bind for onClick and deleteQuestion, which only receive the clicked view.
         */
        private String questionId;
        private String questionText;
        private String userId;
        private int position;
        private CircleImageView userLogo;  //用户头像
        private TextView nameView;  //用户姓名
        private TextView timeView;  //时间
        private TextView goldView;  //金币
        private TextView deleteView; //删除
        private TextView label1View;
        private TextView label2View;
        private TextView label3View;
        private TextView contentView;  //问题内容
        private TextView msgCountView;  //问答信息条数
        private NoScrollGridView imageGrid;
        private LinearLayout contentLayout;

        public UserZoneQuestionViewHolder(View itemView) {
            super(itemView);
            userLogo = itemView.findViewById(R.id.img_user_logo);
            nameView = itemView.findViewById(R.id.zone_engineer_name);
            timeView = itemView.findViewById(R.id.tv_create_time);
            goldView = itemView.findViewById(R.id.tv_gold_count);
            deleteView = itemView.findViewById(R.id.tv_question_delete);
            label1View = itemView.findViewById(R.id.tv_labels1);
            label2View = itemView.findViewById(R.id.tv_labels2);
            label3View = itemView.findViewById(R.id.tv_labels3);
            msgCountView = itemView.findViewById(R.id.tv_msg_count);
            contentView = itemView.findViewById(R.id.tv_trouble_content);
            imageGrid = itemView.findViewById(R.id.grid_question);
            contentLayout = itemView.findViewById(R.id.rl_content);
            // The holder listens on the avatar, the delete text and the content area; onClick
            // dispatches on view id.
            userLogo.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            contentLayout.setOnClickListener(this);
        }

        public void bind(CommunityQuestion question, int position) {
            this.questionId = question.getId();
            this.position = position;
            // The user is dereferenced without a null check, so every question bound here must
            // carry a user; the real name is always shown.
            User user = question.getUser();
            nameView.setText(user.getName());
            String photo = user.getPhoto();
            userId = user.getId();
            // An empty photo URL falls back to the bundled default avatar, which is also the
            // placeholder while a URL loads.
            if (!TextUtils.isEmpty(photo)) {
                Glide.with(activity).load(photo).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar).into(userLogo);
            } else {
                Glide.with(activity).load(R.drawable.ic_user_avatar).dontAnimate().into(userLogo);
            }
            timeView.setText(TimeUtils.timeFormat(question.getCreateDate()));
            questionText = question.getQuestionText();
            if (!TextUtils.isEmpty(questionText)) {
                contentView.setText(questionText);
            }
            // Labels are shown only when non-empty and are otherwise collapsed with GONE.
            String label1 = question.getLabel1();
            if (!TextUtils.isEmpty(label1)) {
                label1View.setVisibility(View.VISIBLE);
                label1View.setText(label1);
            } else {
                label1View.setVisibility(View.GONE);
            }

            String label2 = question.getLabel2();
            if (!TextUtils.isEmpty(label2)) {
                label2View.setVisibility(View.VISIBLE);
                label2View.setText(label2);
            } else {
                label2View.setVisibility(View.GONE);
            }

            String label3 = question.getLabel3();
            if (!TextUtils.isEmpty(label3)) {
                label3View.setVisibility(View.VISIBLE);
                label3View.setText(label3);
            } else {
                label3View.setVisibility(View.GONE);
            }

            // The reward gets a 元 suffix, so "10" shows "10元", and a null or empty value shows
            // "0元"; a null answer count leaves the counter untouched.
            String goldCount = question.getQuestionGold();
            if (!TextUtils.isEmpty(goldCount)) {
                goldView.setText(goldCount + "元");
            } else {
                goldView.setText("0元");
            }
            if (question.getAnswerNumber() != null) {
                msgCountView.setText(question.getAnswerNumber().toString());
            }

            SysFileMeta questionImg1 = question.getQuestionImg1();
            SysFileMeta questionImg2 = question.getQuestionImg2();
            SysFileMeta questionImg3 = question.getQuestionImg3();

            //加载图片
            List<String> imgPath = new ArrayList<>();
            // Only non-null image slots contribute, in slot order, so the list holds zero to three
            // file contents.
            if (questionImg1 != null) {
                imgPath.add(questionImg1.getFileContent());
            }

            if (questionImg2 != null) {
                imgPath.add(questionImg2.getFileContent());
            }
            if (questionImg3 != null) {
                imgPath.add(questionImg3.getFileContent());
            }

            // Column width and stretch mode follow the image count: one image uses width1 with
            // spacing stretched, two use width2 with no stretch, and three use width3 with spacing
            // stretched; for example img1 and img3 set gives two paths and takes the width2
            // branch.
            if (imgPath.size() == 0) {
                imageGrid.setVisibility(View.GONE);
            } else {
                if (imgPath.size() == 1) {
                    imageGrid.setColumnWidth(activity.width1);
                    imageGrid.setStretchMode(GridView.STRETCH_SPACING);
                    ZonePhotoListAdapter photoListAdapter = new ZonePhotoListAdapter(activity, imgPath, activity.width1);
                    imageGrid.setAdapter(photoListAdapter);
                } else if (imgPath.size() == 2) {
                    imageGrid.setColumnWidth(activity.width2);
                    imageGrid.setStretchMode(GridView.NO_STRETCH);
                    ZonePhotoListAdapter photoListAdapter = new ZonePhotoListAdapter(activity, imgPath, activity.width2);
                    imageGrid.setAdapter(photoListAdapter);
                } else {
                    imageGrid.setColumnWidth(activity.width3);
                    imageGrid.setStretchMode(GridView.STRETCH_SPACING);
                    ZonePhotoListAdapter photoListAdapter = new ZonePhotoListAdapter(activity, imgPath, activity.width3);
                    imageGrid.setAdapter(photoListAdapter);
                }
                // Made visible only after the adapter is attached, whichever size branch ran.
                imageGrid.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_content:
                    //跳转到问题详情界面
                    Intent intent = new Intent(activity, QuestionDetail2Activity.class);
                    // Opens the detail screen with the cached id and text, and the row position
                    // under QUESTION_POSITION.
                    intent.putExtra("CONTENT_ID", questionId);
                    intent.putExtra("QUESTION_TEXT", questionText);
                    intent.putExtra("QUESTION_POSITION", position);
                    activity.startActivity(intent);
                    break;
                case R.id.tv_question_delete:
                    // Deleting needs login; a logged-out user gets the activity's login dialog
                    // instead of the confirmation.
                    if (HttpsContext.isLogin) {
                        showDeleteDialog();
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
            }

        }


        /**
         * Builds a confirm dialog from view_dialog2; cancel only closes it, and confirm closes it
         * and then sends the delete request.
         */
        private void showDeleteDialog() {
            final AlertDialog builder = new AlertDialog.Builder(activity, R.style.Translucent_NoTitle).create();
            // show() runs before the window content is replaced, because AlertDialog installs its
            // own layout when first shown and would otherwise overwrite view_dialog2; the
            // findViewById calls below resolve only after setContentView.
            builder.show();
            builder.setCanceledOnTouchOutside(false);  //设置点击dialog外部时不自动dismiss掉
            //设置显示的View对象
            Window window = builder.getWindow();
            window.setContentView(R.layout.view_dialog2);
            TextView contentText = (TextView) builder.findViewById(R.id.tv_content);
            contentText.setText("是否要删除");
            builder.findViewById(R.id.tv_cancel).setOnClickListener(view -> builder.dismiss());
            // 确定按钮提交数据
            builder.findViewById(R.id.tv_sure).setOnClickListener(v -> {
                builder.dismiss();
                deleteQuestion();
            });
        }

        /**
         * The question id is appended to the path and sent as a GET; nothing changes locally until
         * the server reports success.
         */
        private void deleteQuestion() {
            BeanRequest request = new BeanRequest("/a/u/communityLogin/deleteCommunityQuestion/"+questionId, RequestMethod.GET, Void.class);
            activity.sendRequest(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> resp) {
                    // Removes by the position cached at bind time, then rebinds every row so each
                    // holder caches its shifted position; for example deleting position 1 of 4
                    // leaves 3 items, and the former position 2 rebinds as 1.
                    questions.remove(position);
                    notifyDataSetChanged();
                }
            });
        }


    }
}
