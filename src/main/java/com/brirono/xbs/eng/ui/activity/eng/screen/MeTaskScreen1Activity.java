package com.brirono.xbs.eng.ui.activity.eng.screen;

import android.content.Intent;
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
import com.brirono.xbs.eng.common.util.DateUtils;
import com.brirono.xbs.eng.common.util.JsonUtils;
import com.brirono.xbs.eng.data.bean.BusMsg;
import com.brirono.xbs.eng.data.bean.RepairExecutedBill;
import com.brirono.xbs.eng.data.bean.RepairLargeScreen;
import com.brirono.xbs.eng.data.bean.RepairService;
import com.brirono.xbs.eng.data.bean.RepairServiceItem;
import com.brirono.xbs.eng.data.bean.RepairTaskAttachment;
import com.brirono.xbs.eng.data.bean.RepairTaskBill;
import com.brirono.xbs.eng.data.resp.RepairTaskBillResp;
import com.brirono.xbs.eng.ui.activity.BaseActivity;
import com.brirono.xbs.eng.ui.activity.WorkRejectActivity;
import com.brirono.xbs.eng.ui.activity.eng.TurnOrderEngActivity;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Engineer-side view of a large-screen task offered to them, with transfer, reject and accept
 * actions.
 */
public class MeTaskScreen1Activity extends BaseActivity implements View.OnClickListener{
    private CircleImageView screenImage;
    private TextView screenNameView;
    private TextView taskNumView;
    private TextView taskStatusView;
    private TextView proNameView;
    private TextView serviceNameView;
    private TextView screenModelView;
    private TextView screenScaleView;
    private TextView customNameView;
    private TextView customCityView;
    private TextView customAddressView;
    private TextView customDoorView;
    private TextView contactNameView;
    private TextView contactNumView;
    private TextView taskDetailView;
    private TextView appointTimeView;
    private TextView checkScreenView;

    private VoiceImageView voiceImage;
    private RelativeLayout voiceLayout;
    private RelativeLayout checkScreenLayout;
    private EditText serviceDetailEdit;

    /**
     * These are filled by showBill from the loaded bill and stay null until it arrives; cityId and
     * cityName also stay null when the bill has no screen data.
     */
    private String taskId;
    private String cityId;
    private String cityName;
    private String orgId;
    private String orgName;
    private String serviceId;
    private String serviceItemId;
    private String serviceItemName;

