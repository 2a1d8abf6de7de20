/*
 * Lists community answers and drives the adopt and thank actions on each one. Each bind copies the
 * answer's flags and its question's owner, gold amount and isOver value into holder fields. It
 * then sets the visibility of the adopt icon, the adopt button and a shared answer button passed
 * in from QuestionDetail1Activity. The adopt button's label, set during bind, decides what a click
 * does: one label opens a confirmation dialog that leads to an adopt request, the other sends a
 * thank request. Both requests go through the activity, which reloads the problem list on success.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.support.v7.app.AlertDialog;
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
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.widget.scrollview.NoScrollGridView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityAnswer;
import com.brirono.xbs.eng.bean.zone.CommunityQuestion;
import com.brirono.xbs.eng.ui.activity.answer.QuestionDetail1Activity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnswerAdapter extends RecyclerView.Adapter<QuestionAnswerAdapter.AnswerViewHolder> {

    /**
     * Serves as the Context for inflation, Glide and dialogs, supplies the image column widths,
     * and sends requests.
     */
    private QuestionDetail1Activity activity;
    private List<CommunityAnswer> answers;
    /**
     * A single button owned by the activity, not by any row. Every bind sets its visibility, so
     * the row bound last decides whether it shows.
     */
    private Button answerButton;

    public QuestionAnswerAdapter(QuestionDetail1Activity activity, List<CommunityAnswer> answers, Button answerButton) {
        this.activity = activity;
        this.answers = answers;
        this.answerButton = answerButton;
    }

    public void setAnswers(List<CommunityAnswer> answers) {
        this.answers = answers;
        notifyDataSetChanged();
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflated with the activity rather than the parent's context; attachToRoot is false so
        // RecyclerView attaches the row.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_trouble_detail, parent, false);
        return new AnswerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnswerViewHolder holder, int position) {
        // The index is passed on, but bind does not read it.
        holder.bind(answers.get(position), position);
    }

    @Override
    public int getItemCount() {
        return answers == null ? 0 : answers.size();
    }

    public class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CircleImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private NoScrollGridView imageGrid;
        private ImageView adoptImage;
        private Button adoptButton;
        private RelativeLayout adoptLayout;

        /**
         * Copied from the bound answer. onClick and the dialog read these fields later, so they
         * refer to the row's current answer.
         */
        private String isAdopted;
        private String isThank;
        /**
         * Kept as a field so the cancel and confirm handlers can dismiss the dialog that
         * showAdoptDialog opened.
         */
        private AlertDialog dialog;
        private String answerId;
        private String questionGold;
        private String questionUserId;
        private String isOver;

        public AnswerViewHolder(View itemView) {
            super(itemView);

            avatarView = (CircleImageView) itemView.findViewById(R.id.img_user_logo);
            nameView = (TextView) itemView.findViewById(R.id.zone_engineer_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_create_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_trouble_content);
            imageGrid = (NoScrollGridView) itemView.findViewById(R.id.grid_question);
            adoptImage = (ImageView) itemView.findViewById(R.id.img_adopt);
            adoptButton = (Button) itemView.findViewById(R.id.btn_adopter);
            adoptLayout = (RelativeLayout) itemView.findViewById(R.id.rl_adopt);

            adoptButton.setOnClickListener(this);
        }

        private void bind(CommunityAnswer answer, int position) {
            // A null entry leaves the row's views and fields as they were.
            if (answer == null) {
                return;
            }

            isAdopted = answer.getIsAdopted();
            isThank = answer.getIsThank();
            String isAnonymit = answer.getIsAnonymit();
            answerId = answer.getId();

            User user = answer.getUser();
            // Only the value "1" hides the name; null, empty or any other value shows the user's
            // name.
            if (!TextUtils.isEmpty(isAnonymit) && isAnonymit.equals("1")) { // 匿名
                nameView.setText("匿名");
            } else { //非匿名
                nameView.setText(user.getName());
            }

            String headimg = user.getPhoto();
            // With a photo URL, the default avatar is a placeholder until the photo loads. Without
            // one, the default drawable is loaded directly so a recycled row does not keep another
            // user's picture.
            if (!TextUtils.isEmpty(headimg)) {
                Glide.with(activity)
                        .load(headimg)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.ic_user_avatar)
                        .into(avatarView);
            } else {
                Glide.with(activity).load(R.drawable.ic_user_avatar).dontAnimate().into(avatarView);
            }

            String createDate = answer.getCreateDate();
            if (!TextUtils.isEmpty(createDate)) {
                timeView.setText(createDate);
            }

            String answerText = answer.getAnswerText();
            if (!TextUtils.isEmpty(answerText)) {
                contentView.setText(answerText);
            }

            SysFileMeta answerImg1 = answer.getAnswerImg1();
            SysFileMeta answerImg2 = answer.getAnswerImg2();
            SysFileMeta answerImg3 = answer.getAnswerImg3();

            // Collects up to three images in fixed order and skips missing ones, e.g. images 1 and
            // 3 give a two-item list.
            List<String> photos = new ArrayList<>();
            if (answerImg1 != null) {
                photos.add(answerImg1.getFileContent());
            }
            if (answerImg2 != null) {
                photos.add(answerImg2.getFileContent());
            }
            if (answerImg3 != null) {
                photos.add(answerImg3.getFileContent());
            }

            // The image count picks the column width from the activity: one image uses width1, two
            // use width2 without stretching, three use width3. An empty list hides the grid.
            if (photos.size() == 0) {
                imageGrid.setVisibility(View.GONE);
            } else {
                if (photos.size() == 1) { //单图
                    imageGrid.setColumnWidth(activity.width1);
                    imageGrid.setStretchMode(GridView.STRETCH_SPACING);
                    imageGrid.setAdapter(new ZonePhotoListAdapter(activity, photos, activity.width1));
                } else if (photos.size() == 2) { //双图
                    imageGrid.setColumnWidth(activity.width2);
                    imageGrid.setStretchMode(GridView.NO_STRETCH);
                    imageGrid.setAdapter(new ZonePhotoListAdapter(activity, photos, activity.width2));
                } else { //多图
                    imageGrid.setColumnWidth(activity.width3);
                    imageGrid.setStretchMode(GridView.STRETCH_SPACING);
                    imageGrid.setAdapter(new ZonePhotoListAdapter(activity, photos, activity.width3));
                }
                imageGrid.setVisibility(View.VISIBLE);
            }

            CommunityQuestion communityQuestion = answer.getCommunityQuestion();
            // Owner id, gold and isOver are replaced only when the question is present.
            if (communityQuestion != null) {
                questionUserId = communityQuestion.getUser().getId();
                isOver = communityQuestion.getIsOver();
                questionGold = communityQuestion.getQuestionGold();
            }
            // 按登录状况、订单是否结束、是否为提问人登录、是否采纳与感谢决定按钮与图标的显示
            if (!HttpsContext.isLogin) { //未登录，采纳图标显示与否
                adoptLayout.setVisibility(View.GONE);
                adoptButton.setVisibility(View.GONE);
                answerButton.setVisibility(View.VISIBLE);
                if ("2".equals(isOver)) { //订单结束
                    if ("2".equals(isThank)) { //未登录，已感谢，订单结束，不显示图像
                        adoptImage.setVisibility(View.GONE);
                    } else { //未登录，未感谢，订单已经结束，显示感谢
                        adoptImage.setVisibility(View.VISIBLE);
                        adoptImage.setBackgroundResource(R.drawable.icon_tks);
                    }
                } else { //订单未结束，未登录
                    if ("2".equals(isAdopted)) { //未登录,已采纳
                        if ("2".equals(isThank)) { //未登录,已采纳，已感谢，订单未结束，不显示
                            adoptImage.setVisibility(View.GONE);
                        } else { //未登录,已采纳，未感谢，订单未结束，显示感谢图像
                            adoptImage.setVisibility(View.VISIBLE);
                            adoptImage.setBackgroundResource(R.drawable.icon_tks);
                        }
                    } else { //未登录,未采纳
                        adoptImage.setVisibility(View.VISIBLE);
                        adoptImage.setBackgroundResource(R.drawable.icon_adopt);
                    }
                }
            } else { //登录
                // With a login and isOver "2", only the question's owner, matched against
                // AppState.userId, gets the button, labelled 采纳; everyone else gets the shared
                // answer button.
                if ("2".equals(isOver)) {
                    if (TextUtils.equals(questionUserId, AppState.userId)) { //订单结束，提问人登录
                        adoptLayout.setVisibility(View.VISIBLE);
                        adoptButton.setVisibility(View.VISIBLE);
                        adoptButton.setText("采纳");
                        answerButton.setVisibility(View.GONE);
                    } else { //订单结束，非提问人登录
                        adoptLayout.setVisibility(View.GONE);
                        adoptButton.setVisibility(View.GONE);
                        answerButton.setVisibility(View.VISIBLE);
                    }
                } else { //订单未结束
                    // On an open question, the owner gets the button, labelled 答谢, only when
                    // isAdopted and isThank are both "2". Otherwise the owner sees the icon:
                    // thanks if adopted, adopt if not.
                    if (TextUtils.equals(questionUserId, AppState.userId)) { //订单未结束，提问人登录
                        if ("2".equals(isAdopted)) { //提问人登陆，已采纳
                            if ("2".equals(isThank)) { //提问人登录，已采纳，已感谢，显示
                                adoptLayout.setVisibility(View.VISIBLE);
                                adoptButton.setVisibility(View.VISIBLE);
                                adoptButton.setText("答谢");
                                adoptImage.setVisibility(View.GONE);
                            } else { //提问人登录，已采纳，没感谢，订单未结束
                                adoptImage.setVisibility(View.VISIBLE);
                                adoptLayout.setVisibility(View.GONE);
                                adoptButton.setVisibility(View.GONE);
                                adoptImage.setBackgroundResource(R.drawable.icon_tks);
                            }
                        } else { //提问人登录，未采纳，订单未结束
                            adoptImage.setVisibility(View.VISIBLE);
                            adoptImage.setBackgroundResource(R.drawable.icon_adopt);
                            adoptLayout.setVisibility(View.GONE);
                            adoptButton.setVisibility(View.GONE);
                        }
                        answerButton.setVisibility(View.GONE);
                    } else { //订单未结束，非提问人登录，
                        // Other logged-in users never get the adopt button; their icon follows the
                        // same isAdopted and isThank rules as the logged-out case.
                        if ("2".equals(isAdopted)) { //登陆非提问人,已采纳，未结束
                            if ("2".equals(isThank)) { //登陆非提问人，已采纳，订单未结束，感谢，不显示图标
                                adoptImage.setVisibility(View.GONE);
                            } else { //登陆非提问人，已采纳，订单未结束，未感谢，显示感谢
                                adoptImage.setVisibility(View.VISIBLE);
                                adoptImage.setBackgroundResource(R.drawable.icon_tks);
                            }
                        } else { //登陆非提问人,未采纳，未结束
                            answerButton.setVisibility(View.GONE);
                            adoptImage.setVisibility(View.VISIBLE);
                            adoptImage.setBackgroundResource(R.drawable.icon_adopt);
                        }
                        adoptLayout.setVisibility(View.GONE);
                        adoptButton.setVisibility(View.GONE);
                    }
                    // Every open-question case for a logged-in user ends with the shared answer
                    // button hidden.
                    answerButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Only the adopt button is registered with this listener, but its id is still checked.
            if (v.getId() == R.id.btn_adopter) {
                if (!HttpsContext.isLogin) {
                    activity.showLoginDialog();
                } else {
                    // The label set in bind is the state that selects the action, so a label
                    // changed in bind must be changed here too; any other text does nothing.
                    String text = adoptButton.getText().toString();
                    if (!TextUtils.isEmpty(text) && text.equals("采纳")) {
                        showAdoptDialog();
                    } else if (!TextUtils.isEmpty(text) && text.equals("答谢")) {
                        requestThank();
                    }
                }
            }
        }

        /**
         * Sends a GET with the answer id in the path and, on success, reloads the whole problem
         * list instead of changing this row.
         */
        private void requestThank() {
            BeanRequest request = new BeanRequest<Void>("/a/u/communityLogin/thankAnswer/" + answerId, RequestMethod.GET, Void.class);
            activity.sendRequest(request, new HttpListener() {
                @Override
                public void onSucceed(Object o) {
                    handleResult((BaseResp) o);
                }

                public void handleResult(BaseResp<Void> data) {
                    activity.getProblemList();
                }
            });
        }

        private void showAdoptDialog() {
            // A new dialog replaces the field each time. show() comes before setContentView so
            // AlertDialog's own content, installed on first show, does not replace the custom
            // layout.
            dialog = new AlertDialog.Builder(activity, R.style.Translucent_NoTitle).create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(false); //点击窗口之外不关闭
            dialog.getWindow().setContentView(R.layout.item_adopt);
            TextView contentView = (TextView) dialog.findViewById(R.id.tv_content);
            // The message embeds questionGold as last copied in bind.
            contentView.setText("是否采纳为最佳答案?（采纳最佳答案将支付对方" + questionGold + "元）");
            dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> cancelAdopt(view));
            dialog.findViewById(R.id.tv_sure).setOnClickListener(view -> confirmAdopt(view));
        }

        private void cancelAdopt(View view) {
            dialog.dismiss();
        }

        private void confirmAdopt(View view) {
            // Closes the dialog before sending, so the request runs with the dialog off screen.
            dialog.dismiss();
            requestAdopt();
        }

        private void requestAdopt() {
            BeanRequest request = new BeanRequest<Void>("/a/u/communityLogin/adoptedAnswer/" + answerId, RequestMethod.GET, Void.class);
            activity.sendRequest(request, new HttpListener() {
                @Override
                public void onSucceed(Object o) {
                    handleResult((BaseResp) o);
                }

                public void handleResult(BaseResp<Void> data) {
                    // The row changes at once, hiding the button and showing the icon, before the
                    // activity's reload refreshes the list.
                    adoptButton.setVisibility(View.GONE);
                    adoptImage.setVisibility(View.VISIBLE);
                    activity.getProblemList();
                }
            });
        }
    }
}
