/*
 * Shows the result of one executed operation service. onCreate binds the views, loadService
 * fetches the execution by the SERVICE_ID intent extra, and showService fills the labels for the
 * bill, assignee, times, service record and fees. The SERVICE_ID is kept in a field so that the
 * result-photo button can forward it to RepairServicePhotoActivity. That button is wired only when
 * the execution carries a service result label, so the photo screen can only be opened for
 * services that have a result.
 */
package com.brirono.xbs.eng.ui.activity.eng.repair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirono.common.TimeUtils;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.repair.OperationCommonExec;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.math.BigDecimal;

/**
 * 运维任务服务结果
 */
public class RepairServiceDetailActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView taskNum, taskStatus,serviceType,orderNum,contactEng,contactPhone,appointTime,endTime,
            serviceProcess,serviceResult,serviceCost,serviceCount,repairPrice,materialCost,materialDescribe,totalCost,
            thirdMaterialCost,payStatus;
    /**
     * Set by loadService and forwarded as SERVICE_ID to the photo screen; the photo button only
     * gets a listener after loadService's response has arrived.
     */
    private String serviceId;
    /**
     * Assignee's mobile from the last showService call; it is null until then, or when the
     * execution has no assignee.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_service_detail_eng);

        initViews();
        loadService();
    }

    /**
     * Binds the view fields once; the photo button is not wired here but in showService, and only
     * once a result exists.
     */
    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        View leftTV = findViewById(R.id.tv_left);
        leftTV.setOnClickListener(this);
        TextView centerTV = (TextView) findViewById(R.id.tv_center);
        centerTV.setText("运维服务详情");
        taskNum = (TextView) this.findViewById(R.id.tv_task_num);
        taskStatus = (TextView) this.findViewById(R.id.tv_task_status);
        serviceType = (TextView) this.findViewById(R.id.tv_service_type);
        orderNum = (TextView) this.findViewById(R.id.tv_order_num);
        contactEng = (TextView) this.findViewById(R.id.tv_contact_eng);
        contactPhone = (TextView) this.findViewById(R.id.tv_contact_phone);
        appointTime = (TextView) this.findViewById(R.id.tv_appoint_time);
        endTime= (TextView) this.findViewById(R.id.tv_end_time);
        serviceProcess= (TextView) this.findViewById(R.id.tv_service_process);
        serviceResult= (TextView) this.findViewById(R.id.tv_service_result);
        serviceCost = (TextView) this.findViewById(R.id.tv_service_cost);
        serviceCount = (TextView) this.findViewById(R.id.tv_service_count);
        repairPrice = (TextView) this.findViewById(R.id.tv_repair_price);
        materialCost = (TextView) this.findViewById(R.id.tv_material_cost);
        materialDescribe= (TextView) this.findViewById(R.id.tv_material_describe);
        totalCost = (TextView) this.findViewById(R.id.tv_total_cost);
        payStatus = (TextView) this.findViewById(R.id.tv_pay_status);
        thirdMaterialCost  = (TextView) this.findViewById(R.id.tv_third_material_cost);
    }

    private void loadService() {
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        // SERVICE_ID is appended to the path as it stands, e.g. id 7 requests
        // /a/u/repair/exec/procOperation/get/7.
        BeanRequest beanRequest = new BeanRequest("/a/u/repair/exec/procOperation/get/" + serviceId,
                RequestMethod.GET, OperationCommonExec.class);
        sendRequest(beanRequest, new HttpListener() {
            @Override
            public void onSucceed(Object what) {
                BaseResp<OperationCommonExec> resp=(BaseResp<OperationCommonExec>)what;
                handleResponse(resp);
            }
            public void handleResponse(BaseResp<OperationCommonExec> resp) {
                // A response without data skips showService, leaving every label at its layout
                // default and the photo button unwired.
                OperationCommonExec execution=resp.getData();
                //验证是不是合格的数据
                if (execution != null) {
                    showService(execution);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;

            case R.id.btn_service_photo:
                // The photo screen loads its images by this id; no SERVICE_TYPE is sent, so that
                // screen binds both the before and the after grids.
                Intent serviceMeetIntent = new Intent(this, RepairServicePhotoActivity.class);
                serviceMeetIntent.putExtra("SERVICE_ID",serviceId);
                startActivity(serviceMeetIntent);
                break;

            default:
        }
    }

    private void showService(OperationCommonExec execution) {
        // taskNum and orderNum both show the executed bill number; the service item read below is
        // dereferenced directly, so the execution must carry one.
        taskNum.setText(execution.getExecutedBillNumber());
        //显示任务状态
        taskStatus.setText(execution.getStateCodeLabelEng());
        //服务类型
        serviceType.setText(execution.getSolveServiceItem().getServiceName());
        //单号
        orderNum.setText(execution.getExecutedBillNumber());
        User acceptPerson = execution.getAcceptPerson();
        if(acceptPerson!=null){
            //接单人电话
            mobile = acceptPerson.getMobile();
            // The name and the phone are shown together, and only when the mobile is non-empty; an
            // assignee without a mobile leaves both blank.
            if (!TextUtils.isEmpty(mobile)) {
                contactEng.setText(acceptPerson.getName());
                contactPhone.setText(mobile);
            }
        }
        //显示预约时间
        String appointToDoorTime = execution.getAppointToDoorTime();
        //显示完成时间
        String completionTime = execution.getCompletedTime();
        // Unlike the demand screen, which trims seconds with substring, both times here are passed
        // through TimeUtils.getYearMonthDayHourMin.
        appointTime.setText(TimeUtils.getYearMonthDayHourMin(appointToDoorTime));
        endTime.setText(TimeUtils.getYearMonthDayHourMin(completionTime));
        String serviceRecord = execution.getServiceRecord();
        if(!TextUtils.isEmpty(serviceRecord)){
            serviceProcess.setText(serviceRecord);
        }
        String serviceResl = execution.getServiceResultLabel();
        // A non-empty result label is the only thing that enables the photo button and registers
        // this activity as its listener, which makes the btn_service_photo case in onClick
        // reachable.
        if(!TextUtils.isEmpty(serviceResl)){
            serviceResult.setText(serviceResl);
            Button button = (Button) findViewById(R.id.btn_service_photo);
            button.setEnabled(true);
            button.setOnClickListener(this);
        }
        // Fees are printed as on the demand screen but read from the execution, and the count
        // comes from getSolveServiceCount, e.g. 2 shows as "x 2".
        BigDecimal visitFee = execution.getSolveVisitingFee();//上门服务费
        BigDecimal serviceFee = execution.getSolveServiceUnitPrice();//运维点数单价
        BigDecimal serviceMaterialFee = execution.getSysSellMaterialFee();//材料售价
        BigDecimal thirdPartyFee = execution.getThirdPartSellMaterialFee();//第三方材料售价
        BigDecimal totalFee = execution.getSolveTotalFee();//总金额
        materialDescribe.setText(execution.getMaterialFeeIssue());
        serviceCost.setText(String.format("¥ %s/次", String.valueOf(visitFee)));
        serviceCount.setText(String.format("x %s",String.valueOf(execution.getSolveServiceCount())));
        repairPrice.setText(String.format("¥ %s/点", String.valueOf(serviceFee)));
        materialCost.setText(String.format("¥ %s", String.valueOf(serviceMaterialFee)));
        thirdMaterialCost.setText(String.format("¥ %s", String.valueOf(thirdPartyFee)));
        totalCost.setText(String.format("¥ %s", String.valueOf(totalFee)));
        payStatus.setText(execution.isReqPay() ? "是" : "VIP免支付");
    }
}
