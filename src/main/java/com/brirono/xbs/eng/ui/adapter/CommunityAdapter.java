/*
 * Feeds a RecyclerView of community search results and picks one of three row layouts for each
 * entry from its community type: circle posts, documents or questions. Each holder copies the
 * fields it needs from an EsCommunity during bind, so its click handler and network callbacks can
 * use them later. Every request goes through the host CirCleSearchActivity's sendRequest, and its
 * login dialog and getData refresh are reused by all rows. HttpsContext.isLogin is checked before
 * likes, follows, shares and nickname submission. The sharePopup field belongs to the adapter, so
 * the share sheet that one circle row opens is the one that later share-target clicks dismiss.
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
import com.brirono.xbs.eng.share.WeiboShareHelper;
import com.brirono.xbs.eng.ui.activity.answer.AnswerActivity;
import com.brirono.xbs.eng.ui.activity.answer.QuestionDetail1Activity;
import com.brirono.xbs.eng.ui.activity.doc.LibraryDetailActivity;
import com.brirono.xbs.eng.ui.activity.zone.CirCleSearchActivity;
import com.brirono.xbs.eng.ui.activity.zone.CirCleUserInfoActivity;
import com.brirono.xbs.eng.ui.activity.zone.CircleDetailActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list supplied by setCommunities; until that call the list is null and
 * getItemCount reports zero rows, so RecyclerView does not ask for view types or bindings.
 */
