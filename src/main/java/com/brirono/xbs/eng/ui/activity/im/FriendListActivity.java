package com.brirono.xbs.eng.ui.activity.im;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.im.ImUser;
import com.brirono.xbs.eng.bean.im.UserInfo1;
import com.brirono.xbs.eng.bean.im.UserInfo2;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;

/**
 * 好友列表：选择好友发起会话
 */
public class FriendListActivity extends AppBaseActivity implements View.OnClickListener {
    private final List<UserInfo2> friends = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rv);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        findViewById(R.id.tv_left).setOnClickListener(this);
        findViewById(R.id.tv_right).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_center)).setText("发起会话");
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new FriendAdapter());
        loadFriends();
    }

    private void loadFriends() {
        BeanRequest<ImUser> request = new BeanRequest<>("/a/u/im/user/getImList", RequestMethod.GET, ImUser.class);
        sendRequest(request, new HttpListener<BaseResp<ImUser>>() {
            @Override
            public void onSucceed(BaseResp<ImUser> response) {
                friends.clear();
                ImUser imUser = response.getData();
                if (imUser != null && imUser.getFriends() != null) {
                    for (UserInfo1 friend : imUser.getFriends()) {
                        if (friend.getUserInfo() != null) friends.add(friend.getUserInfo());
                    }
                }
                findViewById(R.id.rl_empty).setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left) finish();
    }

    private class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.FriendHolder> {
        @Override
        public FriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FriendHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text2, parent, false));
        }

        @Override
        public void onBindViewHolder(FriendHolder holder, int position) {
            UserInfo2 friend = friends.get(position);
            holder.nameView.setText(friend.getName());
            holder.itemView.setOnClickListener(v -> {
                RongIM.getInstance().startPrivateChat(FriendListActivity.this, friend.getId(), friend.getName());
                finish();
            });
        }

        @Override
        public int getItemCount() {
            return friends.size();
        }

        class FriendHolder extends RecyclerView.ViewHolder {
            final TextView nameView;

            FriendHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
