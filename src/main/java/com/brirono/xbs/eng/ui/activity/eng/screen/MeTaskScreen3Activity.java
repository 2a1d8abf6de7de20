/*
 * Shows one repair task bill with its large-screen details and lets the engineer report arrival at
 * the site. onCreate binds the views, then loadTask fetches the bill using the "TASK_ID" intent
 * extra. On success, showBill fills the text fields, loads the service logo and reveals the
 * voice-note and screen-check rows when they apply. It also saves the repair org id. Pressing the
 * confirm button sends the arrival request for the same task id; on success it notifies
 * TaskManager with the saved org id, posts a "service" BusMsg on EventBus and closes the screen.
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

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的服务--任务单(显示大屏附加信息)
 * 待到达任务详情
 */
public class MeTaskScreen3Activity extends BaseActivity implements View.OnClickListener {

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
     * Set from the intent in loadTask and reused by reportArrival, so both requests always target
     * the same bill.
     */
    private String taskId;
    /**
     * Filled only by showBill, so it stays null until a bill has loaded; reportArrival passes it
     * to TaskManager.onReach.
     */
    private String orgId;
    private String orgName;
    private String serviceName;
    private String customCityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because every findView call looks up views
        // in it.
        setContentView(R.layout.activity_screen_content_eng);
        initViews();
        // Runs after initViews because the response callback writes into the view fields bound
        // there.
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

        findView(R.id.iv_contact_num).setOnClickListener(this);

        sureButton = (Button) findView(R.id.btn_sure);
        // The shared layout's confirm button is relabelled here, since on this screen it reports
        // arrival.
        sureButton.setText("到  达");
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_sure:
                reportArrival();
                break;
            case R.id.iv_contact_num:
                // Reads the number as displayed, which showBill sets from the bill's link phone.
                // Before the bill loads the text is empty, so a tap does nothing.
                String contactNumber = contactNumText.getText().toString();
                if (!TextUtils.isEmpty(contactNumber)) {
                    showCallDialog(contactNumber);
                }
                break;
        }
    }

    private void loadTask() {
        this.taskId = getIntent().getStringExtra("TASK_ID");
        // With a missing or empty extra no request is sent and every field keeps its layout
        // default.
        if (!TextUtils.isEmpty(taskId)) {
            apiClient.request(this, "a/u/repairTaskBill/bigView/get/" + taskId, new HttpCallback() {
                @Override
                public void onSuccess(String result, Call call, Response response) {
                    // If the body cannot be parsed into a response, nothing is shown. If it parses
                    // but carries no data, showBill shows the error toast.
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
        }
    }

    private void showBill(RepairTaskBill bill) {
        if (bill == null) {
            showToast("数据异常！");
        } else {
            // The button is made visible when either the claim flag or the exec flag is true.
            // Otherwise its visibility is left as the layout sets it.
            if (bill.getClaim() || bill.getExec()) {
                sureButton.setVisibility(View.VISIBLE);
            }

            // The org id is kept in a field because the arrival callback needs it after this
            // method returns.
            orgId = bill.getRepairOrg().getId();
            orgName = bill.getRepairOrg().getOrgName();
            serviceName = bill.getRepairServiceItem().getServiceName();

            taskNumText.setText(bill.getTaskBillNumber());
            taskStatusText.setText(bill.getCurrentStateCodeLabelCus());
            proNameText.setText(bill.getProjectName());
            serviceNameText.setText(serviceName);
            RepairLargeScreen largeScreen = bill.getRepairLargeScreen();
            if (largeScreen != null) {
                screenModelText.setText(largeScreen.getProductModel());
                // Joins length and width with spaced separators; a length of 5 and a width of 3
                // display as "5  X  3".
                String size = largeScreen.getProjectSizeLong() + "  X  " + largeScreen.getProjectSizeWidth();
                screenScaleText.setText(size);
                customNameText.setText(largeScreen.getEndClientName());
                customCityName = largeScreen.getEndClientCity().getName();
                customCityText.setText(customCityName);
                customAddressText.setText(largeScreen.getEndClientDetailedAddress());
            }
            contactNameText.setText(bill.getLinkMan());
            contactNumText.setText(bill.getLinkTel());
            customDoorText.setText(bill.getHouseNumer());
            taskDetailText.setText(bill.getFaultDesc());
            List<RepairTaskAttachment> repairTaskVoices = bill.getRepairTaskVoices();
            // Only the first attachment is used. Its file content is handed to the player as a
            // URL, and the voice row appears only when that value is non-empty.
            if (repairTaskVoices != null && repairTaskVoices.size() != 0) {
                String voice = repairTaskVoices.get(0).getFileContent();
                if (!TextUtils.isEmpty(voice)) {
                    voiceView.setUrl(voice);
                    voiceLayout.setVisibility(View.VISIBLE);
                }
            }

            // The appointment time comes from the current executed bill and is formatted by
            // DateUtils. Without an executed bill the field keeps its layout default.
            if (bill.getCurrRepairExecutedBill() != null) {
                appointTimeText.setText(DateUtils.formatDateTime(bill.getCurrRepairExecutedBill().getAppointToDoorTime()));
            }

            RepairService repairService = bill.getRepairService();
            // Glide loads the service logo asynchronously into the round image, tied to this
            // activity's lifecycle.
            Glide.with(this).load(repairService.getLogoImg()).into(screenImage);
            screenNameText.setText(repairService.getServiceName());

            RepairExecutedBill currExecute = bill.getCurrRepairExecutedBill();
            if (currExecute != null) {
                RepairServiceItem solveItem = currExecute.getSolveServiceItem();
                // The screen-check row appears only when the executed bill's solve item has the
                // "BigviewInstall" form key. Its value changes to "是" only when an upload check is
                // recorded; otherwise the layout text stays.
                if (solveItem != null && "BigviewInstall".equals(solveItem.getFormKey())) {
                    if (currExecute.getCheckUpload()) {
                        checkScreenText.setText("是");
                    }
                    checkScreenLayout.setVisibility(View.VISIBLE);
                }

                // An existing service description is shown and the edit box is disabled, so an
                // earlier entry is displayed read-only. An empty description leaves the box
                // editable.
                String serviceDesc = currExecute.getServiceDesc();
                if (!TextUtils.isEmpty(serviceDesc)) {
                    serviceDetailEdit.setText(serviceDesc);
                    serviceDetailEdit.setEnabled(false);
                }
            }
        }
    }

    /**
     * 到达上报
     */
    private void reportArrival() {
        // Reports arrival for the task loaded in loadTask. The request body is empty; the task id
        // travels in the path.
        apiClient.request(this, "a/u/engineer/engReach/" + taskId, new HttpCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                // The steps run in order: the TaskManager update, then the EventBus "service"
                // message for subscribers, then the toast, and finally finish(), which closes the
                // screen.
                TaskManager.getInstance().onReach(orgId);
                EventBus.getDefault().post(new BusMsg("service"));
                showToast("到达成功");
                finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On failure the screen stays open, so the engineer can press the button again.
                showResponseError(response);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops voice playback whenever the activity leaves the foreground, so audio does not keep
        // playing behind other screens.
        voiceView.stop();
    }
}
