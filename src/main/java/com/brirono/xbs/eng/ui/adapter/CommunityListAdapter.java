/*
 * Binds a mixed feed of community entries into a RecyclerView hosted by UserZoneDetailActivity.
 * Every row inflates one layout that holds a circle-post block, a library-document block and a
 * question block, and bindCommunity shows only the block that matches the entry's type. Each
 * CommunityViewHolder copies the ids, texts and publisher data of the entry it last bound into its
 * own fields. Its single onClick switch reads those fields to open detail, user-info and answer
 * screens, or to send follow, like, nickname and share requests through activity.sendRequest. For
 * a share, the share icon opens a bottom popup and the chosen target is dispatched by view id;
 * every target first reports the share to the server and, only on success, bumps the shown count
 * and calls its share helper. Popups dim the activity window through its alpha attribute, and
 * their dismiss listeners set it back to 1.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.widget.scrollview.NoScrollGridView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityLikedNumRecord;
import com.brirono.xbs.eng.bean.zone.EsCommunity;
import com.brirono.xbs.eng.bean.zone.EsSysUser;
import com.brirono.xbs.eng.ui.activity.answer.AnswerActivity;
import com.brirono.xbs.eng.ui.activity.answer.QuestionDetail1Activity;
import com.brirono.xbs.eng.ui.activity.doc.LibraryDetailActivity;
import com.brirono.xbs.eng.ui.activity.zone.CirCleUserInfoActivity;
import com.brirono.xbs.eng.ui.activity.zone.CircleDetailActivity;
import com.brirono.xbs.eng.ui.activity.zone.UserZoneDetailActivity;
import com.brirono.xbs.eng.share.QqShareHelper;
import com.brirono.xbs.eng.share.WeChatShareHelper;
import com.brirono.xbs.eng.share.WeiboShareHelper;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are built from the same inflated layout whatever their type, so switching between the three
 * blocks is done entirely by visibility changes inside bindCommunity rather than by view types.
 */
public class CommunityListAdapter extends RecyclerView.Adapter<CommunityListAdapter.CommunityViewHolder> {

    /**
     * Typed as the concrete activity rather than a Context because the holder reads its width1,
     * width2 and width3 sizes and its api, mTencent, myListener and shareHandler fields. It also
     * calls sendRequest, showLoginDialog and getCollection on it.
     */
    private UserZoneDetailActivity activity;
    /**
     * Stored as the reference handed in, so later changes made to that same list by the caller
     * show up on the next bind; a null list is allowed and yields an empty adapter.
     */
    private List<EsCommunity> communities;

