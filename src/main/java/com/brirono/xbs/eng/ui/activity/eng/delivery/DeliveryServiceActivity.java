/*
 * Shows one delivery service task loaded from the server and offers only the actions that fit the
 * task's current workflow step. onCreate binds the views and reads TASK_ID and SERVICE_ID from the
 * intent, then loadTask fetches the task; its success callback hands the task to showTask, which
 * fills the screen and decides which action buttons appear and get listeners. Accepting calls the
 * server at once, while refusing first opens a reason screen whose answer comes back through
 * onActivityResult with request code 100 before it is posted. Accept and refuse both post a
 * "service" event on the EventBus and close the screen on success; transfer and fill-in open other
 * screens and close this one.
 */
package com.brirono.xbs.eng.ui.activity.eng.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirono.common.TimeUtils;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.delivery.DeliveryExec;
import com.brirono.xbs.eng.bean.delivery.DeliveryTask;
import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;
import com.brirono.xbs.eng.bean.repair.RepairServiceItem;
import com.brirono.xbs.eng.bean.repair.RepairTaskAttachment;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.adapter.ThumbnailAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.WorkRejectActivity;
import com.brirono.xbs.eng.ui.activity.eng.TurnOrderEngActivity;
import com.brirono.xbs.eng.ui.activity.eng.repair.RepairServicePhotoActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Every button and call icon on this screen is handled by onClick here; the task action buttons
 * only get this listener inside showTask, so they do nothing before the task has loaded.
 */
