/*
 * Shows one big-screen maintenance service order and drives the engineer's steps on it. onCreate
 * finds the views and reads TASK_ID and SERVICE_ID from the intent. loadTask then fetches the
 * task, and bindTask fills the fields and uses the task's formKey to decide which buttons appear
 * and get this activity as their click listener. onClick sends each click to accept, reject,
 * transfer, set-out, arrive or fill-in handling. The server calls for accept, reject, set-out and
 * arrive each post a "service" BusMsg and finish the activity on success.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.protection;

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

public class ScreenProServiceActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * View references are found once in initViews and written by bindTask; taskNum and taskStatus
     * show the current executed bill's number and state label, not the task's own.
     */
    private TextView dispatchTime, appointTime, serviceName, customName, acceptTime, startTime, arriveTime, serviceDescribe, taskNum, taskStatus, overTime;
    /**
     * taskId and serviceId come from the launching intent; formKey and orgName stay null until
     * bindTask has run, and orgName stays null if the task has no repair org.
     */
    private String taskId, formKey, serviceId, orgName;
    /**
     * The last appointment chosen in the picker, with month 1-based (1 to 12); bindTask seeds
     * these with the current time and saveAppointTime replaces them.
     */
    private int year, month, day, hour, minute;
    /**
     * Created only in the set-out branch of bindTask; showAppointPicker relies on it, and that
     * holds because rl_appoint gets its listener in the same branch.
     */
    private DateTimePicker timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_pro_service_eng);
        // Views must be found and the IDs read before loadTask, since the request URL uses taskId
        // and the response writes into these views.
        initViews();
        loadTask();
    }

    //初始化页面
    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("大屏维保服务单");
        taskNum = (TextView) findViewById(R.id.tv_task_num);
        taskStatus = (TextView) findViewById(R.id.tv_task_status);
        serviceName = (TextView) findViewById(R.id.tv_service_name);
        customName = (TextView) findViewById(R.id.tv_custom_name);
        serviceDescribe = (TextView) findViewById(R.id.tv_service_describe);
        appointTime = (TextView) findViewById(R.id.tv_appoint_time);
        dispatchTime = (TextView) findViewById(R.id.tv_dispatch_time);
        acceptTime = (TextView) findViewById(R.id.tv_accept_time);
        startTime = (TextView) findViewById(R.id.tv_start_time);
        arriveTime = (TextView) findViewById(R.id.tv_arrive_time);
        overTime = (TextView) findViewById(R.id.tv_over_time);
        findViewById(R.id.rl_task).setOnClickListener(this);
        findViewById(R.id.rl_all_service).setOnClickListener(this);

        taskId = getIntent().getStringExtra("TASK_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Several of these IDs get this listener only inside bindTask, so their cases run only for
        // the matching formKey.
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            // btn_action serves three states; formKey, set by bindTask, picks which step the one
            // button performs.
            case R.id.btn_action:
                if ("EngineerBigViewOpSetOut".equals(formKey)) {
                    setOut();
                } else if ("EngineerBigViewOpArrive".equals(formKey)) {
                    arrive();
                } else if ("DealWithBigViewOpOrder".equals(formKey)) {
                    intent = new Intent(this, WriteScreenOrderPro1Activity.class);
                    intent.putExtra("SERVICE_ID", serviceId);
                    startActivity(intent);
                    // finish removes this screen from the back stack, so returning from the form
                    // skips it.
                    finish();
                }
                break;
            case R.id.rl_all_service:
                intent = new Intent(this, ServiceOrdersActivity.class);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("SERVICE_TYPE", "procBigViewOp");
                startActivity(intent);
                break;
            case R.id.btn_turn_order:
                intent = new Intent(this, TurnOrderEngActivity.class);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("SERVICE_ID", serviceId);
                // ORG_NAME carries null when the loaded task had no repair org.
                intent.putExtra("ORG_NAME", orgName);
                intent.putExtra("SERVICE_TYPE", "procBigViewOp");
                startActivity(intent);
                finish();
                break;
            case R.id.btn_accept_order:
                acceptOrder();
                break;
            case R.id.btn_refuse_order:
                intent = new Intent(this, WorkRejectActivity.class);
                // Request code 100 is the value onActivityResult checks to read the rejection
                // reason.
                startActivityForResult(intent, 100);
                break;
            case R.id.rl_task:
                intent = new Intent();
                intent.putExtra("TASK_ID", taskId);
                intent.setClass(this, ScreenProServiceDemandActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_appoint:
                // Reachable only in the set-out state, where bindTask both creates timePicker and
                // wires rl_appoint.
                showAppointPicker();
                break;

        }
    }

    //加载任务,绑定数据
    private void loadTask() {
        // String concatenation turns a null TASK_ID extra into the text "null" in this path.
        BeanRequest<BigViewMaintainTask> request = new BeanRequest<>("/a/u/repair/procBigViewOp/get/" + taskId, RequestMethod.GET, BigViewMaintainTask.class);
        sendRequest(request, new HttpListener<BaseResp<BigViewMaintainTask>>() {
            @Override
            public void onSucceed(BaseResp<BigViewMaintainTask> resp) {
                BigViewMaintainTask task = resp.getData();
                bindTask(task);
            }
        });
    }

    //获取状态，绑定按钮
    private void bindTask(BigViewMaintainTask task) {
        // With no task in the response, nothing is bound and no action buttons become visible.
        if (task == null) {
            return;
        }
        formKey = task.getFormKey();
        // In the accept state the three-button row (transfer, refuse, accept) is shown and wired;
        // the other states use the single btn_action instead.
        if ("AcceptBigViewOpOrder".equals(formKey)) {
            Button btn_turn_order = (Button) findViewById(R.id.btn_turn_order);
            btn_turn_order.setText("转单");
            Button btn_refuse_order = (Button) findViewById(R.id.btn_refuse_order);
            btn_refuse_order.setText("拒绝");
            Button btn_accept_order = (Button) findViewById(R.id.btn_accept_order);
            btn_accept_order.setText("接单");

            findViewById(R.id.ll_accept).setVisibility(View.VISIBLE);
            btn_turn_order.setOnClickListener(this);
            btn_refuse_order.setOnClickListener(this);
            btn_accept_order.setOnClickListener(this);
        } else if ("EngineerBigViewOpSetOut".equals(formKey)) {
            Button btn_action = (Button) findViewById(R.id.btn_action);
            btn_action.setText("出 发");
            btn_action.setVisibility(View.VISIBLE);
            btn_action.setOnClickListener(this);
            //预约标记
            findViewById(R.id.iv_appoint_time).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_appoint).setOnClickListener(this);
            //时间选择器
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so January gives 0 and is stored here as 1.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            timePicker = new DateTimePicker(this, 3);
            // The picker's range starts at today's year, month and day, using the 1-based month
            // computed above.
            timePicker.setDateRangeStart(year, month, day);
        } else if ("EngineerBigViewOpArrive".equals(formKey)) {
            Button btn_action = (Button) findViewById(R.id.btn_action);
            btn_action.setText("到 达");
            btn_action.setVisibility(View.VISIBLE);
            btn_action.setOnClickListener(this);
        } else if ("DealWithBigViewOpOrder".equals(formKey)) {
            Button btn_action = (Button) findViewById(R.id.btn_action);
            btn_action.setText("填写服务单");
            btn_action.setVisibility(View.VISIBLE);
            btn_action.setOnClickListener(this);
        }

        //服务单绑定===========================================
        RepairExecutedBill repairExecutedBill = task.getCurrRepairExecutedBill();
        // orgName keeps its previous value when the task has no repair org; it is used only as the
        // ORG_NAME extra for a transfer.
        SysOrg repairOrg = task.getRepairOrg();
        if (repairOrg != null) {
            orgName = repairOrg.getOrgName();
        }
        taskNum.setText(repairExecutedBill.getExecutedBillNumber());
        taskStatus.setText(repairExecutedBill.getStateCodeLabelEng());

        //客户
        User user = repairExecutedBill.getDispatchPerson();
        if (user != null) {
            customName.setText(user.getName());
        }
        //服务描述，备注
        String serviceDesc = repairExecutedBill.getServiceDesc();
        // An empty description leaves whatever text the layout already shows.
        if (!TextUtils.isEmpty(serviceDesc)) {
            serviceDescribe.setText(serviceDesc);
        }

        //服务类型
        RepairServiceItem repairServiceItem = repairExecutedBill.getSolveServiceItem();
        if (repairServiceItem != null) {
            serviceName.setText(repairServiceItem.getServiceName());
        }
        //预约时间
        appointTime.setText(TimeUtils.getYearMonthDayHourMin(repairExecutedBill.getAppointToDoorTime()));
        //派单时间
        dispatchTime.setText(TimeUtils.getYearMonthDayHourMin(repairExecutedBill.getDispatchTime()));
        //接单时间
        acceptTime.setText(TimeUtils.getYearMonthDayHourMin(repairExecutedBill.getAcceptTime()));
        //出发时间
        startTime.setText(TimeUtils.getYearMonthDayHourMin(repairExecutedBill.getSetOutTime()));
        //到达时间
        arriveTime.setText(TimeUtils.getYearMonthDayHourMin(repairExecutedBill.getActualToDoorTime()));
        //完成时间
        overTime.setText(TimeUtils.getYearMonthDayHourMin(repairExecutedBill.getCompletedTime()));
    }

    //修改约定时间
    private void showAppointPicker() {
        // Reopens on the last chosen value, so a second edit starts from the first edit rather
        // than from the time the task loaded.
        timePicker.setSelectedItem(year, month, day, hour, minute);
        // The listener is set again on every open; it only forwards the five picked strings to
        // saveAppointTime.
        timePicker.setOnDateTimePickListener((DateTimePicker.OnDateTimePickListener) this::saveAppointTime);
        //弹出选择器
        timePicker.show();
    }

    private void saveAppointTime(String year, String month, String day, String hour, String minute) {
        // Joins the picker's strings as year-month-day hour:minute and adds no padding, so each
        // part appears exactly as the picker delivers it.
        String appointTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;
        // The update is sent before parsing, so a parse failure below does not stop the server
        // call; only the values used to reopen the picker are affected.
        updateAppointTime(appointTime);
        try {
            this.year = Integer.valueOf(year);
            this.month = Integer.valueOf(month);
            this.day = Integer.valueOf(day);
            this.hour = Integer.valueOf(hour);
            this.minute = Integer.valueOf(minute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAppointTime(final String time) {
        Map<String, String> params = new HashMap<>();
        // The body gets ":00" seconds appended, while the screen later shows the value without
        // seconds.
        params.put("appointToDoorTime", time + ":00");
        BeanRequest<Void> request = new BeanRequest<>("/a/u/engineer/editAppointTime/" + serviceId, RequestMethod.POST, Void.class);
        request.setRequestBody(params);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> resp) {
                // The visible time changes only in this success callback, so a failed request
                // leaves the old appointment on screen.
                appointTime.setText(time);
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result Intent, as when the reject screen closes without setting a result, means
        // no rejection is sent.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 100:
                // The reject screen returns its reason under "Issue"; an empty reason sends
                // nothing.
                String refuseText = data.getExtras().getString("Issue");
                if (!TextUtils.isEmpty(refuseText)) {
                    rejectOrder(refuseText);
                }
                break;
        }
    }

    //1、接单
    private void acceptOrder() {
        // The server answers with the name of the next step, which is used below both as the
        // intent action and as FORM_KEY.
        BeanRequest<String> request = new BeanRequest<>("/a/u/repair/engineer/procBigViewOp/acceptBill/" + serviceId, RequestMethod.GET, String.class);
        sendRequest(request, new HttpListener<BaseResp<String>>() {
            @Override
            public void onSucceed(BaseResp<String> resp) {
                // Subscribers to the default EventBus get the "service" message for every accepted
                // order, whether or not a next screen opens.
                EventBus.getDefault().post(new BusMsg("service"));
                String nextStep = resp.getData();
                if (!TextUtils.isEmpty(nextStep)) {
                    Intent intent = new Intent();
                    intent.setAction(nextStep);
                    intent.putExtra("TASK_ID", taskId);
                    intent.putExtra("SERVICE_ID", serviceId);
                    intent.putExtra("FORM_KEY", nextStep);
                    // If no activity handles that action, the exception is only logged and the
                    // screen still closes.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every successful response, including one with an empty next step.
                finish();
            }
        });
    }

    //2、拒单

    private void rejectOrder(String issue) {
        Map<String, String> params = new HashMap<>();
        params.put("issue", issue);
        // The reason typed on the reject screen goes in the POST body under "issue".
        BeanRequest<Void> request = new BeanRequest<>("/a/u/repair/engineer/procBigViewOp/rejectAcceptExecBill/" + serviceId, RequestMethod.POST, Void.class);
        request.setRequestBody(params);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> resp) {
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }


        });
    }

    //从服务单发出
    private void setOut() {
        BeanRequest<Void> request = new BeanRequest<>("/a/u/repair/engineer/procBigViewOp/setOut/" + serviceId, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> resp) {
                // setOut registers serviceId with LocationService and arrive removes it, so the
                // two calls pair up around the trip; each runs only after the server accepts the
                // step.
                LocationService.getInstance().addTrailBill(serviceId);
                EventBus.getDefault().post(new BusMsg("service"));
                showToast("开始出发");
                finish();
            }


        });
    }

    //到达
    private void arrive() {

        BeanRequest<Void> request = new BeanRequest<>("/a/u/repair/engineer/procBigViewOp/reach/" + serviceId, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> resp) {
                // Undoes the addTrailBill made at set-out for the same serviceId.
                LocationService.getInstance().removeTrailBill(serviceId);
                EventBus.getDefault().post(new BusMsg("service"));
                showToast("到达成功");
                finish();
            }


        });
    }

    //提示弹框，1秒后自动关闭
    public void showHintDialog(@NonNull String hint) {
        // Shows the hint in a dialog with a custom layout; a tap on the confirm view or the 1000
        // ms timer dismisses it and finishes the activity.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        dialog.show();
        // Touches outside do not dismiss it, which leaves the confirm view and the timer as the
        // ways to close it that also finish the activity.
        dialog.setCanceledOnTouchOutside(false);
        // The content view is replaced only after show(), because an AlertDialog builds its own
        // layout when it is first shown.
        dialog.getWindow().setContentView(R.layout.view_dialog0);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText(hint);

        dialog.findViewById(R.id.tv_sure).setOnClickListener(view -> dismissDialog(dialog, view));

        // The delayed task checks isShowing first, so after a tap has already dismissed the dialog
        // it does not call finish a second time.
        XHandler.getHandler().postDelayed(() -> dismissIfShowing(dialog), 1000);
    }

    private void dismissDialog(AlertDialog dialog, View view) {
        // The confirm path always finishes the activity together with the dialog.
        dialog.dismiss();
        this.finish();
    }

    private void dismissIfShowing(AlertDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
            finish();
        }
    }


}
