package com.brirono.xbs.eng.ui.activity.custom.repair;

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
import com.brirono.xbs.eng.ui.activity.eng.repair.RepairServicePhotoActivity;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * 运维服务详情（客服）
 */
public class CustomRepairServiceDetailActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView taskStatus, taskNum, serviceType, contactEng, contactPhone, appointTime, endTime,
            serviceProcess, serviceResult, serviceCost, serviceCount, repairPrice, totalCost;
    private String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_pro_service_detail_cus);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("运维服务详情");
        taskStatus = findViewById(R.id.tv_task_status);
        taskNum = findViewById(R.id.tv_task_num);
        serviceType = findViewById(R.id.tv_service_type);
        contactEng = findViewById(R.id.tv_contact_eng);
        contactPhone = findViewById(R.id.tv_contact_phone);
        appointTime = findViewById(R.id.tv_appoint_time);
        endTime = findViewById(R.id.tv_end_time);
        serviceProcess = findViewById(R.id.tv_service_process);
        serviceResult = findViewById(R.id.tv_service_result);
        serviceCost = findViewById(R.id.tv_service_cost);
        serviceCount = findViewById(R.id.tv_service_count);
        repairPrice = findViewById(R.id.tv_repair_price);
        totalCost = findViewById(R.id.tv_total_cost);
        loadExec();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_service_photo) {
            Intent intent = new Intent(this, RepairServicePhotoActivity.class);
            intent.putExtra("SERVICE_ID", serviceId);
            startActivity(intent);
        } else if (id == R.id.iv_eng_num) {
            String phone = contactPhone.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) callPhone(phone);
        } else if (id == R.id.tv_left) {
            finish();
        }
    }

    private void loadExec() {
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        BeanRequest<OperationCommonExec> request = new BeanRequest<>("/a/u/repair/exec/procOperation/get/" + serviceId,
                RequestMethod.GET, OperationCommonExec.class);
        sendRequest(request, new HttpListener<BaseResp<OperationCommonExec>>() {
            @Override
            public void onSucceed(BaseResp<OperationCommonExec> response) {
                if (response.getData() != null) showExec(response.getData());
            }
        });
    }

    private void showExec(OperationCommonExec exec) {
        taskStatus.setText(exec.getStateCodeLabelCus());
        taskNum.setText(exec.getExecutedBillNumber());
        if (exec.getSolveServiceItem() != null) serviceType.setText(exec.getSolveServiceItem().getServiceName());
        User acceptPerson = exec.getAcceptPerson();
        if (acceptPerson != null && !TextUtils.isEmpty(acceptPerson.getMobile())) {
            contactEng.setText(acceptPerson.getName());
            contactPhone.setText(acceptPerson.getMobile());
            View callButton = findViewById(R.id.iv_eng_num);
            callButton.setVisibility(View.VISIBLE);
            callButton.setOnClickListener(this);
        }
        appointTime.setText(TimeUtils.getYearMonthDayHourMin(exec.getAppointToDoorTime()));
        endTime.setText(TimeUtils.getYearMonthDayHourMin(exec.getCompletedTime()));
        serviceProcess.setText(setStr(exec.getServiceRecord()));
        String result = exec.getServiceResultLabel();
        if (!TextUtils.isEmpty(result)) {
            serviceResult.setText(result);
            Button photoButton = findViewById(R.id.btn_service_photo);
            photoButton.setEnabled(true);
            photoButton.setOnClickListener(this);
        }
        serviceCost.setText(String.format("¥ %s/次", exec.getSolveVisitingFee()));
        serviceCount.setText(String.format("x %s", exec.getSolveServiceCount()));
        repairPrice.setText(String.format("¥ %s/点", exec.getSolveServiceUnitPrice()));
        totalCost.setText(String.format("¥ %s", exec.getSolveTotalFee()));
    }
}
