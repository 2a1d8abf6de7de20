package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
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
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityComment;

import java.util.List;

/**
 * 动态评论列表
 */
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentViewHolder> {
    private Activity activity;
    private List<CommunityComment> comments;

    public CommentListAdapter(Activity activity, List<CommunityComment> comments) {
        this.activity = activity;
        this.comments = comments;
    }

    public void setData(List<CommunityComment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        CommunityComment comment = comments.get(position);
        User user = comment.getUser();
        if (user != null) {
            holder.nameText.setText(user.getName());
            if (!TextUtils.isEmpty(user.getPhoto())) {
                Glide.with(activity).load(user.getPhoto()).placeholder(R.drawable.ic_user_avatar).into(holder.avatarView);
            } else {
                Glide.with(activity).load(R.drawable.ic_user_avatar).into(holder.avatarView);
            }
        } else {
            holder.nameText.setText("");
            Glide.with(activity).load(R.drawable.ic_user_avatar).into(holder.avatarView);
        }
        String createTime = comment.getCreateDate();
        if (!TextUtils.isEmpty(createTime)) holder.timeText.setText(TimeUtils.timeFormat(createTime));
        holder.contentText.setText(comment.getCommentText());
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView avatarView;
        private final TextView nameText, timeText, contentText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.engineer_user_logo);
            nameText = itemView.findViewById(R.id.zone_engineer_name);
            timeText = itemView.findViewById(R.id.tv_create_time);
            contentText = itemView.findViewById(R.id.tv_technology_desc);
        }
    }
}
