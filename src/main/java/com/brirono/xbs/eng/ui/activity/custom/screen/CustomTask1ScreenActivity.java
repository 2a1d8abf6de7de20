/*
 * Shows a read-only detail view of one large-screen repair task, including who accepted it and
 * when it was completed. onCreate builds the views, and loadTask fetches the bill named by the
 * TASK_ID extra. bindBill then fills the fields, chooses which sections are visible, and keeps the
 * current executed bill in currentBill. Tapping the result row opens the result screen with that
 * executed bill and closes this one, and the phone icons open the call dialog for the shown
 * numbers.
 */
package com.brirono.xbs.eng.ui.activity.custom.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.czt.mp3recorder.view.VoiceImageView;
import com.brirono.http.callback.HttpCallback;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.common.util.DateUtils;
import com.brirono.xbs.eng.common.util.JsonUtils;
import com.brirono.xbs.eng.data.bean.RepairExecutedBill;
import com.brirono.xbs.eng.data.bean.RepairLargeScreen;
import com.brirono.xbs.eng.data.bean.RepairService;
import com.brirono.xbs.eng.data.bean.RepairServiceItem;
import com.brirono.xbs.eng.data.bean.RepairTaskAttachment;
import com.brirono.xbs.eng.data.bean.RepairTaskBill;
import com.brirono.xbs.eng.data.bean.SysOrg;
import com.brirono.xbs.eng.data.resp.RepairTaskBillResp;
import com.brirono.xbs.eng.ui.activity.BaseActivity;
import com.brirono.xbs.eng.ui.activity.eng.screen.WriteScreenOrderActivity;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 订单详情 - 电子大屏
 */
public class CustomTask1ScreenActivity extends BaseActivity implements View.OnClickListener {

    private ImageView screenImage;
    private TextView screenNameView, taskNumView, taskStatusView, orgNameView, userNameView;
    private TextView userNumView, proNameView, serviceNameView, screenModelView, screenScaleView;
    private TextView customNameView, customCityView, customAddressView, customDoorView;
    private TextView contactNameView, contactNumView, taskDetailView, appointTimeView;
    private RelativeLayout voiceLayout, screenCheckLayout;
    private TextView checkScreenView;
    private EditText serviceDetail;
    /**
     * Acceptance section fields, filled from the accepting org and person of the current executed
     * bill.
     */
    private TextView receiverOrgView, receiverUserView, receiverNumView, receiveTimeView, taskOverView;

    private VoiceImageView voiceImage;

