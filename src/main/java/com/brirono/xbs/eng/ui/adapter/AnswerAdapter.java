/*
 * Lists the answers to one community question inside QuestionDetail2Activity. Each row shows the
 * answerer or an anonymous label, an avatar, the time, the text, up to three answer images and an
 * adopt/thank status icon. The activity supplies the list and the three image widths width1 to
 * width3, and setAnswers swaps the list and redraws it. bind reads the question attached to each
 * answer and, together with the login flag in HttpsContext and the current user id in AppState,
 * chooses the icon. The adopt layout and button are hidden on every path through bind.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.https.HttpsContext;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.widget.scrollview.NoScrollGridView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityAnswer;
import com.brirono.xbs.eng.bean.zone.CommunityQuestion;
import com.brirono.xbs.eng.ui.activity.answer.QuestionDetail2Activity;

import java.util.ArrayList;
import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter {
    private List<CommunityAnswer> answers;
    private QuestionDetail2Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AnswerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AnswerAdapter(QuestionDetail2Activity activity, List<CommunityAnswer> answers) {
        this.activity = activity;
        this.answers = answers;
    }

    /**
     * Replaces the reference and redraws all rows; passing null shows an empty list.
     */
    public void setAnswers(List<CommunityAnswer> answers) {
        this.answers = answers;
        notifyDataSetChanged();
    }

    public AnswerViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the activity as context instead of the parent's context.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_trouble_detail, parent, false);
        return new AnswerViewHolder(view);
    }

    public void bindHolder(AnswerViewHolder holder, int position) {
        holder.bind(answers.get(position), position);
    }

    @Override
    public int getItemCount() {
        return answers == null ? 0 : answers.size();
    }

    public class AnswerViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameText;
        private TextView timeText;
        private TextView contentText;
        private NoScrollGridView imageGrid;
        private ImageView adoptIcon;
        private Button adoptButton;
        private String answerId;
        private RelativeLayout adoptLayout;

        /**
         * Raw flag strings from the answer; the code below tests them only for equality with "2".
         */
        private String adopted;
        private String thanked;

        /**
         * Copied from the answer's question and assigned only when a question is present, so
         * otherwise a recycled holder keeps the values of an earlier answer (or null).
         */
        private String questionUserId;
        private String questionOver;
        private String questionGold;

        public AnswerViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.img_user_logo);
            nameText = (TextView) view.findViewById(R.id.zone_engineer_name);
            timeText = (TextView) view.findViewById(R.id.tv_create_time);
            contentText = (TextView) view.findViewById(R.id.tv_trouble_content);
            imageGrid = (NoScrollGridView) view.findViewById(R.id.grid_question);
            adoptIcon = (ImageView) view.findViewById(R.id.img_adopt);
            adoptButton = (Button) view.findViewById(R.id.btn_adopter);
            adoptLayout = (RelativeLayout) view.findViewById(R.id.rl_adopt);
            // The button starts hidden and bind hides it again on every path, so this adapter
            // never shows it.
            adoptButton.setVisibility(View.GONE);
        }

        private void bind(CommunityAnswer answer, int position) {

            if (answer != null) {
                adopted = answer.getIsAdopted();
                thanked = answer.getIsThank();
                String anonymity = answer.getIsAnonymit();
                answerId = answer.getId();
                User user = answer.getUser();
                // Only the exact value "1" replaces the name with the anonymous label; null, empty
                // or any other value shows the user's name.
                if (!TextUtils.isEmpty(anonymity) && anonymity.equals("1")) {
                    nameText.setText("匿名");
                } else {
                    nameText.setText(user.getName());
                }

                String userLog = user.getPhoto();
                // A null or empty photo skips Glide, so the avatar keeps whatever image this
                // recycled view last had.
                if (!TextUtils.isEmpty(userLog)) {
                    Glide.with(activity).load(userLog)
                            .centerCrop()
                            .dontAnimate()
                            .placeholder(R.drawable.ic_user_avatar)
                            .into(avatar);
                }
                String createData = answer.getCreateDate();
                if (!TextUtils.isEmpty(createData)) {
                    timeText.setText(createData);
                }
                String replyText = answer.getAnswerText();
                if (!TextUtils.isEmpty(replyText)) {
                    contentText.setText(replyText);
                }
                // gridview 展示答主回复照片
                SysFileMeta meta1 = answer.getAnswerImg1();
                SysFileMeta meta2 = answer.getAnswerImg2();
                SysFileMeta meta3 = answer.getAnswerImg3();
                List<String> urls = new ArrayList<>();
                // Each present image meta adds its fileContent in the order 1, 2, 3, and missing
                // metas are skipped, so the grid gets zero to three URLs.
                if (meta1 != null) {
                    String url = meta1.getFileContent();
                    urls.add(url);
                }
                if (meta2 != null) {
                    String url = meta2.getFileContent();
                    urls.add(url);
                }
                if (meta3 != null) {
                    String url = meta3.getFileContent();
                    urls.add(url);
                }
                // Column width and stretch mode follow the count: one image uses width1 with
                // spacing stretched, two use width2 with no stretching, and three use width3 with
                // spacing stretched. Example: img1 missing with img2 and img3 present gives two
                // URLs, so width2 and NO_STRETCH.
                if (urls.size() == 0) {
                    imageGrid.setVisibility(View.GONE);

                } else {
                    if (urls.size() == 1) {
                        imageGrid.setColumnWidth(activity.width1);
                        imageGrid.setStretchMode(GridView.STRETCH_SPACING);
                        imageGrid.setAdapter(new ZonePhotoListAdapter(activity, urls, activity.width1));
                    } else if (urls.size() == 2) {
                        imageGrid.setColumnWidth(activity.width2);
                        imageGrid.setStretchMode(GridView.NO_STRETCH);
                        imageGrid.setAdapter(new ZonePhotoListAdapter(activity, urls, activity.width2));

                    } else {
                        imageGrid.setColumnWidth(activity.width3);
                        imageGrid.setStretchMode(GridView.STRETCH_SPACING);
                        imageGrid.setAdapter(new ZonePhotoListAdapter(activity, urls, activity.width3));

                    }
                    // Set back to VISIBLE because an earlier bind of this holder may have hidden
                    // the grid.
                    imageGrid.setVisibility(View.VISIBLE);
                }
                CommunityQuestion question = answer.getCommunityQuestion();
                if (question != null) {
                    User user1 = question.getUser();
                    questionUserId = user1.getId();
                    questionOver = question.getIsOver();
                    questionGold = question.getQuestionGold();
                }
                // Logged out and isOver "2": the icon is hidden when thanked is "2" and otherwise
                // shown as icon_tks. Logged out with another isOver: adopted and thanked both "2"
                // hide it, adopted "2" alone sets icon_tks, and anything else sets icon_adopt,
                // without changing visibility in these last two cases.
                if (!HttpsContext.isLogin) {
                    adoptLayout.setVisibility(View.GONE);
                    adoptButton.setVisibility(View.GONE);
                    if ("2".equals(questionOver)) {
                        if ("2".equals(thanked)) {
                            adoptIcon.setVisibility(View.GONE);
                        } else {
                            adoptIcon.setVisibility(View.VISIBLE);
                            adoptIcon.setBackgroundResource(R.drawable.icon_tks);
                        }

                    } else {
                        if ("2".equals(adopted)) {
                            if ("2".equals(thanked)) {
                                adoptIcon.setVisibility(View.GONE);
                            } else {
                                adoptIcon.setBackgroundResource(R.drawable.icon_tks);
                            }
                        } else {
                            adoptIcon.setBackgroundResource(R.drawable.icon_adopt);
                        }
                    }
                } else {
                    // When isOver is "2", the user's role only changes the hidden button's label;
                    // the icon is not touched and keeps its state from an earlier bind.
                    if ("2".equals(questionOver)) {
                        // Compares the current user's id with the question author's id; a null
                        // questionUserId never matches.
                        if (AppState.userId.equals(questionUserId)) {// 提问者
                            adoptLayout.setVisibility(View.GONE);
                            adoptButton.setVisibility(View.GONE);
                            adoptButton.setText("采纳");
                        } else {
                            adoptLayout.setVisibility(View.GONE);
                            adoptButton.setVisibility(View.GONE);

                        }

                    } else {
                        // The asker's icon follows adopted and thanked: both "2" hide it, adopted
                        // "2" alone shows icon_tks, and any other adopted value shows icon_adopt.
                        if (AppState.userId.equals(questionUserId)) {//有机会采纳
                            if ("2".equals(adopted)) {
                                if ("2".equals(thanked)) {
                                    adoptLayout.setVisibility(View.GONE);
                                    adoptButton.setVisibility(View.GONE);
                                    adoptButton.setText("答谢");
                                    adoptIcon.setVisibility(View.GONE);
                                } else {
                                    adoptIcon.setVisibility(View.VISIBLE);
                                    adoptLayout.setVisibility(View.GONE);
                                    adoptButton.setVisibility(View.GONE);
                                    adoptIcon.setBackgroundResource(R.drawable.icon_tks);
                                }

                            } else {
                                adoptIcon.setVisibility(View.VISIBLE);
                                adoptIcon.setBackgroundResource(R.drawable.icon_adopt);
                                adoptLayout.setVisibility(View.GONE);
                                adoptButton.setVisibility(View.GONE);
                            }
                        } else {

                            // Other users get the same icon result as the asker's branch; only the
                            // order of the calls differs.
                            if ("2".equals(adopted)) {
                                if ("2".equals(thanked)) {
                                    adoptIcon.setVisibility(View.GONE);
                                } else {
                                    adoptIcon.setVisibility(View.VISIBLE);
                                    adoptIcon.setBackgroundResource(R.drawable.icon_tks);
                                }

                            } else {
                                adoptIcon.setVisibility(View.VISIBLE);
                                adoptIcon.setBackgroundResource(R.drawable.icon_adopt);
                            }
                            adoptLayout.setVisibility(View.GONE);

                            adoptButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }
}
