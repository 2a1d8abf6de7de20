/*
 * Binds a feed of community posts to a RecyclerView, choosing one of three row layouts from each
 * post's community type string: "1" gives a circle post with images, video and like, comment and
 * share counts, "2" gives a document entry, and any other value gives a question with a reward and
 * an answer button. Each view holder copies the bound post's ids and texts into its own fields so
 * that its click handler can open detail, profile or answer screens, or send follow, like,
 * nickname and share-count requests through the fragment's request3 helper. The adapter holds
 * state that every holder shares: the WeChat and QQ API handles, a WeChat install flag read once
 * at construction, one share popup field, and one QQ result listener. Rows appear only after
 * setItems; until then getItemCount reports zero.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brirono.common.ThreadManager;
import com.brirono.common.TimeUtils;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.provider.video.JCVideoPlayerStandard;
import com.brirono.widget.scrollview.NoScrollGridView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityLikedNumRecord;
import com.brirono.xbs.eng.bean.zone.EsCommunity;
import com.brirono.xbs.eng.bean.zone.EsSysUser;
import com.brirono.xbs.eng.share.ImageLoader;
import com.brirono.xbs.eng.share.QqShareHelper;
import com.brirono.xbs.eng.share.WeChatShareHelper;
import com.brirono.xbs.eng.ui.activity.answer.AnswerActivity;
import com.brirono.xbs.eng.ui.activity.answer.QuestionDetail1Activity;
import com.brirono.xbs.eng.ui.activity.doc.LibraryDetailActivity;
import com.brirono.xbs.eng.ui.activity.zone.CirCleUserInfoActivity;
import com.brirono.xbs.eng.ui.activity.zone.CircleDetailActivity;
import com.brirono.xbs.eng.ui.fragment.ZoneTypeFragment;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Holders are inner classes, so they reach the adapter's fragment, share handles and popup field
 * directly instead of receiving them as arguments.
 */
