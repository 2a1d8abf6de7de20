/*
 * Lets the user create, edit or delete one work entry on a resume, following the same flow as the
 * project screen. WORK_ID and WORK_SIZE extras drive the initial load and whether the delete
 * button appears. Work content and achievement are edited in WorkContentActivity under request
 * codes 101 and 102, and dates come from DatePicker dialogs as "year.month" strings. Saving needs
 * only the four text fields, plus correct order when both dates are set. It POSTs the entity under
 * the resume id. Save and delete both post a "delete_work" BusMsg and close the screen.
 */
package com.brirono.xbs.eng.ui.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.provider.file.picker.DatePicker;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.resume.RecruitWorkExperience;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("unchecked")
public class AddWorkActivity extends AppBaseActivity implements View.OnClickListener {
    private EditText jobEdit;
    private EditText companyEdit;
    private EditText industryEdit;
    private EditText departmentEdit;
    private TextView startDateText;
    private TextView endDateText;
    private TextView workContentText;
    private TextView achievementText;
    private TextView deleteText;

    /**
     * Latest year the pickers allow, read once in initViews.
     */
    private int currentYear;
    /**
     * Id of the work entry from the WORK_ID extra; when it is empty nothing is loaded and the form
     * starts blank.
     */
    private String workId;
    /**
     * Content, achievement and dates are held in fields because saveWork sends the field values.
     * Dates use the "year.month" form that the pickers build and split.
     */
    private String workContent;
    private String workAchievement;
    private String startDate;
    private String endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before initViews finds views, and initViews must run before
        // initData touches the delete button.
        setContentView(R.layout.activity_add_work);
        initViews();
        initData();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView titleText = findViewById(R.id.tv_center);
        titleText.setText("工作经历");

