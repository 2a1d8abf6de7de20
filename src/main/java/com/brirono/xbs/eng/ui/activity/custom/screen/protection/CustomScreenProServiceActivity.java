/*
 * Shows one large-screen maintenance service order and lets customer service act on it. onCreate
 * reads the task id from the intent, loadTask fetches the order, and bindTask fills the views and
 * copies ids, counts, coordinates and the appointment time into fields. The order's formKey
 * decides which buttons bindTask reveals and wires, and onClick branches on the same formKey, so
 * the two must stay in step. Confirm, reject and cancel send the stored bill id to the server and,
 * on success, post a "service" BusMsg and close the screen. Claiming instead switches the buttons
 * in place.
 */
package com.brirono.xbs.eng.ui.activity.custom.screen.protection;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirono.common.TimeUtils;
import com.brirono.common.XHandler;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.provider.file.picker.DateTimePicker;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;
import com.brirono.xbs.eng.bean.screen.BigViewMaintainTask;
import com.brirono.xbs.eng.bean.screen.WorkProjectOrder;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.WorkRejectActivity;
import com.brirono.xbs.eng.ui.activity.custom.CustomDispatchActivity;
import com.brirono.xbs.eng.ui.activity.custom.CustomServiceOrdersActivity;
import com.brirono.xbs.eng.ui.activity.eng.screen.protection.ProtextionServicePhotoActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 大屏幕维护保养维修单
 * 保养工单详情
 */
