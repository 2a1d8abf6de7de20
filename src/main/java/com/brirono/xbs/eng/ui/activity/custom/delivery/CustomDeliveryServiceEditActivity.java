/*
 * Loads one delivery task by the TASK_ID extra, fills an editable form with it, and ends by either
 * claiming the task or saving it and moving on to the dispatch screen. onCreate runs initViews,
 * which wires listeners and reads the intent extras, then loadTask, whose response goes to
 * bindTask. bindTask fills the ids that later steps share: refreshPrice and saveBill both read
 * repairServiceId, serviceItemId and cityId, and both pickers start from the pickup date it
 * parses. Changing the weight, the service item or the appointment time asks the server for a new
 * price. The action button's label decides whether a click claims or saves.
 */
package com.brirono.xbs.eng.ui.activity.custom.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.TimeUtils;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.provider.file.picker.DateTimePicker;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.delivery.DeliveryService;
import com.brirono.xbs.eng.bean.delivery.DeliveryTask;
import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;
import com.brirono.xbs.eng.bean.repair.RepairService;
import com.brirono.xbs.eng.bean.repair.RepairServiceItem;
import com.brirono.xbs.eng.bean.repair.RepairTaskAttachment;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.adapter.ThumbnailAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.custom.CustomDispatchActivity;
import com.brirono.xbs.eng.ui.activity.custom.RepairServiceItemListActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectOrg2Activity;
import com.brirono.xbs.eng.ui.activity.custom.SelectUserActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 物流配送服务单编辑
 * <p>
 * DispatchDeliveryOrder
 * procDelivery
 */
public class CustomDeliveryServiceEditActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Intent extras read in initViews; taskId is used in every request path, and serviceId is only
     * passed on to the dispatch screen.
     */
    private String taskId;
    private String serviceId;
    /**
     * Only the value "DispatchDeliveryOrder" makes bindTask and the claim callback set the action
     * button's label.
     */
    private String formKey;

    private String orgId;
    private String userId;
    /**
     * Set from the task in bindTask and sent unchanged in both the price request and the saved
     * bill.
     */
    private String repairServiceId;
    /**
     * Starts as the task's current service item and is replaced when a new item is picked with
     * request code 5.
     */
    private String serviceItemId;
    /**
     * Assigned near the end of bindTask; until then refreshPrice returns without a request.
     */
    private String cityId;
    private String cityName;
    private String serviceName;
    /**
     * Boxed values, so the dispatch bundle can leave out coordinates the task lacks.
     */
    private Double targetLat;
    private Double targetLon;
    private String receiverTel;
    private String senderTel;
    private TextView serviceNumText;
    private TextView statusText;
    private TextView customNameText;
    private TextView writeUserText;
    private TextView phoneText;
    private TextView orderTypeText;
    private TextView unitLabelText;
    private EditText weightEdit;
    private TextView getTimeText;
    private TextView receiveTimeText;
    private TextView requirementText;
    private EditText countEdit;
    private TextView visitingFeeText;
    private TextView serviceFeeText;
    private TextView totalFeeText;
    private TextView receiverNameText;
    private TextView receiverNumText;
    private TextView receiverCompanyText;
    private TextView receiverCityText;
    private TextView receiverAddressText;
    private TextView receiveDoorText;
    private TextView sendNameText;
    private TextView sendNumText;
    private TextView sendCityText;
    private TextView sendAddressText;
    private TextView sendDoorText;

    private DateTimePicker getTimePicker;
    /**
     * Pickup date parsed from the task; it is the range start for both pickers and their default
     * selection until the user picks something.
     */
    private int pickUpYear, pickUpMonth, pickUpDay;
    private int getTimeYear, getTimeMonth, getTimeDay;
    /**
     * Shared by both pickers, so whichever picker was used last sets the time that the other one
     * preselects.
     */
    private int hour, minute;
    private DateTimePicker receiveTimePicker;
    private int receiveTimeYear, receiveTimeMonth, receiveTimeDay;
    /**
     * Mirrors the piece-count field through its TextWatcher; it starts at 1, and the reduce button
     * never takes it below 1.
     */
    private int count = 1;

    private Button actionButton;
    /**
     * Read from the task and sent back with the saved bill.
     */
    private String deliveryExId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_delivery_edit_service);
        initViews();
        loadTask();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("物流配送服务单");

        serviceNumText = (TextView) findViewById(R.id.tv_service_num);
        statusText = (TextView) findViewById(R.id.tv_service_status);
        customNameText = (TextView) findViewById(R.id.tv_custom_name);
        writeUserText = (TextView) findViewById(R.id.tv_write_user);
        phoneText = (TextView) findViewById(R.id.et_phone);
        orderTypeText = (TextView) findViewById(R.id.tv_order_type);
        unitLabelText = (TextView) findViewById(R.id.tv_weight);
        weightEdit = (EditText) findViewById(R.id.et_weight);
        getTimeText = (TextView) findViewById(R.id.tv_get_time);
        receiveTimeText = (TextView) findViewById(R.id.tv_receive_time);
        requirementText = (TextView) findViewById(R.id.tv_requirement);
        countEdit = (EditText) findViewById(R.id.et_count);
        visitingFeeText = (TextView) findViewById(R.id.tv_first_weigth);
        serviceFeeText = (TextView) findViewById(R.id.tv_last_weigth);
        totalFeeText = (TextView) findViewById(R.id.tv_count);
        receiverNameText = (TextView) findViewById(R.id.tv_receiver_name);
        receiverNumText = (TextView) findViewById(R.id.tv_receiver_num);
        receiverCompanyText = (TextView) findViewById(R.id.tv_receiver_company);
        receiverCityText = (TextView) findViewById(R.id.tv_receiver_city);
        receiverAddressText = (TextView) findViewById(R.id.tv_receiver_address);
        receiveDoorText = (TextView) findViewById(R.id.tv_receive_door);
        sendNameText = (TextView) findViewById(R.id.tv_send_name);
        sendNumText = (TextView) findViewById(R.id.tv_send_num);
        sendCityText = (TextView) findViewById(R.id.tv_send_city);
        sendAddressText = (TextView) findViewById(R.id.tv_send_address);
        sendDoorText = (TextView) findViewById(R.id.tv_send_door);

        // Its label is the only state that onClick checks to choose between claiming and saving.
        actionButton = (Button) findViewById(R.id.btn_action);
        actionButton.setOnClickListener(this);

        findViewById(R.id.rl_custom_name).setOnClickListener(this);
        findViewById(R.id.rl_write_user).setOnClickListener(this);
        findViewById(R.id.rl_order_type).setOnClickListener(this);
        findViewById(R.id.iv_reduce).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);

        // Keeps count in step with the typed text. Empty text leaves count at its last value, so
        // saveBill also checks the text itself.
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the exact text "0" is rejected with a toast; count is still set to 0 so
                // that saveBill refuses to submit.
                if ("0".equals(s.toString())) {
                    CustomDeliveryServiceEditActivity.this.count = 0;
                    showToast("件数不能为0");
                    return;
                }
                if (!TextUtils.isEmpty(s)) {
                    CustomDeliveryServiceEditActivity.this.count = Integer.parseInt(s.toString());
                }
            }
        });

        // Each weight edit asks for a new price, including the setText call made in bindTask.
        weightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshPrice();
            }
        });

        findViewById(R.id.rl_get_time).setOnClickListener(this);
        findViewById(R.id.rl_receive_time).setOnClickListener(this);
        findViewById(R.id.iv_receiver_num).setOnClickListener(this);
        findViewById(R.id.iv_send_num).setOnClickListener(this);
        findViewById(R.id.btn_action).setOnClickListener(this);

        // Read after the views are set up, and before loadTask uses taskId to build its URL.
        taskId = getIntent().getStringExtra("TASK_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        formKey = getIntent().getStringExtra("FORM_KEY");
        // Stays read-only while the chosen contact has a phone number; onActivityResult enables it
        // when the contact has none.
        phoneText.setEnabled(false);
    }

    /**
     * 加载任务详情
     */
    private void loadTask() {
        // GET request for the task with this id; the typed response is handed straight to
        // bindTask.
        BeanRequest request = new BeanRequest<>("/a/u/repair/procDelivery/get/" + taskId, RequestMethod.GET, DeliveryTask.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                BaseResp<DeliveryTask> resp = (BaseResp<DeliveryTask>) response;
                handleTaskResponse(resp);
            }

            public void handleTaskResponse(BaseResp<DeliveryTask> resp) {
                DeliveryTask task = resp.getData();
                bindTask(task);
            }
        });
    }

    private void bindTask(DeliveryTask task) {
        // The person and org are optional, so their ids fall back to null.
        userId = task.getRepairPerson() != null ? task.getRepairPerson().getId() : null;
        orgId = task.getRepairOrg() != null ? task.getRepairOrg().getId() : null;
        deliveryExId = task.getDeliveryExId();
        repairServiceId = task.getRepairService().getId();

        // For other form keys the label stays as the layout sets it, and clicks only act on the
        // two labels checked in onClick.
        if ("DispatchDeliveryOrder".equals(formKey)) {
            Boolean isClaim = task.getClaim();
            if (isClaim != null && isClaim) {
                actionButton.setText("签 收");
            } else {
                actionButton.setText("派 单");
            }
        }

        RepairExecutedBill executedBill = task.getCurrRepairExecutedBill();
        RepairServiceItem originServiceItem = executedBill.getSolveServiceItem();

        // Sets labels first, then parses the pickup time into picker fields, shows photos and
        // fees, and finally the receiver, the sender and the city.
        serviceNumText.setText(task.getTaskBillNumber());   //服务单号
        statusText.setText(task.getCurrentStateCodeLabelEng());   //服务单状态

        SysOrg custom = task.getRepairOrg();
        if (custom != null) {
            customNameText.setText(custom.getOrgName());
        }

        User writeUser = task.getRepairPerson();
        if (writeUser != null) {
            writeUserText.setText(writeUser.getName());
            phoneText.setText(writeUser.getMobile());
        }

        serviceItemId = originServiceItem.getId();
        orderTypeText.setText(originServiceItem.getServiceName());
        unitLabelText.setText(task.getUnitLabel());
        // This setText fires the weight watcher. On first load refreshPrice returns early because
        // cityId is only assigned further below, so the server's stored fees are shown unchanged.
        weightEdit.setText(task.getServiceCount().toString());
        // This fires the count watcher, which sets count from the task's piece count.
        countEdit.setText(task.getDeliveryCount().toString());

        String strAppointTime = executedBill.getAppointToDoorTime(); //预约上门时间

        //取件时间
        String strPickDate = task.getPickUpTime();
        getTimeText.setText(TimeUtils.getYearMonthDayHourMin(strPickDate));
        receiveTimeText.setText(TimeUtils.getYearMonthDayHourMin(strAppointTime));
        requirementText.setText(task.getFaultDesc());

        // Parses the raw pickup string with the pattern "yyyy-MM-dd HH:mm"; DateFormat.parse reads
        // only the leading part, so trailing seconds are ignored. If parsing fails, the pickup
        // fields stay 0.
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            Date date = format.parse(strPickDate);
            Calendar appointCalendar = Calendar.getInstance();
            appointCalendar.setTime(date);
            pickUpYear = appointCalendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so March comes back as 2 and is stored as 3, the
            // one-based month the picker expects.
            pickUpMonth = appointCalendar.get(Calendar.MONTH) + 1;
            pickUpDay = appointCalendar.get(Calendar.DAY_OF_MONTH);
            hour = appointCalendar.get(Calendar.HOUR_OF_DAY);
            minute = appointCalendar.get(Calendar.MINUTE);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //配送照片
        List<RepairTaskAttachment> attachments = task.getRepairTaskImages();
        // The photo list is only built when the task has attachments; each thumbnail shows the
        // attachment's file content string.
        if (attachments != null && attachments.size() > 0) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_delivery_photo);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            GridLayoutManager layout = new GridLayoutManager(this, 3);
            ArrayList<String> imageData = new ArrayList<>();
            for (int i = 0; i < attachments.size(); i++) {
                String url = attachments.get(i).getFileContent();
                imageData.add(url);
            }
            ThumbnailAdapter adapter = new ThumbnailAdapter(this, imageData);
            recyclerView.setAdapter(adapter);
        }

        //费用
        BigDecimal costPrice = task.getVisitingFee();   //上门费
        BigDecimal basePrice = task.getServiceFee();
        task.getUnit();
        task.getYkg();

        //基础费用
        visitingFeeText.setText(String.format("¥ %s 元", costPrice));
        serviceFeeText.setText(String.format("¥ %s 元", basePrice));
        totalFeeText.setText(String.format("¥ %s 元", task.getTotalFee()));

        //收件客户
        receiverNameText.setText(task.getReceiver());
        // Kept in a field so the receiver dial button can call it.
        receiverTel = task.getReceiverTel();
        receiverNumText.setText(receiverTel);
        String receiveCustomer = task.getReceiveCompany();
        if (receiveCustomer != null) {
            receiverCompanyText.setText(receiveCustomer);
        }
        receiverCityText.setText(task.getReceiveCity().getName());
        receiverAddressText.setText(task.getReceiveAddress());
        receiveDoorText.setText(task.getReceiveHouseNum());

        //发送人
        sendNameText.setText(task.getLinkMan());
        // Kept in a field so the sender dial button can call it.
        senderTel = task.getLinkTel();
        sendNumText.setText(senderTel);
        // The sender's city is the area used for pricing and is passed on to the dispatch screen.
        cityId = task.getCity().getId();
        cityName = task.getCity().getName();
        sendCityText.setText(cityName);
        sendAddressText.setText(task.getDetailAddress());
        sendDoorText.setText(task.getHouseNumer());
        targetLat = task.getLat();
        targetLon = task.getLon();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Request code 0. The current org id and name are passed so the picker can preselect
            // them.
            case R.id.rl_custom_name:   //选择客户
                String orgName = customNameText.getText().toString();
                Intent orgIntent = new Intent(this, SelectOrg2Activity.class);
                orgIntent.putExtra("ORG_ID", orgId);
                orgIntent.putExtra("ORG_NAME", orgName);
                startActivityForResult(orgIntent, 0);
                break;
            // Request code 5. It passes the service and the current item, and the result can
            // change the price.
            case R.id.rl_order_type:    //选择订单类型
                Intent serviceItemIntent = new Intent(this, RepairServiceItemListActivity.class);
                serviceItemIntent.putExtra("SERVICE_ID1", repairServiceId);
                serviceItemIntent.putExtra("SERVICE_ID2", serviceItemId);
                startActivityForResult(serviceItemIntent, 5);
                break;
            // Request code 2. It needs a customer first, because the contact list is filtered by
            // orgId.
            case R.id.rl_write_user:    //选择客户联系人
                String customName = customNameText.getText().toString();
                if (TextUtils.isEmpty(customName)) {
                    showToast("请先选择客户");
                    return;
                }
                String userName = writeUserText.getText().toString();
                Intent userIntent = new Intent(this, SelectUserActivity.class);
                userIntent.putExtra("ORG_ID", orgId);
                userIntent.putExtra("USER_ID", userId);
                userIntent.putExtra("USER_NAME", userName);
                startActivityForResult(userIntent, 2);
                break;
            case R.id.iv_reduce:        //减少件数
                // Pre-decrement, then setText. For example, 3 becomes 2, the field shows 2, and
                // the watcher parses 2 back into count. At 1 nothing happens.
                if (count > 1) {
                    countEdit.setText(String.valueOf(--count));
                }
                break;
            case R.id.iv_add:           //增加件数
                // The watcher re-parses the new text, which is the value already held in count.
                countEdit.setText(String.valueOf(++count));
                break;
            case R.id.rl_get_time:      //取件时间
                showGetTimePicker();
                break;
            case R.id.rl_receive_time:  //预约上门时间
                showReceiveTimePicker();
                break;
            case R.id.iv_receiver_num:  //收件人号码
                callPhone(receiverTel);
                break;
            case R.id.iv_send_num:      //发件人号码
                callPhone(senderTel);
                break;
            case R.id.btn_action:
                // Uses the label set by bindTask or by the claim callback.
                String btnText = actionButton.getText().toString();
                if ("签 收".equals(btnText)) {
                    claimOrder();
                } else if ("派 单".equals(btnText)) {
                    saveBill();
                }
                break;
            case R.id.tv_left:          //后退
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pickers may return no intent, for example when backed out of; resultCode is not
        // checked.
        if (data == null) return;
        switch (requestCode) {
            case 0:
                // Replaces the org id and name; the contact chosen earlier stays as it was.
                orgId = data.getStringExtra("ORG_ID");
                customNameText.setText(data.getStringExtra("ORG_NAME"));
                break;
            case 2: //选择客户联系人
                String user = data.getStringExtra("USER_NAME");
                String phone = data.getStringExtra("USER_PHONE");
                // userId is replaced even when the returned name is empty, while the shown name is
                // kept.
                userId = data.getStringExtra("USER_ID");

                if (!TextUtils.isEmpty(user)) {
                    writeUserText.setText(user);
                }
                // A contact without a phone number makes the field editable and empty so a number
                // can be typed; saveBill refuses an empty phone.
                if (TextUtils.isEmpty(phone)) {
                    phoneText.setEnabled(true);
                    phoneText.requestFocus();
                    phoneText.setText("");
                } else {
                    phoneText.setText(phone);
                    phoneText.setEnabled(false);
                }
                break;
            case 5: //修改服务类型
                String serviceName2 = data.getStringExtra("SERVICE_NAME2");
                // Only a returned item name counts as a change; then the item id is replaced and
                // the price is requested again.
                if (!TextUtils.isEmpty(serviceName2)) {
                    orderTypeText.setText(serviceName2);
                    serviceItemId = data.getStringExtra("SERVICE_ID2");
                    refreshPrice();
                }
                break;
        }
    }

    /**
     * 保存任务单据
     */
    private void saveBill() {
        // Checks run in order: weight, phone, count value, then count text. The first one that
        // fails shows a toast and stops the save.
        String weight = weightEdit.getText().toString().trim();
        if (TextUtils.isEmpty(weight)) {
            showToast("重量不能为空");
            return;
        }
        String phone = phoneText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("电话不能为空");
            return;
        }
        if (count <= 0) {
            showToast("件数不能小于或等于0");
            return;
        }
        String countString = countEdit.getText().toString().trim();
        if (TextUtils.isEmpty(countString)) {
            showToast("请填写件数");
            return;
        }

        DeliveryTask bill = new DeliveryTask();
        bill.setId(taskId);
        bill.setRepairService(new RepairService(repairServiceId));
        bill.setRepairServiceItem(new RepairServiceItem(serviceItemId));
        bill.setDeliveryExId(deliveryExId);
        // The weight text is sent as an integer service count.
        bill.setServiceCount(Integer.valueOf(weight));          //重量
        bill.setDeliveryCount(count);                           //件数
        // The shown time is in the form year-month-day hour:minute, and ":00" adds the seconds.
        // For example, "… 09:30" is sent as "… 09:30:00".
        bill.setAppointToDoorTime(receiveTimeText.getText() + ":00");           //预约上门时间

        bill.setPickUpTime(getTimeText.getText() + ":00");       //取件时间

        // The org is rebuilt from the current id and the shown name, so a customer change made on
        // this screen is included.
        String name = customNameText.getText().toString();
        SysOrg repairOrg = new SysOrg(orgId, name);
        bill.setRepairOrg(repairOrg);
        User repairPerson = new User();
        // A contact typed without being picked has no id, so only the name and mobile number are
        // sent.
        if (!TextUtils.isEmpty(userId))
            repairPerson.setId(userId);
        repairPerson.setName(writeUserText.getText().toString().trim());
        repairPerson.setMobile(phone);
        bill.setRepairPerson(repairPerson);

        // POST of the assembled bill. On success the task moves to dispatch.
        BeanRequest request = new BeanRequest<>("/a/u/repair/customerService/procDelivery/saveTaskBill", RequestMethod.POST, Void.class);
        request.setRequestBody(bill);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                BaseResp<Void> resp = (BaseResp<Void>) response;
                handleSaveResponse(resp);
            }

            public void handleSaveResponse(BaseResp<Void> resp) {
                // Closes the progress shown for the request, as onFailed below also does.
                stopProgress();
                // Passes ids, city, coordinates and service ids so the dispatch screen can find
                // staff for this task; SERVICE_TYPE marks it as a delivery.
                Intent intent = new Intent(CustomDeliveryServiceEditActivity.this, CustomDispatchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("TASK_ID", taskId);
                bundle.putString("SERVICE_ID", serviceId);
                bundle.putString("CITY_ID", cityId);
                bundle.putString("CITY_NAME", cityName);
                if (targetLat != null) bundle.putDouble("TARGET_LAT", targetLat);
                if (targetLon != null) bundle.putDouble("TARGET_LON", targetLon);
                bundle.putString("SERVICE_ID1", repairServiceId);
                bundle.putString("SERVICE_ID2", serviceItemId);
                bundle.putString("SERVICE_NAME1", serviceName);
                bundle.putString("SERVICE_TYPE", "procDelivery");
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing means going back from the dispatch screen does not return to this edit
                // form.
                finish();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                stopProgress();
            }
        });
    }

    /**
     * 计算价格
     */
    private void refreshPrice() {
        // Each guard stops quietly: no city, no service item, no appointment time or no weight
        // means no price request.
        if (TextUtils.isEmpty(cityId)) {
            return;
        }
        if (TextUtils.isEmpty(serviceItemId)) {
            return;
        }
        // The appointment time, not the pickup time, is sent as the pricing date, with ":00" added
        // for seconds.
        String strDatePick = receiveTimeText.getText().toString().trim();
        if (TextUtils.isEmpty(strDatePick)) {
            return;
        }
        strDatePick = strDatePick + ":00";
        String countStr = weightEdit.getText().toString().trim();
        if (TextUtils.isEmpty(countStr)) {
            return;
        }

        RepairService service = new RepairService();
        service.setId(repairServiceId);
        service.setRepairServiceItem(new RepairServiceItem(serviceItemId));
        service.setCurDateTime(strDatePick);
        // The weight is sent as the order quantity.
        service.setOrderQuantity(Integer.valueOf(countStr));
        service.setSysAreaId(cityId);
        BeanRequest request = new BeanRequest<>("/a/repairService/delivery/getDeliveryService", RequestMethod.POST, DeliveryService.class);
        request.setRequestBody(service);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                BaseResp<DeliveryService> resp = (BaseResp<DeliveryService>) response;
                handlePriceResponse(resp);
            }

            public void handlePriceResponse(BaseResp<DeliveryService> resp) {
                DeliveryService deliveryService = resp.getData();
                // An empty response leaves the fees shown before.
                if (deliveryService == null) return;
                deliveryService.getUnitPrice();
                BigDecimal unitPriceTotal = deliveryService.getUnitPriceTotal();
                BigDecimal defaultPrice = deliveryService.getDefaultPrice();
                BigDecimal activityUnitPrice = deliveryService.getActivityUnitPrice();
                BigDecimal activityDefaultPrice = deliveryService.getActivityDefaultPrice();
                deliveryService.getUnit();
                deliveryService.getYkg();
                BigDecimal total = deliveryService.getTotal();
                String unitLabel = deliveryService.getUnitLabel();
                String activitySubject = deliveryService.getActivitySubject();
                // When the server names a promotion, the promotional base and unit prices are
                // shown instead of the normal ones. The total and the unit label are shown in both
                // cases.
                if (TextUtils.isEmpty(activitySubject)) {
                    visitingFeeText.setText(String.format("¥ %s 元", defaultPrice));
                    serviceFeeText.setText(String.format("¥ %s 元", unitPriceTotal));
                } else {
                    visitingFeeText.setText(String.format("¥ %s 元", activityDefaultPrice));
                    serviceFeeText.setText(String.format("¥ %s 元", activityUnitPrice));
                }
                totalFeeText.setText(String.format("¥ %s 元", total));
                unitLabelText.setText(unitLabel);
            }
        });
    }

    /**
     * 设置取件时间
     */
    private void showGetTimePicker() {
        // The picker is built once and its range starts at the task's pickup date; later calls
        // reuse it.
        if (getTimePicker == null) {
            getTimePicker = new DateTimePicker(this, 3);
            getTimePicker.setDateRangeStart(pickUpYear, pickUpMonth, pickUpDay);
        }
        // A year of 0 means no pickup time has been chosen on this screen, so the task's pickup
        // date is preselected. Otherwise the last pick is used.
        if (getTimeYear == 0) {
            getTimePicker.setSelectedItem(pickUpYear, pickUpMonth, pickUpDay, hour, minute);
        } else {
            getTimePicker.setSelectedItem(getTimeYear, getTimeMonth, getTimeDay, hour, minute);
        }
        // The listener is set again on each show and sends the choice to onGetTimePicked.
        getTimePicker.setOnDateTimePickListener((DateTimePicker.OnDateTimePickListener) (year, month, day, h, min) -> {
            onGetTimePicked(year, month, day, h, min);
        });
        getTimePicker.show();
    }

    /**
     * Builds the label text from the picker's strings as they come. The pickup time does not
     * affect the price, so no refresh is made.
     */
    private void onGetTimePicked(String year, String month, String day, String h, String min) {
        String dateTime = year + "-" + month + "-" + day + " " + h + ":" + min;
        getTimeText.setText(dateTime);
        // A value that cannot be parsed leaves the remaining fields at their earlier values.
        try {
            getTimeYear = Integer.valueOf(year);
            getTimeMonth = Integer.valueOf(month);
            getTimeDay = Integer.valueOf(day);
            hour = Integer.valueOf(h);
            minute = Integer.valueOf(min);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置预约上门时间
     */
    private void showReceiveTimePicker() {
        // Also starts its range at the pickup date, not the appointment date the task came with.
        if (receiveTimePicker == null) {
            receiveTimePicker = new DateTimePicker(this, 3);
            receiveTimePicker.setDateRangeStart(pickUpYear, pickUpMonth, pickUpDay);
        }
        // Until an appointment is picked, the pickup date is preselected, along with the shared
        // hour and minute.
        if (receiveTimeYear == 0) {
            receiveTimePicker.setSelectedItem(pickUpYear, pickUpMonth, pickUpDay, hour, minute);
        } else {
            receiveTimePicker.setSelectedItem(receiveTimeYear, receiveTimeMonth, receiveTimeDay, hour, minute);
        }
        receiveTimePicker.setOnDateTimePickListener((DateTimePicker.OnDateTimePickListener) (year, month, day, h, min) -> {
            onReceiveTimePicked(year, month, day, h, min);
        });
        receiveTimePicker.show();
    }

    /**
     * Same text format as the pickup label. It differs in asking for a new price, because
     * refreshPrice reads this label.
     */
    private void onReceiveTimePicked(String year, String month, String day, String h, String min) {
        String dateTime = year + "-" + month + "-" + day + " " + h + ":" + min;
        receiveTimeText.setText(dateTime);
        try {
            receiveTimeYear = Integer.valueOf(year);
            receiveTimeMonth = Integer.valueOf(month);
            receiveTimeDay = Integer.valueOf(day);
            hour = Integer.valueOf(h);
            minute = Integer.valueOf(min);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshPrice();
    }

    /**
     * 签收
     */
    private void claimOrder() {
        // GET claim for this task. On success, only the DispatchDeliveryOrder form changes the
        // button to dispatch, so the next click saves the bill.
        BeanRequest request = new BeanRequest<>("/a/u/repairTaskBill/base/claim/" + taskId, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                BaseResp<Void> resp = (BaseResp<Void>) response;
                handleClaimResponse(resp);
            }

            public void handleClaimResponse(BaseResp<Void> resp) {
                if ("DispatchDeliveryOrder".equals(formKey)) {
                    actionButton.setText("派 单");
                }
            }
        });
    }

}