        startDateText = findViewById(R.id.tv_start);
        endDateText = findViewById(R.id.tv_end);
        workContentText = findViewById(R.id.tv_work_content);
        achievementText = findViewById(R.id.tv_work_achievement);
        deleteText = findViewById(R.id.tv_delete_work);
        jobEdit = findViewById(R.id.edit_job);
        companyEdit = findViewById(R.id.edit_company);
        industryEdit = findViewById(R.id.edit_industry);
        departmentEdit = findViewById(R.id.edit_department);
        currentYear = Calendar.getInstance().get(Calendar.YEAR);

        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        findViewById(R.id.tv_save_work).setOnClickListener(this);
        findViewById(R.id.rl_work_content).setOnClickListener(this);
        findViewById(R.id.rl_achievement).setOnClickListener(this);
    }

    private void initData() {
        int workSize = getIntent().getIntExtra("WORK_SIZE", 0);
        workId = getIntent().getStringExtra("WORK_ID");

        // The delete button appears only when WORK_SIZE is above 1; the default 0, or 1, leaves
        // the layout's visibility.
        if (workSize > 1) {
            deleteText.setVisibility(View.VISIBLE);
        }
        loadWork();
    }

    private void loadWork() {
        // With no id there is nothing to fetch, and the form stays blank for a new entry.
        if (TextUtils.isEmpty(workId))
            return;
        BeanRequest request = new BeanRequest<>("/a/u/recruit/resume/getWorkExp/" + workId, RequestMethod.GET, RecruitWorkExperience.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                onWorkLoaded((BaseResp<RecruitWorkExperience>) response);
            }
        });
    }

    private void onWorkLoaded(BaseResp<RecruitWorkExperience> response) {
        RecruitWorkExperience entity = response.getData();
        showWork(entity);
    }

    private void showWork(RecruitWorkExperience entity) {
        // A response without data leaves the form as it is.
        if (entity == null)
            return;

        String jobTitle = entity.getPositionName();
        // Only non-empty values are applied, so missing server fields leave the views unchanged.
        if (!TextUtils.isEmpty(jobTitle)) {
            jobEdit.setText(jobTitle);
        }
        String company = entity.getCompanyName();
        if (!TextUtils.isEmpty(company)) {
            companyEdit.setText(company);
        }
        String industry = entity.getCompanyIndustry();
        if (!TextUtils.isEmpty(industry)) {
            industryEdit.setText(industry);
        }
        // The dates are first stored in the fields without touching the views; the block below
        // reads them again and also shows them.
        String startDate = entity.getStartDate();
        if (!TextUtils.isEmpty(startDate)) {
            this.startDate = startDate;
        }
        String endDate = entity.getEndDate();
        if (!TextUtils.isEmpty(endDate)) {
            this.endDate = endDate;
        }
        String department = entity.getDeptName();
        if (!TextUtils.isEmpty(department)) {
            departmentEdit.setText(department);
        }
        String workDescription = entity.getWorkContent();
        // Copied to the field so saveWork sends it even if the editor is never opened.
        if (!TextUtils.isEmpty(workDescription)) {
            workContent = workDescription;
            workContentText.setText(workContent);
        }
        String workAchievement = entity.getGetAchievement();
        if (!TextUtils.isEmpty(workAchievement)) {
            this.workAchievement = workAchievement;
            achievementText.setText(workAchievement);
        }

        // Second read of the dates, this time updating both fields and views. A value such as
        // "2020.6" must be numeric on both sides of the dot for the pickers to preselect it.
        String startDate2 = entity.getStartDate();
        String endDate2 = entity.getEndDate();
        if (!TextUtils.isEmpty(startDate2)) {
            this.startDate = startDate2;
            startDateText.setText(this.startDate);
        }
        if (!TextUtils.isEmpty(endDate2)) {
            this.endDate = endDate2;
            endDateText.setText(endDate2);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Any other id matches no case and is ignored.
        switch (v.getId()) {
            //返回
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_start:
                showStartDatePicker();
                break;
            case R.id.tv_end:
                showEndDatePicker();
                break;
            //工作内容
            case R.id.rl_work_content:
                // Unlike save and delete, opening the content editor needs no login. FLAG "2" and
                // request code 101 go with the WORK_CONTENT extra that onActivityResult reads
                // back.
                intent = new Intent(this, WorkContentActivity.class);
                intent.putExtra("FLAG", "2");
                intent.putExtra("WORK_CONTENT", workContent);
                startActivityForResult(intent, 101);
                break;
            //工作成就
            case R.id.rl_achievement:
                // Achievement editing uses FLAG "3" and request code 102. The current text goes
                // out as ACHIEVEMENT_CONTENT, and the result is read from WORK_ACHIEVEMENT.
                intent = new Intent(this, WorkContentActivity.class);
                intent.putExtra("FLAG", "3");
                intent.putExtra("ACHIEVEMENT_CONTENT", workAchievement);
                startActivityForResult(intent, 102);
                break;
            //删除该工作
            case R.id.tv_delete_work:
                // Deleting and saving need the static login flag; otherwise only the login dialog
                // is shown.
                if (HttpsContext.isLogin) {
                    deleteWork();
                } else {
                    showLoginDialog();
                }
                break;
            //保存
            case R.id.tv_save_work:
                if (HttpsContext.isLogin) {
                    saveWork();
                } else {
                    showLoginDialog();
                }
                break;
        }
    }

    // 显示开始日期选择
    private void showStartDatePicker() {
        DatePicker picker = new DatePicker(this, 1);
        picker.setGravity(Gravity.BOTTOM);
        picker.setTopBackgroundColor(0xFFFFFFFF);
        picker.setTextColor(0xFFfe8600, 0xFF999999);
        picker.setSubmitTextColor(0xFF333333);
        picker.setCancelTextColor(0xFF333333);
        picker.setLineColor(0xFFcccccc);
        // Scrolling does not wrap, and the range runs from January 1970 to December of the current
        // year.
        picker.setCycleEnabled(false);
        picker.setDividerConfig(picker.getDividerConfig());
        picker.setRangeStart(1970, 1);
        picker.setRangeEnd(currentYear,12);
        // A stored "2016.7" splits on the escaped dot into "2016" and "7" and preselects July
        // 2016; both parts must be integers.
        if (!TextUtils.isEmpty(startDate)) {
            String[] dates = startDate.split("\\.");
            String year = dates[0];
            String month = dates[1];
            picker.setSelectedItem(Integer.valueOf(year), Integer.valueOf(month));
        }
        // The year and month strings are joined with a dot by onStartDateSelected.
        picker.setOnDatePickListener((year, month) -> onStartDateSelected(year, month));
        picker.show();
    }

    private void onStartDateSelected(String year, String month) {
        startDate = year + "." + month;
        startDateText.setText(startDate);
    }

    // 显示结束日期选择
    private void showEndDatePicker() {
        // Same configuration as the start picker; it differs only in the date it preselects and
        // the field it writes.
        DatePicker picker = new DatePicker(this, 1);
        picker.setGravity(Gravity.BOTTOM);
        picker.setTopBackgroundColor(0xFFFFFFFF);
        picker.setTextColor(0xFFfe8600, 0xFF999999);
        picker.setSubmitTextColor(0xFF333333);
        picker.setCancelTextColor(0xFF333333);
        picker.setLineColor(0xFFcccccc);
        picker.setCycleEnabled(false);
        picker.setDividerConfig(picker.getDividerConfig());
        picker.setRangeStart(1970, 1);
        picker.setRangeEnd(currentYear,12);
        if (!TextUtils.isEmpty(endDate)) {
            String[] dates = endDate.split("\\.");
            String year = dates[0];
            String month = dates[1];
            picker.setSelectedItem(Integer.valueOf(year), Integer.valueOf(month));
        }
        picker.setOnDatePickListener((year, month) -> onEndDateSelected(year, month));
        picker.show();
    }

    private void onEndDateSelected(String year, String month) {
        endDate = year + "." + month;
        endDateText.setText(endDate);
    }

    //保存工作经历
    private void saveWork() {
        // Trimmed, so input made only of spaces counts as empty.
        String jobTitle = jobEdit.getText().toString().trim();
        String company = companyEdit.getText().toString().trim();
        String industry = industryEdit.getText().toString().trim();
        String department = departmentEdit.getText().toString().trim();
        // Only these four texts are required. Content, achievement and dates may be empty and are
        // sent as they are; the first missing text stops the save with its toast.
        if (TextUtils.isEmpty(jobTitle)) {
            showToast("请填写职位名称");
            return;
        }
        if (TextUtils.isEmpty(company)) {
            showToast("请填写公司名称");
            return;
        }
        if (TextUtils.isEmpty(industry)) {
            showToast("请填写公司行业");
            return;
        }
        if (TextUtils.isEmpty(department)) {
            showToast("请填写所属部门");
            return;
        }
        // 日期可能尚未选择，只在两者都有时比较
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate) && startDate.compareTo(endDate) > 0) {
            showToast("开始时间不能大于结束时间");
            return;
        }
        // The resume id forms the save path; the entry's own id goes in the body.
        String resumeId = getIntent().getStringExtra("RECRUITRESUME_ID");

        RecruitWorkExperience entity = new RecruitWorkExperience();
        // The loaded id for an edited entry; for a new one, whatever WORK_ID gave, possibly null.
        entity.setId(workId);
        entity.setPositionName(jobTitle);
        entity.setCompanyName(company);
        entity.setCompanyIndustry(industry);
        entity.setStartDate(startDate);
        entity.setEndDate(endDate);
        entity.setDeptName(department);
        entity.setWorkContent(workContent);
        entity.setGetAchievement(workAchievement);

        // Void response type; success alone triggers onWorkSaved.
        BeanRequest<Void> request = new BeanRequest<>("/a/u/recruit/resume/saveWorkExp/" + resumeId, RequestMethod.POST, Void.class);
        request.setRequestBody(entity);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                onWorkSaved((BaseResp<Void>) response);
            }
        });
    }

    private void onWorkSaved(BaseResp<Void> response) {
        // Save posts the same "delete_work" message as delete, then closes the screen.
        EventBus.getDefault().post(new BusMsg("delete_work"));
        finish();
    }

    //删除该工作经历
    private void deleteWork() {
        // Removal is a GET with the id in the path; onClick has already checked the login flag.
        BeanRequest request = new BeanRequest<>("/a/u/recruit/resume/removeWorkExp/" + workId, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                onWorkDeleted((BaseResp<Void>) response);
            }
        });
    }

    private void onWorkDeleted(BaseResp<Void> response) {
        EventBus.getDefault().post(new BusMsg("delete_work"));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No returned Intent means nothing changed, so the current values stay.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            //工作内容
            case 101:
                // A missing extra sets the field to null, and the next save sends null content.
                workContent = data.getStringExtra("WORK_CONTENT");
                workContentText.setText(workContent);
                break;
            //工作成就
            case 102:
                workAchievement = data.getStringExtra("WORK_ACHIEVEMENT");
                // Shown exactly as returned, without the setStr call the project screen uses.
                achievementText.setText(workAchievement);
                break;
        }
    }
}
