/*
 * Shows one large-screen maintenance task as a read-only detail page. onCreate binds every label
 * in initViews, then loadTask sends a GET for the task whose id arrives in the TASK_ID intent
 * extra. When the response carries a non-null task, showTask writes its fields into those labels.
 * The view fields are shared state: initViews must run before any response arrives, because
 * showTask writes straight into them. The phone icon dials whatever number the contact label
 * currently shows, so it does nothing until a task with a contact number has been displayed.
 */
package com.brirono.xbs.eng.ui.activity.custom.screen.protection;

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

/**
 * Desc: 大屏维保任务详情
 */
public class CustomScreenProServiceDemandActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Label references are assigned once in initViews and stay null before it runs; showTask and
     * onClick only read them.
     */
    private TextView orgName;
    private TextView userName;
    private TextView proName;
    private TextView serviceName;
    private TextView customCity;
    private TextView customAddress;
    private TextView hkCode;
    private TextView appointTime;
    private TextView doorCost;
    private TextView serviceCost;
    private TextView totalCost;
    private TextView taskNum;
    private TextView taskStatus;
    private TextView screenModel;
    private TextView screenLw;
    private TextView screenDescription;
    private TextView userNum;
    private TextView customDoor;
    private TextView contactName;
    private TextView contactNum;
    private TextView hkTask;
    private TextView taskDesc;
    private TextView screenCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_pro_demand_cus);

        // Views are bound before the request is sent, so the response callback can never find
        // unassigned label fields.
        initViews();
        loadTask();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The left toolbar text acts as the back control and simply finishes the activity.
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView centerTitle = (TextView) findViewById(R.id.tv_center);
        centerTitle.setText("大屏维保任务详情");

        taskNum = (TextView) findViewById(R.id.tv_task_num);
        taskStatus = (TextView) findViewById(R.id.tv_task_status);
        orgName = (TextView) findViewById(R.id.tv_org_name);
        userName = (TextView) findViewById(R.id.tv_user_name);
        userNum = (TextView) findViewById(R.id.tv_user_num);
        proName = (TextView) findViewById(R.id.tv_pro_name);
        serviceName = (TextView) findViewById(R.id.tv_service_name);
        screenModel = (TextView) findViewById(R.id.tv_screen_model);
        hkCode = (TextView) findViewById(R.id.tv_hk_code);
        screenLw = (TextView) findViewById(R.id.tv_screen_lw);
        screenDescription = (TextView) findViewById(R.id.tv_screen_description);
        customCity = (TextView) findViewById(R.id.tv_custom_city);
        customAddress = (TextView) findViewById(R.id.tv_custom_address);
        customDoor = (TextView) findViewById(R.id.tv_custom_door);
        contactName = (TextView) findViewById(R.id.tv_contact_name);
        contactNum = (TextView) findViewById(R.id.tv_contact_num);
        // This field is bound to the tv_task_desi id, and showTask fills it with the fault
        // description.
        taskDesc = (TextView) findViewById(R.id.tv_task_desi);
        screenCount = (TextView) findViewById(R.id.tv_screen_count);
        hkTask = (TextView) findViewById(R.id.tv_hk_task);
        appointTime = (TextView) findViewById(R.id.tv_appoint_time);
        doorCost = (TextView) findViewById(R.id.tv_door_cost);
        totalCost = (TextView) findViewById(R.id.tv_total_cost);
        serviceCost = (TextView) findViewById(R.id.tv_service_cost);

        // Both icons route to onClick; the address branch there currently performs no action.
        findViewById(R.id.iv_address).setOnClickListener(this);
        findViewById(R.id.iv_link_num).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_left) {
            finish();

        } else if (id == R.id.iv_address) {
            // 地址图标暂无操作

        } else if (id == R.id.iv_link_num) {
            // The number comes from the on-screen label rather than the task object, so before a
            // task loads the text is empty and no call is started.
            String mobile = contactNum.getText().toString().trim();
            if (!TextUtils.isEmpty(mobile)) {
                callPhone(mobile);
            }
        }
    }

    /**
     * 加载工单详情
     */
    private void loadTask() {
        String taskId = getIntent().getStringExtra("TASK_ID");
        BeanRequest<BigViewMaintainTask> request = new BeanRequest<>("/a/u/repair/procBigViewOp/get/" + taskId,
                RequestMethod.GET, BigViewMaintainTask.class);
        sendRequest(request, new HttpListener<BaseResp<BigViewMaintainTask>>() {

            @Override
            public void onSucceed(BaseResp<BigViewMaintainTask> response) {
                BigViewMaintainTask task = response.getData();
                // Only a non-null payload updates the screen; otherwise every label keeps the text
                // set in the layout.
                if (task != null) {
                    showTask(task);
                }
            }
        });
    }

    /**
     * 信息界面显示
     */
    private void showTask(BigViewMaintainTask task) {
        // 基本信息
        orgName.setText(task.getRepairOrg().getOrgName());
        // The service count is shown with a multiplier prefix, so a count of 3 displays as "x 3".
        int count = task.getServiceCount();
        screenCount.setText(String.format("x %s", count));
        taskNum.setText(task.getTaskBillNumber());
        taskStatus.setText(task.getCurrentStateCodeLabelEng());
        taskDesc.setText(task.getFaultDesc());

        // 客户和项目信息
        userName.setText(task.getRepairPerson().getName());
        userNum.setText(task.getRepairPerson().getMobile());
        proName.setText(task.getProjectName());
        serviceName.setText(task.getRepairServiceItem().getServiceName());

        customCity.setText(task.getCity().getName());
        customAddress.setText(task.getDetailAddress());
        customDoor.setText(task.getHouseNumer());
        contactName.setText(task.getLinkMan());
        contactNum.setText(task.getLinkTel());
        // The raw appointment value is passed through the shared TimeUtils formatter before
        // display.
        appointTime.setText(TimeUtils.getYearMonthDayHourMin(task.getAppointToDoorTime()));

        // 大屏项目扩展信息
        RepairProjectBigViewExtendInfo projectInfo = task.getProjectExtendInfo();
        // The project extension is optional; when it is null, the code, model, description and
        // size labels keep their layout text.
        if (projectInfo != null) {
            hkCode.setText(projectInfo.getHkProjectCode());
            screenModel.setText(projectInfo.getProductCode());
            screenDescription.setText(projectInfo.getScreenMemo());
            // The label shows the "long" value first and the "width" value second, for example "4"
            // and "2" display as "4  X  2".
            String width = projectInfo.getProjectSizeLong();
            String height = projectInfo.getProjectSizeWidth();
            // The size is written only when both parts are non-empty, so a single missing
            // dimension leaves the label unchanged.
            if (!TextUtils.isEmpty(height) && !TextUtils.isEmpty(width)) {
                screenLw.setText(String.format("%s  X  %s", width, height));
            }
        }

        // 大屏维保任务扩展信息
        RepairTaskBigViewExtendInfo taskInfo = task.getTaskExtendInfo();
        // The task extension is optional as well, and the external task number is set only when it
        // exists.
        if (taskInfo != null) {
            hkTask.setText(taskInfo.getHkTaskNo());
        }
        // 当前计费项
        BigDecimal door = task.getVisitingFee();
        // Each fee is written only when it is non-null, and BigDecimal keeps its scale in the
        // text, so a visiting fee of 150.00 shows as "¥ 150.00/次". The door fee is per visit, the
        // unit price is per point, and the total has no unit.
        BigDecimal service = task.getServiceUnitPrice();
        BigDecimal total = task.getTotalFee();
        if (door != null) {
            doorCost.setText(String.format("¥ %s/次", door));
        }
        if (service != null) {
            serviceCost.setText(String.format("¥ %s/点", service));
        }
        if (total != null) {
            totalCost.setText(String.format("¥ %s", total));
        }
    }
}
