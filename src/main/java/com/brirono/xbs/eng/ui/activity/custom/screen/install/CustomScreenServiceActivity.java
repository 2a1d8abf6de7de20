/*
 * Shows one big-screen installation service order to customer-service staff and lets them act on
 * it according to the workflow step the server reports. loadTask fetches the task by the TASK_ID
 * extra, and bindTask fills the labels. bindTask also stores the ids, count and city that later
 * calls need, and uses formKey to decide which buttons appear and get listeners. Clicks go through
 * onClick, either to a network action (claim, cancel dispatch, confirm, reject, delegate confirm
 * or reject) or to another screen. Results from those screens come back in onActivityResult by
 * request code. Each finished action posts BusMsg("service") on the default EventBus and closes
 * the screen.
 */
package com.brirono.xbs.eng.ui.activity.custom.screen.install;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.brirono.widget.button.SwitchButton;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;
import com.brirono.xbs.eng.bean.repair.RepairService;
import com.brirono.xbs.eng.bean.repair.RepairServiceItem;
import com.brirono.xbs.eng.bean.screen.BigViewMaintainTask;
import com.brirono.xbs.eng.bean.screen.WorkProjectOrder;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.WorkRejectActivity;
import com.brirono.xbs.eng.ui.activity.custom.CustomDispatchActivity;
import com.brirono.xbs.eng.ui.activity.custom.CustomServiceOrdersActivity;
import com.brirono.xbs.eng.ui.activity.custom.RepairServiceListActivity;
import com.brirono.xbs.eng.ui.activity.eng.screen.install.WriteScreenOrderActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Discription: 售后客服处理大屏安装工单
 */
