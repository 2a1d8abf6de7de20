/*
 * Shows one recruitment position and its company, fetched by the POSITION_ID extra, and offers
 * either resume delivery or a view of received resumes. onCreate builds the views, then
 * loadPosition requests the position. showPosition fills the text views and stores positionId and
 * orgId. onClick uses those two fields to open the company and received-resume screens or to
 * deliver a resume, so they hold values only after a successful load. The POSITION_FLAG extra
 * decides which of the two bottom actions is visible.
 */
package com.brirono.xbs.eng.ui.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.resume.RecruitCompany;
import com.brirono.xbs.eng.bean.resume.RecruitPosition;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

public class PositionDetailActivity extends AppBaseActivity implements View.OnClickListener{

    private TextView positionName;//职位名称
    private TextView salary;//薪资
    private TextView city;//地区
    private TextView workTime;//工作经验
    private TextView education;//教育经历
    private TextView duty;//岗位职责
    private TextView require;//岗位要求
    private TextView companyName;//公司名称
    private TextView companyTime;//成立时间
    private TextView companyNumber;//公司规模
    private TextView companyCapital;//注册资本

    /**
     * Both are filled from the loaded position and stay null until showPosition has run with a
     * non-null response.
     */
    private String positionId,orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_detail);
        initViews();
        loadPosition();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("职位详情");

        positionName = (TextView) findViewById(R.id.tv_position_name);
        salary = (TextView) findViewById(R.id.tv_position_salary);
        city = (TextView) findViewById(R.id.tv_work_city);
        workTime = (TextView) findViewById(R.id.tv_work_time);
        education = (TextView) findViewById(R.id.tv_education_record);
        duty = (TextView) findViewById(R.id.tv_position_duty);
        require = (TextView) findViewById(R.id.tv_position_require);

        companyName = (TextView) findViewById(R.id.tv_company_name);
        companyTime = (TextView) findViewById(R.id.tv_company_time);
        companyNumber = (TextView) findViewById(R.id.tv_company_number);
        companyCapital = (TextView) findViewById(R.id.tv_company_capital);

        RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.rl_post_recruit);
        RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.rl_look_recruit);

        // Any non-empty POSITION_FLAG shows the received-resumes entry and hides delivery. An
        // absent or empty flag shows delivery only.
        String flag = getIntent().getStringExtra("POSITION_FLAG");
        if (!TextUtils.isEmpty(flag)) {
            layout2.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.GONE);
        } else {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
        }
        // Both layouts get the listener, but only the visible one can be tapped.
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        findViewById(R.id.rl_company_info).setOnClickListener(this);
    }

    private void loadPosition() {
        String positionId = getIntent().getStringExtra("POSITION_ID");
        // Without an id no request is sent, and every detail view keeps its layout contents.
        if (TextUtils.isEmpty(positionId)) return;

        BeanRequest<RecruitPosition> request = new BeanRequest<>("/a/recruit/getRecruitPosition/" + positionId, RequestMethod.GET, RecruitPosition.class);
        sendRequest(request, new HttpListener<BaseResp<RecruitPosition>>() {
            @Override
            public void onSucceed(BaseResp<RecruitPosition> response) {
                showPosition(response.getData());
            }
        });
    }

    private void showPosition(RecruitPosition recruitPosition) {
        if (recruitPosition == null) return;
        // The ids come from the response, not the extra. orgId stays null when the position has no
        // org.
        positionId = recruitPosition.getId();
        String positionName = recruitPosition.getPositionName();
        SysOrg org = recruitPosition.getOrg();
        if (org != null) orgId = org.getId();

        this.positionName.setText(setStr(positionName));
        Integer minSalary = recruitPosition.getMonthlyPayDown();
        Integer maxSalary = recruitPosition.getMonthlyPayUp();
        // Salary is shown only when both bounds exist: 8 and 15 give "8k-15k". If either bound is
        // null, the view is left as laid out.
        if (minSalary != null && maxSalary != null) salary.setText(minSalary.toString() + "k-" + maxSalary.toString() + "k");
        Area area = recruitPosition.getCity();
        if (area != null) city.setText(area.getName());
        String workAge = recruitPosition.getWorkYearsLabel();
        workTime.setText(setStr(workAge));
        String schooling = recruitPosition.getLowestSchoolingLabel();
        education.setText(setStr(schooling));
        String dutyStr = recruitPosition.getPositionResponsibility();
        // Duty and requirement text always get their label prefix, even when the value is missing.
        duty.setText("岗位职责：" + setStr(dutyStr));
        String requireStr = recruitPosition.getPositionRequirements();
        require.setText("岗位要求：" + setStr(requireStr));

        RecruitCompany recruitCompany = recruitPosition.getRecruitCompany();
        if (recruitCompany != null) {
            companyName.setText(setStr(recruitCompany.getCompanyName()));
            companyTime.setText(setStr(recruitCompany.getFoundingTime()));
            companyNumber.setText(setStr(recruitCompany.getPersonCountScopeLabel()));
            String capital = recruitCompany.getRegisteredCapital();
            // Registered capital gets the 万 suffix, so "500" shows as "500万". An empty value
            // leaves the view untouched.
            if (!TextUtils.isEmpty(capital)) companyCapital.setText(capital + "万");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.rl_company_info://公司详情
                Intent intent = new Intent(this,CompanyDetailActivity.class);
                // orgId is handed to the company screen under ORG_ID.
                intent.putExtra("ORG_ID",orgId);
                startActivity(intent);
                break;
            case R.id.rl_look_recruit://查看投递详情
                Intent recruitIntent = new Intent(this,ReceiveResumeActivity.class);
                recruitIntent.putExtra("POSITION_ID",positionId);
                startActivity(recruitIntent);
                break;
            case R.id.rl_post_recruit://投递简历
                // Delivery needs a logged-in session, checked through the static
                // HttpsContext.isLogin flag. Without one, the login dialog is shown instead.
                if (HttpsContext.isLogin) {
                    deliverResume();
                } else {
                    showLoginDialog();
                }
                break;
        }
    }

    private void deliverResume() {
        // Sends a GET with the stored positionId in the path and closes the screen only on
        // success. The response carries no data.
        BeanRequest<Void> request = new BeanRequest("/a/u/recruit/resume/deliverResume/" + positionId, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                finish();
            }
        });
    }
}
