/*
 * Shows one operation task, read-only. onCreate finds the views, then loadTask fetches the task by
 * the TASK_ID extra and bindTask fills them from the task and its current executed bill. The fault
 * description is shown as text when there is no voice attachment; otherwise the first voice clip
 * goes to the audio player, which onPause stops. Photos and devices appear as horizontal strips,
 * and the device section is hidden when there are no devices. Apart from back, the only action
 * dials the contact number that is displayed.
 */
package com.brirono.xbs.eng.ui.activity.custom.repair;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.czt.mp3recorder.view.AudioPlayView;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.device.MyEquipment;
import com.brirono.xbs.eng.bean.repair.OperationCommonTask;
import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;
import com.brirono.xbs.eng.bean.repair.RepairServiceItem;
import com.brirono.xbs.eng.bean.repair.RepairTaskAttachment;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.ui.adapter.ThumbnailAdapter;
import com.brirono.xbs.eng.ui.adapter.DevicePhotoAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 运维任务单详情
 */

public class CustomRepairServiceDemandActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * serviceCount1 and serviceCount2 show the same service count in two sections of the layout.
     */
    private TextView taskNum, taskStatus, customName, serviceType, appointTime, serviceCount1, serviceCount2, serviceDetail;
    private TextView serviceCity, serviceAddress, serviceDoor, contactUser, contactPhone;
    private TextView serviceCost, repairPrice, materialCost, thirdMaterialCost, totalCost, payStatus, materialDescribe;
    /**
     * The player gets a URL only when a voice attachment exists, and is stopped in onPause.
     */
    private AudioPlayView voicePlayer;
    private RecyclerView imageList, deviceList;
    /**
     * This whole device section is hidden when the task has no devices.
     */
    private RelativeLayout deviceLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_demand_cus);

        initViews();

        loadTask();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("运维任务单详情");

        taskNum = (TextView) findViewById(R.id.tv_task_num);
        taskStatus = (TextView) findViewById(R.id.tv_task_status);
        customName = (TextView) findViewById(R.id.tv_custom_name);

        serviceType = (TextView) findViewById(R.id.tv_service_type);
        appointTime = (TextView) findViewById(R.id.tv_appoint_time);
        serviceCount1 = (TextView) findViewById(R.id.tv_service_count1);
        serviceDetail = (TextView) findViewById(R.id.tv_service_detail);
        voicePlayer = (AudioPlayView) findViewById(R.id.iv_audio);
        deviceLayout = (RelativeLayout) findViewById(R.id.rl_device);
        deviceList = (RecyclerView) findViewById(R.id.rv_device);
        imageList = (RecyclerView) findViewById(R.id.rv_img);


        serviceCity = (TextView) findViewById(R.id.tv_service_city);
        serviceAddress = (TextView) findViewById(R.id.tv_service_address);
        serviceDoor = (TextView) findViewById(R.id.tv_service_door);
        contactUser = (TextView) findViewById(R.id.tv_contact_user);
        contactPhone = (TextView) findViewById(R.id.tv_contact_phone);

        serviceCost = (TextView) findViewById(R.id.tv_service_cost);
        serviceCount2 = (TextView) findViewById(R.id.tv_service_count2);
        repairPrice = (TextView) findViewById(R.id.tv_repair_price);
        materialCost = (TextView) findViewById(R.id.tv_material_cost);
        thirdMaterialCost = (TextView) findViewById(R.id.tv_third_material_cost);
        materialDescribe = (TextView) findViewById(R.id.tv_material_describe);
        totalCost = (TextView) findViewById(R.id.tv_total_cost);
        payStatus = (TextView) findViewById(R.id.tv_pay_status);


        // The contact dial icon is the only action wired here besides back.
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
            case R.id.iv_link_num:  //拨打服务联系人电话
                // The number is read back from the displayed text rather than a field, so it dials
                // exactly what bindTask showed. Before loading, the text is empty and nothing is
                // dialled.
                String phone = contactPhone.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) callPhone(phone);
                break;
        }
    }

    /**
     * 加载运维任务单
     */
    private void loadTask() {
        // The task id is read here rather than in initViews and is used only for this request.
        String taskId = getIntent().getStringExtra("TASK_ID");
        BeanRequest<OperationCommonTask> request = new BeanRequest<>("/a/u/repair/procOperation/get/" + taskId, RequestMethod.GET, OperationCommonTask.class);
        HttpListener callback = new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                handleTaskResponse((BaseResp<OperationCommonTask>) response);
            }

            public void handleTaskResponse(BaseResp<OperationCommonTask> response) {
                OperationCommonTask task = response.getData();
                // A response without data leaves every view untouched.
                if (task != null) bindTask(task);
            }
        };
        sendRequest(request, callback);
    }

    private void bindTask(OperationCommonTask task) {
        // Fees and the service name come from the current executed bill, while the address,
        // contact and attachments come from the task itself.
        RepairExecutedBill maintainBill = task.getCurrRepairExecutedBill();
        RepairServiceItem serviceItem = maintainBill.getSolveServiceItem(); //服务项目


        taskNum.setText(task.getTaskBillNumber());
        taskStatus.setText(task.getCurrentStateCodeLabelEng());

        SysOrg repairOrg = task.getRepairOrg();
        if (repairOrg != null) {
            customName.setText(repairOrg.getOrgName());
        }

        serviceType.setText(serviceItem.getServiceName());
        String appointTime1 = task.getAppointToDoorTime();
        // The last three characters are cut off before display; for example, a 19-character value
        // keeps its first 16 characters. Empty or null values leave the view as it is.
        if (!TextUtils.isEmpty(appointTime1)) {
            String appointTime3 = appointTime1.substring(0, appointTime1.length() - 3);
            appointTime.setText(appointTime3);
        }
        // String.valueOf accepts the count whatever its type, so a count of 3 shows as "x 3" in
        // both places.
        serviceCount1.setText(String.format("x %s", String.valueOf(task.getServiceCount())));
        serviceCount2.setText(String.format("x %s", String.valueOf(task.getServiceCount())));

        List<RepairTaskAttachment> repairTaskVoices = task.getRepairTaskVoices();
        // Text and voice are exclusive. With no voice attachments the description text is shown;
        // otherwise only the first clip is used, and if its URL is empty neither the text nor the
        // player is shown.
        if (repairTaskVoices == null || repairTaskVoices.size() == 0) {
            serviceDetail.setText(setStr(task.getFaultDesc()));//故障描述
            serviceDetail.setVisibility(View.VISIBLE);
        } else {//语音
            String voiceUrl = repairTaskVoices.get(0).getFileContent();
            if (!TextUtils.isEmpty(voiceUrl)) {
                voicePlayer.setUrl(voiceUrl);
                voicePlayer.setVisibility(View.VISIBLE);
            }
        }

        Area city = task.getCity();
        // The city is optional; only its name is displayed.
        if (city != null) {
            serviceCity.setText(setStr(city.getName()));
        }
        serviceAddress.setText(setStr(task.getDetailAddress()));    //详细地址
        serviceDoor.setText(setStr(task.getHouseNumer()));  //门牌号
        contactUser.setText(setStr(task.getLinkMan()));
        contactPhone.setText(setStr(task.getLinkTel()));


        //费用
        BigDecimal visitingFee = maintainBill.getSolveVisitingFee();        //上门费用
        BigDecimal serviceUnitPrice = maintainBill.getSolveServiceUnitPrice();   //服务费用
        BigDecimal sellMaterialFee = maintainBill.getSysSellMaterialFee();    //系统提供材料费用
        BigDecimal thirdPartSellMaterialFee = maintainBill.getThirdPartSellMaterialFee(); //第三方提供材料费用
        BigDecimal totalFee = maintainBill.getSolveTotalFee();
        // The visiting fee and unit price get per-visit and per-point suffixes, while the material
        // and total fees are shown bare. For example, 50 shows as "¥ 50/次".
        serviceCost.setText(String.format("¥ %s/次", String.valueOf(visitingFee)));
        repairPrice.setText(String.format("¥ %s/点", String.valueOf(serviceUnitPrice)));
        materialCost.setText(String.format("¥ %s", String.valueOf(sellMaterialFee)));
        thirdMaterialCost.setText(String.format("¥ %s", String.valueOf(thirdPartSellMaterialFee)));
        materialDescribe.setText(maintainBill.getMaterialFeeIssue());
        totalCost.setText(String.format("¥ %s", String.valueOf(totalFee)));
        // A task that requires payment shows "是"; otherwise it shows the VIP payment-exempt label.
        payStatus.setText(task.isReqPay() ? "是" : "VIP免支付");


        //照片
        List<RepairTaskAttachment> repairTaskImages = task.getRepairTaskImages();
        // The image strip is configured only when at least one image exists, using each
        // attachment's file content as the thumbnail URL.
        if (repairTaskImages != null && repairTaskImages.size() > 0) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            imageList.setLayoutManager(linearLayoutManager);
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < repairTaskImages.size(); i++) {
                urls.add(repairTaskImages.get(i).getFileContent());
            }
            ThumbnailAdapter photoAdapter = new ThumbnailAdapter(this, urls);
            imageList.setAdapter(photoAdapter);
        }


        List<MyEquipment> myEquipments = task.getMyEquipments();
        if (myEquipments != null && myEquipments.size() > 0) {
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
            linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            deviceList.setLayoutManager(linearLayoutManager2);
            // Names and image URLs are parallel lists: index i in both belongs to the same device,
            // in the task's order.
            ArrayList<String> deviceNames = new ArrayList<>();
            ArrayList<String> deviceImgs = new ArrayList<>();
            for (MyEquipment equipment : myEquipments) {
                deviceNames.add(equipment.getDeviceName());
                deviceImgs.add(equipment.getImageUrl());
            }
            DevicePhotoAdapter photoAdapter2 = new DevicePhotoAdapter(this, deviceNames, deviceImgs);
            deviceList.setAdapter(photoAdapter2);
        } else {
            // With no devices, the whole device section is hidden rather than an empty strip being
            // shown.
            deviceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground. This runs even if the player
        // never received a URL.
        voicePlayer.stop();
    }
}
