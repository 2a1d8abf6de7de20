/*
 * Shows one big-screen installation service order and drives it through the engineer's steps. The
 * task is fetched by the task id from the intent, and bindTask reads the server's form key to
 * decide which controls appear: turn, refuse and accept together, or one action button labelled
 * for setting out, arriving or filling in the service form. The stored formKey then routes clicks
 * on that shared action button. Accepting, rejecting, setting out and arriving each post a
 * "service" bus message and close the screen on success; setting out and arriving also start and
 * stop trail recording in the location service, and the appointment time can be changed only while
 * the order awaits setting out.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.install;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirono.common.TimeUtils;
import com.brirono.common.XHandler;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.provider.file.picker.DateTimePicker;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;
import com.brirono.xbs.eng.bean.repair.RepairServiceItem;
import com.brirono.xbs.eng.bean.screen.BigViewMaintainTask;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.cloud.LocationService;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.WorkRejectActivity;
import com.brirono.xbs.eng.ui.activity.eng.ServiceOrdersActivity;
import com.brirono.xbs.eng.ui.activity.eng.TurnOrderEngActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ScreenServiceActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Detail views, filled once by bindTask from the task's current executed bill.
     */
    private TextView tvTaskNum;
    private TextView tvTaskStatus;
    private TextView tvServiceName;
    private TextView tvServiceDescribe;
    private TextView tvScreenCheck;
    private TextView tvCustomName;
    private TextView tvAppointTime;
    private TextView tvDispatchTime;
    private TextView tvAcceptTime;
    private TextView tvStartTime;
    private TextView tvArriveTime;
    private TextView tvOverTime;

    /**
     * Created only in the set-out state; showAppointPicker reads it and is reachable only through
     * rl_appoint_time, whose listener is registered in that same branch.
     */
    private DateTimePicker timePicker;
    /**
     * Last chosen appointment, preset to the current time when the picker is built; the month is
     * 1-based, unlike Calendar.
     */
    private int appointYear;
    private int appointMonth;
    private int appointDay;
    private int appointHour;
    private int appointMinute;

    private String taskId;
    private String serviceId;
    /**
     * Step key copied from the loaded task; each click on the action button reads it to pick the
     * request.
     */
    private String formKey;

    /**
     * Repair org name from the task, left null when the task has no repair org; handed on when the
     * order is turned over.
     */
    private String orgName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_service_eng);

        initViews();
        // Must follow initViews, which reads the task id this request uses.
        loadTask();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.tv_left).setOnClickListener(this);

        TextView mTvCenter = findViewById(R.id.tv_center);
        mTvCenter.setText("大屏安装服务单");

        tvTaskNum = findViewById(R.id.tv_task_num);
        tvTaskStatus = findViewById(R.id.tv_task_status);
        tvServiceName = findViewById(R.id.tv_service_name);
        tvServiceDescribe = findViewById(R.id.tv_service_describe);
        tvScreenCheck = findViewById(R.id.tv_screen_check);
        tvCustomName = findViewById(R.id.tv_custom_name);
        tvAppointTime = findViewById(R.id.tv_appoint_time);
        tvDispatchTime = findViewById(R.id.tv_dispatch_time);
        tvAcceptTime = findViewById(R.id.tv_accept_time);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvArriveTime = findViewById(R.id.tv_arrive_time);
        tvOverTime = findViewById(R.id.tv_over_time);

        findViewById(R.id.rl_task).setOnClickListener(this);
        findViewById(R.id.rl_all_service).setOnClickListener(this);

        taskId = getIntent().getStringExtra("TASK_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");
    }

    @Override
    public void onClick(View view) {
        // The order buttons and the action button get this listener only from bindTask, so those
        // cases fire only after a task has loaded in the matching state.
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.rl_task:
                // 查看需求
                Intent serviceIntent = new Intent(this, ScreenServiceDemandActivity.class);
                serviceIntent.putExtra("TASK_ID", taskId);
                startActivity(serviceIntent);
                break;
            case R.id.rl_all_service:
                // 全部服务记录
                Intent orderIntent = new Intent(this, ServiceOrdersActivity.class);
                orderIntent.putExtra("TASK_ID", taskId);
                orderIntent.putExtra("SERVICE_TYPE", "procBigView");
                startActivity(orderIntent);
                break;
            case R.id.btn_turn_order:
                // Turning over the order hands task, service, org name and service type to the
                // transfer screen and closes this one.
                Intent turnIntent = new Intent(this, TurnOrderEngActivity.class);
                turnIntent.putExtra("TASK_ID", taskId);
                turnIntent.putExtra("SERVICE_ID", serviceId);
                turnIntent.putExtra("ORG_NAME", orgName);
                turnIntent.putExtra("SERVICE_TYPE", "procBigView");
                startActivity(turnIntent);
                finish();
                break;
            case R.id.btn_refuse_order:
                Intent rejectIntent = new Intent(this, WorkRejectActivity.class);
                // Request code 100 ties this launch to the reject branch of onActivityResult.
                startActivityForResult(rejectIntent, 100);
                break;
            case R.id.btn_accept_order:
                acceptOrder();
                break;
            case R.id.btn_action:
                // One button serves three states; the key captured in bindTask decides the action,
                // and any other key makes the click do nothing.
                if ("EngineerBigViewSetOut".equals(formKey)) {
                    setOut();
                } else if ("EngineerBigViewArrive".equals(formKey)) {
                    arrive();
                } else if ("DealWithBigViewOrder".equals(formKey)) {
                    // 填写服务单
                    Intent intent = new Intent(this, WriteScreenOrderActivity.class);
                    // Only the service id is passed to the form screen.
                    intent.putExtra("SERVICE_ID", serviceId);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.rl_appoint_time:
                showAppointPicker();
                break;
        }
    }

    private void loadTask() {
        // The task is fetched by task id, while every step request below addresses the service id.
        String url = String.format("/a/u/repair/procBigView/get/%s", taskId);
        BeanRequest<BigViewMaintainTask> request = new BeanRequest<>(url, RequestMethod.GET, BigViewMaintainTask.class);
        sendRequest(request, new HttpListener() {

            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp) o);
            }

            public void handleResponse(BaseResp<BigViewMaintainTask> response) {
                BigViewMaintainTask task = response.getData();
                // A null body leaves the screen unbound, with no action buttons shown.
                if (task != null) {
                    bindTask(task);
                }
            }
        });
    }

    private void bindTask(@NonNull BigViewMaintainTask task) {
        formKey = task.getFormKey();
        // At most one branch runs; an unknown key shows no controls but the details below are
        // still filled.
        if ("AcceptBigViewOrder".equals(formKey)) {
            Button btnTurn = findViewById(R.id.btn_turn_order);
            btnTurn.setText("转单");
            Button btnRefuse = findViewById(R.id.btn_refuse_order);
            btnRefuse.setText("拒绝");
            Button btnAccept = findViewById(R.id.btn_accept_order);
            btnAccept.setText("接单");
            findViewById(R.id.ll_accept).setVisibility(View.VISIBLE);
            btnTurn.setOnClickListener(this);
            btnRefuse.setOnClickListener(this);
            btnAccept.setOnClickListener(this);
        } else if ("EngineerBigViewSetOut".equals(formKey)) {
            Button btnSetOut = findViewById(R.id.btn_action);
            btnSetOut.setText("出 发");
            btnSetOut.setVisibility(View.VISIBLE);
            btnSetOut.setOnClickListener(this);
            // 显示更改时间功能
            findViewById(R.id.iv_appoint_time).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_appoint_time).setOnClickListener(this);
            // 初始化时间选择器
            Calendar calendar = Calendar.getInstance();
            appointYear = calendar.get(Calendar.YEAR);
            // Calendar months start at 0, so adding one gives the 1-based month kept in these
            // fields and handed to the picker; January's 0 becomes 1.
            appointMonth = calendar.get(Calendar.MONTH) + 1;
            appointDay = calendar.get(Calendar.DAY_OF_MONTH);
            appointHour = calendar.get(Calendar.HOUR_OF_DAY);
            appointMinute = calendar.get(Calendar.MINUTE);
            // Selection cannot start before today, since the range starts at the current date.
            timePicker = new DateTimePicker(this, 3);
            timePicker.setDateRangeStart(appointYear, appointMonth, appointDay);
        } else if ("EngineerBigViewArrive".equals(formKey)) {
            Button btnArrive = findViewById(R.id.btn_action);
            btnArrive.setText("到 达");
            btnArrive.setVisibility(View.VISIBLE);
            btnArrive.setOnClickListener(this);
        } else if ("DealWithBigViewOrder".equals(formKey)) {
            Button btnWriteOrder = findViewById(R.id.btn_action);
            btnWriteOrder.setText("填写服务单");
            btnWriteOrder.setVisibility(View.VISIBLE);
            btnWriteOrder.setOnClickListener(this);
        }

        RepairExecutedBill bill = task.getCurrRepairExecutedBill();

        SysOrg repairOrg = task.getRepairOrg();
        if (repairOrg != null)
            orgName = repairOrg.getOrgName();

        RepairServiceItem serviceItem = bill.getSolveServiceItem();
        if (serviceItem != null) {
            // The screen-check row appears only for an install service item; a null check flag is
            // shown the same as false.
            if ("BigviewInstall".equals(serviceItem.getFormKey())) {
                findViewById(R.id.rl_screen_check).setVisibility(View.VISIBLE);
                Boolean isCheckUpload = bill.getCheckUpload();
                if (isCheckUpload != null && isCheckUpload)
                    tvScreenCheck.setText("是");
                else
                    tvScreenCheck.setText("否");
            }
            tvServiceName.setText(serviceItem.getServiceName());
        }
        tvTaskNum.setText(bill.getExecutedBillNumber());
        tvTaskStatus.setText(bill.getStateCodeLabelEng());
        User dispatchPerson = bill.getDispatchPerson();
        if (dispatchPerson != null)
            tvCustomName.setText(dispatchPerson.getName());
        String serviceDesc = bill.getServiceDesc();
        // An empty description leaves the view's existing text in place.
        if (!TextUtils.isEmpty(serviceDesc))
            tvServiceDescribe.setText(serviceDesc);
        tvAppointTime.setText(TimeUtils.getYearMonthDayHourMin(bill.getAppointToDoorTime()));
        tvDispatchTime.setText(TimeUtils.getYearMonthDayHourMin(bill.getDispatchTime()));
        tvAcceptTime.setText(TimeUtils.getYearMonthDayHourMin(bill.getAcceptTime()));
        tvStartTime.setText(TimeUtils.getYearMonthDayHourMin(bill.getSetOutTime()));
        tvArriveTime.setText(TimeUtils.getYearMonthDayHourMin(bill.getActualToDoorTime()));
        tvOverTime.setText(TimeUtils.getYearMonthDayHourMin(bill.getCompletedTime()));
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // A result with no intent, as when the reject screen closes without returning data, is
        // ignored.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            // 拒绝订单
            case 100:
                Bundle bundle = data.getExtras();
                // The reason comes from the "Issue" extra; an empty reason sends nothing and keeps
                // the screen open.
                String reason = bundle.getString("Issue");
                if (!TextUtils.isEmpty(reason))
                    rejectOrder(serviceId, reason);
                break;
        }
    }

    private void acceptOrder() {
        // On success the response data may name an intent action for an extra form; that activity
        // is started with the task id, service id and the action as form key, a missing handler is
        // only logged, and this screen closes either way.
        String url = String.format("/a/u/repair/engineer/procBigView/acceptBill/%s", serviceId);
        BeanRequest<String> request = new BeanRequest<>(url, RequestMethod.GET, String.class);
        sendRequest(request, new HttpListener() {

            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp) o);
            }

            public void handleResponse(BaseResp<String> response) {
                EventBus.getDefault().post(new BusMsg("service"));
                String specialForm = response.getData();
                if (!TextUtils.isEmpty(specialForm)) {
                    Intent specialIntent = new Intent();
                    specialIntent.setAction(specialForm);
                    specialIntent.putExtra("TASK_ID", taskId);
                    specialIntent.putExtra("SERVICE_ID", serviceId);
                    specialIntent.putExtra("FORM_KEY", specialForm);
                    try {
                        startActivity(specialIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }
        });
    }

    private void showAppointPicker() {
        // The picker opens on the last chosen time, or on the moment it was built if nothing has
        // been chosen yet.
        timePicker.setSelectedItem(appointYear, appointMonth, appointDay, appointHour, appointMinute);
        timePicker.setOnDateTimePickListener((year, month, day, hour, minute) -> onAppointTimeSelected(year, month, day, hour, minute));
        timePicker.show();
    }

    private void onAppointTimeSelected(String year, String month, String day, String hour, String minute) {
        // Joins the picker strings as "year-month-day hour:minute", so hour "09" and minute "30"
        // end the string in "09:30".
        String time = year + "-" + month + "-" + day + " " + hour + ":" + minute;
        updateAppointTime(time);

        // The request is already sent; a value that fails to parse is logged and leaves that field
        // and the ones after it unchanged.
        try {
            appointYear = Integer.valueOf(year);
            appointMonth = Integer.valueOf(month);
            appointDay = Integer.valueOf(day);
            appointHour = Integer.valueOf(hour);
            appointMinute = Integer.valueOf(minute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAppointTime(final String time) {
        String url = String.format("/a/u/engineer/editAppointTime/%s", serviceId);
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
        Map<String, String> params = new HashMap<>();
        // Seconds are appended for the server, so "09:30" goes out as "09:30:00"; the label is
        // updated, without seconds, only on success.
        params.put("appointToDoorTime", time + ":00");
        request.setRequestBody(params);
        sendRequest(request, new HttpListener() {

            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp) o);
            }

            public void handleResponse(BaseResp<Void> response) {
                tvAppointTime.setText(time);
            }
        });
    }

    private void rejectOrder(String serviceId, String reason) {
        String url = String.format("/a/u/repair/engineer/procBigView/rejectAcceptExecBill/%s", serviceId);
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
        Map<String, String> params = new HashMap<>();
        // The reason is posted under "issue"; on success a bus message is posted and the screen
        // closes.
        params.put("issue", reason);
        request.setRequestBody(params);
        sendRequest(request, new HttpListener() {

            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp) o);
            }

            public void handleResponse(BaseResp<Void> response) {
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }
        });
    }

    /**
     * 出发
     */
    private void setOut() {
        // On success the service is added to the location service's trail recording before the bus
        // message is posted and the screen closes.
        String url = String.format("/a/u/repair/engineer/procBigView/setOut/%s", serviceId);
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener() {

            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp) o);
            }

            public void handleResponse(BaseResp<Void> response) {
                // 开启轨迹记录
                LocationService.getInstance().addTrailBill(serviceId);
                EventBus.getDefault().post(new BusMsg("service"));

                showToast("开始出发");
                finish();
            }
        });
    }

    /**
     * 到达
     */
    private void arrive() {
        // Counterpart of setOut: on success the service is removed from trail recording, then the
        // bus message is posted and the screen closes.
        String url = String.format("/a/u/repair/engineer/procBigView/reach/%s", serviceId);
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener() {

            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp) o);
            }

            public void handleResponse(BaseResp<Void> response) {
                // 关闭轨迹记录
                LocationService.getInstance().removeTrailBill(serviceId);
                EventBus.getDefault().post(new BusMsg("service"));
                showToast("到达成功");
                finish();
            }
        });
    }

    public void showHintDialog(@NonNull String content) {
        // The custom layout is installed on the window after show(), once the dialog's window
        // exists; outside touches do not dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.view_dialog0);

        TextView mTvContent = dialog.findViewById(R.id.tv_content);
        mTvContent.setText(content);
        TextView mTvSure = dialog.findViewById(R.id.tv_sure);
        mTvSure.setOnClickListener(view -> dismissDialog(dialog, view));

        // Either the sure button or this one-second timer dismisses the dialog and closes the
        // activity; the isShowing check stops the timer from dismissing and finishing again after
        // sure was pressed.
        XHandler.getHandler().postDelayed(() -> dismissIfShowing(dialog), 1000);
    }

    private void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    private void dismissIfShowing(AlertDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
            finish();
        }
    }
}
