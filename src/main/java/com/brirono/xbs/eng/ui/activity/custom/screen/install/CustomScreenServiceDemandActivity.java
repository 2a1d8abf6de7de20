/*
 * Shows the details of one large-screen installation task, and its only action is dialing the
 * contact. onCreate sets the layout, initViews caches every text view and wires the click targets,
 * and loadTask sends a GET for the id passed in the "TASK_ID" intent extra. The success callback
 * unwraps the response data and passes it to bindTask, which fills the cached views. initViews
 * must run before loadTask, because the callback writes into the fields that initViews assigns.
 * The optional sections (project info, task extension info and fees) are filled only when present,
 * so otherwise those views keep their layout text.
 */
package com.brirono.xbs.eng.ui.activity.custom.screen.install;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.TimeUtils;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.screen.BigViewMaintainTask;
import com.brirono.xbs.eng.bean.screen.RepairProjectBigViewExtendInfo;
import com.brirono.xbs.eng.bean.screen.RepairTaskBigViewExtendInfo;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.math.BigDecimal;

public class CustomScreenServiceDemandActivity extends AppBaseActivity implements View.OnClickListener {


    /**
     * Each view field is assigned once in initViews and written by bindTask; contactTel also
     * supplies the number dialed from the phone icon.
     */
    private TextView taskNum;
    private TextView taskStatus;
    private TextView orgName;
    private TextView userName;
    private TextView userMobile;

    private TextView projectName;
    private TextView serviceName;

    private TextView screenModel;
    private TextView hkCode;
    private TextView screenSize;
    private TextView description;

    private TextView city;
    private TextView address;
    private TextView houseNumber;
    private TextView contactName;
    private TextView contactTel;

    private TextView faultDesc;
    private TextView serviceCount;

