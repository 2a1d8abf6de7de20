package com.brirono.xbs.eng.ui.activity.eng.repair;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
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
import com.brirono.xbs.eng.bean.repair.OperationCommonTask;
import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;
import com.brirono.xbs.eng.bean.repair.RepairServiceItem;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.cloud.LocationService;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.WorkRejectActivity;
import com.brirono.xbs.eng.ui.activity.eng.ServiceOrdersActivity;
import com.brirono.xbs.eng.ui.activity.eng.TurnOrderEngActivity;
import com.brirono.xbs.eng.ui.activity.user.PayActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 维修服务单
 *
 */
public class RepairServiceActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView taskNumView;
    private TextView taskStatusView;
    private TextView serviceTypeView;
    private TextView appointTimeView;
    private TextView serviceDescribeView;
    private TextView dispatchTimeView;
    private TextView serviceCostView;
    private TextView serviceCountView;
    private TextView repairPriceView;
    private TextView materialCostView;
    private TextView totalCostView;
    private TextView payStatusView;
    private TextView acceptTimeView;
    private TextView startTimeView;
    private TextView arriveTimeView;
    private TextView overTimeView;
    private TextView materialDescribeView;
    private TextView thirdMaterialCostView;

    private String formKey;
    private String taskId;
    private String serviceId;
    private String orgId;
    private String orgName;

    // 时间选择器
    private DateTimePicker dateTimePicker;

    // 预约时间(年)
    private int appointYear;

    // 预约时间(月)
    private int appointMonth;

    // 预约时间(日)
    private int appointDay;

    // 预约时间(时)
    private int appointHour;

    // 预约时间(分)
    private int appointMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_service_eng);

        // Views must be found before loadTask, because its callback fills them through bindTask.
        initViews();
        loadTask();
    }

    private void initViews() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.tv_center);
        textView.setText("运维服务单");

        taskNumView = (TextView) findViewById(R.id.tv_task_num);
        taskStatusView = (TextView) findViewById(R.id.tv_task_status);

        serviceTypeView = (TextView) findViewById(R.id.tv_service_type);
        appointTimeView = (TextView) findViewById(R.id.tv_appoint_time);
        serviceDescribeView = (TextView) findViewById(R.id.tv_service_describe);
        dispatchTimeView = (TextView) findViewById(R.id.tv_dispatch_time);
        serviceCostView = (TextView) findViewById(R.id.tv_service_cost);
        serviceCountView = (TextView) findViewById(R.id.tv_service_count);
        repairPriceView = (TextView) findViewById(R.id.tv_repair_price);
        materialCostView = (TextView) findViewById(R.id.tv_material_cost);
        thirdMaterialCostView = (TextView) findViewById(R.id.tv_third_material_cost);
        materialDescribeView = (TextView) findViewById(R.id.tv_material_describe);
        totalCostView = (TextView) findViewById(R.id.tv_total_cost);
        payStatusView = (TextView) findViewById(R.id.tv_pay_status);
        acceptTimeView = (TextView) findViewById(R.id.tv_accept_time);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        arriveTimeView = (TextView) findViewById(R.id.tv_arrive_time);
        overTimeView = (TextView) findViewById(R.id.tv_over_time);

        findViewById(R.id.rl_task).setOnClickListener(this);
        findViewById(R.id.rl_all_service).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:// 返回
                finish();
                break;
            case R.id.rl_task:// 运维单信息
                Intent intent = new Intent(this, RepairServiceDemandActivity.class);
                intent.putExtra("TASK_ID", taskId);
                startActivity(intent);
                break;
            case R.id.btn_turn_order:// 转单
                // SERVICE_TYPE "procOperation" matches the path segment used in this screen's
                // requests. This screen finishes once the transfer screen opens.
                intent = new Intent(this, TurnOrderEngActivity.class);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("SERVICE_ID", serviceId);
                intent.putExtra("ORG_NAME", orgName);
                intent.putExtra("SERVICE_TYPE", "procOperation");
                startActivity(intent);
                finish();
                break;
            case R.id.btn_accept_order:// 接单
                acceptBill();
                break;
            case R.id.btn_action:
                // Uses the formKey stored by the last bindTask. A key with no matching branch does
                // nothing.
                if ("EngineerOperationSetOut".equals(formKey)) {// 出发
                    setOut();
                } else if ("EngineerOperationArrive".equals(formKey)) {// 到达
                    markArrived();
                } else if ("DealWithOperationOrder".equals(formKey)) { // 填写运维单
                    // Hands off to the form-filling screen and closes this one.
                    intent = new Intent(this, WriteRepairOrder1Activity.class);
                    intent.putExtra("ORG_ID", orgId);
                    intent.putExtra("TASK_ID", taskId);
                    intent.putExtra("SERVICE_ID", serviceId);
                    startActivity(intent);
                    finish();
                } else if ("EngineerDelegatePayOperationOrder".equals(formKey)) {// 代支付
                    // This screen closes once the payment screen is started.
                    intent = new Intent(this, PayActivity.class);
                    intent.putExtra("PAY_TYPE", 101);
                    intent.putExtra("SERVICE_ID", serviceId);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.btn_refuse_order:// 拒单
                intent = new Intent(this, WorkRejectActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.rl_all_service:// 更多服务单
                // Unlike the transfer, the list of other service orders keeps this screen open
                // underneath it.
                intent = new Intent(this, ServiceOrdersActivity.class);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("SERVICE_TYPE", "procOperation");
                startActivity(intent);
                break;
            case R.id.rl_appoint_time:
                showAppointTimePicker();
                break;
            default:
                break;
        }
    }

    private void loadTask() {
        taskId = getIntent().getStringExtra("TASK_ID");
        BeanRequest<OperationCommonTask> request = new BeanRequest("/a/u/repair/procOperation/get/" + taskId,
                RequestMethod.GET, OperationCommonTask.class);
        sendRequest(request, new HttpListener<BaseResp<OperationCommonTask>>() {
            @Override
            public void onSucceed(BaseResp<OperationCommonTask> response) {
                OperationCommonTask task = response.getData();
                // With no data, the views keep their layout defaults and no action button is
                // shown.
                if (task != null) {
                    bindTask(task);
                }
            }
        });
    }

    /**
     * Shows only the buttons for the current formKey and attaches their listeners. The btn_* cases
     * in onClick therefore cannot fire until a task has loaded. The labels here must stay in step
     * with the formKey branches under btn_action.
     */
    private void bindTask(OperationCommonTask task) {
        formKey = task.getFormKey(); // 表单key标识
        // 当前状态
        if ("AcceptOperationOrder".equals(formKey)) { //接单
            findViewById(R.id.ll_action).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_turn_order).setOnClickListener(this);
            findViewById(R.id.btn_refuse_order).setOnClickListener(this);
            findViewById(R.id.btn_accept_order).setOnClickListener(this);
        } else if ("EngineerOperationSetOut".equals(formKey)) { // 出发
            Button actionButton = (Button) findViewById(R.id.btn_action);
            actionButton.setText("出 发");
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(this);

            // 预约时间
            final Calendar calendar = Calendar.getInstance();
            appointYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so one is added to keep appointMonth in the 1 to 12
            // range. January comes back as 0 and is stored as 1. setAppointTime later stores the
            // picker's own month here, so both sources must use the same 1-based convention.
            appointMonth = calendar.get(Calendar.MONTH) + 1;
            appointDay = calendar.get(Calendar.DAY_OF_MONTH);
            appointHour = calendar.get(Calendar.HOUR_OF_DAY);
            appointMinute = calendar.get(Calendar.MINUTE);

            // The picker exists only in the set-out state. rl_appoint_time gets its click listener
            // only here, so showAppointTimePicker is reachable only after this has run.
            dateTimePicker = new DateTimePicker(RepairServiceActivity.this, 3);
            dateTimePicker.setDateRangeStart(appointYear, appointMonth, appointDay);
            findViewById(R.id.iv_appoint_time).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_appoint_time).setOnClickListener(this);
        } else if ("EngineerOperationArrive".equals(formKey)) { // 到达
            Button actionButton = (Button) findViewById(R.id.btn_action);
            actionButton.setText("到 达");
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(this);
        } else if ("DealWithOperationOrder".equals(formKey)) { //填写服务单
            Button actionButton = (Button) findViewById(R.id.btn_action);
            actionButton.setText("填写服务单");
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(this);
        } else if ("EngineerDelegatePayOperationOrder".equals(formKey)) { // 代支付
            Button actionButton = (Button) findViewById(R.id.btn_action);
            actionButton.setText("代支付");
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(this);
        }

        // 运维服务单
        RepairExecutedBill repairExecutedBill = task.getCurrRepairExecutedBill();
        RepairServiceItem repairServiceItem = repairExecutedBill.getSolveServiceItem();
        // serviceId is set here. The accept, reject, set-out, reach and appointment requests all
        // append it to their URLs, so they depend on this having run.
        serviceId = repairExecutedBill.getId();
        SysOrg sysOrg = task.getRepairOrg();
        // If there is no repair org, orgId and orgName stay null and are passed on as null extras.
        if (sysOrg != null) {
            orgId = sysOrg.getId();
            orgName = sysOrg.getOrgName();
        }
        taskNumView.setText(task.getTaskBillNumber());
        taskStatusView.setText(task.getCurrentStateCodeLabelEng());

        //运维信息
        serviceTypeView.setText(repairServiceItem.getServiceName());
        String serviceDesc = repairExecutedBill.getServiceDesc();
        // An empty description leaves the layout's default text in place.
        if (!TextUtils.isEmpty(serviceDesc)) {
            serviceDescribeView.setText(serviceDesc);
        }

        BigDecimal visitingFee = repairExecutedBill.getSolveVisitingFee(); //上门费用
        BigDecimal serviceUnitPrice = repairExecutedBill.getSolveServiceUnitPrice(); // 服务工时费(服务单价)
        BigDecimal materialFee = repairExecutedBill.getSysSellMaterialFee(); // 系统配件费用
        BigDecimal thirdNaterialFee = repairExecutedBill.getThirdPartSellMaterialFee(); // 第三方配件费
        BigDecimal totalFee = repairExecutedBill.getSolveTotalFee(); // 总费用

        materialDescribeView.setText(repairExecutedBill.getMaterialFeeIssue());

        // The amount is shown as BigDecimal text, so a fee of 50.00 appears as "¥ 50.00/次".
        serviceCostView.setText(String.format("¥ %s/次", visitingFee + ""));
        serviceCountView.setText(String.format("x %s", repairExecutedBill.getSolveServiceCount() + ""));
        repairPriceView.setText(String.format("¥ %s/点", serviceUnitPrice + ""));
        materialCostView.setText(String.format("¥ %s", materialFee + ""));
        thirdMaterialCostView.setText(String.format("¥ %s", thirdNaterialFee + ""));

        totalCostView.setText(String.format("¥ %s", totalFee + ""));
        // "是" when payment is required, otherwise "VIP免支付".
        payStatusView.setText(task.isReqPay() ? "是" : "VIP免支付");

        // 时间
        String appointTime = repairExecutedBill.getAppointToDoorTime();
        String dispatchTime = repairExecutedBill.getDispatchTime();
        String acceptTime = repairExecutedBill.getAcceptTime();
        String startTime = repairExecutedBill.getSetOutTime();
        String arriveTime = repairExecutedBill.getActualToDoorTime();
        String overTime = repairExecutedBill.getCompletedTime();

        appointTimeView.setText(TimeUtils.getYearMonthDayHourMin(appointTime));
        dispatchTimeView.setText(TimeUtils.getYearMonthDayHourMin(dispatchTime));
        acceptTimeView.setText(TimeUtils.getYearMonthDayHourMin(acceptTime));
        startTimeView.setText(TimeUtils.getYearMonthDayHourMin(startTime));
        arriveTimeView.setText(TimeUtils.getYearMonthDayHourMin(arriveTime));
        overTimeView.setText(TimeUtils.getYearMonthDayHourMin(overTime));
    }

    // 预约时间选择器
    private void showAppointTimePicker() {
        // Opens at the last chosen time, or at the current time set in bindTask if nothing has
        // been picked yet.
        dateTimePicker.setSelectedItem(appointYear, appointMonth, appointDay, appointHour, appointMinute);
        dateTimePicker.setOnDateTimePickListener(this::setAppointTime);

        dateTimePicker.show();
    }

    private void setAppointTime(String year, String month, String day, String hour, String minute) {
        // 显示
        updateAppointTime(year + "-" + month + "-" + day + " " + hour + ":" + minute);

        // 记录
        try {
            // If one value fails to parse, the fields assigned before it keep their new values and
            // the ones after it keep their old values.
            appointYear = Integer.valueOf(year);
            appointMonth = Integer.valueOf(month);
            appointDay = Integer.valueOf(day);
            appointHour = Integer.valueOf(hour);
            appointMinute = Integer.valueOf(minute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) return;
        // 100 must match the request code passed with WorkRejectActivity. resultCode is not
        // checked, so any returned data with a non-empty "Issue" sends the rejection. A null data,
        // for example after backing out, does nothing.
        if (requestCode == 100) {
            Bundle bundle = data.getExtras();
            String issue = bundle.getString("Issue");
            if (!TextUtils.isEmpty(issue)) {
                rejectBill(issue);
            }
        }
    }

    private void updateAppointTime(final String appointTime) {
        Map<String, Object> bodyMap = new HashMap<>();
        // Seconds are appended to the picker text. "Y-M-D h:m" is sent as "Y-M-D h:m:00", while
        // the label shows the text without seconds.
        bodyMap.put("appointToDoorTime", appointTime + ":00");
        BeanRequest<Void> request = new BeanRequest("/a/u/engineer/editAppointTime/" + serviceId,
                RequestMethod.POST, Void.class);
        request.setRequestBody(bodyMap);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                appointTimeView.setText(appointTime);
            }
        });
    }

    private void rejectBill(String reason) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("issue", reason);
        BeanRequest<Void> request = new BeanRequest("/a/u/repair/engineer/procOperation/rejectAcceptExecBill/" + serviceId,
                RequestMethod.POST, Void.class);
        request.setRequestBody(bodyMap);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                // Posted only on success and before finishing.
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }
        });
    }

    private void acceptBill() {
        BeanRequest<String> request = new BeanRequest("/a/u/repair/engineer/procOperation/acceptBill/" + serviceId,
                RequestMethod.GET, String.class);
        sendRequest(request, new HttpListener<BaseResp<String>>() {
            @Override
            public void onSucceed(BaseResp<String> response) {
                // Posted as soon as the accept succeeds, whether or not a next form key comes
                // back.
                EventBus.getDefault().post(new BusMsg("service"));

                // The returned value is the next form key and is used as an Intent action. This
                // local shadows the formKey field. If no activity handles the action, the
                // exception is swallowed and this screen still finishes.
                String formKey = response.getData();
                if (!TextUtils.isEmpty(formKey)) {
                    Intent intent = new Intent();
                    intent.setAction(formKey);
                    intent.putExtra("TASK_ID", taskId);
                    intent.putExtra("FORM_KEY", formKey);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }
        });
    }

    // 出发
    private void setOut() {
        BeanRequest<Void> request = new BeanRequest("/a/u/repair/engineer/procOperation/setOut/" + serviceId,
                RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                // Adds serviceId to the location trail when the engineer sets out. markArrived
                // removes the same id, so the two calls form a pair.
                LocationService.getInstance().addTrailBill(serviceId);
                EventBus.getDefault().post(new BusMsg("service"));
                showToast("开始出发");
                finish();
            }
        });
    }

    // 到达
    private void markArrived() {
        BeanRequest<Void> request = new BeanRequest("/a/u/repair/engineer/procOperation/reach/" + serviceId,
                RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                // Ends the trail that setOut started for this serviceId.
                LocationService.getInstance().removeTrailBill(serviceId);
                showToast("到达成功");
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }
        });
    }

    /**
     * 提示窗
     */
    public void showHintDialog(@NonNull String message) {
        // The dialog is shown before its window content is replaced. The default AlertDialog
        // layout is installed on show(), so setting the view earlier would be overwritten. The
        // lookups below only work after this replacement.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.view_dialog0);
        TextView contentView = dialog.findViewById(R.id.tv_content);
        contentView.setText(message);

        TextView sureButton = dialog.findViewById(R.id.tv_sure);
        // Tapping the confirm button both dismisses the dialog and closes the screen.
        sureButton.setOnClickListener((View v) -> dismissDialog(dialog, v));

        // The dialog closes itself after 1000 ms and also closes the screen.
        XHandler.getHandler().postDelayed(() -> dismissIfShowing(dialog), 1000);
    }

    private void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    private void dismissIfShowing(AlertDialog dialog) {
        // The isShowing check keeps finish() from running a second time when the user has already
        // confirmed within the delay.
        if (dialog.isShowing()) {
            dialog.dismiss();
            finish();
        }
    }
}