public class CommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host activity; besides the inflation context it supplies the request sender, the login
     * dialog, the image column widths width1 to width3, the share handles and the getData refresh
     * used after a follow.
     */
    private CirCleSearchActivity activity;
    /**
     * Held by reference as passed in, so the caller's later edits to the list only show after
     * another setCommunities or notify call.
     */
    private List<EsCommunity> communities;

    /**
     * Share sheet created by CircleViewHolder.showShareDialog and stored at adapter level, so the
     * click handler that receives a share-target tap can dismiss the latest sheet.
     */
    private PopupWindow sharePopup;

    public CommunityAdapter(CirCleSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the whole list and redraws every row; passing null empties the adapter because
     * getItemCount treats null as zero rows.
     */
    public void setCommunities(List<EsCommunity> communities) {
        this.communities = communities;
        notifyDataSetChanged();
    }

    /**
     * Maps communityType to the view type codes that onCreateViewHolder consumes: "1" gives 1, "2"
     * gives 2, and any other string, such as "3", falls to 3. communityType must be non-null,
     * because equals is called on the value itself.
     */
    @Override
    public int getItemViewType(int position) {
        //1-圈子 2-文档 其他-问答
        String communityType = communities.get(position).getCommunityType();
        if (communityType.equals("1")) {
            return 1;
        } else if (communityType.equals("2")) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Inflates the layout for the code from getItemViewType; anything other than 1 or 2 gets the
     * question layout, matching the fallback there. Inflating with attachToRoot false lets
     * RecyclerView add the view itself while it still uses the parent's layout params.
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
     * Dispatches by holder class, which follows from the view type chosen at creation; only the
     * circle holder also receives the position, which it stores.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CircleViewHolder) {
            ((CircleViewHolder) holder).bind(position, communities.get(position));
        } else if (holder instanceof DocViewHolder) {
            ((DocViewHolder) holder).bind(communities.get(position));
        } else {
            ((AnswerViewHolder) holder).bind(communities.get(position));
        }
    }

    /**
     * A null list counts as zero rows, so the adapter can be attached to the RecyclerView before
     * any data arrives.
     */
    @Override
    public int getItemCount() {
        return communities == null ? 0 : communities.size();
    }

    //圈子
    public class CircleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Adapter position captured at bind time; it is reassigned on each bind because
         * RecyclerView reuses holders for other rows.
         */
        private int position;

        private final ImageView userLogo;
        private final TextView userNameView;
        private final TextView timeView;
        private final TextView focusView;
        private final TextView contentView;
        /**
         * Video player, shown only when the bound entry has a non-empty video URL.
         */
        private final JCVideoPlayerStandard videoPlayer;
        /**
         * Image grid whose column count, column width and stretch mode are recomputed on every
         * bind from the number of non-empty image URLs.
         */
        private NoScrollGridView imageGrid;
        private final TextView label1View;
        private final TextView label2View;
        private final TextView label3View;

        private final TextView shareView;
        private final TextView commentView;
        private final TextView likeView;

        /**
         * Values copied from the bound entry so that onClick and the network callbacks can use
         * them after bind returns; the next bind of a recycled holder overwrites them.
         */
        private String communityId;
        private String anonymousFlag;
        private String userId;
        /**
         * Name used in share titles; bind sets it to the anonymous label for anonymous posts, so
         * the publisher's real name never enters a share title from this holder.
         */
        private String userName;
        private String body;
        /**
         * Avatar URL, null for anonymous posts; the share flow fetches it as the share image and
         * falls back to the launcher icon when it is empty.
         */
        private String userPhotoUrl;

        //昵称
        private PopupWindow shareDialog;
        /**
         * Nickname popup state; the reset, cancel and confirm click cases and submitNickname read
         * these fields.
         */
        private EditText nickEdit;
        private String nickText;
        /**
         * Sent as the TYPE extra when a nickname submission succeeds and AnswerActivity opens.
         */
        private String answerType;

        /**
         * Looks up each child view once and makes this holder the click listener for the row body,
         * share, comment, like, avatar and follow views, so one onClick switch handles all of
         * them.
         */
        public CircleViewHolder(View view) {
            super(view);
            view.findViewById(R.id.ll_zone).setOnClickListener(this);
            userLogo = view.findViewById(R.id.iv_user_logo);
            imageGrid = view.findViewById(R.id.grid_zone);
            userNameView = view.findViewById(R.id.tv_user_name);
            timeView = view.findViewById(R.id.tv_time);
            focusView = view.findViewById(R.id.tv_zone_focus);
            contentView = view.findViewById(R.id.tv_content);
            videoPlayer = view.findViewById(R.id.iv_zone_video);
            label1View = view.findViewById(R.id.tv_label1);
            label2View = view.findViewById(R.id.tv_label2);
            label3View = view.findViewById(R.id.tv_label3);
            shareView = view.findViewById(R.id.tv_share);
            shareView.setOnClickListener(this);
            commentView = view.findViewById(R.id.tv_comment);
            commentView.setOnClickListener(this);
            likeView = view.findViewById(R.id.tv_like);
            likeView.setOnClickListener(this);

            userLogo.setOnClickListener(this);
            focusView.setOnClickListener(this);
        }

        /**
         * Routes clicks by view id. This covers the row's own views and also views inside popups
         * that register this holder, such as the share-sheet targets. Actions that reach the
         * server check HttpsContext.isLogin first and show the host's login dialog if the user is
         * not logged in.
         */
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.tv_like:   //点赞
                    if (HttpsContext.isLogin) {
                        submitLike(communityId);
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                // Clears both the remembered nickname text and the nickname field in the popup.
                case R.id.icon_reset:
                    nickText = "";
                    nickEdit.setText("");
                    break;
                // The comment count and the row body both open the detail page for this entry,
                // passing its id as DETAIL_ID and FLAG "1".
                case R.id.tv_comment:
                case R.id.ll_zone:
                    intent = new Intent(activity, CircleDetailActivity.class);
                    intent.putExtra("DETAIL_ID", communityId);
                    intent.putExtra("FLAG", "1");
                    activity.startActivity(intent);
                    break;
                case R.id.tv_nick_cancel:
                    shareDialog.dismiss();
                    break;
                case R.id.tv_nick_sure:
                    if (HttpsContext.isLogin) {
                        submitNickname();
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                case R.id.tv_share:
                    if (HttpsContext.isLogin) {
                        showShareDialog();
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                case R.id.tv_zone_focus:
                    if (HttpsContext.isLogin) {
                        followUser();
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                case R.id.iv_user_logo: //用户头像
                    if (!"1".equals(anonymousFlag)) {   //匿名用户不可以跳到用户详情页
                        intent = new Intent(activity, CirCleUserInfoActivity.class);
                        intent.putExtra("USER_ID", userId);
                        activity.startActivity(intent);
                    }
                    break;

                // Share-sheet buttons: each one dismisses the shared sheet before anything else,
                // so the sheet is already gone when a toast, the login dialog or the share flow
                // appears.
                case R.id.rl_cancel_share:
                    sharePopup.dismiss();
                    break;
                // Share type codes passed to shareInBackground are 1 WeChat session, 2 WeChat
                // timeline, 3 QQ friend, 4 Qzone and 5 Weibo, and shareToPlatform branches on the
                // same codes. Only the first two check through the host's api that the WeChat
                // client is installed.
                case R.id.tv_wx_friend:
                    sharePopup.dismiss();
                    if (!activity.api.isWXAppInstalled()) {
                        activity.showToast("请安装微信客户端!");
                    } else if (HttpsContext.isLogin) {
                        shareInBackground(1, userPhotoUrl);
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                case R.id.tv_wx_friends:
                    sharePopup.dismiss();
                    if (!activity.api.isWXAppInstalled()) {
                        activity.showToast("请安装微信客户端!");
                    } else if (HttpsContext.isLogin) {
                        shareInBackground(2, userPhotoUrl);
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                case R.id.qq_friend:
                    sharePopup.dismiss();
                    if (HttpsContext.isLogin) {
                        shareInBackground(3, userPhotoUrl);
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                case R.id.tv_qqZone:
                    sharePopup.dismiss();
                    if (HttpsContext.isLogin) {
                        shareInBackground(4, userPhotoUrl);
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                case R.id.tv_weibo:
                    sharePopup.dismiss();
                    if (HttpsContext.isLogin) {
                        shareInBackground(5, userPhotoUrl);
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
            }
        }

        /**
         * Fills every row view from the entry. Labels, the follow button, the image grid and the
         * video each get an explicit visible or gone state, so a reused holder does not show the
         * previous entry's views.
         */
        public void bind(int position, EsCommunity community) {

            this.position = position;

            communityId = community.getId();
            anonymousFlag = community.getIsAnonymous();

            EsSysUser publishUser = community.getPublishUser();
            // Anonymous posts load a null URL, so Glide shows the placeholder avatar; the same
            // null later makes the share flow use the launcher icon.
            userPhotoUrl = "1".equals(anonymousFlag) ? null : publishUser.getPhoto();
            // Requests an 80 by 80 pixel decode, center-cropped, without a fade, so recycled rows
            // swap avatars instantly.
            Glide.with(activity).load(userPhotoUrl).dontAnimate().centerCrop()
                    .override(80, 80).placeholder(R.drawable.ic_user_avatar).into(userLogo);

            userId = publishUser.getId();
            // userName keeps the anonymous label rather than the publisher's name; the share
            // titles built from it in shareToPlatform read "来自匿名的动态".
            userName = "1".equals(anonymousFlag) ? "匿名" : publishUser.getName();
            body = community.getBody();

            //用户名称
            if ("1".equals(anonymousFlag)) {
                userNameView.setText("匿名");
            } else {
                userNameView.setText(userName);
            }
            // TimeUtils.timeFormat turns the entry's creation date into display text.
            timeView.setText(TimeUtils.timeFormat(community.getCreateDate()));
            //内容
            contentView.setText(body);

            //0-未关注 1-已关注 -1-隐藏
            String followStatus = "1".equals(anonymousFlag) ? "-1" : community.getFollowStatus();
            // Anonymous posts are forced to "-1", which hides the follow button. "0" shows the
            // orange follow prompt and "1" the grey followed state. A status matching none of the
            // three branches leaves the button as the previous bind set it.
            if ("0".equals(followStatus)) {
                focusView.setText("+关注");
                focusView.setTextColor(ActivityCompat.getColor(activity, R.color.colorOrange));
                focusView.setBackgroundResource(R.drawable.circle_normal_shape);
                focusView.setVisibility(View.VISIBLE);
            } else if ("1".equals(followStatus)) {
                focusView.setText("已关注");
                focusView.setTextColor(Color.parseColor("#cccccc"));
                focusView.setBackgroundResource(R.drawable.circle_sel_shape);
                focusView.setVisibility(View.VISIBLE);
            } else if ("-1".equals(followStatus)) {
                focusView.setVisibility(View.GONE);
            }
            //标签
            String label1 = community.getLabel1();
            String label2 = community.getLabel2();
            String label3 = community.getLabel3();
            // Each of the three labels is shown only when non-empty and set to GONE otherwise, so
            // a recycled row keeps no older label.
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

            // Counts are written only when present. submitLike later parses the like text back
            // into an integer, and shareToPlatform does the same with the share text.
            if (community.getShareNum() != null) {
                shareView.setText(String.valueOf(community.getShareNum()));
            }

            if (community.getCommentNum() != null) {
                commentView.setText(String.valueOf(community.getCommentNum()));
            }

            if (community.getLikeNum() != null) {
                likeView.setText(String.valueOf(community.getLikeNum()));
            }
            // Liked status "1" shows the selected praise icon; any other value, null included,
            // shows the normal icon.
            if ("1".equals(community.getLikedstatus())) {
                likeView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_praise_sel, 0, 0, 0);
            } else {
                likeView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_praise_nor, 0, 0, 0);
            }

            //图片
            String imageUrl1 = community.getImageUrl1();
            String imageUrl2 = community.getImageUrl2();
            String imageUrl3 = community.getImageUrl3();
            String imageUrl4 = community.getImageUrl4();
            String imageUrl5 = community.getImageUrl5();
            String imageUrl6 = community.getImageUrl6();
            String imageUrl7 = community.getImageUrl7();
            String imageUrl8 = community.getImageUrl8();
            String imageUrl9 = community.getImageUrl9();
            List<String> imageUrls = new ArrayList<>();
            if (!TextUtils.isEmpty(imageUrl1)) {
                imageUrls.add(imageUrl1);
            }
            if (!TextUtils.isEmpty(imageUrl2)) {
                imageUrls.add(imageUrl2);
            }
            if (!TextUtils.isEmpty(imageUrl3)) {
                imageUrls.add(imageUrl3);
            }
            if (!TextUtils.isEmpty(imageUrl4)) {
                imageUrls.add(imageUrl4);
            }
            if (!TextUtils.isEmpty(imageUrl5)) {
                imageUrls.add(imageUrl5);
            }
            if (!TextUtils.isEmpty(imageUrl6)) {
                imageUrls.add(imageUrl6);
            }
            if (!TextUtils.isEmpty(imageUrl7)) {
                imageUrls.add(imageUrl7);
            }
            if (!TextUtils.isEmpty(imageUrl8)) {
                imageUrls.add(imageUrl8);
            }
            if (!TextUtils.isEmpty(imageUrl9)) {
                imageUrls.add(imageUrl9);
            }
            if (imageUrls.size() == 0) {  //没有图片，隐藏
                imageGrid.setVisibility(View.GONE);
            } else {
                // A single image keeps three columns but uses width1 cells with STRETCH_SPACING,
                // and its adapter is given the same width.
                if (imageUrls.size() == 1) {
                    imageGrid.setNumColumns(3);
                    imageGrid.setColumnWidth(activity.width1);
                    imageGrid.setStretchMode(GridView.STRETCH_SPACING);

                    // Each branch builds a fresh ZonePhotoListAdapter with the same width as its
                    // column, which keeps the cell size and the image size in step.
                    imageGrid.setAdapter(new ZonePhotoListAdapter(activity, imageUrls, activity.width1));
                } else {
                    if (imageUrls.size() == 2 || imageUrls.size() == 4) { //如果为2张或者4张图片，一行显示两个
                        // With two columns, four images form a 2 by 2 block instead of a row of
                        // three plus one left over.
                        imageGrid.setNumColumns(2);
                        imageGrid.setColumnWidth(activity.width2);
                        imageGrid.setStretchMode(GridView.NO_STRETCH);

                        imageGrid.setAdapter(new ZonePhotoListAdapter(activity, imageUrls, activity.width2));
                    } else {    //多张图片，一行显示3个
                        // Counts of 3, 5, 6, 7, 8 and 9 land here: nine images fill three rows of
                        // three, and five fill one full row and two cells of the next.
                        imageGrid.setNumColumns(3);
                        imageGrid.setColumnWidth(activity.width3);
                        imageGrid.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);

                        imageGrid.setAdapter(new ZonePhotoListAdapter(activity, imageUrls, activity.width3));
                    }
                }
                imageGrid.setVisibility(View.VISIBLE);
            }

            //视频
            String vedioThumbUrl = community.getVedioThumbUrl();
            String vedioUrl = community.getVedioUrl();
            // Visibility depends only on the video URL, so a thumbnail URL alone shows nothing.
            // The thumbnail loads into the player's own thumbnail view before setUp receives the
            // video URL.
            if (!TextUtils.isEmpty(vedioUrl)) {
                Glide.with(activity).load(vedioThumbUrl).into(videoPlayer.thumbImageView);
                videoPlayer.setUp(vedioUrl, 1, new Object[]{""});
                videoPlayer.setVisibility(View.VISIBLE);
            } else {
                videoPlayer.setVisibility(View.GONE);
            }
        }

        //提交昵称
        private void submitNickname() {
            // Reads the popup's text; an empty entry shows a toast and returns before dismissing,
            // so the popup stays open for another try.
            final String nick = nickEdit.getText().toString();
            if (TextUtils.isEmpty(nick)) {
                Toast.makeText(activity, "请填写昵称", Toast.LENGTH_SHORT).show();
                return;
            }

            // The popup closes as soon as the request is sent, not when the response arrives.
            shareDialog.dismiss();

            SysUserExtendInfo info = new SysUserExtendInfo();
            info.setNickName(nick);
            // POSTs the nickname wrapped in SysUserExtendInfo; the response carries no data, hence
            // the Void body type.
            BeanRequest<Void> req = new BeanRequest<>("/a/u/user/setNickName", RequestMethod.POST, Void.class);
            req.setRequestBody(info);
            // On success the nickname is cached in AppState.userName, which the question row's
            // answer button checks before asking for a nickname again, and AnswerActivity then
            // opens for this entry with the body as QUESTION_TEXT.
            activity.sendRequest(req, new HttpListener() {
                @Override
                public void onSucceed(Object o) {
                    onResponse((BaseResp) o);
                }

                public void onResponse(BaseResp<Void> baseResponse) {
                    AppState.userName = nick;

                    Intent intent = new Intent(activity, AnswerActivity.class);
                    intent.putExtra("TYPE", answerType);
                    intent.putExtra("ANS_ID", communityId);
                    intent.putExtra("QUESTION_TEXT", body);
                    activity.startActivity(intent);
                }
            });
        }

        //点赞
        private void submitLike(String milieuId) {
            // Builds a like record from the current user id in AppState and the entry id, then
            // POSTs it. The same request serves liking and unliking; the server's reply decides
            // which one happened.
            CommunityLikedNumRecord likedNumRecord = new CommunityLikedNumRecord();
            User user = new User();
            user.setId(AppState.userId);
            likedNumRecord.setUser(user);
            likedNumRecord.setMilieuId(milieuId);
            BeanRequest<String> req = new BeanRequest<>("/a/u/communityLogin/submitLikedNumRecord",
                    RequestMethod.POST, String.class);
            req.setRequestBody(likedNumRecord);
            activity.sendRequest(req, new HttpListener() {
                @Override
                public void onSucceed(Object o) {
                    onResponse((BaseResp) o);
                }

                public void onResponse(BaseResp<String> baseResponse) {
                    // A non-empty returned id means the entry is now liked; an empty or null one
                    // means the like was removed.
                    String likeId = baseResponse.getData();

                    // The current count is parsed from the view text rather than kept in a field,
                    // so the displayed number is the source of truth: "12" becomes 11 after an
                    // unlike or 13 after a like.
                    int num = Integer.valueOf(likeView.getText().toString().trim());
                    if (TextUtils.isEmpty(likeId)) {
                        // The count is not taken below zero: an unlike at "0" keeps 0 and only
                        // swaps the icon back to normal.
                        if (num > 0) {
                            num--;
                            likeView.setText(String.valueOf(num));
                        }
                        likeView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_praise_nor, 0, 0, 0);
                    } else {
                        num++;
                        likeView.setText(String.valueOf(num));
                        likeView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_praise_sel, 0, 0, 0);
                    }
                }
            });
        }

        /**
         * Sends the follow request for the publisher with the user id as a path segment, then asks
         * the host to reload through getData with that id, so the button's new state comes from
         * refreshed data rather than from a local flip.
         */
        private void followUser() {
            BeanRequest<Void> req = new BeanRequest<>("/a/u/communityLogin/submitCommunityFollow/" + userId, RequestMethod.GET, Void.class);
            activity.sendRequest(req, new HttpListener() {
                @Override
                public void onSucceed(Object o) {
                    onResponse((BaseResp) o);
                }

                public void onResponse(BaseResp<Void> baseResponse) {
                    activity.getData(userId);
                }
            });
        }

        /**
         * Builds the share sheet from item_share, makes this holder the listener for its cancel
         * and platform buttons, and hides the link option. It stores the sheet in the
         * adapter-level sharePopup that the share cases in onClick dismiss.
         */
        private void showShareDialog() {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_share, null);
            // Full width, content height, and focusable, so the sheet takes input until it is
            // dismissed.
            sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            view.findViewById(R.id.rl_cancel_share).setOnClickListener(this);
            view.findViewById(R.id.tv_wx_friend).setOnClickListener(this);
            view.findViewById(R.id.tv_wx_friends).setOnClickListener(this);
            view.findViewById(R.id.qq_friend).setOnClickListener(this);
            view.findViewById(R.id.tv_qqZone).setOnClickListener(this);
            view.findViewById(R.id.tv_weibo).setOnClickListener(this);
            view.findViewById(R.id.tv_link).setVisibility(View.INVISIBLE);

            sharePopup.setBackgroundDrawable(null);
            sharePopup.setOutsideTouchable(true);

            View view1 = LayoutInflater.from(activity).inflate(R.layout.item_circle_serach_list, null);
            // Shown at the bottom of the screen with no offset.
            sharePopup.showAtLocation(view1, Gravity.BOTTOM, 0, 0);

            // Dims the activity window to 0.3 alpha while the sheet is up. The dismiss listener
            // restores full opacity, so any way the sheet closes, button or outside tap, also
            // undoes the dimming.
            WindowManager.LayoutParams winParams = activity.getWindow().getAttributes();
            winParams.alpha = 0.3f;
            activity.getWindow().setAttributes(winParams);
            sharePopup.setOnDismissListener(() -> resetWindowAlpha());
        }

        /**
         * Sets the window alpha back to 1; it must run after each dimmed popup closes, or the
         * whole activity stays faded.
         */
        private void resetWindowAlpha() {
            WindowManager.LayoutParams windowParams = activity.getWindow().getAttributes();
            windowParams.alpha = 1f;
            activity.getWindow().setAttributes(windowParams);
        }

        /**
         * Runs loadShareImage on ThreadManager's network thread, which hands its result back to
         * the main thread.
         */
        protected void shareInBackground(int shareType, String imageUrl) {
            ThreadManager.executeOnNetWorkThread(() -> loadShareImage(imageUrl, shareType));
        }

        /**
         * Gets an 80 by 80 bitmap of the avatar when a URL is present and otherwise decodes the
         * launcher icon, so anonymous posts share with the app icon. The result is posted to the
         * main handler because shareToPlatform updates views and starts a request.
         */
        private void loadShareImage(String imageUrl, int shareType) {
            final Bitmap bitmap;

            if (!TextUtils.isEmpty(imageUrl)) {
                bitmap = ImageLoader.fetchScaledBitmap(imageUrl, 80, 80);
            } else {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            }

            ThreadManager.getMainHandler().post(() -> shareWithImage(shareType, imageUrl, bitmap));
        }

        /**
         * Passes resource 0, which is the resource value shareToPlatform hands to its QQ, Qzone
         * and Weibo variants.
         */
        private void shareWithImage(int shareType, String imageUrl, Bitmap bitmap) {
            shareToPlatform(shareType, imageUrl, bitmap, 0);
        }

        /**
         * Reports the share to the server first. Only its success callback raises the shown share
         * count and calls the chosen platform helper, so the platform helpers run only after the
         * server call succeeds.
         */
        private void shareToPlatform(int shareType, String imageUrl, Bitmap bitmap, int resource) {
            BeanRequest<Void> req = new BeanRequest<>("/a/u/communityLogin/submitShareNumber/" + communityId, RequestMethod.GET, Void.class);
            activity.sendRequest(req, new HttpListener() {
                @Override
                public void onSucceed(Object o) {
                    onResponse((BaseResp) o);
                }

                public void onResponse(BaseResp<Void> baseResponse) {
                    // The share count is read back from the view text and raised by one, so "7"
                    // becomes 8.
                    int num = Integer.valueOf(shareView.getText().toString().trim()) + 1;
                    shareView.setText(String.valueOf(num));

                    // The shared link puts the entry id and the sharing user's id from AppState in
                    // its path.
                    String shareUrl = "https://www.community.example/communityMilieu/content/" + communityId + "/" + AppState.userId;
                    if (shareType == 1) {    //分享到微信
                        WeChatShareHelper.shareWebpageToSessionWithBitmap(activity.api, activity, shareUrl, body, "来自" + userName + "的动态", bitmap);
                    } else if (shareType == 2) {   //分享到微信朋友圈
                        WeChatShareHelper.shareWebpageToTimelineWithBitmap(activity.api, activity, shareUrl, body, "来自" + userName + "的动态", bitmap);
                    } else if (shareType == 3) {    //分享到QQ
                        // QQ and Qzone take either a resource id or an image URL: with no avatar
                        // URL the resource variant gets resource 0 and a null URL, otherwise it
                        // gets the avatar URL with resource 0.
                        if (TextUtils.isEmpty(imageUrl)) {
                            QqShareHelper.shareToQq(activity.mTencent, activity, shareUrl, body, "来自" + userName + "的动态", resource, null, activity.myListener);
                        } else {
                            QqShareHelper.shareToQq(activity.mTencent, activity, shareUrl, body, "来自" + userName + "的动态", 0, imageUrl, activity.myListener);
                        }
                    } else if (shareType == 4) {    //分享到Qzone
                        if (TextUtils.isEmpty(imageUrl)) {
                            QqShareHelper.shareToQzone(activity.mTencent, activity, shareUrl, body, "来自" + userName + "的动态", resource, null, activity.myListener);
                        } else {
                            QqShareHelper.shareToQzone(activity.mTencent, activity, shareUrl, body, "来自" + userName + "的动态", 0, imageUrl, activity.myListener);
                        }
                    } else {    //分享到微博
                        // Any type other than 1 to 4 lands here. Without an avatar URL the
                        // resource variant gets resource 0; otherwise the bitmap fetched in
                        // loadShareImage is sent.
                        if (TextUtils.isEmpty(imageUrl)) {
                            WeiboShareHelper.shareWebpageWithResource(activity.shareHandler, activity, shareUrl, body, "来自" + userName + "的动态", resource, null);
                        } else {
                            WeiboShareHelper.shareWebpageWithBitmap(activity.shareHandler, activity, shareUrl, body, "来自" + userName + "的动态", bitmap);
                        }
                    }
                }
            });
        }
    }

    //文档
    public class DocViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Document rows have no like, share or comment handling; clicks open the library detail,
         * follow the publisher or open the publisher's profile.
         */
        private final ImageView userLogo;
        private final TextView userNameView;
        private final TextView timeView;
        private final TextView focusView;
        /**
         * titleView is the tv_content view, which this layout uses for the document title, while
         * bodyView shows the body text.
         */
        private final TextView titleView,fileInfoView;
        private final TextView label1View;
        private final TextView label2View;
        private final TextView label3View;
        private final TextView bodyView;

        /**
         * Copied from the bound entry for use by onClick and followUser; overwritten on each bind.
         */
        private String communityId;
        private String anonymousFlag;
        private String userId;
        private String userName;
        private String body;
        private String title;

        /**
         * Registers this holder as the listener for the row body, avatar and follow button only.
         */
        public DocViewHolder(View view) {
            super(view);
            view.findViewById(R.id.ll_zone).setOnClickListener(this);
            userLogo = view.findViewById(R.id.iv_user_logo);
            userLogo.setOnClickListener(this);
            userNameView = view.findViewById(R.id.tv_user_name);
            timeView = view.findViewById(R.id.tv_time);
            focusView = view.findViewById(R.id.tv_zone_focus);
            focusView.setOnClickListener(this);
            titleView = view.findViewById(R.id.tv_content);
            bodyView = view.findViewById(R.id.tv_doc_body);
            fileInfoView = view.findViewById(R.id.tv_doc_info);
            label1View = view.findViewById(R.id.tv_label1);
            label2View = view.findViewById(R.id.tv_label2);
            label3View = view.findViewById(R.id.tv_label3);
        }

        /**
         * The row body opens LibraryDetailActivity with the entry id as LIBRARY_ID and its title
         * as FILE_TITLE; the avatar case skips navigation for anonymous entries.
         */
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.ll_zone:
                    intent = new Intent(activity, LibraryDetailActivity.class);
                    intent.putExtra("LIBRARY_ID", communityId);
                    intent.putExtra("FILE_TITLE", title);
                    activity.startActivity(intent);
                    break;
                case R.id.tv_zone_focus:
                    if (HttpsContext.isLogin) {
                        followUser();
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                case R.id.iv_user_logo: //用户头像
                    if (!"1".equals(anonymousFlag)) {   //匿名用户不可以跳到用户详情页
                        intent = new Intent(activity, CirCleUserInfoActivity.class);
                        intent.putExtra("USER_ID", userId);
                        activity.startActivity(intent);
                    }
                    break;
            }
        }

        /**
         * Fills the row from the entry. Unlike in the circle row, userName keeps the publisher's
         * real name even for anonymous entries; only the displayed text becomes the anonymous
         * label.
         */
        public void bind(EsCommunity community) {
            communityId = community.getId();
            anonymousFlag = community.getIsAnonymous();

            EsSysUser publishUser = community.getPublishUser();
            // Anonymous entries load a null avatar URL, which leaves the placeholder showing.
            Glide.with(activity).load("1".equals(anonymousFlag) ? null : publishUser.getPhoto()).dontAnimate().centerCrop()
                    .override(80, 80).placeholder(R.drawable.ic_user_avatar).into(userLogo);

            userId = publishUser.getId();
            userName = publishUser.getName();
            body = community.getBody();
            //用户名称
            if ("1".equals(anonymousFlag)) {
                userNameView.setText("匿名");
            } else {
                userNameView.setText(userName);
            }

            timeView.setText(TimeUtils.timeFormat(community.getCreateDate()));

            title = community.getTitle();
            titleView.setText(title);
            //内容
            bodyView.setText(body);

            //0-未关注 1-已关注 -1-隐藏
            String followStatus = "1".equals(anonymousFlag) ? "-1" : community.getFollowStatus();
            // Same follow-button rules as in the circle row: anonymous entries are forced to "-1",
            // which hides the button.
            if ("0".equals(followStatus)) {
                focusView.setText("+关注");
                focusView.setTextColor(ActivityCompat.getColor(activity, R.color.colorOrange));
                focusView.setBackgroundResource(R.drawable.circle_normal_shape);
                focusView.setVisibility(View.VISIBLE);
            } else if ("1".equals(followStatus)) {
                focusView.setText("已关注");
                focusView.setTextColor(Color.parseColor("#cccccc"));
                focusView.setBackgroundResource(R.drawable.circle_sel_shape);
                focusView.setVisibility(View.VISIBLE);
            } else if ("-1".equals(followStatus)) {
                focusView.setVisibility(View.GONE);
            }

            // Picks the file-type icon from a case-sensitive suffix match on the URL, so
            // "report.docx" gets the Word icon but "report.DOCX" gets the common one. The URL must
            // be non-null, because endsWith is called on it.
            String url = community.getFileUrl();
            if (url.endsWith(".doc") || url.endsWith(".docx")) {
                fileInfoView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_small_word, 0, 0, 0);
            } else if (url.endsWith(".xls") || url.endsWith(".xlsx")) {
                fileInfoView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_small_excel, 0, 0, 0);
            } else if (url.endsWith(".pptx") || url.endsWith(".ppt")) {
                fileInfoView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_small_ppt, 0, 0, 0);
            } else if (url.endsWith(".txt")) {
                fileInfoView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_small_txt, 0, 0, 0);
            } else {
                fileInfoView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_small_common, 0, 0, 0);
            }

            // The read count defaults to 0 when absent. The info line is written only for a
            // positive size: 15 readers and a 2048-byte file give "15 人阅读 - " followed by the
            // platform's formatted size.
            int readNum = 0;
            if (community.getReadNum() != null) {
                readNum = community.getReadNum();
            }
            long length = community.getSize();
            if (length > 0) { //有文件
                String fileSize = Formatter.formatFileSize(activity,length);
                fileInfoView.setText(readNum + " 人阅读 - " + fileSize);
            }

            //标签
            String label1 = community.getLabel1();
            String label2 = community.getLabel2();
            String label3 = community.getLabel3();
            // Each label is shown when non-empty and set to GONE otherwise, as in the other row
            // types.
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
         * Same follow request and getData refresh as in the circle row, using this holder's copy
         * of the publisher id.
         */
        private void followUser() {
            BeanRequest<Void> req = new BeanRequest<>("/a/u/communityLogin/submitCommunityFollow/" + userId, RequestMethod.GET, Void.class);
            activity.sendRequest(req, new HttpListener() {
                @Override
                public void onSucceed(Object o) {
                    onResponse((BaseResp) o);
                }

                public void onResponse(BaseResp<Void> baseResponse) {
                    activity.getData(userId);
                }
            });
        }
    }

    //问答
    public class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Question rows: besides the follow and profile clicks they offer an answer button that
         * may first ask for a nickname through a popup.
         */
        private final ImageView userLogo;
        private final TextView userNameView;
        private final TextView timeView;
        private final TextView focusView;
        private final TextView contentView;
        /**
         * Question image grid, laid out from at most three image URLs.
         */
        private NoScrollGridView imageGrid;
        private final TextView rewardView;
        private final TextView label1View;
        private final TextView label2View;
        private final TextView label3View;

        private final TextView answerCountView;
        private final Button answerButton;

        /**
         * Set to "1" just before the nickname popup opens, then sent as the TYPE extra once the
         * nickname is saved, which matches the TYPE used on the direct answer path.
         */
        private String answerType;
        private String communityId;
        private String anonymousFlag;
        private String userId;
        private String userName;
        /**
         * Question body; shown in the row and passed as QUESTION_TEXT to both the detail page and
         * the answer page.
         */
        private String questionText;

        //昵称
        private PopupWindow nickDialog;
        /**
         * Created by showNickDialog. The reset, cancel and confirm click cases and submitNickname
         * read these fields, so those actions follow the popup having been shown.
         */
        private EditText nickEdit;
        private String nickText;

        /**
         * Registers this holder for the row body, avatar, follow button and answer button; bind
         * registers the answer button again whenever it makes it visible.
         */
        public AnswerViewHolder(View view) {
            super(view);
            view.findViewById(R.id.ll_zone).setOnClickListener(this);
            userLogo = view.findViewById(R.id.iv_user_logo);
            userLogo.setOnClickListener(this);
            userNameView = view.findViewById(R.id.tv_user_name);
            timeView = view.findViewById(R.id.tv_time);
            focusView = view.findViewById(R.id.tv_zone_focus);
            focusView.setOnClickListener(this);
            contentView = view.findViewById(R.id.tv_content);
            imageGrid = view.findViewById(R.id.grid_question);
            rewardView = view.findViewById(R.id.tv_reward);
            label1View = view.findViewById(R.id.tv_label1);
            label2View = view.findViewById(R.id.tv_label2);
            label3View = view.findViewById(R.id.tv_label3);
            answerCountView = view.findViewById(R.id.tv_answer_count);
            answerButton = view.findViewById(R.id.btn_answer);
            answerButton.setOnClickListener(this);
        }

        /**
         * The answer flow needs login and a saved nickname in AppState.userName. Without a
         * nickname the popup collects one, and submitNickname opens AnswerActivity once the server
         * accepts it.
         */
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.btn_answer: //跳到我要回答
                    if (HttpsContext.isLogin) {   //判断用户是否已登录
                        if (TextUtils.isEmpty(AppState.userName)) {    //没有填写过昵称
                            answerType = "1";
                            showNickDialog();
                        } else {
                            intent = new Intent(activity, AnswerActivity.class);
                            intent.putExtra("TYPE", "1");
                            intent.putExtra("ANS_ID", communityId);
                            intent.putExtra("QUESTION_TEXT", questionText);
                            activity.startActivity(intent);
                        }
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                // The row body opens the question detail with the entry id, the question text and
                // the publisher id.
                case R.id.ll_zone:
                    intent = new Intent(activity, QuestionDetail1Activity.class);
                    intent.putExtra("CONTENT_ID", communityId);
                    intent.putExtra("QUESTION_TEXT", questionText);
                    intent.putExtra("USER_ID", userId);
                    activity.startActivity(intent);
                    break;
                case R.id.icon_reset:
                    nickText = "";
                    nickEdit.setText("");
                    break;
                case R.id.tv_nick_cancel:
                    nickDialog.dismiss();
                    break;
                case R.id.tv_nick_sure:
                    if (HttpsContext.isLogin) {
                        submitNickname();
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                case R.id.tv_zone_focus:
                    if (HttpsContext.isLogin) {
                        followUser();
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
                case R.id.iv_user_logo: //用户头像
                    if (!"1".equals(anonymousFlag)) {   //匿名用户不可以跳到用户详情页
                        intent = new Intent(activity, CirCleUserInfoActivity.class);
                        intent.putExtra("USER_ID", userId);
                        activity.startActivity(intent);
                    }
                    break;
                // Dismisses the adapter-level share sheet, which showShareDialog in the circle
                // holder creates.
                case R.id.rl_cancel_share:
                    sharePopup.dismiss();
                    break;
            }
        }

        /**
         * Fills the question row; like the document row, it keeps the real publisher name in
         * userName and swaps in the anonymous label only for display.
         */
        public void bind(EsCommunity community) {
            communityId = community.getId();
            anonymousFlag = community.getIsAnonymous();

            EsSysUser publishUser = community.getPublishUser();
            // Anonymous entries load a null avatar URL, which leaves the placeholder showing.
            Glide.with(activity).load("1".equals(anonymousFlag) ? null : publishUser.getPhoto()).dontAnimate().centerCrop()
                    .override(80, 80).placeholder(R.drawable.ic_user_avatar).into(userLogo);

            userId = publishUser.getId();
            userName = publishUser.getName();
            questionText = community.getBody();

            //用户名称
            if ("1".equals(anonymousFlag)) {
                userNameView.setText("匿名");
            } else {
                userNameView.setText(userName);
            }
            timeView.setText(TimeUtils.timeFormat(community.getCreateDate()));
            //内容
            contentView.setText(questionText);

            //0-未关注 1-已关注 -1-隐藏
            String followStatus = "1".equals(anonymousFlag) ? "-1" : community.getFollowStatus();
            // Same follow-button rules as the other rows: anonymous entries are forced to "-1",
            // which hides the button.
            if ("0".equals(followStatus)) {
                focusView.setText("+关注");
                focusView.setTextColor(ActivityCompat.getColor(activity, R.color.colorOrange));
                focusView.setBackgroundResource(R.drawable.circle_normal_shape);
                focusView.setVisibility(View.VISIBLE);
            } else if ("1".equals(followStatus)) {
                focusView.setText("已关注");
                focusView.setTextColor(Color.parseColor("#cccccc"));
                focusView.setBackgroundResource(R.drawable.circle_sel_shape);
                focusView.setVisibility(View.VISIBLE);
            } else if ("-1".equals(followStatus)) {
                focusView.setVisibility(View.GONE);
            }

            // The reward text and the answer count are written only when present.
            if (!TextUtils.isEmpty(community.getOfferCoin())) {
                rewardView.setText(community.getOfferCoin());
            }

            if (community.getAnswerNum() != null) {
                answerCountView.setText(String.valueOf(community.getAnswerNum()));
            }
            //图片
            List<String> imageUrls = new ArrayList<>();
            // Only three image slots are read for questions; they are collected in order and empty
            // ones are skipped.
            String imageUrl1 = community.getImageUrl1();
            String imageUrl2 = community.getImageUrl2();
            String imageUrl3 = community.getImageUrl3();
            if (!TextUtils.isEmpty(imageUrl1)) {
                imageUrls.add(imageUrl1);
            }
            if (!TextUtils.isEmpty(imageUrl2)) {
                imageUrls.add(imageUrl2);
            }
            if (!TextUtils.isEmpty(imageUrl3)) {
                imageUrls.add(imageUrl3);
            }
            if (imageUrls.size() == 0) {  //没有图片，隐藏
                imageGrid.setVisibility(View.GONE);
            } else {    //有图片
                // One image gets a single column of width1, two images get two columns of width2,
                // and three get three columns of width3. Unlike the circle grid, the single image
                // sits in a one-column grid.
                if (imageUrls.size() == 1) {
                    imageGrid.setNumColumns(1);
                    imageGrid.setColumnWidth(activity.width1);
                    imageGrid.setStretchMode(GridView.STRETCH_SPACING);

                    imageGrid.setAdapter(new ZonePhotoListAdapter(activity, imageUrls, activity.width1));
                } else if (imageUrls.size() == 2) {
                    imageGrid.setNumColumns(2);
                    imageGrid.setColumnWidth(activity.width2);
                    imageGrid.setStretchMode(GridView.NO_STRETCH);

                    imageGrid.setAdapter(new ZonePhotoListAdapter(activity, imageUrls, activity.width2));
                } else {
                    imageGrid.setNumColumns(3);
                    imageGrid.setColumnWidth(activity.width3);
                    imageGrid.setStretchMode(GridView.STRETCH_SPACING);

                    imageGrid.setAdapter(new ZonePhotoListAdapter(activity, imageUrls, activity.width3));
                }
                imageGrid.setVisibility(View.VISIBLE);
            }

            //标签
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

            // The publisher sees no answer button on their own question, and no one sees it on a
            // question whose isOver is "1". userId must be non-null, because equals is called on
            // it.
            if (userId.equals(AppState.userId)) {
                answerButton.setVisibility(View.GONE);
            } else {
                //已结束的问题不能回答
                String isOver = community.getIsOver();
                if ("1".equals(isOver)) {
                    answerButton.setVisibility(View.GONE);
                } else {
                    answerButton.setVisibility(View.VISIBLE);
                    answerButton.setOnClickListener(this);
                }
            }
        }

        //填写昵称的弹出框
        private void showNickDialog() {
            // Inflates the nickname popup, makes this holder the listener for its reset, cancel
            // and confirm buttons, and shows it centred while the window is dimmed to 0.6 alpha.
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_nick1_dialog, null);

            nickDialog = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            nickEdit = view.findViewById(R.id.edit_nick);

            view.findViewById(R.id.icon_reset).setOnClickListener(this);
            //取消按钮
            view.findViewById(R.id.tv_nick_cancel).setOnClickListener(this);
            //确定按钮
            view.findViewById(R.id.tv_nick_sure).setOnClickListener(this);

            // A non-null background together with outside touch lets a tap outside close the
            // popup, and that close fires the dismiss listener that restores the window alpha.
            nickDialog.setBackgroundDrawable(new BitmapDrawable());
            nickDialog.setOutsideTouchable(true);
            nickDialog.setFocusable(true);

            View view1 = LayoutInflater.from(activity).inflate(R.layout.item_circle_serach_list, null);
            nickDialog.showAtLocation(view1, Gravity.CENTER, 0, 0);

            WindowManager.LayoutParams windowManagerParams = activity.getWindow().getAttributes();
            windowManagerParams.alpha = 0.6f;
            activity.getWindow().setAttributes(windowManagerParams);
            // Restoring alpha on dismiss covers the cancel button, a successful submit and outside
            // taps alike.
            nickDialog.setOnDismissListener(() -> resetWindowAlpha());
        }

        /**
         * Sets the window alpha back to 1 after the nickname popup closes; without it the activity
         * stays at 0.6.
         */
        private void resetWindowAlpha() {
            WindowManager.LayoutParams windowManagerParams = activity.getWindow().getAttributes();
            windowManagerParams.alpha = 1f;
            activity.getWindow().setAttributes(windowManagerParams);
        }

        /**
         * Same nickname flow as in the circle holder; an empty entry shows a toast and leaves the
         * popup open.
         */
        private void submitNickname() {
            final String nick = nickEdit.getText().toString();
            if (TextUtils.isEmpty(nick)) {
                Toast.makeText(activity, "请填写昵称", Toast.LENGTH_SHORT).show();
                return;
            }

            nickDialog.dismiss();
            //提交昵称
            SysUserExtendInfo info = new SysUserExtendInfo();
            info.setNickName(nick);
            BeanRequest<Void> req = new BeanRequest<>("/a/u/user/setNickName", RequestMethod.POST, Void.class);
            req.setRequestBody(info);
            activity.sendRequest(req, new HttpListener() {
                @Override
                public void onSucceed(Object o) {
                    onResponse((BaseResp) o);
                }

                // answerType here is the "1" set when the answer button opened the popup, so both
                // answer paths send the same TYPE.
                public void onResponse(BaseResp<Void> baseResponse) {
                    AppState.userName = nick;

                    Intent intent = new Intent(activity, AnswerActivity.class);
                    intent.putExtra("TYPE", answerType);
                    intent.putExtra("ANS_ID", communityId);
                    intent.putExtra("QUESTION_TEXT", questionText);
                    activity.startActivity(intent);
                }
            });
        }

        /**
         * Same follow request and getData refresh as in the other rows, using this holder's copy
         * of the publisher id.
         */
        private void followUser() {
            BeanRequest<Void> req = new BeanRequest<>("/a/u/communityLogin/submitCommunityFollow/" + userId, RequestMethod.GET, Void.class);
            activity.sendRequest(req, new HttpListener() {
                @Override
                public void onSucceed(Object o) {
                    onResponse((BaseResp) o);
                }

                public void onResponse(BaseResp<Void> baseResponse) {
                    activity.getData(userId);
                }
            });
        }
    }
}
