/*
 * Lets the user create, edit or delete one project entry on a resume. onCreate reads the
 * PROJECT_ID and PROJECT_SIZE extras; when an id is present it fetches the stored entry and fills
 * the form. Description and achievement are edited in WorkContentActivity and come back through
 * onActivityResult under request codes 200 and 210. Start and end months come from DatePicker
 * dialogs as "year.month" strings. Save checks every field in turn and POSTs the entity under the
 * resume id. Save and delete both post a "delete_project" BusMsg on EventBus and then close the
 * screen.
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
import com.brirono.xbs.eng.bean.resume.RecruitProjectExperience;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * The unchecked warnings come from casting the listener's Object response to a typed BaseResp
 * inside each onSucceed.
 */
@SuppressWarnings("unchecked")
public class AddProjectActivity extends AppBaseActivity implements View.OnClickListener {
    private EditText projectNameEdit;
    private EditText projectUrlEdit;
    private EditText projectRoleEdit;
    private TextView describeText;
    private TextView achievementText;
    private TextView startDateText;
    private TextView endDateText;
    private TextView deleteText;

    /**
     * Latest year either date picker allows, read once in initViews.
     */
    private int currentYear;
    /**
     * Id of the project entry, taken from the PROJECT_ID extra; when it is empty nothing is loaded
     * and the form starts blank.
     */
    private String projectId;
    /**
     * Description, achievement and both dates are kept in these fields as well as in their
     * TextViews, because saveProject checks and sends the field values. They are filled by
     * showProject, by the editor results and by the pickers.
     */
    private String projectDescription;
    private String projectAchievement;
    /**
     * Dates are "year.month" strings, such as "2018.5", the form the pickers both produce and
     * parse back.
     */
    private String startDate;
    private String endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // initData, which changes the delete button's visibility.
        setContentView(R.layout.activity_add_project);
        initViews();
        initData();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView titleText = findViewById(R.id.tv_center);
        titleText.setText("项目经历");

