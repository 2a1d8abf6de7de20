/*
 * Shows one large-screen repair task that is waiting for departure, and lets the engineer
 * reschedule the on-site appointment or report departure. onCreate inflates the layout and
 * initViews binds the views and click handlers. loadTask then reads TASK_ID from the intent,
 * fetches the bill and, when an id is present, seeds the appointment picker with the current time.
 * The fetched bill goes through showBill into the views and into the org id kept for the departure
 * call. Picking a time sends it to the server at once and stores it in the appoint fields; the
 * confirm button reports departure, notifies TaskManager and the event bus, and closes the screen.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.czt.mp3recorder.view.VoiceImageView;
import com.brirono.http.callback.HttpCallback;
import com.brirono.provider.file.picker.DateTimePicker;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.manager.TaskManager;
import com.brirono.xbs.eng.util.common.DateUtils;
import com.brirono.xbs.eng.util.common.JsonUtils;
import com.brirono.xbs.eng.data.bean.BusMsg;
import com.brirono.xbs.eng.data.bean.RepairExecutedBill;
import com.brirono.xbs.eng.data.bean.RepairLargeScreen;
import com.brirono.xbs.eng.data.bean.RepairService;
import com.brirono.xbs.eng.data.bean.RepairServiceItem;
import com.brirono.xbs.eng.data.bean.RepairTaskAttachment;
import com.brirono.xbs.eng.data.bean.RepairTaskBill;
import com.brirono.xbs.eng.data.resp.RepairTaskBillResp;
import com.brirono.xbs.eng.ui.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的服务--任务单(显示大屏附加信息)
 * 待出发任务详情
 */