public class CustomScreenServiceActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Read-only detail labels filled by bindTask; the three cost labels are overwritten by
     * showPrice once a price refresh succeeds, switching to the "元" format.
     */
    private TextView dispatchTimeView, taskNumView, taskStatusView,
            acceptOrgView, acceptUserView, userNumView,
            serviceNameView, serviceTimeView, serviceResultView,
            customNameView, doorCostView, serviceCostView,
            totalCostView, acceptTimeView, startTimeView,
            arriveTimeView, completeTimeView, appointTimeView;

    /**
     * 服务数量显示
     */
    private TextView countView;
    /**
     * countEdit is the editable service count, visible only when the count may change;
     * describeEdit holds the service description, which goToDispatch requires to be non-empty.
     */
    private EditText countEdit, describeEdit;
    /**
     * These get click listeners only in confirm mode with a non-BigviewInstall item, or after such
     * an item is picked in onActivityResult; otherwise they do nothing.
     */
    private ImageView reduceButton, addButton;
    /**
     * Made visible only for a BigviewInstall item in dispatch mode; goToDispatch sends its state
     * as CHECK_UPLOAD only while it is visible.
     */
    private SwitchButton checkSwitch;
    /**
     * Assigned only by bindTask when a sign-in or withdraw button is shown; claimTask's success
     * handler hides it and relies on that assignment having happened.
     */
    private Button actionButton;

    /**
     * Created only in bindTask for formKey DispatchBigViewOrder, the same branch that attaches the
     * listener to rl_appoint_time, which is the only way to open it.
     */
    private DateTimePicker timePicker;

    /**
     * Currently selected appointment parts; pickMonth is 1-based, since bindTask adds 1 to
     * Calendar.MONTH, so January is stored as 1. They stay 0 until an appointment time parses.
     */
    private int pickYear;
    private int pickMonth;
    private int pickDay;
    private int pickHour;
    private int pickMinute;

    /**
     * Workflow step reported by the server; onClick, claimTask and bindTask compare it with the
     * four string keys. It stays null until loadTask succeeds, and then no branch matches.
     */
    private String formKey;

    /**
     * Read from the TASK_ID extra in loadTask and put into the task, claim and screen-editor
     * requests.
     */
    private String taskId;
    /**
     * First read from the SERVICE_ID extra, then replaced in bindTask by the current executed
     * bill's id, which the cancel, confirm and reject URLs use.
     */
    private String serviceId;
    /**
     * Repair organisation id from the loaded task, passed on to the service list and dispatch
     * screens.
     */
    private String orgId;
    /**
     * 工单经纬度
     */
    private double lon, lat;

    /**
     * 所属区域
     */
    private String cityId, cityName;
    /**
     * 服务一级
     */
    private String repairServiceId;
    /**
     * 服务二级
     */
    private String serviceItemId;
    /**
     * First-level service name, forwarded to the dispatch screen as SERVICE_NAME1.
     */
    private String serviceName;

    /**
     * In dispatch mode a null value makes the dispatch button open the screen editor first
     * (request 1), so the order is built before dispatching.
     */
    private WorkProjectOrder workProjectOrder;
    /**
     * Seeded from the executed bill, then changed by the +/- buttons and by typed text; it is sent
     * to confirmOrder, goToDispatch and the price request.
     */
    private int serviceCount;
    /**
     * Boxed value from the task; a null is treated like false in bindTask.
     */
    private Boolean fullEdit;

    /**
     * Passed unchanged as the ADDABLE extra to the all-orders list; as a boxed value it may be
     * null.
     */
    private Boolean addable;

    /**
     * Views must be looked up before loadTask, because its success callback writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_service_cus);
        initViews();
        loadTask();
    }

    /**
     * Wires only the views and listeners that every mode shares; mode-specific buttons get their
     * listeners in bindTask.
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View leftView = findViewById(R.id.tv_left);
        leftView.setOnClickListener(this);
        TextView centerView = (TextView) findViewById(R.id.tv_center);
        centerView.setText("大屏安装服务单");

        dispatchTimeView = findViewById(R.id.tv_dispatch_time);
        taskNumView = findViewById(R.id.tv_task_num);
        taskStatusView = findViewById(R.id.tv_task_status);
        acceptOrgView = findViewById(R.id.tv_acceptOrg_name);
        acceptUserView = findViewById(R.id.tv_acceptUser_name);
        userNumView = findViewById(R.id.tv_user_num);
        serviceNameView = findViewById(R.id.tv_service_name);
        serviceTimeView = findViewById(R.id.tv_service_time);
        serviceResultView = findViewById(R.id.tv_service_result);
        customNameView = findViewById(R.id.tv_custom_name);
        doorCostView = findViewById(R.id.tv_door_cost);
        serviceCostView = findViewById(R.id.tv_service_cost);
        totalCostView = findViewById(R.id.tv_total_cost);
        checkSwitch = findViewById(R.id.sb_check);
        acceptTimeView = findViewById(R.id.tv_accept_time);
        startTimeView = findViewById(R.id.tv_start_time);
        arriveTimeView = findViewById(R.id.tv_arrive_time);
        completeTimeView = findViewById(R.id.tv_complete_time);
        appointTimeView = findViewById(R.id.tv_appoint_time);
        describeEdit = findViewById(R.id.et_service_describe);
        countView = findViewById(R.id.tv_count);
        countEdit = findViewById(R.id.et_count);
        reduceButton = findViewById(R.id.iv_reduce);
        addButton = findViewById(R.id.iv_add);
        // The task and all-orders rows are clickable in every mode.
        View screenView = findViewById(R.id.rl_task);
        screenView.setOnClickListener(this);
        View serviceView = findViewById(R.id.rl_all_service);
        serviceView.setOnClickListener(this);
        // Edits to the count box trigger a delayed count update and price refresh; setText from
        // the +/- buttons fires this too.
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit posts its own callback 800 ms later; every callback reads the Editable
                // when it runs, so all of them see the text as it is at that moment.
                XHandler.getHandler().postDelayed(() -> updateCount(s), 800);
            }

            // Empty text and text starting with "0" are ignored, so "0" or "05" leave serviceCount
            // unchanged, while "12" sets it to 12 and asks for a new price.
            private void updateCount(Editable s) {
                String countString = s.toString().trim();
                if (!TextUtils.isEmpty(countString) && !countString.startsWith("0")) {
                    serviceCount = Integer.valueOf(countString);
                    refreshPrice();
                }
            }
        });
    }

    /**
     * Central click handler; several cases are reachable only when bindTask or claimTask has
     * attached this listener to that view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left://Finish
                finish();
                break;
            // In dispatch mode the task row opens the editable screen builder for result 13, and
            // its return reloads the task; in other modes it opens a read-only demand view.
            case R.id.rl_task:
                Intent screenIntent = new Intent();
                screenIntent.putExtra("TASK_ID", taskId);
                if ("DispatchBigViewOrder".equals(formKey)) {
                    screenIntent.putExtra("isDispatcher", true);
                    screenIntent.setClass(this, CustomBuildScreenActivity.class);
                    startActivityForResult(screenIntent, 13);
                } else {
                    screenIntent.setClass(this, CustomScreenServiceDemandActivity.class);
                    startActivity(screenIntent);
                }
                break;
            // Lists every service order of this task; SERVICE_TYPE procBigView selects the
            // big-screen kind.
            case R.id.rl_all_service://全部服务单
                Intent serviceIntent = new Intent(this, CustomServiceOrdersActivity.class);
                serviceIntent.putExtra("TASK_ID", taskId);
                serviceIntent.putExtra("ADDABLE", addable);
                serviceIntent.putExtra("SERVICE_TYPE", "procBigView");
                startActivity(serviceIntent);
                break;
            case R.id.rl_appoint_time://预约时间
                showAppointTimePicker();
                break;
            // Only clickable in confirm mode; the chosen item comes back through request 3.
            case R.id.rl_service_type:
                Intent serviceTypeIntent = new Intent(this, RepairServiceListActivity.class);
                serviceTypeIntent.putExtra("ORG_ID", orgId);
                serviceTypeIntent.putExtra("CITY_ID", cityId);
                serviceTypeIntent.putExtra("SERVICE_ID2", serviceItemId);
                serviceTypeIntent.putExtra("SERVICE_TYPE", "procBigView");
                startActivityForResult(serviceTypeIntent, 3);
                break;
            // Dials the engineer only when a number was shown; the icon is made visible only when
            // the bill has an accept person.
            case R.id.iv_eng_num://联系工程师
                String acceptNum = userNumView.getText().toString().trim();
                if (!TextUtils.isEmpty(acceptNum)) {
                    callPhone(acceptNum);
                }
                break;
            // This one button shows "撤 回" in cancel-dispatch mode and "签 收" otherwise, so formKey
            // decides which request runs.
            case R.id.btn_action://签收/撤回
                if ("CustomerServiceCancelDispatchBigViewOrder".equals(formKey)) {
                    cancelDispatch();
                } else {
                    claimTask();
                }
                break;
            case R.id.btn_confirm_order://派单/确认
                // Dispatch needs a built project order: without one, the screen editor opens with
                // request 1, and its return reloads the task and sets workProjectOrder.
                if ("DispatchBigViewOrder".equals(formKey)) {
                    if (workProjectOrder == null) {
                        Intent intent = new Intent(this, CustomBuildScreenActivity.class);
                        intent.putExtra("TASK_ID", taskId);
                        intent.putExtra("isDispatcher", true);
                        startActivityForResult(intent, 1);
                    } else {
                        goToDispatch();
                    }

                } else if ("CustomerServiceConfirmBigViewOrder".equals(formKey)) {//确认订单
                    confirmOrder();
                } else if ("CustomerServiceDelegateConfirmBigViewOrder".equals(formKey)) {//代确认订单
                    confirmReplacedOrder();
                }
                break;
            // One button, three meanings: edit the order in dispatch mode, or collect a rejection
            // reason through request 101 (order) or 102 (delegate acceptance).
            case R.id.btn_refuse_order://编辑/拒绝订单
                if ("DispatchBigViewOrder".equals(formKey)) {
                    Intent intent = new Intent(this, CustomBuildScreenActivity.class);
                    intent.putExtra("TASK_ID", taskId);
                    intent.putExtra("isDispatcher", true);
                    startActivityForResult(intent, 1);
                } else if ("CustomerServiceConfirmBigViewOrder".equals(formKey)) {//拒绝订单
                    Intent rejectIntent = new Intent(this, WorkRejectActivity.class);
                    startActivityForResult(rejectIntent, 101);
                } else if ("CustomerServiceDelegateConfirmBigViewOrder".equals(formKey)) {//拒绝代接
                    Intent rejectIntent = new Intent(this, WorkRejectActivity.class);
                    startActivityForResult(rejectIntent, 102);
                }
                break;
            case R.id.btn_service_photo://查看签收表
                Intent writeIntent = new Intent(this, WriteScreenOrderActivity.class);
                writeIntent.putExtra("SERVICE_ID", serviceId);
                writeIntent.putExtra("IS_READ", true);
                startActivity(writeIntent);
                break;
            case R.id.iv_reduce://减少服务次数
                // Keeps the count at least 1: 2 becomes 1, and 1 stays 1. The setText below fires
                // the text watcher, which refreshes the price.
                if (serviceCount > 1) {
                    serviceCount--;
                    countEdit.setText(String.valueOf(serviceCount));
                }
                break;
            case R.id.iv_add://增加服务次数
                // No upper limit is applied; the new value is echoed into the box, which triggers
                // a price refresh through the watcher.
                serviceCount++;
                countEdit.setText(String.valueOf(serviceCount));
                break;
        }
    }


    /*——————————————————————————————Request interfaces——————————————————————————————*/

    /**
     * 获取工单详情
     */
    private void loadTask() {
        // The extras are read on every call, so reloads from onActivityResult start from the
        // launch values before bindTask overwrites serviceId.
        taskId = getIntent().getStringExtra("TASK_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        String url = "/a/u/repair/procBigView/get/" + taskId;
        BeanRequest<BigViewMaintainTask> request = new BeanRequest<>(url, RequestMethod.GET, BigViewMaintainTask.class);
        // Only success is handled here; a response without data leaves the screen as it was.
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object obj) {
                handle((BaseResp<BigViewMaintainTask>) obj);
            }

            public void handle(BaseResp<BigViewMaintainTask> response) {
                BigViewMaintainTask result = response.getData();
                if (result != null) {
                    bindTask(result);
                }
            }
        });
    }


    /**
     * 签收工单
     */
    private void claimTask() {
        // Signs in the task with a GET. On success the screen switches in place, without a reload,
        // to the buttons of the claimed state; in modes other than dispatch and confirm nothing
        // changes.
        String url = "/a/u/repairTaskBill/base/claim/" + taskId;
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object obj) {
                handle((BaseResp<Void>) obj);
            }

            public void handle(BaseResp<Void> response) {
                // Mirrors the unclaimed branches of bindTask: dispatch gets edit and dispatch
                // buttons plus an editable description, while confirm gets reject and confirm
                // buttons.
                if ("DispatchBigViewOrder".equals(formKey)) {
                    actionButton.setVisibility(View.GONE);
                    describeEdit.setEnabled(true);
                    Button editButton = findViewById(R.id.btn_refuse_order);
                    editButton.setText("编 辑");
                    editButton.setOnClickListener(CustomScreenServiceActivity.this);
                    Button dispatchButton = findViewById(R.id.btn_confirm_order);
                    dispatchButton.setText("派 单");
                    dispatchButton.setOnClickListener(CustomScreenServiceActivity.this);
                    findViewById(R.id.ll_action).setVisibility(View.VISIBLE);
                } else if ("CustomerServiceConfirmBigViewOrder".equals(formKey)) {
                    actionButton.setVisibility(View.GONE);
                    Button rejectButton = findViewById(R.id.btn_refuse_order);
                    rejectButton.setText("拒 绝");
                    rejectButton.setOnClickListener(CustomScreenServiceActivity.this);
                    Button confirmButton = findViewById(R.id.btn_confirm_order);
                    confirmButton.setText("确 认");
                    confirmButton.setOnClickListener(CustomScreenServiceActivity.this);
                    findViewById(R.id.ll_action).setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * 去派单
     */
    private void goToDispatch() {
        // The description is not trimmed, so text of only spaces passes this check.
        String describeString = describeEdit.getText().toString();
        if (TextUtils.isEmpty(describeString)) {
            showToast("请填写服务描述！");
            return;
        }
        Intent intent = new Intent(this, CustomDispatchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TASK_ID", taskId);
        bundle.putString("SERVICE_ID", serviceId);
        // The label holds minutes only; appending ":00" adds seconds, so a time ending "09:30" is
        // sent ending "09:30:00".
        String appointTime = appointTimeView.getText().toString().trim() + ":00";
        bundle.putString("APPOINT_TIME", appointTime);
        bundle.putInt("COUNT", serviceCount);
        bundle.putString("SERVICE_DESC", describeString);
        bundle.putString("SERVICE_TYPE", "procBigView");
        // The CHECK_UPLOAD key is left out entirely unless the switch is shown, which happens only
        // for a BigviewInstall item.
        if (checkSwitch.getVisibility() == View.VISIBLE) {
            bundle.putBoolean("CHECK_UPLOAD", checkSwitch.isChecked());
        }
        bundle.putString("ORG_ID", orgId);
        bundle.putString("CITY_ID", cityId);
        bundle.putString("CITY_NAME", cityName);
        bundle.putDouble("TARGET_LON", lon);
        bundle.putDouble("TARGET_LAT", lat);
        bundle.putString("SERVICE_ID1", repairServiceId);
        bundle.putString("SERVICE_ID2", serviceItemId);
        bundle.putString("SERVICE_NAME1", serviceName);

        intent.putExtras(bundle);
        startActivity(intent);
        // Closes this screen once the dispatch screen is started.
        finish();
    }


    /**
     * 撤销派单
     */
    private void cancelDispatch() {
        // POST with an empty object as body; on success, subscribers on the default bus get
        // BusMsg("service") and the screen closes.
        String url = "/a/u/repair/customerService/procBigView/cancelDispatchOrder/" + serviceId;
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
        request.setRequestBody(new Object());
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object obj) {
                handle((BaseResp<Void>) obj);
            }

            public void handle(BaseResp<Void> response) {
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }
        });
    }

    /**
     * 确认订单
     */
    private void confirmOrder() {
        // Sends the chosen second-level item and the count as strings; a count of 3 goes as "3".
        Map<String, String> parmMap = new HashMap<>();
        parmMap.put("serviceItemId", serviceItemId);
        parmMap.put("solveServiceCount", String.valueOf(serviceCount));
        String url = "/a/u/repair/customerService/procBigView/confirmOrder/" + serviceId;
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
        request.setRequestBody(parmMap);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object obj) {
                handle((BaseResp<Void>) obj);
            }

            public void handle(BaseResp<Void> response) {
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }
        });
    }

    /**
     * 拒绝订单
     */
    private void rejectOrder(String reason) {
        // The reason comes from WorkRejectActivity via request 101 and is sent as "issue".
        Map<String, String> parmMap = new HashMap<>();
        parmMap.put("issue", reason);
        String url = "/a/u/repair/customerService/procBigView/rejectOrder/" + serviceId;
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
        request.setRequestBody(parmMap);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object obj) {
                handle((BaseResp<Void>) obj);
            }

            public void handle(BaseResp<Void> response) {
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }
        });
    }


    /**
     * 代确认订单
     */
    private void confirmReplacedOrder() {
        // Confirms on the customer's behalf with a GET and no body; serviceId must already be set
        // by bindTask.
        String url = "/a/u/repair/customerService/procBigView/replacedCusForConfirmOrder/" + serviceId;
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object obj) {
                handle((BaseResp<Void>) obj);
            }

            public void handle(BaseResp<Void> response) {
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }
        });
    }


    /**
     * 拒绝工程师代接工单
     */
    private void rejectAcceptBill(String reason) {
        // Uses the engineer endpoint to refuse the delegated acceptance; the reason arrives via
        // request 102.
        Map<String, String> parmMap = new HashMap<>();
        parmMap.put("issue", reason);
        String url = "/a/u/repair/engineer/procBigView/rejectAcceptExecBill/" + serviceId;
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
        request.setRequestBody(parmMap);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object obj) {
                handle((BaseResp<Void>) obj);
            }

            public void handle(BaseResp<Void> response) {
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }
        });
    }


    /**
     * 获取服务价格
     */
    private void refreshPrice() {
        // Quietly skips the request unless the count, second-level item, city and appointment time
        // are all set; cityId comes only from bindTask.
        if (serviceCount < 1) {
            return;
        }
        if (TextUtils.isEmpty(serviceItemId)) {
            return;
        }
        if (TextUtils.isEmpty(cityId)) {
            return;
        }
        String appointTime = appointTimeView.getText().toString().trim();
        if (TextUtils.isEmpty(appointTime)) {
            return;
        }
        // As in goToDispatch, the minute-precision label gets ":00" so the server receives
        // seconds.
        appointTime += ":00";
        RepairService repairService = new RepairService();
        repairService.setId(repairServiceId);
        repairService.setCurDateTime(appointTime);
        repairService.setOrderQuantity(serviceCount);
        repairService.setRepairServiceItem(new RepairServiceItem(serviceItemId));
        repairService.setSysAreaId(cityId);

        // The query object carries service id, time, quantity, item and area; the response's
        // prices go to showPrice.
        BeanRequest<RepairService> priceRequest = new BeanRequest<>("/a/repairService/getRepairService", RequestMethod.POST, RepairService.class);
        priceRequest.setRequestBody(repairService);
        sendRequest(priceRequest, new HttpListener() {
            @Override
            public void onSucceed(Object obj) {
                handle((BaseResp<RepairService>) obj);
            }

            public void handle(BaseResp<RepairService> response) {
                RepairService result = response.getData();
                if (result != null) {
                    // Uses serviceCount as it stands when the response arrives to compute the
                    // total.
                    showPrice(serviceCount, result);
                }
            }
        });
    }

    /*—————————————————————————Bind data set view———————————————————————————*/
    private void bindTask(BigViewMaintainTask task) {
        // Task-level ids are read without null checks, so the task must carry a repair org,
        // service and service item, plus a current executed bill with a solve service item.
        formKey = task.getFormKey();
        addable = task.getAddAble();
        orgId = task.getRepairOrg().getId();
        lat = task.getLat();
        lon = task.getLon();
        repairServiceId = task.getRepairService().getId();
        serviceItemId = task.getRepairServiceItem().getId();
        serviceName = task.getRepairService().getServiceName();
        String serviceItemName = task.getRepairServiceItem().getServiceName();
        fullEdit = task.isFullEdit();

        RepairExecutedBill executedBill = task.getCurrRepairExecutedBill();
        // Replaces the launch value with the current executed bill's id, which the later order
        // requests use.
        serviceId = executedBill.getId();
        serviceCount = executedBill.getSolveServiceCount();
        serviceTimeView.setText(executedBill.getServiceRecord());
        workProjectOrder = task.getWorkProjectOrder();

        String serviceItemFormKey = executedBill.getSolveServiceItem().getFormKey();

        // Count display: a BigviewInstall item shows a fixed "x n" label; confirm mode with
        // another item shows the +/- editor; every other case shows the fixed label.
        if ("BigviewInstall".equals(serviceItemFormKey)) {
            TextView checkView = findViewById(R.id.tv_screen_check);
            View parentCheckView = findViewById(R.id.rl_screen_check);
            parentCheckView.setVisibility(View.VISIBLE);
            if ("DispatchBigViewOrder".equals(formKey)) {
                checkView.setVisibility(View.GONE);
                checkSwitch.setVisibility(View.VISIBLE);
            } else {
                // Outside dispatch mode the check row only reads: "是" is written when checkUpload
                // is true; otherwise the layout's own text stays.
                Boolean checkUpload = executedBill.getCheckUpload();
                if (checkUpload != null && checkUpload) {
                    checkView.setText("是");
                }
            }
            // A count of 2 shows as "x 2".
            countView.setText(String.format("x %s", serviceCount));
            countView.setVisibility(View.VISIBLE);
        } else if ("CustomerServiceConfirmBigViewOrder".equals(formKey)) {//二级服务也可编辑
            reduceButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
            reduceButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            countEdit.setVisibility(View.VISIBLE);
            countEdit.setEnabled(true);
            countEdit.setText(String.valueOf(serviceCount));
        } else {
            countView.setText(String.format("x %s", serviceCount));
            countView.setVisibility(View.VISIBLE);
        }

        // Chooses the action buttons from formKey; with an empty formKey none are shown.
        if (!TextUtils.isEmpty(formKey)) {
            if ("DispatchBigViewOrder".equals(formKey)) {//客服派单
                View timeIcon = findViewById(R.id.iv_appoint_time);
                timeIcon.setVisibility(View.VISIBLE);
                View screenView = findViewById(R.id.rl_appoint_time);
                screenView.setOnClickListener(this);
                // An unclaimed task shows only the sign-in button; claimTask later swaps in the
                // edit and dispatch buttons. With claim and fullEdit both false, no action buttons
                // are shown.
                Boolean claim = task.getClaim();
                if (claim != null && claim) {
                    actionButton = findViewById(R.id.btn_action);
                    actionButton.setText("签 收");
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(this);
                } else if (fullEdit != null && fullEdit) {
                    describeEdit.setEnabled(true);
                    describeEdit.setHint("请输入服务说明");
                    Button editButton = findViewById(R.id.btn_refuse_order);
                    editButton.setText("编 辑");
                    editButton.setOnClickListener(CustomScreenServiceActivity.this);
                    Button dispatchButton = findViewById(R.id.btn_confirm_order);
                    dispatchButton.setText("派 单");
                    dispatchButton.setOnClickListener(CustomScreenServiceActivity.this);
                    findViewById(R.id.ll_action).setVisibility(View.VISIBLE);
                }
            } else if ("CustomerServiceCancelDispatchBigViewOrder".equals(formKey)) {//撤销派单
                // Withdraw button; onClick routes it to cancelDispatch because formKey matches
                // here.
                actionButton = findViewById(R.id.btn_action);
                actionButton.setText("撤 回");
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(this);
            } else if ("CustomerServiceConfirmBigViewOrder".equals(formKey)) {//确认
                // Confirm mode lets staff pick another service item through the service-type row.
                View typeIcon = findViewById(R.id.iv_service_type);
                typeIcon.setVisibility(View.VISIBLE);
                View screenView = findViewById(R.id.rl_service_type);
                screenView.setOnClickListener(this);
                Boolean claim = task.getClaim();
                if (claim != null && claim) {
                    actionButton = findViewById(R.id.btn_action);
                    actionButton.setText("签 收");
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(this);
                } else {
                    findViewById(R.id.ll_action).setVisibility(View.VISIBLE);
                    Button rejectButton = findViewById(R.id.btn_refuse_order);
                    rejectButton.setText("拒 绝");
                    rejectButton.setOnClickListener(CustomScreenServiceActivity.this);
                    Button confirmButton = findViewById(R.id.btn_confirm_order);
                    confirmButton.setText("确 认");
                    confirmButton.setOnClickListener(CustomScreenServiceActivity.this);
                }
            } else if ("CustomerServiceDelegateConfirmBigViewOrder".equals(formKey)) {//代确认
                // Delegate mode needs no sign-in; both buttons are shown at once and route to the
                // delegate confirm and reject flows.
                findViewById(R.id.ll_action).setVisibility(View.VISIBLE);
                Button refuseButton = findViewById(R.id.btn_refuse_order);
                refuseButton.setText("代拒绝");
                refuseButton.setOnClickListener(CustomScreenServiceActivity.this);
                Button confirmButton = findViewById(R.id.btn_confirm_order);
                confirmButton.setText("代确认");
                confirmButton.setOnClickListener(CustomScreenServiceActivity.this);
            }
        }

        taskNumView.setText(executedBill.getExecutedBillNumber());
        taskStatusView.setText(executedBill.getStateCodeLabelEng());
        // The dispatcher's name fills the customer-service name label only when present.
        User customUser = executedBill.getDispatchPerson();
        if (customUser != null) {
            customNameView.setText(customUser.getName());
        }

        SysOrg acceptOrg = executedBill.getAcceptOrg();
        if (acceptOrg != null) {
            acceptOrgView.setText(acceptOrg.getOrgName());
        }
        // Showing the accept person also reveals and wires the call icon that onClick uses.
        User acceptUser = executedBill.getAcceptPerson();
        if (acceptUser != null) {
            acceptUserView.setText(acceptUser.getName());
            userNumView.setText(acceptUser.getMobile());
            ImageView callView = findViewById(R.id.iv_eng_num);
            callView.setVisibility(View.VISIBLE);
            callView.setOnClickListener(this);
        }

        serviceNameView.setText(serviceItemName);

        // cityId and cityName stay unset when the task has no city, and refreshPrice then never
        // sends a request.
        Area area = task.getCity();
        if (area != null) {
            cityId = area.getId();
            cityName = area.getName();
        }
        String time = executedBill.getDispatchTime();
        dispatchTimeView.setText(TimeUtils.getYearMonthDayHourMin(time));

        time = executedBill.getAcceptTime();//签收时间
        acceptTimeView.setText(TimeUtils.getYearMonthDayHourMin(time));

        time = executedBill.getSetOutTime();//出发时间
        startTimeView.setText(TimeUtils.getYearMonthDayHourMin(time));

        time = executedBill.getActualToDoorTime();//上门时间
        arriveTimeView.setText(TimeUtils.getYearMonthDayHourMin(time));

        time = executedBill.getCompletedTime();//完工时间
        completeTimeView.setText(TimeUtils.getYearMonthDayHourMin(time));

        // Initial costs come from the bill; showPrice later replaces these texts using the "元"
        // format.
        doorCostView.setText(String.format("¥ %s/次",
                executedBill.getSolveVisitingFee()));

        serviceCostView.setText(String.format("¥ %s/点",
                executedBill.getSolveServiceFee()));

        totalCostView.setText(String.format("¥ %s",
                executedBill.getSolveTotalFee()));

        // time now holds the raw appointment value, which the block below parses; the label shows
        // the formatted form.
        time = executedBill.getAppointToDoorTime();
        appointTimeView.setText(TimeUtils.getYearMonthDayHourMin(time));

        // Only dispatch mode can edit the time, so only it seeds the pick fields and builds the
        // picker.
        if ("DispatchBigViewOrder".equals(formKey)) {
            try {
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                // The raw value must match "yyyy-MM-dd HH:mm"; on ParseException the pick fields
                // keep their earlier values, which are 0 on first load.
                Date date = timeFormat.parse(time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                pickYear = calendar.get(Calendar.YEAR);
                pickMonth = calendar.get(Calendar.MONTH) + 1;
                pickDay = calendar.get(Calendar.DAY_OF_MONTH);
                pickHour = calendar.get(Calendar.HOUR_OF_DAY);
                pickMinute = calendar.get(Calendar.MINUTE);
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
            // The range start is set from the parsed appointment day.
            timePicker = new DateTimePicker(this, 3);
            timePicker.setDateRangeStart(pickYear, pickMonth, pickDay);
        }

        String serviceDescribe = executedBill.getServiceDesc();
        if (!TextUtils.isEmpty(serviceDescribe)) {
            describeEdit.setText(serviceDescribe);
        }

        String resultLabel = executedBill.getServiceResultLabel();
        // A service result enables the button that opens the signed form read-only.
        if (!TextUtils.isEmpty(resultLabel)) {
            serviceResultView.setText(resultLabel);
            Button photoView = findViewById(R.id.btn_service_photo);
            photoView.setEnabled(true);
            photoView.setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 1 and 13 reload the task whatever the result code or data, so edits made in the
        // screen builder show up here.
        if (requestCode == 1 || requestCode == 13) {//刷新服务项信息
            loadTask();
        }

        if (data == null) {
            return;
        }

        if (requestCode == 101) {//客服拒绝工单
            // Both reject flows read the reason from the "Issue" extra of the returned intent.
            String reason = data.getExtras().getString("Issue");
            rejectOrder(reason);
        } else if (requestCode == 102) {//拒绝代接单
            String reason = data.getExtras().getString("Issue");
            rejectAcceptBill(reason);
        } else if (requestCode == 3) {//客服确认时选择服务项
            String serviceItemName = data.getStringExtra("SERVICE_NAME2");
            if (!TextUtils.isEmpty(serviceItemName)) {
                repairServiceId = data.getStringExtra("SERVICE_ID1");
                serviceItemId = data.getStringExtra("SERVICE_ID2");
                serviceNameView.setText(serviceItemName);

                String giveUp = data.getStringExtra("SCREEN_FORM_KEY");
                if ("BigviewInstall".equals(giveUp)) {
                    reduceButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                    countEdit.setEnabled(false);
                    countEdit.setVisibility(View.GONE);
                    countView.setText(String.format("x %s", serviceCount));
                    countView.setVisibility(View.VISIBLE);
                } else {
                    reduceButton.setOnClickListener(this);
                    addButton.setOnClickListener(this);
                    countView.setVisibility(View.GONE);
                    reduceButton.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.VISIBLE);
                    countEdit.setVisibility(View.VISIBLE);
                    countEdit.setEnabled(true);
                    countEdit.setText(String.valueOf(serviceCount));
                    // This watcher only refreshes the price after 1000 ms; serviceCount is still
                    // updated by the watcher added in initViews, which stays attached.
                    countEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            XHandler.getHandler().postDelayed(() -> refresh(), 1000);
                        }

                        private void refresh() {
                            refreshPrice();
                        }
                    });
                }
                // The new item changes the price, so it is requested again straight away.
                refreshPrice();
            }
        }
    }


    /**
     * 时间选择
     */
    private void showAppointTimePicker() {
        // Preselects the stored appointment; the listener is set again on each show, so only the
        // latest one is active.
        timePicker.setSelectedItem(pickYear, pickMonth, pickDay, pickHour, pickMinute);
        timePicker.setOnDateTimePickListener((year, month, day, hour, minute)
                -> CustomScreenServiceActivity.this.onAppointTimeSet(year, month, day, hour, minute));
        timePicker.show();
    }

    private void onAppointTimeSet(String year, String month, String day, String hour, String minute) {
        // Builds the label text from the picker strings exactly as given; goToDispatch and
        // refreshPrice later read this label.
        String dateFormat = year + "-"
                + month + "-"
                + day + " "
                + hour + ":"
                + minute;
        appointTimeView.setText(dateFormat);
        // The label is already set, so a parse failure only leaves the earlier pick values in
        // place; the price is not refreshed here.
        try {
            pickYear = Integer.valueOf(year);
            pickMonth = Integer.valueOf(month);
            pickDay = Integer.valueOf(day);
            pickHour = Integer.valueOf(hour);
            pickMinute = Integer.valueOf(minute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the activity prices when an activity subject is present, else the normal ones. Total =
     * door fee + unit price × count, rounded HALF_UP to 2 places: door 50, unit 30, count 3 gives
     * 50 + 90 = 140.00.
     */
    private void showPrice(int count, RepairService service) {
        BigDecimal price = service.getUnitPrice();
        BigDecimal doorPrice = service.getDefaultPrice();
        BigDecimal activityPrice = service.getActivityUnitPrice();
        BigDecimal activityDoor = service.getActivityDefaultPrice();

        BigDecimal totalPrice;
        if (TextUtils.isEmpty(service.getActivitySubject())) {
            doorCostView.setText(String.format("¥ %s 元/次", doorPrice));
            serviceCostView.setText(String.format("¥ %s 元/点", price));
            // new BigDecimal(double) keeps the exact binary value of the double, so 0.1 has many
            // digits; the setScale(2) after the add brings the total back to cents.
            BigDecimal actualPrice = new BigDecimal(price.doubleValue()).multiply(BigDecimal.valueOf(count));
            totalPrice = new BigDecimal(doorPrice.doubleValue()).add(actualPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
        } else {
            doorCostView.setText(String.format("¥ %s 元/次", activityDoor));
            serviceCostView.setText(String.format("¥ %s 元/点", activityPrice));
            BigDecimal actualPrice = new BigDecimal(activityPrice.doubleValue()).multiply(BigDecimal.valueOf(count));
            totalPrice = new BigDecimal(activityDoor.doubleValue()).add(actualPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        totalCostView.setText(String.format("¥ %s 元", totalPrice));
    }


    /*—————————————————————————— Dialog information—————————————————————————*/
    public void showHintDialog(@NonNull String hint) {
        // The layout is set on the window after show(), so it replaces the content the dialog
        // installs when it is shown.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.view_dialog0);

        TextView contentView = (TextView) dialog.findViewById(R.id.tv_content);
        contentView.setText(hint);
        // Tapping the confirm text closes the dialog and also finishes the activity.
        dialog.findViewById(R.id.tv_sure)
                .setOnClickListener(v -> dismissDialog(dialog, v));

        // After 1000 ms the dialog closes itself; the isShowing check in dismissHintDialog keeps
        // this from finishing a second time after a manual close.
        XHandler.getHandler().postDelayed(() -> dismissHintDialog(dialog), 1000);
    }

    /**
     * Used only by the confirm tap; v is not read.
     */
    private void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    private void dismissHintDialog(AlertDialog dialog) {
        // Acts only if the dialog is still open, so after a manual dismiss this callback does
        // nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
            finish();
        }
    }
}
