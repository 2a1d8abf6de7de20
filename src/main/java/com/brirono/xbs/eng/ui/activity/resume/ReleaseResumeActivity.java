/*
 * Lets a logged-in user create a recruitment position, or edit one whose id arrives in the intent;
 * in the edit case a GET request preloads the form. Most picker fields keep two values: a label
 * shown in a TextView, and an id or dictionary number held in a field that submission reads.
 * Dictionary and organization pickers fetch their options into paired label/value lists on every
 * tap, then open a picker whose chosen index reads the value at the same position. Company, city
 * and the position description come back from child screens through onActivityResult, keyed by
 * request codes 120, 130 and 200. submitPosition checks every required value, POSTs a
 * RecruitPosition, then opens a completion screen and closes this one.
 */
package com.brirono.xbs.eng.ui.activity.resume;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.provider.file.picker.OptionPicker;
import com.brirono.provider.file.picker.OptionPicker2;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.Dict;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.resume.Office;
import com.brirono.xbs.eng.bean.resume.RecruitAuthentication;
import com.brirono.xbs.eng.bean.resume.RecruitPosition;
import com.brirono.xbs.eng.bean.resume.SysOfficeExtendInfo;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.CommitOverActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectProvinceActivity;
import com.brirono.xbs.eng.ui.activity.user.CompanyInfoActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 发布职位
 */
public class ReleaseResumeActivity extends AppBaseActivity implements View.OnClickListener {

    private EditText placeEdit; //职位
    private EditText recruitCountEdit; // 招聘人数
    private TextView orgNameView; //单位名称
    private TextView companyStatusView; //公司状态
    private TextView workPlaceView; // 工作地点
    private TextView workNatureView; //工作性质
    private TextView salaryRangeView; //薪资范围
    private TextView experienceView; //经验要求
    private TextView schoolRecordView; //学历
    /**
     * orgIdList and orgNameList are parallel and are rebuilt together by loadOrgs; the
     * organization picker shows orgNameList, and the picked index reads the id at the same
     * position in orgIdList.
     */
    private List<String> orgIdList;
    private List<String> orgNameList;
    /**
     * The schooling lists are parallel and are refilled by loadSchooling; label i is shown in the
     * picker and value i is what gets submitted.
     */
    private List<String> schoolingLabelList; //学历lable列表
    private List<String> schoolingNumberList; //学历value列表
    /**
     * The work type lists are parallel in the same way and are refilled by loadWorkTypes.
     */
    private List<String> workTypeLabelList; //工作性质lable
    private List<String> workTypeNumberList; //工作性质value
    /**
     * The work years lists are parallel in the same way and are refilled by loadWorkYears.
     */
    private List<String> workYearsLabelList; //工作经验label
    private List<String> workYearsNumberList; //工作经验value
    private List<String> recruitList;
    private List<String> recruitCountList;