public class DeliveryServiceActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView taskNumText;//单号
    private TextView taskStatusText;//单据状态
    private TextView serviceTypeText;//服务类别

    private TextView weightText;//重量
    private TextView weightLabelText;//重量

    private TextView totalCostText;//费用
    private TextView deliveryCountText;//配送数量
    private TextView getTimeText;//提货时间
    private TextView sendTimeText;//派送时间
    private TextView demandText;//配送要求

    private TextView price1Text;
    private TextView price2Text;

    private TextView receiverNameText;//收件人
    private TextView receiverNumText;//收件人电话
    /**
     * Raw number kept apart from its TextView so the call icon can dial it; it is set in showTask
     * and stays null until the task loads.
     */
    private String receiverTel;
    private TextView receiverCompanyText;//单位
    private TextView receiverCityText;//城市
    private TextView receiverAddressText;//地址
    private TextView receiverDoorText;//门牌号

    private TextView contactNameText;
    private TextView contactNumText;
    /**
     * Contact number for the contact call icon, set in showTask from the task's link phone.
     */
    private String contactTel;
    private TextView contactCityText;
    private TextView contactAddressText;
    private TextView contactDoorText;

    private TextView senderNameText;//寄件人
    private TextView senderNumText;//寄件人电话
    /**
     * Set only when the executed bill has an accept person, which is also the only case where the
     * sender call icon is made clickable.
     */
    private String senderTel;

    private TextView serviceResultText;
    private TextView dispatchTimeText;
    private TextView acceptTimeText;
    private TextView completeTimeText;
    private TextView confirmTimeText;

    private String taskId;
    private String serviceId;
    /**
     * Workflow step of the task; showTask compares it against two known keys to choose which
     * action buttons to reveal.
     */
    private String formKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_delivery_service);

        // initViews must run first because it reads taskId, which loadTask puts into the request
        // URL.
        initViews();
        loadTask();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView centerText = (TextView) findViewById(R.id.tv_center);
        centerText.setText("物流配送服务单");

        taskNumText = (TextView) findViewById(R.id.tv_task_num);
        taskStatusText = (TextView) findViewById(R.id.tv_task_status);
        serviceTypeText = (TextView) findViewById(R.id.tv_service_type);

        weightLabelText = (TextView) findViewById(R.id.tv_weightlabel);
        weightText = (TextView) findViewById(R.id.tv_weight);

        deliveryCountText = (TextView) findViewById(R.id.tv_delivery_count);
        getTimeText = (TextView) findViewById(R.id.tv_get_time);
        sendTimeText = (TextView) findViewById(R.id.tv_send_time);
        demandText = (TextView) findViewById(R.id.tv_delivery_demand);

        price1Text = (TextView) findViewById(R.id.tv_price1);
        price2Text = (TextView) findViewById(R.id.tv_price2);
        totalCostText = (TextView) findViewById(R.id.tv_total_cost);

        receiverNameText = (TextView) findViewById(R.id.tv_receiver_name);
        receiverNumText = (TextView) findViewById(R.id.tv_receiver_num);
        receiverCompanyText = (TextView) findViewById(R.id.tv_receiver_company);
        receiverCityText = (TextView) findViewById(R.id.tv_receiver_city);
        receiverAddressText = (TextView) findViewById(R.id.tv_receiver_address);
        receiverDoorText = (TextView) findViewById(R.id.tv_receiver_door);

        contactNameText = (TextView) findViewById(R.id.tv_contact_name);
        contactNumText = (TextView) findViewById(R.id.tv_contact_num);
        contactCityText = (TextView) findViewById(R.id.tv_contact_city);
        contactAddressText = (TextView) findViewById(R.id.tv_contact_address);
        contactDoorText = (TextView) findViewById(R.id.tv_contact_door);

        senderNameText = (TextView) findViewById(R.id.tv_sender_name);
        senderNumText = (TextView) findViewById(R.id.tv_sender_num);

        serviceResultText = (TextView) findViewById(R.id.tv_service_result);
        dispatchTimeText = (TextView) findViewById(R.id.tv_dispatch_time);
        acceptTimeText = (TextView) findViewById(R.id.tv_accept_time);
        completeTimeText = (TextView) findViewById(R.id.tv_complete_time);
        confirmTimeText = (TextView) findViewById(R.id.tv_confirm_time);

        findViewById(R.id.iv_receiver_num).setOnClickListener(this);
        findViewById(R.id.iv_contact_num).setOnClickListener(this);

        // TASK_ID is used to load the task, while SERVICE_ID identifies the service for accept and
        // reject and is passed on to the next screens; a missing extra is concatenated into the
        // URL as "null".
        taskId = getIntent().getStringExtra("TASK_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_turn_order://转单
                intent = new Intent(this, TurnOrderEngActivity.class);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("SERVICE_ID", serviceId);
                // SERVICE_TYPE carries the same procDelivery segment that this screen's request
                // URLs use.
                intent.putExtra("SERVICE_TYPE", "procDelivery");
                startActivity(intent);
                // This screen closes after the transfer screen opens, so going back from it does
                // not return here.
                finish();
                break;
            case R.id.btn_refuse_order://拒绝
                intent = new Intent(this, WorkRejectActivity.class);
                // Request code 100 is what onActivityResult matches to send the rejection with the
                // returned reason.
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_accept_order://接单
                // Accepting needs no confirmation step; the server call is made directly.
                acceptOrder();
                break;

            case R.id.btn_action://填写服务单
                intent = new Intent(this, DeliveryWrite1ServiceActivity.class);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("SERVICE_ID", serviceId);
                startActivity(intent);
                // Closing here means the fill-in flow does not come back to this screen.
                finish();
                break;

            case R.id.btn_service_photo:
                intent = new Intent(this, RepairServicePhotoActivity.class);
                intent.putExtra("SERVICE_TYPE", "procDelivery");
                intent.putExtra("SERVICE_ID", serviceId);
                startActivity(intent);
                break;

            case R.id.iv_receiver_num://收件人电话
                // The phone number may still be null if the icon is tapped before the task has
                // loaded.
                callPhone(receiverTel);
                break;
            case R.id.iv_contact_num://联系人电话
                callPhone(contactTel);
                break;
            case R.id.iv_sender_num://寄件人电话
                callPhone(senderTel);
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }

    private void loadTask() {
        // The task is fetched by taskId, whereas the accept, reject and fill-in endpoints all use
        // serviceId.
        String url = "/a/u/repair/procDelivery/get/" + taskId;
        BeanRequest<DeliveryTask> request = new BeanRequest<>(url, RequestMethod.GET, DeliveryTask.class);

        sendRequest(request, new HttpListener<BaseResp<DeliveryTask>>() {
            @Override
            public void onSucceed(BaseResp<DeliveryTask> response) {
                DeliveryTask task = response.getData();
                // When the response has no data nothing is shown, and no action buttons become
                // visible.
                if (task != null)
                    showTask(task);
            }
        });
    }

    private void showTask(DeliveryTask task) {
        formKey = task.getFormKey();
        // Only two keys reveal actions: AcceptDeliveryOrder shows the transfer, refuse and accept
        // row, FillResultDeliveryOrder shows the fill-in button, and any other key leaves the task
        // read-only.
        if ("AcceptDeliveryOrder".equals(formKey)) {
            findViewById(R.id.ll_action_1).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_turn_order).setOnClickListener(this);
            findViewById(R.id.btn_refuse_order).setOnClickListener(this);
            findViewById(R.id.btn_accept_order).setOnClickListener(this);
        } else if ("FillResultDeliveryOrder".equals(formKey)) {
            Button fillFormBtn = (Button) findViewById(R.id.btn_action);
            fillFormBtn.setVisibility(View.VISIBLE);
            fillFormBtn.setOnClickListener(this);
        }

        //ExecutedBill
        RepairExecutedBill executedBill = task.getCurrRepairExecutedBill();
        // The service type shown comes from the executed bill's solve service item rather than
        // from the task itself.
        RepairServiceItem item = executedBill.getSolveServiceItem();

        taskNumText.setText(task.getTaskBillNumber());
        taskStatusText.setText(task.getCurrentStateCodeLabelEng());
        serviceTypeText.setText(item.getServiceName());
        // The trimmed unit label is shown beside the service count, so the count's unit follows
        // whatever the server sends.
        weightLabelText.setText(task.getUnitLabel().trim());
        weightText.setText(task.getServiceCount().toString());

        deliveryCountText.setText(task.getDeliveryCount().toString());
        // Pickup time comes from the task, while the send time shown is the executed bill's
        // appointment time.
        String serviceTime = executedBill.getAppointToDoorTime();
        getTimeText.setText(TimeUtils.getYearMonthDayHourMin(task.getPickUpTime()));
        sendTimeText.setText(TimeUtils.getYearMonthDayHourMin(serviceTime));
        demandText.setText(task.getFaultDesc());

        //配送照片
        List<RepairTaskAttachment> taskImages = task.getRepairTaskImages();
        // The photo strip is only set up when attachments exist; with none the RecyclerView keeps
        // no adapter.
        if (taskImages != null && taskImages.size() > 0) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_delivery_photo);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            ArrayList<String> imgUrls = new ArrayList<>();
            for (int i = 0; i < taskImages.size(); i++) {
                // Each attachment's file content string is handed to ThumbnailAdapter in the same
                // order as the attachments.
                imgUrls.add(taskImages.get(i).getFileContent());
            }
            ThumbnailAdapter adapter = new ThumbnailAdapter(this, imgUrls);
            recyclerView.setAdapter(adapter);
        }

        BigDecimal visitFee = task.getVisitingFee();
        BigDecimal serviceFee = task.getServiceFee();
        task.getUnit();
        task.getYkg();
        // The %s placeholder uses BigDecimal.toString, so a fee of 12.50 shows as "¥ 12.50 元" with
        // its scale kept.
        price1Text.setText(String.format("¥ %s 元", visitFee));
        price2Text.setText(String.format("¥ %s 元", serviceFee));
        totalCostText.setText(String.format("¥ %s 元", task.getTotalFee()));

        receiverNameText.setText(task.getReceiver());
        receiverTel = task.getReceiverTel();
        receiverNumText.setText(receiverTel);
        receiverCompanyText.setText(task.getReceiveCompany());
        // City is a nested object, so its name is read for display; the contact city below works
        // the same way.
        receiverCityText.setText(task.getReceiveCity().getName());
        receiverAddressText.setText(task.getReceiveAddress());
        receiverDoorText.setText(task.getReceiveHouseNum());

        contactNameText.setText(task.getLinkMan());
        contactTel = task.getLinkTel();
        contactNumText.setText(contactTel);
        contactCityText.setText(task.getCity().getName());
        contactAddressText.setText(task.getDetailAddress());
        contactDoorText.setText(task.getHouseNumer());

        // The executed bill's accept person is what the sender fields display.
        User reporter = executedBill.getAcceptPerson();
        if (reporter != null) {
            senderTel = reporter.getMobile();
            senderNameText.setText(reporter.getName());
            senderNumText.setText(senderTel);
            ImageView senderTelIv = (ImageView) findViewById(R.id.iv_sender_num);
            senderTelIv.setVisibility(View.VISIBLE);
            senderTelIv.setOnClickListener(this);
        }

        String serviceResultLabel = executedBill.getServiceResultLabel();
        // The photo button is enabled and wired only once a service result label exists.
        if (!TextUtils.isEmpty(serviceResultLabel)) {
            serviceResultText.setText(serviceResultLabel);
            Button photoBtn = (Button) findViewById(R.id.btn_service_photo);
            photoBtn.setEnabled(true);
            photoBtn.setOnClickListener(this);
        }

        String dispatchTime = executedBill.getDispatchTime();
        String acceptTime = executedBill.getAcceptTime();
        // Dispatch and accept times come from the executed bill, while completion and customer
        // confirmation come from the current delivery execution.
        DeliveryExec deliveryExec = task.getCurrDeliveryExec();
        String completedTime = deliveryExec.getCompletedTime();
        String confirmTime = deliveryExec.getConfirmTime();
        dispatchTimeText.setText(TimeUtils.getYearMonthDayHourMin(dispatchTime));//派单时间
        acceptTimeText.setText(TimeUtils.getYearMonthDayHourMin(acceptTime));//接单时间
        completeTimeText.setText(TimeUtils.getYearMonthDayHourMin(completedTime));//完成时间
        confirmTimeText.setText(TimeUtils.getYearMonthDayHourMin(confirmTime));//客户确认时间
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result, such as the reason screen being closed without an answer, sends nothing;
        // resultCode is not checked, only the presence of data and a non-empty reason.
        if (data == null)
            return;
        Bundle bundle = data.getExtras();
        if (requestCode == 100) {
            // The reason is read under the key "Issue"; an empty reason does not trigger a
            // rejection.
            String issue = bundle.getString("Issue");
            if (!TextUtils.isEmpty(issue)) {
                rejectOrder(issue);
            }
        }
    }

    //接单
    private void acceptOrder() {
        // The response body is ignored; success alone triggers the list refresh and closes the
        // screen.
        String url = "/a/u/repair/engineer/procDelivery/acceptBill/" + serviceId;
        BeanRequest request = new BeanRequest(url, RequestMethod.GET, String.class);
        sendRequest(request, new HttpListener<BaseResp<String>>() {
            @Override
            public void onSucceed(BaseResp<String> response) {
                //刷新未完成列表
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }
        });
    }

    //拒绝单
    private void rejectOrder(String issue) {
        Map<String, String> params = new HashMap<>();
        // The refusal reason travels in the request body under the key "issue".
        params.put("issue", issue);
        String url = "/a/u/repair/engineer/procDelivery/rejectAcceptExecBill/" + serviceId;
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
        request.setRequestBody(params);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                //刷新未完成列表
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }
        });
    }
}
