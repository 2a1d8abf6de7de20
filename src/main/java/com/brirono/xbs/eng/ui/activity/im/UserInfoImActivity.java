package com.brirono.xbs.eng.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.im.ImUserResponse;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import io.rong.imkit.RongIM;

/**
 * 用户信息
 */
public class UserInfoImActivity extends AppBaseActivity implements View.OnClickListener {
    private CircleImageView avatarView;     // 用户头像
    private TextView nameView;              // 用户姓名
    private TextView imNoView;              // 用户IM号码
    private TextView sexView;               // 用户性别
    private TextView locationView;          // 用户位置
    private TextView signView;              // 用户签名
    private Button actionButton;            // 功能按钮

    private int actionId;               // 操作编号，为1时按钮只显示返回
    private String userId;              // 用户ID
    private String userName;            // 用户姓名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_im);
        initViews();
        loadUserInfo();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // 设置监听
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("详细资料");
        avatarView = findViewById(R.id.iv_user_logo);
        nameView = findViewById(R.id.tv_user_name);
        imNoView = findViewById(R.id.tv_user_im);
        sexView = findViewById(R.id.tv_user_sexy);
        locationView = findViewById(R.id.tv_location);
        signView = findViewById(R.id.tv_sign);
        actionButton = findViewById(R.id.btn_action);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:  // 返回
                finish();
                break;
            case R.id.btn_action:   // 添加好友或进入会话
                String action = actionButton.getText().toString();
                if ("添加为好友".equals(action)) {  // 申请添加好友
                    if (TextUtils.isEmpty(userId)) {
                        showToast("用户数据丢失！");
                    } else {
                        Intent intent = new Intent(this, AuthAddFriendActivity.class);
                        intent.putExtra("USER_ID", userId);
                        startActivity(intent);
                    }
                } else if ("发起会话".equals(action))  // 进入会话
                    if (isEmpty(userId)) {
                        showToast("用户数据丢失！");
                    } else {
                        RongIM.getInstance().startPrivateChat(this, userId, userName);
                    }

                finish();
                break;
        }
    }

    // 加载用户信息
    private void loadUserInfo() {
        actionId = getIntent().getIntExtra("ACTION_ID",0);
        userId = getIntent().getStringExtra("USER_ID");
        if (TextUtils.isEmpty(userId)) {
            showToast("数据异常！");
            finish();
        }

        final BeanRequest request = new BeanRequest<>("/a/u/im/user/getImUser/" + userId,
                RequestMethod.GET, ImUserResponse.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object object) {
                BaseResp<ImUserResponse> baseResp = (BaseResp<ImUserResponse>) object;
                handleResponse(baseResp);
            }

            public void handleResponse(BaseResp<ImUserResponse> baseResp) {
                showUserInfo(baseResp.getData());
            }
        });
    }

    // 显示用户信息
    private void showUserInfo(ImUserResponse imUser) {
        if (imUser == null) return;

        if (imUser.isMe() || actionId == 1) {   // 返回键
            actionButton.setText("返回");
        } else {
            if (imUser.isAddAble()) actionButton.setText("添加为好友");  // 主动添加好友
            else actionButton.setText("发起会话");     // 进入会话
        }
        User user = imUser.getUser();
        if (user == null) {
            showToast("数据异常！");
            finish();
            return;
        }

        userName = user.getName();
        nameView.setText(userName);
        imNoView.setText(user.getImNo());
        Glide.with(this).load(user.getPhoto()).dontAnimate()
                .placeholder(R.drawable.ic_user_avatar).centerCrop().into(avatarView);
        SysUserExtendInfo userInfo = user.getUserExtendInfo();
        if (userInfo != null) {
            if (userInfo.getSex() == null) {
                sexView.setText("");
            } else if (userInfo.getSex()) {
                sexView.setText("男");
            } else {
                sexView.setText("女");
            }

            locationView.setText(setStr(userInfo.getCityStr()));
            signView.setText(setStr(userInfo.getSign()));
        }
    }
}