public class CustomScreenProServiceActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Header and detail views filled by bindTask; appointTimeView is the only one also written
     * elsewhere, by setAppointTime.
     */
    private TextView dispatchTimeView;
    private TextView taskNumView;
    private TextView taskStatusView;
    private TextView acceptOrgNameView;
    private TextView acceptUserNameView;
    private TextView mobileView;
    private TextView doorCostView;
    private TextView serviceCostView;
    private TextView serviceNameView;
    private TextView serviceTimeView;
    private TextView serviceResultView;
    private TextView customNameView;
    private TextView totalCostView;//费用汇总
    private TextView acceptTimeView;
    private TextView startTimeView;
    private TextView arriveTimeView;
    private TextView completeTimeView;
    private TextView appointTimeView;
    /**
     * Created only in bindTask for the DispatchBigViewOpOrder formKey, the same case that wires
     * the appointment row, so showAppointPicker can only be reached once it exists.
     */
    private DateTimePicker dateTimePicker;
    private ImageView engNumImage;
    private ImageView appointTimeImage;

    /**
     * Enabled only in the dispatch state once the order is claimed; goToDispatch refuses to
     * continue while it is empty and sends its text as SERVICE_DESC.
     */
    private EditText serviceDescInput;
    /**
     * Bound in bindTask only in the states that show it; claimTask hides it after a successful
     * claim and relies on that earlier binding.
     */
    private Button sureButton;

    /**
     * Task id from the launching intent; used in the load and claim URLs and passed on to the
     * child screens.
     */
    private String taskId;
    private String orgId;
    private String cityId;
    private String cityName;
    private String serviceId;
    private String serviceItemId;
    private String serviceName;
    /**
     * Id of the current executed bill; the confirm, reject and cancel URLs end with it, and the
     * photo and dispatch screens receive it as SERVICE_ID.
     */
    private String billId;

    /**
     * Copied from the bill and sent as solveServiceCount on confirm and as COUNT to dispatch.
     */
    private int solveCount;
    private double lat;
    private double lon;
    /**
     * Workflow state string from the server, compared against fixed literals in bindTask, onClick
     * and claimTask; for any other value bindTask wires none of the action buttons.
     */
    private String formKey;
    /**
     * Holds the server's appointment string, normalised to yyyy-MM-dd HH:mm in the dispatch state,
     * or the picker's choice; passed to dispatch as APPOINT_TIME.
     */
    private String appointTime;
    /**
     * Boxed so a missing server value stays null; bindTask shows the edit and dispatch buttons
     * only when it is non-null and true.
     */
    private Boolean fullEdit;
    /**
     * Forwarded unchanged to the service orders list as ADDABLE.
     */
    private Boolean addExecAble;

    /**
     * Picker state kept as calendar parts with pickerMonth 1-based: bindTask adds one to
     * Calendar.MONTH, so a zero-based 0 is stored as 1. setAppointTime overwrites these with the
     * user's picks, so the picker reopens at the last choice.
     */
    private int pickerYear;
    private int pickerMonth;
    private int pickerDay;
    private int pickerHour;
    private int pickerMinute;
    /**
     * Non-null means the order already has its work project; confirming in the dispatch state then
     * goes straight to dispatch instead of the edit screen.
     */
    private WorkProjectOrder workProjectOrder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views. initViews must run before
        // loadTask because the request URL uses taskId, which initViews reads.
        setContentView(R.layout.activity_screen_pro_service_cus);
        initViews();
        loadTask();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only the back, phone, task and all-services controls are wired here. The appointment row
        // and action buttons get listeners in bindTask once formKey is known, so they do nothing
        // before the order loads.
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("大屏维保服务单");
        dispatchTimeView = findViewById(R.id.tv_dispatch_time);
        taskNumView = findViewById(R.id.tv_task_num);
        taskStatusView = findViewById(R.id.tv_task_status);
        acceptOrgNameView = findViewById(R.id.tv_acceptOrg_name);
        acceptUserNameView = findViewById(R.id.tv_acceptUser_name);
        mobileView = findViewById(R.id.tv_user_num);
        doorCostView = findViewById(R.id.tv_door_cost);
        serviceCostView = findViewById(R.id.tv_service_cost);
        serviceNameView = findViewById(R.id.tv_service_name);
        serviceTimeView = findViewById(R.id.tv_service_time);
        serviceResultView = findViewById(R.id.tv_service_result);
        customNameView = findViewById(R.id.tv_custom_name);
        totalCostView = findViewById(R.id.tv_total_cost);
        acceptTimeView = findViewById(R.id.tv_accept_time);
        startTimeView = findViewById(R.id.tv_start_time);
        arriveTimeView = findViewById(R.id.tv_arrive_time);
        completeTimeView = findViewById(R.id.tv_complete_time);
        appointTimeView = findViewById(R.id.tv_appoint_time);
        serviceDescInput = findViewById(R.id.et_service_describe);
        engNumImage = findViewById(R.id.iv_eng_num);
        appointTimeImage = findViewById(R.id.iv_appoint_time);
        engNumImage.setOnClickListener(this);
        findViewById(R.id.rl_task).setOnClickListener(this);
        findViewById(R.id.rl_all_service).setOnClickListener(this);
        taskId = getIntent().getStringExtra("TASK_ID");
    }

    @Override
    public void onClick(View view) {
        // Routes every click on this screen; the confirm, refuse and sure buttons mean different
        // actions depending on formKey, matching the labels bindTask gave them.
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_confirm_order:
                // In the dispatch state, an order without a work project first goes to the edit
                // screen with request code 1. onActivityResult then reloads, and a later tap
                // dispatches once the project exists.
                if ("DispatchBigViewOpOrder".equals(formKey)) {
                    if (workProjectOrder == null) {
                        Intent intent = new Intent(this, CustomBuildScreenProActivity.class);
                        intent.putExtra("TASK_ID", taskId);
                        intent.putExtra("isDispatcher", true);
                        startActivityForResult(intent, 1);
                    } else {
                        goToDispatch();
                    }
                } else if ("CustomerServiceConfirmBigViewOpOrder".equals(formKey)) {
                    confirmOrder();
                } else if ("CustomerServiceDelegateConfirmBigViewOpOrder".equals(formKey)) {
                    replacedConfirmOrder();
                }
                break;
            case R.id.btn_refuse_order:
                // In the dispatch state the refuse button is labelled as edit, so it opens the
                // same edit screen. The customer-service states collect a reason first, and codes
                // 101 and 102 tell onActivityResult which reject call to make.
                if ("DispatchBigViewOpOrder".equals(formKey)) {
                    Intent intent = new Intent(this, CustomBuildScreenProActivity.class);
                    intent.putExtra("TASK_ID", taskId);
                    intent.putExtra("isDispatcher", true);
                    startActivityForResult(intent, 1);
                } else if ("CustomerServiceConfirmBigViewOpOrder".equals(formKey)) {
                    startActivityForResult(new Intent(this, WorkRejectActivity.class), 101);

                } else if ("CustomerServiceDelegateConfirmBigViewOpOrder".equals(formKey)) {
                    startActivityForResult(new Intent(this, WorkRejectActivity.class), 102);
                }
                break;
            case R.id.rl_all_service:
                // Opens the list of service orders for this task, passing the boxed addExecAble
                // flag as ADDABLE and the procBigViewOp service type.
                Intent Intent = new Intent(this, CustomServiceOrdersActivity.class);
                Intent.putExtra("TASK_ID", taskId);
                Intent.putExtra("ADDABLE", addExecAble);
                Intent.putExtra("SERVICE_TYPE", "procBigViewOp");
                startActivity(Intent);
                break;
            case R.id.rl_appoint:
                showAppointPicker();
                break;
            case R.id.btn_sure:
                // The sure button serves two states: in the cancel-dispatch state it withdraws the
                // dispatch, and in every other state it claims the task.
                if ("CustomerServiceCancelDispatchBigViewOpOrder".equals(formKey)) {
                    cancelDispatch();
                } else {
                    claimTask();
                }
                break;
            case R.id.iv_eng_num:
                // The number comes from the accept person shown by bindTask; an empty view means
                // nobody has accepted yet, so no call is placed.
                String mobile = mobileView.getText().toString();
                if (!TextUtils.isEmpty(mobile)) {
                    callPhone(mobile);
                }
                break;
            case R.id.rl_task:
                Intent getOutIntent = new Intent();
                getOutIntent.putExtra("TASK_ID", taskId);
                // Dispatchers open the editable form with code 13 so the order is reloaded on
                // return; other states get the demand view and no reload.
                if ("DispatchBigViewOpOrder".equals(formKey)) {
                    getOutIntent.setClass(this, CustomBuildScreenProActivity.class);
                    getOutIntent.putExtra("isDispatcher", true);
                    startActivityForResult(getOutIntent, 13);
                } else {
                    getOutIntent.setClass(this, CustomScreenProServiceDemandActivity.class);
                    startActivity(getOutIntent);
                }
                break;
            case R.id.btn_service_photo:
                Intent photoIntent = new Intent(this, ProtextionServicePhotoActivity.class);
                photoIntent.putExtra("SERVICE_ID", billId);
                startActivity(photoIntent);
                break;
            default:
                break;
        }
    }

    //region 请求工单信息
    private void loadTask() {
        // Only a successful response reaches bindTask, which receives the response data directly.
        sendRequest(new BeanRequest<>("/a/u/repair/procBigViewOp/get/" + taskId,
                        RequestMethod.GET,
                        BigViewMaintainTask.class),
                new HttpListener<BaseResp<BigViewMaintainTask>>() {
                    @Override
                    public void onSucceed(BaseResp<BigViewMaintainTask> response) {
                        bindTask(response.getData());
                    }
                });
    }

    private void bindTask(BigViewMaintainTask bigViewMaintainTask) {
        // The three workflow flags are read first because the button setup below depends on them.
        formKey = bigViewMaintainTask.getFormKey();
        fullEdit = bigViewMaintainTask.isFullEdit();
        addExecAble = bigViewMaintainTask.getAddExecAble();
        if (!TextUtils.isEmpty(formKey)) {
            if ("DispatchBigViewOpOrder".equals(formKey)) {
                appointTimeImage.setVisibility(View.VISIBLE);
                findViewById(R.id.rl_appoint).setOnClickListener(this);
                // A true claim flag means the order still waits to be signed for, so only the sign
                // button is shown. Once it is claimed, fullEdit decides whether editing and
                // dispatch are offered.
                if (bigViewMaintainTask.getClaim()) {//未接单(签　收）
                    sureButton = findViewById(R.id.btn_sure);
                    sureButton.setText("签 收");
                    sureButton.setVisibility(View.VISIBLE);
                    sureButton.setOnClickListener(this);
                } else if (fullEdit != null) {
                    if (fullEdit.booleanValue()) {//已接单
                        serviceDescInput.setEnabled(true);
                        serviceDescInput.setHint("请输入服务说明");
                        Button btn_refuse_order = findViewById(R.id.btn_refuse_order);
                        btn_refuse_order.setText("编 辑");
                        btn_refuse_order.setOnClickListener(this);
                        Button btn_confirm_order = findViewById(R.id.btn_confirm_order);
                        btn_confirm_order.setText("派 单");
                        btn_confirm_order.setOnClickListener(this);
                        findViewById(R.id.ll_action).setVisibility(View.VISIBLE);
                    }
                }
            } else if ("CustomerServiceCancelDispatchBigViewOpOrder".equals(formKey)) {//取消派单
                sureButton = findViewById(R.id.btn_sure);
                sureButton.setText("撤 回");
                sureButton.setVisibility(View.VISIBLE);
                sureButton.setOnClickListener(this);
            } else if ("CustomerServiceConfirmBigViewOpOrder".equals(formKey)) {//客服确认
                // This check treats a missing claim flag as already claimed, so the reject and
                // confirm buttons are shown.
                Boolean isClaim = bigViewMaintainTask.getClaim();
                if (isClaim != null && isClaim) {//待接收
                    sureButton = findViewById(R.id.btn_sure);
                    sureButton.setText("签 收");
                    sureButton.setVisibility(View.VISIBLE);
                    sureButton.setOnClickListener(this);
                } else {//已接收
                    findViewById(R.id.ll_action).setVisibility(View.VISIBLE);
                    Button btn_refuse_order = findViewById(R.id.btn_refuse_order);
                    btn_refuse_order.setText("拒 绝");
                    btn_refuse_order.setOnClickListener(this);
                    Button btn_confirm_order = findViewById(R.id.btn_confirm_order);
                    btn_confirm_order.setText("确 认");
                    btn_confirm_order.setOnClickListener(this);
                }
            } else if ("CustomerServiceDelegateConfirmBigViewOpOrder".equals(formKey)) {//客服代确认
                findViewById(R.id.ll_action).setVisibility(View.VISIBLE);
                Button btn_refuse_order = findViewById(R.id.btn_refuse_order);
                btn_refuse_order.setText("代拒绝");
                btn_refuse_order.setOnClickListener(this);
                Button btn_confirm_order = findViewById(R.id.btn_confirm_order);
                btn_confirm_order.setText("代确认");
                btn_confirm_order.setOnClickListener(this);
            }
        }
        // These ids, coordinates and counts are copied into fields for later use by goToDispatch
        // and the action requests.
        orgId = bigViewMaintainTask.getRepairOrg().getId();
        lat = bigViewMaintainTask.getLat();
        lon = bigViewMaintainTask.getLon();
        serviceId = bigViewMaintainTask.getRepairService().getId();
        serviceItemId = bigViewMaintainTask.getRepairServiceItem().getId();
        serviceName = bigViewMaintainTask.getRepairService().getServiceName();
        String serviceItemName = bigViewMaintainTask.getRepairServiceItem().getServiceName();
        RepairExecutedBill executedBill = bigViewMaintainTask.getCurrRepairExecutedBill();
        billId = executedBill.getId();
        solveCount = executedBill.getSolveServiceCount();
        serviceTimeView.setText(executedBill.getServiceRecord());
        workProjectOrder = bigViewMaintainTask.getWorkProjectOrder();
        taskNumView.setText(executedBill.getExecutedBillNumber());
        taskStatusView.setText(executedBill.getStateCodeLabelEng());
        User dispatchPerson = executedBill.getDispatchPerson();
        // Dispatcher, accepting org and accepting person may be absent before assignment; the
        // phone icon is revealed only when an accept person exists.
        if (dispatchPerson != null) {
            customNameView.setText(dispatchPerson.getName());
        }
        SysOrg acceptOrg = executedBill.getAcceptOrg();
        if (acceptOrg != null) {
            acceptOrgNameView.setText(acceptOrg.getOrgName());
        }
        User acceptPerson = executedBill.getAcceptPerson();
        if (acceptPerson != null) {
            acceptUserNameView.setText(acceptPerson.getName());
            mobileView.setText(acceptPerson.getMobile());
            engNumImage.setVisibility(View.VISIBLE);
        }
        serviceNameView.setText(serviceItemName);
        Area city = bigViewMaintainTask.getCity();
        if (city != null) {
            cityId = city.getId();
            cityName = city.getName();
        }
        dispatchTimeView.setText(TimeUtils.getYearMonthDayHourMin(executedBill.getDispatchTime()));
        acceptTimeView.setText(TimeUtils.getYearMonthDayHourMin(executedBill.getAcceptTime()));
        startTimeView.setText(TimeUtils.getYearMonthDayHourMin(executedBill.getSetOutTime()));
        arriveTimeView.setText(TimeUtils.getYearMonthDayHourMin(executedBill.getActualToDoorTime()));
        completeTimeView.setText(TimeUtils.getYearMonthDayHourMin(executedBill.getCompletedTime()));
        // Fees are printed as they are through %s, so a service fee of 120 becomes "¥ 120/点".
        serviceCostView.setText(String.format("¥ %s/点", executedBill.getSolveServiceFee()));
        doorCostView.setText(String.format("¥ %s/次", executedBill.getSolveVisitingFee()));
        totalCostView.setText(String.format("¥ %s", executedBill.getSolveTotalFee()));
        appointTime = executedBill.getAppointToDoorTime();
        appointTimeView.setText(TimeUtils.getYearMonthDayHourMin(appointTime));
        // Only the dispatch state needs an editable appointment. The string is parsed to seed the
        // picker and reformatted so it is sent in yyyy-MM-dd HH:mm form. If parsing fails,
        // appointTime keeps the raw server string and the picker fields keep their earlier values.
        if ("DispatchBigViewOpOrder".equals(formKey)) {
            try {
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                Date day = dayFormat.parse(appointTime);
                appointTime = dayFormat.format(day);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(day);
                pickerYear = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so one is added to match the 1-based values
                // setAppointTime stores from the picker.
                pickerMonth = calendar.get(Calendar.MONTH) + 1;
                pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
                pickerHour = calendar.get(Calendar.HOUR_OF_DAY);
                pickerMinute = calendar.get(Calendar.MINUTE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dateTimePicker = new DateTimePicker(this, 3);
            // The earliest selectable date is the appointment day parsed above.
            dateTimePicker.setDateRangeStart(pickerYear, pickerMonth, pickerDay);
        }
        String serviceDesc = executedBill.getServiceDesc();
        if (!TextUtils.isEmpty(serviceDesc)) {
            serviceDescInput.setText(serviceDesc);
        }
        String serviceResultLabel = executedBill.getServiceResultLabel();
        // A service result label means the service was recorded, so the photo button is enabled
        // and wired only then.
        if (!TextUtils.isEmpty(serviceResultLabel)) {
            serviceResultView.setText(serviceResultLabel);
            Button servicePhotoBtn = findViewById(R.id.btn_service_photo);
            servicePhotoBtn.setEnabled(true);
            servicePhotoBtn.setOnClickListener(this);
        }
    }
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 13 come from the edit screen and reload the order whatever the result code,
        // rebinding every view.
        if (requestCode == 1 || requestCode == 13) {
            loadTask();
        } else if (requestCode == 101) {// 客服确认拒接
            // Codes 101 and 102 come back from WorkRejectActivity; missing extras or an empty
            // Issue send nothing.
            if (data != null && data.getExtras() != null) {
                String issue = data.getExtras().getString("Issue");
                if (!TextUtils.isEmpty(issue)) {
                    rejectOrder(issue);
                }
            }
        } else if (requestCode == 102) {//代拒绝
            if (data != null && data.getExtras() != null) {
                String issue = data.getExtras().getString("Issue");
                if (!TextUtils.isEmpty(issue)) {
                    replacedRejectOrder(issue);
                }
            }
        }
    }

    private void showAppointPicker() {
        // Reopens at the stored picker values, so a second opening starts from the last chosen
        // time.
        dateTimePicker.setSelectedItem(pickerYear, pickerMonth, pickerDay, pickerHour, pickerMinute);
        dateTimePicker.setOnDateTimePickListener((year, month, day, hour, minute) ->
                setAppointTime(year, month, day, hour, minute));
        dateTimePicker.show();
    }

    private void setAppointTime(String year, String month, String day, String hour, String minute) {
        // Builds the string from the picker's parts as given. appointTime is updated before the
        // numbers are parsed, so a parse failure still keeps the chosen text.
        String dateTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;
        appointTimeView.setText(dateTime);
        appointTime = dateTime;
        try {
            // Each part is parsed in turn; if one fails, the parts before it are already updated
            // and the rest keep their old values.
            pickerYear = Integer.valueOf(year);
            pickerMonth = Integer.valueOf(month);
            pickerDay = Integer.valueOf(day);
            pickerHour = Integer.valueOf(hour);
            pickerMinute = Integer.valueOf(minute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 签收工单
     */
    private void claimTask() {
        // Claims by task id rather than bill id.
        sendRequest(new BeanRequest<>("/a/u/repairTaskBill/base/claim/" + taskId,
                        RequestMethod.GET,
                        Void.class),
                new HttpListener<BaseResp<Void>>() {
                    @Override
                    public void onSucceed(BaseResp<Void> response) {
                        // On success the buttons are switched in place to match what bindTask
                        // shows for a claimed order, with no reload, so these labels must be kept
                        // in step with bindTask. Other formKeys change nothing here.
                        if ("DispatchBigViewOpOrder".equals(formKey)) {
                            sureButton.setVisibility(View.GONE);
                            serviceDescInput.setEnabled(true);
                            Button btn_refuse_order = findViewById(R.id.btn_refuse_order);
                            btn_refuse_order.setText("编 辑");
                            btn_refuse_order.setOnClickListener(CustomScreenProServiceActivity.this);
                            Button btn_confirm_order = findViewById(R.id.btn_confirm_order);
                            btn_confirm_order.setText("派 单");
                            btn_confirm_order.setOnClickListener(CustomScreenProServiceActivity.this);
                            findViewById(R.id.ll_action).setVisibility(View.VISIBLE);
                        } else if ("CustomerServiceConfirmBigViewOpOrder".equals(formKey)) {
                            sureButton.setVisibility(View.GONE);
                            Button btn_refuse_order = findViewById(R.id.btn_refuse_order);
                            btn_refuse_order.setText("拒 绝");
                            btn_refuse_order.setOnClickListener(CustomScreenProServiceActivity.this);
                            Button btn_confirm_order = findViewById(R.id.btn_confirm_order);
                            btn_confirm_order.setText("确 认");
                            btn_confirm_order.setOnClickListener(CustomScreenProServiceActivity.this);
                            findViewById(R.id.ll_action).setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    //派单
    private void goToDispatch() {
        // A service description is required before dispatch. The bundle carries the location,
        // appointment, service ids and count the dispatch screen uses, with billId under
        // SERVICE_ID and the service id under SERVICE_ID1.
        String description = serviceDescInput.getText().toString();
        if (TextUtils.isEmpty(description)) {
            showToast("请填写服务描述！");
        } else {
            Intent Intent = new Intent(this, CustomDispatchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("TASK_ID", taskId);
            bundle.putString("ORG_ID", orgId);
            bundle.putString("CITY_ID", cityId);
            bundle.putString("CITY_NAME", cityName);
            bundle.putDouble("TARGET_LON", lon);
            bundle.putDouble("TARGET_LAT", lat);
            bundle.putString("SERVICE_ID", billId);
            bundle.putString("APPOINT_TIME", appointTime);
            bundle.putString("SERVICE_ID1", serviceId);
            bundle.putString("SERVICE_ID2", serviceItemId);
            bundle.putString("SERVICE_NAME1", serviceName);
            bundle.putInt("COUNT", solveCount);
            bundle.putString("SERVICE_DESC", description);
            bundle.putString("SERVICE_TYPE", "procBigViewOp");
            Intent.putExtras(bundle);
            startActivity(Intent);
            // This screen closes once dispatch opens, so going back from dispatch does not return
            // to it.
            finish();
        }
    }

    /**
     * 取消派单
     */
    private void cancelDispatch() {
        BeanRequest<Void> request = new BeanRequest<>(
                "/a/u/repair/customerService/procBigViewOp/cancelDispatchOrder/" + billId,
                RequestMethod.POST,
                Void.class);
        // The POST is sent with an empty object as its body; the bill id in the URL identifies the
        // order.
        request.setRequestBody(new Object());
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                // A BusMsg tagged "service" is posted before closing; the confirm, reject and
                // cancel callbacks all do the same.
                EventBus.getDefault().post(new BusMsg("service"));
                CustomScreenProServiceActivity.this.finish();
            }
        });
    }

    /**
     * 确认工单
     */
    private void confirmOrder() {
        // The confirm body carries the service item id and the solved count as a string, so a
        // count of 3 is sent as "3".
        Map<String, String> body = new HashMap<>();
        body.put("serviceItemId", serviceItemId);
        body.put("solveServiceCount", String.valueOf(solveCount));
        BeanRequest<Void> request = new BeanRequest<>(
                "/a/u/repair/customerService/procBigViewOp/confirmOrder/" + billId,
                RequestMethod.POST,
                Void.class);
        request.setRequestBody(body);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                EventBus.getDefault().post(new BusMsg("service"));
                CustomScreenProServiceActivity.this.finish();
            }
        });
    }

    /**
     * 拒绝工单
     */
    private void rejectOrder(String issue) {
        HashMap<String, String> body = new HashMap<>();
        // The reason comes from onActivityResult, which calls this only with a non-empty value.
        body.put("issue", issue);
        BeanRequest<Void> request = new BeanRequest<>(
                "/a/u/repair/customerService/procBigViewOp/rejectOrder/" + billId,
                RequestMethod.POST,
                Void.class);
        request.setRequestBody(body);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                EventBus.getDefault().post(new BusMsg("service"));
                CustomScreenProServiceActivity.this.finish();
            }
        });
    }

    /**
     * 代确认
     */
    private void replacedConfirmOrder() {
        // The delegate confirm is a GET with no body, unlike the confirm, reject and cancel calls,
        // which POST.
        BeanRequest<Void> request = new BeanRequest<>(
                "/a/u/repair/customerService/procBigViewOp/replacedCusForConfirmOrder/" + billId,
                RequestMethod.GET,
                Void.class);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                EventBus.getDefault().post(new BusMsg("service"));
                CustomScreenProServiceActivity.this.finish();
            }
        });
    }

    /**
     * 代拒绝
     */
    private void replacedRejectOrder(String issue) {
        // Same body as rejectOrder but posted to the delegate reject endpoint; this path is
        // reached through request code 102.
        HashMap<String, String> body = new HashMap<>();
        body.put("issue", issue);
        BeanRequest<Void> request = new BeanRequest<>(
                "/a/u/repair/customerService/procBigViewOp/replacedCusForRejectOrder/" + billId,
                RequestMethod.POST,
                Void.class);
        request.setRequestBody(body);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                EventBus.getDefault().post(new BusMsg("service"));
                CustomScreenProServiceActivity.this.finish();
            }
        });
    }

    /******* 提示 **********/
    public void showHintDialog(@NonNull String content) {
        // The custom layout is set on the window after show(). Then the close control and a
        // one-second timer can each dismiss the dialog and finish the screen.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.view_dialog0);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(content);
        dialog.findViewById(R.id.tv_sure).setOnClickListener(view -> dismissDialog(dialog, view));
        /*一秒后若弹窗仍在显示，则关闭弹窗并结束页面*/
        XHandler.getHandler().postDelayed(() -> dismissDialogAndFinish(dialog), 1000);
    }

    private void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    private void dismissDialogAndFinish(AlertDialog dialog) {
        // The isShowing check keeps the timer from finishing the screen again after the user has
        // already closed the dialog through dismissDialog.
        if (dialog.isShowing()) {
            dialog.dismiss();
            finish();
        }
    }

}