    /**
     * Copied from the bill in showBill; null before the bill loads.
     */
    private Boolean editAble;
    private Boolean addAble;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_content_eng);
        initViews();
        loadTask();
    }


    private void initViews(){
        Toolbar toolbar = findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        findView(R.id.tv_left).setOnClickListener(this);
        ((TextView) findView(R.id.tv_center)).setText("任务单");

        screenImage = findView(R.id.iv_screen);
        screenNameView = findView(R.id.tv_screen_name);
        taskNumView = findView(R.id.tv_task_num);
        taskStatusView = findView(R.id.tv_task_status);
        proNameView = findView(R.id.tv_pro_name);
        serviceNameView = findView(R.id.tv_service_name);
        screenModelView = findView(R.id.tv_screen_model);
        screenScaleView = findView(R.id.tv_screen_scale);
        customNameView = findView(R.id.tv_custom_name);
        customCityView = findView(R.id.tv_custom_city);
        customAddressView = findView(R.id.tv_custom_address);
        customDoorView = findView(R.id.tv_custom_door);
        contactNameView = findView(R.id.tv_contact_name);
        contactNumView = findView(R.id.tv_contact_num);
        taskDetailView = findView(R.id.tv_task_detail);
        voiceLayout = findView(R.id.rl_voice);
        voiceImage = (VoiceImageView) findViewById(R.id.iv_audio);
        appointTimeView = findView(R.id.tv_appoint_time);

        serviceDetailEdit = (EditText) findView(R.id.et_service_detail);
        checkScreenLayout = findView(R.id.rl_screen_check);
        checkScreenView = findView(R.id.tv_check_screen);

        findView(R.id.iv_contact_num).setOnClickListener(this);

        findView(R.id.ll_accept).setVisibility(View.VISIBLE);
        Button turnOrderBtn = (Button) findView(R.id.btn_turn_order);
        turnOrderBtn.setText("转单");
        Button refuseOrderBtn = (Button) findView(R.id.btn_refuse_order);
        refuseOrderBtn.setText("拒绝");
        Button acceptOrderBtn = (Button) findView(R.id.btn_accept_order);
        acceptOrderBtn.setText("接单");

        turnOrderBtn.setOnClickListener(this);
        refuseOrderBtn.setOnClickListener(this);
        acceptOrderBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;

            // Passes the task id and the org name; orgName is null if the bill has not loaded yet.
            // This page closes so going back skips it.
            case R.id.btn_turn_order:
                Intent turn_intent = new Intent(this, TurnOrderEngActivity.class);
                turn_intent.putExtra("TASK_ID", taskId);
                turn_intent.putExtra("ORG_NAME", orgName);
                startActivity(turn_intent);
                finish();
                break;
            case R.id.btn_refuse_order:
                Intent refused = new Intent(MeTaskScreen1Activity.this, WorkRejectActivity.class);
                // Request code 100 is the one onActivityResult matches to read the rejection
                // reason.
                startActivityForResult(refused, 100);
                break;
            case R.id.btn_accept_order:
                openTaskForm();
                break;


            case R.id.iv_contact_num:
                String mobile = contactNumView.getText().toString();
                if(!TextUtils.isEmpty(mobile)){
                    showCallDialog(mobile);
                }
                break;

        }
    }

    private void loadTask(){
        taskId = getIntent().getStringExtra("TASK_ID");
        // With no or an empty task id no request is made; the action buttons still work, using a
        // null id.
        if(!TextUtils.isEmpty(taskId)){
            apiClient.request(this, "a/u/repairTaskBill/bigView/get/" + taskId, new HttpCallback() {
                @Override
                public void onSuccess(String response, Call call, Response httpResponse) {
                    RepairTaskBillResp billResp = JsonUtils.fromJson(response, RepairTaskBillResp.class);
                    if (billResp != null) {
                        showBill(billResp.getData());
                    }
                }
                @Override
                public void onError(Call call, Response errorResponse, Exception e) {
                    showResponseError(errorResponse);
                }
            });
        }
    }

    private void showBill(RepairTaskBill bill){
        if(bill == null){
            showToast("数据异常！");
            return;
        }

        // Copied before any view is touched, so these are set even if a later step fails.
        editAble = bill.getEditAble();
        addAble =  bill.getAddAble();

        orgId = bill.getRepairOrg().getId();
        orgName = bill.getRepairOrg().getOrgName();
        RepairService rService = bill.getRepairService();
        serviceId = rService.getId();
        serviceItemId = bill.getRepairServiceItem().getId();
        serviceItemName = bill.getRepairServiceItem().getServiceName();

        taskNumView.setText(bill.getTaskBillNumber());
        taskStatusView.setText(bill.getCurrentStateCodeLabelCus());
        proNameView.setText(bill.getProjectName());
        serviceNameView.setText(serviceItemName);
        RepairLargeScreen screen = bill.getRepairLargeScreen();
        if(screen != null){
            screenModelView.setText(screen.getProductModel());
            String project_scale = screen.getProjectSizeLong() + "  X  " + screen.getProjectSizeWidth();
            screenScaleView.setText(project_scale);

            customNameView.setText(screen.getEndClientName());

            cityId = screen.getEndClientCity().getId();
            cityName = screen.getEndClientCity().getName();
            customCityView.setText(cityName);
            customAddressView.setText(screen.getEndClientDetailedAddress());
        }

        contactNameView.setText(bill.getLinkMan());
        contactNumView.setText(bill.getLinkTel());
        customDoorView.setText(bill.getHouseNumer());
        taskDetailView.setText(bill.getFaultDesc());

        List<RepairTaskAttachment> voices = bill.getRepairTaskVoices();
        if (voices != null && voices.size() != 0) {
            String content_voice = voices.get(0).getFileContent();
            if (!TextUtils.isEmpty(content_voice)) {
                voiceImage.setUrl(content_voice);
                voiceLayout.setVisibility(View.VISIBLE);
            }
        }

        // The appointment time here comes from the current executed bill and is left unset when
        // there is none.
        if(bill.getCurrRepairExecutedBill() != null){
            appointTimeView.setText(DateUtils.formatTime(bill.getCurrRepairExecutedBill().getAppointToDoorTime()));
        }

        //大屏信息
        RepairService service = bill.getRepairService();
        Glide.with(this).load(service.getLogoImg()).into(screenImage);
        screenNameView.setText(service.getServiceName());

        RepairExecutedBill executed_bill = bill.getCurrRepairExecutedBill();
        if(executed_bill != null){
            RepairServiceItem solve_item = executed_bill.getSolveServiceItem();
            if(solve_item != null && "BigviewInstall".equals(solve_item.getFormKey())){
                if(executed_bill.getCheckUpload()){
                    checkScreenView.setText("是");
                }
                checkScreenLayout.setVisibility(View.VISIBLE);
            }
            // An existing service description is shown read-only; an empty one leaves the field
            // editable.
            String service_detail = executed_bill.getServiceDesc();
            if(!TextUtils.isEmpty(service_detail)){
                serviceDetailEdit.setText(service_detail);
                serviceDetailEdit.setEnabled(false);
            }


        }
    }


    /**
     * Fetches the bill again from the engineer endpoint and opens whichever screen handles its
     * formKey as an intent action.
     */
    private void openTaskForm() {
        apiClient.request(this, "a/u/engineer/getBill/" + taskId, new HttpCallback() {
            @Override
            public void onSuccess(String response, Call call, Response httpResponse) {
                //获取formKey,根据formKey获取form
                RepairTaskBillResp billResp = JsonUtils.fromJson(response, RepairTaskBillResp.class);
                if (billResp != null) {
                    try {
                        // A null data object or no activity matching the action throws inside this
                        // try; the error is only printed and the page stays open.
                        String action = billResp.getData().getFormKey();
                        Intent localIntent = new Intent();
                        localIntent.setAction(action);
                        // Posted before startActivity, so the "service" message goes out even when
                        // the form cannot be opened.
                        EventBus.getDefault().post(new BusMsg("service"));
                        localIntent.putExtra("TASK_ID", taskId);
                        startActivity(localIntent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Response errorResponse, Exception e) {
                showResponseError(errorResponse);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying data under request code 100 starts a rejection, whatever the result
        // code; without data nothing happens.
        if (data != null) {
            if (requestCode == 100) {
                Bundle bundle = data.getExtras();
                // The reason comes back under the "Issue" key from the reject screen.
                String issue = bundle.getString("Issue");
                rejectTask(taskId, issue);
            }
        }
    }

    private void rejectTask(String billId, String issue) {
        // An empty reason only shows a toast and sends nothing.
        if (TextUtils.isEmpty(issue)) {
            showToast("请填写拒绝理由");
        } else {
            if (!isEmpty(billId)) {
                // The request body is an executed bill with only the issue set, sent as JSON.
                RepairExecutedBill rb = new RepairExecutedBill();
                rb.setIssue(issue);
                apiClient.requestWithBody(this, "a/u/engineer/rejectBill/" + billId, JsonUtils.toJson(rb), new HttpCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response httpResponse) {
                        // On success a "service" bus message is posted and the page closes; on
                        // failure it stays open with the error.
                        EventBus.getDefault().post(new BusMsg("service"));
                        finish();
                    }
                    @Override
                    public void onError(Call call, Response errorResponse, Exception e) {
                        showResponseError(errorResponse);
                    }
                });
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops voice playback once the page is no longer visible.
        voiceImage.stop();
    }
}
