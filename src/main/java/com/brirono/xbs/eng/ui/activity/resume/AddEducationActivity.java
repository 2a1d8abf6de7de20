/*
 * Edits one education entry of a resume: school, major, schooling level, year range and school
 * experience. With an EDUCATION_ID extra the entry is fetched, and its values fill both the views
 * and the fields that saveEducation later sends; without one the form starts empty and is saved
 * with a null id. The schooling level comes from a server dictionary whose labels feed a picker
 * while the parallel values list supplies the code. The years come from a year-range picker, and
 * the experience text returns from WorkContentActivity under request code 104. Saving or deleting
 * posts a BusMsg on EventBus and closes the screen, and both actions and the experience editor
 * need login.
 */
package com.brirono.xbs.eng.ui.activity.resume;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.provider.file.picker.DatePicker;
import com.brirono.provider.file.picker.OptionPicker2;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.Dict;
import com.brirono.xbs.eng.bean.resume.RecruitEducation;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddEducationActivity extends AppBaseActivity implements View.OnClickListener {


    private EditText schoolEdit;
    private EditText majorEdit;

    private TextView deleteButton;
    private TextView schoolingText;
    private TextView timeText;
    private TextView undergoText;

    /**
     * Parallel lists filled from the same dictionary response, so the label at index i belongs to
     * the value at index i; the picker's index relies on this.
     */
    private List<String> schoolingLabels;
    private List<String> schoolingValues;

    /**
     * Years kept as strings, set by fillEducation or the range picker; saveEducation sends them
     * unchanged, and pickTimeRange preselects them only when both are non-empty.
     */
    private String startYear;
    private String endYear;
    /**
     * Upper bound of the year picker, read once in initViews.
     */
    private int currentYear;
    /**
     * Schooling code sent on save, set by fillEducation or the dictionary picker; schoolingName
     * holds the matching label used to preselect the picker.
     */
    private String schoolingNumber;
    private String schoolingName;
    private String schoolExperience;
    /**
     * Null for a new entry; used as the id on save and in the load and delete URLs.
     */
    private String educationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_education);
        this.initViews();
        // readArguments runs after initViews because it uses deleteButton, and the load it starts
        // fills the views found there.
        this.readArguments();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("教育经历");
        schoolEdit = findViewById(R.id.edit_school);
        majorEdit = findViewById(R.id.edit_major);
        deleteButton = findViewById(R.id.tv_delete_education);
        schoolingText = findViewById(R.id.tv_record);
        timeText = findViewById(R.id.tv_time);
        undergoText = findViewById(R.id.tv_undergo);
        schoolingLabels = new ArrayList<>();
        schoolingValues = new ArrayList<>();
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.tv_save_education).setOnClickListener(this);
        findViewById(R.id.rl_record).setOnClickListener(this);
        findViewById(R.id.rl_time).setOnClickListener(this);
        findViewById(R.id.rl_undergo).setOnClickListener(this);
    }

    private void readArguments() {
        Intent intent = getIntent();
        int educationSize = intent.getIntExtra("EDUCATION_SIZE", 0);
        educationId = intent.getStringExtra("EDUCATION_ID");
        // The delete button shows only when the resume has more than one education entry; the
        // default 0 keeps it hidden, so a single remaining entry cannot be removed here.
        if (educationSize > 1) deleteButton.setVisibility(View.VISIBLE);
        this.loadEducation();
    }

    private void loadEducation() {
        // A new entry has no id, so nothing is fetched and the form keeps its empty state.
        if (TextUtils.isEmpty(educationId)) return;
        BeanRequest<RecruitEducation> request = new BeanRequest<>("/a/u/recruit/resume/getEducation/" + educationId, RequestMethod.GET, RecruitEducation.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                BaseResp<RecruitEducation> resp = (BaseResp<RecruitEducation>) o;
                this.handleResponse(resp);
            }

            public void handleResponse(BaseResp<RecruitEducation> resp) {
                RecruitEducation data = resp.getData();
                fillEducation(data);
            }
        });
    }

    private void fillEducation(RecruitEducation data) {
        // Text views keep their layout text for an empty school, major or experience, but
        // schoolingNumber, the years and schoolExperience are overwritten even with null, so a
        // later save sends what the server returned.
        if (data == null) return;
        String schoolName = data.getSchoolName();
        if (!TextUtils.isEmpty(schoolName)) schoolEdit.setText(schoolName);
        String professionName = data.getProfessionName();
        if (!TextUtils.isEmpty(professionName)) majorEdit.setText(professionName);
        schoolingNumber = data.getSchoolingNumber();
        this.updateSchoolingName(schoolingNumber);

        String startYear = data.getStartYear();
        String endYear = data.getEndYear();
        this.startYear = startYear;
        this.endYear = endYear;
        // Shown as start-end, e.g. 2012 and 2016 give "2012-2016".
        timeText.setText(this.startYear + "-" + this.endYear);

        schoolExperience = data.getSchoolExperience();
        if (!TextUtils.isEmpty(schoolExperience)) undergoText.setText(schoolExperience);
    }

    private void updateSchoolingName(String number) {
        if (!TextUtils.isEmpty(number)) {
            // Codes "1" to "6" map to fixed labels; any other non-empty code gives an empty label,
            // and an empty code leaves both the view and schoolingName unchanged.
            schoolingName = "";
            switch (schoolingNumber) {
                case "1":
                    schoolingName = "博士";
                    break;
                case "2":
                    schoolingName = "硕士";
                    break;
                case "3":
                    schoolingName = "本科";
                    break;
                case "4":
                    schoolingName = "大专";
                    break;
                case "5":
                    schoolingName = "高中";
                    break;
                case "6":
                    schoolingName = "中专以下";
                    break;
            }
            schoolingText.setText(schoolingName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_record:
                this.loadSchoolingDict();
                break;
            case R.id.rl_time:
                this.pickTimeRange();
                break;
            case R.id.rl_undergo:
                // Opens WorkContentActivity with FLAG "6" and the current experience text; its
                // result comes back to onActivityResult under request code 104.
                if (HttpsContext.isLogin) {
                    Intent intent = new Intent(this, WorkContentActivity.class);
                    intent.putExtra("FLAG", "6");
                    intent.putExtra("SCHOOL_UNDERGO", schoolExperience);
                    startActivityForResult(intent, 104);
                } else this.showLoginDialog();
                break;
            case R.id.tv_delete_education:
                if (HttpsContext.isLogin) this.deleteEducation();
                else this.showLoginDialog();
                break;
            case R.id.tv_left:
                this.finish();
                break;
            case R.id.tv_save_education:
                if (HttpsContext.isLogin) this.saveEducation();
                else this.showLoginDialog();
                break;
        }
    }

    private void deleteEducation() {
        BeanRequest<Void> request = new BeanRequest<>("/a/u/recruit/resume/removeEducation/" + educationId, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                BaseResp<Void> resp = (BaseResp<Void>) o;
                this.handleResponse(resp);
            }

            public void handleResponse(BaseResp<Void> resp) {
                // Posts a delete_education BusMsg before finishing, so it is sent only after the
                // server call succeeds.
                EventBus.getDefault().post(new BusMsg("delete_education"));
                finish();
            }
        });
    }

    private void loadSchoolingDict() {
        // The dictionary is fetched on every tap of rl_record rather than cached; a null list
        // leaves the old lists in place and shows no picker.
        BeanListRequest<Dict> request = new BeanListRequest<>("/a/dict/getDictList/" + "highest_schooling_number", RequestMethod.GET, Dict.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                BaseResp<List<Dict>> resp = (BaseResp<List<Dict>>) o;
                this.handleResponse(resp);
            }

            public void handleResponse(BaseResp<List<Dict>> resp) {
                List<Dict> data = resp.getData();
                if (data != null) {
                    // Both lists are cleared and filled together so they stay the same length and
                    // index-aligned.
                    schoolingLabels.clear();
                    schoolingValues.clear();
                    for (Dict dict : data) {
                        schoolingLabels.add(dict.getLabel());
                        schoolingValues.add(dict.getValue());
                    }
                    showSchoolingPicker();
                }
            }
        });
    }

    private void pickTimeRange() {
        // mode 5: picks a start and an end year
        final DatePicker picker = new DatePicker(this, 5);
        picker.setGravity(Gravity.BOTTOM);
        picker.setTextColor(Color.parseColor("#fe8600"), Color.parseColor("#333333"));
        picker.setCycleEnabled(false);
        picker.setCancelTextColor(Color.parseColor("#333333"));
        picker.setSubmitTextColor(Color.parseColor("#333333"));
        picker.setTopLineColor(Color.parseColor("#cccccc"));
        picker.setTitleText("时间段");
        picker.setTopBackgroundColor(picker.getBackgroundColor());
        // Years run from 1980 to the current year.
        picker.setYearRange(1980, currentYear);
        if (!TextUtils.isEmpty(startYear) && !TextUtils.isEmpty(endYear)) {
            picker.setSelectedYearRange(Integer.valueOf(startYear), Integer.valueOf(endYear));
        }
        picker.setOnDateRangeListener((DatePicker.OnDateRangeListener) (startDate, endDate) -> setTimeRange(startDate, endDate));
        picker.show();
    }

    /**
     * Stores the picker's start and end strings for saveEducation, e.g. 2010 and 2014 show
     * "2010-2014".
     */
    private void setTimeRange(String startDate, String endDate) {
        startYear = startDate;
        endYear = endDate;
        timeText.setText(startYear + "-" + endYear);
    }

    private void showSchoolingPicker() {
        OptionPicker2 picker = new OptionPicker2(this, schoolingLabels);
        picker.setBackgroundColor(Color.WHITE);
        picker.setCycleEnabled(false);
        picker.setTopLineColor(0xFF333333);
        picker.setTopHeight(44);
        picker.setTitleText("学历");
        picker.setTitleTextColor(0xFF333333);
        picker.setTitleTextSize(16);
        picker.setCancelTextColor(0xFF666666);
        picker.setCancelTextSize(17);
        picker.setSubmitTextColor(0xFF666666);
        picker.setSubmitTextSize(17);
        picker.setTextColor(0xFFFE880E, 0xFF999999);
        picker.setTextSize(16);
        // Preselects by label, so it takes effect only when the loaded label matches one of the
        // dictionary labels.
        if (!TextUtils.isEmpty(schoolingName)) picker.setSelectedItem(schoolingName);
        picker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int index, String item) {
                schoolingText.setText(item);
                // The picked index is looked up in schoolingValues, e.g. index 2 stores the third
                // value's code, relying on the two lists being aligned.
                schoolingNumber = schoolingValues.get(index);
            }
        });
        picker.show();
    }

    private void saveEducation() {
        Intent intent = getIntent();
        // The resume id from the RECRUITRESUME_ID extra goes into the URL, while educationId, null
        // for a new entry, travels in the body.
        String resumeId = intent.getStringExtra("RECRUITRESUME_ID");
        String schoolName = schoolEdit.getText().toString();
        String profession = majorEdit.getText().toString();
        RecruitEducation education = new RecruitEducation();
        education.setId(educationId);
        education.setStartYear(startYear);
        education.setEndYear(endYear);
        education.setSchoolName(schoolName);
        education.setProfessionName(profession);
        education.setSchoolingNumber(schoolingNumber);
        education.setSchoolExperience(schoolExperience);
        BeanRequest<Void> request = new BeanRequest<>("/a/u/recruit/resume/saveEducation/" + resumeId, RequestMethod.POST, Void.class);
        request.setRequestBody(education);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                BaseResp<Void> resp = (BaseResp<Void>) o;
                this.handleResponse(resp);
            }

            public void handleResponse(BaseResp<Void> resp) {
                // Posts the same delete_education message as deleteEducation, then closes the
                // form.
                EventBus.getDefault().post(new BusMsg("delete_education"));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent leaves the experience unchanged; otherwise the text returned for
        // request 104 replaces both the field and the view.
        if (data == null) return;
        if (requestCode == 104) {
            schoolExperience = data.getStringExtra("WORK_CONTENT");
            undergoText.setText(schoolExperience);
        }
    }
}