    private TextView hkTaskNo;
    private TextView appointTime;
    private TextView doorCost;
    private TextView serviceCost;
    private TextView totalCost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because findViewById in initViews searches this content
        // view.
        setContentView(R.layout.activity_screen_demand_cus);
        initViews();
        // The request starts only after every field is cached, since its callback binds straight
        // into them.
        loadTask();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // tv_left acts as the back control; onClick finishes the activity for it.
        findViewById(R.id.tv_left).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_center)).setText("大屏安装任务详情");
        taskNum = (TextView) findViewById(R.id.tv_task_num);
        taskStatus = (TextView) findViewById(R.id.tv_task_status);
        orgName = (TextView) findViewById(R.id.tv_org_name);
        userName = (TextView) findViewById(R.id.tv_user_name);
        userMobile = (TextView) findViewById(R.id.tv_user_num);
        projectName = (TextView) findViewById(R.id.tv_pro_name);
        serviceName = (TextView) findViewById(R.id.tv_service_name);
        screenModel = (TextView) findViewById(R.id.tv_screen_model);
        hkCode = (TextView) findViewById(R.id.tv_hk_code);
        screenSize = (TextView) findViewById(R.id.tv_screen_lw);
        description = (TextView) findViewById(R.id.tv_screen_description);
        city = (TextView) findViewById(R.id.tv_custom_city);
        address = (TextView) findViewById(R.id.tv_custom_address);
        houseNumber = (TextView) findViewById(R.id.tv_custom_door);
        contactName = (TextView) findViewById(R.id.tv_contact_name);
        contactTel = (TextView) findViewById(R.id.tv_contact_num);
        faultDesc = (TextView) findViewById(R.id.tv_task_desi);
        serviceCount = (TextView) findViewById(R.id.tv_screen_count);
        hkTaskNo = (TextView) findViewById(R.id.tv_hk_task);
        appointTime = (TextView) findViewById(R.id.tv_appoint_time);
        doorCost = (TextView) findViewById(R.id.tv_door_cost);
        totalCost = (TextView) findViewById(R.id.tv_total_cost);
        serviceCost = (TextView) findViewById(R.id.tv_service_cost);

        // Both icons dispatch through this activity's onClick by view id.
        findViewById(R.id.iv_address).setOnClickListener(this);
        findViewById(R.id.iv_link_num).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.iv_link_num://联系客户
                // The number is read back from the displayed contact field, not from the task
                // object, so it is whatever bindTask last wrote; trimming and the empty check keep
                // a blank number from reaching callPhone.
                String link = contactTel.getText().toString().trim();
                if (!TextUtils.isEmpty(link)) {
                    callPhone(link);
                }
                break;
            case R.id.iv_address:

                break;
        }
    }

    //网络请求
    private void loadTask() {
        // The id is appended unchanged to the request path, so callers must supply the task id
        // under "TASK_ID".
        String taskId = getIntent().getStringExtra("TASK_ID");
        BeanRequest<BigViewMaintainTask> request = new BeanRequest<>("/a/u/repair/procBigView/get/" + taskId, RequestMethod.GET, BigViewMaintainTask.class);
        // Only success is handled here; the result is cast to a response carrying the same type
        // that BeanRequest was given.
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                handleResponse((BaseResp<BigViewMaintainTask>) result);
            }

            // Helper on the anonymous listener, called only from onSucceed; it hands the unwrapped
            // task to bindTask.
            public void handleResponse(BaseResp<BigViewMaintainTask> baseResp) {
                BigViewMaintainTask task = baseResp.getData();
                bindTask(task);
            }
        });
    }

    //绑定维护任务
    private void bindTask(BigViewMaintainTask task) {
        // With no data, a toast is shown and every view keeps its layout text.
        if (task == null) {
            showToast("数据异常！");
            return;
        }
        orgName.setText(task.getRepairOrg().getOrgName());//修理企业名称

        int count = task.getServiceCount();
        // The int is formatted with %s, so a count of 3 shows as "x 3".
        serviceCount.setText(String.format("x %s", count));//大屏安装数量

        taskNum.setText(task.getTaskBillNumber());//维护任务 工单编号
        taskStatus.setText(task.getCurrentStateCodeLabelEng());//工单状态
        faultDesc.setText(task.getFaultDesc());//故障描述

        userName.setText(task.getRepairPerson().getName());//客户姓名
        userMobile.setText(task.getRepairPerson().getMobile());//客户电话

        projectName.setText(task.getProjectName());//项目名称

        String name = task.getRepairServiceItem().getServiceName();
        serviceName.setText(name);//所安装的大屏类型  安装服务项目
        city.setText(task.getCity().getName());//城市
        address.setText(task.getDetailAddress());//详细地址
        houseNumber.setText(task.getHouseNumer());//门牌号
        contactName.setText(task.getLinkMan());//联系人
        contactTel.setText(task.getLinkTel());//联系电话
        String appointTimeStr = task.getAppointToDoorTime();
        // The raw appointment string goes through TimeUtils before display instead of being shown
        // as received.
        appointTime.setText(TimeUtils.getYearMonthDayHourMin(appointTimeStr));//要求上门时间

        //大屏项目信息
        RepairProjectBigViewExtendInfo project = task.getProjectExtendInfo();
        // When the project extension is absent, hkCode, screenModel, description and screenSize
        // stay unchanged.
        if (project != null) {
            hkCode.setText(project.getHkProjectCode());
            screenModel.setText(project.getProductCode());
            description.setText(project.getScreenMemo());

            String lengthSize = project.getProjectSizeLong();
            String widthSize = project.getProjectSizeWidth();
            // The size is shown only when both dimensions are non-empty; for example "3" and "2"
            // give "3  X  2".
            if (!TextUtils.isEmpty(lengthSize) && !TextUtils.isEmpty(widthSize)) {
                screenSize.setText(String.format("%s  X  %s", lengthSize, widthSize));
            }
        }

        // task1 is the task's extension info, not a second task; only the external task number
        // comes from it.
        RepairTaskBigViewExtendInfo task1 = task.getTaskExtendInfo();
        if (task1 != null) {
            hkTaskNo.setText(task1.getHkTaskNo());
        }

        BigDecimal door = task.getVisitingFee();  //上门费
        BigDecimal costCount = task.getServiceUnitPrice();//安装单价
        BigDecimal totalPrice = task.getTotalFee();//产生总费用
        // Each fee is formatted and skipped independently when null; %s uses BigDecimal's string
        // form, so 120.50 shows as "¥ 120.50/次".
        if (door != null) {
            doorCost.setText(String.format("¥ %s/次", door));
        }
        if (costCount != null) {
            serviceCost.setText(String.format("¥ %s/点", costCount));
        }
        if (totalPrice != null) {
            totalCost.setText(String.format("¥ %s", totalPrice));
        }
    }

}
