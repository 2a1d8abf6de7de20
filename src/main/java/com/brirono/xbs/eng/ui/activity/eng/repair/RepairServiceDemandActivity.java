/*
 * Shows the read-only service demand of one operation task. onCreate binds the views, then
 * loadTask fetches the task by the TASK_ID intent extra, and on a successful response with data
 * showTask fills the labels, the voice player and two horizontal strips for images and devices.
 * The views must be bound by initViews before any response arrives, because showTask writes into
 * the fields it sets. Fees, the service item and the material note come from the task's current
 * executed bill, not from the task itself. The audio player is stopped in onPause, so playback
 * ends when the screen leaves the foreground.
 */
package com.brirono.xbs.eng.ui.activity.eng.repair;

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
 * 运维任务服务需求
 */
public class RepairServiceDemandActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Labels filled by showTask; serviceCount1 and serviceCount2 both show the same value,
     * task.getServiceCount().
     */
    private TextView taskNum, taskStatus,customName,serviceType,appointTime, serviceCount1,serviceDetail,serviceCity,
            serviceAddress,serviceDoor,contactUser,contactPhone,serviceCost,serviceCount2, repairPrice, materialCost, totalCost, payStatus,materialDescribe,thirdMaterialCost;
    private RelativeLayout deviceLayout,imageLayout;
    private RecyclerView deviceList,imageList;
    private AudioPlayView audioPlayView;

    /**
     * Set by showTask from the task's link telephone, while onClick dials from the text of the
     * contactPhone label rather than from this field.
     */
    private String linkTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_demand_eng);

        initViews();
        // loadTask runs after initViews so that the asynchronous response finds every field
        // already bound.
        loadTask();
    }

    /**
     * Binds each view field once and wires the back, call and address icons to onClick; it must
     * run before showTask can write into the fields.
     */
    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        View leftTV = findViewById(R.id.tv_left);
        leftTV.setOnClickListener(this);
        TextView centerTV = (TextView) findViewById(R.id.tv_center);
        centerTV.setText("运维任务详情");
        taskNum = (TextView) this.findViewById(R.id.tv_task_num);
        taskStatus = (TextView) this.findViewById(R.id.tv_task_status);
        customName = (TextView) this.findViewById(R.id.tv_custom_name);
        serviceType = (TextView) this.findViewById(R.id.tv_service_type);
        appointTime = (TextView) this.findViewById(R.id.tv_appoint_time);
        serviceCount1 = (TextView) this.findViewById(R.id.tv_service_count1);
        serviceDetail = (TextView) this.findViewById(R.id.tv_service_detail);
        audioPlayView = (AudioPlayView) this.findViewById(R.id.iv_audio);
        deviceLayout = (RelativeLayout) this.findViewById(R.id.rl_device);
        deviceList = (RecyclerView) this.findViewById(R.id.rv_device);
        imageLayout = (RelativeLayout) this.findViewById(R.id.rl_img);
        imageList = (RecyclerView) this.findViewById(R.id.rv_img);
        serviceCity= (TextView) this.findViewById(R.id.tv_service_city);
        serviceAddress = (TextView) this.findViewById(R.id.tv_service_address);
        serviceDoor = (TextView) this.findViewById(R.id.tv_service_door);
        contactUser = (TextView) this.findViewById(R.id.tv_contact_user);
        contactPhone = (TextView) this.findViewById(R.id.tv_contact_phone);
        serviceCost = (TextView) this.findViewById(R.id.tv_service_cost);
        serviceCount2 = (TextView) this.findViewById(R.id.tv_service_count2);
        repairPrice = (TextView) this.findViewById(R.id.tv_repair_price);
        materialCost = (TextView) this.findViewById(R.id.tv_material_cost);
        materialDescribe= (TextView) this.findViewById(R.id.tv_material_describe);
        totalCost = (TextView) this.findViewById(R.id.tv_total_cost);
        payStatus = (TextView) this.findViewById(R.id.tv_pay_status);
        thirdMaterialCost = (TextView) this.findViewById(R.id.tv_third_material_cost);

        View cv = this.findViewById(R.id.iv_link_num);
        cv.setOnClickListener(this);
        View av = this.findViewById(R.id.iv_address);
        av.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.iv_link_num:
                // The number is read back from the label, so dialing only happens after showTask
                // has filled it; trim turns a blank label into an empty one, which does nothing.
                String phone = contactPhone.getText().toString().trim();
                if(!TextUtils.isEmpty(phone)) {
                    callPhone(phone);
                }
                break;
            case R.id.iv_address:
                break;
            default:
        }
    }

    //加载报修任务
    private void loadTask() {
        // TASK_ID is appended to the fetch path as it stands, e.g. task 42 requests
        // /a/u/repair/procOperation/get/42.
        String taskId = getIntent().getStringExtra("TASK_ID");
        BeanRequest beanRequest = new BeanRequest("/a/u/repair/procOperation/get/" + taskId,
                RequestMethod.GET, OperationCommonTask.class);
        sendRequest(beanRequest, new HttpListener() {
            @Override
            public void onSucceed(Object what) {
                // The listener receives an untyped object, and this cast relies on the request
                // having been built with OperationCommonTask.class.
                BaseResp<OperationCommonTask> resp = (BaseResp<OperationCommonTask>) what;
                handleResponse(resp);
            }

            public void handleResponse(BaseResp<OperationCommonTask> resp) {
                // A response without data skips showTask, so all labels keep their layout
                // defaults.
                OperationCommonTask tasks = resp.getData();
                //验证是不是合格的数据
                if (tasks != null) {
                    showTask(tasks);
                }
            }
        });
    }

    //显示报修任务的基本数据
    private void showTask(OperationCommonTask task) {
        // showTask expects the task to carry a current executed bill with a solve service item,
        // since both are dereferenced directly.
        RepairExecutedBill demandBill = task.getCurrRepairExecutedBill();//服务需求单
        RepairServiceItem serviceItem=demandBill.getSolveServiceItem();
        //显示任务编号
        taskNum.setText(task.getTaskBillNumber());
        //显示任务状态
        taskStatus.setText(task.getCurrentStateCodeLabelEng());
        // Without a repair org, the customer name label is left unset.
        SysOrg client=task.getRepairOrg();//客户企业
        if (client!=null) {
            customName.setText(client.getOrgName());
        }
        //显示服务类型
        serviceType.setText(serviceItem.getServiceName());
        //显示预约时间
        String depositTime = task.getAppointToDoorTime();
        if (!TextUtils.isEmpty(depositTime)) {
            // Drops the last three characters on the assumption of a trailing seconds part, e.g.
            // "10:30:45" becomes "10:30"; a null or empty time leaves the label unset.
            depositTime = depositTime.substring(0, depositTime.length() - 3);//去掉秒
            appointTime.setText(depositTime);
        }
        //显示服务数量
        serviceCount1.setText(String.format("x %s", String.valueOf(task.getServiceCount())));
        serviceCount2.setText(String.format("x %s", String.valueOf(task.getServiceCount())));
        //有语音时播放语音，否则显示故障描述
        List<RepairTaskAttachment> voiceList = task.getRepairTaskVoices();
        // A voice clip takes precedence over the text description: with at least one voice, only
        // the first clip's file content becomes the player URL and the description stays hidden;
        // if that path is empty, neither the player nor the description is shown.
        if(voiceList!=null&&voiceList.size()!=0){
            String path = voiceList.get(0).getFileContent();
            if(!TextUtils.isEmpty(path)) {
                audioPlayView.setUrl(path);
                audioPlayView.setVisibility(View.VISIBLE);
            }
        }else{
            serviceDetail.setText(setStr(task.getFaultDesc()));
            serviceDetail.setVisibility(View.VISIBLE);
        }
        // Without a city area, the city label is left unset.
        Area fixAddressArea = task.getCity();
        if (fixAddressArea != null) {
            serviceCity.setText(setStr(fixAddressArea.getName()));//服务城市
        }
        serviceAddress.setText(setStr(task.getDetailAddress()));//详细地址

        serviceDoor.setText(setStr(task.getHouseNumer()));//门牌号

        contactUser.setText(setStr(task.getLinkMan()));//联系人
        //显示客户联系电话
        linkTel = task.getLinkTel();
        contactPhone.setText(setStr(task.getLinkTel()));

        // Each fee is a BigDecimal printed with its own scale, so a visiting fee of 50.00 shows as
        // "¥ 50.00/次" and a unit price of 8.5 as "¥ 8.5/点".
        BigDecimal visitFee = demandBill.getSolveVisitingFee();//上门服务费
        BigDecimal serviceFee = demandBill.getSolveServiceUnitPrice();//运维点数单价
        BigDecimal serviceMaterialFee = demandBill.getSysSellMaterialFee();//材料售价
        BigDecimal thirdPartyFee = demandBill.getThirdPartSellMaterialFee();//第三方材料售价
        BigDecimal totalFee = demandBill.getSolveTotalFee();//总金额
        materialDescribe.setText(demandBill.getMaterialFeeIssue());
        serviceCost.setText(String.format("¥ %s/次", String.valueOf(visitFee)));
        repairPrice.setText(String.format("¥ %s/点", String.valueOf(serviceFee)));
        materialCost.setText(String.format("¥ %s", String.valueOf(serviceMaterialFee)));
        thirdMaterialCost.setText(String.format("¥ %s", String.valueOf(thirdPartyFee)));
        totalCost.setText(String.format("¥ %s", String.valueOf(totalFee)));
        // isReqPay true shows "是", and false shows the VIP-exempt label instead.
        payStatus.setText(task.isReqPay() ? "是" : "VIP免支付");

        // Attachment file contents become thumbnail paths in attachment order, shown in a
        // horizontal strip; a null or empty list leaves the strip without an adapter.
        List<RepairTaskAttachment> imgList = task.getRepairTaskImages();
        if(imgList!=null){
            if(imgList.size()>0){
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                imageList.setLayoutManager(linearLayoutManager);
                ArrayList<String> pathList = new ArrayList <>();
                for(int i=0;i<imgList.size();i++){
                    RepairTaskAttachment attachment = imgList.get(i);
                    pathList.add(attachment.getFileContent());
                }
                ThumbnailAdapter adapter = new ThumbnailAdapter(this,pathList);
                imageList.setAdapter(adapter);
            }
        }

        // Device names and image URLs go into two index-aligned lists, so position i in each
        // refers to the same equipment; with no devices, the whole device section is hidden.
        List<MyEquipment> deviceList1 = task.getMyEquipments();
        if(deviceList1!=null&&deviceList1.size()>0){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            deviceList.setLayoutManager(linearLayoutManager);
            ArrayList<String> nameList = new ArrayList <>();
            ArrayList<String> idList = new ArrayList <>();
            for(MyEquipment equipment:deviceList1){
                nameList.add(equipment.getDeviceName());
                idList.add(equipment.getImageUrl());
            }
            DevicePhotoAdapter adapter = new DevicePhotoAdapter(this,nameList,idList);
            deviceList.setAdapter(adapter);
        }else{
            deviceLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops the voice clip when the screen is paused; stop is called whether or not showTask
        // ever loaded a clip.
        audioPlayView.stop();
    }
}
