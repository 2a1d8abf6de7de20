/*
 * Feeds a RecyclerView with community posts for the user-zone screen, inflating item_circle2 for
 * each row and filling it through MilieuViewHolder. Each holder keeps the bound post's id, list
 * position, text, author and share link, so its one click handler can act on that row. From there
 * it opens the detail screen, toggles a like, deletes the post after a confirm dialog, or opens a
 * share popup whose buttons come back into the same handler. Requests, the login dialog, grid
 * widths and share handles all come from the hosting UserZoneDetailActivity. The adapter's list is
 * shared with the holders, which remove an item from it after a delete succeeds.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityLikedNumRecord;
import com.brirono.xbs.eng.bean.zone.CommunityMilieu;
import com.brirono.xbs.eng.share.ImageLoader;
import com.brirono.xbs.eng.share.QqShareHelper;
import com.brirono.xbs.eng.share.WeChatShareHelper;
import com.brirono.xbs.eng.share.WeiboShareHelper;
import com.brirono.xbs.eng.ui.activity.zone.CircleDetail2Activity;
import com.brirono.xbs.eng.ui.activity.zone.UserZoneDetailActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list reference it is given, so a removal in handleDeleteResult also changes the list
 * the caller passed in.
 */
public class UserZoneAdapter extends RecyclerView.Adapter<UserZoneAdapter.MilieuViewHolder> {

    /**
     * Host screen: it supplies sendRequest, showLoginDialog, the grid column widths width1 to
     * width3, and the share handles api, mTencent, myListener and shareHandler.
     */
    private UserZoneDetailActivity activity;
    /**
     * One field shared by all holders. Each showSharePopup call replaces it, and a popup button
     * click dismisses whatever popup this field holds at that moment.
     */
    public PopupWindow sharePopup;
    /**
     * May be null until setMilieus is called; getItemCount counts null as an empty list.
     */
    private List<CommunityMilieu> milieus;

    public UserZoneAdapter(UserZoneDetailActivity activity, List<CommunityMilieu> milieuList) {
        this.activity = activity;
        this.milieus = milieuList;
    }

    /**
     * Swaps in the whole list and redraws every row, with no per-item change events.
     */
    public void setMilieus(List<CommunityMilieu> milieus) {
        this.milieus = milieus;
        notifyDataSetChanged();
    }