public class ZoneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference from setItems and null until then; every read except getItemCount assumes
     * it has been set.
     */
    private List<EsCommunity> items;
    /**
     * Supplies everything the holders need from the screen: activity and context, toasts, the
     * login dialog, request3, the three image cell sizes and updateFollowStatus.
     */
    private ZoneTypeFragment fragment;
    private IWXAPI wxApi;
    private PopupWindow sharePopup;
    /**
     * Checked only in the constructor, so installing or removing WeChat while the adapter exists
     * does not change which share taps are allowed.
     */
    private boolean installed;
    private Tencent tencent;
    /**
     * One instance serves every QQ and Qzone share started from any row, so its toasts cannot tell
     * which post was shared.
     */
    private final ShareListener listener = new ShareListener();

    /**
     * Calls getActivity and getContext straight away, so the fragment must already be attached
     * when the adapter is built.
     */
    public ZoneListAdapter(ZoneTypeFragment fragment) {
        this.fragment = fragment;
        wxApi = WXAPIFactory.createWXAPI(fragment.getActivity(), "YOUR_WX_APP_ID");
        installed = wxApi.isWXAppInstalled();
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", fragment.getContext());
    }

    /**
     * Replaces the whole list and rebinds every visible row; no per-item diff is computed.
     */
    public void setItems(List<EsCommunity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Maps the string type to the view type code that onCreateViewHolder switches on. For example,
     * "2" gives 2 and a document row, while "3", an unknown value or null all give 3 and a
     * question row.
     */
    @Override
    public int getItemViewType(int position) {
        EsCommunity community = items.get(position);
        String itemType = community.getCommunityType();
        if ("1".equals(itemType)) {
            return 1;
        } else if ("2".equals(itemType)) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * The codes must match getItemViewType; any code other than 1 or 2 falls through to the
     * question layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone_circle, parent, false);
            return new CircleViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone_doc, parent, false);
            return new DocViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone_answer, parent, false);
            return new AnswerViewHolder(view);
        }
    }

    /**
     * Dispatches on the holder's class rather than the view type. Only the circle holder is given
     * the position, which it forwards to its detail screen.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CircleViewHolder) {
            ((CircleViewHolder) holder).bind(position, items.get(position));
        } else if (holder instanceof DocViewHolder) {
            ((DocViewHolder) holder).bind(items.get(position));
        } else {
            ((AnswerViewHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before any data
        // arrives.
        return items == null ? 0 : items.size();
    }

    /**
     * Reports QQ share errors and cancellations as toasts; a successful share does nothing here.
     */
    private class ShareListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError error) {
            fragment.showToast("分享错误" + error.errorMessage);
        }

        @Override
        public void onCancel() {
            fragment.showToast("分享取消");
        }

    }

    /**
     * Shows a question post: its text, up to three images, up to three labels, the reward and the
     * answer count. The answer button and follow toggle check login first.
     */
    public class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView avatarView;
        private final TextView userNameView;
        private final TextView timeView;
        private final TextView followView;
        private final TextView contentView;
        private final TextView rewardView;
        private final TextView label1View, label2View, label3View;
        private final TextView answerCountView;
        private final Button answerButton;
        private NoScrollGridView questionGrid;

        /**
         * Created fresh by each showNickDialog call; the reset, cancel and confirm cases in
         * onClick use it, so they only fire once the dialog has been built.
         */
        private PopupWindow nickPopup;
        private EditText nickEdit;
        private String nickName, publisherName, publisherId, questionText;
        /**
         * The post id, sent as ANS_ID when answering and as CONTENT_ID when opening the detail
         * screen.
         */
        private String answerId;
        /**
         * Set to "1" just before the nickname dialog opens, and then passed as TYPE once the
         * nickname has been saved.
         */
        private String answerType;
        private String isAnonymous;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.ll_zone).setOnClickListener(this);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_user_logo);
            avatarView.setOnClickListener(this);
            userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            followView = (TextView) itemView.findViewById(R.id.tv_zone_focus);
            followView.setOnClickListener(this);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            questionGrid = (NoScrollGridView) itemView.findViewById(R.id.grid_question);
            rewardView = (TextView) itemView.findViewById(R.id.tv_reward);
            label1View = (TextView) itemView.findViewById(R.id.tv_label1);
            label2View = (TextView) itemView.findViewById(R.id.tv_label2);
            label3View = (TextView) itemView.findViewById(R.id.tv_label3);
            answerCountView = (TextView) itemView.findViewById(R.id.tv_answer_count);
            answerButton = (Button) itemView.findViewById(R.id.btn_answer);
            answerButton.setOnClickListener(this);
        }

        /**
         * One handler serves the row, the avatar, the follow label, the answer button and the
         * nickname popup's buttons, telling them apart by view id.
         */
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.iv_user_logo:
                    // An anonymous post's profile stays hidden from other users, but its own
                    // publisher can still open it.
                    if ("1".equals(isAnonymous) && !publisherId.equals(AppState.userId)) {
                        break;
                    }
                    intent = new Intent(fragment.getActivity(), CirCleUserInfoActivity.class);
                    intent.putExtra("USER_ID", publisherId);
                    fragment.getActivity().startActivity(intent);
                    break;
                case R.id.btn_answer:
                    // Login is checked before the nickname, so a logged-out user sees the login
                    // dialog and never the nickname prompt.
                    if (!HttpsContext.isLogin) {
                        fragment.showLoginDialog2();
                        break;
                    }
                    // Answering needs a nickname. If none is set, the dialog is shown, and
                    // submitNickName opens the answer screen only after the server accepts the new
                    // name.
                    if (TextUtils.isEmpty(AppState.userName)) {//昵称为空
                        answerType = "1";
                        showNickDialog();
                        break;
                    }
                    intent = new Intent(fragment.getActivity(), AnswerActivity.class);
                    intent.putExtra("TYPE", "1");
                    intent.putExtra("ANS_ID", answerId);
                    intent.putExtra("QUESTION_TEXT", questionText);
                    fragment.getActivity().startActivity(intent);
                    break;
                case R.id.ll_zone:
                    intent = new Intent(fragment.getActivity(), QuestionDetail1Activity.class);
                    intent.putExtra("CONTENT_ID", answerId);
                    intent.putExtra("QUESTION_TEXT", questionText);
                    intent.putExtra("USER_ID", publisherId);
                    fragment.getActivity().startActivity(intent);
                    break;
                case R.id.tv_zone_focus:
                    if (HttpsContext.isLogin) {
                        submitFollow();
                    } else {
                        fragment.showLoginDialog2();
                    }
                    break;
                case R.id.icon_reset:
                    // Clears both the cached value and the input box, so a later confirm reads an
                    // empty field and is rejected.
                    nickName = "";
                    nickEdit.setText("");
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
                case R.id.rl_cancel_share:
                    sharePopup.dismiss();
                    break;
            }
        }

        /**
         * Every field and view is rewritten from the post because holders are recycled across
         * rows. The only exceptions are the reward and answer count, which keep their old text
         * when the new value is missing.
         */
        public void bind(EsCommunity community) {
            answerId = community.getId();
            isAnonymous = community.getIsAnonymous();

            EsSysUser publisher = community.getPublishUser();
            // The real publisher id is kept even for anonymous posts; the avatar check and the
            // own-question test below rely on it.
            publisherId = publisher.getId();
            publisherName = publisher.getName();
            questionText = community.getBody();
            contentView.setText(questionText);
            timeView.setText(TimeUtils.timeFormat(community.getCreateDate()));
            String followStatus = community.getFollowStatus();
            // For anonymous posts no image load is started; the default avatar is set directly and
            // the follow label is hidden.
            if ("1".equals(isAnonymous)) {
                userNameView.setText("匿名");
                followView.setVisibility(View.GONE);
                avatarView.setImageResource(R.drawable.ic_user_avatar);
            } else {
                userNameView.setText(publisherName);
                Glide.with(fragment).load(publisher.getPhoto()).dontAnimate().centerCrop().override(80, 80).placeholder(R.drawable.ic_user_avatar).into(avatarView);
                // Follow status "0" means not followed, "1" means followed and "-1" means hidden.
                // Any other value leaves the label exactly as the previous bind set it.
                if ("0".equals(followStatus)) {
                    followView.setText("+关注");
                    followView.setTextColor(ActivityCompat.getColor(fragment.getActivity(), R.color.colorOrange));
                    followView.setBackgroundResource(R.drawable.circle_normal_shape);
                    followView.setVisibility(View.VISIBLE);
                } else if ("1".equals(followStatus)) {
                    followView.setText("已关注");
                    followView.setTextColor(Color.parseColor("#cccccc"));
                    followView.setBackgroundResource(R.drawable.circle_sel_shape);
                    followView.setVisibility(View.VISIBLE);
                } else if ("-1".equals(followStatus)) {
                    followView.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(community.getOfferCoin())) {
                rewardView.setText(community.getOfferCoin());
            }
            if (community.getAnswerNum() != null) {
                answerCountView.setText(String.valueOf(community.getAnswerNum()));
            }
            // Collects only the non-empty URLs, in slot order. If slot 1 is empty and slots 2 and
            // 3 are set, the list holds those two, and the two-image layout is used.
            List<String> imageUrls = new ArrayList<>();
            String url1 = community.getImageUrl1();
            String url2 = community.getImageUrl2();
            String url3 = community.getImageUrl3();
            if (!TextUtils.isEmpty(url1)) {
                imageUrls.add(url1);
            }
            if (!TextUtils.isEmpty(url2)) {
                imageUrls.add(url2);
            }
            if (!TextUtils.isEmpty(url3)) {
                imageUrls.add(url3);
            }
            if (imageUrls.size() == 0) {
                questionGrid.setVisibility(View.GONE);
            } else {
                // One image gets the large cell size with spacing stretched. Two get the medium
                // size with no stretch. Three get the small size.
                if (imageUrls.size() == 1) {
                    questionGrid.setColumnWidth(fragment.itemHeightLarge);
                    questionGrid.setStretchMode(NoScrollGridView.STRETCH_SPACING);
                    questionGrid.setAdapter(new ZonePhotoListAdapter(fragment.getActivity(), imageUrls, fragment.itemHeightLarge));
                } else if (imageUrls.size() == 2) {
                    questionGrid.setColumnWidth(fragment.itemHeightMedium);
                    questionGrid.setStretchMode(NoScrollGridView.NO_STRETCH);
                    questionGrid.setAdapter(new ZonePhotoListAdapter(fragment.getActivity(), imageUrls, fragment.itemHeightMedium));
                } else {
                    questionGrid.setColumnWidth(fragment.itemHeightSmall);
                    questionGrid.setStretchMode(NoScrollGridView.STRETCH_SPACING);
                    questionGrid.setAdapter(new ZonePhotoListAdapter(fragment.getActivity(), imageUrls, fragment.itemHeightSmall));
                }
                questionGrid.setVisibility(View.VISIBLE);
            }
            String label1 = community.getLabel1();
            String label2 = community.getLabel2();
            String label3 = community.getLabel3();
            if (!TextUtils.isEmpty(label1)) {
                label1View.setText(label1);
                label1View.setVisibility(View.VISIBLE);
            } else {
                label1View.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(label2)) {
                label2View.setText(label2);
                label2View.setVisibility(View.VISIBLE);
            } else {
                label2View.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(label3)) {
                label3View.setText(label3);
                label3View.setVisibility(View.VISIBLE);
            } else {
                label3View.setVisibility(View.GONE);
            }
            // The answer button is hidden on the viewer's own question and on questions whose
            // isOver is "1"; every other question shows it.
            if (publisherId.equals(AppState.userId)) {//是自己发布的问题
                answerButton.setVisibility(View.GONE);
            } else {
                if ("1".equals(community.getIsOver())) {//已结束，不可回答
                    answerButton.setVisibility(View.GONE);
                } else {
                    answerButton.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Builds the nickname popup each time it is shown and routes its three buttons back to
         * this holder's onClick.
         */
        private void showNickDialog() {
            //设置contentView
            View contentView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.layout_nick1_dialog, null);
            nickPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            nickEdit = (EditText) contentView.findViewById(R.id.edit_nick);
            contentView.findViewById(R.id.icon_reset).setOnClickListener(AnswerViewHolder.this);
            contentView.findViewById(R.id.tv_nick_cancel).setOnClickListener(AnswerViewHolder.this);
            contentView.findViewById(R.id.tv_nick_sure).setOnClickListener(AnswerViewHolder.this);

            //设置外部可点击
            nickPopup.setBackgroundDrawable(new BitmapDrawable());
            nickPopup.setOutsideTouchable(true);
            nickPopup.setFocusable(true);
            View rootview = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_circle_serach_list, null);
            nickPopup.showAtLocation(rootview, Gravity.CENTER, 0, 0);
            WindowManager.LayoutParams lp = fragment.getActivity().getWindow().getAttributes();
            // Dims the activity window to 60 percent while the popup is open; the dismiss listener
            // restores full opacity however the popup closes.
            lp.alpha = 0.6f;
            fragment.getActivity().getWindow().setAttributes(lp);
            nickPopup.setOnDismissListener(() -> restoreWindowAlpha());
        }

        /**
         * Puts back the opacity that showNickDialog lowered, so it must run on every dismiss path.
         */
        private void restoreWindowAlpha() {
            WindowManager.LayoutParams lp = fragment.getActivity().getWindow().getAttributes();
            lp.alpha = 1.0f;
            fragment.getActivity().getWindow().setAttributes(lp);
        }

        /**
         * An empty name shows a toast and leaves the dialog open. Otherwise the dialog closes
         * before the request is sent.
         */
        private void submitNickName() {
            nickName = nickEdit.getText().toString();
            if (TextUtils.isEmpty(nickName)) {
                Toast.makeText(fragment.getActivity(), "请填写昵称", Toast.LENGTH_SHORT).show();
                return;
            }
            nickPopup.dismiss();
            SysUserExtendInfo userExtendInfo = new SysUserExtendInfo();
            userExtendInfo.setNickName(nickName);

            BeanRequest request = new BeanRequest("/a/u/user/setNickName", RequestMethod.POST, Void.class);
            request.setRequestBody(userExtendInfo);
            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> result) {
                    // Caching the name locally means the next answer tap goes straight to the
                    // answer screen without prompting again.
                    AppState.userName = nickName;

                    Intent intent = new Intent(fragment.getActivity(), AnswerActivity.class);
                    intent.putExtra("TYPE", answerType);
                    intent.putExtra("ANS_ID", answerId);
                    intent.putExtra("QUESTION_TEXT", questionText);
                    fragment.getActivity().startActivity(intent);
                }
            });
        }

        /**
         * Sends the publisher id in the path. On success the holder does not change its own label;
         * it asks the fragment to update the follow state for that publisher.
         */
        private void submitFollow() {
            BeanRequest request = new BeanRequest("/a/u/communityLogin/submitCommunityFollow/" + publisherId, RequestMethod.GET, Void.class);
            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> result) {
                    fragment.updateFollowStatus(publisherId);
                }
            });
        }

    }

    /**
     * Shows a shared document: its title and body, a file-type icon, the read count with the file
     * size, and up to three labels, with a follow toggle for the publisher.
     */
    public class DocViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView followView;
        private final TextView contentView;
        private final TextView docBodyView;
        private final TextView docInfoView;
        private final TextView label1View, label2View, label3View;
        private String libraryId, isAnonymous, publisherId, publisherName, title, body;

        public DocViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.ll_zone).setOnClickListener(this);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_user_logo);
            avatarView.setOnClickListener(this);
            nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            followView = (TextView) itemView.findViewById(R.id.tv_zone_focus);
            followView.setOnClickListener(this);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            docBodyView = (TextView) itemView.findViewById(R.id.tv_doc_body);
            docInfoView = (TextView) itemView.findViewById(R.id.tv_doc_info);
            label1View = (TextView) itemView.findViewById(R.id.tv_label1);
            label2View = (TextView) itemView.findViewById(R.id.tv_label2);
            label3View = (TextView) itemView.findViewById(R.id.tv_label3);
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                // Unlike question rows, an anonymous document never opens the publisher profile,
                // not even for the publisher.
                case R.id.iv_user_logo:
                    if ("1".equals(isAnonymous)) {
                        break;
                    }
                    intent = new Intent(fragment.getActivity(), CirCleUserInfoActivity.class);
                    intent.putExtra("USER_ID", publisherId);
                    fragment.getActivity().startActivity(intent);
                    break;
                // Opens the library detail screen with the document id and title cached by bind.
                case R.id.ll_zone:
                    intent = new Intent(fragment.getActivity(), LibraryDetailActivity.class);
                    intent.putExtra("LIBRARY_ID", libraryId);
                    intent.putExtra("FILE_TITLE", title);
                    fragment.getActivity().startActivity(intent);
                    break;
                case R.id.tv_zone_focus:
                    if (HttpsContext.isLogin) {
                        submitFollow();
                    } else {
                        fragment.showLoginDialog2();
                    }
                    break;
            }
        }

        /**
         * All views are rewritten for the new post, except the size text, which is only set when
         * the size is positive.
         */
        public void bind(EsCommunity community) {
            libraryId = community.getId();
            isAnonymous = community.getIsAnonymous();
            EsSysUser publisher = community.getPublishUser();
            // Passing null for anonymous posts makes Glide show the placeholder avatar, so a
            // recycled row never keeps another user's photo.
            Glide.with(fragment).load("1".equals(isAnonymous) ? null : publisher.getPhoto()).dontAnimate().centerCrop().override(80, 80).placeholder(R.drawable.ic_user_avatar).into(avatarView);
            publisherId = publisher.getId();
            publisherName = publisher.getName();
            body = community.getBody();
            if ("1".equals(isAnonymous)) {
                nameView.setText("匿名");
            } else {
                nameView.setText(publisherName);
            }
            timeView.setText(TimeUtils.timeFormat(community.getCreateDate()));
            title = community.getTitle();
            contentView.setText(title);
            docBodyView.setText(body);
            // Anonymous posts are forced to "-1" so the follow label is hidden whatever the server
            // reports.
            String followStatus = "1".equals(isAnonymous) ? "-1" : community.getFollowStatus();
            if ("0".equals(followStatus)) {
                followView.setText("+关注");
                followView.setTextColor(ActivityCompat.getColor(fragment.getActivity(), R.color.colorOrange));
                followView.setBackgroundResource(R.drawable.circle_normal_shape);
                followView.setVisibility(View.VISIBLE);
            } else if ("1".equals(followStatus)) {
                followView.setText("已关注");
                followView.setTextColor(Color.parseColor("#cccccc"));
                followView.setBackgroundResource(R.drawable.circle_sel_shape);
                followView.setVisibility(View.VISIBLE);
            } else if ("-1".equals(followStatus)) {
                followView.setVisibility(View.GONE);
            }
            // The icon is picked from the URL's ending, and the check is case-sensitive. "a.xlsx"
            // gets the spreadsheet icon, while "a.DOC" and "a.pdf" both get the generic icon.
            String fileUrl = community.getFileUrl();
            if (fileUrl.endsWith(".doc") || fileUrl.endsWith(".docx")) {
                docInfoView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_small_word, 0, 0, 0);
            } else if (fileUrl.endsWith(".xls") || fileUrl.endsWith(".xlsx")) {
                docInfoView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_small_excel, 0, 0, 0);
            } else if (fileUrl.endsWith(".pptx") || fileUrl.endsWith(".ppt")) {
                docInfoView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_small_ppt, 0, 0, 0);
            } else {
                if (fileUrl.endsWith(".txt")) {
                    docInfoView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_small_txt, 0, 0, 0);
                } else {
                    docInfoView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_small_common, 0, 0, 0);
                }
            }
            // A missing read count is shown as 0 rather than "null".
            Integer readNum = 0;
            if (community.getReadNum() != null) {
                readNum = community.getReadNum();
            }
            long size0 = community.getSize();
            // For a read count of 12 and a positive size, the text becomes "12 人阅读 - " followed by
            // the size as formatted by the platform for the activity's locale.
            if (size0 > 0) {
                String size1 = Formatter.formatFileSize(fragment.getActivity(), size0);
                docInfoView.setText(readNum + " 人阅读 - " + size1);
            }
            String label1 = community.getLabel1();
            String label2 = community.getLabel2();
            String label3 = community.getLabel3();
            if (!TextUtils.isEmpty(label1)) {
                label1View.setText(label1);
                label1View.setVisibility(View.VISIBLE);
            } else {
                label1View.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(label2)) {
                label2View.setText(label2);
                label2View.setVisibility(View.VISIBLE);
            } else {
                label2View.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(label3)) {
                label3View.setText(label3);
                label3View.setVisibility(View.VISIBLE);
            } else {
                label3View.setVisibility(View.GONE);
            }
        }

        /**
         * Same follow request as the other holders: the fragment updates the shown state once the
         * server accepts it.
         */
        private void submitFollow() {
            BeanRequest request = new BeanRequest("/a/u/communityLogin/submitCommunityFollow/" + publisherId, RequestMethod.GET, Void.class);
            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> result) {
                    fragment.updateFollowStatus(publisherId);
                }
            });
        }

    }

    /**
     * Shows a circle post with its text, up to nine images, an optional video, labels and share,
     * comment and like counts. It also drives liking, following and sharing to WeChat or QQ.
     */
    public class CircleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView followView;
        private final TextView contentView;
        private final TextView label1View, label2View, label3View;
        private final TextView shareCountView, commentCountView, likeCountView;
        private final JCVideoPlayerStandard videoPlayer;
        private NoScrollGridView imageGrid;
        /**
         * The adapter position at bind time, sent to the detail screen as CIRCLE_POSITION.
         */
        private int position;
        private String isAnonymous;
        private String communityId;
        private String communityType;
        private String publisherId, publisherName, body;
        private PopupWindow nickPopup;
        private EditText nickEdit;
        private String nickName;
        /**
         * The publisher photo, or null for anonymous posts; it doubles as the image used when the
         * post is shared.
         */
        private String photoUrl;
        private List<String> imageUrls;

        public CircleViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.ll_zone).setOnClickListener(CircleViewHolder.this);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_user_logo);
            imageGrid = (NoScrollGridView) itemView.findViewById(R.id.grid_zone);
            nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            followView = (TextView) itemView.findViewById(R.id.tv_zone_focus);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            videoPlayer = (JCVideoPlayerStandard) itemView.findViewById(R.id.iv_zone_video);
            label1View = (TextView) itemView.findViewById(R.id.tv_label1);
            label2View = (TextView) itemView.findViewById(R.id.tv_label2);
            label3View = (TextView) itemView.findViewById(R.id.tv_label3);
            shareCountView = (TextView) itemView.findViewById(R.id.tv_share);
            shareCountView.setOnClickListener(CircleViewHolder.this);
            commentCountView = (TextView) itemView.findViewById(R.id.tv_comment);
            commentCountView.setOnClickListener(CircleViewHolder.this);
            likeCountView = (TextView) itemView.findViewById(R.id.tv_like);
            likeCountView.setOnClickListener(CircleViewHolder.this);
            avatarView.setOnClickListener(CircleViewHolder.this);
            followView.setOnClickListener(CircleViewHolder.this);
        }

        /**
         * Handles taps on the row, the counts, the avatar and the follow label, and also taps on
         * the share menu's buttons, which showShareMenu routes here.
         */
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                // The row and the comment count both open the same detail screen.
                case R.id.ll_zone:
                case R.id.tv_comment:
                    intent = new Intent(fragment.getActivity(), CircleDetailActivity.class);
                    intent.putExtra("DETAIL_ID", communityId);
                    intent.putExtra("FLAG", "1");
                    intent.putExtra("CIRCLE_POSITION", position);
                    fragment.startActivity(intent);
                    break;
                case R.id.iv_user_logo:
                    if ("1".equals(isAnonymous)) {
                        break;
                    }
                    intent = new Intent(fragment.getActivity(), CirCleUserInfoActivity.class);
                    intent.putExtra("USER_ID", publisherId);
                    fragment.startActivity(intent);
                    break;
                // Each like tap sends a toggle request, and likeCommunity updates the count and
                // icon from the reply.
                case R.id.tv_like:
                    if (HttpsContext.isLogin) {
                        likeCommunity(communityId);
                    } else {
                        fragment.showLoginDialog2();
                    }
                    break;
                case R.id.tv_share://点击分享
                    if (HttpsContext.isLogin) {
                        showShareMenu();
                    } else {
                        fragment.showLoginDialog2();
                    }
                    break;
                case R.id.tv_zone_focus:
                    if (HttpsContext.isLogin) {
                        submitFollow();
                    } else {
                        fragment.showLoginDialog2();
                    }
                    break;
                case R.id.icon_reset:
                    nickName = "";
                    nickEdit.setText("");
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
                case R.id.rl_cancel_share:
                    sharePopup.dismiss();
                    break;
                // Each share target closes the menu first. Flags 1 and 2 are the WeChat chat and
                // timeline targets and need the app installed; flags 3 and 4 are QQ and Qzone and
                // do not check for an installed app.
                case R.id.tv_wx_friend:
                    sharePopup.dismiss();
                    if (installed) {
                        if (HttpsContext.isLogin) {
                            prepareShare(1, photoUrl);
                        } else {
                            fragment.showLoginDialog2();
                        }
                    } else {
                        fragment.showToast("请安装微信客户端!");
                    }
                    break;
                case R.id.tv_wx_friends:
                    sharePopup.dismiss();
                    if (installed) {
                        if (HttpsContext.isLogin) {
                            prepareShare(2, photoUrl);
                        } else {
                            fragment.showLoginDialog2();
                        }
                    } else {
                        fragment.showToast("请安装微信客户端!");
                    }
                    break;
                case R.id.qq_friend:
                    sharePopup.dismiss();
                    if (HttpsContext.isLogin) {
                        prepareShare(3, photoUrl);
                    } else {
                        fragment.showLoginDialog2();
                    }
                    break;
                case R.id.tv_qqZone:
                    sharePopup.dismiss();
                    if (HttpsContext.isLogin) {
                        prepareShare(4, photoUrl);
                    } else {
                        fragment.showLoginDialog2();
                    }
                    break;
            }
        }

        /**
         * Stores the post's ids, name, text and photo in fields, because the share, like and
         * follow actions read them later, after bind has returned.
         */
        public void bind(int position, EsCommunity community) {
            this.position = position;
            communityId = community.getId();
            isAnonymous = community.getIsAnonymous();
            EsSysUser publisher = community.getPublishUser();

            photoUrl = "1".equals(isAnonymous) ? null : publisher.getPhoto();
            Glide.with(fragment).load(photoUrl).dontAnimate().override(80, 80).placeholder(R.drawable.ic_user_avatar).into(avatarView);

            publisherId = publisher.getId();
            // The anonymous label replaces the real name here too, so the share title built later
            // never exposes an anonymous publisher.
            publisherName = "1".equals(isAnonymous) ? "匿名" : publisher.getName();
            body = community.getBody();
            if ("1".equals(isAnonymous)) {
                nameView.setText("匿名");
            } else {
                nameView.setText(publisherName);
            }
            timeView.setText(TimeUtils.timeFormat(community.getCreateDate()));
            contentView.setText(body);
            // Anonymous posts hide the follow label; otherwise it follows the same "0", "1" and
            // "-1" mapping as the other rows.
            String followStatus = "1".equals(isAnonymous) ? "-1" : community.getFollowStatus();
            if ("0".equals(followStatus)) {
                followView.setText("+关注");
                followView.setTextColor(ActivityCompat.getColor(fragment.getActivity(), R.color.colorOrange));
                followView.setBackgroundResource(R.drawable.circle_normal_shape);
                followView.setVisibility(View.VISIBLE);
            } else if ("1".equals(followStatus)) {
                followView.setText("已关注");
                followView.setTextColor(Color.parseColor("#cccccc"));
                followView.setBackgroundResource(R.drawable.circle_sel_shape);
                followView.setVisibility(View.VISIBLE);
            } else if ("-1".equals(followStatus)) {
                followView.setVisibility(View.GONE);
            }
            String label1 = community.getLabel1();
            String label2 = community.getLabel2();
            String label3 = community.getLabel3();
            if (!TextUtils.isEmpty(label1)) {
                label1View.setText(label1);
                label1View.setVisibility(View.VISIBLE);
            } else {
                label1View.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(label2)) {
                label2View.setText(label2);
                label2View.setVisibility(View.VISIBLE);
            } else {
                label2View.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(label3)) {
                label3View.setText(label3);
                label3View.setVisibility(View.VISIBLE);
            } else {
                label3View.setVisibility(View.GONE);
            }
            // These counts are shown only when present. likeCommunity and shareToPlatform later
            // parse the displayed text back into a number, so it has to stay numeric.
            if (community.getShareNum() != null) {
                shareCountView.setText(String.valueOf(community.getShareNum()));//分享次数
            }
            if (community.getCommentNum() != null) {
                commentCountView.setText(String.valueOf(community.getCommentNum()));//评论次数
            }
            if (community.getLikeNum() != null) {
                likeCountView.setText(String.valueOf(community.getLikeNum()));//点赞次数
            }
            // Only "1" shows the selected like icon; null or any other value shows the normal one.
            String liked = community.getLikedstatus();//是否点赞
            if ("1".equals(liked)) {
                int resId = R.drawable.icon_praise_sel;
                likeCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
            } else {
                int resId = R.drawable.icon_praise_nor;
                likeCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
            }
            String url1 = community.getImageUrl1();
            String url2 = community.getImageUrl2();
            String url3 = community.getImageUrl3();
            String url4 = community.getImageUrl4();
            String url5 = community.getImageUrl5();
            String url6 = community.getImageUrl6();
            String url7 = community.getImageUrl7();
            String url8 = community.getImageUrl8();
            String url9 = community.getImageUrl9();
            // A new list is built on every bind, keeping only the non-empty slots in order from 1
            // to 9.
            imageUrls = new ArrayList<>();
            if (!TextUtils.isEmpty(url1)) {
                imageUrls.add(url1);
            }
            if (!TextUtils.isEmpty(url2)) {
                imageUrls.add(url2);
            }
            if (!TextUtils.isEmpty(url3)) {
                imageUrls.add(url3);
            }
            if (!TextUtils.isEmpty(url4)) {
                imageUrls.add(url4);
            }
            if (!TextUtils.isEmpty(url5)) {
                imageUrls.add(url5);
            }
            if (!TextUtils.isEmpty(url6)) {
                imageUrls.add(url6);
            }
            if (!TextUtils.isEmpty(url7)) {
                imageUrls.add(url7);
            }
            if (!TextUtils.isEmpty(url8)) {
                imageUrls.add(url8);
            }
            if (!TextUtils.isEmpty(url9)) {
                imageUrls.add(url9);
            }
            if (imageUrls.size() == 0) {
                imageGrid.setVisibility(View.GONE);
            } else {
                // One image: three columns at the large size, so it sits alone. Two or four: two
                // medium columns, so four images form a 2 by 2 block. Three or five to nine: three
                // small columns that stretch, so five images fill one row of three and one of two.
                if (imageUrls.size() == 1) {
                    imageGrid.setNumColumns(3);
                    imageGrid.setColumnWidth(fragment.itemHeightLarge);
                    imageGrid.setStretchMode(NoScrollGridView.STRETCH_SPACING);
                    imageGrid.setAdapter(new ZonePhotoListAdapter(fragment.getActivity(), imageUrls, fragment.itemHeightLarge));
                } else if (imageUrls.size() == 2 || imageUrls.size() == 4) {//两图或者四图
                    imageGrid.setNumColumns(2);
                    imageGrid.setColumnWidth(fragment.itemHeightMedium);
                    imageGrid.setStretchMode(NoScrollGridView.NO_STRETCH);
                    imageGrid.setAdapter(new ZonePhotoListAdapter(fragment.getActivity(), imageUrls, fragment.itemHeightMedium));
                } else {
                    imageGrid.setNumColumns(3);
                    imageGrid.setColumnWidth(fragment.itemHeightSmall);
                    imageGrid.setStretchMode(NoScrollGridView.STRETCH_COLUMN_WIDTH);
                    imageGrid.setAdapter(new ZonePhotoListAdapter(fragment.getActivity(), imageUrls, fragment.itemHeightSmall));
                }
                imageGrid.setVisibility(View.VISIBLE);
            }
            String coverUrl = community.getVedioThumbUrl();
            String videoUrl = community.getVedioUrl();
            // The player is shown only when there is a video URL; the cover image is loaded into
            // the player's own thumbnail view.
            if (!TextUtils.isEmpty(videoUrl)) {
                Glide.with(fragment).load(coverUrl).into(videoPlayer.thumbImageView);
                videoPlayer.setUp(videoUrl, 1, new Object[]{""});
                videoPlayer.setVisibility(View.VISIBLE);
            } else {
                videoPlayer.setVisibility(View.GONE);
            }
        }

        /**
         * An empty name shows a toast and keeps the popup open. After the server accepts the name,
         * it is cached and the answer screen is opened with this post's id and body.
         */
        private void submitNickName() {
            nickName = nickEdit.getText().toString();
            if (TextUtils.isEmpty(nickName)) {
                fragment.showToast("请填写昵称!");
                return;
            }
            nickPopup.dismiss();

            SysUserExtendInfo userExtendInfo = new SysUserExtendInfo();
            userExtendInfo.setNickName(nickName);

            BeanRequest request = new BeanRequest("/a/u/user/setNickName", RequestMethod.POST, Void.class);
            request.setRequestBody(userExtendInfo);
            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> result) {
                    AppState.userName = nickName;

                    Intent intent = new Intent(fragment.getActivity(), AnswerActivity.class);
                    intent.putExtra("TYPE", communityType);
                    intent.putExtra("ANS_ID", communityId);
                    intent.putExtra("QUESTION_TEXT", body);
                    fragment.startActivity(intent);
                }
            });
        }

        /**
         * Liking works as a toggle on the server. A non-empty reply means the post is now liked
         * and the count goes up by one. An empty reply means it was unliked and the count goes
         * down, but never below zero. For example, "5" with an empty reply becomes "4" with the
         * normal icon.
         */
        private void likeCommunity(String communityId) {
            CommunityLikedNumRecord likedNumRecord = new CommunityLikedNumRecord();
            User user = new User();
            user.setId(AppState.userId);
            likedNumRecord.setUser(user);
            likedNumRecord.setMilieuId(communityId);

            BeanRequest request = new BeanRequest("/a/u/communityLogin/submitLikedNumRecord", RequestMethod.POST, String.class);
            request.setRequestBody(likedNumRecord);
            fragment.request3(request, new HttpListener<BaseResp<String>>() {
                @Override
                public void onSucceed(BaseResp<String> result) {
                    String data = result.getData();
                    // The new count is worked out from the text on screen rather than from the
                    // reply, so it relies on bind having written a number there.
                    int num = Integer.valueOf(likeCountView.getText().toString().trim());
                    if (TextUtils.isEmpty(data)) {
                        if (num > 0) {
                            likeCountView.setText(String.valueOf(--num));
                        }
                        int resId = R.drawable.icon_praise_nor;
                        likeCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
                    } else {
                        likeCountView.setText(String.valueOf(++num));
                        int resId = R.drawable.icon_praise_sel;
                        likeCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
                    }
                }
            });
        }

        /**
         * The Boolean result is not read; success alone triggers the fragment's follow-state
         * update.
         */
        private void submitFollow() {
            BeanRequest request = new BeanRequest("/a/u/communityLogin/submitCommunityFollow/" + publisherId, RequestMethod.GET, Boolean.class);
            fragment.request3(request, new HttpListener<BaseResp<Boolean>>() {
                @Override
                public void onSucceed(BaseResp<Boolean> result) {
                    fragment.updateFollowStatus(publisherId);
                }
            });
        }

        /**
         * Builds a full-width share sheet at the bottom of the screen and stores it in the
         * adapter-level sharePopup field, which the share buttons' onClick cases dismiss.
         */
        private void showShareMenu() {
            //设置contentView
            View contentView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_share2, null);
            sharePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            contentView.findViewById(R.id.rl_cancel_share).setOnClickListener(CircleViewHolder.this);
            contentView.findViewById(R.id.tv_wx_friend).setOnClickListener(CircleViewHolder.this);
            contentView.findViewById(R.id.tv_wx_friends).setOnClickListener(CircleViewHolder.this);
            contentView.findViewById(R.id.qq_friend).setOnClickListener(CircleViewHolder.this);
            contentView.findViewById(R.id.tv_qqZone).setOnClickListener(CircleViewHolder.this);
            contentView.findViewById(R.id.rl_cancel_share).setOnClickListener(CircleViewHolder.this);

            //设置外部可点击
            sharePopup.setBackgroundDrawable(null);
            sharePopup.setOutsideTouchable(true);

            View rootview = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_circle_serach_list, null);
            sharePopup.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams lp = fragment.getActivity().getWindow().getAttributes();
            // The window is dimmed to 30 percent behind the share sheet, and the dismiss listener
            // sets it back to fully opaque.
            lp.alpha = 0.3f;
            fragment.getActivity().getWindow().setAttributes(lp);
            sharePopup.setOnDismissListener(() -> restoreWindowAlpha());
        }

        private void restoreWindowAlpha() {
            WindowManager.LayoutParams lp = fragment.getActivity().getWindow().getAttributes();
            lp.alpha = 1.0f;
            fragment.getActivity().getWindow().setAttributes(lp);
        }

        /**
         * Fetching the thumbnail can block, so it runs on the network thread, and the share itself
         * continues on the main thread.
         */
        protected void prepareShare(int flag, String imageUrl) {
            ThreadManager.executeOnNetWorkThread(() -> loadShareImage(imageUrl, flag));
        }

        //设置图片
        private void loadShareImage(String imageUrl, int flag) {
            Bitmap thumb;
            if (!TextUtils.isEmpty(imageUrl)) {
                thumb = ImageLoader.fetchScaledBitmap(imageUrl, 80, 80);
            } else {
                thumb = BitmapFactory.decodeResource(fragment.getResources(), R.mipmap.ic_launcher);
            }
            Bitmap bitmap = thumb;
            ThreadManager.getMainHandler().post(() -> shareWithImage(flag, imageUrl, bitmap));
        }

        /**
         * Starts every share with QQ share type 0.
         */
        private void shareWithImage(int flag, String imageUrl, Bitmap bitmap) {
            shareToPlatform(flag, imageUrl, bitmap, 0);
        }

        /**
         * First reports the share to the server. Only when that request succeeds does it increase
         * the displayed share count and open the chosen platform. The link holds the post id and
         * the current user id.
         */
        private void shareToPlatform(int flag, String imageUrl, Bitmap bitmap, int qqSharedType) {
            BeanRequest request = new BeanRequest("/a/u/communityLogin/submitShareNumber/" + communityId, RequestMethod.GET, Void.class);
            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> result) {
                    Integer num = Integer.valueOf(shareCountView.getText().toString().trim());
                    shareCountView.setText(String.valueOf(++num));

                    String shareUrl = "https://www.community-share.example/communityMilieu/content/" + communityId + "/" + AppState.userId;
                    if (flag == 1) {
                        // WeChat targets get the decoded thumbnail bitmap, while QQ targets are
                        // given the image URL instead.
                        WeChatShareHelper.shareWebpageToSessionWithBitmap(wxApi, fragment.getActivity(), shareUrl, body, "来自" + publisherName + "的动态", bitmap);
                    } else if (flag == 2) {
                        WeChatShareHelper.shareWebpageToTimelineWithBitmap(wxApi, fragment.getActivity(), shareUrl, body, "来自" + publisherName + "的动态", bitmap);
                    } else if (flag == 3) {
                        // Any flag other than 1, 2 or 3 goes to the Qzone branch. Without an image
                        // URL, the QQ helpers get the passed share type and a null image; with
                        // one, they get type 0 and the URL.
                        if (TextUtils.isEmpty(imageUrl)) {
                            QqShareHelper.shareToQq(tencent, fragment.getActivity(), shareUrl, body, "来自" + publisherName + "的动态", qqSharedType, null, listener);
                        } else {
                            QqShareHelper.shareToQq(tencent, fragment.getActivity(), shareUrl, body, "来自" + publisherName + "的动态", 0, imageUrl, listener);
                        }
                    } else {
                        if (TextUtils.isEmpty(imageUrl)) {
                            QqShareHelper.shareToQzone(tencent, fragment.getActivity(), shareUrl, body, "来自" + publisherName + "的动态", qqSharedType, null, listener);
                        } else {
                            QqShareHelper.shareToQzone(tencent, fragment.getActivity(), shareUrl, body, "来自" + publisherName + "的动态", 0, imageUrl, listener);
                        }
                    }
                }
            });
        }

    }

}
