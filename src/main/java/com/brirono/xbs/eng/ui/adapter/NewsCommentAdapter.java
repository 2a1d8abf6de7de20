/*
 * Binds news comments to rows showing the commenter's avatar and name, the formatted creation time
 * and the comment text. Avatars load through Glide tied to the hosting activity. Rows without a
 * user or without a photo fall back to a default avatar drawable. setComments swaps the whole list
 * and redraws every row, and a null list shows as empty.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.TimeUtils;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.news.SysNewsComment;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.activity.news.NewsCommentActivity;

import java.util.List;

/**
 * 动态评论
 */
public class NewsCommentAdapter extends RecyclerView.Adapter<NewsCommentAdapter.CommentViewHolder> {

    private List<SysNewsComment> comments;
    /**
     * Used as the Glide context, so pending image loads follow this activity's lifecycle.
     */
    private NewsCommentActivity activity;

    public NewsCommentAdapter(NewsCommentActivity activity,List<SysNewsComment> comments) {
        this.comments = comments;
        this.activity = activity;
    }

    /**
     * Replaces the list reference rather than its contents and refreshes all rows without any
     * diffing.
     */
    public void setComments(List<SysNewsComment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_detail,parent,false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        User user = comments.get(position).getUser();
        if (user != null) {
            String profileUrl = user.getPhoto();
            if (!TextUtils.isEmpty(profileUrl)) {
                // centerCrop fills the circular view and dontAnimate skips the fade-in. The
                // placeholder shows until the photo arrives.
                Glide.with(activity)
                        .load(profileUrl)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.ic_user_avatar)
                        .into(holder.avatarView);
            } else {
                // Clearing cancels any load still pending from the row's previous binding, so that
                // load cannot later overwrite the default avatar set on the next line.
                Glide.clear(holder.avatarView);
                holder.avatarView.setImageResource(R.drawable.ic_user_avatar);
            }
            holder.nameText.setText(user.getName());
        } else {
            // Comments without a user get the same reset. The name is blanked so a recycled row
            // does not keep another commenter's name.
            Glide.clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.ic_user_avatar);
            holder.nameText.setText("");
        }
        String createTime = comments.get(position).getCreateDate();
        if (!TextUtils.isEmpty(createTime)) {
            // TimeUtils turns the raw date string into the displayed form, and its format rules
            // live there.
            holder.timeText.setText(TimeUtils.timeFormat(createTime));
        }
        String content = comments.get(position).getText();
        if (!TextUtils.isEmpty(content)) {
            holder.contentText.setText(content);
        }
    }
    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }


    public class CommentViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatarView;
        private TextView nameText;
        private TextView timeText;
        private TextView contentText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.engineer_user_logo);
            nameText = (TextView) itemView.findViewById(R.id.zone_engineer_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_create_time);
            contentText = (TextView) itemView.findViewById(R.id.tv_technology_desc);
        }
    }
}
