/*
 * Shows one large-screen repair task and lets the user sign for it, edit it, or send it on for
 * dispatch. onCreate builds the views and reads TASK_ID, then loadTask fetches the bill. bindBill
 * fills the screen and caches the ids, names, coordinates and flags that goDispatch later packs
 * into the dispatch request. Edit, and dispatch without a project order, open another screen with
 * request code 1, and onActivityResult reloads the bill when that screen returns. Dispatching
 * directly needs a loaded bill that has a project order and a non-empty service description.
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
import com.brirono.xbs.eng.data.bean.RepairExecutedBill;
import com.brirono.xbs.eng.data.bean.RepairLargeScreen;
import com.brirono.xbs.eng.data.bean.RepairService;
import com.brirono.xbs.eng.data.bean.RepairServiceItem;
import com.brirono.xbs.eng.data.bean.RepairTaskAttachment;
import com.brirono.xbs.eng.data.bean.RepairTaskBill;
import com.brirono.xbs.eng.data.bean.WorkProjectOrder;
import com.brirono.xbs.eng.data.resp.RepairTaskBillResp;
import com.brirono.xbs.eng.ui.activity.BaseActivity;
import com.brirono.xbs.eng.ui.activity.custom.CustomDispatchRepairActivity;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 派单 - 电子大屏
 */
