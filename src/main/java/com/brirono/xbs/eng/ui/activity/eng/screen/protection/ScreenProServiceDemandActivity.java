/*
 * Read-only detail view of one big-screen maintenance task. onCreate finds the views, then
 * loadTask fetches the task by the TASK_ID extra, and bindTask copies the task's fields and its
 * project and task extension infos into them. The only actions are closing the screen and calling
 * the contact number that bindTask wrote into contactNum.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.protection;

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

public class ScreenProServiceDemandActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Field views are found once in initViews and filled only by bindTask.
     */
    private TextView orgName, userName, userNum, projectName, serviceName, customCity, customAddress, customDoor, contactName, contactNum, screenModel, screenSize, appointTime, hkTask;
    private TextView screenDescription, hkProjectCode, taskDesc, taskNum, taskStatus, screenCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_pro_demand_eng);
        initViews();
        loadTask();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("大屏维保任务详情");
        taskNum = (TextView) findViewById(R.id.tv_task_num);
        taskStatus = (TextView) findViewById(R.id.tv_task_status);
        orgName = (TextView) findViewById(R.id.tv_org_name);
        userName = (TextView) findViewById(R.id.tv_user_name);
        userNum = (TextView) findViewById(R.id.tv_user_num);
        projectName = (TextView) findViewById(R.id.tv_pro_name);
        serviceName = (TextView) findViewById(R.id.tv_service_name);
        screenModel = (TextView) findViewById(R.id.tv_screen_model);
        hkProjectCode = (TextView) findViewById(R.id.tv_hk_code);
        screenSize = (TextView) findViewById(R.id.tv_screen_lw);
        screenDescription = (TextView) findViewById(R.id.tv_screen_description);
        customCity = (TextView) findViewById(R.id.tv_custom_city);
        customAddress = (TextView) findViewById(R.id.tv_custom_address);
        customDoor = (TextView) findViewById(R.id.tv_custom_door);
        contactName = (TextView) findViewById(R.id.tv_contact_name);
        contactNum = (TextView) findViewById(R.id.tv_contact_num);
        taskDesc = (TextView) findViewById(R.id.tv_task_desi);
        screenCount = (TextView) findViewById(R.id.tv_screen_count);
        hkTask = (TextView) findViewById(R.id.tv_hk_task);
        appointTime = (TextView) findViewById(R.id.tv_appoint_time);
        // Both icons send their clicks to onClick, keyed by view ID.
        findViewById(R.id.iv_address).setOnClickListener(this);
        findViewById(R.id.iv_link_num).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.iv_address:

                break;
            case R.id.iv_link_num:
                // The number is read back from the view, so it is whatever bindTask set from
                // getLinkTel, trimmed; before the load, or with no number, nothing is dialled.
                String custNum = contactNum.getText().toString().trim();
                if (!TextUtils.isEmpty(custNum)) {
                    callPhone(custNum);
                }
                break;
        }
    }

    private void loadTask() {
        // Uses the same task endpoint as the service screen, with the TASK_ID extra this screen
        // was started with.
        String taskId = getIntent().getStringExtra("TASK_ID");
        BeanRequest<BigViewMaintainTask> request = new BeanRequest<>("/a/u/repair/procBigViewOp/get/" + taskId, RequestMethod.GET, BigViewMaintainTask.class);
        sendRequest(request, new HttpListener<BaseResp<BigViewMaintainTask>>() {
            @Override
            public void onSucceed(BaseResp<BigViewMaintainTask> resp) {
                BigViewMaintainTask task = resp.getData();
                // A response without data leaves every view as the layout set it.
                if (task != null) {
                    bindTask(task);
                }
            }

        });
    }

    private void bindTask(BigViewMaintainTask task) {
        orgName.setText(task.getRepairOrg().getOrgName());
        int serviceCount = task.getServiceCount();
        // String.format turns a service count of 3 into "x 3".
        screenCount.setText(String.format("x %s", serviceCount));
        taskNum.setText(task.getTaskBillNumber());
        taskStatus.setText(task.getCurrentStateCodeLabelEng());
        taskDesc.setText(task.getFaultDesc());
        userName.setText(task.getRepairPerson().getName());
        userNum.setText(task.getRepairPerson().getMobile());
        projectName.setText(task.getProjectName());
        serviceName.setText(task.getRepairServiceItem().getServiceName());
        customCity.setText(task.getCity().getName());
        customAddress.setText(task.getDetailAddress());
        customDoor.setText(task.getHouseNumer());
        contactName.setText(task.getLinkMan());
        contactNum.setText(task.getLinkTel());
        // The appointment time is formatted by TimeUtils to year, month, day, hour and minute.
        appointTime.setText(TimeUtils.getYearMonthDayHourMin(task.getAppointToDoorTime()));
        //项目额外数据
        RepairProjectBigViewExtendInfo extInfo = task.getProjectExtendInfo();
        // Without project extension info, the project code, model, memo and size views keep their
        // layout text.
        if (extInfo != null) {
            hkProjectCode.setText(extInfo.getHkProjectCode());
            screenModel.setText(extInfo.getProductCode());
            screenDescription.setText(extInfo.getScreenMemo());

            // The long side is shown first and the width field second: "4" and "2" give "4  X  2",
            // with two spaces on each side of X.
            String width = extInfo.getProjectSizeLong();
            String height = extInfo.getProjectSizeWidth();
            // If either side is empty, the size view is left unchanged rather than showing half a
            // pair.
            if (!TextUtils.isEmpty(height) && !TextUtils.isEmpty(width)) {
                screenSize.setText(String.format("%s  X  %s", width, height));
            }
        }
        //任务额外数据
        RepairTaskBigViewExtendInfo taskExtInfo = task.getTaskExtendInfo();
        if (taskExtInfo != null) {
            // Without task extension info, this task number view keeps its layout text.
            hkTask.setText(taskExtInfo.getHkTaskNo());
        }

    }


}