    /**
     * Stores both references without copying or notifying; the first layout pass reads
     * getItemCount directly.
     */
    public CommunityListAdapter(UserZoneDetailActivity activity, List<EsCommunity> communities) {
        this.activity = activity;
        this.communities = communities;
    }
    /**
     * 设置数据项
     */
    public void setCommunities(List<EsCommunity> list) {
        // Swaps in a whole new list and calls notifyDataSetChanged, so every visible row is
        // rebound from scratch. No per-item change is computed, which means no item animations run
        // for this update.
        this.communities = list;
        this.notifyDataSetChanged();
    }
    @Override
    public CommunityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        // Passing the parent still lets the layout's own layout params be resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_serach_list, parent, false);
        CommunityViewHolder holder = new CommunityViewHolder(view);
        return holder;
    }
    /**
     * 填充显示数据
     */
    @Override
    public void onBindViewHolder(CommunityViewHolder holder, int position) {
        // The adapter position is forwarded so that click handlers can pass it on as the
        // CIRCLE_POSITION or POSITION extra. The list is only read here when getItemCount reported
        // at least position plus one items.
        holder.bindCommunity(communities.get(position), position);
    }
    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, which keeps onBindViewHolder from ever indexing
        // into it.
        return communities != null ? communities.size() : 0;
    }

    /**
     * Besides holding the view references, the holder is the one OnClickListener for the row's
     * views and for the buttons of every popup it creates, telling them apart by view id. The
     * non-final fields are overwritten on each bind and read later by clicks and network
     * callbacks, so they always describe the entry most recently bound to this holder.
     */
    public class CommunityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final LinearLayout circleLayout;
        private final CircleImageView circleUserLogo;
        private final TextView circleEngineerName;
        private final TextView circleCreateTime;
        private final TextView circleDesc;
        private final TextView circleLabel1;
        private final TextView circleLabel2;
        private final TextView circleLabel3;
        private final TextView circleTranslateCount;
        private final TextView circleCommentCount;
        private final TextView circlePraiseCount;
        private final NoScrollGridView circleImageGrid;
        private final JCVideoPlayerStandard circleVideoPlayer;
        private final ImageView circleTransImage;
        private final ImageView circleMessageImage;
        private final ImageView circlePraiseImage;
        private final LinearLayout libraryLayout;
        private final CircleImageView libraryUserLogo;
        private final TextView libraryEngineerName;
        private final TextView libraryCreateTime;
        private final TextView libraryTitleText;
        private final TextView libraryReadNum;
        private final TextView libraryShortDesc;
        private final TextView libraryFileSize;
        private final TextView libraryLabel1;
        private final TextView libraryLabel2;
        private final TextView libraryLabel3;
        private final ImageView libraryIcon;
        private final LinearLayout questionLayout;
        private final CircleImageView questionUserLogo;
        private final NoScrollGridView questionImageGrid;
        private final TextView questionEngineerName;
        private final TextView questionCreateTime;
        private final TextView questionTroubleContent;
        private final TextView questionGoldCount;
        private final TextView questionLabel1;
        private final TextView questionLabel2;
        private final TextView questionLabel3;
        private final TextView questionAnswerCount;
        private final LinearLayout circleLabelLayout;
        private final LinearLayout libraryLabelLayout;
        private final LinearLayout questionLabelLayout;
        private final Button questionAnswerButton;
        private final TextView circleFocusButton;
        private final TextView libraryFocusButton;
        private final TextView questionFocusButton;
        /**
         * Adapter position of the bound entry, sent to detail and answer screens as an extra.
         */
        private int position;
        /**
         * communityId, communityBody, shareUrl and the three publisher fields below are filled
         * only when a circle entry is bound. Share actions and the circle detail click depend on
         * them.
         */
        private String communityId;
        private String communityBody;
        private String libraryId;
        private String libraryTitle;
        /**
         * Filled from the library entry's publisher when one is present. It is used by the library
         * avatar click and by followLibraryUser.
         */
        private String libraryPublisherId;
        private String questionId;
        private String questionBody;
        /**
         * Filled for every question entry. It is compared with AppState.userId to decide whether
         * the answer button and the user-info click apply.
         */
        private String questionUserId;
        /**
         * Holds the question's anonymity flag; the value "1" hides name, avatar and follow button
         * and blocks the avatar click.
         */
        private String anonymous;
        /**
         * nickPopup is rebuilt by each showNickDialog call and kept here so the cancel button's
         * click can dismiss it.
         */
        private PopupWindow nickPopup, nickPopup2;
        /**
         * Rebuilt by each showSharePopup call; the share-target clicks dismiss it through this
         * field.
         */
        private PopupWindow sharePopup;
        private EditText nickEdit, nickEdit2;
        private String nickText, nickText2;
        /**
         * Address handed to every share helper; it is built from communityId while binding a
         * circle entry.
         */
        private String shareUrl;
        private String publisherId;
        private String publisherName;
        /**
         * May be replaced with AppState.photoUrl inside the QQ share callbacks when empty, and
         * then keeps that value until the next circle bind.
         */
        private String publisherPhoto;
        /**
         * 构造方法
         */
        public CommunityViewHolder(View itemView) {
            // Looks up every child view once so binds only call setters. It registers this holder
            // on the three block containers, the circle's comment, like and share icons, the three
            // follow buttons, the three avatars and the answer button.
            super(itemView);
            circleLayout = (LinearLayout) itemView.findViewById(R.id.rl_circle);
            circleUserLogo = (CircleImageView) itemView.findViewById(R.id.circle_user_logo);
            circleEngineerName = (TextView) itemView.findViewById(R.id.circle_engineer_name);
            circleCreateTime = (TextView) itemView.findViewById(R.id.circle_create_time);
            circleDesc = (TextView) itemView.findViewById(R.id.circle_technology_desc);
            circleLabel1 = (TextView) itemView.findViewById(R.id.circle_label1);
            circleLabel2 = (TextView) itemView.findViewById(R.id.circle_label2);
            circleLabel3 = (TextView) itemView.findViewById(R.id.circle_label3);
            circleTranslateCount = (TextView) itemView.findViewById(R.id.circle_translate_count);
            circleCommentCount = (TextView) itemView.findViewById(R.id.circle_comment_count);
            circlePraiseCount = (TextView) itemView.findViewById(R.id.circle_praise_count);
            circleImageGrid = (NoScrollGridView) itemView.findViewById(R.id.grid_zone);
            circleVideoPlayer = (JCVideoPlayerStandard) itemView.findViewById(R.id.circle_video_player);
            circleTransImage = (ImageView) itemView.findViewById(R.id.circle_img_trans);
            circleMessageImage = (ImageView) itemView.findViewById(R.id.circle_img_message);
            circlePraiseImage = (ImageView) itemView.findViewById(R.id.circle_img_praise);
            // The container and the comment icon share one onClick case, so both open the same
            // circle detail screen.
            circleLayout.setOnClickListener(this);
            circleMessageImage.setOnClickListener(this);
            circlePraiseImage.setOnClickListener(this);
            circleTransImage.setOnClickListener(this);
            libraryLayout = (LinearLayout) itemView.findViewById(R.id.rl_library);
            libraryLayout.setOnClickListener(this);
            libraryUserLogo = (CircleImageView) itemView.findViewById(R.id.library_user_logo);
            libraryEngineerName = (TextView) itemView.findViewById(R.id.library_engineer_name);
            libraryCreateTime = (TextView) itemView.findViewById(R.id.library_create_time);
            libraryTitleText = (TextView) itemView.findViewById(R.id.tv_library_title);
            libraryReadNum = (TextView) itemView.findViewById(R.id.library_read_num);
            libraryShortDesc = (TextView) itemView.findViewById(R.id.tv_library_short);
            libraryFileSize = (TextView) itemView.findViewById(R.id.library_file_size);
            libraryLabel1 = (TextView) itemView.findViewById(R.id.library_label1);
            libraryLabel2 = (TextView) itemView.findViewById(R.id.library_label2);
            libraryLabel3 = (TextView) itemView.findViewById(R.id.library_label3);
            libraryIcon = (ImageView) itemView.findViewById(R.id.library_icon_file);
            questionLayout = (LinearLayout) itemView.findViewById(R.id.rl_question);
            questionLayout.setOnClickListener(this);
            questionUserLogo = (CircleImageView) itemView.findViewById(R.id.question_user_logo);
            questionImageGrid = (NoScrollGridView) itemView.findViewById(R.id.grid_question);
            questionEngineerName = (TextView) itemView.findViewById(R.id.question_engineer_name);
            questionCreateTime = (TextView) itemView.findViewById(R.id.question_create_time);
            questionTroubleContent = (TextView) itemView.findViewById(R.id.question_trouble_content);
            questionGoldCount = (TextView) itemView.findViewById(R.id.question_gold_count);
            questionLabel1 = (TextView) itemView.findViewById(R.id.question_label1);
            questionLabel2 = (TextView) itemView.findViewById(R.id.question_label2);
            questionLabel3 = (TextView) itemView.findViewById(R.id.question_label3);
            questionAnswerCount = (TextView) itemView.findViewById(R.id.question_msg_count);
            circleLabelLayout = (LinearLayout) itemView.findViewById(R.id.rl_label_circle);
            libraryLabelLayout = (LinearLayout) itemView.findViewById(R.id.rl_label_library);
            questionLabelLayout = (LinearLayout) itemView.findViewById(R.id.rl_label_question);
            questionAnswerButton = (Button) itemView.findViewById(R.id.question_btn_answer);
            circleFocusButton = (TextView) itemView.findViewById(R.id.tv_circle_focus);
            libraryFocusButton = (TextView) itemView.findViewById(R.id.tv_library_focus);
            questionFocusButton = (TextView) itemView.findViewById(R.id.tv_question_focus);
            circleFocusButton.setOnClickListener(this);
            libraryFocusButton.setOnClickListener(this);
            questionFocusButton.setOnClickListener(this);
            circleUserLogo.setOnClickListener(this);
            libraryUserLogo.setOnClickListener(this);
            questionUserLogo.setOnClickListener(this);
            questionAnswerButton.setOnClickListener(this);
        }

        /**
         * 绑定动态数据
         */
        public void bindCommunity(EsCommunity community, int pos) {
            // All three blocks have their visibility set on every bind because a recycled holder
            // may have been showing a different type before. A null or empty type fails both
            // isEmpty-guarded checks and falls through to the question branch.
            this.position = pos;
            String type = community.getCommunityType();//1.圈子 2.资料库 其他为问吧
            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                // Shows only the circle block; the library and question blocks are hidden so their
                // stale content from an earlier bind cannot appear.
                circleLayout.setVisibility(View.VISIBLE);
                libraryLayout.setVisibility(View.GONE);
                questionLayout.setVisibility(View.GONE);
                circleCreateTime.setText(TimeUtils.timeFormat(community.getCreateDate()));//发布时间
                communityBody = community.getBody();
                circleDesc.setText(communityBody);
                Integer share = community.getShareNum();//转发量
                Integer like = community.getLikeNum();//点赞数
                Integer comment = community.getCommentNum();//评论量
                String likeStatus=community.getLikedstatus();
                communityId = community.getId();
                // Counts are written as plain integer text; submitLike and the share callbacks
                // later parse this text back with Integer.valueOf, so it must stay a bare number.
                circleTranslateCount.setText(share.toString());
                circleCommentCount.setText(comment.toString());
                circlePraiseCount.setText(like.toString());
                // Appends the post id to a fixed base path; for an id of 42 the shared address
                // ends in /content/42.
                shareUrl = "https://www.community.example/communityMilieu/content/" + communityId;
                // Only the exact string "1" selects the highlighted like icon; null, empty or any
                // other value shows the normal icon. submitLike later flips the icon from the
                // server's reply.
                if (!TextUtils.isEmpty(likeStatus)&&likeStatus.equals("1")) {
                    circlePraiseImage.setImageResource(R.drawable.icon_praise_sel);//设置点赞按钮
                } else {
                    circlePraiseImage.setImageResource(R.drawable.icon_praise_nor);
                }
                // Only a non-null publisher updates the name, avatar and the publisherId,
                // publisherName and publisherPhoto fields that the avatar click and share titles
                // use.
                EsSysUser publisher = community.getPublishUser();
                if (publisher != null) {
                    publisherId = publisher.getId();
                    publisherName = publisher.getName();
                    publisherPhoto = publisher.getPhoto();
                    circleEngineerName.setText(publisherName);
                    // centerCrop fills the round avatar view, dontAnimate turns off Glide's
                    // transition, and the placeholder shows the default avatar until the photo
                    // loads.
                    Glide.with(activity).load(publisherPhoto).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar).into(circleUserLogo);
                }
                // Status "1" shows the followed label in light grey on the selected shape, "0"
                // shows the follow prompt in orange on the normal shape, and "-1" hides the
                // button.
                String focus = community.getFollowStatus();//是否已关注
                if (focus.equals("1")) {
                    circleFocusButton.setText("已关注");
                    circleFocusButton.setTextColor(Color.parseColor("#cccccc"));
                    circleFocusButton.setBackgroundResource(R.drawable.circle_sel_shape);
                } else if (focus.equals("0")) {
                    circleFocusButton.setText("+关注");
                    circleFocusButton.setTextColor(ActivityCompat.getColor(activity, R.color.colorOrange));
                    circleFocusButton.setBackgroundResource(R.drawable.circle_normal_shape);
                } else if (focus.equals("-1")) {
                    circleFocusButton.setVisibility(View.GONE);
                }
                String label1 = community.getLabel1();
                String label2 = community.getLabel2();
                String label3 = community.getLabel3();
                // The label container is hidden only when all three labels are empty. Each label
                // view is then shown with its text or hidden on its own, so one non-empty label of
                // three shows a container with a single tag.
                if (TextUtils.isEmpty(label1) && TextUtils.isEmpty(label2) && TextUtils.isEmpty(label3)) {
                    circleLabelLayout.setVisibility(View.GONE);//不可见
                } else {
                    circleLabelLayout.setVisibility(View.VISIBLE);//可见
                }
                if (!TextUtils.isEmpty(label1)) {
                    circleLabel1.setVisibility(View.VISIBLE);
                    circleLabel1.setText(label1);
                } else {
                    circleLabel1.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(label2)) {
                    circleLabel2.setVisibility(View.VISIBLE);
                    circleLabel2.setText(label2);
                } else {
                    circleLabel2.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(label3)) {
                    circleLabel3.setVisibility(View.VISIBLE);
                    circleLabel3.setText(label3);
                } else {
                    circleLabel3.setVisibility(View.GONE);
                }
                String vedioThumbUrl = community.getVedioThumbUrl();
                String vedioUrl = community.getVedioUrl();
                // The player is shown only when a video URL exists; its thumbnail is loaded
                // separately into the player's thumbImageView with Glide.
                if (!TextUtils.isEmpty(vedioUrl)) {
                    Glide.with(activity).load(vedioThumbUrl).into(circleVideoPlayer.thumbImageView);
                    circleVideoPlayer.setVisibility(View.VISIBLE);
                    circleVideoPlayer.setUp(vedioUrl, 1, "");
                } else {
                    circleVideoPlayer.setVisibility(View.GONE);
                }
                String image1 = community.getImageUrl1();
                String image2 = community.getImageUrl2();
                String image3 = community.getImageUrl3();
                String image4 = community.getImageUrl4();
                String image5 = community.getImageUrl5();
                String image6 = community.getImageUrl6();
                String image7 = community.getImageUrl7();
                String image8 = community.getImageUrl8();
                String image9 = community.getImageUrl9();
                // Collects up to nine image URLs in field order, skipping empty ones; for example,
                // image1 and image3 set with image2 empty gives the two-item list image1, image3.
                List<String> imageList = new ArrayList<>();
                if (!TextUtils.isEmpty(image1)) {
                    imageList.add(image1);
                }
                if (!TextUtils.isEmpty(image2)) {
                    imageList.add(image2);
                }
                if (!TextUtils.isEmpty(image3)) {
                    imageList.add(image3);
                }
                if (!TextUtils.isEmpty(image4)) {
                    imageList.add(image4);
                }
                if (!TextUtils.isEmpty(image5)) {
                    imageList.add(image5);
                }
                if (!TextUtils.isEmpty(image6)) {
                    imageList.add(image6);
                }
                if (!TextUtils.isEmpty(image7)) {
                    imageList.add(image7);
                }
                if (!TextUtils.isEmpty(image8)) {
                    imageList.add(image8);
                }
                if (!TextUtils.isEmpty(image9)) {
                    imageList.add(image9);
                }
                // Grid shape by image count: 0 hides the grid, 1 uses three columns at width1 with
                // STRETCH_SPACING, and 2 or 4 use two columns at width2 with NO_STRETCH, forming
                // one or two rows of two. Every other count uses three columns at width3 with
                // STRETCH_SPACING_UNIFORM, so 5 images become a row of three and a row of two.
                if (imageList.size() == 0) {
                    circleImageGrid.setVisibility(View.GONE);
                } else {
                    if (imageList.size() == 1) {
                        circleImageGrid.setNumColumns(3);
                        circleImageGrid.setColumnWidth(activity.width1);
                        circleImageGrid.setStretchMode(GridView.STRETCH_SPACING);
                        // A fresh ZonePhotoListAdapter is created on every bind and given the same
                        // width as the column, so its cells match the grid's column size.
                        circleImageGrid.setAdapter(new ZonePhotoListAdapter(activity, imageList, activity.width1));
                    } else if (imageList.size() == 2 || imageList.size() == 4) {
                        circleImageGrid.setNumColumns(2);
                        circleImageGrid.setColumnWidth(activity.width2);
                        circleImageGrid.setStretchMode(GridView.NO_STRETCH);
                        circleImageGrid.setAdapter(new ZonePhotoListAdapter(activity, imageList, activity.width2));
                    } else {
                        circleImageGrid.setNumColumns(3);
                        circleImageGrid.setColumnWidth(activity.width3);
                        circleImageGrid.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
                        circleImageGrid.setAdapter(new ZonePhotoListAdapter(activity, imageList, activity.width3));
                    }
                    circleImageGrid.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(type) && type.equals("2")) {
                // Library branch: only the library block stays visible.
                circleLayout.setVisibility(View.GONE);
                libraryLayout.setVisibility(View.VISIBLE);
                questionLayout.setVisibility(View.GONE);
                // As in the circle branch, the publisher's name, avatar and libraryPublisherId are
                // updated only when a publish user is present.
                EsSysUser check = community.getPublishUser();
                if (check != null) {
                    libraryPublisherId = check.getId();
                    String engineer = check.getName();
                    String url = check.getPhoto();
                    libraryEngineerName.setText(engineer);
                    Glide.with(activity).load(url).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar).into(libraryUserLogo);
                }
                libraryCreateTime.setText(TimeUtils.timeFormat(community.getCreateDate()));
                // Kept for the FILE_TITLE extra that the library click sends to
                // LibraryDetailActivity.
                libraryTitle = community.getTitle();
                libraryTitleText.setText(libraryTitle);
                libraryShortDesc.setText(community.getBody());
                libraryId = community.getId();
                // Same three status codes as the circle branch, except that the followed state
                // takes its text colour from the colorC resource.
                String follow = community.getFollowStatus();//是否已关注
                if (follow.equals("1")) {
                    libraryFocusButton.setText("已关注");
                    libraryFocusButton.setTextColor(ActivityCompat.getColor(activity, R.color.colorC));
                    libraryFocusButton.setBackgroundResource(R.drawable.circle_sel_shape);
                } else if (follow.equals("0")) {
                    libraryFocusButton.setText("+关注");
                    libraryFocusButton.setTextColor(ActivityCompat.getColor(activity, R.color.colorOrange));
                    libraryFocusButton.setBackgroundResource(R.drawable.circle_normal_shape);
                } else if (follow.equals("-1")) {
                    libraryFocusButton.setVisibility(View.GONE);
                }
                // Appends a fixed readers suffix to the read count.
                libraryReadNum.setText(community.getReadNum().toString() + "人阅读");//阅读数
                // A positive byte count is formatted by Formatter.formatFileSize for the device
                // locale, so 1536 comes out as roughly one and a half kilobytes after the dash
                // separator. Zero or less makes the view INVISIBLE, which keeps its space in the
                // row.
                long size = community.getSize();
                if (size > 0) {
                    String fileSize = Formatter.formatFileSize(activity, size);
                    libraryFileSize.setText(" - " + fileSize);
                } else {
                    libraryFileSize.setVisibility(View.INVISIBLE);
                }
                // The icon is picked by the URL's ending with case-sensitive endsWith. For
                // example, a URL ending in ".docx" gets the word icon, while one ending in ".DOCX"
                // matches none of the checks and gets the common icon.
                String fileUrl = community.getFileUrl();
                if (fileUrl.endsWith(".doc") || fileUrl.endsWith(".docx")) {
                    libraryIcon.setImageResource(R.drawable.icon_small_word);
                } else if (fileUrl.endsWith(".xls") || fileUrl.endsWith(".xlsx")) {
                    libraryIcon.setImageResource(R.drawable.icon_small_excel);
                } else if (fileUrl.endsWith(".pptx") || fileUrl.endsWith(".ppt")) {
                    libraryIcon.setImageResource(R.drawable.icon_small_ppt);
                } else if (fileUrl.endsWith(".txt")) {
                    libraryIcon.setImageResource(R.drawable.icon_small_txt);
                } else {
                    libraryIcon.setImageResource(R.drawable.icon_small_common);
                }
                // Label handling mirrors the circle branch: the container hides when all three
                // labels are empty, and each empty label view is hidden.
                String label1 = community.getLabel1();
                String label2 = community.getLabel2();
                String label3 = community.getLabel3();
                if (TextUtils.isEmpty(label1) && TextUtils.isEmpty(label2) && TextUtils.isEmpty(label3)) {
                    libraryLabelLayout.setVisibility(View.GONE);//不可见
                } else {
                    libraryLabelLayout.setVisibility(View.VISIBLE);//可见
                }
                if (!TextUtils.isEmpty(label1)) {
                    libraryLabel1.setText(label1);
                } else {
                    libraryLabel1.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(label2)) {
                    libraryLabel2.setText(label2);
                } else {
                    libraryLabel2.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(label3)) {
                    libraryLabel3.setText(label3);
                } else {
                    libraryLabel3.setVisibility(View.GONE);
                }
            } else {
                // Question branch: any type other than "1" or "2" ends up here.
                circleLayout.setVisibility(View.GONE);
                libraryLayout.setVisibility(View.GONE);
                questionLayout.setVisibility(View.VISIBLE);
                questionId = community.getId();
                anonymous = community.getIsAnonymous();
                // This branch reads the publisher's name, photo and id without a null check, so
                // every question entry is expected to carry a publish user.
                EsSysUser eng = community.getPublishUser();
                String questioner = eng.getName();
                String size = eng.getPhoto();
                questionUserId = eng.getId();
                String focus = community.getFollowStatus();//是否已关注
                // An anonymous question shows the fixed anonymous name and the default avatar
                // without a Glide load, and its follow button is always hidden whatever the follow
                // status says.
                if ("1".equals(anonymous)) {//匿名
                    questionEngineerName.setText("匿名");
                    questionUserLogo.setImageResource(R.drawable.ic_user_avatar);
                    questionFocusButton.setVisibility(View.GONE);
                } else {
                    questionEngineerName.setText(questioner);
                    Glide.with(activity).load(size).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar).into(questionUserLogo);
                    // The follow button is made visible again for "1" and "0" because an earlier
                    // anonymous bind on this recycled holder may have hidden it.
                    if (focus.equals("1")) {
                        questionFocusButton.setVisibility(View.VISIBLE);
                        questionFocusButton.setText("已关注");
                        questionFocusButton.setTextColor(ActivityCompat.getColor(activity, R.color.colorC));
                        questionFocusButton.setBackgroundResource(R.drawable.circle_sel_shape);
                    } else if (focus.equals("0")) {
                        questionFocusButton.setVisibility(View.VISIBLE);
                        questionFocusButton.setText("+关注");
                        questionFocusButton.setTextColor(ActivityCompat.getColor(activity, R.color.colorOrange));
                        questionFocusButton.setBackgroundResource(R.drawable.circle_normal_shape);
                    } else if (focus.equals("-1")) {
                        questionFocusButton.setVisibility(View.GONE);
                    }
                }
                questionCreateTime.setText(TimeUtils.timeFormat(community.getCreateDate()));
                questionBody = community.getBody();
                questionTroubleContent.setText(questionBody);
                questionGoldCount.setText(community.getOfferCoin());
                questionAnswerCount.setText(community.getAnswerNum().toString());//回答数
                // Questions use at most three image URLs, collected in field order with empty ones
                // skipped.
                List<String> imageList = new ArrayList<>();
                String image1 = community.getImageUrl1();
                String image2 = community.getImageUrl2();
                String image3 = community.getImageUrl3();
                if (!TextUtils.isEmpty(image1)) {
                    imageList.add(image1);
                }
                if (!TextUtils.isEmpty(image2)) {
                    imageList.add(image2);
                }
                if (!TextUtils.isEmpty(image3)) {
                    imageList.add(image3);
                }
                // Only column width, stretch mode and adapter change with the count; no column
                // count is set here, so the grid keeps whatever column count it already has. Two
                // images use width2 with no stretching; three use width3.
                if (imageList.size() == 0) {
                    questionImageGrid.setVisibility(View.GONE);//不显示
                } else {
                    if (imageList.size() == 1) {
                        questionImageGrid.setColumnWidth(activity.width1);
                        questionImageGrid.setStretchMode(GridView.STRETCH_SPACING);
                        questionImageGrid.setAdapter(new ZonePhotoListAdapter(activity, imageList, activity.width1));
                    } else if (imageList.size() == 2) {
                        questionImageGrid.setColumnWidth(activity.width2);
                        questionImageGrid.setStretchMode(GridView.NO_STRETCH);
                        questionImageGrid.setAdapter(new ZonePhotoListAdapter(activity, imageList, activity.width2));
                    } else {
                        questionImageGrid.setColumnWidth(activity.width3);
                        questionImageGrid.setStretchMode(GridView.STRETCH_SPACING);
                        questionImageGrid.setAdapter(new ZonePhotoListAdapter(activity, imageList, activity.width3));
                    }
                    questionImageGrid.setVisibility(View.VISIBLE);
                }
                // Same label rules as the other two branches.
                String label1 = community.getLabel1();
                String label2 = community.getLabel2();
                String label3 = community.getLabel3();
                if (TextUtils.isEmpty(label1) && TextUtils.isEmpty(label2) && TextUtils.isEmpty(label3)) {
                    questionLabelLayout.setVisibility(View.GONE);//不可见
                } else {
                    questionLabelLayout.setVisibility(View.VISIBLE);//可见
                }
                if (!TextUtils.isEmpty(label1)) {
                    questionLabel1.setText(label1);
                } else {
                    questionLabel1.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(label2)) {
                    questionLabel2.setText(label2);
                } else {
                    questionLabel2.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(label3)) {
                    questionLabel3.setText(label3);
                } else {
                    questionLabel3.setVisibility(View.GONE);
                }
                // The answer button is hidden for the viewer's own question or for a question
                // whose isOver value is "1". A null isOver counts as still open, so the button
                // shows.
                if (questionUserId.equals(AppState.userId)) {
                    questionAnswerButton.setVisibility(View.GONE);
                } else {
                    if (community.getIsOver() != null && community.getIsOver().equals("1")) {
                        questionAnswerButton.setVisibility(View.GONE);
                    } else {
                        questionAnswerButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        /**
         * Each click reads the fields filled by the last bind, so it acts on the entry currently
         * shown in this holder. Every action that needs an account checks HttpsContext.isLogin
         * first and otherwise calls activity.showLoginDialog.
         */
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.rl_circle:
                case R.id.circle_img_message:
                    // Opens the circle detail with the post id, the fixed FLAG and TYPE extras and
                    // the row position.
                    intent = new Intent(activity, CircleDetailActivity.class);
                    intent.putExtra("DETAIL_ID", communityId);
                    intent.putExtra("FLAG", "1");
                    intent.putExtra("TYPE", "2");
                    intent.putExtra("CIRCLE_POSITION", position);
                    activity.startActivity(intent);
                    break;
                // The share popup only opens for a logged-in user; the share-target buttons check
                // login again before sharing.
                case R.id.circle_img_trans://转发
                    if (HttpsContext.isLogin) {
                        showSharePopup();
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                // The same click both likes and unlikes; submitLike decides which from the
                // server's reply.
                case R.id.circle_img_praise: //点赞
                    if (HttpsContext.isLogin) {
                        submitLike(communityId);
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                case R.id.circle_user_logo:
                    intent = new Intent(activity, CirCleUserInfoActivity.class);
                    intent.putExtra("USER_ID", publisherId);
                    activity.startActivity(intent);
                    break;
                // Opens the document detail with its id and title; both were captured during the
                // library bind.
                case R.id.rl_library:
                    intent = new Intent(activity, LibraryDetailActivity.class);
                    intent.putExtra("LIBRARY_ID", libraryId);
                    intent.putExtra("FILE_TITLE", libraryTitle);
                    activity.startActivity(intent);
                    break;
                case R.id.library_user_logo:
                    intent = new Intent(activity, CirCleUserInfoActivity.class);
                    intent.putExtra("USER_ID", libraryPublisherId);
                    activity.startActivity(intent);
                    break;
                case R.id.rl_question:
                    intent = new Intent(activity, QuestionDetail1Activity.class);
                    intent.putExtra("CONTENT_ID", questionId);
                    intent.putExtra("QUESTION_TEXT", questionBody);
                    intent.putExtra("USER_ID", questionUserId);
                    activity.startActivity(intent);
                    break;
                // A logged-in user without a nickname gets the nickname dialog first. Otherwise
                // AnswerActivity starts for a result, which comes back to the activity's
                // onActivityResult under request code 120, carrying the row position.
                case R.id.question_btn_answer:
                    if (HttpsContext.isLogin) {
                        if (TextUtils.isEmpty(AppState.userName)) {
                            showNickDialog();
                        } else {
                            intent = new Intent(activity, AnswerActivity.class);
                            intent.putExtra("TYPE", "1");
                            intent.putExtra("ANS_ID", questionId);
                            intent.putExtra("QUESTION_TEXT", questionBody);
                            intent.putExtra("POSITION", position);
                            activity.startActivityForResult(intent, 120);
                        }
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                case R.id.question_user_logo:
                    // 匿名提问或自己的提问不打开用户信息
                    if (!"1".equals(anonymous) && !questionUserId.equals(AppState.userId)) {
                        intent = new Intent(activity, CirCleUserInfoActivity.class);
                        intent.putExtra("USER_ID", questionUserId);
                        activity.startActivity(intent);
                    }
                    break;
                // Each follow button sends its own follow request; the button's look is not
                // changed here and only updates when the row is bound again with a new follow
                // status.
                case R.id.tv_circle_focus:
                    if (HttpsContext.isLogin) {
                        followCircleUser();
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                case R.id.tv_library_focus:
                    if (HttpsContext.isLogin) {
                        followLibraryUser();
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                case R.id.tv_question_focus:
                    if (HttpsContext.isLogin) {
                        followQuestionUser();
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                // These ids belong to the nickname popup's views, which showNickDialog registers
                // on this same listener.
                case R.id.tv_nick_cancel:
                    nickPopup.dismiss();
                    break;
                case R.id.tv_nick_cancel2:
                    nickPopup2.dismiss();
                    break;
                // Clears both the stored text and the input field so the user can retype the
                // nickname.
                case R.id.icon_reset:
                    nickText = "";
                    nickEdit.setText("");
                    break;
                case R.id.icon_reset2:
                    nickText2 = "";
                    nickEdit2.setText("");
                    break;
                case R.id.tv_nick_sure:
                    submitNickname();
                    break;
                case R.id.tv_nick_sure2:
                    submitNickname2();
                    break;
                // The remaining ids belong to the share popup built by showSharePopup.
                case R.id.rl_cancel_share:
                    sharePopup.dismiss();
                    break;
                // Weibo sharing needs a thumbnail bitmap, so it goes through shareAsync with type
                // 5 and the publisher's photo URL as the source.
                case R.id.tv_weibo:
                    sharePopup.dismiss();
                    if (HttpsContext.isLogin) {
                        shareAsync(publisherPhoto, 5);
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                case R.id.tv_wx_friend:
                    // When the WeChat client is missing, a toast appears and the popup stays open
                    // so another target can be picked; otherwise type 1 shares to a friend
                    // session.
                    if (!activity.api.isWXAppInstalled()) {
                        Toast.makeText(activity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    } else {
                        sharePopup.dismiss();
                        if (HttpsContext.isLogin) {
                            shareAsync(publisherPhoto, 1);
                        } else {
                            activity.showLoginDialog();
                        }
                    }
                    break;
                case R.id.tv_wx_friends:
                    // Same install check as the friend option; type 2 is routed by dispatchShare
                    // to the timeline share.
                    if (!activity.api.isWXAppInstalled()) {
                        Toast.makeText(activity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    } else {
                        sharePopup.dismiss();
                        if (HttpsContext.isLogin) {
                            shareAsync(publisherPhoto, 2);
                        } else {
                            activity.showLoginDialog();
                        }
                    }
                    break;
                // The QQ targets pass an image URL to their helper instead of a bitmap, so they
                // skip shareAsync and call their share method directly.
                case R.id.qq_friend:
                    sharePopup.dismiss();
                    if (HttpsContext.isLogin) {
                        shareToQq();
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                case R.id.tv_qqZone:
                    sharePopup.dismiss();
                    if (HttpsContext.isLogin) {
                        shareToQzone();
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
            }
        }
        /**
         * 创建并显示分享对话的选择框
         * */
        private void showSharePopup() {
            // Builds a new popup on each call, full width and wrapped height, and registers this
            // holder as the listener for its cancel and five target buttons.
            View layout = LayoutInflater.from(activity).inflate(R.layout.item_share1, null);
            sharePopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            layout.findViewById(R.id.rl_cancel_share).setOnClickListener(this);//取消
            layout.findViewById(R.id.tv_wx_friend).setOnClickListener(this);
            layout.findViewById(R.id.tv_wx_friends).setOnClickListener(this);
            layout.findViewById(R.id.qq_friend).setOnClickListener(this);
            layout.findViewById(R.id.tv_qqZone).setOnClickListener(this);
            layout.findViewById(R.id.tv_weibo).setOnClickListener(this);
            layout.findViewById(R.id.rl_cancel_share).setOnClickListener(this);
            // With a non-null background and outside touch enabled, tapping outside the popup
            // dismisses it.
            sharePopup.setBackgroundDrawable(new BitmapDrawable());
            //设置popupWindow外部区域是否可触摸
            sharePopup.setOutsideTouchable(true);
            //设置popupWindow里的按钮可以获取到焦点
            sharePopup.setFocusable(true);
            View rootView = LayoutInflater.from(activity).inflate(R.layout.item_circle_serach_list, null);
            sharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            // Dims the whole activity window to 0.3 alpha while the popup is up; the dismiss
            // listener set just after restores it whichever way the popup closes.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.3f;
            activity.getWindow().setAttributes(lp);
            sharePopup.setOnDismissListener(this::resetShareWindowAlpha);
        }

        /**
         * Sets the window alpha back to full opacity after the share popup closes.
         */
        private void resetShareWindowAlpha() {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);

        }

        /**
         * Creates a new centred nickname popup each time and keeps its EditText in nickEdit for
         * submitNickname to read.
         */
        private void showNickDialog() {
            View layout = LayoutInflater.from(activity).inflate(R.layout.layout_nick1_dialog, null);
            nickPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            nickEdit = (EditText)layout. findViewById(R.id.edit_nick);
            layout.findViewById(R.id.icon_reset).setOnClickListener(this);
            layout.findViewById(R.id.tv_nick_cancel).setOnClickListener(this);
            layout.findViewById(R.id.tv_nick_sure).setOnClickListener(this);
            nickPopup.setBackgroundDrawable(new BitmapDrawable());
            //设置popupWindow外部区域是否可触摸
            nickPopup.setOutsideTouchable(true);
            //设置popupWindow里的按钮可以获取到焦点
            nickPopup.setFocusable(true);
            View rootView = LayoutInflater.from(activity).inflate(R.layout.item_circle_serach_list, null);
            nickPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            // Dims the activity window to 0.6 while the nickname popup is shown;
            // resetNickWindowAlpha restores it on dismissal.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.6f;
            activity.getWindow().setAttributes(lp);
            nickPopup.setOnDismissListener(this::resetNickWindowAlpha);
        }
        /**
         * Sets the window alpha back to full opacity after the nickname popup closes.
         */
        private void resetNickWindowAlpha() {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }

        /**
         * An empty nickname shows a toast and leaves the popup open. A non-empty one closes the
         * popup before posting it to the setNickName endpoint.
         */
        private void submitNickname() {
            final String nickName = nickEdit.getText().toString();
            if (TextUtils.isEmpty(nickName)) {
                Toast.makeText(activity, "请填写昵称", Toast.LENGTH_SHORT).show();
                return;
            }
            nickPopup.dismiss();
            SysUserExtendInfo request = new SysUserExtendInfo();
            request.setNickName(nickName);
            BeanRequest<Void> setNickReq = new BeanRequest<>("/a/u/user/setNickName", RequestMethod.POST, Void.class);
            setNickReq.setRequestBody(request);
            activity.sendRequest(setNickReq, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    // Storing the new name in AppState.userName makes later answer clicks skip the
                    // dialog. The answer screen then opens with plain startActivity, so unlike the
                    // direct path it sends no POSITION and no request code.
                    AppState.userName = nickName;
                    Intent intent = new Intent(activity, AnswerActivity.class);
                    intent.putExtra("TYPE", "1");
                    intent.putExtra("ANS_ID", questionId);
                    intent.putExtra("QUESTION_TEXT", questionBody);
                    activity.startActivity(intent);
                }
            });
        }
        /**
         * Same validation and request as submitNickname, but on success it opens AnswerActivity
         * with TYPE "2" and the circle post's id instead of the question's id and text.
         */
        private void submitNickname2() {
            final String nickName = nickEdit2.getText().toString();
            if (TextUtils.isEmpty(nickName)) {
                Toast.makeText(activity, "请填写昵称", Toast.LENGTH_SHORT).show();
                return;
            }
            nickPopup2.dismiss();
            SysUserExtendInfo info = new SysUserExtendInfo();
            info.setNickName(nickName);
            BeanRequest<Void> setNickReq = new BeanRequest<>("/a/u/user/setNickName", RequestMethod.POST, Void.class);
            setNickReq.setRequestBody(info);
            activity.sendRequest(setNickReq, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    AppState.userName = nickName;
                    Intent intent = new Intent(activity, AnswerActivity.class);
                    intent.putExtra("TYPE", "2");
                    intent.putExtra("ANS_ID", communityId);
                    activity.startActivity(intent);
                }
            });
        }
        /**
         * 关注圈子里的用户
         */
        private void followCircleUser() {
            // The followed user's id is appended to the path of a GET request; on success only
            // activity.getCollection is called.
            String submitPath = "/a/u/communityLogin/submitCommunityFollow/" + publisherId;
            BeanRequest<Void> followReq = new BeanRequest<>(submitPath, RequestMethod.GET, Void.class);
            activity.sendRequest(followReq, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    activity.getCollection();
                }
            });
        }
        /**
         * 关注问吧用户
         */
        private void followQuestionUser() {
            // Same request as followCircleUser but for the question's author id.
            String submitPath = "/a/u/communityLogin/submitCommunityFollow/" + questionUserId;
            BeanRequest<Void> followReq = new BeanRequest<>(submitPath, RequestMethod.GET, Void.class);
            activity.sendRequest(followReq, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    activity.getCollection();
                }
            });
        }
        /**
         * 关注资料库文件上传人
         */
        private void followLibraryUser() {
            // Same request as followCircleUser but for the library file publisher's id.
            String submitPath = "/a/u/communityLogin/submitCommunityFollow/" + libraryPublisherId;
            BeanRequest<Void> followReq = new BeanRequest<>(submitPath, RequestMethod.GET, Void.class);
            activity.sendRequest(followReq, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    activity.getCollection();
                }
            });
        }
        /**
         * 提交点赞数
         */
        private void submitLike(String communityId) {
            // The user id is set only when logged in; onClick already requires login before
            // calling this, so that path always sends it. The communityId parameter receives the
            // holder's field of the same name.
            CommunityLikedNumRecord submitInfo = new CommunityLikedNumRecord();
            User submitUser = new User();
            if (HttpsContext.isLogin) {//判断是否登录
                submitUser.setId(AppState.userId);
            }
            submitInfo.setUser(submitUser);
            submitInfo.setMilieuId(communityId);
            BeanRequest<String> submitLikeReq = new BeanRequest<>("/a/u/communityLogin/submitLikedNumRecord", RequestMethod.POST, String.class);
            submitLikeReq.setRequestBody(submitInfo);
            activity.sendRequest(submitLikeReq, new HttpListener<BaseResp<String>>() {
                @Override
                public void onSucceed(BaseResp<String> response) {
                    // An empty reply is treated as an unlike: the count drops by one but never
                    // below zero, and the normal icon is shown. A non-empty reply adds one and
                    // shows the highlighted icon. For example, "5" becomes "4" or "6", and "0"
                    // with an empty reply stays "0".
                    String praiseId = response.getData();
                    if (TextUtils.isEmpty(praiseId)) {
                        Integer praiseCount = Integer.valueOf(circlePraiseCount.getText().toString());
                        if (praiseCount > 0) {
                            praiseCount--;
                            circlePraiseCount.setText(String.valueOf(praiseCount));
                        }
                        circlePraiseImage.setImageResource(R.drawable.icon_praise_nor);
                    } else {
                        Integer count = Integer.valueOf(circlePraiseCount.getText().toString()) + 1;
                        circlePraiseCount.setText(String.valueOf(count));
                        circlePraiseImage.setImageResource(R.drawable.icon_praise_sel);
                    }
                }
            });
        }

        /**
         * Runs prepareShareImage on the network thread so that fetching the thumbnail does not
         * block the UI thread.
         */
        private void shareAsync(String imageUrl, int shareType) {
            ThreadManager.executeOnNetWorkThread(() -> prepareShareImage(imageUrl, shareType));
        }

        /**
         * A non-empty URL is fetched as a bitmap scaled to 80 by 80; an empty one falls back to
         * the app's launcher icon decoded from resources.
         */
        private void prepareShareImage(String imageUrl, int shareType) {
            Bitmap thumb;
            if (!TextUtils.isEmpty(imageUrl)) {
                thumb = com.brirono.xbs.eng.share.ImageLoader.fetchScaledBitmap(imageUrl, 80, 80);
            } else {
                thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            }
            Bitmap finalThumb = thumb;
            // Posts back to the main handler so dispatchShare, and the request and view updates it
            // triggers, run on the main thread.
            ThreadManager.getMainHandler().post(() -> dispatchShare(shareType, finalThumb));
        }

        /**
         * Routes the codes used by the share popup: 1 to a WeChat friend, 2 to the WeChat
         * timeline, 5 to Weibo. Any other code does nothing.
         */
        private void dispatchShare(int shareType, Bitmap thumb) {
            if (shareType == 1) {
                shareToWeChat(thumb);
            } else if (shareType == 2) {
                shareToWeChatTimeline(thumb);
            } else if (shareType == 5) {
                shareToWeibo(thumb);
            }
        }

        /**
         * 分享本条到微信好友
         */
        private void shareToWeChat(Bitmap useIcon) {
            // The share count is reported first. Only when that GET succeeds does the shown count
            // go up by one and the session share open, titled with the publisher's name and
            // carrying the post body and useIcon.
            BeanRequest<Void> shareReq = new BeanRequest<>("/a/u/communityLogin/submitShareNumber/" + communityId, RequestMethod.GET, Void.class);
            activity.sendRequest(shareReq, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    Integer count = Integer.valueOf(circleTranslateCount.getText().toString()) + 1;
                    circleTranslateCount.setText(String.valueOf(count));
                    WeChatShareHelper.shareWebpageToSessionWithBitmap(activity.api, activity,
                            shareUrl, communityBody,
                            "来自" + publisherName + "的动态", useIcon);
                }
            });
        }
        /**
         * 分享到微信朋友圈
         */
        private void shareToWeChatTimeline(Bitmap useIcon) {
            // Same flow as shareToWeChat, but it ends in the timeline share helper.
            BeanRequest<Void> shareReq = new BeanRequest<>("/a/u/communityLogin/submitShareNumber/" + communityId, RequestMethod.GET, Void.class);
            activity.sendRequest(shareReq, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    Integer count = Integer.valueOf(circleTranslateCount.getText().toString()) + 1;
                    circleTranslateCount.setText(String.valueOf(count));
                    WeChatShareHelper.shareWebpageToTimelineWithBitmap(activity.api, activity,
                            shareUrl, communityBody,
                            "来自" + publisherName + "的动态", useIcon);
                }
            });
        }

        /**
         * 分享到QQ好友界面
         */
        private void shareToQq() {
            // Reports the share first; on success it bumps the shown count and hands the photo
            // URL, not a bitmap, to the QQ helper along with the activity's listener.
            BeanRequest<Void> shareReq = new BeanRequest<>("/a/u/communityLogin/submitShareNumber/" + communityId, RequestMethod.GET, Void.class);
            activity.sendRequest(shareReq, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    Integer count = Integer.valueOf(circleTranslateCount.getText().toString()) + 1;
                    circleTranslateCount.setText(String.valueOf(count));
                    // An empty publisher photo is replaced by the current user's photo URL. The
                    // field keeps that value until the next circle bind, so later shares from this
                    // holder reuse it.
                    if (TextUtils.isEmpty(publisherPhoto)) {
                        publisherPhoto = AppState.photoUrl;
                    }
                    QqShareHelper.shareToQq(activity.mTencent, activity,
                            shareUrl, communityBody,
                            "来自" + publisherName + "的动态",
                            0, publisherPhoto, activity.myListener);
                }
            });
        }

        /**
         * 分享到QQ空间界面
         */
        private void shareToQzone() {
            // Same flow as shareToQq, but it ends in the QQ zone helper.
            BeanRequest<Void> shareReq = new BeanRequest<>("/a/u/communityLogin/submitShareNumber/" + communityId, RequestMethod.GET, Void.class);
            activity.sendRequest(shareReq, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    Integer count = Integer.valueOf(circleTranslateCount.getText().toString()) + 1;
                    circleTranslateCount.setText(String.valueOf(count));
                    if (TextUtils.isEmpty(publisherPhoto)) {
                        publisherPhoto = AppState.photoUrl;
                    }
                    QqShareHelper.shareToQzone(activity.mTencent, activity,
                            shareUrl, communityBody,
                            "来自" + publisherName + "的动态",
                            0, publisherPhoto, activity.myListener);
                }
            });
        }

        /**
         * 分享到微博
         */
        private void shareToWeibo(Bitmap useIcon) {
            // Reports the share, bumps the shown count on success, and then passes the bitmap to
            // the Weibo helper through the activity's shareHandler.
            BeanRequest<Void> shareReq = new BeanRequest<>("/a/u/communityLogin/submitShareNumber/" + communityId, RequestMethod.GET, Void.class);
            activity.sendRequest(shareReq, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    Integer count = Integer.valueOf(circleTranslateCount.getText().toString()) + 1;
                    circleTranslateCount.setText(String.valueOf(count));
                    WeiboShareHelper.shareWebpageWithBitmap(activity.shareHandler, activity,
                            shareUrl, communityBody,
                            "来自" + publisherName + "的动态", useIcon);
                }
            });
        }
    }
}
