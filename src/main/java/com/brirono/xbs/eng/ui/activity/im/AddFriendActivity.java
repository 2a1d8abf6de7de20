package com.brirono.xbs.eng.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友：按IM号或手机号查找用户
 */
public class AddFriendActivity extends AppBaseActivity implements View.OnClickListener {
    private final List<User> users = new ArrayList<>();
    private EditText searchEdit;
    private XRecyclerView recyclerView;
    private UserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xrv);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        findViewById(R.id.tv_left).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_right)).setText("搜索");
        ((TextView) findViewById(R.id.tv_center)).setText("添加好友");
        searchEdit = findViewById(R.id.et_search);
        searchEdit.setHint("请输入IM号或手机号");
        recyclerView = findViewById(R.id.xrv);
        recyclerView.setRefresh(false);
        recyclerView.setLoadMore(false);
        adapter = new UserAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                search();
                break;
        }
    }

    private void search() {
        String key = getTrimmedText(searchEdit);
        if (isEmpty(key)) {
            showToast("请输入IM号或手机号");
            return;
        }
        BeanListRequest<User> request = new BeanListRequest<>("/a/u/im/user/searchImUser/" + key, RequestMethod.GET, User.class);
        sendRequest(request, new HttpListener<BaseResp<List<User>>>() {
            @Override
            public void onSucceed(BaseResp<List<User>> response) {
                users.clear();
                if (response.getData() != null) users.addAll(response.getData());
                if (users.isEmpty()) showToast("没有找到该用户");
                adapter.notifyDataSetChanged();
            }
        });
    }

    private class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserHolder> {
        @Override
        public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text2, parent, false));
        }

        @Override
        public void onBindViewHolder(UserHolder holder, int position) {
            User user = users.get(position);
            holder.nameView.setText(isEmpty(user.getImNo()) ? user.getName() : user.getName() + "（" + user.getImNo() + "）");
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(AddFriendActivity.this, UserInfoImActivity.class);
                intent.putExtra("USER_ID", user.getId());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        class UserHolder extends RecyclerView.ViewHolder {
            final TextView nameView;

            UserHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
