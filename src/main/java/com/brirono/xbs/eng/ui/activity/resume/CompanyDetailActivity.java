/*
 * Shows one company's profile. onCreate binds the text views, then loadCompany fetches the company
 * named by the ORG_ID intent extra, and showCompanyInfo writes the returned fields into those
 * views. The shared HttpsContext.isLogin flag picks which of two endpoints is called. initViews
 * has to run before loadCompany, because the response callback writes into the fields it assigns.
 */
package com.brirono.xbs.eng.ui.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.resume.Office;
import com.brirono.xbs.eng.bean.resume.SysOfficeExtendInfo;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * 公司信息
 */
public class CompanyDetailActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Assigned once in initViews and only written afterwards by showCompanyInfo; they are null
     * before initViews runs.
     */
    private TextView companyNameView, companyTimeView, companyNumberView, capitalView, corporateNameView;
    private TextView websiteView, addressView, introductionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        initViews();
        loadCompany();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_center)).setText("公司信息");
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        companyTimeView = (TextView)findViewById(R.id.tv_company_time);
        companyNumberView = (TextView)findViewById(R.id.tv_company_number);
        capitalView = (TextView)findViewById(R.id.tv_company_capital);
        corporateNameView = (TextView)findViewById(R.id.tv_corporate_name);
        websiteView = (TextView)findViewById(R.id.tv_company_website);
        addressView = (TextView)findViewById(R.id.tv_company_address);
        introductionView = (TextView)findViewById(R.id.tv_company_introduction);
    }

    private void loadCompany() {
        Intent intent = getIntent();
        // A missing extra gives null here, and string concatenation turns that into the text
        // "null" in the path.
        String id = intent.getStringExtra("ORG_ID");
        String url = "/a/sysOffice/findCompany/" + id;
        // The path depends on login state: for id "42" a logged-out user calls
        // /a/sysOffice/findCompany/42 and a logged-in user calls /a/u/sysOffice/getCompany/42.
        if (HttpsContext.isLogin) {
            url = "/a/u/sysOffice/getCompany/" + id;
        }
        sendRequest(new BeanRequest(url, RequestMethod.GET, SysOfficeExtendInfo.class), new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                // The cast matches the SysOfficeExtendInfo.class passed to the BeanRequest; only
                // success is handled in this listener.
                handleResponse((BaseResp<SysOfficeExtendInfo>)response);
            }

            public void handleResponse(BaseResp<SysOfficeExtendInfo> response) {
                showCompanyInfo(response.getData());
            }
        });
    }

    /**
     * A null companyInfo leaves every view with its layout text. A null Office skips only the
     * company name, and the other fields are still filled.
     */
    private void showCompanyInfo(SysOfficeExtendInfo companyInfo) {
        if (companyInfo != null) {
            Office office = companyInfo.getOffice();
            if (office != null) {
                companyNameView.setText(setStr(office.getName()));
            }
            companyTimeView.setText(setStr(companyInfo.getFoundingTime()));
            companyNumberView.setText(setStr(companyInfo.getPersonCountScopeLabel()));
            String capital = companyInfo.getRegisteredCapital();
            // The capital is shown only when it is non-empty, with the unit 万 appended, so "500"
            // becomes "500万"; otherwise capitalView keeps its layout text.
            if (!TextUtils.isEmpty(capital)) {
                capitalView.setText(capital + "万");
            }
            // These three fields carry a fixed label prefix, unlike the name, time, size and
            // summary views above.
            corporateNameView.setText("法人代表：" + setStr(companyInfo.getCorporateRepresentative()));
            websiteView.setText("公司官网：" + setStr(companyInfo.getCompanyOfficialWebsite()));
            addressView.setText("公司地址：" + setStr(companyInfo.getCompanyAddress()));
            introductionView.setText(setStr(companyInfo.getCompanySummary()));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            default:
                break;
        }
    }
}
