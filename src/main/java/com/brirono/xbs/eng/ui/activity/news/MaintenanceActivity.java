/*
 * A form screen that collects a contact name, phone number and requirement text and posts them to
 * one of two server endpoints. The "FLAG" intent extra, read once while the views are set up,
 * picks the title ("1" or "2"). On submit, "2" selects the engineering endpoint, and any other
 * value, including a missing extra, selects the maintenance endpoint. Submission stops with a
 * toast at the first blank field, and the screen closes only after the request succeeds.
 */
package com.brirono.xbs.eng.ui.activity.news;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.news.SysNewsAnnualMaintenance;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * 年度维保
 */
public class MaintenanceActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Holds the "FLAG" extra and may be null when the extra is absent. Only the value "2" changes
     * which endpoint is used.
     */
    private String flag;
    private EditText contractEdit;
    private EditText phoneEdit;
    private EditText requireEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
        initViews();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView centerTextView = (TextView) findViewById(R.id.tv_center);
        TextView rightTextView = (TextView) findViewById(R.id.tv_right);
        rightTextView.setText("提 交");
        rightTextView.setOnClickListener(this);
        flag = getIntent().getStringExtra("FLAG");
        // An empty or unrecognised flag leaves the title as the layout defines it.
        if (!TextUtils.isEmpty(flag)) {
            if (flag.equals("1")) {
                centerTextView.setText("年度维保");
            } else if (flag.equals("2")) {
                centerTextView.setText("工程改造");
            }
        }
        contractEdit = (EditText) findViewById(R.id.edit_contract);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        requireEdit = (EditText) findViewById(R.id.edit_require);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // The constant is compared first so a null flag is safe. For example, a null flag
                // falls through to the maintenance endpoint.
                if ("2".equals(flag)) {
                    //工程改造
                    submitRequest("/a/sysNewsEngineeringReconstruction/submitEngineering");
                } else {
                    //年度维保
                    submitRequest("/a/sysNewsAnnualMaintenance/submitMaintenance");
                }
                break;
        }
    }

    private void submitRequest(final String url) {
        // Each field is trimmed, so a field holding only spaces counts as empty. Fields are
        // checked in the order contact, phone, requirement, and the first blank one returns with
        // the same toast.
        final String contract = contractEdit.getText().toString().trim();//联系人是必填的
        if (TextUtils.isEmpty(contract)) {
            showToast("请填写完整");
            return;
        }
        final String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请填写完整");
            return;
        }
        final String require = requireEdit.getText().toString().trim();
        if (TextUtils.isEmpty(require)) {
            showToast("请填写完整");
            return;
        }
        // Both endpoints receive this same bean type: the contact goes to name, the phone to
        // mobile and the requirement to remarks.
        SysNewsAnnualMaintenance maintenance = new SysNewsAnnualMaintenance();
        maintenance.setMobile(phone);
        maintenance.setName(contract);
        maintenance.setRemarks(require);
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
        request.setRequestBody(maintenance);
        // finish is called only from the success callback, so after a failed request the form
        // stays open with its entries intact.
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                finish();
            }
        });
    }
}
