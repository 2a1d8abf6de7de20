/*
 * Shows one large-screen repair task bill, fetched by the "TASK_ID" intent extra, and offers the
 * actions that the bill's flags allow: claim it, then confirm or reject it. showTaskBill decides
 * which controls appear, showing the claim button when the task is claimable and otherwise the
 * reject/confirm row when it is executable. A successful claim swaps one set of controls for the
 * other without reloading. For a set of state codes it also enables a link that opens
 * WriteScreenOrderActivity read-only with the stored current executed bill. Confirm and reject
 * post BusMsg("service") and finish, and the reject reason comes back from WorkRejectActivity
 * under request code 101.
 */
package com.brirono.xbs.eng.ui.activity.custom.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.brirono.xbs.eng.ui.activity.WorkRejectActivity;
import com.brirono.xbs.eng.ui.activity.eng.screen.WriteScreenOrderActivity;

import io.rong.eventbus.EventBus;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One listener serves every clickable view, and onClick tells them apart by view id.
 */
public class CustomTask3ScreenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Round image that showTaskBill fills with the service logo through Glide.
     */
    private CircleImageView screenImage;

    //操作(不同状态显示不同操作)
    private LinearLayout dispatchLayout;
    /**
     * Claim button; showTaskBill shows it when task.getClaim() is true, and claimTask hides it
     * after a successful claim.
     */
    private Button sureButton;//签收

    private TextView screenNameView;//服务名称
    private TextView taskNumView;//任务单号
    private TextView taskStatusView;//任务单状态
    private TextView orgNameView;//服务机构
    private TextView userNameView;//报修人
    private TextView userNumView;//联系方式
    private TextView proNameView;//项目名称
    private TextView serviceNameView;//服务事项
    /**
     * Filled with the large screen's product model, only when the bill has a large-screen record.
     */
    private TextView screenModelView;
    private TextView screenScaleView; // 屏幕长*宽
    private TextView customNameView;//客户名称
    private TextView customCityView;//所在城市
    private TextView customAddressView;//详细地址
    private TextView customDoorView;//门号
    private TextView contactNameView;//联系人
    private TextView contactNumView;//联系人手机号
    private TextView taskDetailView;//故障说明
    //录音
    private RelativeLayout voiceLayout;
    /**
     * Plays the first voice attachment and is stopped in onStop.
     */
    private VoiceImageView audioView;
    //上门时间
    private TextView appointTimeView;
    //服务详情
    private EditText serviceDetailEdit;
    //签收截图
    private RelativeLayout screenCheckLayout;
    private TextView checkScreenView;
    //服务人
    private TextView receiverOrgView; // 服务机构
    private TextView receiverUserView;//处理人
    private TextView receiverNumView;//处理人联系方式
    private TextView receiveTimeView;//接单时间
    //服务完成时间
    private TextView taskOverView;

    /**
     * Set in showTaskBill from the loaded task and passed as "ORDER_INFO" when the result link is
     * opened; it stays null until the load succeeds.
     */
    private RepairExecutedBill currExecutedBill;

    /**
     * taskId is read from the intent in loadTaskBill and serviceItemId is set in showTaskBill;
     * both are used by the claim, confirm and reject requests.
     */
    private String taskId, serviceItemId;  // 任务单ID、服务事项ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares its layout with CustomTask2ScreenActivity; here the dispatch row and the claim
        // button are only revealed by showTaskBill and claimTask.
        setContentView(R.layout.activity_screen_content_cus);
        initViews();
        // Must come after initViews, because the response handler writes straight into the bound
        // fields.
        loadTaskBill();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        findView(R.id.tv_left).setOnClickListener(this);
        // title
        TextView title = (TextView) findView(R.id.tv_center);
        title.setText("任务单");

        screenImage = (CircleImageView) findView(R.id.iv_screen);
        screenNameView = (TextView) findView(R.id.tv_screen_name);

        taskNumView = (TextView) findView(R.id.tv_task_num);
        taskStatusView = (TextView) findView(R.id.tv_task_status);
        orgNameView = (TextView) findView(R.id.tv_org_name);
        userNameView = (TextView) findView(R.id.tv_user_name);
        userNumView = (TextView) findView(R.id.tv_user_num);
        proNameView = (TextView) findView(R.id.tv_pro_name);
        serviceNameView = (TextView) findView(R.id.tv_service_name);
        screenModelView = (TextView) findView(R.id.tv_screen_model);
        screenScaleView = (TextView) findView(R.id.tv_screen_scale);

        customNameView = (TextView) findView(R.id.tv_custom_name);
        customCityView = (TextView) findView(R.id.tv_custom_city);
        customAddressView = (TextView) findView(R.id.tv_custom_address);
        customDoorView = (TextView) findView(R.id.tv_custom_door);
        contactNameView = (TextView) findView(R.id.tv_contact_name);
        contactNumView = (TextView) findView(R.id.tv_contact_num);
        taskDetailView = (TextView) findView(R.id.tv_task_detail);
        voiceLayout = (RelativeLayout) findView(R.id.rl_voice);
        audioView = (VoiceImageView) findViewById(R.id.iv_audio);
        appointTimeView = (TextView) findView(R.id.tv_appoint_time);
        //服务详情
        serviceDetailEdit = (EditText) findView(R.id.et_service_detail);
        screenCheckLayout = (RelativeLayout) findView(R.id.rl_screen_check);
        checkScreenView = (TextView) findView(R.id.tv_check_screen);
        //拨打手机号
        findView(R.id.iv_user_num).setOnClickListener(this);
        findView(R.id.iv_contact_num).setOnClickListener(this);

        //服务人
        findView(R.id.ll_receive).setVisibility(View.VISIBLE);
        receiverOrgView = (TextView) findView(R.id.tv_receiver_org);
        receiverUserView = (TextView) findView(R.id.tv_receiver_user);
        receiverNumView = (TextView) findView(R.id.tv_receiver_num);
        findView(R.id.iv_receiver_num).setOnClickListener(this);
        receiveTimeView = (TextView) findView(R.id.tv_receive_time);
        taskOverView = (TextView) findView(R.id.tv_task_over);

        //操作
        dispatchLayout = (LinearLayout) findView(R.id.ll_dispatch);
        // The reject and confirm buttons are wired here, but their row becomes visible only
        // through showTaskBill or a successful claim.
        Button reject = (Button) findView(R.id.btn_dispatch);
        reject.setText("拒绝");
        reject.setOnClickListener(this);
        Button ensure = (Button) findView(R.id.btn_edit);
        ensure.setText("确认");
        ensure.setOnClickListener(this);
        // The claim button lives outside the dispatch row, so claimTask can hide it and show the
        // row separately.
        sureButton = (Button) findView(R.id.btn_sure);
        sureButton.setText("签收");
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent variable is shared by the two cases that start another activity.
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_left://返回
                finish();
                break;
            case R.id.btn_sure://签收
                claimTask();
                break;
            case R.id.iv_user_num://拨打手机号
                String userNum = userNumView.getText().toString();
                if (!TextUtils.isEmpty(userNum))
                    showCallDialog(userNum);
                break;
            case R.id.iv_contact_num://拨打手机号
                String contactNum = contactNumView.getText().toString();
                if (!TextUtils.isEmpty(contactNum))
                    showCallDialog(contactNum);
                break;
            // Each call button reads the number from the TextView that showTaskBill filled, so
            // before the load finishes, or with no number, nothing happens.
            case R.id.iv_receiver_num://拨打手机号
                String receiverNum = receiverNumView.getText().toString();
                if (!TextUtils.isEmpty(receiverNum))
                    showCallDialog(receiverNum);
                break;
            // This case fires only after showTaskBill has attached the listener for one of its
            // listed state codes.
            case R.id.tv_task_result://跳转查看任务单工单
                intent = new Intent(this, WriteScreenOrderActivity.class);
                intent.putExtra("ORDER_INFO", currExecutedBill);
                // "IS_READ" true asks the order screen for a read-only view, and this screen
                // closes once it is started.
                intent.putExtra("IS_READ", true);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_edit://确认
                confirmTask();
                break;
            case R.id.btn_dispatch://拒绝
                intent = new Intent(this, WorkRejectActivity.class);
                // The request code 101 must match the case in onActivityResult.
                startActivityForResult(intent, 101);
                break;
        }
    }

    //加载任务单
    private void loadTaskBill() {
        taskId = getIntent().getStringExtra("TASK_ID");
        // With a missing or empty extra no request is made, and no action controls are revealed.
        if (!TextUtils.isEmpty(taskId))
            apiClient.request(this, "a/u/repairTaskBill/bigView/get/" + taskId,
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String obj, Call call, Response response) {
                            RepairTaskBillResp data = JsonUtils.fromJson(obj, RepairTaskBillResp.class);
                            // When parsing gives null nothing is shown; a parsed response whose
                            // data is null reaches the toast in showTaskBill.
                            if (data != null)
                                showTaskBill(data.getData());
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            showResponseError(response);
                        }
                    });
    }

    private void showTaskBill(RepairTaskBill task) {
        if (task == null) {
            showToast("数据异常！");
            return;
        }

        // Stored before the rest of the bill is filled, so the result link opened later receives
        // the same object.
        currExecutedBill = task.getCurrRepairExecutedBill();

        // 操作按钮类型
        String currStateCode = task.getCurrentStateCode();
        // For the listed codes the result link becomes clickable and the service section is shown;
        // any other code leaves both as the layout defines them.
        switch (currStateCode) {
            case "202":
            case "203":
            case "301":
            case "401":
            case "402":
                findView(R.id.tv_task_result).setOnClickListener(this);
                findView(R.id.ll_service).setVisibility(View.VISIBLE);
                break;
            default: break;
        }

        // Claim takes precedence over exec; when both flags are false, neither the claim button
        // nor the reject/confirm row is revealed.
        if (task.getClaim())  sureButton.setVisibility(View.VISIBLE);   //签收按钮
        else if (task.getExec())  dispatchLayout.setVisibility(View.VISIBLE); //拒绝 和 确认

        // Kept for confirmTask, which sends it as the solve service item.
        serviceItemId = task.getRepairServiceItem().getId();
        // 任务单信息
        taskNumView.setText(task.getTaskBillNumber());
        taskStatusView.setText(task.getCurrentStateCodeLabelCus());
        orgNameView.setText(task.getRepairOrg().getOrgName());
        userNameView.setText(task.getRepairPerson().getName());
        userNumView.setText(task.getRepairPerson().getMobile());
        proNameView.setText(task.getProjectName());
        serviceNameView.setText(task.getRepairServiceItem().getServiceName());

        RepairLargeScreen screen = task.getRepairLargeScreen();
        if (screen != null) {
            screenModelView.setText(screen.getProductModel());
            // Joins length and width with spaced "X"; for sizes 4 and 2.25 the text is "4  X
            // 2.25".
            String scale = screen.getProjectSizeLong() + "  X  " + screen.getProjectSizeWidth();
            screenScaleView.setText(scale);
            customNameView.setText(screen.getEndClientName());
            customCityView.setText(screen.getEndClientCity().getName());
            customAddressView.setText(screen.getEndClientDetailedAddress());
        }


        contactNameView.setText(task.getLinkMan());
        contactNumView.setText(task.getLinkTel());
        customDoorView.setText(task.getHouseNumer());
        taskDetailView.setText(task.getFaultDesc());

        //语音
        List<RepairTaskAttachment> attachments = task.getRepairTaskVoices();
        // Only the first voice attachment is used, and the voice row is revealed only when its
        // file content is non-empty.
        if (attachments != null && attachments.size() != 0) {
            String voiceStr = attachments.get(0).getFileContent();
            if (!TextUtils.isEmpty(voiceStr)) {
                audioView.setUrl(voiceStr);
                voiceLayout.setVisibility(View.VISIBLE);
            }
        }
        //服务事项信息
        if (currExecutedBill != null)
            appointTimeView.setText(DateUtils.formatDateTime(currExecutedBill.getAppointToDoorTime()));
        // service的信息
        RepairService service = task.getRepairService();
        // Glide loads the logo asynchronously into the round image, tied to this activity's
        // lifecycle.
        Glide.with(this).load(service.getLogoImg()).into(screenImage);
        screenNameView.setText(service.getServiceName());

        //服务详情和签收截图
        RepairExecutedBill bill = task.getCurrRepairExecutedBill();
        if (bill != null) {

            RepairServiceItem serviceItem = bill.getSolveServiceItem();
            // The screen-check row appears only for a solve item whose form key is
            // "BigviewInstall", and it reads "是" only when checkUpload is true.
            if (serviceItem != null && "BigviewInstall".equals(serviceItem.getFormKey())) {
                if (bill.getCheckUpload())
                    checkScreenView.setText("是");
                screenCheckLayout.setVisibility(View.VISIBLE);
            }
            String service_detail = bill.getServiceDesc();
            if (!TextUtils.isEmpty(service_detail)) {
                serviceDetailEdit.setText(service_detail);
                // Once a service description exists the field is shown read-only.
                serviceDetailEdit.setEnabled(false);
            }

            //处理人信息
            SysOrg org = bill.getAcceptOrg();
            // Without an accepting org, the receiver section made visible in initViews is hidden
            // again.
            if (org == null) {
                findView(R.id.ll_receive).setVisibility(View.GONE);
            } else {
                receiverOrgView.setText(org.getOrgName());
                receiverUserView.setText(bill.getAcceptPerson().getName());
                receiverNumView.setText(bill.getAcceptPerson().getMobile());
                receiveTimeView.setText(DateUtils.formatDateTime(bill.getAcceptTime()));

                //服务完成时间
                String taskOver = bill.getCompletedTime();
                // The completion-time row is revealed only when a completed time is present.
                if (!TextUtils.isEmpty(taskOver)) {
                    taskOverView.setText(DateUtils.formatDateTime(taskOver));
                    findView(R.id.rl_task_over).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //签收
    private void claimTask() {
        // Claims the task with a plain request that has no body; on success the controls switch
        // from claim to reject/confirm in place, without reloading and without posting a bus
        // event.
        apiClient.request(this, "a/u/repairTaskBill/base/claim/" + taskId,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String obj, Call call, Response response) {
                        sureButton.setVisibility(View.GONE);
                        dispatchLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showResponseError(response);
                    }
                });
    }

    //确认
    private void confirmTask() {
        // The confirm body is a RepairExecutedBill carrying only a solve service item built from
        // serviceItemId.
        RepairExecutedBill bill = new RepairExecutedBill();
        bill.setSolveServiceItem(new RepairServiceItem(serviceItemId));
        apiClient.requestWithBody(this, "a/u/repairTaskBill/bigView/customerServiceConfirm/" + taskId,
                JsonUtils.toJson(bill), new HttpCallback() {
                    @Override
                    public void onSuccess(String responseInfo, Call call, Response response) {
                        // Lets EventBus subscribers to BusMsg react to the change before this
                        // screen closes.
                        EventBus.getDefault().post(new BusMsg("service"));
                        finish();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showResponseError(response);
                    }
                });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // When the reject screen returns no Intent, nothing is sent.
        if (null != data) {
            switch (requestCode) {
                case 101:
                    Bundle extras = data.getExtras();
                    // The reason text comes back under the "Issue" key.
                    String content = extras.getString("Issue");
                    rejectTask(content);
                    break;
            }

        }
    }

    //拒绝
    private void rejectTask(String content) {
        // The reject body carries only the reason, set as the bill's issue.
        RepairExecutedBill p_bill = new RepairExecutedBill();
        p_bill.setIssue(content);
        apiClient.requestWithBody(this, "a/u/repairTaskBill/bigView/customerServiceReject/" + taskId,
                JsonUtils.toJson(p_bill), new HttpCallback() {
                    @Override
                    public void onSuccess(String responseInfo, Call call, Response response) {
                        EventBus.getDefault().post(new BusMsg("service"));
                        finish();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showResponseError(response);
                    }
                });
    }


    @Override
    protected void onStop() {
        // Stops voice playback whenever the screen leaves the foreground, including when the
        // reject or order screen is opened on top of it.
        super.onStop();
        audioView.stop();
    }
}
