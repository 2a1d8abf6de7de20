/*
 * Shows the details of one executed large-screen maintenance service. onCreate binds the labels,
 * then loadExec stores the SERVICE_ID extra in a field and requests that record by GET. On a
 * non-null response, showExec fills the labels and decides which controls become active. The call
 * icon gets its click listener only when the accepting engineer has a mobile number. The photo
 * button is enabled and wired only when a service result label is present. The stored serviceId is
 * reused later when the photo screen is opened.
 */
package com.brirono.xbs.eng.ui.activity.custom.screen.protection;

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
import com.brirono.xbs.eng.ui.activity.eng.screen.protection.ProtextionServicePhotoActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.math.BigDecimal;

/**
 * Desc: 服务详情
 */
public class CustomScreenProServiceDetailActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView taskStatus;
    private TextView taskNum;
    private TextView serviceType;
    private TextView contactEng;
    private TextView contactPhone;
    private TextView appointTime;
    private TextView endTime;
    private TextView serviceProcess;
    private TextView serviceResult;
    private TextView serviceCost;
    private TextView serviceCount;
    private TextView repairPrice;
    private TextView totalCost;

    /**
     * The call icon is clickable only after showExec attaches this activity as its listener, which
     * happens when a mobile number is known.
     */
    private ImageView callButton;
    /**
     * The id is set in loadExec and read again in onClick, where it is forwarded to the photo
     * screen under the same extra key.
     */
    private String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_pro_service_detail_cus);

        initViews();
        loadExec();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only the back control is wired here; the call icon and the photo button are wired in
        // showExec once data justifies them.
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView centerTitle = (TextView) findViewById(R.id.tv_center);
        centerTitle.setText("大屏维保服务详情");

        taskStatus = (TextView) findViewById(R.id.tv_task_status);
        taskNum = (TextView) findViewById(R.id.tv_task_num);
        serviceType = (TextView) findViewById(R.id.tv_service_type);
        contactEng = (TextView) findViewById(R.id.tv_contact_eng);
        contactPhone = (TextView) findViewById(R.id.tv_contact_phone);
        callButton = (ImageView) findViewById(R.id.iv_eng_num);
        appointTime = (TextView) findViewById(R.id.tv_appoint_time);
        endTime = (TextView) findViewById(R.id.tv_end_time);
        serviceProcess = (TextView) findViewById(R.id.tv_service_process);
        serviceResult = (TextView) findViewById(R.id.tv_service_result);
        serviceCost = (TextView) findViewById(R.id.tv_service_cost);
        serviceCount = (TextView) findViewById(R.id.tv_service_count);
        repairPrice = (TextView) findViewById(R.id.tv_repair_price);
        totalCost = (TextView) findViewById(R.id.tv_total_cost);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The photo button reaches this branch only after showExec has attached the listener,
        // which requires a non-empty service result.
        if (id == R.id.btn_service_photo) {
            // 查看服务照片
            Intent intent = new Intent(this, ProtextionServicePhotoActivity.class);
            intent.putExtra("SERVICE_ID", serviceId);
            startActivity(intent);

        } else if (id == R.id.iv_eng_num) {
            // 联系工程师
            String phone = contactPhone.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                callPhone(phone);
            }

        } else if (id == R.id.tv_left) {
            finish();
        }
    }

    /**
     * 加载服务详情
     */
    private void loadExec() {
        // The id is kept in a field before the request is sent, so the photo branch of onClick can
        // reuse it without reading the intent again.
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        BeanRequest<BigViewMaintainExec> request = new BeanRequest<>("/a/u/repair/exec/procBigViewOp/get/" + serviceId,
                RequestMethod.GET, BigViewMaintainExec.class);
        sendRequest(request, new HttpListener<BaseResp<BigViewMaintainExec>>() {

            @Override
            public void onSucceed(BaseResp<BigViewMaintainExec> response) {
                BigViewMaintainExec exec = response.getData();
                // A null payload leaves the screen in its layout state, with the call icon and
                // photo button left unwired.
                if (exec != null) {
                    showExec(exec);
                }
            }
        });
    }

    private void showExec(BigViewMaintainExec exec) {
        taskStatus.setText(exec.getStateCodeLabelEng());
        taskNum.setText(exec.getExecutedBillNumber());
        serviceType.setText(exec.getSolveServiceItem().getServiceName());

        User acceptPerson = exec.getAcceptPerson();
        // The name, the phone number and the icon's visibility are all gated on the mobile number.
        // An engineer who has a name but no mobile therefore leaves the contact labels unfilled.
        if (acceptPerson != null) {
            // 联系工程师，接单人员
            String mobile = acceptPerson.getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                contactEng.setText(acceptPerson.getName());
                contactPhone.setText(mobile);
                callButton.setVisibility(View.VISIBLE);
                callButton.setOnClickListener(this);
            }
        }

        // Both times are formatted by the same helper and set without any emptiness check.
        String arriveTime = exec.getAppointToDoorTime();
        String workEndTime = exec.getCompletedTime();
        appointTime.setText(TimeUtils.getYearMonthDayHourMin(arriveTime));
        endTime.setText(TimeUtils.getYearMonthDayHourMin(workEndTime));
        String process = exec.getServiceRecord();
        // The service record text is written only when it is non-empty; otherwise the layout text
        // remains.
        if (!TextUtils.isEmpty(process)) {
            serviceProcess.setText(process);
        }
        String result = exec.getServiceResultLabel();
        // The presence of a result label is the single gate for viewing photos: only here does the
        // button become enabled and get its listener.
        if (!TextUtils.isEmpty(result)) {
            serviceResult.setText(result);
            Button getPhotoButton = (Button) findViewById(R.id.btn_service_photo);
            getPhotoButton.setEnabled(true);
            getPhotoButton.setOnClickListener(this);
        }

        // 当前服务计费项
        BigDecimal door = exec.getSolveVisitingFee();
        BigDecimal service = exec.getSolveServiceUnitPrice();
        BigDecimal total = exec.getSolveTotalFee();
        // Unlike the task page, these fee labels are always written. String.valueOf turns a null
        // BigDecimal into the text "null", so a missing door fee displays as "¥ null/次".
        serviceCost.setText(String.format("¥ %s/次", String.valueOf(door)));
        // The count uses the same multiplier format as the task page, so a count of 2 displays as
        // "x 2".
        serviceCount.setText(String.format("x %s", String.valueOf(exec.getSolveServiceCount())));
        repairPrice.setText(String.format("¥ %s/点", String.valueOf(service)));
        totalCost.setText(String.format("¥ %s", String.valueOf(total)));
    }
}
