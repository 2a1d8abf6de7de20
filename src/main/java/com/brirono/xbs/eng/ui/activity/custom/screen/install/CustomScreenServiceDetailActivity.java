/*
 * Shows the execution record of one large-screen installation service. onCreate sets the layout,
 * initViews caches the views, and loadDetail fetches the record for the "SERVICE_ID" extra,
 * keeping that id in serviceId. bindExec fills the views and turns on two data-dependent actions.
 * The engineer phone icon is shown and made clickable only when the accepting engineer has a
 * mobile number, and the service-photo button is enabled only once a service result label exists.
 * onClick then relies on the state that those steps stored, acceptMobile and serviceId.
 */
package com.brirono.xbs.eng.ui.activity.custom.screen.install;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirono.common.TimeUtils;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.screen.BigViewMaintainExec;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.eng.screen.install.WriteScreenOrderActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.math.BigDecimal;

public class CustomScreenServiceDetailActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView taskNum;
    private TextView serviceType;
    private TextView engName;
    private TextView engPhone;
    /**
     * Stays hidden until bindExec finds a mobile number; its click listener is attached there, not
     * in initViews.
     */
    private ImageView engPhoneIcon;
    private TextView taskStatus;
    private TextView appointTime;
    private TextView endTime;
    private TextView serviceProcess;
    private TextView serviceResult;
    private TextView serviceCost;
    private TextView serviceCount;
    private TextView unitPrice;
    private TextView totalCost;

    /**
     * Set by bindExec from the accepting engineer and read by onClick when the phone icon is
     * tapped.
     */
    private String acceptMobile;
    /**
     * Set in loadDetail before the request is sent, then forwarded by the photo button to the
     * order screen.
     */
    private String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_service_detail_cus);
        initViews();
        loadDetail();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only the back control is registered here; the icon and the button get this listener in
        // bindExec once the data allows it.
        findViewById(R.id.tv_left).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_center)).setText("大屏安装服务详情");
        taskStatus = (TextView) findViewById(R.id.tv_task_status);
        taskNum = (TextView) findViewById(R.id.tv_task_num);
        serviceType = (TextView) findViewById(R.id.tv_service_type);
        engName = (TextView) findViewById(R.id.tv_contact_eng);
        engPhone = (TextView) findViewById(R.id.tv_contact_phone);
        engPhoneIcon = (ImageView) findViewById(R.id.iv_eng_num);

        appointTime = (TextView) findViewById(R.id.tv_appoint_time);
        endTime = (TextView) findViewById(R.id.tv_end_time);
        serviceProcess = (TextView) findViewById(R.id.tv_service_process);
        serviceResult = (TextView) findViewById(R.id.tv_service_result);
        serviceCost = (TextView) findViewById(R.id.tv_service_cost);
        serviceCount = (TextView) findViewById(R.id.tv_service_count);
        unitPrice = (TextView) findViewById(R.id.tv_repair_price);
        totalCost = (TextView) findViewById(R.id.tv_total_cost);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;
            // Reachable only after bindExec has enabled this button and attached the listener; it
            // reopens the order screen for the same service id with IS_READ set to true.
            case R.id.btn_service_photo:
                Intent photoIntent = new Intent(CustomScreenServiceDetailActivity.this, WriteScreenOrderActivity.class);
                photoIntent.putExtra("SERVICE_ID", serviceId);
                photoIntent.putExtra("IS_READ", true);
                startActivity(photoIntent);
                break;
            case R.id.iv_eng_num:
                // When this listener was attached, acceptMobile had just been checked as
                // non-empty.
                callPhone(acceptMobile);
                break;
        }
    }

    private void loadDetail() {
        // Stored before the request so that the photo button can reuse the same id later.
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        BeanRequest<BigViewMaintainExec> request = new BeanRequest<>("/a/u/repair/exec/procBigView/get/" + serviceId, RequestMethod.GET, BigViewMaintainExec.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                handleResponse((BaseResp<BigViewMaintainExec>) result);
            }

            public void handleResponse(BaseResp<BigViewMaintainExec> baseResp) {
                BigViewMaintainExec exec = baseResp.getData();
                bindExec(exec);
            }
        });
    }

    private void bindExec(BigViewMaintainExec exec) {
        // Unlike the task screen, null data returns without any message, leaving every view at its
        // layout text.
        if (exec==null) return;
        taskStatus.setText(exec.getStateCodeLabelEng());
        taskNum.setText(exec.getExecutedBillNumber());
        String serviceName = exec.getSolveServiceItem().getServiceName();
        serviceType.setText(serviceName);

        User engineer = exec.getAcceptPerson();
        if (engineer != null) {
            // acceptMobile is stored even when it is empty, but the name is shown only together
            // with a non-empty number, so an engineer without a mobile leaves both views blank.
            acceptMobile = engineer.getMobile();
            if (!TextUtils.isEmpty(acceptMobile)) {
                String name = engineer.getName();
                engName.setText(name);
                engPhone.setText(acceptMobile);
                engPhoneIcon.setVisibility(View.VISIBLE);
                engPhoneIcon.setOnClickListener(this);
            }
        }
        String appointTr = exec.getAppointToDoorTime();
        String finishTr = exec.getCompletedTime();
        appointTime.setText(TimeUtils.getYearMonthDayHourMin(appointTr));
        endTime.setText(TimeUtils.getYearMonthDayHourMin(finishTr));

        String process = exec.getServiceRecord();
        // The service record replaces the layout text only when it is non-empty.
        if (!TextUtils.isEmpty(process)){
            serviceProcess.setText(process);
        }
        String result = exec.getServiceResultLabel();
        // A non-empty result label is the only gate for enabling the photo button and attaching
        // its listener.
        if (!TextUtils.isEmpty(result)){
            serviceResult.setText(result);
            Button serviceBtn = (Button) findViewById(R.id.btn_service_photo);
            serviceBtn.setEnabled(true);
            serviceBtn.setOnClickListener(this);
        }

        BigDecimal door = exec.getSolveVisitingFee();
        BigDecimal repairCost = exec.getSolveServiceUnitPrice();
        BigDecimal totalPrice = exec.getSolveTotalFee();

        // These lines are written without checks. serviceCost shows the visiting fee per visit and
        // unitPrice shows the per-point price; for example a fee of 50 gives "¥ 50/次" and a count
        // of 4 gives "x 4".
        serviceCost.setText(String.format("¥ %s/次", String.valueOf(door)));
        serviceCount.setText(String.format("x %s", String.valueOf(exec.getSolveServiceCount())));
        unitPrice.setText(String.format("¥ %s/点", String.valueOf(repairCost)));
        totalCost.setText(String.format("¥ %s", String.valueOf(totalPrice)));
    }

}
