/*
 * Shows a read-only detail screen for one large-screen installation task. onCreate binds the text
 * views first and then calls loadTask, which fetches the task with a GET request using the id from
 * the "TASK_ID" intent extra. On success, showTask copies the task's fields into those views. Only
 * two taps are handled: the back button closes the screen, and the phone icon dials whatever
 * contact number is currently displayed.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.install;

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

/**
 * desc:查看大屏安装任务详情
 */

public class ScreenServiceDemandActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Each TextView field is bound once in initViews and written only by showTask, so every field
     * must be bound before any response can arrive.
     */
    private TextView taskNumText;
    private TextView taskStatusText;
    private TextView orgNameText;
    private TextView userNameText;
    private TextView userNumText;
    private TextView projectNameText;
    private TextView serviceNameText;
    private TextView hkCodeText;
    private TextView screenModelText;
    private TextView screenSizeText;
    private TextView descriptionText;
    private TextView cityText;
    private TextView addressText;
    private TextView doorText;
    private TextView contactNameText;
    private TextView contactNumText;
    private TextView taskDescText;
    private TextView serviceCountText;
    private TextView hkTaskText;
    private TextView appointTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_demand_eng);
        // initViews must run before loadTask, because the response callback writes straight into
        // the fields it binds.
        initViews();
        loadTask();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView titleText = findViewById(R.id.tv_center);
        titleText.setText("大屏安装任务详情");

        taskNumText = findViewById(R.id.tv_task_num);
        taskStatusText = findViewById(R.id.tv_task_status);
        orgNameText = findViewById(R.id.tv_org_name);
        userNameText = findViewById(R.id.tv_user_name);
        userNumText = findViewById(R.id.tv_user_num);
        projectNameText = findViewById(R.id.tv_pro_name);
        serviceNameText = findViewById(R.id.tv_service_name);
        screenModelText = findViewById(R.id.tv_screen_model);
        hkCodeText = findViewById(R.id.tv_hk_code);
        screenSizeText = findViewById(R.id.tv_screen_lw);
        descriptionText = findViewById(R.id.tv_screen_description);
        cityText = findViewById(R.id.tv_custom_city);
        addressText = findViewById(R.id.tv_custom_address);
        doorText = findViewById(R.id.tv_custom_door);
        contactNameText = findViewById(R.id.tv_contact_name);
        contactNumText = findViewById(R.id.tv_contact_num);
        taskDescText = findViewById(R.id.tv_task_desi);
        serviceCountText = findViewById(R.id.tv_screen_count);
        hkTaskText = findViewById(R.id.tv_hk_task);
        appointTimeText = findViewById(R.id.tv_appoint_time);

        findViewById(R.id.iv_address).setOnClickListener(this);
        findViewById(R.id.iv_link_num).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.iv_address:
                break;
            case R.id.iv_link_num:
                // The number is read back from the displayed text rather than from the task, so
                // before the response arrives, or when the task has no contact phone, the text is
                // empty and the tap does nothing.
                String mobile = contactNumText.getText().toString().trim();
                if (!TextUtils.isEmpty(mobile)) {
                    callPhone(mobile);
                }
                break;
        }
    }

    private void loadTask() {
        // The id is appended as the last path segment, so an id of "42" requests
        // "/a/u/repair/procBigView/get/42".
        String taskId = getIntent().getStringExtra("TASK_ID");
        BeanRequest<BigViewMaintainTask> request = new BeanRequest<>("/a/u/repair/procBigView/get/" + taskId, RequestMethod.GET, BigViewMaintainTask.class);
        sendRequest(request, new HttpListener<BaseResp<BigViewMaintainTask>>() {
            @Override
            public void onSucceed(BaseResp<BigViewMaintainTask> xbsResp) {
                BigViewMaintainTask task = xbsResp.getData();
                if (task != null) {
                    showTask(task);
                }

            }
        });
    }

    /**
     * The nested org, person, service item and city objects are dereferenced without checks, so
     * the server is expected to send them, while the two extension-info objects below are
     * optional.
     */
    private void showTask(BigViewMaintainTask task) {
        orgNameText.setText(task.getRepairOrg().getOrgName());
        int count = task.getServiceCount();
        // The int count is turned into a string and prefixed, so a count of 3 shows "x 3".
        serviceCountText.setText(String.format("x %s", count + ""));

        taskNumText.setText(task.getTaskBillNumber());
        taskStatusText.setText(task.getCurrentStateCodeLabelEng());
        taskDescText.setText(task.getFaultDesc());
        userNameText.setText(task.getRepairPerson().getName());
        userNumText.setText(task.getRepairPerson().getMobile());
        projectNameText.setText(task.getProjectName());
        serviceNameText.setText(task.getRepairServiceItem().getServiceName());
        cityText.setText(task.getCity().getName());
        addressText.setText(task.getDetailAddress());
        doorText.setText(task.getHouseNumer());
        contactNameText.setText(task.getLinkMan());
        contactNumText.setText(task.getLinkTel());
        // The raw appointment time goes through TimeUtils.getYearMonthDayHourMin for display.
        appointTimeText.setText(TimeUtils.getYearMonthDayHourMin(task.getAppointToDoorTime()));

        RepairProjectBigViewExtendInfo project = task.getProjectExtendInfo();
        if (project != null) {
            hkCodeText.setText(project.getHkProjectCode());
            screenModelText.setText(project.getProductCode());
            descriptionText.setText(project.getScreenMemo());
            String lw = project.getProjectSizeLong();
            String lh = project.getProjectSizeWidth();
            // The size is shown only when both parts are non-empty; values "5" and "3" display as
            // "5  X  3", and otherwise the size view keeps its default text.
            if (!TextUtils.isEmpty(lh) && !TextUtils.isEmpty(lw)) {
                screenSizeText.setText(String.format("%s  X  %s", lw, lh));
            }
        }
        // The task extension info is optional, so the task number row is filled only when it is
        // present.
        RepairTaskBigViewExtendInfo taskInfo = task.getTaskExtendInfo();
        if (taskInfo != null) {
            hkTaskText.setText(taskInfo.getHkTaskNo());
        }
    }

}