public class MeTaskScreen2Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Views are bound once in initViews and filled by showBill after the bill request succeeds, so
     * they show layout defaults until then.
     */
    private CircleImageView screenImage;
    private TextView screenNameText;
    private TextView taskNumText;
    private TextView taskStatusText;
    private TextView proNameText;
    private TextView serviceNameText;
    private TextView screenModelText;
    private TextView screenScaleText;
    private TextView customNameText;
    private TextView customCityText;
    private TextView customAddressText;
    private TextView customDoorText;
    private TextView contactNameText;
    private TextView contactNumText;
    private TextView taskDetailText;
    private RelativeLayout voiceLayout;
    private VoiceImageView voiceView;
    private TextView appointTimeText;
    private EditText serviceDetailEdit;
    private RelativeLayout checkScreenLayout;
    private TextView checkScreenText;
    private Button sureButton;

    /**
     * taskId is read from the TASK_ID intent extra and appended to every request path; orgName,
     * serviceName and customCityName are copied from the loaded bill.
     */
    private String taskId;
    private String orgId;
    private String orgName;
    private String serviceName;
    private String customCityName;
    /**
     * Currently selected appointment date and time, first set to now in loadTask and then replaced
     * by each picker choice; the month is 1-based, unlike Calendar.MONTH.
     */
    private int appointYear;
    private int appointMonth;
    private int appointDay;
    private int appointHour;
    private int appointMinute;

    /**
     * Created in loadTask only when a task id is present; pickAppointTime relies on it existing.
     */
    private DateTimePicker dateTimePicker;

    /**
     * Organization id of the loaded bill, handed to TaskManager.onSetOut after a successful
     * departure; it stays null until showBill has run.
     */
    private String orgId2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_content_eng);
        initViews();
        loadTask();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        findView(R.id.tv_left).setOnClickListener(this);
        ((TextView) findView(R.id.tv_center)).setText("任务单");

        screenImage = (CircleImageView) findView(R.id.iv_screen);
        screenNameText = (TextView) findView(R.id.tv_screen_name);
        taskNumText = (TextView) findView(R.id.tv_task_num);
        taskStatusText = (TextView) findView(R.id.tv_task_status);
        proNameText = (TextView) findView(R.id.tv_pro_name);
        serviceNameText = (TextView) findView(R.id.tv_service_name);
        screenModelText = (TextView) findView(R.id.tv_screen_model);
        screenScaleText = (TextView) findView(R.id.tv_screen_scale);
        customNameText = (TextView) findView(R.id.tv_custom_name);
        customCityText = (TextView) findView(R.id.tv_custom_city);
        customAddressText = (TextView) findView(R.id.tv_custom_address);
        customDoorText = (TextView) findView(R.id.tv_custom_door);
        contactNameText = (TextView) findView(R.id.tv_contact_name);
        contactNumText = (TextView) findView(R.id.tv_contact_num);
        taskDetailText = (TextView) findView(R.id.tv_task_detail);
        voiceLayout = (RelativeLayout) findView(R.id.rl_voice);
        voiceView = (VoiceImageView) findViewById(R.id.iv_audio);
        appointTimeText = (TextView) findView(R.id.tv_appoint_time);
        serviceDetailEdit = (EditText) findView(R.id.et_service_detail);
        checkScreenLayout = (RelativeLayout) findView(R.id.rl_screen_check);
        checkScreenText = (TextView) findView(R.id.tv_check_screen);
        // Only this screen reveals the appointment arrow and makes the appointment row clickable,
        // so the engineer can reschedule before setting out.
        findView(R.id.iv_appoint_time).setVisibility(View.VISIBLE);
        findView(R.id.rl_appoint_time).setOnClickListener(this);
        findView(R.id.iv_contact_num).setOnClickListener(this);

        sureButton = (Button) findView(R.id.btn_sure);
        // The label marks this as the departure action; whether the button is shown is decided
        // later in showBill from the bill's claim and exec flags.
        sureButton.setText("出  发");
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_sure:
                setOut();
                break;
            case R.id.rl_appoint_time:
                pickAppointTime();
                break;
            case R.id.iv_contact_num:
                // The number is read back from the view that showBill filled, so before the bill
                // loads, or when the bill has no link phone, the text is empty and no call dialog
                // opens.
                String contactNumber = contactNumText.getText().toString();
                if (!TextUtils.isEmpty(contactNumber)) {
                    showCallDialog(contactNumber);
                }
                break;
        }
    }

    private void loadTask() {
        // With a missing or empty extra, neither the bill request nor the picker setup runs.
        this.taskId = getIntent().getStringExtra("TASK_ID");
        if (!TextUtils.isEmpty(taskId)) {
            apiClient.request(this, "a/u/repairTaskBill/bigView/get/" + taskId, new HttpCallback() {
                @Override
                public void onSuccess(String result, Call call, Response response) {
                    // A response that fails to parse is dropped without a message; a parsed
                    // response whose data is null reaches showBill, which shows the error toast.
                    RepairTaskBillResp taskBillResp = JsonUtils.fromJson(result, RepairTaskBillResp.class);
                    if (taskBillResp != null) {
                        showBill(taskBillResp.getData());
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    showResponseError(response);
                }
            });

            Calendar c = Calendar.getInstance();
            this.appointYear = c.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so January yields 0 and is stored as 1 to match the
            // picker's month numbering.
            this.appointMonth = c.get(Calendar.MONTH) + 1;
            this.appointDay = c.get(Calendar.DAY_OF_MONTH);
            this.appointHour = c.get(Calendar.HOUR_OF_DAY);
            this.appointMinute = c.get(Calendar.MINUTE);
            dateTimePicker = new DateTimePicker(this, 3);
            // The picker's start date is set to today, using the same 1-based month as the stored
            // fields.
            dateTimePicker.setStartDate(appointYear, appointMonth, appointDay);
        }
    }

    private void showBill(RepairTaskBill bill) {
        if (bill == null) {
            showToast("数据异常！");
        } else {
            // The departure button is made visible only when the bill is claimed or executable;
            // otherwise it keeps the visibility set in the layout.
            if (bill.getClaim() || bill.getExec()) {
                sureButton.setVisibility(View.VISIBLE);
            }

            orgId2 = bill.getRepairOrg().getId();
            orgName = bill.getRepairOrg().getOrgName();
            serviceName = bill.getRepairServiceItem().getServiceName();

            taskNumText.setText(bill.getTaskBillNumber());
            taskStatusText.setText(bill.getCurrentStateCodeLabelCus());
            proNameText.setText(bill.getProjectName());
            serviceNameText.setText(serviceName);
            RepairLargeScreen largeScreen = bill.getRepairLargeScreen();
            if (largeScreen != null) {
                screenModelText.setText(largeScreen.getProductModel());
                // Length and width are joined with a spaced X, so a screen of 4 by 3 shows as "4
                // X  3".
                String size = largeScreen.getProjectSizeLong() + "  X  " + largeScreen.getProjectSizeWidth();
                screenScaleText.setText(size);
                customNameText.setText(largeScreen.getEndClientName());
                // The city name is kept in customCityName as well as displayed.
                customCityName = largeScreen.getEndClientCity().getName();
                customCityText.setText(customCityName);
                customAddressText.setText(largeScreen.getEndClientDetailedAddress());
            }
            contactNameText.setText(bill.getLinkMan());
            contactNumText.setText(bill.getLinkTel());
            customDoorText.setText(bill.getHouseNumer());
            taskDetailText.setText(bill.getFaultDesc());
            List<RepairTaskAttachment> repairTaskVoices = bill.getRepairTaskVoices();
            // Only the first voice attachment is used, and its file content is treated as the
            // playback URL; the voice row stays hidden when there is none.
            if (repairTaskVoices != null && repairTaskVoices.size() != 0) {
                String voice = repairTaskVoices.get(0).getFileContent();
                if (!TextUtils.isEmpty(voice)) {
                    voiceLayout.setVisibility(View.VISIBLE);
                    voiceView.setUrl(voice);
                }
            }

            // The appointment label shows the server's current appointment time only when an
            // executed bill exists; the picker's own starting value still comes from the clock.
            if (bill.getCurrRepairExecutedBill() != null) {
                appointTimeText.setText(DateUtils.formatDateTime(bill.getCurrRepairExecutedBill().getAppointToDoorTime()));
            }

            RepairService repairService = bill.getRepairService();
            Glide.with(this).load(repairService.getLogoImg()).into(screenImage);
            screenNameText.setText(repairService.getServiceName());

            RepairExecutedBill currExecute = bill.getCurrRepairExecutedBill();
            if (currExecute != null) {
                RepairServiceItem solveItem = currExecute.getSolveServiceItem();
                // The screen-check row applies only to installation work, recognised by the form
                // key BigviewInstall; it reads "是" when the check upload flag is set and otherwise
                // keeps the layout text.
                if (solveItem != null && "BigviewInstall".equals(solveItem.getFormKey())) {
                    if (currExecute.getCheckUpload()) {
                        checkScreenText.setText("是");
                    }
                    checkScreenLayout.setVisibility(View.VISIBLE);
                }

                String serviceDesc = currExecute.getServiceDesc();
                // An existing service description is shown and the field is disabled, making it
                // read-only once text was recorded.
                if (!TextUtils.isEmpty(serviceDesc)) {
                    serviceDetailEdit.setText(serviceDesc);
                    serviceDetailEdit.setEnabled(false);
                }
            }
        }
    }

    /**
     * 去出发
     */
    private void setOut() {
        apiClient.request(this, "a/u/engineer/engSetOut/" + taskId, new HttpCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                // Departure succeeded on the server: TaskManager is told with the bill's org id, a
                // "service" message on the EventBus lets subscribers refresh, and the screen
                // closes. On error the message is shown and the screen stays open.
                TaskManager.getInstance().onSetOut(orgId2);
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showResponseError(response);
            }
        });
    }

    /**
     * 选择上门时间
     */
    private void pickAppointTime() {
        // Preselects the last chosen time, or the current time if nothing was picked yet.
        dateTimePicker.setSelectedItem(appointYear, appointMonth, appointDay, appointHour, appointMinute);
        dateTimePicker.setOnDateTimeSetListener(new DateTimePicker.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(String year, String month, String day, String hour, String minute) {
                // The picker parts are joined as year-month-day hour:minute, so hour "14" and
                // minute "30" end the string with "14:30".
                final String time = year + "-" + month + "-" + day + " " + hour + ":" + minute;
                // The save request is sent before the parts are parsed, so it goes out even if
                // parsing below fails.
                saveAppointTime(time);
                // If a part is not a number, the exception is only printed, and the fields already
                // assigned before the failing one keep their new values.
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
        });
        dateTimePicker.show();
    }

    private void saveAppointTime(final String time) {
        Map<String, Object> params = new HashMap<>();
        // Seconds are appended, so "14:30" is sent as "14:30:00".
        params.put("appointToDoorTime", time + ":00");
        apiClient.requestWithBody(this, "a/u/engineer/editAppointTime/" + taskId, JsonUtils.toJson(params), new HttpCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                // The label changes only after the server accepts the time, and it shows the
                // string without the appended seconds.
                appointTimeText.setText(time);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops voice playback whenever the screen leaves the foreground.
        voiceView.stop();
    }
}