public class CustomDispatchScreenActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView screenImage;
    private TextView screenNameView, taskNumView, taskStatusView, orgNameView, userNameView;
    private TextView userNumView, proNameView, serviceNameView, screenModelView, screenScaleView;
    private TextView customNameView, customCityView, customAddressView, customDoorView;
    private TextView contactNameView, contactNumView, taskDetailView, appointTimeView;
    private RelativeLayout voiceLayout, screenCheckLayout;
    private TextView checkScreenView;
    private EditText serviceDetail;
    private LinearLayout dispatchLayout;
    private Button sureButton;

    private VoiceImageView voiceImage;

    /**
     * Cached by bindBill from the loaded bill and read by goDispatch; they stay null until the
     * first load succeeds, and each reload after editing overwrites them.
     */
    private String taskId, appointTime, orgId, orgName, serviceId1, serviceId2, serviceName2;
    private String cityId, cityName;
    /**
     * Project order of the bill; while it is null the dispatch button opens the build screen
     * instead of calling goDispatch.
     */
    private WorkProjectOrder workProjectOrder;

    /**
     * Permission flags from the server, boxed and null until bindBill runs; onClick and goDispatch
     * unbox them, so those paths expect a bill to have been loaded.
     */
    private Boolean editable, addable;
    /**
     * Target coordinates passed to dispatch; they stay 0.0 until a bill is bound.
     */
    private double targetLon, targetLat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_content_cus);

        // Views must exist before loadTask, because its callback writes into them, and initViews
        // also sets taskId, which loadTask needs.
        initViews();
        loadTask();
    }

    private void initViews() {
        Toolbar toolbar = findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        findView(R.id.tv_left).setOnClickListener(this);
        ((TextView) findView(R.id.tv_center)).setText("派  单");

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

        screenCheckLayout = findView(R.id.rl_screen_check);
        serviceDetail = findView(R.id.et_service_detail);
        checkScreenView = findView(R.id.tv_check_screen);

        findView(R.id.iv_user_num).setOnClickListener(this);
        findView(R.id.iv_contact_num).setOnClickListener(this);

        dispatchLayout = findView(R.id.ll_dispatch);

        sureButton = findView(R.id.btn_sure);
        sureButton.setOnClickListener(this);

        Button dispatch = findView(R.id.btn_dispatch);
        dispatch.setText("派  单");
        dispatch.setOnClickListener(this);
        Button edit = findView(R.id.btn_edit);
        edit.setText("编  辑");
        edit.setOnClickListener(this);

        // Read last so that loadTask, called right after, has the id; a missing extra leaves it
        // null and loadTask then sends nothing.
        taskId = getIntent().getStringExtra("TASK_ID");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                // 返回
                finish();
                break;
            case R.id.btn_sure:
                claimTask();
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
            case R.id.btn_edit:
                // 编辑
                Intent intent;
                // The editable flag picks the target: the build screen when the bill may be
                // edited, otherwise the detail screen. Both use request code 1 so that
                // onActivityResult reloads this bill on return.
                if (editable) {
                    intent = new Intent(this, CustomBuildScreenActivity.class);
                } else {
                    intent = new Intent(this, CustomTask1ScreenActivity.class);
                }
                intent.putExtra("TASK_ID", taskId);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_dispatch:
                // 派单
                if (workProjectOrder == null) {
                    intent = new Intent(this, CustomBuildScreenActivity.class);
                    intent.putExtra("TASK_ID", taskId);
                    startActivityForResult(intent, 1);
                } else {
                    // 派单
                    goDispatch();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 查询一个报修任务
     */
    private void loadTask() {
        // An empty or missing id skips the request and leaves the screen unfilled.
        if (!TextUtils.isEmpty(taskId)) {
            String url = "a/u/repairTaskBill/bigView/get/" + taskId;
            apiClient.request(this, url, new HttpCallback() {
                @Override
                public void onSuccess(String result, Call call, Response response) {
                    // A response that does not parse gives null and is dropped without a message;
                    // a parsed response with no data reaches bindBill, which shows a toast.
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
            // 操作权限
            editable = bill.getEditAble();
            addable = bill.getAddAble();

            // 工单受理部门
            orgId = bill.getRepairOrg().getId();
            orgName = bill.getRepairOrg().getOrgName();

            // 以下 编辑或派单时 用到
            targetLat = bill.getLat();
            targetLon = bill.getLon();
            serviceId1 = bill.getRepairService().getId();
            serviceId2 = bill.getRepairServiceItem().getId();
            serviceName2 = bill.getRepairServiceItem().getServiceName();

            // A true claim flag marks an unsigned task, so only the sign button shows. Otherwise
            // the dispatch buttons show when either permission is set; with neither flag set,
            // visibility stays as the layout defines it.
            if (bill.getClaim()) {
                // 未签收
                sureButton.setText("签  收");
                sureButton.setVisibility(View.VISIBLE);
                dispatchLayout.setVisibility(View.GONE);

            } else if (editable || addable) {
                sureButton.setVisibility(View.GONE);
                dispatchLayout.setVisibility(View.VISIBLE);
            }

            workProjectOrder = bill.getWorkProjectOrder();

            taskNumView.setText(bill.getTaskBillNumber());
            taskStatusView.setText(bill.getCurrentStateCodeLabelCus());
            orgNameView.setText(orgName);
            userNameView.setText(bill.getRepairPerson().getName());
            userNumView.setText(bill.getRepairPerson().getMobile());
            proNameView.setText(bill.getProjectName());
            serviceNameView.setText(serviceName2);

            RepairLargeScreen repairLargeScreen = bill.getRepairLargeScreen();
            if (repairLargeScreen != null) {
                screenModelView.setText(repairLargeScreen.getProductModel());
                // Length and width joined with a spaced X; for example, 5 and 3 give "5  X  3".
                String scale = repairLargeScreen.getProjectSizeLong() + "  X  " + repairLargeScreen.getProjectSizeWidth();
                screenScaleView.setText(scale);
                customNameView.setText(repairLargeScreen.getEndClientName());
                // City id and name are cached for dispatch only when the large-screen record
                // exists; without it they keep their values from any earlier load.
                cityId = repairLargeScreen.getEndClientCity().getId();
                cityName = repairLargeScreen.getEndClientCity().getName();
                customCityView.setText(cityName);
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

            // Formatted once here, then shown and passed unchanged to dispatch as APPOINT_TIME.
            appointTime = DateUtils.formatDateTime(bill.getAppointToDoorTime());
            appointTimeView.setText(appointTime);

            // LOGO
            RepairService repairService = bill.getRepairService();
            Glide.with(this)
                    .load(repairService.getLogoImg())
                    .into(screenImage);
            screenNameView.setText(repairService.getServiceName());

            // 服务状态
            RepairExecutedBill executedBill = bill.getCurrRepairExecutedBill();
            if (executedBill != null) {
                RepairServiceItem serviceItem = executedBill.getSolveServiceItem();
                // The equipment check row appears only for a solving item whose form key is
                // BigviewInstall. Its text is set to yes only when the check was uploaded;
                // otherwise the layout's text stays.
                if (serviceItem != null && "BigviewInstall".equals(serviceItem.getFormKey())) {
                    // 验机
                    if (executedBill.getCheckUpload())
                        checkScreenView.setText("是");
                    screenCheckLayout.setVisibility(View.VISIBLE);
                }
                // 服务描述
                String serviceDesc = executedBill.getServiceDesc();
                // An existing description is prefilled and stays editable; otherwise a hint marks
                // it as required, and goDispatch enforces that.
                if (!TextUtils.isEmpty(serviceDesc)) {
                    serviceDetail.setText(serviceDesc);
                } else {
                    serviceDetail.setHint("请填写服务描述（必填）");
                }
            }
        }
    }

    /**
     * 签收任务
     */
    private void claimTask() {
        // On success only the buttons switch; the bill is not reloaded, so the other fields keep
        // the values from the last load.
        apiClient.request(this, "a/u/repairTaskBill/base/claim/" + taskId, new HttpCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                sureButton.setVisibility(View.GONE);
                dispatchLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(final Call call, final Response response, final Exception e) {
                showResponseError(response);
            }
        });
    }

    /**
     * 去派单
     */
    private void goDispatch() {
        String desc = serviceDetail.getText().toString();
        // A blank description blocks dispatch with a toast and keeps this screen open.
        if (TextUtils.isEmpty(desc)) {
            showToast("请填写服务描述！");
        } else {
            // Every value comes from fields cached by bindBill, plus the description typed here;
            // IS_SCREEN is set to true for this screen.
            Intent intent = new Intent(this, CustomDispatchRepairActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("TASK_ID", taskId);
            bundle.putString("ORG_ID", orgId);
            bundle.putString("CITY_ID", cityId);
            bundle.putString("CITY_NAME", cityName);
            bundle.putDouble("TARGET_LON", targetLon);
            bundle.putDouble("TARGET_LAT", targetLat);
            bundle.putString("APPOINT_TIME", appointTime);
            bundle.putString("SERVICE_ID1", serviceId1);
            bundle.putString("SERVICE_ID2", serviceId2);
            bundle.putString("SERVICE_NAME2", serviceName2);
            bundle.putBoolean("ADDABLE", addable);
            bundle.putString("SERVICE_DESC", desc);

            bundle.putBoolean("IS_SCREEN", true);
            intent.putExtras(bundle);
            startActivity(intent);
            // This screen closes after handing off, so it does not get a result back from the
            // dispatch screen.
            finish();
        }
    }

    /**
     * 编辑页返回后重新查询
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both edit targets use code 1. The reload runs whatever the result code is, so leaving
        // those screens with back also refreshes this one.
        if (requestCode == 1) {
            loadTask();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops voice playback once the screen is no longer visible.
        voiceImage.stop();
    }

}
