/*
 * Shows a list of community posts as RecyclerView rows and handles each row's actions: opening
 * details or the author's profile, liking, following, and sharing to WeChat, QQ, QZone or Weibo.
 * Each bind copies the post's ids, text and author data into holder fields, and the click handlers
 * and network callbacks read those fields later. The share path runs in stages. The share icon
 * opens a popup, and each option there checks login. WeChat and Weibo first load a thumbnail on a
 * worker thread and pass it back through a Handler. Every share method reports the share to the
 * server and, in the success callback, raises the displayed share count before calling the SDK
 * helper. Like and share counts are kept only as the text of their TextViews, which the callbacks
 * parse and rewrite.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.brirono.provider.video.JCVideoPlayerStandard;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.widget.scrollview.NoScrollGridView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityLikedNumRecord;
import com.brirono.xbs.eng.bean.zone.CommunityMilieu;
import com.brirono.xbs.eng.share.ImageLoader;
import com.brirono.xbs.eng.share.QqShareHelper;
import com.brirono.xbs.eng.share.WeChatShareHelper;
import com.brirono.xbs.eng.share.WeiboShareHelper;
import com.brirono.xbs.eng.ui.activity.answer.AnswerActivity;
import com.brirono.xbs.eng.ui.activity.zone.CirCleActivity;
import com.brirono.xbs.eng.ui.activity.zone.CirCleUserInfoActivity;
import com.brirono.xbs.eng.ui.activity.zone.CircleDetailActivity;
import com.brirono.xbs.eng.ui.fragment.CirCle1Fragment;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with one row layout and one holder type. The host fragment supplies the
 * activity context, the Glide lifecycle, the grid image sizes, the login dialog and the request3
 * entry point that every network call here goes through.
 */
