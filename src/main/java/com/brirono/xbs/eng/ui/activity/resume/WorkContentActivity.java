/*
 * Shows a single multi-line text editor whose title, hint and starting text are chosen by the FLAG
 * extra, one of "1" to "7", and then hands the edited text back. onCreate reads every candidate
 * extra, then showContent fills the views for the chosen flag, and the save button goes through
 * saveContent. Flag "1" posts the self-evaluation straight to the server and closes on success.
 * Flags "2" to "7" return the trimmed text to the caller as an activity result and close. The back
 * button closes without setting any result.
 */
package com.brirono.xbs.eng.ui.activity.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.resume.RecruitResume;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * 编辑各种内容活动
 */

public class WorkContentActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Expected to be "1" to "7"; any other value, or none, leaves the screen blank and makes
     * saving do nothing.
     */
    private String flag;//是谁启动当前界面的
    private String evaluation;//自我评价
    private String workContent;//工作内容
    private String achievementContent;//工作业绩
    private String projectDescribe;//项目描述
    private String projectAchievement;//项目业绩
    private String schoolUndergo;//在校经历
    private String companyDescribe;//公司介绍
    private EditText contentEdit;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_content_activity);
        contentEdit = findViewById(R.id.edit_work);
        titleView = findViewById(R.id.tv_wrap_title);

        // Every extra is read here even though only the one matching FLAG is used; absent extras
        // stay null, which showContent treats the same as empty.
        flag = getIntent().getStringExtra("FLAG");
        evaluation = getIntent().getStringExtra("EVALUATION");
        workContent = getIntent().getStringExtra("WORK_CONTENT");
        achievementContent = getIntent().getStringExtra("ACHIEVEMENT_CONTENT");
        projectDescribe = getIntent().getStringExtra("PROJECT_DESCRIBE");
        projectAchievement = getIntent().getStringExtra("PROJECT_ACHIEVEMENT");
        schoolUndergo = getIntent().getStringExtra("SCHOOL_UNDERGO");
        companyDescribe = getIntent().getStringExtra("COMPANY_DESCRIBE");
        // Must run after the views are found and the extras are read, because it writes into
        // contentEdit and titleView.
        showContent();
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_left).setOnClickListener(this);
    }

    /**
     * 根据不同的数据类型，加载不同的数据
     */
    private void showContent() {
        // Without a flag the title keeps its layout text and the editor stays empty with no hint.
        if (TextUtils.isEmpty(flag)) {
            return;
        }
        switch (flag) {
            case "1":       //自我评价
                titleView.setText("自我评价");
                // An empty existing value shows a hint instead of text, so the editor starts
                // blank; for example FLAG "4" with no PROJECT_DESCRIBE shows the
                // project-experience hint.
                if (TextUtils.isEmpty(evaluation)) {
                    contentEdit.setHint("请填写自我评价");
                } else {
                    contentEdit.setText(evaluation);
                }
                break;
            case "2":      //工作内容
                titleView.setText("工作内容");
                if (TextUtils.isEmpty(workContent)) {
                    contentEdit.setHint("请填写工作内容");
                } else {
                    contentEdit.setText(workContent);
                }
                break;
            case "3":      //工作业绩
                titleView.setText("工作业绩");
                if (TextUtils.isEmpty(achievementContent)) {
                    contentEdit.setHint("请填写工作业绩");
                } else {
                    contentEdit.setText(achievementContent);
                }
                break;
            case "4":     //项目描述
                titleView.setText("项目描述");
                if (TextUtils.isEmpty(projectDescribe)) {
                    contentEdit.setHint("请填写项目描述，展示您的项目经验");
                } else {
                    contentEdit.setText(projectDescribe);
                }
                break;
            case "5":    //项目业绩
                titleView.setText("项目业绩");
                if (TextUtils.isEmpty(projectAchievement)) {
                    contentEdit.setHint("请填写项目业绩，展示您的工作能力");
                } else {
                    contentEdit.setText(projectAchievement);
                }
                break;
            case "6":     //在校经历
                titleView.setText("在校经历");
                if (TextUtils.isEmpty(schoolUndergo)) {
                    contentEdit.setHint("请填写在校经历");
                } else {
                    contentEdit.setText(schoolUndergo);
                }
                break;
            case "7":     //公司介绍
                titleView.setText("公司介绍");
                if (TextUtils.isEmpty(companyDescribe)) {
                    contentEdit.setHint("请填写公司介绍");
                } else {
                    contentEdit.setText(companyDescribe);
                }
                break;
        }

    }

    /**
     * The save and back views share this listener, and the view id decides the action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                saveContent();
                break;
            case R.id.tv_left:
                // Finishing here sets no result, so a caller waiting for one receives
                // RESULT_CANCELED and no data.
                finish();
                break;
        }
    }

    /**
     * 保存信息
     */
    private void saveContent() {
        // Mirrors the guard in showContent: without a flag the save button does nothing and the
        // screen stays open.
        if (TextUtils.isEmpty(flag)) {
            return;
        }
        switch (flag) {
            case "1":       //自我评价 提交
                // Only the self-evaluation is sent to the server from here, and the screen closes
                // only after that request succeeds.
                submitResume();
                break;
            case "2":      //工作内容
                Intent workIntent = new Intent();
                // The text is trimmed before it is returned, so leading and trailing whitespace is
                // dropped; an empty editor still returns an empty string with RESULT_OK.
                workIntent.putExtra("WORK_CONTENT", contentEdit.getText().toString().trim());
                this.setResult(Activity.RESULT_OK, workIntent);
                finish();
                break;
            case "3":      //工作业绩
                Intent achievementIntent = new Intent();
                // The result key here is WORK_ACHIEVEMENT, not the ACHIEVEMENT_CONTENT key the
                // starting text was read from, so the caller must read this key.
                achievementIntent.putExtra("WORK_ACHIEVEMENT", contentEdit.getText().toString().trim());
                this.setResult(Activity.RESULT_OK, achievementIntent);
                finish();
                break;
            case "4":     //项目描述
                Intent desIntent = new Intent();
                desIntent.putExtra("PROJECT_DESCRIBE", contentEdit.getText().toString().trim());
                this.setResult(Activity.RESULT_OK, desIntent);
                finish();
                break;
            case "5":    //项目业绩
                Intent acIntent = new Intent();
                acIntent.putExtra("PROJECT_ACHIEVEMENT", contentEdit.getText().toString().trim());
                this.setResult(Activity.RESULT_OK, acIntent);
                finish();
                break;
            case "6":     //在校经历
                Intent schoolIntent = new Intent();
                // School experience is returned under the WORK_CONTENT key, the same key flag "2"
                // uses, so the caller tells them apart by which request it made.
                schoolIntent.putExtra("WORK_CONTENT", contentEdit.getText().toString().trim());
                this.setResult(Activity.RESULT_OK, schoolIntent);
                finish();
                break;
            case "7":     //公司介绍
                Intent companyIntent = new Intent();
                companyIntent.putExtra("COMPANY_DESCRIBE", contentEdit.getText().toString().trim());
                this.setResult(Activity.RESULT_OK, companyIntent);
                finish();
                break;
        }
    }


    /**
     * 提交自我评价
     */
    private void submitResume() {
        // The resume id comes from the launching intent and is appended to the request path.
        String id = getIntent().getStringExtra("RECRUITRESUME_ID");
        // This local shadows the evaluation field, so what gets submitted is the edited text, not
        // the value passed in.
        String evaluation = contentEdit.getText().toString().trim();
        // Unlike flags "2" to "7", an empty self-evaluation is rejected and the screen stays open.
        if (TextUtils.isEmpty(evaluation)) {
            showToast("请填写自我评价");
            return;
        }
        // Only the evaluation is set on a fresh RecruitResume, so the request body carries just
        // that field.
        RecruitResume resume = new RecruitResume();
        resume.setEvaluation(evaluation);

        BeanRequest request = new BeanRequest<>("/a/u/recruit/resume/submitResumeExtendInfo/" + id, RequestMethod.POST, Void.class);
        request.setRequestBody(resume);

        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                handleResult(response);
            }

            // On success the screen closes without setting a result, so the caller gets
            // RESULT_CANCELED even though the save went through.
            private void handleResult(BaseResp<Void> response) {
                finish();
            }
        });
    }
}