    /**
     * Filled only by fillPosition or by the description screen's result (request 200);
     * submitPosition requires both this and positionRequire to be non-empty.
     */
    private String positionDuty; //岗位职责
    private String positionRequire; //岗位要求
    /**
     * Null when the screen opens without POSITION_ID; it is sent as the id of the submitted
     * position either way.
     */
    private String positionId; //岗位id
    private String orgId;
    private String officeId; //公司id
    private String orgName;
    /**
     * Falls back to AppState.cityCode when a loaded position has no city; otherwise it is set only
     * by the city screen's result.
     */
    private String cityId; //城市id
    private String workTypeNumber; //工作性质number
    private String workTypeLabel; //工作性质label
    /**
     * Both pay bounds hold thousands as digit strings without the "k" suffix, for example "8";
     * submitPosition parses them as integers.
     */
    private String monthlyPayDown; //最低工资
    private String monthlyPayUp; //最高工资
    /**
     * Server-supplied wheel positions used only to preselect the salary picker, and only when both
     * are non-null; picking a salary does not update them.
     */
    private Integer payDownIndex;
    private Integer payUpIndex;
    private String workYearsNumber; //工作经验value
    private String workYearsLabel; //工作经验标签
    private String lowestSchoolingNumber; //最低学历value
    private String schoolingLabel; //最低学历标签

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_resume);

        // initViews must run first: fillPosition writes into the views it looks up, and the
        // pickers use the lists it creates.
        initViews();

        loadPosition();
    }

    private void initViews(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View leftView = findViewById(R.id.tv_left);
        leftView.setOnClickListener(this);

        TextView centerView = (TextView) findViewById(R.id.tv_center);
        centerView.setText("发布职位");

        orgNameView = (TextView) findViewById(R.id.tv_org_name);
        companyStatusView = (TextView) findViewById(R.id.tv_company_status);
        workPlaceView = (TextView) findViewById(R.id.tv_work_place);
        workNatureView = (TextView) findViewById(R.id.tv_work_nature);
        salaryRangeView = (TextView) findViewById(R.id.tv_salary_range);
        experienceView = (TextView) findViewById(R.id.tv_experience);
        schoolRecordView = (TextView) findViewById(R.id.tv_school_record);
        placeEdit = (EditText) findViewById(R.id.edit_place);
        recruitCountEdit = (EditText) findViewById(R.id.edit_recruit_count);

        // The lists start empty so each load method can clear and refill them on every tap without
        // a null check.
        schoolingLabelList = new ArrayList<>();
        schoolingNumberList = new ArrayList<>();
        workTypeLabelList = new ArrayList<>();
        workTypeNumberList = new ArrayList<>();
        workYearsLabelList = new ArrayList<>();
        workYearsNumberList = new ArrayList<>();
        orgIdList = new ArrayList<>();
        orgNameList = new ArrayList<>();
        recruitList = new ArrayList<>();
        recruitCountList = new ArrayList<>();

        // Every row routes to onClick, where the view id picks the action.
        findViewById(R.id.rl_org).setOnClickListener(this);
        findViewById(R.id.rl_company_info).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.rl_work_nature).setOnClickListener(this);
        findViewById(R.id.rl_salary_range).setOnClickListener(this);
        findViewById(R.id.rl_experience).setOnClickListener(this);
        findViewById(R.id.rl_school_record).setOnClickListener(this);
        findViewById(R.id.rl_place_describe).setOnClickListener(this);
        findViewById(R.id.rl_recruit_save).setOnClickListener(this);
    }

    private void loadPosition(){
        // With no position id the form starts empty for a new position, and cityId stays null
        // until a city is chosen.
        positionId = getIntent().getStringExtra("POSITION_ID");
        if (TextUtils.isEmpty(positionId)) return;

        String url = "/a/u/recruit/position/getPosition/" + positionId;
        BeanRequest<RecruitPosition> request = new BeanRequest(url, RequestMethod.GET,
            RecruitPosition.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                // The listener receives an untyped object; it is cast to the response type that
                // the request was built for.
                onResponse((BaseResp<RecruitPosition>) o);
            }

            public void onResponse(BaseResp<RecruitPosition> resp) {
                RecruitPosition recruitPosition = resp.getData();
                fillPosition(recruitPosition);
            }
        });
    }

    /**
     * Copies each present part of the loaded position into both the visible views and the value
     * fields that submitPosition reads, so submitting unchanged resends the loaded values. A
     * missing or empty part is skipped and leaves its field unchanged, which is null on a first
     * load. A null position changes nothing.
     */
    private void fillPosition(RecruitPosition recruitPosition) {
        if (recruitPosition == null) return;

        SysOrg org = recruitPosition.getOrg();
        // The organization id is needed before the company row can be opened, so loading it here
        // lets an edited position go straight to company selection.
        if (org != null) {
            orgId = org.getId();
            orgName = org.getOrgName();
            orgNameView.setText(orgName);
        }

        String positionName = recruitPosition.getPositionName();
        if (!TextUtils.isEmpty(positionName)) {
            placeEdit.setText(positionName);
        }

        SysOfficeExtendInfo sysOfficeExtendInfo = recruitPosition.getSysOfficeExtendInfo();
        if (sysOfficeExtendInfo != null) {
            // officeId comes only from the nested office; when the extend info or office is
            // missing it stays unset until the company screen returns one.
            Office office = sysOfficeExtendInfo.getOffice();
            if (office != null) {
                companyStatusView.setText(office.getName());
                officeId = office.getId();
            }
        }

        positionDuty = recruitPosition.getPositionResponsibility();
        positionRequire = recruitPosition.getPositionRequirements();

        Area area = recruitPosition.getCity();
        if (area != null) {
            cityId = area.getId();
            workPlaceView.setText(area.getName());
        } else {
            cityId = AppState.cityCode;
        }

        workTypeLabel = recruitPosition.getWorkTypeLabel();
        if (!TextUtils.isEmpty(workTypeLabel)) {
            workNatureView.setText(workTypeLabel);
        }
        String workTypeNumberStr = recruitPosition.getWorkTypeNumber();
        if (!TextUtils.isEmpty(workTypeNumberStr)) {
            workTypeNumber = workTypeNumberStr;
        }

        // The range text appears only when both bounds exist; for example pay 5 and 10 gives
        // "5k-10k".
        Integer lowMonthlyPay = recruitPosition.getMonthlyPayDown();
        Integer highMonthlyPay = recruitPosition.getMonthlyPayUp();
        if (lowMonthlyPay != null) {
            monthlyPayDown = lowMonthlyPay.toString();
        }
        if (highMonthlyPay != null) {
            monthlyPayUp = highMonthlyPay.toString();
        }
        if (!TextUtils.isEmpty(monthlyPayDown) && !TextUtils.isEmpty(monthlyPayUp)) {
            salaryRangeView.setText(monthlyPayDown + "k-" + monthlyPayUp + "k");
        }
        payDownIndex = recruitPosition.getPayDownPostion();
        payUpIndex = recruitPosition.getPayUpPostion();

        workYearsLabel = recruitPosition.getWorkYearsLabel();
        if (!TextUtils.isEmpty(workYearsLabel)) {
            experienceView.setText(workYearsLabel);
        }
        String workYearsNumberStr = recruitPosition.getWorkYearsNumber();
        if (!TextUtils.isEmpty(workYearsNumberStr)) {
            workYearsNumber = workYearsNumberStr;
        }

        schoolingLabel = recruitPosition.getLowestSchoolingLabel();
        if (!TextUtils.isEmpty(schoolingLabel)) {
            schoolRecordView.setText(schoolingLabel);
        }
        String schoolingNumberStr = recruitPosition.getLowestSchoolingNumber();
        if (!TextUtils.isEmpty(schoolingNumberStr)) {
            lowestSchoolingNumber = schoolingNumberStr;
        }

        // The head count is shown as text, and submitPosition reads it back from the edit box
        // rather than from a field.
        String advertisePersonCount = recruitPosition.getAdvertisePersonCount();
        if (!TextUtils.isEmpty(advertisePersonCount)) {
            recruitCountEdit.setText(advertisePersonCount);
        }
    }

    @Override
    public void onClick(View view) {
        // Most rows check HttpsContext.isLogin and show the login dialog otherwise; the back
        // button, company row and description row do not check login.
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.rl_org:
                if (HttpsContext.isLogin) {
                    loadOrgs();
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rl_company_info:
                // CompanyInfoActivity needs the organization id, so an organization must be picked
                // first.
                if (TextUtils.isEmpty(orgId)) {
                    showToast("请选择组织");
                    return;
                }
                Intent intent = new Intent(this, CompanyInfoActivity.class);
                intent.putExtra("ORG_ID", orgId);
                // The result comes back in onActivityResult under code 120 with COMPANY_NAME and
                // OFFICE_ID.
                startActivityForResult(intent, 120);
                break;
            case R.id.rl_city: //选择城市
                if (HttpsContext.isLogin) {
                    Intent intent2 = new Intent(this, SelectProvinceActivity.class);
                    // The current city id is passed along; the chosen city returns under code 130
                    // with CITY_ID and CITY_NAME.
                    intent2.putExtra("CITY_ID", cityId);
                    intent2.putExtra("URL_FLAG", "1");
                    startActivityForResult(intent2, 130);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rl_work_nature: //工作性质
                if (HttpsContext.isLogin) {
                    loadWorkTypes();
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rl_salary_range: //薪资范围
                if (HttpsContext.isLogin) {
                    loadSalaryRanges();
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rl_experience://经验要求
                if (HttpsContext.isLogin) {
                    loadWorkYears();
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rl_school_record: //学历
                if (HttpsContext.isLogin) {
                    loadSchooling();
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rl_place_describe: //岗位描述
                // The current duty and requirement texts are passed in so the description screen
                // can edit them; both return under code 200 and replace the stored values.
                Intent intent3 = new Intent(this, PositionDesActivity.class);
                intent3.putExtra("POSITION_REQUIRE", positionRequire);
                intent3.putExtra("POSITION_DUTY", positionDuty);
                startActivityForResult(intent3, 200);
                break;
            case R.id.rl_recruit_save: //提交数据
                if (HttpsContext.isLogin) {
                    submitPosition();
                } else {
                    showLoginDialog();
                }
                break;
        }
    }

    /**
     * Fetches the work years dictionary on every tap and rebuilds both lists in the same order, so
     * index i of the label list matches index i of the number list. When the response has no data,
     * the lists stay as they were and no picker opens.
     */
    private void loadWorkYears() {
        String url = "/a/dict/getDictList/work_years_number";
        BeanListRequest<Dict> request = new BeanListRequest<>(url, RequestMethod.GET, Dict.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                onResponse((BaseResp<List<Dict>>) o);
            }

            public void onResponse(BaseResp<List<Dict>> resp) {
                List<Dict> list = resp.getData();
                if (list != null) {
                    workYearsLabelList.clear();
                    workYearsNumberList.clear();
                    for (Dict dict : list) {
                        workYearsLabelList.add(dict.getLabel());
                        workYearsNumberList.add(dict.getValue());
                    }
                    showWorkYearsPicker();
                }
            }
        });
    }

    /**
     * Preselects the previously chosen label when there is one. A pick stores the label, shows it,
     * and stores the number at the picked index.
     */
    private void showWorkYearsPicker() {
        OptionPicker2 picker = new OptionPicker2(ReleaseResumeActivity.this, workYearsLabelList);
        picker.setTopBackgroundColor(Color.WHITE);
        picker.setCycleDisable(false);
        picker.setLineColor(Color.parseColor("#333333"));
        picker.setTopHeight(44);
        picker.setTitleText("经验要求");
        picker.setTitleTextColor(Color.parseColor("#333333"));
        picker.setTitleTextSize(16);
        picker.setCancelTextColor(Color.parseColor("#666666"));
        picker.setCancelTextSize(17);
        picker.setSubmitTextColor(Color.parseColor("#666666"));
        picker.setSubmitTextSize(17);
        picker.setTextColor(0xFFFE880E, Color.parseColor("#999999"));
        picker.setTextSize(16);
        if (!TextUtils.isEmpty(workYearsLabel)) {
            picker.setSelectedItem(workYearsLabel);
        }
        picker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int index, String item) {
                workYearsLabel = item;
                experienceView.setText(workYearsLabel);
                workYearsNumber = workYearsNumberList.get(index);
            }
        });
        picker.show();
    }

    /**
     * Same flow as loadWorkYears, for the work type dictionary feeding workTypeLabel and
     * workTypeNumber.
     */
    private void loadWorkTypes() {
        String url = "/a/dict/getDictList/work_type_number";
        BeanListRequest<Dict> request = new BeanListRequest<>(url, RequestMethod.GET, Dict.class);
        sendRequest(request, new HttpListener() {
            @Override public void onSucceed(Object o) {
                onResponse((BaseResp<List<Dict>>) o);
            }

            public void onResponse(BaseResp<List<Dict>> resp) {
                List<Dict> dictList = resp.getData();
                if (dictList != null) {
                    workTypeLabelList.clear();
                    workTypeNumberList.clear();
                    for (Dict dict : dictList) {
                        workTypeLabelList.add(dict.getLabel());
                        workTypeNumberList.add(dict.getValue());
                    }
                    showWorkTypePicker();
                }
            }
        });
    }

    /**
     * On pick, the index maps into workTypeNumberList to get the number that submitPosition
     * requires.
     */
    private void showWorkTypePicker() {
        OptionPicker2 picker = new OptionPicker2(ReleaseResumeActivity.this, workTypeLabelList);
        picker.setTopBackgroundColor(Color.WHITE);
        picker.setCycleDisable(false);
        picker.setLineColor(Color.parseColor("#333333"));
        picker.setTopHeight(44);
        picker.setTitleText("工作性质");
        picker.setTitleTextColor(Color.parseColor("#333333"));
        picker.setTitleTextSize(16);
        picker.setCancelTextColor(Color.parseColor("#666666"));
        picker.setCancelTextSize(17);
        picker.setSubmitTextColor(Color.parseColor("#666666"));
        picker.setSubmitTextSize(17);
        picker.setTextColor(0xFFFE880E, Color.parseColor("#999999"));
        picker.setTextSize(16);
        if (!TextUtils.isEmpty(workTypeLabel)) {
            picker.setSelectedItem(workTypeLabel);
        }
        picker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int index, String item) {
                workTypeLabel = item;
                workNatureView.setText(workTypeLabel);
                workTypeNumber = workTypeNumberList.get(index);
            }
        });
        picker.show();
    }

    /**
     * Fetches the organizations the user may post under. Each entry adds its org id and a display
     * name, so both lists stay the same length and in the same order. An empty list shows a toast
     * instead of a picker; null data does nothing.
     */
    private void loadOrgs(){
        String url = "/a/u/recruit/position/chooseOrg";
        BeanListRequest<RecruitAuthentication> request = new BeanListRequest<>(url, RequestMethod.GET, RecruitAuthentication.class);
        sendRequest(request, new HttpListener() {
            @Override public void onSucceed(Object o) {
                onResponse((BaseResp<List<RecruitAuthentication>>) o);
            }

            public void onResponse(BaseResp<List<RecruitAuthentication>> resp) {
                List<RecruitAuthentication> organizationInfoList = resp.getData();
                if (organizationInfoList != null) {
                    orgIdList.clear();
                    orgNameList.clear();
                    if (organizationInfoList.size() > 0) {
                        for (RecruitAuthentication organizationInfo : organizationInfoList) {
                            orgIdList.add(organizationInfo.getOrg().getId());
                            // The full name is shown when present, otherwise the short name; for
                            // example an org with an empty full name and short name "ABC" shows
                            // "ABC".
                            if (!TextUtils.isEmpty(organizationInfo.getOrg().getOrgName())) {
                                orgNameList.add(organizationInfo.getOrg().getOrgName());
                            } else {
                                orgNameList.add(organizationInfo.getOrg().getShortName());
                            }
                        }
                        showOrgPicker();
                    } else {
                        showToast("您当前没有更多组织！");
                    }
                }
            }
        });
    }

    /**
     * Preselects the current organization by name. A pick sets orgName and orgId together, which
     * unlocks the company row.
     */
    private void showOrgPicker() {
        OptionPicker2 picker = new OptionPicker2(ReleaseResumeActivity.this, orgNameList);
        picker.setTopBackgroundColor(Color.WHITE);
        picker.setCycleDisable(false);
        picker.setLineColor(Color.parseColor("#333333"));
        picker.setTopHeight(44);
        picker.setTitleText("选择当前组织");
        picker.setTitleTextColor(Color.parseColor("#333333"));
        picker.setTitleTextSize(16);
        picker.setCancelTextColor(Color.parseColor("#333333"));
        picker.setCancelTextSize(17);
        picker.setSubmitTextColor(0xFFFE880E);
        picker.setSubmitTextSize(17);
        picker.setTextColor(0xFFFE880E, Color.parseColor("#999999"));
        picker.setTextSize(16);
        if (!TextUtils.isEmpty(orgName)) {
            picker.setSelectedItem(orgName);
        }
        picker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int index, String item) {
                orgName = item;
                orgNameView.setText(orgName);
                orgId = orgIdList.get(index);
            }
        });
        picker.show();
    }

    /**
     * The server returns plain strings of thousands; null data is passed through and
     * showSalaryPicker returns early.
     */
    private void loadSalaryRanges() {
        String url = "/a/recruit/findKList";
        BeanListRequest<String> request = new BeanListRequest<>(url, RequestMethod.GET, String.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                onResponse((BaseResp<List<String>>) o);
            }

            public void onResponse(BaseResp<List<String>> resp) {
                List<String> kStringList = resp.getData();
                showSalaryPicker(kStringList);
            }
        });
    }

    /**
     * Builds a two-column range picker from the same values with "k" added, then drops the largest
     * value from the left column and the smallest from the right. For example ["3","5","8"] gives
     * left ["3k","5k"] and right ["5k","8k"], so the lower bound cannot be the top value and the
     * upper bound cannot be the bottom one.
     */
    private void showSalaryPicker(List<String> kStringList) {
        if (kStringList == null) return;
        ArrayList<String> firstList = new ArrayList<>();
        ArrayList<String> secondList = new ArrayList<>();
        for (int i = 0; i < kStringList.size(); i++) {
            String kString = kStringList.get(i);
            firstList.add(kString + "k");
            secondList.add(kString + "k");
        }
        firstList.remove(firstList.get(firstList.size() - 1));
        // remove(Object) removes by equality, and the first left entry equals the first right
        // entry because both columns were built from the same strings.
        secondList.remove(firstList.get(0));

        OptionPicker picker = new OptionPicker(this, firstList, secondList);
        picker.setTitleText("薪资要求(月薪，单位:千元)");
        picker.setTitleTextColor(Color.parseColor("#333333"));
        picker.setCancelTextColor(Color.parseColor("#333333"));
        picker.setLineColor(Color.parseColor("#cccccc"));
        picker.setTextColor(Color.parseColor("#fe8600"), Color.parseColor("#999999"));

        picker.setCycleDisable(true);
        picker.setDividerVisible(true);
        // Preselection uses the indices stored from a loaded position and happens only when both
        // are known.
        if (payDownIndex != null && payUpIndex != null) {
            picker.setSelectedIndex(payDownIndex, payUpIndex);
        }
        picker.setCycleDisable(false);
        picker.setTextSize(14);
        picker.setContentPadding(15, 10);
        // The lambda captures the two column lists, so the picked indices are resolved against
        // exactly the lists shown.
        picker.setOnPickListener(
            (leftIndex, rightIndex) -> onSalarySelected(firstList, secondList, leftIndex, rightIndex));
        picker.show();
    }

    /**
     * Reads the picked items and strips the "k" to store plain numbers; for example "5k" and "8k"
     * become "5" and "8" and display as "5k-8k". Order is not enforced here; submitPosition
     * rejects a lower bound above the upper one.
     */
    private void onSalarySelected(ArrayList firstList, ArrayList secondList, int leftIndex,
        int rightIndex) {
        String item1 = (String) firstList.get(leftIndex);
        String item2 = (String) secondList.get(rightIndex);
        monthlyPayDown = item1.replace("k", "");
        monthlyPayUp = item2.replace("k", "");
        salaryRangeView.setText(item1 + "-" + item2);
    }

    /**
     * Same flow as loadWorkYears, for the highest_schooling_number dictionary feeding the minimum
     * education fields.
     */
    private void loadSchooling() {
        String url = "/a/dict/getDictList/highest_schooling_number";
        BeanListRequest<Dict> request = new BeanListRequest<>(url, RequestMethod.GET, Dict.class);
        sendRequest(request, new HttpListener() {
            @Override public void onSucceed(Object o) {
                onResponse((BaseResp<List<Dict>>) o);
            }

            public void onResponse(BaseResp<List<Dict>> resp) {
                List<Dict> dictList = resp.getData();
                if (dictList != null) {
                    schoolingLabelList.clear();
                    schoolingNumberList.clear();
                    for (Dict dict : dictList) {
                        schoolingLabelList.add(dict.getLabel());
                        schoolingNumberList.add(dict.getValue());
                    }
                    showSchoolingPicker();
                }
            }
        });
    }

    /**
     * On pick, the index maps into schoolingNumberList to get lowestSchoolingNumber, which
     * submitPosition requires.
     */
    private void showSchoolingPicker() {
        OptionPicker2 picker = new OptionPicker2(ReleaseResumeActivity.this, schoolingLabelList);
        picker.setTopBackgroundColor(Color.WHITE);
        picker.setCycleDisable(false);
        picker.setLineColor(Color.parseColor("#333333"));
        picker.setTopHeight(44);
        picker.setTitleText("学历");
        picker.setTitleTextColor(Color.parseColor("#333333"));
        picker.setTitleTextSize(16);
        picker.setCancelTextColor(Color.parseColor("#666666"));
        picker.setCancelTextSize(17);
        picker.setSubmitTextColor(Color.parseColor("#666666"));
        picker.setSubmitTextSize(17);
        picker.setTextColor(0xFFFE880E, Color.parseColor("#999999"));
        picker.setTextSize(16);
        if (!TextUtils.isEmpty(schoolingLabel)) {
            picker.setSelectedItem(schoolingLabel);
        }
        picker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int index, String item) {
                schoolingLabel = item;
                schoolRecordView.setText(schoolingLabel);
                lowestSchoolingNumber = schoolingNumberList.get(index);
            }
        });
        picker.show();
    }

    /**
     * Checks required values in a fixed order and stops at the first missing one with its own
     * toast, so the user sees one message per tap. Only after all checks pass does it build and
     * send the request.
     */
    private void submitPosition(){
        String placeStr = placeEdit.getText().toString();
        String recruitCountStr = recruitCountEdit.getText().toString();

        if (TextUtils.isEmpty(placeStr)) {
            showToast("请填写职位名称");
            return;
        }

        if (TextUtils.isEmpty(recruitCountStr)) {
            showToast("请填写招聘人数");
            return;
        }

        // Only ids and numbers are checked, not labels; a label shown without its value still
        // counts as missing.
        if (TextUtils.isEmpty(orgId)) {
            showToast("请选择组织");
            return;
        }

        if (TextUtils.isEmpty(workTypeNumber)) {
            showToast("请选择工作性质");
            return;
        }

        if (TextUtils.isEmpty(monthlyPayDown) || TextUtils.isEmpty(monthlyPayUp)) {
            showToast("请选择薪资范围");
            return;
        }

        if (TextUtils.isEmpty(cityId)) {
            showToast("请选择工作地点");
            return;
        }

        if (TextUtils.isEmpty(workYearsNumber)) {
            showToast("请选择经验要求");
            return;
        }

        if (TextUtils.isEmpty(lowestSchoolingNumber)) {
            showToast("请选择最低学历");
            return;
        }

        if (TextUtils.isEmpty(positionDuty)) {
            showToast("请填写岗位职责");
            return;
        }

        if (TextUtils.isEmpty(positionRequire)) {
            showToast("请填写岗位要求");
            return;
        }

        // Compares as integers, not strings: "10" against "8" passes as 10 > 8 would fail, whereas
        // a string comparison would order "10" before "8".
        int monthlyDown = Integer.parseInt(monthlyPayDown);
        int monthlyUp = Integer.parseInt(monthlyPayUp);
        if (monthlyDown > monthlyUp) {
            showToast("最低工资不能大于最高工资");
            return;
        }

        // The id is null for a new position, and the loaded id when editing.
        RecruitPosition recruitPosition = new RecruitPosition();
        recruitPosition.setId(positionId);
        recruitPosition.setPositionName(placeStr);
        SysOrg sysOrg = new SysOrg();
        sysOrg.setId(orgId);
        recruitPosition.setOrg(sysOrg);
        Area area = new Area();
        area.setId(cityId);
        // officeId is not among the checks above, so the office carries whatever was loaded or
        // returned from the company screen, or null if neither happened.
        SysOfficeExtendInfo mOfficeExtendInfo = new SysOfficeExtendInfo();
        Office office = new Office(officeId);
        mOfficeExtendInfo.setOffice(office);
        recruitPosition.setSysOfficeExtendInfo(mOfficeExtendInfo);
        recruitPosition.setCity(area);
        recruitPosition.setWorkTypeNumber(workTypeNumber);
        // The pay bounds go out as Integers in thousands, the same units the picker shows.
        recruitPosition.setMonthlyPayDown(Integer.valueOf(monthlyPayDown));
        recruitPosition.setMonthlyPayUp(Integer.valueOf(monthlyPayUp));
        recruitPosition.setWorkYearsNumber(workYearsNumber);
        recruitPosition.setLowestSchoolingNumber(lowestSchoolingNumber);
        recruitPosition.setAdvertisePersonCount(recruitCountStr);
        recruitPosition.setPositionResponsibility(positionDuty);
        recruitPosition.setPositionRequirements(positionRequire);

        // The response body is read as Void; reaching onSucceed is taken as success.
        String url = "/a/u/recruit/position/productPosition";
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
        request.setRequestBody(recruitPosition);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                onResponse((BaseResp<Void>) o);
            }

            // Opens the completion screen with DATA_TYPE 5, then finishes so Back does not return
            // to the submitted form.
            public void onResponse(BaseResp<Void> resp) {
                Intent intent = new Intent(ReleaseResumeActivity.this, CommitOverActivity.class);
                intent.putExtra("DATA_TYPE", 5);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Results without a data intent are ignored, and resultCode is not checked, so any result that
     * carries data updates the form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        switch (requestCode) {
            // Only the office id is stored as a value; the company name is used only for display.
            case 120: //选择公司后
                String companyName = data.getStringExtra("COMPANY_NAME");
                officeId = data.getStringExtra("OFFICE_ID");
                companyStatusView.setText(companyName);
                break;
            case 130: //工作地点
                String province = data.getStringExtra("PROVINCE_NAME");
                String cityName = data.getStringExtra("CITY_NAME");
                // The city id replaces any default from AppState.cityCode, and the city name is
                // shown.
                cityId = data.getStringExtra("CITY_ID");
                workPlaceView.setText(cityName);
                break;
            case 200: // 岗位职责和岗位要求
                // Both texts are replaced together, so the description screen must return both
                // extras or the missing one becomes null and blocks submission.
                positionDuty = data.getStringExtra("POSITION_DUTY");
                positionRequire = data.getStringExtra("POSITION_REQUIRE");
                break;
        }
    }
}
