/*
 * Lists inbox messages in a RecyclerView and lets the user act from each row's buttons on three
 * message types: repair workflow notices, plain text messages and friend-contact requests. bindMsg
 * copies the message fields into the holder and picks button labels from msgType together with
 * readStatus or result. onClick then dispatches on the clicked view id and on msgType to network
 * calls sent through the hosting MsgTypeActivity. Marking read, confirming and rejecting update
 * the row's labels, and the adapter tallies acted-on messages in the public fields confirmedCount
 * and handledCount so they can be read from outside.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.convert.GsonConvert;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.im.CreateConnectExtra;
import com.brirono.xbs.eng.bean.im.FriendConnectReq;
import com.brirono.xbs.eng.bean.im.ImUser;
import com.brirono.xbs.eng.bean.msg.Msg;
import com.brirono.xbs.eng.bean.msg.MsgContent;
import com.brirono.xbs.eng.bean.repair.OperationCommonTask;
import com.brirono.xbs.eng.presenter.ImUserManager;
import com.brirono.xbs.eng.ui.activity.im.MsgTypeActivity;
import com.brirono.xbs.eng.ui.activity.im.UserInfoImActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter {

    private MsgTypeActivity activity;

    /**
     * May be null; getItemCount then reports zero.
     */
    private List<Msg> messages;

    // text and contact messages acted on from this list
    public int confirmedCount = 0;

    // workflow messages handled from this list
    public int handledCount = 0;

    public MsgAdapter(MsgTypeActivity activity, List<Msg> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    /**
     * Replaces the list reference and redraws every row, so every holder rebinds from the new
     * list.
     */
    public void setMessages(List<Msg> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MsgHolder) holder, position);
    }

    /**
     * Inflated with attachToRoot false, so RecyclerView attaches the row itself.
     */
    public MsgHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg2, parent, false);
        return new MsgHolder(view);
    }

    public void bindItem(MsgHolder holder, int position) {
        holder.bindMsg(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    public class MsgHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView timeView;
        private final CardView cardView;
        private final ImageView logoView;
        private final TextView contentView;
        private final Button primaryButton;
        private final Button secondaryButton;

        /**
         * Stays -1 until a contact request is bound. Following the labels bindMsg chooses, 0 is
         * pending, 1 agreed, 2 refused, and any other value expired.
         */
        private int result = -1;

        /**
         * Copied from the Msg in bindMsg and read later by onClick and by the request methods.
         */
        private String msgId;
        private String msgType;
        private String sourceId;
        private String billId;
        private String extra;
        private int readStatus;

        public MsgHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_msg_time);
            cardView = itemView.findViewById(R.id.cv_msg);
            logoView = itemView.findViewById(R.id.iv_msg);
            contentView = itemView.findViewById(R.id.tv_msg_content);
            primaryButton = itemView.findViewById(R.id.btn_msg);
            secondaryButton = itemView.findViewById(R.id.btn_msg1);
        }

        public void bindMsg(Msg msg) {
            msgId = msg.getId();
            readStatus = msg.getReadStatus();
            msgType = msg.getMsgType();
            timeView.setText(msg.getCreateTime());
            MsgContent content = msg.getContent();
            // Only a pending contact request shows the second button; every other case hides it at
            // the end of bindMsg.
            boolean showSecond = false;
            // Workflow rows load the logo scaled to 44 by 44 and label the primary button from
            // readStatus, where 0 means not yet handled.
            if ("repair:workflow".equals(msgType)) {
                billId = content.getBillId();
                contentView.setText(content.getMessage());
                Glide.with(activity).load(msg.getMsgTypeLogo()).override(44, 44).into(logoView);
                if (readStatus == 0) {
                    primaryButton.setText("处 理");
                } else {
                    primaryButton.setText("已处理");
                }
            } else if ("RC:TxtMsg".equals(msgType)) {
                contentView.setText(content.getContent());
                if (readStatus == 0) {
                    primaryButton.setText("未 读");
                } else {
                    primaryButton.setText("已 读");
                }
            } else if ("RC:ContactNtf".equals(msgType)) {
                // Only contact requests set sourceId and make the card clickable, and a card tap
                // opens that user's profile.
                sourceId = msg.getSourceId();
                result = msg.getResult();
                if (result == 0) {
                    showSecond = true;
                    // extra holds the JSON payload that confirmConnect and rejectConnect later
                    // parse into CreateConnectExtra. It is stored only while the request is
                    // pending.
                    extra = content.getExtra();
                    primaryButton.setText("同 意");
                    secondaryButton.setText("拒 绝");
                } else {
                    if (result == 1) {
                        primaryButton.setText("已同意");
                    } else if (result == 2) {
                        primaryButton.setText("已拒绝");
                    } else {
                        primaryButton.setText("已过期");
                    }
                }
                contentView.setText(content.getMessage());
                Glide.with(activity).load(msg.getMsgTypeLogo()).into(logoView);
                cardView.setOnClickListener(this);
            }
            // The primary button gets the listener in every case, so a tap on a handled or read
            // row still reaches onClick. There, only workflow rows do anything further, by
            // rerunning loadTaskForm.
            primaryButton.setOnClickListener(this);
            if (showSecond) {
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setOnClickListener(this);
            } else {
                secondaryButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_msg:
                    // A workflow tap opens its form every time. The tap while readStatus is 0 also
                    // marks the message read, relabels the button and adds one to handledCount.
                    if ("repair:workflow".equals(msgType)) {
                        loadTaskForm(billId);
                        if (readStatus == 0) {
                            markRead(msgId);
                            primaryButton.setText("已处理");
                            handledCount++;
                        }
                    } else if ("RC:TxtMsg".equals(msgType)) {
                        if (readStatus == 0) {
                            markRead(msgId);
                            primaryButton.setText("已 读");
                            confirmedCount++;
                        }
                    } else if ("RC:ContactNtf".equals(msgType)) {
                        // For a pending request, confirmedCount rises as soon as onClick runs. The
                        // button labels change only in the success callback.
                        if (result == 0) {
                            confirmConnect();
                            confirmedCount++;
                        }
                    }
                    break;
                case R.id.btn_msg1:
                    // The reject button is visible only for pending requests, so no result check
                    // is repeated here.
                    rejectConnect();
                    confirmedCount++;
                    break;
                case R.id.cv_msg:
                    Intent detailIntent = new Intent(activity, UserInfoImActivity.class);
                    detailIntent.putExtra("USER_ID", sourceId);
                    activity.startActivity(detailIntent);
                    break;
            }
        }

        private void loadTaskForm(String taskId) {
            // GET with the bill id as the last path segment; the response body is read as
            // OperationCommonTask.
            BeanRequest request = new BeanRequest<>("/a/u/repair/procOperation/get/" + taskId, RequestMethod.GET, OperationCommonTask.class);
            activity.sendRequest(request, new HttpListener() {
                @Override
                public void onSucceed(Object response) {
                    onTaskLoaded((BaseResp<OperationCommonTask>) response);
                }

                // Declared inside the anonymous listener so that the cast response is typed;
                // onSucceed is its only caller.
                public void onTaskLoaded(BaseResp<OperationCommonTask> taskResp) {
                    OperationCommonTask task = taskResp.getData();
                    // With no task data, nothing is opened.
                    if (task == null) {
                        return;
                    }
                    // the form key is the intent action of the task's form screen
                    String formKey = task.getFormKey();
                    // Without a form key no screen is started. Limiting the intent to this app's
                    // package means only this app's own activities that declare that action can
                    // match.
                    if (!TextUtils.isEmpty(formKey)) {
                        String serviceId = task.getCurrRepairExecutedBill().getId();
                        Intent formIntent = new Intent();
                        formIntent.setPackage(activity.getPackageName());
                        formIntent.setAction(formKey);
                        formIntent.putExtra("TASK_ID", taskId);
                        formIntent.putExtra("SERVICE_ID", serviceId);
                        // startActivity throws ActivityNotFoundException when no activity matches
                        // the action. The exception is caught and logged, so the tap does not
                        // crash the list.
                        try {
                            activity.startActivity(formIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        /**
         * The server response is ignored, because the caller has already changed the button label.
         */
        private void markRead(String msgId) {
            BeanRequest request = new BeanRequest<>("/a/u/msgBox/readMsg/" + msgId, RequestMethod.GET, Void.class);
            activity.sendRequest(request, new HttpListener() {
                @Override
                public void onSucceed(Object response) {
                    onMarked((BaseResp<Void>) response);
                }

                public void onMarked(BaseResp<Void> markResp) {

                }

            });
        }

        private void confirmConnect() {
            // An empty extra skips the request; onClick increments confirmedCount either way.
            if (TextUtils.isEmpty(extra)) {
                return;
            }
            // The stored JSON is parsed back into CreateConnectExtra and posted in the body
            // together with the message id and the requesting user's id.
            CreateConnectExtra extraData = GsonConvert.gson.fromJson(extra, CreateConnectExtra.class);
            FriendConnectReq connectReq = new FriendConnectReq();
            connectReq.setMsgId(msgId);
            connectReq.setCreateConnectExtra(extraData);
            connectReq.setImUser(new ImUser(sourceId));
            BeanRequest request = new BeanRequest<>("/a/u/im/user/relation/confirmFriendConnect", RequestMethod.POST, Void.class);
            request.setRequestBody(connectReq);
            activity.sendRequest(request, new HttpListener() {
                @Override
                public void onSucceed(Object response) {
                    onConfirmed((BaseResp<Void>) response);
                }

                public void onConfirmed(BaseResp<Void> value) {
                    secondaryButton.setVisibility(View.GONE);
                    primaryButton.setText("已同意");
                    // After agreeing, the friend list is reloaded through ImUserManager so that
                    // the new contact is included.
                    ImUserManager.getInstance().loadFriendList();
                }

            });
        }

        /**
         * Mirrors confirmConnect but calls the reject endpoint. On success it relabels the row and
         * does not reload the friend list.
         */
        private void rejectConnect() {
            if (TextUtils.isEmpty(extra)) {
                return;
            }
            CreateConnectExtra extraData = GsonConvert.gson.fromJson(extra, CreateConnectExtra.class);
            FriendConnectReq connectReq = new FriendConnectReq();
            connectReq.setMsgId(msgId);
            connectReq.setCreateConnectExtra(extraData);
            connectReq.setImUser(new ImUser(sourceId));
            BeanRequest request = new BeanRequest<>("/a/u/im/user/relation/rejectFriendConnect", RequestMethod.POST, Void.class);
            request.setRequestBody(connectReq);
            activity.sendRequest(request, new HttpListener() {
                @Override
                public void onSucceed(Object response) {
                    onRejected((BaseResp<Void>) response);
                }

                public void onRejected(BaseResp<Void> value) {
                    secondaryButton.setVisibility(View.GONE);
                    primaryButton.setText("已拒绝");
                }

            });
        }

    }

}