        projectNameEdit = findViewById(R.id.edit_project_name);
        projectUrlEdit = findViewById(R.id.edit_project_url);
        projectRoleEdit = findViewById(R.id.edit_project_role);
        describeText = findViewById(R.id.tv_project_describe);
        achievementText = findViewById(R.id.tv_project_achievement);
        startDateText = findViewById(R.id.tv_start);
        endDateText = findViewById(R.id.tv_end);
        deleteText = findViewById(R.id.tv_delete_project);
        currentYear = Calendar.getInstance().get(Calendar.YEAR);

        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        findViewById(R.id.rl_project_describe).setOnClickListener(this);
        findViewById(R.id.rl_project_achievement).setOnClickListener(this);
        findViewById(R.id.tv_save_project).setOnClickListener(this);
    }

    private void initData() {
        projectId = getIntent().getStringExtra("PROJECT_ID");
        int projectSize = getIntent().getIntExtra("PROJECT_SIZE", 0);

        // The delete button is shown only when the caller reports more than one project; with the
        // default 0, or with 1, it keeps the visibility the layout gives it.
        if (projectSize > 1) {
            deleteText.setVisibility(View.VISIBLE);
        }

        loadProject();
    }

    private void loadProject() {
        // Without an id there is nothing to fetch, so a new entry keeps an empty form.
        if (TextUtils.isEmpty(projectId))
            return;

        BeanRequest request = new BeanRequest<>("/a/u/recruit/resume/getProjectExp/" + projectId, RequestMethod.GET, RecruitProjectExperience.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                // The form is filled when the response arrives, after onCreate has already
                // returned.
                onProjectLoaded((BaseResp<RecruitProjectExperience>) response);
            }
        });
    }

    private void onProjectLoaded(BaseResp<RecruitProjectExperience> response) {
        RecruitProjectExperience entity = response.getData();
        showProject(entity);
    }

    private void showProject(RecruitProjectExperience entity) {
        // A response without data leaves the form untouched.
        if (entity == null)
            return;

        String projectName = entity.getProjectName();
        // Each value is applied only when it is non-empty, so a missing server field leaves its
        // view as it is instead of clearing it.
        if (!TextUtils.isEmpty(projectName)) {
            projectNameEdit.setText(projectName);
        }
        String projectUrl = entity.getProjectUrl();
        if (!TextUtils.isEmpty(projectUrl)) {
            projectUrlEdit.setText(projectUrl);
        }
        String projectRole = entity.getProjectRole();
        if (!TextUtils.isEmpty(projectRole)) {
            projectRoleEdit.setText(projectRole);
        }
        String projectDescription = entity.getProjectDescription();
        if (!TextUtils.isEmpty(projectDescription)) {
            // Copied into the field as well as the view, since saveProject checks and sends the
            // field.
            this.projectDescription = projectDescription;
            describeText.setText(projectDescription);
        }
        String projectAchievement = entity.getProjectAchieve();
        if (!TextUtils.isEmpty(projectAchievement)) {
            this.projectAchievement = projectAchievement;
            achievementText.setText(projectAchievement);
        }
        // The pickers later split stored dates on a dot, so these need the "year.month" form with
        // numeric parts; for example "2019.3" preselects March 2019.
        String startDate = entity.getStartDate();
        String endDate = entity.getEndDate();
        if (!TextUtils.isEmpty(startDate)) {
            this.startDate = startDate;
            startDateText.setText(this.startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            this.endDate = endDate;
            endDateText.setText(this.endDate);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every clickable view registered in initViews is routed here by its id.
        switch (v.getId()) {
            //返回
            case R.id.tv_left:
                finish();
                break;
            //起始日期
            case R.id.tv_start:
                showStartDatePicker();
                break;
            //结束日期
            case R.id.tv_end:
                showEndDatePicker();
                break;
            //项目描述
            case R.id.rl_project_describe:
                // Editing the description or achievement, deleting and saving all need the static
                // login flag; without it only a login dialog is shown.
                if (HttpsContext.isLogin) {
                    intent = new Intent(this, WorkContentActivity.class);
                    // FLAG "4" and request code 200 go with the PROJECT_DESCRIBE extra, which
                    // onActivityResult reads back into projectDescription.
                    intent.putExtra("FLAG", "4");
                    intent.putExtra("PROJECT_DESCRIBE", projectDescription);
                    startActivityForResult(intent, 200);
                } else {
                    showLoginDialog();
                }
                break;
            //项目成就
            case R.id.rl_project_achievement:
                if (HttpsContext.isLogin) {
                    intent = new Intent(this, WorkContentActivity.class);
                    // The achievement editor uses FLAG "5" and request code 210, matched in
                    // onActivityResult.
                    intent.putExtra("FLAG", "5");
                    intent.putExtra("PROJECT_ACHIEVEMENT", projectAchievement);
                    startActivityForResult(intent, 210);
                } else {
                    showLoginDialog();
                }
                break;
            //删除该项目
            case R.id.tv_delete_project:
                if (HttpsContext.isLogin) {
                    deleteProject();
                } else {
                    showLoginDialog();
                }
                break;
            //保存
            case R.id.tv_save_project:
                if (HttpsContext.isLogin) {
                    saveProject();
                } else {
                    showLoginDialog();
                }
                break;
            default:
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

        // The range runs from January 1970 to December of the current year, so later months cannot
        // be picked.
        picker.setCycleEnabled(false);
        picker.setDividerConfig(picker.getDividerConfig());
        picker.setRangeStart(1970, 1);
        picker.setRangeEnd(currentYear,12);
        // An existing date preselects the wheel. "2018.5" splits on the escaped dot (split takes a
        // regex) into "2018" and "5", giving year 2018 and month 5. Both parts must parse as
        // integers.
        if (!TextUtils.isEmpty(startDate)) {
            String[] dates = startDate.split("\\.");
            String year = dates[0];
            String month = dates[1];
            picker.setSelectedItem(Integer.valueOf(year), Integer.valueOf(month));
        }
        // The picker reports year and month as strings, which onStartDateSelected joins with a dot
        // and shows.
        picker.setOnDatePickListener((year, month) -> onStartDateSelected(year, month));
        picker.show();
    }

    private void onStartDateSelected(String year, String month) {
        startDate = year + "." + month;
        startDateText.setText(startDate);
    }

    // 显示结束日期选择
    private void showEndDatePicker() {
        // Built the same way as the start picker; only the stored date it preselects and the field
        // it writes differ.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the editor closes without returning an Intent there is nothing to read, and the
        // current text stays.
        if (data == null) {
            return;
        }
        //关于描述界面返回的结果
        switch (requestCode) {
            //项目描述
            case 200:
                // If the extra is absent the field becomes null, and saveProject will then ask for
                // a description again.
                projectDescription = data.getStringExtra("PROJECT_DESCRIBE");
                describeText.setText(setStr(projectDescription));
                break;
            //项目成就
            case 210:
                // Same handling for the achievement under request code 210.
                projectAchievement = data.getStringExtra("PROJECT_ACHIEVEMENT");
                achievementText.setText(setStr(projectAchievement));
                break;
            default:
                break;
        }
    }

    //保存项目
    private void saveProject() {
        // Trimmed, so input made only of spaces counts as empty.
        String projectName = projectNameEdit.getText().toString().trim();
        String projectUrl = projectUrlEdit.getText().toString().trim();
        String projectRole = projectRoleEdit.getText().toString().trim();

        // The checks run in a fixed order. The first one that fails shows its toast and returns,
        // so no request is sent until every text and both dates are set.
        if (TextUtils.isEmpty(projectName)) {
            showToast("请填写项目名称");
            return;
        }
        if (TextUtils.isEmpty(projectUrl)) {
            showToast("请填写项目Url");
            return;
        }
        if (TextUtils.isEmpty(projectRole)) {
            showToast("请填写项目角色");
            return;
        }
        if (TextUtils.isEmpty(projectDescription)) {
            showToast("请填写项目描述");
            return;
        }
        if (TextUtils.isEmpty(projectAchievement)) {
            showToast("请填写项目成就");
            return;
        }
        if (TextUtils.isEmpty(startDate)) {
            showToast("请选择项目起始时间");
            return;
        }
        if (TextUtils.isEmpty(endDate)) {
            showToast("请选择项目结束时间");
            return;
        }
        // Dates are compared as strings, character by character. "2017.03" against "2018.01" is
        // negative and passes; "2019.01" against "2018.12" is positive and is rejected.
        if (startDate.compareTo(endDate) > 0) {
            showToast("开始时间不能大于结束时间");
            return;
        }

        // The resume id goes into the save path, while the project's own id travels in the body.
        String resumeId = getIntent().getStringExtra("RECRUITRESUME_ID");

        RecruitProjectExperience entity = new RecruitProjectExperience();
        // For an edited entry this carries the loaded id; for a new one it is whatever PROJECT_ID
        // gave, which may be null.
        entity.setId(projectId);
        entity.setProjectName(projectName);
        entity.setProjectUrl(projectUrl);
        entity.setProjectRole(projectRole);
        entity.setProjectDescription(projectDescription);
        entity.setStartDate(startDate);
        entity.setEndDate(endDate);
        entity.setProjectAchieve(projectAchievement);

        // The response type is Void, so the callback relies only on the request succeeding.
        BeanRequest<Void> request = new BeanRequest<>("/a/u/recruit/resume/saveProjectExp/" + resumeId, RequestMethod.POST, Void.class);
        request.setRequestBody(entity);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                onProjectSaved((BaseResp<Void>) response);
            }
        });
    }

    private void onProjectSaved(BaseResp<Void> response) {
        // Saving posts the same "delete_project" message as deleting, so a subscriber gets one
        // signal for both changes before this screen closes.
        EventBus.getDefault().post(new BusMsg("delete_project"));
        finish();
    }

    //删除该项目
    private void deleteProject() {
        // Removal is a GET with the id in the path; onClick has already done the login check.
        BeanRequest request = new BeanRequest<>("/a/u/recruit/resume/removeProjectExp/" + projectId, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                onProjectDeleted((BaseResp<Void>) response);
            }
        });
    }

    private void onProjectDeleted(BaseResp<Void> response) {
        // Reached only from onSucceed, so the screen closes once the server has answered
        // successfully.
        EventBus.getDefault().post(new BusMsg("delete_project"));
        finish();
    }
}
