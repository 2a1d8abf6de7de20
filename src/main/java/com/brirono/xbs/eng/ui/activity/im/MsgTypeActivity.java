package com.brirono.xbs.eng.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.msg.Msg;
import com.brirono.xbs.eng.ui.adapter.MsgAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MsgTypeActivity extends AppBaseActivity implements View.OnClickListener,
        XRecyclerView.IRecyclerViewListener {
    private Handler handler;
    private XRecyclerView recyclerView;     // 消息列表
    private MsgAdapter msgAdapter;      // 消息适配器
    private List<Msg> msgList;          // 消息列表

    private int pageIndex = 1;
    private int msgType;                // 消息类型 1:系统消息 2:业务消息
    private boolean isLoadingMore;      // 加载更多
    private boolean isRefreshing;       // 刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_type);
        initViews();
        loadMessages();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // 设置监听
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView titleView = findViewById(R.id.tv_center);

        recyclerView = findViewById(R.id.xrv_msg);
        recyclerView.setXRecyclerViewListener(this);
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);

        msgList = new ArrayList<>();
        msgAdapter = new MsgAdapter(this, msgList);
        recyclerView.setAdapter(msgAdapter);

        msgType = getIntent().getIntExtra("MSG_TYPE", 0);
        // 消息类型 1:系统消息 2:业务消息
        if (msgType == 1) titleView.setText("系统消息");
        else if (msgType == 2) titleView.setText("业务消息");

        handler = new Handler();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_left) {
            // 返回消息列表Activity
            if (msgAdapter != null) {
                Intent intent = new Intent();
                intent.putExtra("READ_SYS_COUNT", msgAdapter.confirmedCount);
                intent.putExtra("READ_WORK_COUNT", msgAdapter.handledCount);
                setResult(12, intent);
            }
            finish();
        }
    }

    // 加载消息列表
    private void loadMessages() {
        if (msgType == 1) {
            loadSysMessages();
        } else if (msgType == 2) {
            loadBusMessages();
        }
    }

    // 加载系统消息
    private void loadSysMessages() {
        final BeanListRequest request = new BeanListRequest<>("/a/u/msgBox/findSysMsg/", RequestMethod.GET, Msg.class);
        ((Request) request.path(this.pageIndex)).path(10);

        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object object) {
                BaseResp<List<Msg>> baseResp = (BaseResp<List<Msg>>) object;
                handleResponse(baseResp);
            }

            public void handleResponse(BaseResp<List<Msg>> baseResp) {
                onSysMessagesLoaded(baseResp.getData());
            }

            @Override
            public void onFailed(String key, String failed) {
                if (isRefreshing) {
                    isRefreshing = false;
                    recyclerView.refreshComplete(false);
                } else if (isLoadingMore) {
                    isLoadingMore = false;
                    pageIndex--;
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    // 加载业务消息
    private void loadBusMessages() {
        final BeanListRequest request = new BeanListRequest<>("/a/u/msgBox/findBusMsg/", RequestMethod.GET, Msg.class);
        ((Request) request.path(this.pageIndex)).path(10);

        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object object) {
                BaseResp<List<Msg>> baseResp = (BaseResp<List<Msg>>) object;
                handleResponse(baseResp);
            }

            public void handleResponse(BaseResp<List<Msg>> baseResp) {
                onBusMessagesLoaded(baseResp.getData());
            }

            @Override
            public void onFailed(String key, String failed) {
                if (isRefreshing) {
                    isRefreshing = false;
                    recyclerView.refreshComplete(false);
                } else if (isLoadingMore) {
                    isLoadingMore = false;
                    pageIndex--;
                    recyclerView.loadMoreComplete();
                }

            }
        });
    }

    // 系统消息加载完成刷新数据
    private void onSysMessagesLoaded(List<Msg> messages) {
        if (isRefreshing) {
            recyclerView.refreshComplete(true);
        } else if (isLoadingMore) {
            recyclerView.loadMoreComplete();
        }
        if (messages == null) {
            recyclerView.setLoadMore(false);
            return;
        }

        if (messages.size() < 10) recyclerView.setLoadMore(false);
        else recyclerView.setLoadMore(true);

        if (isRefreshing) {
            isRefreshing = false;
            msgList.clear();
            msgList.addAll(messages);
            msgAdapter.notifyDataSetChanged();
        } else if (isLoadingMore) {
            isLoadingMore = false;
            msgList.addAll(msgList.size(), messages);

            msgAdapter.notifyItemRangeInserted(msgList.size() - messages.size(), messages.size());
        } else {
            msgList.addAll(messages);
            msgAdapter.notifyDataSetChanged();
        }
    }

    // 业务消息加载完成刷新数据
    private void onBusMessagesLoaded(List<Msg> messages) {
        if (isRefreshing) {
            recyclerView.refreshComplete(true);
        } else if (isLoadingMore) {
            recyclerView.loadMoreComplete();
        }
        if (messages == null) {
            recyclerView.setLoadMore(false);
            return;
        }

        if (messages.size() < 10) recyclerView.setLoadMore(false);
        else recyclerView.setLoadMore(true);

        if (isRefreshing) {
            isRefreshing = false;
            msgList.clear();
            msgList.addAll(messages);
            msgAdapter.setMessages(msgList);
        } else if (isLoadingMore) {
            isLoadingMore = false;
            msgList.addAll(msgList.size(), messages);
            msgAdapter.notifyDataSetChanged();
        } else {
            msgList.addAll(messages);
            msgAdapter.setMessages(msgList);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回消息列表Activity
        if (keyCode == KeyEvent.KEYCODE_BACK && msgAdapter != null) {
            Intent intent = new Intent();
            intent.putExtra("READ_SYS_COUNT", msgAdapter.confirmedCount);
            intent.putExtra("READ_WORK_COUNT", msgAdapter.handledCount);
            setResult(12, intent);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                isRefreshing = true;
                loadMessages();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex++;
                isLoadingMore = true;
                loadMessages();
            }
        }, 2000);
    }
}
