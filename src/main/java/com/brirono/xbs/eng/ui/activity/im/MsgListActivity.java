package com.brirono.xbs.eng.ui.activity.im;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.textview.DragPointView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.msg.MsgCount;
import com.brirono.xbs.eng.ui.adapter.DiscussionConversationAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.fragment.ConversationListFragmentEx;
import com.yanzhenjie.nohttp.RequestMethod;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ContactNotificationMessage;

/**
 * 消息列表
 */
public class MsgListActivity extends AppBaseActivity implements View.OnClickListener, DragPointView.OnDragListener {
    private TextView rightTextView;             // 右上角
    private TextView sysContentView;            // 系统消息描述
    private TextView workContentView;           // 业务消息描述
    private DragPointView sysNumView;           // 系统消息数量
    private DragPointView workNumView;          // 业务消息数量
    private PopupWindow popupWindow;            // 弹出窗口
    private int sysUnreadCount;                 // 系统消息待读数量
    private int workUnreadCount;                // 业务消息待读数量

    // 融云会话列表
    private ConversationListFragment conversationFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        initViews();
        initData();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // 设置监听
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("消息");
        rightTextView = findViewById(R.id.tv_right);
        rightTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_add, 0, 0, 0);
        rightTextView.setOnClickListener(this);

        sysContentView = findViewById(R.id.tv_msg_sys_content);
        workContentView = findViewById(R.id.tv_msg_work_content);
        sysNumView = findViewById(R.id.tv_sys_num);
        workNumView = findViewById(R.id.tv_work_num);
        // 设置监听
        findViewById(R.id.rl_msg_sys).setOnClickListener(this);
        findViewById(R.id.rl_msg_work).setOnClickListener(this);
        sysNumView.setOnClickListener(this);
        sysNumView.setOnDragListener(this);
        workNumView.setOnClickListener(this);
        workNumView.setOnDragListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_msg_work:  // 业务消息
                intent = new Intent(this, MsgTypeActivity.class);
                intent.putExtra("MSG_TYPE", 2);
                startActivityForResult(intent, 2);
                break;
            case R.id.rl_msg_sys:   // 系统消息
                intent = new Intent(this, MsgTypeActivity.class);
                intent.putExtra("MSG_TYPE", 1);
                startActivityForResult(intent, 1);
                break;

            case R.id.tv_left:  // 返回
                finish();
                break;
            case R.id.tv_right: // 右上角菜单
                showPopupMenu();
                break;

            case R.id.tv_add_friend:    // 添加好友
                startActivity(new Intent(this, AddFriendActivity.class));
                popupWindow.dismiss();
                break;
            case R.id.tv_action_chat:   // 发起会话
                startActivity(new Intent(this, FriendListActivity.class));
                popupWindow.dismiss();
                break;
            case R.id.tv_create_group:  // 创建群组
                showToast("创建群组尚未上线");
                popupWindow.dismiss();
                break;
        }

    }

    // 显示弹出菜单
    private void showPopupMenu() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_dialog3, null, false);
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        // 设置监听
        contentView.findViewById(R.id.tv_action_chat).setOnClickListener(this);
        contentView.findViewById(R.id.tv_add_friend).setOnClickListener(this);
        contentView.findViewById(R.id.tv_create_group).setOnClickListener(this);
        // 设置关闭监听
        popupWindow.setOnDismissListener(() -> dismissPopupMenu());

        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        // 设置PopUp的触摸和背景
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        int[] location = new int[2];
        rightTextView.getLocationOnScreen(location);
        int y = location[1] + rightTextView.getHeight() - 10;
        popupWindow.showAtLocation(contentView, Gravity.TOP | Gravity.END, 15, y);
    }

    private void dismissPopupMenu() {
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        popupWindow.dismiss();
    }

    private void initData() {
        connectRongIM(AppState.imToken);  // 连接融云IM
        Fragment fragment = getConversationFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl, fragment).commit();

        loadMsgCount();
        handlePushIntent();
    }

    // 加载系统消息和业务消息的数量
    private void loadMsgCount() {
        final BeanRequest request = new BeanRequest<>("/a/u/msgBox/getMsgCount",
                RequestMethod.GET, MsgCount.class);

        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object object) {
                BaseResp<MsgCount> baseResp = (BaseResp<MsgCount>) object;
                handleMsgCount(baseResp);
            }

            public void handleMsgCount(BaseResp<MsgCount> baseResp) {
                MsgCount msgCount = baseResp.getData();
                if (msgCount == null) return;

                AppState.msgUnreadCount = msgCount.getAllCount();
                sysUnreadCount = msgCount.getSysCount();
                workUnreadCount = msgCount.getBusCount();
                updateSysBadge(sysUnreadCount); // 更新系统消息气泡
                updateWorkBadge(workUnreadCount); // 更新业务消息气泡
                try {
                    if (msgCount.getSysLatestMsg() != null) {
                        if ("RC:ContactNtf".equals(msgCount.getSysLatestMsg().getMsgType())) {
                            sysContentView.setText(msgCount.getSysLatestMsg().getContent().getMessage());
                        } else if ("RC:TxtMsg".equals(msgCount.getSysLatestMsg().getMsgType())) {
                            sysContentView.setText(msgCount.getSysLatestMsg().getContent().getContent());
                        }
                    }
                    if (msgCount.getBusLatestMsg() != null) {
                        if ("repair:workflow".equals(msgCount.getBusLatestMsg().getMsgType())) {
                            workContentView.setText(msgCount.getBusLatestMsg().getContent().getMessage());
                        } else if ("RC:TxtMsg".equals(msgCount.getBusLatestMsg().getMsgType())) {
                            workContentView.setText(msgCount.getBusLatestMsg().getContent().getContent());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private Fragment getConversationFragment() {
        if (conversationFragment == null) {
            ConversationListFragmentEx listFragment = new ConversationListFragmentEx();
            listFragment.setAdapter(new DiscussionConversationAdapter(RongContext.getInstance()));
            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")    // 设置群组会话聚合显示
                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "true")   // 设置讨论组会话聚合显示
                    .build();
            Conversation.ConversationType[] conversationTypes = {
                    Conversation.ConversationType.PRIVATE,
                    Conversation.ConversationType.GROUP,
                    Conversation.ConversationType.DISCUSSION
            };

            listFragment.setUri(uri);
            conversationFragment = listFragment;

            return listFragment;
        } else {
            return conversationFragment;
        }
    }

    // 处理推送跳转
    private void handlePushIntent() {
        if (getIntent() == null || !getIntent().hasExtra("PUSH_CONVERSATIONTYPE")
                || !getIntent().hasExtra("PUSH_TARGETID")) return;

        final String conversationType = getIntent().getStringExtra("PUSH_CONVERSATIONTYPE");
        final String targetId = getIntent().getStringExtra("PUSH_TARGETID");
        RongIM.getInstance().getConversation(Conversation.ConversationType.valueOf(conversationType),
                targetId, new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        handleConversation(conversation);
                    }

                    public void handleConversation(Conversation conversation) {
                        if (conversation == null || conversation.getLatestMessage() instanceof ContactNotificationMessage)
                            return;

                        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                                .appendPath("conversation").appendPath(conversationType)
                                .appendQueryParameter("targetId", targetId).build();
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(uri);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
    }

    // 连接融云IM
    private void connectRongIM(String rongToken) {
        RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                handleConnected(s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                showToast("连接失败");
            }

            @Override
            public void onTokenIncorrect() {

            }

            public void handleConnected(String s) {

            }
        });
    }

    @Override   // 处理界面回跳
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) return;

        int count = 0;
        switch (requestCode) {
            case 1: // 系统消息
                if (sysUnreadCount > 0) {
                    count = data.getIntExtra("READ_SYS_COUNT", 0);
                    sysUnreadCount = (sysUnreadCount - count > 0) ? sysUnreadCount -= count : 0;
                    updateSysBadge(sysUnreadCount);
                }
                break;
            case 2: // 业务消息
                if (workUnreadCount > 0) {
                    count = data.getIntExtra("READ_WORK_COUNT", 0);
                    workUnreadCount = (workUnreadCount - count > 0) ? workUnreadCount -= count : 0;
                    updateWorkBadge(workUnreadCount);
                }
                break;
        }
    }

    // 更新系统消息气泡
    private void updateSysBadge(int count) {
        if (count == 0) {
            sysNumView.setVisibility(View.GONE);
        } else if (count > 0 && count < 100) {
            sysNumView.setText(String.valueOf(count));
            sysNumView.setVisibility(View.VISIBLE);
        } else {
            sysNumView.setText("...");
            sysNumView.setVisibility(View.VISIBLE);
        }
    }

    // 更新业务消息气泡
    private void updateWorkBadge(int count) {
        if (count == 0) {
            workNumView.setVisibility(View.GONE);
        } else if (count > 0 && count < 100) {
            workNumView.setText(String.valueOf(count));
            workNumView.setVisibility(View.VISIBLE);
        } else {
            workNumView.setText("...");
            workNumView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDragOut() {

    }

    @Override
    protected void onStop() {
        super.onStop();

        AppState.msgUnreadCount = sysUnreadCount + workUnreadCount;

        // 关闭弹出窗口
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }
}
