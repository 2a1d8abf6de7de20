package com.brirono.xbs.eng.ui.activity.im;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.im.CreateConnectExtra;
import com.brirono.xbs.eng.bean.im.FriendConnectReq;
import com.brirono.xbs.eng.bean.im.ImUser;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * 好友验证：填写验证信息，申请添加好友
 */
public class AuthAddFriendActivity extends AppBaseActivity implements View.OnClickListener {
    private EditText messageEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_content_activity);
        ((TextView) findViewById(R.id.tv_wrap_title)).setText("好友验证");
        messageEdit = findViewById(R.id.edit_work);
        messageEdit.setHint("请输入验证信息");
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                sendConnect();
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }

    private void sendConnect() {
        String userId = getIntent().getStringExtra("USER_ID");
        if (isEmpty(userId)) {
            showToast("用户数据丢失！");
            return;
        }
        FriendConnectReq connectReq = new FriendConnectReq();
        connectReq.setImUser(new ImUser(userId));
        connectReq.setCreateConnectExtra(new CreateConnectExtra(getTrimmedText(messageEdit)));
        BeanRequest<Void> request = new BeanRequest<>("/a/u/im/user/relation/createFriendConnect", RequestMethod.POST, Void.class);
        request.setRequestBody(connectReq);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                showToast("好友申请已发送");
                finish();
            }
        });
    }
}