public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.CircleViewHolder> {

    /**
     * Host fragment used for context, starting activities, image sizes, login prompts and sending
     * requests.
     */
    private CirCle1Fragment fragment;
    /**
     * Stored as the reference passed to setData; a null list means zero rows.
     */
    private List<CommunityMilieu> milieus;

    //微信
    private IWXAPI wxApi;
    //当前手机是否安装微信
    private boolean wxInstalled;

    //qq
    private Tencent qqApi;

    /**
     * Shared by all holders and replaced each time showShareMenu runs, so it refers to the menu
     * opened most recently. The share option clicks dismiss it through this field.
     */
    public PopupWindow shareWindow;

    //填写昵称弹框
    public PopupWindow nickWindow;

    /**
     * Registers the WeChat and QQ SDK objects once for the whole adapter, using the fragment's
     * activity as context.
     */
    public CircleAdapter(CirCle1Fragment fragment) {
        this.fragment = fragment;

        //注册微信
        wxApi = WXAPIFactory.createWXAPI(fragment.getActivity(), "YOUR_WX_APP_ID");
        // Checked only here, so installing or removing WeChat later is not noticed until a new
        // adapter is built; the two WeChat share options read this flag.
        wxInstalled = wxApi.isWXAppInstalled();
        //注册QQ
        qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", fragment.getActivity());
    }

    /**
     * Replaces the whole list and redraws every row; passing null empties the list.
     */
    public void setData(List<CommunityMilieu> milieus) {
        this.milieus = milieus;
        notifyDataSetChanged();
    }

    @Override
    public CircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder so the inflation logic can be called directly as well.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CircleViewHolder holder, int position) {
        // Delegates to bindHolder, which looks up the post and hands it to the holder.
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return milieus == null ? 0 : milieus.size();
    }

    public CircleViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle1, parent, false);
        return new CircleViewHolder(view);
    }

    public void bindHolder(CircleViewHolder holder, int position) {
        // Position must be within the current list; getItemCount gives the bound.
        CommunityMilieu milieu = milieus.get(position);
        holder.bindData(position, milieu);
    }

    /**
     * One row. It also serves as the click listener for both its own views and the popup views it
     * creates, and as the Weibo share callback. Its fields hold the post last bound to it, so any
     * action uses whatever bindData stored most recently.
     */
    public class CircleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, WbShareCallback {

        private LinearLayout detailLayout;
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView followButton;
        private TextView contentView;
        private TextView shareCountView;
        private ImageView likeIcon;
        private TextView commentCountView;
        private TextView likeCountView;
        private ImageView transIcon;
        private ImageView messageIcon;
        private TextView createTimeView;
        private NoScrollGridView imageGrid;
        private JCVideoPlayerStandard videoPlayer;
        private LinearLayout labelLayout;
        private TextView label1View;
        private TextView label2View;
        private TextView label3View;

        /**
         * Per-post values filled by bindData and read later by onClick, the share methods and the
         * request callbacks.
         */
        private String userPhoto;
        private String userId;
        private String milieuId;
        private String shareUrl;
        private String milieuText;
        private String firstImageUrl;
        private String userName;
        private String followStatus;
        /**
         * Adapter position at bind time; sent to the detail screen as CIRCLE_POSITION.
         */
        private int position;

        /**
         * Only ever cleared, by the reset icon.
         */
        private String searchText;

        /**
         * Text field read by submitNickName and cleared by the reset icon.
         */
        private EditText nickEdit;


        /**
         * Looks up every view once per holder and registers this holder as the listener for the
         * six tappable views; onClick then routes by view id.
         */
        public CircleViewHolder(View itemView) {
            super(itemView);
            shareCountView = (TextView) itemView.findViewById(R.id.tv_translate_count);
            commentCountView = (TextView) itemView.findViewById(R.id.tv_comment_count);
            likeCountView = (TextView) itemView.findViewById(R.id.tv_praise_count);
            createTimeView = (TextView) itemView.findViewById(R.id.tv_create_time);
            likeIcon = (ImageView) itemView.findViewById(R.id.img_praise);
            label1View = (TextView) itemView.findViewById(R.id.tv_labels1);
            label2View = (TextView) itemView.findViewById(R.id.tv_labels2);
            label3View = (TextView) itemView.findViewById(R.id.tv_labels3);
            followButton = (TextView) itemView.findViewById(R.id.btn_focus);
            nameView = (TextView) itemView.findViewById(R.id.zone_engineer_name);
            contentView = (TextView) itemView.findViewById(R.id.tv_technology_desc);
            imageGrid = (NoScrollGridView) itemView.findViewById(R.id.grid_zone);
            videoPlayer = (JCVideoPlayerStandard) itemView.findViewById(R.id.video_player);
            labelLayout = (LinearLayout) itemView.findViewById(R.id.tv_label);
            avatarView = (CircleImageView) itemView.findViewById(R.id.engineer_user_logo);
            transIcon = (ImageView) itemView.findViewById(R.id.img_trans);
            messageIcon = (ImageView) itemView.findViewById(R.id.img_message);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.rl_detail);
            avatarView.setOnClickListener(this);
            likeIcon.setOnClickListener(this);
            transIcon.setOnClickListener(this);
            messageIcon.setOnClickListener(this);
            followButton.setOnClickListener(this);
            detailLayout.setOnClickListener(this);
        }

        /**
         * Fills the row from one post and caches the values the click handlers need. Each optional
         * part (images, video, labels) is explicitly shown or hidden, because a recycled holder
         * still carries the visibility left by its previous post.
         */
        private void bindData(int position, CommunityMilieu milieu) {
            this.position = position;

            //发布者信息
            User user = milieu.getUser();
            // Avatar, user id and name are updated only when the post carries a user.
            if (user != null) {
                //头像
                userPhoto = user.getPhoto();
                userId = user.getId();
                if (!TextUtils.isEmpty(userPhoto)) {
                    Glide.with(fragment).load(userPhoto).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar).into(avatarView);
                } else {
                    Glide.with(fragment).load(R.drawable.ic_user_avatar).dontAnimate().into(avatarView);
                }

                //用户名
                userName = user.getName();
                nameView.setText(userName);

            }

            // Follow state is a string code: "1" shows the followed style, "0" shows the follow
            // prompt, and "-1" hides the button.
            followStatus = milieu.getFollowStatus();
            if (followStatus.equals("1")) { //已关注
                followButton.setVisibility(View.VISIBLE);
                followButton.setText("已关注");
                followButton.setTextColor(ActivityCompat.getColor(fragment.getActivity(), R.color.colorC));
                followButton.setBackgroundResource(R.drawable.circle_sel_shape);
            } else if (followStatus.equals("0")) {//没关注 点击关注
                followButton.setVisibility(View.VISIBLE);
                followButton.setText("+关注");
                followButton.setTextColor(ActivityCompat.getColor(fragment.getActivity(), R.color.colorOrange));
                followButton.setBackgroundResource(R.drawable.circle_normal_shape);
            } else if (followStatus.equals("-1")) {//不显示关注按钮
                followButton.setVisibility(View.GONE);
            }



            //动态id
            milieuId = milieu.getId();
            //分享地址
            shareUrl = "https://www.circle.example/communityMilieu/content/" + milieuId + "/" + AppState.userId;

            //发布时间
            createTimeView.setText(TimeUtils.timeFormat(milieu.getCreateDate()));

            //文字内容
            milieuText = milieu.getMilieuText();
            // The same text is cached in milieuText and used as the description when the post is
            // shared.
            contentView.setText(milieuText);

            // Counts are written only when present. The share and like callbacks later parse these
            // TextViews as integers and write back the new value, so the displayed text is the
            // only local copy of each count.
            if (milieu.getShareNumber() != null) {
                shareCountView.setText(milieu.getShareNumber().toString());
            }
            if (milieu.getCommentNumber() != null) {
                commentCountView.setText(milieu.getCommentNumber().toString());
            }
            if (milieu.getLikedNumber() != null) {
                likeCountView.setText(milieu.getLikedNumber().toString());
            }

            // Only "1" shows the selected like icon; "2", an empty or null value, and any other
            // value all show the normal icon.
            String likedStatus = milieu.getLikedstatus();
            if (!TextUtils.isEmpty(likedStatus) && likedStatus.equals("1")) {
                likeIcon.setImageResource(R.drawable.icon_praise_sel);
            } else if (!TextUtils.isEmpty(likedStatus) && likedStatus.equals("2")) {
                likeIcon.setImageResource(R.drawable.icon_praise_nor);
            } else {
                likeIcon.setImageResource(R.drawable.icon_praise_nor);
            }

            // Collects up to nine optional image slots in slot order and skips the empty ones. For
            // example, if only slots 1 and 3 are set, the list holds two URLs and is laid out as a
            // two-image grid.
            SysFileMeta milieuImg1 = milieu.getMilieuImg1();
            SysFileMeta milieuImg2 = milieu.getMilieuImg2();
            SysFileMeta milieuImg3 = milieu.getMilieuImg3();
            SysFileMeta milieuImg4 = milieu.getMilieuImg4();
            SysFileMeta milieuImg5 = milieu.getMilieuImg5();
            SysFileMeta milieuImg6 = milieu.getMilieuImg6();
            SysFileMeta milieuImg7 = milieu.getMilieuImg7();
            SysFileMeta milieuImg8 = milieu.getMilieuImg8();
            SysFileMeta milieuImg9 = milieu.getMilieuImg9();
            List<String> list = new ArrayList<String>();
            if (milieuImg1 != null) {
                // Only slot 1 sets firstImageUrl; it stays unchanged when slot 1 is empty.
                firstImageUrl = milieuImg1.getFileContent();
                list.add(firstImageUrl);
            }
            if (milieuImg2 != null) {
                list.add(milieuImg2.getFileContent());
            }
            if (milieuImg3 != null) {
                list.add(milieuImg3.getFileContent());
            }
            if (milieuImg4 != null) {
                list.add(milieuImg4.getFileContent());
            }
            if (milieuImg5 != null) {
                list.add(milieuImg5.getFileContent());
            }
            if (milieuImg6 != null) {
                list.add(milieuImg6.getFileContent());
            }
            if (milieuImg7 != null) {
                list.add(milieuImg7.getFileContent());
            }
            if (milieuImg8 != null) {
                list.add(milieuImg8.getFileContent());
            }
            if (milieuImg9 != null) {
                list.add(milieuImg9.getFileContent());
            }
            // Picks the grid shape from the image count. Zero hides the grid, one uses the large
            // size, two or four use two columns of the medium size, and every other count up to
            // nine uses three columns of the small size. For example, five images fill one row of
            // three and one of two.
            if (list.size() == 0) {
                imageGrid.setVisibility(View.GONE);
            } else {
                if (list.size() == 1) {
                    // A single image still uses a three-column grid, but each cell has the large
                    // width and the spacing stretches instead.
                    imageGrid.setNumColumns(3);
                    imageGrid.setColumnWidth(fragment.imageSizeLarge);
                    imageGrid.setStretchMode(GridView.STRETCH_SPACING);

                    imageGrid.setAdapter(new ZonePhotoListAdapter(fragment.getActivity(), list, fragment.imageSizeLarge));
                } else if (list.size() == 2 || list.size() == 4) {
                    // Two columns turn four images into a 2x2 block and two images into one row.
                    imageGrid.setNumColumns(2);
                    imageGrid.setColumnWidth(120);
                    imageGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

                    // These replace the width and stretch mode set just above, so the grid ends up
                    // with the medium width and no stretching.
                    imageGrid.setColumnWidth(fragment.imageSizeMedium);
                    imageGrid.setStretchMode(GridView.NO_STRETCH);

                    imageGrid.setAdapter(new ZonePhotoListAdapter(fragment.getActivity(), list, fragment.imageSizeMedium));
                } else {
                    imageGrid.setNumColumns(3);
                    imageGrid.setColumnWidth(fragment.imageSizeSmall);
                    imageGrid.setStretchMode(GridView.STRETCH_SPACING);

                    imageGrid.setAdapter(new ZonePhotoListAdapter(fragment.getActivity(), list, fragment.imageSizeSmall));
                }
                // Set after the adapter so a row hidden by an earlier imageless post becomes
                // visible again.
                imageGrid.setVisibility(View.VISIBLE);
            }
            SysFileMeta milieuVideo = milieu.getMilieuVideo();
            SysFileMeta milieuVideoImg = milieu.getMilieuVideoImg();
            // The cover URL falls back to an empty string when the post has no cover file.
            String videoFirstImageUrl = "";
            if (milieuVideoImg != null) {
                videoFirstImageUrl = milieuVideoImg.getFileContent();
            }
            // The player appears only when a video file exists; the cover image is loaded into the
            // player's own thumbnail view.
            if (milieuVideo == null) {
                videoPlayer.setVisibility(View.GONE);
            } else {
                videoPlayer.setVisibility(View.VISIBLE);
                String videoUrl = milieuVideo.getFileContent();
                videoPlayer.setUp(videoUrl, 1, new Object[]{""});
                Glide.with(fragment).load(videoFirstImageUrl).into(videoPlayer.thumbImageView);
            }

            String label1 = milieu.getLabel1();
            String label2 = milieu.getLabel2();
            String label3 = milieu.getLabel3();
            // Each label is shown only when non-empty and is hidden otherwise, so a recycled row
            // never keeps a stale label.
            if (!TextUtils.isEmpty(label1)) {
                label1View.setVisibility(View.VISIBLE);
                label1View.setText(label1);
            } else {
                label1View.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(label2)) {
                label2View.setVisibility(View.VISIBLE);
                label2View.setText(label2);
            } else {
                label2View.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(label3)) {
                label3View.setVisibility(View.VISIBLE);
                label3View.setText(label3);
            } else {
                label3View.setVisibility(View.GONE);
            }

        }

        /**
         * One dispatcher serves the row's views, the share menu items and the nickname dialog
         * buttons. Actions that need an account check HttpsContext.isLogin; if it is false, they
         * show the fragment's login dialog and stop.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The message icon and the body area open the same detail screen, passing the post
                // id, fixed FLAG and TYPE values, and the row position.
                case R.id.img_message:
                case R.id.rl_detail:
                    Intent intent = new Intent(fragment.getActivity(), CircleDetailActivity.class);
                    intent.putExtra("DETAIL_ID", milieuId);
                    intent.putExtra("FLAG", "1");
                    intent.putExtra("TYPE", "1");
                    intent.putExtra("CIRCLE_POSITION", position);
                    fragment.startActivity(intent);
                    break;
                case R.id.img_trans:
                    // Sharing requires login before the menu is even shown.
                    if (!HttpsContext.isLogin) {
                        fragment.showLoginDialog2();
                        break;
                    }
                    showShareMenu();
                    break;
                case R.id.img_praise:
                    if (!HttpsContext.isLogin) {
                        fragment.showLoginDialog2();
                        break;
                    }
                    // Passes the cached post id; the server decides whether the tap likes or
                    // unlikes.
                    submitLike(milieuId);
                    break;
                case R.id.engineer_user_logo:
                    // Opening the author's profile does not require login.
                    Intent userIntent = new Intent(fragment.getActivity(), CirCleUserInfoActivity.class);
                    userIntent.putExtra("USER_ID", userId);
                    fragment.startActivity(userIntent);
                    break;
                case R.id.btn_focus:
                    if (!HttpsContext.isLogin) {
                        fragment.showLoginDialog2();
                        break;
                    }
                    followUser();
                    break;
                case R.id.tv_weibo://微博
                    // Each share option dismisses the menu first, which also restores the window
                    // alpha through the dismiss listener, and only then checks login.
                    shareWindow.dismiss();
                    if (!HttpsContext.isLogin) {
                        fragment.showLoginDialog2();
                        break;
                    }
                    // Weibo and both WeChat targets need a bitmap thumbnail, so the author's photo
                    // is fetched on a worker thread. The number is the action code that
                    // messageHandler switches on.
                    loadImageAndShare(userPhoto, 5);
                    break;
                case R.id.qq_friend:
                    shareWindow.dismiss();
                    if (!HttpsContext.isLogin) {
                        fragment.showLoginDialog2();
                        break;
                    }
                    // QQ and QZone take the photo URL directly, so no bitmap is loaded.
                    shareToQq();
                    break;
                case R.id.tv_qqZone:
                    shareWindow.dismiss();
                    if (!HttpsContext.isLogin) {
                        fragment.showLoginDialog2();
                        break;
                    }
                    shareToQZone();
                    break;
                case R.id.tv_wx_friend:
                    shareWindow.dismiss();
                    // WeChat options check that the app is installed before checking login.
                    if (!wxInstalled) {
                        Toast.makeText(fragment.getActivity(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!HttpsContext.isLogin) {
                        fragment.showLoginDialog2();
                        break;
                    }
                    //分享到微信会话
                    loadImageAndShare(userPhoto, 1);
                    break;
                case R.id.tv_wx_friends:
                    shareWindow.dismiss();
                    if (!wxInstalled) {
                        Toast.makeText(fragment.getActivity(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!HttpsContext.isLogin) {
                        fragment.showLoginDialog2();
                        break;
                    }
                    //分享到微信朋友圈
                    loadImageAndShare(userPhoto, 2);
                    break;
                case R.id.rl_cancel_share:
                    shareWindow.dismiss();
                    break;
                case R.id.tv_nick_cancel:
                    nickWindow.dismiss();
                    break;
                case R.id.tv_nick_sure:
                    // A logged-out user gets the login dialog and the nickname dialog stays open.
                    if (HttpsContext.isLogin) {
                        submitNickName();
                    } else {
                        fragment.showLoginDialog2();
                    }
                    break;
                case R.id.icon_reset:
                    // Clears both the cached search text and the field's contents.
                    searchText = "";
                    nickEdit.setText("");
                    break;
            }
        }

        /**
         * Sends the entered nickname and, once the server accepts it, opens the answer screen for
         * this post.
         */
        private void submitNickName() { //提交昵称
            final String nickName = nickEdit.getText().toString();
            // An empty name shows a prompt and returns before the dialog closes, so the user can
            // try again.
            if (TextUtils.isEmpty(nickName)) {
                Toast.makeText(fragment.getActivity(), "请填写昵称", Toast.LENGTH_SHORT).show();
                return;
            }
            nickWindow.dismiss();


            SysUserExtendInfo extendInfo = new SysUserExtendInfo();
            extendInfo.setNickName(nickName);
            // POST with a SysUserExtendInfo body that carries only the nickname.
            BeanRequest<Void> request = new BeanRequest<Void>("/a/u/user/setNickName", RequestMethod.POST, Void.class);
            request.setRequestBody(extendInfo);

            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    // Updates the app-wide name before opening the answer screen with TYPE "2" and
                    // this post's id.
                    AppState.userName = nickName;

                    Intent intent = new Intent(fragment.getActivity(), AnswerActivity.class);
                    intent.putExtra("TYPE", "2");
                    intent.putExtra("ANS_ID", milieuId);
                    fragment.startActivity(intent);
                }
            });


        }

        /**
         * The share count is reported first. The WeChat chat share is started from the success
         * callback, so it happens only after the server accepts the report.
         */
        private void shareToWxSession(final Bitmap bitmap) {
            BeanRequest<Void> request = new BeanRequest<Void>("/a/u/communityLogin/submitShareNumber/" + milieuId, RequestMethod.GET, Void.class);
            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    // Parses the displayed count and adds one; for example, "7" becomes "8".
                    Integer integer = Integer.valueOf(shareCountView.getText().toString()) + 1;
                    shareCountView.setText(String.valueOf(integer));

                    // Uses the cached share URL, the post text as the description, a title built
                    // from the author name, and the thumbnail bitmap.
                    WeChatShareHelper.shareWebpageToSessionWithBitmap(wxApi, fragment.getActivity(), shareUrl, milieuText, "来自" + userName + "的动态", bitmap);
                }
            });

        }

        /**
         * Same sequence as the chat share, but the post goes to the WeChat timeline.
         */
        private void shareToWxTimeline(final Bitmap bitmap) {
            BeanRequest<Void> request = new BeanRequest<Void>("/a/u/communityLogin/submitShareNumber/" + milieuId, RequestMethod.GET, Void.class);
            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    Integer integer = Integer.valueOf(shareCountView.getText().toString()) + 1;
                    shareCountView.setText(String.valueOf(integer));

                    WeChatShareHelper.shareWebpageToTimelineWithBitmap(wxApi, fragment.getActivity(), shareUrl, milieuText, "来自" + userName + "的动态", bitmap);
                }
            });
        }

        /**
         * Reports the share, raises the count, then hands the photo URL and qqListener to the QQ
         * helper.
         */
        private void shareToQq() {
            BeanRequest<Void> request = new BeanRequest<Void>("/a/u/communityLogin/submitShareNumber/" + milieuId, RequestMethod.GET, Void.class);
            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    Integer integer = Integer.valueOf(shareCountView.getText().toString()) + 1;
                    shareCountView.setText(String.valueOf(integer));
                    QqShareHelper.shareToQq(qqApi, fragment.getActivity(), shareUrl, milieuText, "来自" + userName + "的动态", 0, userPhoto, qqListener);

                }
            });
        }

        /**
         * Same sequence as shareToQq, but the target is QZone.
         */
        private void shareToQZone() {
            BeanRequest<Void> request = new BeanRequest<Void>("/a/u/communityLogin/submitShareNumber/" + milieuId, RequestMethod.GET, Void.class);
            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    Integer integer = Integer.valueOf(shareCountView.getText().toString()) + 1;
                    shareCountView.setText(String.valueOf(integer));
                    QqShareHelper.shareToQzone(qqApi, fragment.getActivity(), shareUrl, milieuText, "来自" + userName + "的动态", 0, userPhoto, qqListener);
                }
            });
        }

        /**
         * Casts the host activity to CirCleActivity to reach its shareHandler, so this path
         * requires the fragment to be hosted in that activity.
         */
        private void shareToWeibo(final Bitmap bitmap) {
            BeanRequest<Void> request = new BeanRequest<Void>("/a/u/communityLogin/submitShareNumber/" + milieuId, RequestMethod.GET, Void.class);
            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    Integer integer = Integer.valueOf(shareCountView.getText().toString()) + 1;
                    shareCountView.setText(String.valueOf(integer));

                    WeiboShareHelper.shareWebpageWithBitmap(((CirCleActivity) fragment.getActivity()).shareHandler, fragment.getActivity(), shareUrl, milieuText, "来自" + userName + "的动态", bitmap);
                }
            });

        }

        //分享到QQ时需要的监听
        private QqShareListener qqListener = new QqShareListener();

        //收到缩略图后分享到微信会话(1)、微信朋友圈(2)或微博(5)
        private Handler messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Codes other than 1, 2 and 5 are ignored.
                switch (msg.what){
                case 1:
                    shareToWxSession((Bitmap) msg.obj);
                    break;
                case 2:
                    shareToWxTimeline((Bitmap) msg.obj);
                    break;
                case 5:
                    shareToWeibo((Bitmap) msg.obj);
                    break;
                    }
            }
        };

        /**
         * Builds a new popup every time and stores it in the adapter-wide shareWindow field. The
         * content view's option buttons are routed to this holder's onClick.
         */
        private void showShareMenu() {
            View contentView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_share1, null);
            shareWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            contentView.findViewById(R.id.rl_cancel_share).setOnClickListener(this);
            contentView.findViewById(R.id.tv_wx_friend).setOnClickListener(this);
            contentView.findViewById(R.id.tv_wx_friends).setOnClickListener(this);
            contentView.findViewById(R.id.qq_friend).setOnClickListener(this);
            contentView.findViewById(R.id.tv_qqZone).setOnClickListener(this);
            contentView.findViewById(R.id.tv_weibo).setOnClickListener(this);
            // The background drawable together with outside-touchable and focusable lets a tap
            // outside or the back key close the popup.
            shareWindow.setBackgroundDrawable(new BitmapDrawable());
            shareWindow.setOutsideTouchable(true);
            shareWindow.setFocusable(true);

            View rootView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_circle1, null);
            //显示menu
            shareWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

            //设置屏幕背景色透明度
            WindowManager.LayoutParams lp = fragment.getActivity().getWindow().getAttributes();
            // Dims the activity to 30% opacity while the menu is open.
            lp.alpha = 0.3f;
            fragment.getActivity().getWindow().setAttributes(lp);

            // Every way of closing the menu (an option, cancel, an outside tap) triggers this
            // listener, which returns the alpha to fully opaque.
            shareWindow.setOnDismissListener(CircleViewHolder.this::resetWindowAlpha);
        }

        /**
         * Reverses the dimming done in showShareMenu by setting the activity window alpha back to
         * 1.
         */
        private void resetWindowAlpha() {
            //设置屏幕背景色透明度
            WindowManager.LayoutParams lp = fragment.getActivity().getWindow().getAttributes();
            lp.alpha = 1f;
            fragment.getActivity().getWindow().setAttributes(lp);
        }

        /**
         * Sends a GET with the author's id in the path. On success, the id goes to the fragment's
         * updateFollowStatus; the button is not changed here.
         */
        private void followUser() {
            BeanRequest<Void> request = new BeanRequest<Void>("/a/u/communityLogin/submitCommunityFollow/" + userId, RequestMethod.GET, Void.class);
            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    fragment.updateFollowStatus(userId);
                }
            });
        }

        /**
         * Reports a share and raises the displayed count without sharing anything; used after
         * Weibo confirms a share.
         */
        private void submitShareCount(String shareId) {
            BeanRequest<Void> request = new BeanRequest<Void>("/a/u/communityLogin/submitShareNumber/" + shareId, RequestMethod.GET, Void.class);
            fragment.request3(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    Integer integer = Integer.valueOf(shareCountView.getText().toString()) + 1;
                    shareCountView.setText(String.valueOf(integer));
                }
            });
        }

        /**
         * Toggles the like through the server; the parameter hides the field of the same name.
         */
        private void submitLike(String milieuId) {
            CommunityLikedNumRecord like = new CommunityLikedNumRecord();
            // The liking user is the app-wide logged-in user id.
            like.setUser(new User(AppState.userId));
            like.setMilieuId(milieuId);
            BeanRequest<String> request = new BeanRequest<String>("/a/u/communityLogin/submitLikedNumRecord", RequestMethod.POST, String.class);
            request.setRequestBody(like);

            fragment.request3(request, new HttpListener<BaseResp<String>>() {
                @Override
                public void onSucceed(BaseResp<String> response) {
                    //返回数据为空说明是取消点赞
                    if (TextUtils.isEmpty(response.getData())) {
                        Integer integer = Integer.valueOf(likeCountView.getText().toString());
                        if (integer > 0) {
                            integer = integer - 1;
                            likeCountView.setText(String.valueOf(integer));
                        }
                        likeIcon.setImageResource(R.drawable.icon_praise_nor);
                    } else {
                        Integer integer = Integer.valueOf(likeCountView.getText().toString()) + 1;
                        likeCountView.setText(String.valueOf(integer));
                        likeIcon.setImageResource(R.drawable.icon_praise_sel);
                    }
                }
            });
        }

        /**
         * Weibo reports success through this callback, which then records the share count.
         */
        @Override
        public void onWbShareSuccess() {
            submitShareCount(milieuId);
        }

        @Override
        public void onWbShareCancel() {

        }

        @Override
        public void onWbShareFail() {
        }

        /**
         * QQ share callback; errors show the SDK's message, cancels show a toast, and completion
         * is silent.
         */
        private class QqShareListener implements IUiListener {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(fragment.getActivity(), "分享错误" + uiError.errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(fragment.getActivity(), "分享取消", Toast.LENGTH_SHORT).show();
            }
        }

        //获取网络图片作为分享图标
        private void loadImageAndShare(final String imagePath, final int action){

            new Thread(new Runnable() {
                private Bitmap bitmap;
                private Message message;
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(imagePath)){
                        bitmap = ImageLoader.fetchScaledBitmap(imagePath, 80, 80);
                    }else {
                        bitmap = BitmapFactory.decodeResource(fragment.getActivity().getResources(), R.mipmap.ic_launcher);
                    }
                    // what carries the action code and obj carries the bitmap, which are the two
                    // fields messageHandler reads.
                    message = new Message();
                    message.what = action;
                    message.obj = bitmap;
                    messageHandler.sendMessage(message);

                }
            }).start();

        }
    }
}
