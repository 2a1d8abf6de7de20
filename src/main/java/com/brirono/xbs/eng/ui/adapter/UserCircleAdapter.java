package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityLikedNumRecord;
import com.brirono.xbs.eng.bean.zone.CommunityMilieu;
import com.brirono.xbs.eng.ui.activity.zone.CircleDetailActivity;
import com.brirono.xbs.eng.ui.fragment.CirCle2Fragment;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户主页的动态列表（CircleAdapter 的用户页版本）
 */
public class UserCircleAdapter extends RecyclerView.Adapter<UserCircleAdapter.CircleViewHolder> {
    private CirCle2Fragment fragment;
    private List<CommunityMilieu> milieus;

    public UserCircleAdapter(CirCle2Fragment fragment) {
        this.fragment = fragment;
    }

    public void setData(List<CommunityMilieu> milieus) {
        this.milieus = milieus;
        notifyDataSetChanged();
    }

    @Override
    public CircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CircleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle1, parent, false));
    }

    @Override
    public void onBindViewHolder(CircleViewHolder holder, int position) {
        holder.bind(position, milieus.get(position));
    }

    @Override
    public int getItemCount() {
        return milieus == null ? 0 : milieus.size();
    }

    public class CircleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CircleImageView avatarView;
        private final TextView nameView, contentView, shareCountView, commentCountView, likeCountView, createTimeView;
        private final TextView[] labelViews;
        private final ImageView likeIcon;
        private final NoScrollGridView imageGrid;
        private final JCVideoPlayerStandard videoPlayer;
        private String milieuId;
        private int position;

        public CircleViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.engineer_user_logo);
            nameView = itemView.findViewById(R.id.zone_engineer_name);
            contentView = itemView.findViewById(R.id.tv_technology_desc);
            shareCountView = itemView.findViewById(R.id.tv_translate_count);
            commentCountView = itemView.findViewById(R.id.tv_comment_count);
            likeCountView = itemView.findViewById(R.id.tv_praise_count);
            createTimeView = itemView.findViewById(R.id.tv_create_time);
            labelViews = new TextView[]{itemView.findViewById(R.id.tv_labels1),
                    itemView.findViewById(R.id.tv_labels2), itemView.findViewById(R.id.tv_labels3)};
            likeIcon = itemView.findViewById(R.id.img_praise);
            imageGrid = itemView.findViewById(R.id.grid_zone);
            videoPlayer = itemView.findViewById(R.id.video_player);
            itemView.findViewById(R.id.btn_focus).setVisibility(View.GONE);
            itemView.findViewById(R.id.img_trans).setVisibility(View.GONE);
            likeIcon.setOnClickListener(this);
            itemView.findViewById(R.id.img_message).setOnClickListener(this);
            itemView.findViewById(R.id.rl_detail).setOnClickListener(this);
        }

        void bind(int position, CommunityMilieu milieu) {
            this.position = position;
            milieuId = milieu.getId();
            User user = milieu.getUser();
            nameView.setText(user != null ? user.getName() : "");
            if (user != null && !TextUtils.isEmpty(user.getPhoto())) {
                Glide.with(fragment).load(user.getPhoto()).placeholder(R.drawable.ic_user_avatar).into(avatarView);
            } else {
                Glide.with(fragment).load(R.drawable.ic_user_avatar).into(avatarView);
            }
            createTimeView.setText(TimeUtils.timeFormat(milieu.getCreateDate()));
            contentView.setText(milieu.getMilieuText());
            shareCountView.setText(String.valueOf(milieu.getShareNumber() == null ? 0 : milieu.getShareNumber()));
            commentCountView.setText(String.valueOf(milieu.getCommentNumber() == null ? 0 : milieu.getCommentNumber()));
            likeCountView.setText(String.valueOf(milieu.getLikedNumber() == null ? 0 : milieu.getLikedNumber()));
            likeIcon.setImageResource("1".equals(milieu.getLikedstatus()) ? R.drawable.icon_praise_sel : R.drawable.icon_praise_nor);
            String[] labels = {milieu.getLabel1(), milieu.getLabel2(), milieu.getLabel3()};
            for (int i = 0; i < labels.length; i++) {
                labelViews[i].setVisibility(TextUtils.isEmpty(labels[i]) ? View.GONE : View.VISIBLE);
                labelViews[i].setText(labels[i]);
            }
            List<String> urls = new ArrayList<>();
            for (SysFileMeta img : new SysFileMeta[]{milieu.getMilieuImg1(), milieu.getMilieuImg2(), milieu.getMilieuImg3(),
                    milieu.getMilieuImg4(), milieu.getMilieuImg5(), milieu.getMilieuImg6(), milieu.getMilieuImg7(),
                    milieu.getMilieuImg8(), milieu.getMilieuImg9()}) {
                if (img != null) urls.add(img.getFileContent());
            }
            if (urls.isEmpty()) {
                imageGrid.setVisibility(View.GONE);
            } else {
                boolean twoColumns = urls.size() == 2 || urls.size() == 4;
                int size = urls.size() == 1 ? fragment.imageSizeLarge : twoColumns ? fragment.imageSizeMedium : fragment.imageSizeSmall;
                imageGrid.setNumColumns(twoColumns ? 2 : 3);
                imageGrid.setColumnWidth(size);
                imageGrid.setStretchMode(twoColumns ? GridView.NO_STRETCH : GridView.STRETCH_SPACING);
                imageGrid.setAdapter(new ZonePhotoListAdapter(fragment.getActivity(), urls, size));
                imageGrid.setVisibility(View.VISIBLE);
            }
            SysFileMeta video = milieu.getMilieuVideo();
            if (video == null) {
                videoPlayer.setVisibility(View.GONE);
            } else {
                videoPlayer.setVisibility(View.VISIBLE);
                videoPlayer.setUp(video.getFileContent(), 1, "");
                SysFileMeta videoImg = milieu.getMilieuVideoImg();
                if (videoImg != null) Glide.with(fragment).load(videoImg.getFileContent()).into(videoPlayer.thumbImageView);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_praise) {
                if (HttpsContext.isLogin) submitLike();
                else fragment.showLoginDialog2();
                return;
            }
            Intent intent = new Intent(fragment.getActivity(), CircleDetailActivity.class);
            intent.putExtra("DETAIL_ID", milieuId);
            intent.putExtra("FLAG", "1");
            intent.putExtra("TYPE", "1");
            intent.putExtra("CIRCLE_POSITION", position);
            fragment.startActivity(intent);
        }

        private void submitLike() {
            CommunityLikedNumRecord like = new CommunityLikedNumRecord();
            like.setUser(new User(AppState.userId));
            like.setMilieuId(milieuId);
            BeanRequest<String> request = new BeanRequest<>("/a/u/communityLogin/submitLikedNumRecord", RequestMethod.POST, String.class);
            request.setRequestBody(like);
            fragment.request3(request, new HttpListener<BaseResp<String>>() {
                @Override
                public void onSucceed(BaseResp<String> response) {
                    //返回数据为空说明是取消点赞
                    boolean liked = !TextUtils.isEmpty(response.getData());
                    int count = Integer.valueOf(likeCountView.getText().toString()) + (liked ? 1 : -1);
                    likeCountView.setText(String.valueOf(Math.max(count, 0)));
                    likeIcon.setImageResource(liked ? R.drawable.icon_praise_sel : R.drawable.icon_praise_nor);
                }
            });
        }
    }
}
