package com.brirono.xbs.eng.ui.activity.custom.screen;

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
import com.brirono.xbs.eng.data.bean.SysOrg;
import com.brirono.xbs.eng.data.resp.RepairTaskBillResp;
import com.brirono.xbs.eng.ui.activity.BaseActivity;

import io.rong.eventbus.EventBus;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Customer-side view of one large-screen repair task bill, loaded by the "TASK_ID" extra, with a
 * recall button that cancels the dispatch.
 */
public class CustomTask4ScreenActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Read from the "TASK_ID" extra in loadTaskBill and reused as-is by cancelDispatch.
     */
    private String taskId;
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
    private TextView receiverOrgView;
    private TextView receiverUserView;
    private TextView receiverNumView;
    private TextView receiveTimeView;
    private TextView taskOverView;

    private RelativeLayout voiceLayout;
    private RelativeLayout checkScreenLayout;
    private EditText serviceDetailEdit;
    private CircleImageView screenImage;
    private VoiceImageView voiceImage;
    private TextView screenName;
    private TextView userNameView;
    private TextView userNumView;
    private TextView orgNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_content_cus);
        initViews();
        // Runs after initViews because the response callback writes straight into the views bound
        // there.
        loadTaskBill();
    }

    private void initViews(){
        Toolbar toolbar = findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        findView(R.id.tv_left).setOnClickListener(this);
        ((TextView) findView(R.id.tv_center)).setText("任务单");

        screenImage = findView(R.id.iv_screen);
        screenName = findView(R.id.tv_screen_name);
        taskNumView = findView(R.id.tv_task_num);
        taskStatusView = findView(R.id.tv_task_status);
        orgNameView = findView(R.id.tv_org_name);
        userNameView = findView(R.id.tv_user_name);
        userNumView = findView(R.id.tv_user_num);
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

        findView(R.id.iv_user_num).setOnClickListener(this);
        findView(R.id.iv_contact_num).setOnClickListener(this);

        // Shown by default; showBill hides it again only when a current executed bill exists
        // without an accepting org.
        findView(R.id.ll_receive).setVisibility(View.VISIBLE);
        receiverOrgView = findView(R.id.tv_receiver_org);
        receiverUserView = findView(R.id.tv_receiver_user);
        receiverNumView = findView(R.id.tv_receiver_num);
        findView(R.id.iv_receiver_num).setOnClickListener(this);
        receiveTimeView = findView(R.id.tv_receive_time);
        taskOverView = findView(R.id.tv_task_over);

        // The shared btn_sure is relabelled "recall" here and wired to cancelDispatch instead of a
        // confirm action.
        Button cancelBtn = findView(R.id.btn_sure);
        cancelBtn.setText("撤  回");
        cancelBtn.setOnClickListener(this);
        cancelBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_sure:
                cancelDispatch();
                break;
            // Each dial button reads the number text showBill filled in, so before the bill loads,
            // or when a number is blank, tapping does nothing.
            case R.id.iv_user_num:
                String userNum = userNumView.getText().toString();
                if(!TextUtils.isEmpty(userNum)){
                    showCallDialog(userNum);
                }
                break;
            case R.id.iv_contact_num:
                String mobile = contactNumView.getText().toString();
                if(!TextUtils.isEmpty(mobile)){
                    showCallDialog(mobile);
                }
                break;
            case R.id.iv_receiver_num:
                String receiverNum = receiverNumView.getText().toString();
                if(!TextUtils.isEmpty(receiverNum)){
                    showCallDialog(receiverNum);
                }
                break;
        }
    }

    private void loadTaskBill(){
        taskId = getIntent().getStringExtra("TASK_ID");
        // With no or an empty task id no request is made and the page keeps its layout defaults.
        if(!TextUtils.isEmpty(taskId)){
            apiClient.request(this, "a/u/repairTaskBill/bigView/get/" + taskId, new HttpCallback() {
                @Override
                public void onSuccess(String response, Call call, Response httpResponse) {
                    RepairTaskBillResp billResp = JsonUtils.fromJson(response, RepairTaskBillResp.class);
                    // An unparsable response is ignored silently; a parsed response with no data
                    // reaches showBill and shows the error toast.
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
        taskNumView.setText(bill.getTaskBillNumber());
        taskStatusView.setText(bill.getCurrentStateCodeLabelCus());
        orgNameView.setText(bill.getRepairOrg().getOrgName());
        userNameView.setText(bill.getRepairPerson().getName());
        userNumView.setText(bill.getRepairPerson().getMobile());

        proNameView.setText(bill.getProjectName());
        serviceNameView.setText(bill.getRepairServiceItem().getServiceName());
        RepairLargeScreen screen = bill.getRepairLargeScreen();
        // Without screen data the model, size and end-client fields keep their layout text.
        if(screen != null){
            screenModelView.setText(screen.getProductModel());
            // Shown as length, two spaces, X, two spaces, width; for example 5 and 3 give "5  X
            // 3".
            String project_scale = screen.getProjectSizeLong() + "  X  " + screen.getProjectSizeWidth();
            screenScaleView.setText(project_scale);

            customNameView.setText(screen.getEndClientName());
            customCityView.setText(screen.getEndClientCity().getName());
            customAddressView.setText(screen.getEndClientDetailedAddress());
        }

        contactNameView.setText(bill.getLinkMan());
        contactNumView.setText(bill.getLinkTel());
        customDoorView.setText(bill.getHouseNumer());
        taskDetailView.setText(bill.getFaultDesc());

        List<RepairTaskAttachment> voices = bill.getRepairTaskVoices();
        // Only the first voice attachment is used, and the voice row stays hidden unless it has
        // content.
        if (voices != null && voices.size() != 0) {
            String content_voice = voices.get(0).getFileContent();
            if (!TextUtils.isEmpty(content_voice)) {
                voiceImage.setUrl(content_voice);
                voiceLayout.setVisibility(View.VISIBLE);
            }
        }
        appointTimeView.setText(DateUtils.formatTime(bill.getAppointToDoorTime()));

        //大屏信息
        RepairService service = bill.getRepairService();
        Glide.with(this).load(service.getLogoImg()).into(screenImage);
        screenName.setText(service.getServiceName());

        RepairExecutedBill executed_bill = bill.getCurrRepairExecutedBill();
        if(executed_bill != null){
            RepairServiceItem solve_item = executed_bill.getSolveServiceItem();
            // The screen-check row only appears for a BigviewInstall solve item; the "yes" text is
            // set only when a check upload is flagged, otherwise the layout text stays.
            if(solve_item != null && "BigviewInstall".equals(solve_item.getFormKey())){
                if(executed_bill.getCheckUpload()){
                    checkScreenView.setText("是");
                }
                checkScreenLayout.setVisibility(View.VISIBLE);
            }
            String service_detail = executed_bill.getServiceDesc();
            // An existing service description is shown read-only; an empty one leaves the field
            // editable.
            if(!TextUtils.isEmpty(service_detail)){
                serviceDetailEdit.setText(service_detail);
                serviceDetailEdit.setEnabled(false);
            }

            SysOrg accept_org = executed_bill.getAcceptOrg();
            // No accepting org means the task has not been taken, so the whole receiver section is
            // hidden.
            if(accept_org == null){
                findView(R.id.ll_receive).setVisibility(View.GONE);
            }else{
                receiverOrgView.setText(accept_org.getOrgName());
                receiverUserView.setText(executed_bill.getAcceptPerson().getName());
                receiverNumView.setText(executed_bill.getAcceptPerson().getMobile());
                receiveTimeView.setText(DateUtils.formatTime(executed_bill.getAcceptTime()));

                String over_time = executed_bill.getCompletedTime();
                // The completion row appears only once a completed time is present.
                if(!TextUtils.isEmpty(over_time)){
                    taskOverView.setText(DateUtils.formatTime(over_time));
                    findView(R.id.rl_task_over).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * On success a "service" bus message is posted before the page closes; on failure the page
     * stays open and shows the error.
     */
    private void cancelDispatch(){
        apiClient.request(this, "a/u/repairTaskBill/bigView/cancelDispatch/" + taskId, new HttpCallback() {
            @Override
            public void onSuccess(String response, Call call, Response httpResponse) {
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }

            @Override
            public void onError(Call call, Response errorResponse, Exception e) {
                showResponseError(errorResponse);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops voice playback once the page is no longer visible.
        voiceImage.stop();
    }
}
