package com.brirono.xbs.eng.ui.activity.custom.repair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.TimeUtils;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.repair.OperationCommonTask;
import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.custom.CustomDispatchActivity;
import com.brirono.xbs.eng.ui.activity.custom.CustomRepairReVisitActivity;
import com.brirono.xbs.eng.ui.activity.custom.CustomServiceOrdersActivity;
import com.brirono.xbs.eng.ui.activity.eng.repair.RepairServicePhotoActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import org.greenrobot.eventbus.EventBus;

/**
 * 运维服务单（客服）：签收、编辑、派单、撤回、回访
 */
public class CustomRepairServiceActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView dispatchTimeView, taskNumView, taskStatusView, acceptOrgNameView, acceptUserNameView, mobileView,
            doorCostView, serviceCostView, serviceNameView, serviceTimeView, serviceResultView, customNameView,
            totalCostView, acceptTimeView, startTimeView, arriveTimeView, completeTimeView, appointTimeView;
    private EditText serviceDescInput;
    private Button sureButton;

    private String taskId, orgId, cityId, cityName, serviceId, serviceItemId, serviceName, billId, formKey, appointTime;
    private int solveCount;
    private double lat, lon;
    private Boolean addExecAble;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_pro_service_cus);
        initViews();
        loadTask();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("运维服务单");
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
        sureButton = findViewById(R.id.btn_sure);
        findViewById(R.id.iv_eng_num).setOnClickListener(this);
        findViewById(R.id.rl_task).setOnClickListener(this);
        findViewById(R.id.rl_all_service).setOnClickListener(this);
        taskId = getIntent().getStringExtra("TASK_ID");
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_confirm_order://派单
                goToDispatch();
                break;
            case R.id.btn_refuse_order://编辑
                intent = new Intent(this, CustomBuildRepairActivity.class);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("isDispatcher", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_sure:
                if ("CustomerServiceCancelDispatchOperationOrder".equals(formKey)) {
                    cancelDispatch();
                } else if ("CustomerServiceReVisitOperationOrder".equals(formKey)) {
                    intent = new Intent(this, CustomRepairReVisitActivity.class);
                    intent.putExtra("SERVICE_ID", billId);
                    startActivityForResult(intent, 1);
                } else {
                    claimTask();
                }
                break;
            case R.id.rl_all_service:
                intent = new Intent(this, CustomServiceOrdersActivity.class);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("ADDABLE", addExecAble);
                intent.putExtra("SERVICE_TYPE", "procOperation");
                startActivity(intent);
                break;
            case R.id.iv_eng_num:
                String mobile = mobileView.getText().toString();
                if (!TextUtils.isEmpty(mobile)) callPhone(mobile);
                break;
            case R.id.rl_task:
                intent = new Intent(this, CustomRepairServiceDemandActivity.class);
                intent.putExtra("TASK_ID", taskId);
                startActivity(intent);
                break;
            case R.id.btn_service_photo:
                intent = new Intent(this, RepairServicePhotoActivity.class);
                intent.putExtra("SERVICE_ID", billId);
                startActivity(intent);
                break;
        }
    }

    private void loadTask() {
        sendRequest(new BeanRequest<>("/a/u/repair/procOperation/get/" + taskId, RequestMethod.GET, OperationCommonTask.class),
                new HttpListener<BaseResp<OperationCommonTask>>() {
                    @Override
                    public void onSucceed(BaseResp<OperationCommonTask> response) {
                        if (response.getData() != null) bindTask(response.getData());
                    }
                });
    }

    private void bindTask(OperationCommonTask task) {
        formKey = task.getFormKey();
        addExecAble = task.getAddExecAble();
        sureButton.setVisibility(View.GONE);
        findViewById(R.id.ll_action).setVisibility(View.GONE);
        if ("DispatchOperationOrder".equals(formKey)) {
            if (task.getClaim() != null && task.getClaim()) {//未签收
                showSureButton("签 收");
            } else {//已签收：编辑、派单
                showActions();
            }
        } else if ("CustomerServiceCancelDispatchOperationOrder".equals(formKey)) {
            showSureButton("撤 回");
        } else if ("CustomerServiceReVisitOperationOrder".equals(formKey)) {
            showSureButton("回 访");
        }
        SysOrg repairOrg = task.getRepairOrg();
        if (repairOrg != null) orgId = repairOrg.getId();
        lat = task.getLat() == null ? 0 : task.getLat();
        lon = task.getLon() == null ? 0 : task.getLon();
        serviceId = task.getRepairService().getId();
        serviceName = task.getRepairService().getServiceName();
        serviceItemId = task.getRepairServiceItem().getId();
        Area city = task.getCity();
        if (city != null) {
            cityId = city.getId();
            cityName = city.getName();
        }
        RepairExecutedBill executedBill = task.getCurrRepairExecutedBill();
        billId = executedBill.getId();
        solveCount = executedBill.getSolveServiceCount() == null ? 0 : executedBill.getSolveServiceCount();
        taskNumView.setText(task.getTaskBillNumber());
        taskStatusView.setText(task.getCurrentStateCodeLabelCus());
        serviceNameView.setText(task.getRepairServiceItem().getServiceName());
        serviceTimeView.setText(executedBill.getServiceRecord());
        User dispatchPerson = executedBill.getDispatchPerson();
        if (dispatchPerson != null) customNameView.setText(dispatchPerson.getName());
        SysOrg acceptOrg = executedBill.getAcceptOrg();
        if (acceptOrg != null) acceptOrgNameView.setText(acceptOrg.getOrgName());
        User acceptPerson = executedBill.getAcceptPerson();
        if (acceptPerson != null) {
            acceptUserNameView.setText(acceptPerson.getName());
            mobileView.setText(acceptPerson.getMobile());
            findViewById(R.id.iv_eng_num).setVisibility(View.VISIBLE);
        }
        appointTime = executedBill.getAppointToDoorTime();
        appointTimeView.setText(TimeUtils.getYearMonthDayHourMin(appointTime));
        dispatchTimeView.setText(TimeUtils.getYearMonthDayHourMin(executedBill.getDispatchTime()));
        acceptTimeView.setText(TimeUtils.getYearMonthDayHourMin(executedBill.getAcceptTime()));
        startTimeView.setText(TimeUtils.getYearMonthDayHourMin(executedBill.getSetOutTime()));
        arriveTimeView.setText(TimeUtils.getYearMonthDayHourMin(executedBill.getActualToDoorTime()));
        completeTimeView.setText(TimeUtils.getYearMonthDayHourMin(executedBill.getCompletedTime()));
        serviceCostView.setText(String.format("¥ %s/点", executedBill.getSolveServiceFee()));
        doorCostView.setText(String.format("¥ %s/次", executedBill.getSolveVisitingFee()));
        totalCostView.setText(String.format("¥ %s", executedBill.getSolveTotalFee()));
        serviceDescInput.setText(setStr(executedBill.getServiceDesc()));
        serviceDescInput.setEnabled("DispatchOperationOrder".equals(formKey));
        String serviceResultLabel = executedBill.getServiceResultLabel();
        if (!TextUtils.isEmpty(serviceResultLabel)) {
            serviceResultView.setText(serviceResultLabel);
            Button photoButton = findViewById(R.id.btn_service_photo);
            photoButton.setEnabled(true);
            photoButton.setOnClickListener(this);
        }
    }

    private void showSureButton(String text) {
        sureButton.setText(text);
        sureButton.setVisibility(View.VISIBLE);
        sureButton.setOnClickListener(this);
    }

    private void showActions() {
        sureButton.setVisibility(View.GONE);
        Button refuseButton = findViewById(R.id.btn_refuse_order);
        refuseButton.setText("编 辑");
        refuseButton.setOnClickListener(this);
        Button confirmButton = findViewById(R.id.btn_confirm_order);
        confirmButton.setText("派 单");
        confirmButton.setOnClickListener(this);
        findViewById(R.id.ll_action).setVisibility(View.VISIBLE);
        serviceDescInput.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) loadTask();
    }

    /**
     * 签收工单
     */
    private void claimTask() {
        sendRequest(new BeanRequest<>("/a/u/repairTaskBill/base/claim/" + taskId, RequestMethod.GET, Void.class),
                new HttpListener<BaseResp<Void>>() {
                    @Override
                    public void onSucceed(BaseResp<Void> response) {
                        showActions();
                    }
                });
    }

    private void goToDispatch() {
        String description = serviceDescInput.getText().toString();
        if (TextUtils.isEmpty(description)) {
            showToast("请填写服务描述！");
            return;
        }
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
        bundle.putString("SERVICE_TYPE", "procOperation");
        Intent intent = new Intent(this, CustomDispatchActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * 撤回派单
     */
    private void cancelDispatch() {
        BeanRequest<Void> request = new BeanRequest<>(
                "/a/u/repair/customerService/procOperation/cancelDispatchOrder/" + billId, RequestMethod.POST, Void.class);
        request.setRequestBody(new Object());
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }
        });
    }
}
