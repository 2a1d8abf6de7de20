/*
 * Shows a resume read-only: the one named by the RESUME_ID extra or, when that extra is missing or
 * empty, the current user's own. onCreate finds every view and gives each RecyclerView a vertical
 * linear layout. loadResume then picks the endpoint and passes the response body to showResume.
 * showResume fills the personal, work and intention fields and leaves a view as laid out when its
 * value is missing. It shows each of the work, project and education sections only when that
 * section's list has entries.
 */
package com.brirono.xbs.eng.ui.activity.resume;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.resume.RecruitEducation;
import com.brirono.xbs.eng.bean.resume.RecruitProjectExperience;
import com.brirono.xbs.eng.bean.resume.RecruitResume;
import com.brirono.xbs.eng.bean.resume.RecruitWorkExperience;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.adapter.WorkExperienceAdapter;
import com.brirono.xbs.eng.ui.adapter.EducationAdapter;
import com.brirono.xbs.eng.ui.adapter.ReviewWorkAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

public class PreviewResumeActivity extends AppBaseActivity implements View.OnClickListener {

    private CircleImageView avatar;
    private TextView sex,name,age;//个人信息
    private TextView orgName,workTime,workEducation,workSalary,workState;//工作信息
    private TextView intentionPosition, intentionSalary, intentionCity, intentionIndustry;//其他信息
    private TextView phone;//联系方式
    /**
     * These lists get no adapter until showResume finds entries for them.
     */
    private RecyclerView workList,projectList,educationList;
    /**
     * Each container is hidden together with its list when that list is null or empty.
     */
    private RelativeLayout workLayout,projectLayout,educationLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_resume);
        initViews();
        loadResume();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("简历详情");

        avatar = (CircleImageView) findViewById(R.id.resume_user_avatar);
        sex = (TextView) findViewById(R.id.tv_user_sex);
        name = (TextView) findViewById(R.id.tv_user_name);
        age = (TextView) findViewById(R.id.tv_user_age);
        orgName = (TextView) findViewById(R.id.tv_org_name);
        workTime = (TextView) findViewById(R.id.tv_work_time);
        workEducation = (TextView) findViewById(R.id.tv_work_education);
        workSalary = (TextView) findViewById(R.id.tv_work_salary);
        workState = (TextView) findViewById(R.id.tv_work_state);
        phone = (TextView) findViewById(R.id.tv_user_phone);

        intentionPosition = (TextView) findViewById(R.id.tv_intention_position);
        intentionSalary = (TextView) findViewById(R.id.tv_intention_salary);
        intentionCity = (TextView) findViewById(R.id.tv_intention_city);
        intentionIndustry = (TextView) findViewById(R.id.tv_intention_industry);

        workList = (RecyclerView) findViewById(R.id.rv_work);
        workList.setLayoutManager(new LinearLayoutManager(this));
        projectList = (RecyclerView) findViewById(R.id.rv_project);
        projectList.setLayoutManager(new LinearLayoutManager(this));
        educationList = (RecyclerView) findViewById(R.id.rv_education);
        educationList.setLayoutManager(new LinearLayoutManager(this));

        workLayout = (RelativeLayout) findViewById(R.id.rl_work);
        projectLayout = (RelativeLayout) findViewById(R.id.rl_project);
        educationLayout = (RelativeLayout) findViewById(R.id.rl_education);
    }

    private void loadResume() {
        String resumeId = getIntent().getStringExtra("RESUME_ID");

        String url;
        // A non-empty id selects that resume by id; otherwise the own-resume endpoint is used.
        if (!TextUtils.isEmpty(resumeId)) {
            url = "/a/u/recruit/resume/getResume/" + resumeId;
        } else {
            url = "/a/u/recruit/resume/myResume";
        }
        BeanRequest<RecruitResume> request = new BeanRequest<>(url, RequestMethod.GET, RecruitResume.class);
        sendRequest(request, new HttpListener<BaseResp<RecruitResume>>() {
            @Override
            public void onSucceed(BaseResp<RecruitResume> response) {
                showResume(response.getData());
            }
        });
    }

    private void showResume(RecruitResume recruitResume) {
        // A null body leaves the whole screen as laid out.
        if (recruitResume == null) return;
        User user = recruitResume.getUser();
        String positionName = recruitResume.getHopePosition();
        if (user != null) {
            // Glide loads the user's photo into the round avatar, cropping it to fill and showing
            // the default avatar drawable as a placeholder.
            Glide.with(this).load(user.getPhoto()).dontAnimate().centerCrop().placeholder(R.drawable.ic_user_avatar).into(avatar);
            name.setText(setStr(user.getName()));
            phone.setText(setStr(user.getMobile()));
            SysUserExtendInfo userExtendInfo = user.getUserExtendInfo();
            if (userExtendInfo != null) {
                Boolean isMale = userExtendInfo.getSex();
                // true shows 男 and false shows 女; null keeps the layout text.
                if (isMale != null) sex.setText(isMale ? "男" : "女");
            }
        }

        String orgNameStr = recruitResume.getLatestWork();
        if (!TextUtils.isEmpty(orgNameStr)) orgName.setText(orgNameStr);
        Integer ageNum = recruitResume.getAge();
        // Age and work years get a unit suffix: 28 becomes "28岁" and 5 becomes "5年".
        if (ageNum != null) age.setText(String.format("%s岁", ageNum.toString()));
        Integer workTimeNum = recruitResume.getWorkAge();
        if (workTimeNum != null) workTime.setText(String.format("%s年", workTimeNum.toString()));
        String workEducationStr = recruitResume.getHighestSchoolingLabel();
        if (!TextUtils.isEmpty(workEducationStr)) workEducation.setText(workEducationStr);
        Integer minSalaryNum = recruitResume.getHopeMonthlyPayDown();
        // Unlike the position screen, a missing salary bound becomes 0 here. So null and 15 give
        // "0k-15k", and two nulls give "0k-0k".
        int minSal = minSalaryNum != null ? minSalaryNum : 0;
        Integer maxSalaryNum = recruitResume.getHopeMonthlyPayUp();
        int maxSal = maxSalaryNum != null ? maxSalaryNum : 0;
        String salaryStr = String.valueOf(minSal) + "k-" + String.valueOf(maxSal) + "k";
        workSalary.setText(salaryStr);
        String workStateStr = recruitResume.getApplyJobStatusLabel();
        workState.setText(setStr(workStateStr));

        if (!TextUtils.isEmpty(positionName)) intentionPosition.setText(positionName);
        // The same salary text fills both the current-work row and the intention row.
        intentionSalary.setText(salaryStr);
        Area hopeCity = recruitResume.getHopeCity();
        // The city row is set only when a city exists, while the industry row always gets its
        // label.
        if (hopeCity != null) {
            intentionCity.setText(String.format("期望城市：%s", setStr(hopeCity.getName())));
        }
        String hopeIndustry = recruitResume.getHopeIndustry();
        intentionIndustry.setText(String.format("期望行业：%s", setStr(hopeIndustry)));

        List<RecruitWorkExperience> recruitWorkExperienceList = recruitResume.getRecruitWorkExperienceList();
        // Each section is shown only with at least one entry; a null or empty list hides the whole
        // block.
        if (recruitWorkExperienceList != null && recruitWorkExperienceList.size() != 0) {
            workLayout.setVisibility(View.VISIBLE);
            workList.setAdapter(new ReviewWorkAdapter(recruitWorkExperienceList));
        } else {
            workLayout.setVisibility(View.GONE);
        }

        List<RecruitProjectExperience> recruitProjectExperienceList = recruitResume.getRecruitProjectExperienceList();
        if (recruitProjectExperienceList != null && recruitProjectExperienceList.size() != 0) {
            projectLayout.setVisibility(View.VISIBLE);
            // Project entries go to WorkExperienceAdapter, while work entries use
            // ReviewWorkAdapter.
            projectList.setAdapter(new WorkExperienceAdapter(recruitProjectExperienceList));
        } else {
            projectLayout.setVisibility(View.GONE);
        }

        List<RecruitEducation> recruitEducationList = recruitResume.getRecruitEducationList();
        if (recruitEducationList != null && recruitEducationList.size() != 0) {
            educationLayout.setVisibility(View.VISIBLE);
            educationList.setAdapter(new EducationAdapter(recruitEducationList));
        } else {
            educationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar's back text is handled, and it closes the screen.
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
        }
    }
}
