/*
 * Shows a read-only detail page for one large-screen maintenance service. onCreate binds the views
 * in initViews, then calls loadData. loadData reads the SERVICE_ID extra, fetches the record with
 * a GET request and passes a non-null result to showDetail, which fills the text views. The
 * service photo button is wired only inside showDetail, and only once the record has a result
 * label. It passes the same service id on to the photo screen, so serviceId is always set by
 * loadData before that button can be clicked.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.protection;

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

/*
 * 大屏维保服务
 */
public class ScreenProServiceDetailActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView taskStatusView;
    private TextView taskNumView;
    private TextView serviceTypeView;
    private TextView orderNumView;
    private TextView contactEngView;
    private TextView contactPhoneView;
    private TextView appointTimeView;
    private TextView endTimeView;
    private TextView serviceProcessView;
    private TextView serviceResultView;

    /**
     * Holds the accept person's phone number from the loaded record; showDetail writes it and
     * reads it back to decide whether to show the contact.
     */
    private String mobile;

    /**
     * Taken from the launching intent in loadData and reused both in the request path and in the
     * extra passed to the photo screen.
     */
    private String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_pro_service_detail_eng);
        initViews();
        loadData();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View left = findViewById(R.id.tv_left);
        left.setOnClickListener(this);
        TextView center = findViewById(R.id.tv_center);
        center.setText("大屏维保服务详情");

        taskStatusView = findViewById(R.id.tv_task_status);
        taskNumView = findViewById(R.id.tv_task_num);
        serviceTypeView = findViewById(R.id.tv_service_type);
        orderNumView = findViewById(R.id.tv_order_num);
        contactEngView = findViewById(R.id.tv_contact_eng);
        contactPhoneView = findViewById(R.id.tv_contact_phone);
        appointTimeView = findViewById(R.id.tv_appoint_time);
        endTimeView = findViewById(R.id.tv_end_time);
        serviceProcessView = findViewById(R.id.tv_service_process);
        serviceResultView = findViewById(R.id.tv_service_result);
    }

    @Override
    public void onClick(View v) {
        // Back (tv_left) closes the page; the photo button case is reachable only after showDetail
        // has registered this activity as the button's listener.
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_service_photo: {
                    Intent intent = new Intent(ScreenProServiceDetailActivity.this, ProtextionServicePhotoActivity.class);
                    intent.putExtra("SERVICE_ID", serviceId);
                    startActivity(intent);
                }
                break;
        }
    }

    private void loadData() {
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        // The service id is appended directly as the last path segment of the GET request.
        BeanRequest request = new BeanRequest("/a/u/repair/exec/procBigViewOp/get/" + serviceId, RequestMethod.GET, BigViewMaintainExec.class);
        HttpListener<BaseResp<BigViewMaintainExec>> listener = new HttpListener<BaseResp<BigViewMaintainExec>>() {
            @Override
            public void onSucceed(BaseResp<BigViewMaintainExec> response) {
                // Null data is ignored, so the views keep their layout defaults.
                BigViewMaintainExec result = response.getData();
                if (result != null) {
                    showDetail(result);
                }
            }
        };
        sendRequest(request, listener);
    }

    private void showDetail(BigViewMaintainExec result) {
        if (null == result) {
            return;
        }
        String status = result.getStateCodeLabelEng();
        taskStatusView.setText(status);
        // Both the task number view and the order number view show the executed bill number.
        taskNumView.setText(result.getExecutedBillNumber());
        serviceTypeView.setText(result.getSolveServiceItem().getServiceName());
        orderNumView.setText(result.getExecutedBillNumber());
        User user = result.getAcceptPerson();
        // Name and phone are filled only when a mobile number is present; a person without one
        // leaves both contact views untouched.
        if (user != null) {
            mobile = user.getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                contactEngView.setText(user.getName());
                contactPhoneView.setText(mobile);
            }
        }
        String appointTime = result.getAppointToDoorTime();
        String endTime = result.getCompletedTime();
        // Both raw time strings are reformatted by TimeUtils.getYearMonthDayHourMin before
        // display.
        String appointYmdhm = TimeUtils.getYearMonthDayHourMin(appointTime);
        String endYmdhm = TimeUtils.getYearMonthDayHourMin(endTime);

        appointTimeView.setText(appointYmdhm);
        endTimeView.setText(endYmdhm);

        String record = result.getServiceRecord();
        if (!TextUtils.isEmpty(record)) {
            serviceProcessView.setText(record);
        }

        // A non-empty result label also enables the photo button and sets this activity as its
        // click listener; with an empty label the button keeps its layout state and its clicks
        // never reach onClick.
        String resultStr = result.getServiceResultLabel();
        if (!TextUtils.isEmpty(resultStr)) {
            serviceResultView.setText(resultStr);

            Button btnPhoto = this.findViewById(R.id.btn_service_photo);
            btnPhoto.setEnabled(true);
            btnPhoto.setOnClickListener(this);
        }
    }
}