    @Override
    public MilieuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_circle2, viewGroup, false);
        return new MilieuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MilieuViewHolder milieuViewHolder, int i) {
        milieuViewHolder.bind(milieus.get(i), i);
    }

    @Override
    public int getItemCount() {
        return milieus == null ? 0 : milieus.size();
    }

    /**
     * Holds one row's views and, after bind, that row's post data. It acts as its own click
     * listener for both the row buttons and the share popup buttons, choosing the action by view
     * id.
     */
    public class MilieuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView shareCountView;
        /**
         * Built into every request path and into the share link; rebound on each bind because
         * holders are recycled.
         */
        private String milieuId;
        private String firstImageUrl;
        private TextView commentCountView;
        private TextView praiseCountView;
        private TextView createTimeView;
        private ImageView praiseIcon;
        private TextView labelView1;
        private TextView labelView2;
        private TextView labelView3;
        private JCVideoPlayerStandard videoPlayer;
        private TextView deleteButton;
        private TextView nameView;
        private TextView descView;
        private NoScrollGridView imageGrid;
        private LinearLayout detailLayout;
        private CircleImageView avatarView;
        /**
         * Author photo URL. It is loaded into the avatar and reused as the share image source.
         */
        private String avatarUrl;
        private String nickName;
        private ImageView transButton;
        private ImageView messageButton;
        private String userId;       // 用户Id
        private String userName;  // 用户名称
        private int position;         // 记录位置
        private String milieuText;      // 技术圈文字
        private String shareUrl;      //分享链接
        private LinearLayout labelLayout;

        /**
         * Looks up each child view once so that bind does no lookups. The praise, forward, message
         * and delete buttons and the detail area all route to onClick.
         */
        public MilieuViewHolder(View itemView) {
            super(itemView);
            shareCountView = (TextView) itemView.findViewById(R.id.tv_translate_count);
            commentCountView = (TextView) itemView.findViewById(R.id.tv_comment_count);
            praiseCountView = (TextView) itemView.findViewById(R.id.tv_praise_count);
            createTimeView = (TextView) itemView.findViewById(R.id.tv_create_time);
            praiseIcon = (ImageView) itemView.findViewById(R.id.img_praise);
            labelView1 = (TextView) itemView.findViewById(R.id.tv_labels1);
            labelView2 = (TextView) itemView.findViewById(R.id.tv_labels2);
            labelView3 = (TextView) itemView.findViewById(R.id.tv_labels3);
            deleteButton = (TextView) itemView.findViewById(R.id.btn_delete);
            nameView = (TextView) itemView.findViewById(R.id.zone_engineer_name);
            descView = (TextView) itemView.findViewById(R.id.tv_technology_desc);
            imageGrid = (NoScrollGridView) itemView.findViewById(R.id.grid_zone);
            videoPlayer = (JCVideoPlayerStandard) itemView.findViewById(R.id.video_player);
            labelLayout = (LinearLayout) itemView.findViewById(R.id.tv_label);
            avatarView = (CircleImageView) itemView.findViewById(R.id.engineer_user_logo);
            transButton = (ImageView) itemView.findViewById(R.id.img_trans);
            messageButton = (ImageView) itemView.findViewById(R.id.img_message);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.rl_detail);
            praiseIcon.setOnClickListener(this);
            transButton.setOnClickListener(this);
            messageButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            detailLayout.setOnClickListener(this);
        }

        /**
         * Writes the post's values into the cached fields and the row's views. A recycled holder
         * may still show an earlier post, so every view below is set or hidden explicitly.
         */
        private void bind(CommunityMilieu milieu, int i) {

            position = i;
            milieuId = milieu.getId();
            User user = milieu.getUser();
            // Author fields and the avatar are only set when the post carries a user.
            if (user != null) {
                avatarUrl = user.getPhoto();
                userId = user.getId();
                userName = user.getName();
                // An empty photo URL loads the bundled default avatar directly. Otherwise the
                // default avatar only serves as a placeholder while the real photo loads.
                if (!TextUtils.isEmpty(avatarUrl)) {
                    Glide.with(activity).load(avatarUrl).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar).into(avatarView);
                } else {
                    Glide.with(activity).load(R.drawable.ic_user_avatar).dontAnimate().into(avatarView);
                }
                nickName = user.getName();
                nameView.setText(nickName);
            }

            // Combines the post id with the signed-in viewer's AppState.userId, not the author's
            // id. Every share target uses this one link.
            shareUrl = "https://www.app.example/communityMilieu/content/" + milieuId + "/" + AppState.userId;

            createTimeView.setText(TimeUtils.timeFormat(milieu.getCreateDate()));

            milieuText = milieu.getMilieuText();
            descView.setText(milieuText);

            // A null count leaves the view's existing text in place. handleLikeResult and
            // handleShareResult later parse these views back into integers.
            if (milieu.getShareNumber() != null) {
                shareCountView.setText(milieu.getShareNumber().toString());
            }
            if (milieu.getCommentNumber() != null) {
                commentCountView.setText(milieu.getCommentNumber().toString());
            }
            if (milieu.getLikedNumber() != null) {
                praiseCountView.setText(milieu.getLikedNumber().toString());
            }

            // Only the value "1" shows the selected praise icon. A value of "2", an empty or null
            // value, or any other value shows the normal icon.
            String likedstatus = milieu.getLikedstatus();
            if (!TextUtils.isEmpty(likedstatus) && likedstatus.equals("1")) {
                praiseIcon.setImageResource(R.drawable.icon_praise_sel);
            } else if (!TextUtils.isEmpty(likedstatus) && likedstatus.equals("2")) {
                praiseIcon.setImageResource(R.drawable.icon_praise_nor);
            } else {
                praiseIcon.setImageResource(R.drawable.icon_praise_nor);
            }

            SysFileMeta milieuImg1 = milieu.getMilieuImg1();
            SysFileMeta milieuImg2 = milieu.getMilieuImg2();
            SysFileMeta milieuImg3 = milieu.getMilieuImg3();
            SysFileMeta milieuImg4 = milieu.getMilieuImg4();
            SysFileMeta milieuImg5 = milieu.getMilieuImg5();
            SysFileMeta milieuImg6 = milieu.getMilieuImg6();
            SysFileMeta milieuImg7 = milieu.getMilieuImg7();
            SysFileMeta milieuImg8 = milieu.getMilieuImg8();
            SysFileMeta milieuImg9 = milieu.getMilieuImg9();
            // Collects up to nine image URLs from the fixed slots in slot order, skipping empty
            // slots. For example, if slots 1, 3 and 4 are set, the list holds three URLs in that
            // order.
            List<String> fileUrls = new ArrayList<>();
            if (milieuImg1 != null) {
                String fileContent = milieuImg1.getFileContent();
                firstImageUrl = fileContent;
                fileUrls.add(fileContent);
            }
            if (milieuImg2 != null) {
                String fileContent = milieuImg2.getFileContent();
                fileUrls.add(fileContent);
            }
            if (milieuImg3 != null) {
                String fileContent = milieuImg3.getFileContent();
                fileUrls.add(fileContent);
            }
            if (milieuImg4 != null) {
                String fileContent = milieuImg4.getFileContent();
                fileUrls.add(fileContent);
            }
            if (milieuImg5 != null) {
                String fileContent = milieuImg5.getFileContent();
                fileUrls.add(fileContent);
            }
            if (milieuImg6 != null) {
                String fileContent = milieuImg6.getFileContent();
                fileUrls.add(fileContent);
            }
            if (milieuImg7 != null) {
                String fileContent = milieuImg7.getFileContent();
                fileUrls.add(fileContent);
            }
            if (milieuImg8 != null) {
                String fileContent = milieuImg8.getFileContent();
                fileUrls.add(fileContent);
            }
            if (milieuImg9 != null) {
                String fileContent = milieuImg9.getFileContent();
                fileUrls.add(fileContent);
            }

            // Picks the grid shape from the image count. Zero images hides the grid; one image
            // uses three columns at width1; two or four use two columns at width2; three or five
            // to nine use three columns at width3. For example, five images lay out as a row of
            // three and a row of two.
            if (fileUrls.size() == 0) {
                imageGrid.setVisibility(View.GONE);
            } else {
                if (fileUrls.size() == 1) {
                    imageGrid.setNumColumns(3);
                    imageGrid.setColumnWidth(activity.width1);
                    imageGrid.setStretchMode(GridView.STRETCH_SPACING);
                    // A new adapter is built on each bind and given the same width as the grid
                    // columns, so the cells match the column size.
                    ZonePhotoGridAdapter adapter = new ZonePhotoGridAdapter(activity, fileUrls, activity.width1);
                    imageGrid.setAdapter(adapter);
                } else if (fileUrls.size() == 2 || fileUrls.size() == 4) {
                    // Only the last width and stretch mode set before layout apply, so two-column
                    // grids end up at activity.width2 with NO_STRETCH.
                    imageGrid.setNumColumns(2);
                    imageGrid.setColumnWidth(120);
                    imageGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    imageGrid.setColumnWidth(activity.width2);
                    imageGrid.setStretchMode(GridView.NO_STRETCH);

                    ZonePhotoGridAdapter adapter = new ZonePhotoGridAdapter(activity, fileUrls, activity.width2);
                    imageGrid.setAdapter(adapter);
                } else {
                    imageGrid.setNumColumns(3);
                    imageGrid.setColumnWidth(activity.width3);
                    imageGrid.setStretchMode(GridView.STRETCH_SPACING);
                    ZonePhotoGridAdapter adapter = new ZonePhotoGridAdapter(activity, fileUrls, activity.width3);
                    imageGrid.setAdapter(adapter);
                }
                // The grid is made visible again because a recycled row may have hidden it for a
                // post without images.
                imageGrid.setVisibility(View.VISIBLE);
            }

            SysFileMeta milieuVideo = milieu.getMilieuVideo();
            SysFileMeta milieuVideoImg = milieu.getMilieuVideoImg();
            // The cover path falls back to an empty string when the post has no cover file. It is
            // only loaded when a video exists.
            String videoImagePath = "";
            if (milieuVideoImg != null) {
                videoImagePath = milieuVideoImg.getFileContent();
            }
            // A post without a video hides the player, so a recycled row does not show an earlier
            // post's video.
            if (milieuVideo == null) {
                videoPlayer.setVisibility(View.GONE);
            } else {
                videoPlayer.setVisibility(View.VISIBLE);
                String fileContent = milieuVideo.getFileContent();
                videoPlayer.setUp(fileContent, 1, "");
                // The cover image is loaded into the player's thumbnail view after setUp.
                Glide.with(activity).load(videoImagePath).into(videoPlayer.thumbImageView);
            }

            String label1 = milieu.getLabel1();
            String label2 = milieu.getLabel2();
            String label3 = milieu.getLabel3();

            // Each of the three tag views is shown only when its label is non-empty and hidden
            // otherwise, so recycled rows do not keep old tags.
            if (!TextUtils.isEmpty(label1)) {
                labelView1.setVisibility(View.VISIBLE);
                labelView1.setText(label1);
            } else {
                labelView1.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(label2)) {
                labelView2.setVisibility(View.VISIBLE);
                labelView2.setText(label2);
            } else {
                labelView2.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(label3)) {
                labelView3.setVisibility(View.VISIBLE);
                labelView3.setText(label3);
            } else {
                labelView3.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.btn_delete:
                    if (!HttpsContext.isLogin) {
                        activity.showLoginDialog();
                        return;
                    }
                    confirmDelete();
                    break;
                case R.id.img_praise:
                    if (!HttpsContext.isLogin) {
                        activity.showLoginDialog();
                        return;
                    }
                    submitLike(milieuId);
                    break;
                case R.id.img_trans:
                    if (!HttpsContext.isLogin) {
                        activity.showLoginDialog();
                        return;
                    }
                    showSharePopup();
                    break;
                case R.id.img_message:
                case R.id.rl_detail:
                    // The detail screen gets both the post id and this row's index.
                    intent = new Intent(activity, CircleDetail2Activity.class);
                    intent.putExtra("CIRCLE_ID", milieuId);
                    intent.putExtra("CIRCLE_POSITION", position);
                    activity.startActivity(intent);
                    break;
                // The cases from here on come from the popup built in showSharePopup, whose
                // buttons use this holder as their listener. Each one closes the popup before
                // doing anything else.
                case R.id.rl_cancel_share:
                    sharePopup.dismiss();
                    break;
                case R.id.tv_wx_friend:
                    sharePopup.dismiss();
                    // If activity.api reports that the client is not installed, a toast is shown
                    // and nothing is shared; this check runs before the login check.
                    if (!activity.api.isWXAppInstalled()) {
                        Toast.makeText(activity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!HttpsContext.isLogin) {
                        activity.showLoginDialog();
                        return;
                    }
                    // Types 1, 2 and 5 need a bitmap image and go through shareAsync. The two QQ
                    // targets pass the avatar URL directly instead.
                    shareAsync(avatarUrl, 1);
                    break;
                case R.id.tv_wx_friends:
                    sharePopup.dismiss();
                    if (!activity.api.isWXAppInstalled()) {
                        Toast.makeText(activity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!HttpsContext.isLogin) {
                        activity.showLoginDialog();
                        return;
                    }
                    shareAsync(avatarUrl, 2);
                    break;
                case R.id.qq_friend:
                    sharePopup.dismiss();
                    if (!HttpsContext.isLogin) {
                        activity.showLoginDialog();
                        return;
                    }
                    shareToQq();
                    break;
                case R.id.tv_qqZone:
                    sharePopup.dismiss();
                    if (!HttpsContext.isLogin) {
                        activity.showLoginDialog();
                        return;
                    }
                    shareToQzone();
                    break;
                case R.id.tv_weibo:
                    sharePopup.dismiss();
                    if (!HttpsContext.isLogin) {
                        activity.showLoginDialog();
                        return;
                    }
                    shareAsync(avatarUrl, 5);
                    break;
            }
        }

        /**
         * Posts a like record holding the signed-in user and this post's id. The change shown in
         * the row depends only on the response data, which handleLikeResult reads.
         */
        private void submitLike(String id) {
            CommunityLikedNumRecord record = new CommunityLikedNumRecord();
            record.setUser(new User(AppState.userId));
            record.setMilieuId(id);
            BeanRequest request = new BeanRequest<>("/a/u/communityLogin/submitLikedNumRecord",
                    RequestMethod.POST, String.class);
            request.setRequestBody(record);
            activity.sendRequest(request, new HttpListener<BaseResp<String>>() {
                @Override
                public void onSucceed(BaseResp<String> response) {
                    handleLikeResult(response);
                }
            });
        }

        /**
         * Adjusts the shown count instead of reloading it. Empty data means unliked: a shown 7
         * becomes 6 with the normal icon. Any other data means liked: 7 becomes 8 with the
         * selected icon. The count never drops below 0, and the shown text must parse as an
         * integer.
         */
        private void handleLikeResult(BaseResp<String> response) {
            String data = response.getData();
            if (TextUtils.isEmpty(data)) {
                Integer count = Integer.valueOf(praiseCountView.getText().toString());
                if (count > 0) {
                    praiseCountView.setText(String.valueOf(count - 1));
                }
                praiseIcon.setImageResource(R.drawable.icon_praise_nor);
            } else {
                Integer count = Integer.valueOf(praiseCountView.getText().toString());
                praiseCountView.setText(String.valueOf(count + 1));
                praiseIcon.setImageResource(R.drawable.icon_praise_sel);
            }
        }

        /**
         * Loading the image needs the network, so it runs on ThreadManager's network thread; the
         * share itself is then posted back to the main thread.
         */
        private void shareAsync(String avatarUrl, int shareType) {
            ThreadManager.executeOnNetWorkThread(() -> loadShareBitmap(avatarUrl, shareType));
        }

        /**
         * An empty avatar URL falls back to the launcher icon. Otherwise the avatar is fetched
         * scaled to 80 by 80.
         */
        private void loadShareBitmap(String avatarUrl, int shareType) {
            Bitmap bitmap = !TextUtils.isEmpty(avatarUrl)
                    ? ImageLoader.fetchScaledBitmap(avatarUrl, 80, 80)
                    : BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            // The share helpers and view updates run on the main thread, so the result is posted
            // back there.
            ThreadManager.getMainHandler().post(() -> dispatchShare(shareType, bitmap));
        }

        /**
         * Only types 1, 2 and 5 are handled here; any other value does nothing.
         */
        private void dispatchShare(int shareType, Bitmap bitmap) {
            if (shareType == 1) {
                shareToWeChat(bitmap);
            } else if (shareType == 2) {
                shareToMoments(bitmap);
            } else if (shareType == 5) {
                shareToWeibo(bitmap);
            }
        }

        /**
         * The share is first recorded with the server. Only in onSucceed does the row bump its
         * shown count and call the share helper.
         */
        private void shareToWeChat(Bitmap bitmap) {
            BeanRequest request = new BeanRequest<>("/a/u/communityLogin/submitShareNumber/"
                    + milieuId, RequestMethod.GET, Void.class);
            activity.sendRequest(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    handleShareResult(response);
                    // The description is the post text, and the title is built around the author's
                    // name.
                    WeChatShareHelper.shareWebpageToSessionWithBitmap(activity.api, activity, shareUrl, milieuText, "来自" + userName + "的动态", bitmap);
                }
            });
        }

        // Increments the displayed share count after the server recorded the share
        private void handleShareResult(BaseResp<Void> response) {
            // Parses the shown text, so bind must have set a number here: for example, "3" becomes
            // "4".
            Integer shareCount = Integer.valueOf(shareCountView.getText().toString()) + 1;
            shareCountView.setText(String.valueOf(shareCount));
        }

        /**
         * Same flow as shareToWeChat, but hands off to the timeline helper.
         */
        private void shareToMoments(Bitmap bitmap) {
            BeanRequest request = new BeanRequest<>("/a/u/communityLogin/submitShareNumber/"
                    + milieuId, RequestMethod.GET, Void.class);
            activity.sendRequest(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    handleShareResult(response);
                    WeChatShareHelper.shareWebpageToTimelineWithBitmap(activity.api, activity, shareUrl, milieuText, "来自" + userName + "的动态", bitmap);
                }
            });
        }

        /**
         * Same record-then-share flow, but it passes the avatar URL rather than a bitmap and
         * reports the result to activity.myListener.
         */
        private void shareToQq() {
            BeanRequest request = new BeanRequest<>("/a/u/communityLogin/submitShareNumber/"
                    + milieuId, RequestMethod.GET, Void.class);
            activity.sendRequest(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    handleShareResult(response);
                    QqShareHelper.shareToQq(activity.mTencent, activity, shareUrl, milieuText, "来自" + userName + "的动态", 0, avatarUrl, activity.myListener);
                }
            });
        }

        /**
         * Same as shareToQq, but sends to QqShareHelper.shareToQzone.
         */
        private void shareToQzone() {
            BeanRequest request = new BeanRequest<>("/a/u/communityLogin/submitShareNumber/"
                    + milieuId, RequestMethod.GET, Void.class);
            activity.sendRequest(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    handleShareResult(response);
                    QqShareHelper.shareToQzone(activity.mTencent, activity, shareUrl, milieuText, "来自" + userName + "的动态", 0, avatarUrl, activity.myListener);
                }
            });
        }

        /**
         * Same record-then-share flow with the bitmap, sent through activity.shareHandler.
         */
        private void shareToWeibo(Bitmap bitmap) {
            BeanRequest request = new BeanRequest<>("/a/u/communityLogin/submitShareNumber/"
                    + milieuId, RequestMethod.GET, Void.class);
            activity.sendRequest(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    handleShareResult(response);
                    WeiboShareHelper.shareWebpageWithBitmap(activity.shareHandler, activity, shareUrl, milieuText, "来自" + userName + "的动态", bitmap);
                }
            });
        }

        /**
         * Shows the dialog first and only then gives its window the view_dialog2 layout, so the
         * findViewById calls below search that layout. A touch outside does not dismiss it.
         */
        private void confirmDelete() {
            final AlertDialog dlg = new AlertDialog.Builder(activity, R.style.Translucent_NoTitle).create();
            dlg.show();
            dlg.setCanceledOnTouchOutside(false);
            Window window = dlg.getWindow();
            window.setContentView(R.layout.view_dialog2);
            TextView content = (TextView) dlg.findViewById(R.id.tv_content);
            content.setText("是否要删除");
            View tvCancel = dlg.findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(view -> dismissDialog(dlg, view));
            View tvConfirm = dlg.findViewById(R.id.tv_sure);
            tvConfirm.setOnClickListener(view -> onDeleteConfirmed(dlg, view));
        }

        /**
         * Cancel only closes the dialog; no request is sent.
         */
        private void dismissDialog(AlertDialog dlg, View view) {
            dlg.dismiss();
        }

        /**
         * Confirm closes the dialog, then sends the delete request.
         */
        private void onDeleteConfirmed(AlertDialog dlg, View view) {
            dlg.dismiss();
            deleteMilieu();
        }

        /**
         * Asks the server to delete this post by id with a GET. The list only changes in the
         * success callback.
         */
        private void deleteMilieu() {
            BeanRequest request = new BeanRequest<>("/a/u/communityLogin/deleteCommunityMilieu/"
                    + milieuId, RequestMethod.GET, Void.class);
            activity.sendRequest(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> response) {
                    handleDeleteResult(response);
                }
            });
        }

        /**
         * Posts a "refresh" BusMsg for other subscribers, then removes the element at the index
         * saved at bind time and redraws the list. For example, deleting the row bound at 2
         * removes element 2 and moves later rows up.
         */
        private void handleDeleteResult(BaseResp<Void> response) {
            EventBus.getDefault().post(new BusMsg("refresh"));
            milieus.remove(position);
            notifyDataSetChanged();
        }

        /**
         * Builds a new focusable popup on every call and routes all six of its buttons to onClick.
         * It shows the popup at the bottom of the screen and dims the activity window to 0.3
         * opacity until dismissal.
         */
        private void showSharePopup() {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_share1, null);
            sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            View rlCancelShare = view.findViewById(R.id.rl_cancel_share);
            rlCancelShare.setOnClickListener(this);
            View wxFriend = view.findViewById(R.id.tv_wx_friend);
            wxFriend.setOnClickListener(this);
            View wxFriends = view.findViewById(R.id.tv_wx_friends);
            wxFriends.setOnClickListener(this);
            View qqFriend = view.findViewById(R.id.qq_friend);
            qqFriend.setOnClickListener(this);
            View qqZone = view.findViewById(R.id.tv_qqZone);
            qqZone.setOnClickListener(this);
            View weibo = view.findViewById(R.id.tv_weibo);
            weibo.setOnClickListener(this);
            // A background drawable is set along with setOutsideTouchable so that a touch outside
            // the popup closes it.
            sharePopup.setBackgroundDrawable(new BitmapDrawable());
            sharePopup.setOutsideTouchable(true);
            sharePopup.setFocusable(true);
            View rootView = LayoutInflater.from(activity).inflate(R.layout.item_circle2, null);
            sharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.3f;
            activity.getWindow().setAttributes(params);
            // Any dismissal, whether from a share button, the cancel row or an outside touch,
            // restores full opacity.
            sharePopup.setOnDismissListener(() -> restoreWindowAlpha());
        }

        /**
         * Sets the window alpha back to 1, undoing the 0.3 dimming from showSharePopup.
         */
        private void restoreWindowAlpha() {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1f;
            activity.getWindow().setAttributes(params);
        }
    }
}
