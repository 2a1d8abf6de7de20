/*
 * Lists the users a referrer brought in, showing each referee's name, mobile number and photo in a
 * message-style row. setUsers replaces the list and redraws it. Rows carry no click handling.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.user.ReferrerUser;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.activity.user.ReferrerActivity;

import java.util.List;

public class ReferrerUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies both the LayoutInflater and the Glide context, so image loads follow this
     * activity's lifecycle.
     */
    private ReferrerActivity activity;
    private List<ReferrerUser> users;

    public ReferrerUserAdapter(ReferrerActivity activity) {
        this.activity = activity;
    }

    public void setUsers(List<ReferrerUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ReferrerViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_msg3, parent, false);
        return new ReferrerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ReferrerViewHolder) holder, position);
    }

    public void bindHolder(ReferrerViewHolder holder, int position) {
        ReferrerUser user = users.get(position);
        holder.bind(user);
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setUsers call, shows no rows.
        return users == null ? 0 : users.size();
    }

    public class ReferrerViewHolder extends RecyclerView.ViewHolder {

        private final CircleImageView logoView;
        private final TextView nameView;
        private final TextView mobileView;

        public ReferrerViewHolder(View itemView) {
            super(itemView);
            logoView = (CircleImageView) itemView.findViewById(R.id.iv_msg_logo);
            nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            mobileView = (TextView) itemView.findViewById(R.id.tv_msg_content);
        }

        public void bind(ReferrerUser user) {
            // Only the nested referee is shown; no other ReferrerUser field reaches the row.
            User referee = user.getReferee();
            nameView.setText(referee.getName());
            mobileView.setText(referee.getMobile());
            // dontAnimate skips Glide's fade-in, and the avatar drawable is shown until the photo
            // finishes loading.
            Glide.with(activity)
                    .load(referee.getPhoto())
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.ic_user_avatar)
                    .into(logoView);
        }

    }
}
