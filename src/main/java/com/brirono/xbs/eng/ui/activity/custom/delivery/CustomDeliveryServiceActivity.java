/*
 * Shows one delivery service order. onCreate reads the TASK_ID and SERVICE_ID extras, fetches the
 * task by id with a GET, and bindTask copies the task, its executed bill and its delivery exec
 * into the views. bindTask also stores the phone numbers and formKey that onClick needs later.
 * Clicks go back, open the service photos, dial the receiver, sender or courier, or cancel the
 * dispatch. A successful cancel posts a BusMsg("service") on EventBus and closes the screen.
 */
package com.brirono.xbs.eng.ui.activity.custom.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.adapter.ThumbnailAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.eng.repair.RepairServicePhotoActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 物流配送服务单详情
 */

public class CustomDeliveryServiceActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Views are looked up once in initViews and filled in bindTask, so bindTask must run after
     * initViews; onCreate keeps that order.
     */
    private TextView serviceNum, serviceStatus, customName, writeUser, phone, orderType, weight, number, getTime, receiveTime;
    private TextView requirement, firstWeight, lastWeight, count, receiverName, receiverNum, receiverCompany, receiverCity, receiverAddress, receiveDoor;
    private TextView sendName, sendNum, sendCity, sendAddress, sendDoor, senderName, senderNum, weightLabel;
    private TextView dispatchTime, acceptTime, completeTime, confirmTime, serviceResult;
    private Button actionButton;
    private LinearLayout detailLayout;

    /**
     * taskId keys the GET. formKey from the response decides whether the cancel action is offered.
     * serviceId is sent both to the photo screen and in the cancel POST path.
     */
    private String taskId;
    private String formKey;
    private String serviceId;
    /**
     * These numbers are set in bindTask so onClick can dial them; until the response arrives they
     * are null. senderTel is only set once an accepting courier exists.
     */
    private String receiverTel;
    private String linkTel;
    private String senderTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_delivery_service);

        // initViews must come first, because loadTask reads taskId and its callback writes into
        // the views that initViews finds.
        initViews();

        loadTask();

    }

    private void initViews() {
        // Both ids come from the launching intent and are read before loadTask builds its URL.
        taskId = getIntent().getStringExtra("TASK_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The left toolbar text acts as the back control; onClick finishes the activity for it.
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("物流配送服务单");
        serviceNum = (TextView) findViewById(R.id.tv_service_num);
        serviceStatus = (TextView) findViewById(R.id.tv_service_status);
        customName = (TextView) findViewById(R.id.tv_custom_name);
        writeUser = (TextView) findViewById(R.id.tv_write_user);
        phone = (TextView) findViewById(R.id.tv_phone);
        orderType = (TextView) findViewById(R.id.tv_order_type);
        weightLabel = (TextView) findViewById(R.id.tv_weightlabs);
        weight = (TextView) findViewById(R.id.tv_weight);
        number = (TextView) findViewById(R.id.tv_number);
        getTime = (TextView) findViewById(R.id.tv_get_time);
        receiveTime = (TextView) findViewById(R.id.tv_receive_time);
        requirement = (TextView) findViewById(R.id.tv_requirement);

        firstWeight = (TextView) findViewById(R.id.tv_first_weigth);
        lastWeight = (TextView) findViewById(R.id.tv_last_weigth);
        count = (TextView) findViewById(R.id.tv_count);
        receiverName = (TextView) findViewById(R.id.tv_receiver_name);
        receiverNum = (TextView) findViewById(R.id.tv_receiver_num);
        receiverCompany = (TextView) findViewById(R.id.tv_receiver_company);
        receiverCity = (TextView) findViewById(R.id.tv_receiver_city);
        receiverAddress = (TextView) findViewById(R.id.tv_receiver_address);
        receiveDoor = (TextView) findViewById(R.id.tv_receive_door);

        sendName = (TextView) findViewById(R.id.tv_send_name);
        sendNum = (TextView) findViewById(R.id.tv_send_num);
        sendCity = (TextView) findViewById(R.id.tv_send_city);
        sendAddress = (TextView) findViewById(R.id.tv_send_address);
        sendDoor = (TextView) findViewById(R.id.tv_send_door);

        detailLayout = (LinearLayout) findViewById(R.id.li_detail);
        senderName = (TextView) findViewById(R.id.tv_sender_name);
        senderNum = (TextView) findViewById(R.id.tv_sender_num);
        serviceResult = (TextView) findViewById(R.id.tv_service_result);
        dispatchTime = (TextView) findViewById(R.id.tv_dispatch_time);
        acceptTime = (TextView) findViewById(R.id.tv_accept_time);
        completeTime = (TextView) findViewById(R.id.tv_complete_time);
        confirmTime = (TextView) findViewById(R.id.tv_confirm_time);
        actionButton = (Button) findViewById(R.id.btn_action);

        // The receiver and sender dial icons are wired here. The courier's icon is wired in
        // bindTask, and only once an accept person is known.
        findViewById(R.id.iv_receiver_num).setOnClickListener(this);
        findViewById(R.id.iv_send_num).setOnClickListener(this);
    }

    /**
     * 加载物流配送任务单
     */
    private void loadTask() {
        // The task id is appended as the last path segment, and the response body is parsed into a
        // DeliveryTask.
        BeanRequest<DeliveryTask> request = new BeanRequest<>("/a/u/repair/procDelivery/get/" + taskId, RequestMethod.GET, DeliveryTask.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                // This unchecked cast relies on the BeanRequest above producing a BaseResp whose
                // data is a DeliveryTask.
                handleTaskResponse((BaseResp<DeliveryTask>) response);
            }

            public void handleTaskResponse(BaseResp<DeliveryTask> response) {
                DeliveryTask task = response.getData();
                bindTask(task);
            }
        });
    }

    /**
     * Fills every section of the screen from one task. The executed bill supplies the service
     * item, appointment time, courier and the dispatch and accept times. The delivery exec
     * supplies the completed and confirmed times.
     */
    private void bindTask(DeliveryTask task) {
        formKey = task.getFormKey();    //可控制actionButton
        // Only this exact formKey shows the action button, hides the detail layout and attaches
        // the click listener. For any other key, or a null one, the button gets no listener here,
        // so cancelDispatch cannot be reached from it.
        if (formKey != null && formKey.equals("CustomerServiceCancelDispatchDeliveryOrder")) {
            actionButton.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            actionButton.setOnClickListener(this);
        }


        RepairExecutedBill maintainBill = task.getCurrRepairExecutedBill();
        RepairServiceItem serviceItem = maintainBill.getSolveServiceItem(); //服务项目

        serviceNum.setText(task.getTaskBillNumber());
        serviceStatus.setText(task.getCurrentStateCodeLabelEng());

        SysOrg repairOrg = task.getRepairOrg();
        // The customer org and ordering person are optional; when one is absent, its views are
        // left as they are.
        if (repairOrg != null) { //客户公司
            customName.setText(repairOrg.getOrgName());
        }

        User repairPerson = task.getRepairPerson();
        if (repairPerson != null) {
            writeUser.setText(repairPerson.getName());    //下单人
            phone.setText(repairPerson.getMobile());
        }

        orderType.setText(serviceItem.getServiceName());    //服务项目
        // The unit label is trimmed before display, so leading and trailing whitespace from the
        // server never reaches the label.
        weightLabel.setText(task.getUnitLabel().trim());
        weight.setText(task.getServiceCount().toString()); //服务重量
        number.setText(task.getDeliveryCount().toString()); //配送数量


        String appointTime = maintainBill.getAppointToDoorTime();
        // Pick-up time comes from the task, but the receive time is the bill's appoint-to-door
        // time. Both go through the same TimeUtils formatter that the timeline below uses.
        getTime.setText(TimeUtils.getYearMonthDayHourMin(task.getPickUpTime()));    //取货时间
        receiveTime.setText(TimeUtils.getYearMonthDayHourMin(appointTime));

        requirement.setText(task.getFaultDesc()); //备注要求描述

        //照片
        List<RepairTaskAttachment> repairTaskImages = task.getRepairTaskImages();
        // The photo strip is only set up when at least one image exists; otherwise the
        // RecyclerView gets no layout manager or adapter.
        if (repairTaskImages != null && repairTaskImages.size() > 0) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_delivery_photo);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);

            ArrayList<String> urls = new ArrayList<>();
            // URLs keep the attachment order, and each attachment's file content is what
            // ThumbnailAdapter receives as the image source.
            for (int i = 0; i < repairTaskImages.size(); i++) {
                urls.add(repairTaskImages.get(i).getFileContent());
            }
            ThumbnailAdapter photoAdapter = new ThumbnailAdapter(this, urls);
            recyclerView.setAdapter(photoAdapter);
        }

        BigDecimal visitingFee = task.getVisitingFee(); //起步价格
        BigDecimal serviceFee = task.getServiceFee();   //续重价格
        task.getUnit();                 //重量单位
        task.getYkg();
        // %s formats the BigDecimal with its toString, so a fee of 12.50 shows as "¥ 12.50 元" with
        // its scale kept.
        firstWeight.setText(String.format("¥ %s 元", visitingFee));
        lastWeight.setText(String.format("¥ %s 元", serviceFee));
        count.setText(String.format("¥ %s 元", task.getTotalFee()));

        receiverName.setText(task.getReceiver());    //收件人
        // The receiver number is kept in a field as well as shown, so the receiver dial icon can
        // use it.
        receiverTel = task.getReceiverTel();
        receiverNum.setText(receiverTel);
        String company = task.getReceiveCompany();
        // The company is optional; when it is null, the view keeps whatever it already shows.
        if (company != null) {
            receiverCompany.setText(company);   //公司
        }
        // Receiver and sender cities are Area-like objects; only their names are displayed.
        receiverCity.setText(task.getReceiveCity().getName());   //收件城市
        receiverAddress.setText(task.getReceiveAddress());   //收件详细地址
        receiveDoor.setText(task.getReceiveHouseNum());  //收件门牌

        sendName.setText(task.getLinkMan());    //发件人
        linkTel = task.getLinkTel();
        sendNum.setText(linkTel);
        sendCity.setText(task.getCity().getName());   //发件城市
        sendAddress.setText(task.getDetailAddress());   //发件详细地址
        sendDoor.setText(task.getHouseNumer());  //发件门牌


        // The courier section is filled only once the bill has an accept person. This also stores
        // senderTel and reveals and wires the dial icon, which has no listener before this.
        User acceptPerson = maintainBill.getAcceptPerson();
        if (acceptPerson != null) {
            senderTel = acceptPerson.getMobile();
            senderName.setText(acceptPerson.getName());   //配送人
            senderNum.setText(senderTel);
            ImageView callImage = (ImageView) findViewById(R.id.iv_sender_num);
            callImage.setVisibility(View.VISIBLE);
            callImage.setOnClickListener(this);
        }

        String label = maintainBill.getServiceResultLabel();
        // The photo button is enabled and wired only when the bill has a non-empty result label.
        // Without one, btn_service_photo never reaches onClick.
        if (!TextUtils.isEmpty(label)) {
            serviceResult.setText(label);   //服务结果
            Button photoView = (Button) findViewById(R.id.btn_service_photo);   //服务照片
            photoView.setEnabled(true);
            photoView.setOnClickListener(this);
        }

        String rTime = maintainBill.getDispatchTime();    //派单时间
        String aTime = maintainBill.getAcceptTime();      //响应时间

        DeliveryExec deliveryExec = task.getCurrDeliveryExec();
        String arrivTime = deliveryExec.getCompletedTime();  //完成时间
        String cTime = deliveryExec.getConfirmTime();     //确认时间

        // The four timeline times come from two objects: dispatch and accept from the bill,
        // completed and confirmed from the delivery exec.
        dispatchTime.setText(TimeUtils.getYearMonthDayHourMin(rTime));
        acceptTime.setText(TimeUtils.getYearMonthDayHourMin(aTime));
        completeTime.setText(TimeUtils.getYearMonthDayHourMin(arrivTime));
        confirmTime.setText(TimeUtils.getYearMonthDayHourMin(cTime));
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id; any id without a case does nothing.
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_service_photo:    //查看照片
                Intent intent = new Intent(this, RepairServicePhotoActivity.class);
                // The photo screen is told the service type is procDelivery and is given the
                // intent's serviceId, not a value from the loaded task.
                intent.putExtra("SERVICE_TYPE", "procDelivery");
                intent.putExtra("SERVICE_ID", serviceId);
                startActivity(intent);
                break;
            case R.id.iv_receiver_num://拨打收件人电话
                // Each dial case passes the number stored by bindTask (or, for the receiver and
                // sender, set there) to the base class's callPhone.
                callPhone(receiverTel);
                break;
            case R.id.iv_sender_num:    //拨打配送人电话
                callPhone(senderTel);
                break;
            case R.id.iv_send_num://拨打发件人电话
                callPhone(linkTel);
                break;
            case R.id.btn_action://取消派单
                cancelDispatch();
                break;
        }
    }

    /**
     * 取消派单
     */
    private void cancelDispatch() {
        // Cancels by serviceId with a POST. The body is set to an empty JSON object, and the Void
        // type means no response data is used.
        BeanRequest<Void> request = new BeanRequest<>("/a/u/repair/customerService/procDelivery/cancelDispatchOrder/" + serviceId, RequestMethod.POST, Void.class);
        request.setDefineRequestBodyForJson("{}");
        HttpListener callBack = new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                handleTaskResponse((BaseResp<Void>) response);
            }

            public void handleTaskResponse(BaseResp<Void> response) {
                // The event is posted before finishing, so EventBus subscribers to this message
                // can react to the cancellation while this screen closes.
                EventBus.getDefault().post(new BusMsg("service"));
                CustomDeliveryServiceActivity.this.finish();
            }
        };
        sendRequest(request, callBack);
    }
}