    /**
     * Current executed bill, set by bindBill and handed to the result screen; it is null until a
     * bill loads, or when the bill has none.
     */
    private RepairExecutedBill currentBill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_detail_cus);

        initViews();
        loadTask();
    }

    private void initViews() {
        Toolbar toolbar = findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        findView(R.id.tv_left).setOnClickListener(this);
        ((TextView) findView(R.id.tv_center)).setText("订单详情");

        screenImage = findView(R.id.iv_screen);
        screenNameView = findView(R.id.tv_screen_name);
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
        voiceImage = findViewById(R.id.iv_audio);
        appointTimeView = findView(R.id.tv_appoint_time);

        serviceDetail = findView(R.id.et_service_detail);
        screenCheckLayout = findView(R.id.rl_screen_check);
        checkScreenView = findView(R.id.tv_check_screen);

        findView(R.id.iv_user_num).setOnClickListener(this);
        findView(R.id.iv_contact_num).setOnClickListener(this);

        // Opens the result screen; the row sits in the section that bindBill shows only for
        // certain state codes.
        findView(R.id.rl_task_end).setOnClickListener(this);

        // 受理信息
        findView(R.id.ll_receive).setVisibility(View.VISIBLE);
        receiverOrgView = findView(R.id.tv_receiver_org);
        receiverUserView = findView(R.id.tv_receiver_user);
        receiverNumView = findView(R.id.tv_receiver_num);
        findView(R.id.iv_receiver_num).setOnClickListener(this);
        receiveTimeView = findView(R.id.tv_receive_time);
        taskOverView = findView(R.id.tv_task_over);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                // 返回
                finish();
                break;
            case R.id.iv_user_num:
                // 打电话
                String userNum = userNumView.getText().toString();
                if (!TextUtils.isEmpty(userNum))
                    showCallDialog(userNum);
                break;
            case R.id.iv_contact_num:
                // 打电话
                String contactNum = contactNumView.getText().toString();
                if (!TextUtils.isEmpty(contactNum))
                    showCallDialog(contactNum);
                break;
            case R.id.iv_receiver_num:
                // 打电话
                String receiverNum = receiverNumView.getText().toString();
                if (!TextUtils.isEmpty(receiverNum))
                    showCallDialog(receiverNum);
                break;
            case R.id.rl_task_end:
                // 处理结果
                Intent intent = new Intent(this, WriteScreenOrderActivity.class);
                intent.putExtra("ORDER_INFO", currentBill);
                intent.putExtra("IS_READ", true);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 查询一个报修任务
     */
    private void loadTask() {
        // The id is read from the intent on each call rather than kept in a field; a missing or
        // empty id skips the request.
        String taskId = getIntent().getStringExtra("TASK_ID");
        if (!TextUtils.isEmpty(taskId)) {
            String url = "a/u/repairTaskBill/bigView/get/" + taskId;
            apiClient.request(this, url, new HttpCallback() {
                @Override
                public void onSuccess(String result, Call call, Response response) {
                    // An unparsable response is ignored; a response without data reaches bindBill,
                    // which shows a toast.
                    RepairTaskBillResp resp = JsonUtils.fromJson(result, RepairTaskBillResp.class);
                    if (resp != null) {
                        RepairTaskBill bill = resp.getData();
                        bindBill(bill);
                    }
                }

                @Override
                public void onError(final Call call, final Response response, final Exception e) {
                    showResponseError(response);
                }
            });
        }
    }

    /**
     * 填充数据
     *
     * @param bill RepairTaskBill
     */
    private void bindBill(RepairTaskBill bill) {
        if (bill == null) {
            showToast("数据异常！");

        } else {
            currentBill = bill.getCurrRepairExecutedBill();

            // The result section appears only for state codes 202, 203, 301, 401 and 402; any
            // other code leaves it as the layout defines it.
            switch (bill.getCurrentStateCode()) {
                case "202":
                case "203":
                case "301":
                case "401":
                case "402":
                    // 处理结果
                    findView(R.id.ll_service_end).setVisibility(View.VISIBLE);
                    break;
            }

            taskNumView.setText(bill.getTaskBillNumber());
            taskStatusView.setText(bill.getCurrentStateCodeLabelCus());
            // Repair org, person, service item and service are read without null checks, so the
            // bill must carry them.
            orgNameView.setText(bill.getRepairOrg().getOrgName());
            userNameView.setText(bill.getRepairPerson().getName());
            userNumView.setText(bill.getRepairPerson().getMobile());
            proNameView.setText(bill.getProjectName());
            serviceNameView.setText(bill.getRepairServiceItem().getServiceName());

            RepairLargeScreen repairLargeScreen = bill.getRepairLargeScreen();
            if (repairLargeScreen != null) {
                screenModelView.setText(repairLargeScreen.getProductModel());
                // Length and width joined with a spaced X; for example, 5 and 3 give "5  X  3".
                String scale = repairLargeScreen.getProjectSizeLong() + "  X  " + repairLargeScreen.getProjectSizeWidth();
                screenScaleView.setText(scale);
                customNameView.setText(repairLargeScreen.getEndClientName());
                customCityView.setText(repairLargeScreen.getEndClientCity().getName());
                customAddressView.setText(repairLargeScreen.getEndClientDetailedAddress());
            }
            contactNameView.setText(bill.getLinkMan());
            contactNumView.setText(bill.getLinkTel());
            customDoorView.setText(bill.getHouseNumer());
            taskDetailView.setText(bill.getFaultDesc());

            List<RepairTaskAttachment> list = bill.getRepairTaskVoices();
            // Only the first voice attachment is used, and the voice row is shown only when that
            // attachment has content.
            if (list != null && list.size() != 0) {
                // 语音
                String voice = list.get(0).getFileContent();
                if (!TextUtils.isEmpty(voice)) {
                    voiceImage.setUrl(voice);
                    voiceLayout.setVisibility(View.VISIBLE);
                }
            }

            // The appointment time here comes from the current executed bill, not from the bill
            // itself; with no executed bill the field stays empty.
            if (bill.getCurrRepairExecutedBill() != null)
                appointTimeView.setText(DateUtils.formatDateTime(bill.getCurrRepairExecutedBill().getAppointToDoorTime()));

            // LOGO
            RepairService repairService = bill.getRepairService();
            Glide.with(this)
                    .load(repairService.getLogoImg())
                    .into(screenImage);
            screenNameView.setText(repairService.getServiceName());

            // 服务状态
            RepairExecutedBill executedBill = bill.getCurrRepairExecutedBill();
            // With no executed bill none of this runs, so the acceptance section made visible in
            // initViews stays shown with empty fields.
            if (executedBill != null) {
                RepairServiceItem serviceItem = executedBill.getSolveServiceItem();
                // The equipment check row appears only for a solving item whose form key is
                // BigviewInstall. Its text is set to yes only when the check was uploaded.
                if (serviceItem != null && "BigviewInstall".equals(serviceItem.getFormKey())) {
                    // 验机
                    if (executedBill.getCheckUpload())
                        checkScreenView.setText("是");
                    screenCheckLayout.setVisibility(View.VISIBLE);
                }
                // 服务描述
                String serviceDesc = executedBill.getServiceDesc();
                // An empty description hides its row; otherwise the text is shown and the field is
                // disabled so it cannot be edited here.
                if (TextUtils.isEmpty(serviceDesc)) {
                    findView(R.id.rl_service_detail).setVisibility(View.GONE);
                } else {
                    serviceDetail.setText(serviceDesc);
                    serviceDetail.setEnabled(false);
                }
                // 受理信息
                SysOrg sysOrg = executedBill.getAcceptOrg();
                // No accepting org hides the whole acceptance section. Otherwise the accepting
                // person is read without a check, so it must be present whenever the org is.
                if (sysOrg == null) {
                    findView(R.id.ll_receive).setVisibility(View.GONE);
                } else {
                    receiverOrgView.setText(sysOrg.getOrgName());
                    receiverUserView.setText(executedBill.getAcceptPerson().getName());
                    receiverNumView.setText(executedBill.getAcceptPerson().getMobile());
                    receiveTimeView.setText(executedBill.getAcceptTime());

                    String completeTime = executedBill.getCompletedTime();
                    if (!TextUtils.isEmpty(completeTime)) {
                        // Drops the last three characters before showing the value; for example, a
                        // 19-character value is cut to its first 16. The completion row appears
                        // only when there is a value.
                        completeTime = completeTime.substring(0, completeTime.length() - 3);
                        taskOverView.setText(completeTime);
                        findView(R.id.rl_task_over).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops voice playback once the screen is no longer visible.
        voiceImage.stop();
    }

}
