/*
 * Shows a read-only detail screen for one large-screen installation service record. loadDetail
 * stores the "SERVICE_ID" extra in serviceId, fetches the record with GET, and hands it to
 * showDetail to fill the views. The photo button is enabled and given a listener only when the
 * record has a non-empty result label. That button then opens WriteScreenOrderActivity with the
 * same serviceId, so serviceId is always set by the time it can be clicked.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.install;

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
import com.brirono.xbs.eng.bean.screen.BigViewMaintainExec;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * desc: 查看大屏安装服务详情
 */

public class ScreenServiceDetailActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView taskStatusText;
    private TextView taskNumText;
    private TextView serviceTypeText;
    private TextView orderNumText;
    private TextView contactNameText;
    private TextView contactPhoneText;
    private TextView appointTimeText;
    private TextView endTimeText;
    private TextView processText;
    private TextView resultText;

    /**
     * serviceId is set by loadDetail and reused by the photo button; acceptMobile is written by
     * showDetail from the accepting person.
     */
    private String serviceId;
    private String acceptMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_service_detail_eng);
        initViews();
        loadDetail();
    }


    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView titleText = findViewById(R.id.tv_center);
        titleText.setText("大屏安装服务详情");

        taskStatusText = findViewById(R.id.tv_task_status);
        taskNumText = findViewById(R.id.tv_task_num);
        serviceTypeText = findViewById(R.id.tv_service_type);
        orderNumText = findViewById(R.id.tv_order_num);
        contactNameText = findViewById(R.id.tv_contact_eng);
        contactPhoneText = findViewById(R.id.tv_contact_phone);
        appointTimeText = findViewById(R.id.tv_appoint_time);
        endTimeText = findViewById(R.id.tv_end_time);
        processText = findViewById(R.id.tv_service_process);
        resultText = findViewById(R.id.tv_service_result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            // This case is reachable only after showDetail has registered this listener on the
            // button, which happens only when a result label exists.
            case R.id.btn_service_photo:
                Intent intent = new Intent(this, WriteScreenOrderActivity.class);
                intent.putExtra("SERVICE_ID", serviceId);
                // The same service id is forwarded together with IS_READ set to true.
                intent.putExtra("IS_READ", true);
                startActivity(intent);
                break;
        }
    }

    private void loadDetail() {
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        // The id is appended as the final path segment, so "s1" requests
        // "/a/u/repair/exec/procBigView/get/s1".
        BeanRequest<BigViewMaintainExec> request = new BeanRequest<>("/a/u/repair/exec/procBigView/get/" + serviceId, RequestMethod.GET, BigViewMaintainExec.class);
        sendRequest(request, new HttpListener<BaseResp<BigViewMaintainExec>>() {
            @Override
            public void onSucceed(BaseResp<BigViewMaintainExec> xbsResp) {
                BigViewMaintainExec service = xbsResp.getData();
                // The null payload check happens inside showDetail, so a null body leaves every
                // view untouched.
                showDetail(service);
            }
        });
    }

    private void showDetail(BigViewMaintainExec service) {
        if (service == null) {
            return;
        }
        taskStatusText.setText(service.getStateCodeLabelEng());
        taskNumText.setText(service.getExecutedBillNumber());
        // getSolveServiceItem is dereferenced without a check, so the record is expected to carry
        // a service item.
        serviceTypeText.setText(service.getSolveServiceItem().getServiceName());
        orderNumText.setText(service.getExecutedBillNumber());
        User user = service.getAcceptPerson();
        // The name and phone are shown only when the accepting person exists and has a non-empty
        // mobile, so a person with a name but no mobile leaves both rows at their defaults.
        if (user != null) {
            acceptMobile = user.getMobile();
            if (!TextUtils.isEmpty(acceptMobile)) {
                contactNameText.setText(user.getName());
                contactPhoneText.setText(acceptMobile);
            }
        }
        String appointTime = service.getAppointToDoorTime();
        String endTime = service.getCompletedTime();
        // Both times are formatted through TimeUtils whether or not they are empty.
        appointTimeText.setText(TimeUtils.getYearMonthDayHourMin(appointTime));
        endTimeText.setText(TimeUtils.getYearMonthDayHourMin(endTime));
        String process = service.getServiceRecord();
        // The process and result texts replace the layout defaults only when non-empty.
        if (!TextUtils.isEmpty(process)) {
            processText.setText(process);
        }
        String result = service.getServiceResultLabel();
        if (!TextUtils.isEmpty(result)) {
            resultText.setText(result);
            // The button is looked up here instead of in initViews because it only needs wiring
            // once a result exists.
            Button btn = findViewById(R.id.btn_service_photo);
            btn.setEnabled(true);
            btn.setOnClickListener(this);
        }

    }


}
