/*
 * Binds a list of community questions into RecyclerView rows and turns taps on those rows into
 * navigation, follow requests or a nickname prompt. The adapter holds the list and the owning
 * fragment. Each view holder caches the ids, text and anonymity flag of the question it last
 * bound, and its single click handler reads those cached values. Answering needs a login and a
 * non-empty stored user name. If the name is missing, a popup asks for a nickname, posts it, and
 * on success opens the answer screen. Follow requests go to the server, and on success the
 * fragment is told which user to update.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brirono.common.TimeUtils;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.widget.scrollview.NoScrollGridView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityQuestion;
import com.brirono.xbs.eng.ui.activity.answer.AnswerActivity;
import com.brirono.xbs.eng.ui.activity.answer.QuestionDetail1Activity;
import com.brirono.xbs.eng.ui.activity.zone.CirCleUserInfoActivity;
import com.brirono.xbs.eng.ui.fragment.Know1Fragment;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {
    private List<CommunityQuestion> questions;
    /**
     * Owning fragment, used as the Glide lifecycle, the context and activity for intents and
     * windows, the login dialog, the request helper and the source of the image column width
     * topOffset.
     */
    private Know1Fragment fragment;
    /**
     * A single popup field shared by every holder, so it always refers to the popup most recently
     * opened by any row.
     */
    private PopupWindow nickPopup;

    public QuestionAdapter(Know1Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Replaces the backing list by reference and redraws every row. A null list gives zero rows
     * through getItemCount.
     */
    public void setQuestions(List<CommunityQuestion> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trouble0, parent, false);
        QuestionViewHolder viewHolder = new QuestionViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        // The list is non-null here, because getItemCount reports zero rows while it is null.
        holder.bind(position, questions.get(position));
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView goldView;
        private TextView followView;
        private TextView label1View;
        private TextView label2View;
        private TextView label3View;
        private TextView msgCountView;
        private TextView contentView;
        private NoScrollGridView imageGrid;
        private Button answerButton;
        private LinearLayout contentLayout;

        /**
         * Values cached by bind for onClick. Holders are recycled, so each value belongs to
         * whichever question the holder is currently showing.
         */
        private String anonymous;
        private String userId;
        private String nickText;
        /**
         * Holds the question's own id, which onClick sends as CONTENT_ID to the detail screen and
         * as ANS_ID to the answer screen.
         */
        private String answerId;
        private String questionText;
        private int position;

        /**
         * Assigned only when showNickDialog inflates the popup, and read by the popup's reset and
         * confirm clicks.
         */
        private EditText nickInput;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.img_user_logo);
            nameView = (TextView) itemView.findViewById(R.id.zone_engineer_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_create_time);
            goldView = (TextView) itemView.findViewById(R.id.tv_gold_count);
            followView = (TextView) itemView.findViewById(R.id.tv_question_focus);
            label1View = (TextView) itemView.findViewById(R.id.tv_labels1);
            label2View = (TextView) itemView.findViewById(R.id.tv_labels2);
            label3View = (TextView) itemView.findViewById(R.id.tv_labels3);

            msgCountView = (TextView) itemView.findViewById(R.id.tv_msg_count);
            contentView = (TextView) itemView.findViewById(R.id.tv_trouble_content);
            imageGrid = (NoScrollGridView) itemView.findViewById(R.id.grid_question);
            answerButton = (Button) itemView.findViewById(R.id.btn_answer);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.rl_content);

            // One listener serves all four views, and onClick tells them apart by view id.
            avatarView.setOnClickListener(this);
            followView.setOnClickListener(this);
            answerButton.setOnClickListener(this);
            contentLayout.setOnClickListener(this);
        }

        public void bind(int position, CommunityQuestion question) {
            this.position = position;
            answerId = question.getId();
            User user = question.getUser();
            String headUrl = user.getPhoto();
            userId = user.getId();
            anonymous = question.getIsAnonymit();
            //头像
            String followStatus = question.getFollowStatus();
            // An anonymous question ("1") shows a fixed name and the default avatar and hides the
            // follow button. Otherwise followStatus picks the button style: "1" is styled as
            // followed, "0" as not followed, and "-1" hides it.
            if ("1".equals(anonymous)) {
                nameView.setText("匿名");
                avatarView.setImageResource(R.drawable.ic_user_avatar);
                followView.setVisibility(View.GONE);
            } else {
                nameView.setText(user.getName());
                Glide.with(fragment).load(headUrl).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar).into(avatarView);
                followView.setVisibility(View.VISIBLE);
                if (followStatus.equals("1")) {
                    followView.setVisibility(View.VISIBLE);
                    followView.setText("已关注");
                    followView.setTextColor(ActivityCompat.getColor(fragment.getContext(), R.color.colorC));
                    followView.setBackgroundResource(R.drawable.circle_sel_shape);
                } else if (followStatus.equals("0")) {
                    followView.setVisibility(View.VISIBLE);
                    followView.setText("+关注");
                    followView.setTextColor(ActivityCompat.getColor(fragment.getContext(), R.color.colorOrange));
                    followView.setBackgroundResource(R.drawable.circle_normal_shape);
                } else if (followStatus.equals("-1")) {
                    followView.setVisibility(View.GONE);
                }
            }

            //回答按钮
            String isOver = question.getIsOver();
            // The viewer's own questions never show the answer button. For other questions it is
            // hidden only when isOver is exactly "1", so a null, empty or "0" value shows it.
            if (userId.equals(AppState.userId)) {
                answerButton.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(isOver)) {
                    answerButton.setVisibility(View.VISIBLE);
                } else {
                    if (isOver.equals("1")) {
                        answerButton.setVisibility(View.GONE);
                    } else {
                        answerButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            timeView.setText(TimeUtils.timeFormat(question.getCreateDate()));
            questionText = question.getQuestionText();
            if (!TextUtils.isEmpty(questionText)) {
                contentView.setText(questionText);
            }
            //标签
            String labels1 = question.getLabel1();
            // Each of the three label slots is shown only when its text is non-empty. For example,
            // labels A, empty and C hide only the middle view.
            if (!TextUtils.isEmpty(labels1)) {
                label1View.setVisibility(View.VISIBLE);
                label1View.setText(labels1);
            } else {
                label1View.setVisibility(View.GONE);
            }
            String labels2 = question.getLabel2();
            if (!TextUtils.isEmpty(labels2)) {
                label2View.setVisibility(View.VISIBLE);
                label2View.setText(labels2);
            } else {
                label2View.setVisibility(View.GONE);
            }
            String labels3 = question.getLabel3();
            if (!TextUtils.isEmpty(labels3)) {
                label3View.setVisibility(View.VISIBLE);
                label3View.setText(labels3);
            } else {
                label3View.setVisibility(View.GONE);
            }

            //悬赏金
            String gold = question.getQuestionGold();
            // A missing or empty reward displays as "0元", and a value such as "5" becomes "5元".
            if (!TextUtils.isEmpty(gold)) {
                goldView.setText(gold + "元");
            } else {
                goldView.setText("0元");
            }

            //回答量
            if (question.getAnswerNumber() != null) {
                msgCountView.setText(question.getAnswerNumber().toString());
            }

            SysFileMeta fileMeta1 = question.getQuestionImg1();
            SysFileMeta fileMeta2 = question.getQuestionImg2();
            SysFileMeta fileMeta3 = question.getQuestionImg3();
            // Collects up to three image contents in slot order, skipping null slots, so images in
            // slots 1 and 3 give a two-element list.
            List<String> imgList = new ArrayList<>();
            if (fileMeta1 != null) {
                imgList.add(fileMeta1.getFileContent());
            }
            if (fileMeta2 != null) {
                imgList.add(fileMeta2.getFileContent());
            }
            if (fileMeta3 != null) {
                imgList.add(fileMeta3.getFileContent());
            }

            // Any image gives a three-column grid with fixed column width topOffset and stretched
            // spacing. A new FragmentImageGridAdapter is built on each bind.
            if (imgList.size() != 0) {
                imageGrid.setNumColumns(3);
                imageGrid.setColumnWidth(fragment.topOffset);
                imageGrid.setStretchMode(GridView.STRETCH_SPACING);
                imageGrid.setVisibility(View.VISIBLE);
                imageGrid.setAdapter(new FragmentImageGridAdapter(fragment, imgList, fragment.topOffset));
            } else {
                imageGrid.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_user_logo:
                    // On an anonymous question, a tap on the avatar opens the profile only when
                    // the viewer is the author. For anyone else the tap does nothing.
                    if ("1".equals(anonymous)) {
                        if (!userId.equals(AppState.userId)) {
                            break;
                        }
                    }
                    Intent intent = new Intent(fragment.getActivity(), CirCleUserInfoActivity.class);
                    intent.putExtra("USER_ID", userId);
                    intent.putExtra("IS_ANONYMIT", anonymous);
                    fragment.startActivity(intent);
                    break;
                case R.id.rl_content:
                    Intent intent1 = new Intent(fragment.getActivity(), QuestionDetail1Activity.class);
                    intent1.putExtra("CONTENT_ID", answerId);
                    intent1.putExtra("QUESTION_TEXT", questionText);
                    intent1.putExtra("USER_ID", userId);
                    intent1.putExtra("FLAG", "1");
                    fragment.startActivity(intent1);
                    break;
                case R.id.btn_answer:
                    // Answering requires a login first. A logged-in user with no stored name is
                    // then routed through the nickname popup before the answer screen.
                    if (!HttpsContext.isLogin) {
                        fragment.showLoginDialog2();
                        break;
                    }
                    if (TextUtils.isEmpty(AppState.userName)) {
                        showNickDialog();
                    } else {
                        Intent intent2 = new Intent(fragment.getActivity(), AnswerActivity.class);
                        intent2.putExtra("TYPE", "1");
                        intent2.putExtra("ANS_ID", answerId);
                        intent2.putExtra("QUESTION_TEXT", questionText);
                        intent2.putExtra("POSITION", position);

                        // Started for a result with request code 120, and the row position travels
                        // along as POSITION for the fragment's result handling.
                        fragment.startActivityForResult(intent2, 120);
                    }
                    break;
                case R.id.tv_question_focus:
                    if (!HttpsContext.isLogin) {
                        fragment.showLoginDialog2();
                        break;
                    }
                    submitFollow();
                    break;
                // The remaining ids belong to the popup's views, which register this holder as
                // their listener in showNickDialog.
                case R.id.icon_reset:
                    nickText = "";
                    nickInput.setText("");
                    break;
                case R.id.tv_nick_cancel:
                    nickPopup.dismiss();
                    break;
                case R.id.tv_nick_sure:
                    if (HttpsContext.isLogin) {
                        submitNickName();
                    } else {
                        fragment.showLoginDialog2();
                    }
                    break;
            }
        }

        /**
         * Builds a new popup on every call and stores it in the adapter-wide nickPopup.
         * showAtLocation needs a parent view, and a freshly inflated row layout is supplied for
         * that. The background drawable together with outside-touchable lets a tap outside the
         * popup dismiss it. While the popup shows, the activity window is dimmed to alpha 0.6. The
         * dismiss listener restores alpha 1, so every way of closing the popup undoes the dimming:
         * cancel, a confirmed nickname or an outside tap.
         */
        private void showNickDialog() {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.layout_nick1_dialog, null);
            nickPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

            nickInput = (EditText) view.findViewById(R.id.edit_nick);
            view.findViewById(R.id.icon_reset).setOnClickListener(this);
            view.findViewById(R.id.tv_nick_cancel).setOnClickListener(this);
            view.findViewById(R.id.tv_nick_sure).setOnClickListener(this);

            nickPopup.setBackgroundDrawable(new BitmapDrawable());
            nickPopup.setOutsideTouchable(true);
            nickPopup.setFocusable(true);

            View rootView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_trouble0, null);
            nickPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);

            /*设置屏幕透明度0.0-1.0 , 1表示完全不透明*/
            WindowManager.LayoutParams params = fragment.getActivity().getWindow().getAttributes();
            params.alpha = 0.6f;
            fragment.getActivity().getWindow().setAttributes(params);
            nickPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    /* popWindow消失屏幕变为不透明*/
                    WindowManager.LayoutParams params = fragment.getActivity().getWindow().getAttributes();
                    params.alpha = 1f;
                    fragment.getActivity().getWindow().setAttributes(params);
                }
            });
        }

        private void submitNickName() {
            // Empty input shows a toast and keeps the popup open. Otherwise the popup closes, and
            // the screen is undimmed, before the request is sent.
            final String nick = nickInput.getText().toString();
            if(TextUtils.isEmpty(nick)){
                Toast.makeText(fragment.getActivity(),"请填写昵称",Toast.LENGTH_SHORT).show();
                return;
            }
            nickPopup.dismiss();

            SysUserExtendInfo createInfo = new SysUserExtendInfo();
            createInfo.setNickName(nick);

            // Posts the nickname inside a SysUserExtendInfo body through the fragment's request3
            // helper. Only the success callback is handled here.
            BeanRequest<Void> request = new BeanRequest<>("/a/u/user/setNickName", RequestMethod.POST, Void.class);
            request.setRequestBody(createInfo);
            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    // Storing the name means later answer taps skip the popup. This path opens the
                    // answer screen with plain startActivity and sends no POSITION, unlike the
                    // direct answer path.
                    AppState.userName = nick;
                    Intent intent = new Intent(fragment.getActivity(), AnswerActivity.class);
                    intent.putExtra("TYPE", "1");
                    intent.putExtra("ANS_ID", answerId);
                    intent.putExtra("QUESTION_TEXT", questionText);

                    fragment.startActivity(intent);
                }
            });
        }

        /**
         * Sends a GET with the author's id appended to the path. On success the fragment is told
         * to update that user's follow state, and this holder does not restyle the button itself.
         */
        private void submitFollow() {
            BeanRequest<Void> request = new BeanRequest<>("/a/u/communityLogin/submitCommunityFollow/" + userId, RequestMethod.GET, Void.class);
            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    fragment.updateFollowStatus(userId);
                }
            });
        }
    }
}
