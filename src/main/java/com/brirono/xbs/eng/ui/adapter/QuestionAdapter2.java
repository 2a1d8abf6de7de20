/*
 * Feeds a RecyclerView of community questions shown inside Know2Fragment, turning each
 * CommunityQuestion into a row with poster, time, reward, up to three labels, answer count and an
 * image grid. Each view holder caches the bound question's id, text, position and poster id in
 * bind, so its single click listener can later open the detail screen or the answer screen.
 * Answering is gated: a logged-out user gets the fragment's login dialog, and a logged-in user
 * with no cached name first gets a nickname popup whose confirm button posts the nickname and then
 * opens the answer screen. The popup is kept in one adapter-wide field shared by every holder.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import com.brirono.xbs.eng.ui.fragment.Know2Fragment;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter2 extends RecyclerView.Adapter<QuestionAdapter2.QuestionViewHolder> {

    /**
     * Host fragment; it supplies the Glide lifecycle, the activity for intents and windows, the
     * image column width topOffset, and the login and request helpers.
     */
    private Know2Fragment know2Fragment;
    /**
     * Null until setQuestions is called; getItemCount treats null as an empty list.
     */
    private List<CommunityQuestion> questions;
    /**
     * Adapter-wide, so each showNickDialog call overwrites it, and the cancel and confirm handlers
     * act on the most recently opened popup.
     */
    private PopupWindow nickPopup;

    public QuestionAdapter2(Know2Fragment know2Fragment) {
        this.know2Fragment = know2Fragment;
    }

    /**
     * Swaps the whole list reference and redraws every row; no diff is computed.
     */
    public void setQuestions(List<CommunityQuestion> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_trouble1, parent, false);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        // Relies on questions being non-null here, which holds because getItemCount reports zero
        // rows while it is null.
        holder.bind(position, questions.get(position));
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Values cached by bind and read back by onClick, since the click handler receives only
         * the clicked view.
         */
        private int position;
        private String questionText;
        private String answerId;

        private String nickText;
        /**
         * Assigned only in showNickDialog, so the reset and confirm branches of onClick rely on
         * that popup having been opened first.
         */
        private EditText nickEdit;

        private String userId;  //用户ID
        private CircleImageView userLogo;  //用户头像
        private TextView nameView;  //用户姓名
        private TextView timeView;  //时间
        private TextView goldView;  //金币
        private TextView label1View;
        private TextView label2View;
        private TextView label3View;
        private TextView contentView;  //问题内容
        private TextView msgCountView;  //问答信息条数
        private NoScrollGridView imageGrid;
        private Button answerButton;
        private LinearLayout contentLayout;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            userLogo = itemView.findViewById(R.id.img_user_logo);
            nameView = itemView.findViewById(R.id.zone_engineer_name);
            timeView = itemView.findViewById(R.id.tv_create_time);
            goldView = itemView.findViewById(R.id.tv_gold_count);
            label1View = itemView.findViewById(R.id.tv_labels1);
            label2View = itemView.findViewById(R.id.tv_labels2);
            label3View = itemView.findViewById(R.id.tv_labels3);
            msgCountView = itemView.findViewById(R.id.tv_msg_count);
            contentView = itemView.findViewById(R.id.tv_trouble_content);
            imageGrid = itemView.findViewById(R.id.grid_question);
            answerButton = itemView.findViewById(R.id.btn_answer);
            contentLayout = itemView.findViewById(R.id.rl_content);
            // The holder itself is the listener for these two views and, later, for the popup's
            // buttons; onClick tells them apart by view id.
            answerButton.setOnClickListener(this);
            contentLayout.setOnClickListener(this);
        }

        public void bind(int position, CommunityQuestion question) {
            this.position = position;
            answerId = question.getId();
            User user = question.getUser();
            String anonymous = question.getIsAnonymit();
            // isAnonymit "1" shows the anonymous label even when a user is present; "2" with a
            // user shows the real name; any other value, or "2" without a user, leaves the name
            // view unwritten.
            if (!TextUtils.isEmpty(anonymous) && anonymous.equals("1")) {
                nameView.setText("匿名");
            } else if (user != null && !TextUtils.isEmpty(anonymous) && anonymous.equals("2")) {
                nameView.setText(user.getName());
            }
            // The avatar and userId are only updated when the question carries a user; an empty
            // photo URL loads the bundled default avatar instead.
            if (user != null) {
                String photo = user.getPhoto();
                userId = user.getId();
                if (!TextUtils.isEmpty(photo)) {
                    Glide.with(know2Fragment).load(photo).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar).into(userLogo);
                } else {
                    Glide.with(know2Fragment).load(R.drawable.ic_user_avatar).dontAnimate().into(userLogo);
                }
            }
            String isOver = question.getIsOver();

            // The answer button is hidden for the current user's own question, and otherwise only
            // while isOver is "1"; for example a question by another user with isOver "0" or empty
            // shows the button.
            if (userId != null && userId.equals(AppState.userId)) {
                answerButton.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(isOver) && isOver.equals("1")) {
                    answerButton.setVisibility(View.GONE);
                } else {
                    answerButton.setVisibility(View.VISIBLE);
                }
            }
            timeView.setText(TimeUtils.timeFormat(question.getCreateDate()));
            questionText = question.getQuestionText();
            if (!TextUtils.isEmpty(questionText)) {
                contentView.setText(questionText);
            }
            // Each of the three labels is shown only when non-empty and collapsed with GONE
            // otherwise, so a row with only label1 set shows a single tag.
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

            // The reward is shown with a 元 suffix, for example "5" becomes "5元"; a null or empty
            // value shows "0元".
            String goldCount = question.getQuestionGold();
            if (!TextUtils.isEmpty(goldCount)) {
                goldView.setText(goldCount + "元");
            } else {
                goldView.setText("0元");
            }
            // A null answer count leaves the counter's text as it was.
            if (question.getAnswerNumber() != null) {
                msgCountView.setText(question.getAnswerNumber().toString());
            }

            SysFileMeta questionImg1 = question.getQuestionImg1();
            SysFileMeta questionImg2 = question.getQuestionImg2();
            SysFileMeta questionImg3 = question.getQuestionImg3();

            //加载图片
            List<String> imagePath = new ArrayList<>();
            // Image paths are collected in slot order from the non-null file metas only, so img1
            // null with img2 and img3 present gives a two-item list holding img2 then img3.
            if (questionImg1 != null) {
                imagePath.add(questionImg1.getFileContent());
            }
            if (questionImg2 != null) {
                imagePath.add(questionImg2.getFileContent());
            }
            if (questionImg3 != null) {
                imagePath.add(questionImg3.getFileContent());
            }
            // With no images the grid is collapsed; otherwise it uses three columns of width
            // topOffset and gets a fresh adapter on every bind.
            if (imagePath.size() == 0) {
                imageGrid.setVisibility(View.GONE);
            } else {
                imageGrid.setNumColumns(3);
                imageGrid.setColumnWidth(know2Fragment.topOffset);
                imageGrid.setStretchMode(GridView.STRETCH_SPACING);
                imageGrid.setVisibility(View.VISIBLE);
                FragmentImageGridAdapter imageGridAdapter = new FragmentImageGridAdapter(know2Fragment, imagePath, know2Fragment.topOffset);
                imageGrid.setAdapter(imageGridAdapter);
            }
        }

        @Override
        public void onClick(View v) {
            // One handler serves the row's answer button and content area, plus the nickname
            // popup's reset, cancel and confirm views registered in showNickDialog.
            switch (v.getId()) {
                case R.id.btn_answer:
                    // Login is checked before the name: a logged-in user whose AppState.userName
                    // is empty must set a nickname before reaching AnswerActivity.
                    if (!HttpsContext.isLogin) {
                        know2Fragment.showLoginDialog2();
                    } else {
                        if (TextUtils.isEmpty(AppState.userName)) {
                            showNickDialog();
                        } else {
                            Intent intent = new Intent(know2Fragment.getActivity(), AnswerActivity.class);
                            intent.putExtra("TYPE", "1");
                            intent.putExtra("ANS_ID", answerId);
                            intent.putExtra("QUESTION_TEXT", questionText);
                            intent.putExtra("POSITION", position);
                            // Started through the fragment with request code 100, so the result is
                            // delivered to the fragment's onActivityResult.
                            know2Fragment.startActivityForResult(intent, 100);
                        }
                    }
                    break;
                case R.id.rl_content:
                    Intent intent = new Intent(know2Fragment.getActivity(), QuestionDetail1Activity.class);
                    intent.putExtra("CONTENT_ID", answerId);
                    intent.putExtra("QUESTION_TEXT", questionText);
                    intent.putExtra("USER_ID", userId);
                    // Opens the detail screen with FLAG "2" and the poster id cached in bind.
                    intent.putExtra("FLAG", "2");
                    know2Fragment.startActivity(intent);
                    break;
                case R.id.icon_reset:
                    // Clears both the cached nickText and the input field.
                    nickText = "";
                    nickEdit.setText("");
                    break;
                case R.id.tv_nick_cancel:
                    nickPopup.dismiss();
                    break;
                case R.id.tv_nick_sure:
                    submitNick();
                    break;
            }
        }

        /**
         * Builds a new focusable, outside-touch-dismissable popup on each call and wires its three
         * buttons back to this holder's onClick.
         */
        private void showNickDialog() {
            View popupView = LayoutInflater.from(know2Fragment.getActivity()).inflate(R.layout.layout_nick1_dialog, null);
            nickPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            nickEdit = popupView.findViewById(R.id.edit_nick);
            popupView.findViewById(R.id.icon_reset).setOnClickListener(this);
            popupView.findViewById(R.id.tv_nick_cancel).setOnClickListener(this);
            popupView.findViewById(R.id.tv_nick_sure).setOnClickListener(this);
            // A background drawable is set alongside setOutsideTouchable so that touches outside
            // the popup dismiss it.
            nickPopup.setBackgroundDrawable(new BitmapDrawable());
            nickPopup.setOutsideTouchable(true);
            nickPopup.setFocusable(true);
            View rootView = LayoutInflater.from(know2Fragment.getActivity()).inflate(R.layout.item_trouble0, null);
            nickPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            //产生背景变暗效果
            WindowManager.LayoutParams lp = know2Fragment.getActivity().getWindow().getAttributes();
            lp.alpha = 0.6f;
            know2Fragment.getActivity().getWindow().setAttributes(lp);
            // Every dismissal path, whether cancel, confirm or an outside touch, restores full
            // window alpha here, undoing the 0.6 set above.
            nickPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = know2Fragment.getActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    know2Fragment.getActivity().getWindow().setAttributes(lp);
                }
            });
        }

        /**
         * Posts the typed nickname and, once the server accepts it, opens the answer screen for
         * this row.
         */
        private void submitNick() {
            final String nickName = nickEdit.getText().toString();
            // Empty input only shows a toast and keeps the popup open so the user can retry.
            if (TextUtils.isEmpty(nickName)) {
                Toast.makeText(know2Fragment.getActivity(), "请填写昵称", Toast.LENGTH_SHORT).show();
                return;
            }
            // Dismissed before the request is sent, which also restores window alpha through the
            // dismiss listener.
            nickPopup.dismiss();
            SysUserExtendInfo sysUserExtendInfo=new SysUserExtendInfo();
            sysUserExtendInfo.setNickName(nickName);
            BeanRequest request = new BeanRequest("/a/u/user/setNickName", RequestMethod.POST, Void.class);
            request.setRequestBody(sysUserExtendInfo);
            know2Fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> resp) {
                    // Caching the nickname in AppState.userName makes later answer clicks skip the
                    // popup and go straight to AnswerActivity.
                    AppState.userName = nickName;
                    // Launched with plain startActivity and only the TYPE, ANS_ID and
                    // QUESTION_TEXT extras, so no result comes back to the fragment from this
                    // path.
                    Intent intent = new Intent(know2Fragment.getActivity(), AnswerActivity.class);
                    intent.putExtra("TYPE", "1");
                    intent.putExtra("ANS_ID", answerId);
                    intent.putExtra("QUESTION_TEXT", questionText);
                    know2Fragment.startActivity(intent);
                }
            });
        }
    }
}
