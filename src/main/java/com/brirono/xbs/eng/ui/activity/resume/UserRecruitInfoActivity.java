/*
 * Lets the user view and edit a basic recruitment resume. On creation it fetches the stored resume
 * and fills the form. Tapping an option row fetches that row's dictionary list and then opens a
 * picker. Pickers, date pickers, the gender boxes and the city result all write into shared
 * fields, each holding the code sent to the server and the text shown. Saving checks those fields
 * in a fixed order, builds a RecruitResume holding a User and an Area, and posts it. A
 * verification code goes into the path only when the loaded user had no mobile; on success a
 * refresh event is posted and the screen closes.
 */
package com.brirono.xbs.eng.ui.activity.resume;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.provider.file.picker.DatePicker;
import com.brirono.provider.file.picker.OptionPicker2;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.Dict;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.resume.RecruitResume;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectProvinceActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every row, box and button registered in initViews, so each
 * registered view id needs a matching case in onClick.
 */
public class UserRecruitInfoActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * View references are looked up once in initViews and reused by fillResume, the pickers and
     * submitResume.
     */
    private EditText nameInput;
    private EditText phoneInput;
    private EditText authCodeInput;
    private CheckBox boyCheckBox;
    private CheckBox girlCheckBox;
    private TextView birthText;
    private TextView jobStateText;
    private TextView jobDateText;
    private TextView domicileText;
    private TextView politicalStatusText;
    private TextView maritalStatusText;
    private TextView educationalStatusText;
    private RelativeLayout authLayout;
    private Button authCodeButton;

    /**
     * Each label list runs in parallel with the value list of the same topic below. Both are
     * filled in one loop, so index i of a label always matches index i of its value.
     */
    private List<String> jobStatusLabels;
    private List<String> politicalStatusLabels;
    private List<String> maritalStatusLabels;
    private List<String> schoolingLabels;

    /**
     * A picker returns an index into the label list, and that index is read from here to get the
     * code that is submitted.
     */
    private List<String> jobStatusValues;
    private List<String> politicalStatusValues;
    private List<String> maritalStatusValues;
    private List<String> schoolingValues;

    /**
     * Comes from the loaded resume or from the province picker result. It is sent to that picker
     * for preselection and becomes the only field set on the submitted Area.
     */
    private String cityId;
    /**
     * Defaults to false. If the loaded user has no extend info and neither box is tapped, the
     * resume is submitted with false.
     */
    private boolean male;
    /**
     * Stored as year and month joined by a dot, the same format the birth date picker writes. The
     * picker splits on that dot when it reopens.
     */
    private String bornDate;
    /**
     * Each number field holds the code that is submitted, and each paired label field holds the
     * text used to preselect the picker.
     */
    private String jobStatusNumber;
    private String jobStatusLabel;
    private String joinWorkTime;
    private String politicalStatusNumber;
    private String politicalStatusLabel;
    private String maritalStatusNumber;
    private String maritalStatusLabel;
    private String schoolingNumber;
    private String schoolingLabel;
    /**
     * Set only from the server user in fillResume, never from the phone input. When non-empty, the
     * verification row is hidden and the code is left out of the submit path.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadBaseInfo, because the load callback writes into the views
        // and fields that initViews sets up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_recruit_info);
        initViews();
        loadBaseInfo();
    }

    /**
     * Function：初始化控件
     *
     * @return void
     */
    private void initViews() {
        // 页标题显示
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The left toolbar text works as a back button; onClick finishes the activity for this id.
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("个人信息");

        // These lists start empty and are refilled each time the matching row is tapped, so they
        // must exist before any picker can open.
        politicalStatusLabels = new ArrayList<>();
        politicalStatusValues = new ArrayList<>();
        jobStatusLabels = new ArrayList<>();
        jobStatusValues = new ArrayList<>();
        maritalStatusLabels = new ArrayList<>();
        maritalStatusValues = new ArrayList<>();
        schoolingLabels = new ArrayList<>();
        schoolingValues = new ArrayList<>();

        // 控件获取
        nameInput = (EditText) findViewById(R.id.edit_user_name);
        phoneInput = (EditText) findViewById(R.id.edit_user_phone);
        authCodeInput = (EditText) findViewById(R.id.et_auth_code);
        authLayout = (RelativeLayout) findViewById(R.id.rl_auth);
        authCodeButton = (Button) findViewById(R.id.btn_auth_code);
        boyCheckBox = (CheckBox) findViewById(R.id.cb_boy);
        girlCheckBox = (CheckBox) findViewById(R.id.cb_girl);
        birthText = (TextView) findViewById(R.id.tv_date_birth);
        jobStateText = (TextView) findViewById(R.id.tv_job_state);
        jobDateText = (TextView) findViewById(R.id.tv_job_date);
        domicileText = (TextView) findViewById(R.id.tv_domicile);
        politicalStatusText = (TextView) findViewById(R.id.tv_political_status);
        maritalStatusText = (TextView) findViewById(R.id.tv_marital_status);
        educationalStatusText = (TextView) findViewById(R.id.tv_educational_status);

        // 手机号码输入监听
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 11) {
                    authCodeButton.setEnabled(true);
                } else {
                    authCodeButton.setEnabled(false);
                }
            }
        });

        // 男士点击监听
        boyCheckBox.setOnClickListener(this);

        // 女士点击监听
        girlCheckBox.setOnClickListener(this);

        // 按钮点击监听
        authCodeButton.setOnClickListener(this);

        // 出生日期点击监听
        findViewById(R.id.rl_birth).setOnClickListener(this);

        // 求职状态点击监听
        findViewById(R.id.rl_job_status).setOnClickListener(this);

        // 参加工作时间点击监听
        findViewById(R.id.rl_job_date).setOnClickListener(this);

        // 居住地点击监听
        findViewById(R.id.rl_domicile).setOnClickListener(this);

        //  政治面貌点击监听
        findViewById(R.id.rl_political_status).setOnClickListener(this);

        // 婚姻a状态点击监听
        findViewById(R.id.rl_marital_status).setOnClickListener(this);

        // 教育状态点击监听
        findViewById(R.id.rl_educational_status).setOnClickListener(this);

        // 保存
        findViewById(R.id.rl_recruit_save).setOnClickListener(this);
    }

    /**
     * 加载基础信息
     */
    private void loadBaseInfo() {
        // 请求数据
        BeanRequest<RecruitResume> request = new BeanRequest<>("/a/u/recruit/resume/myResumeBaseInfo", RequestMethod.GET, RecruitResume.class);

        // 发起请求
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                // The listener receives a plain Object, so it is cast to the response type here.
                // handleBaseInfo is a helper on the anonymous listener and is called only from
                // this line.
                handleBaseInfo((BaseResp<RecruitResume>) response);
            }

            // 处理基础信息
            public void handleBaseInfo(BaseResp<RecruitResume> response) {
                RecruitResume recruitResume = response.getData();
                fillResume(recruitResume);
            }
        });
    }

    /**
     * 填充基础信息
     */
    private void fillResume(RecruitResume resume) {

        // With no data the form stays blank and every field stays null, so a later save stops at
        // the first empty-field check.
        if(resume==null){
            return;
        }

        // 用户
        User user = resume.getUser();
        if (user != null) {
            // 姓名
            String name = user.getName();
            // A stored name is shown and locked by making the field unfocusable. Without one, the
            // field stays editable.
            if (!TextUtils.isEmpty(name)) {
                nameInput.setText(name);
                nameInput.setFocusable(false);
            } else {
                nameInput.setFocusable(true);
            }

            // 手机
            mobile = user.getMobile();
            // An existing mobile is shown, locked, and the verification row is hidden. Otherwise
            // the row is shown so a code can be requested for a newly typed number.
            if (!TextUtils.isEmpty(mobile)) {
                phoneInput.setText(mobile);
                phoneInput.setFocusable(false);
                authLayout.setVisibility(View.GONE);
            } else {
                authLayout.setVisibility(View.VISIBLE);
                phoneInput.setFocusable(true);
            }

            // 性别
            SysUserExtendInfo extendInfo = user.getUserExtendInfo();
            // A null or false sex selects female, and only true selects male. When extendInfo is
            // null the boxes are left as they are and male stays false.
            if (extendInfo != null) {
                Boolean sex = extendInfo.getSex();
                if (sex != null && sex) {
                    male = true;
                    boyCheckBox.setChecked(true);
                    girlCheckBox.setChecked(false);
                }else{
                    male = false;
                    boyCheckBox.setChecked(false);
                    girlCheckBox.setChecked(true);
                }
            }
        }

        // 出生日期
        bornDate = resume.getBornDate();
        // The raw date is kept in bornDate for submitting and for preselecting the picker, while
        // the text shown goes through setStr.
        birthText.setText(setStr(bornDate));

        // 求职状态
        jobStatusNumber = resume.getApplyJobStatusNumber();
        jobStatusLabel = resume.getApplyJobStatusLabel();
        jobStateText.setText(setStr(jobStatusLabel));

        // 参加工作日期
        joinWorkTime = resume.getJoinWorkTime();
        jobDateText.setText(setStr(joinWorkTime));

        // 居住地
        Area liveCity = resume.getLiveCity();
        if (liveCity != null) {
            domicileText.setText(liveCity.getName());
            cityId = liveCity.getId();
        }

        // 政治面貌
        politicalStatusNumber = resume.getPoliticalStatusNumber();
        Log.e(TAG, "checkUserInfo: " + politicalStatusNumber);
        // The label is derived locally from a fixed table of five codes. Any other code leaves the
        // label as an empty string, so nothing is shown, but the number is still kept and passes
        // the save check.
        if (!TextUtils.isEmpty(politicalStatusNumber)) {
            politicalStatusLabel = "";
            // For example, "3" selects the third label in this table, and that label is also what
            // preselects the picker later.
            switch (politicalStatusNumber) {
                case "1":
                    politicalStatusLabel = "党员";
                    break;
                case "2":
                    politicalStatusLabel = "团员";
                    break;
                case "3":
                    politicalStatusLabel = "群众";
                    break;
                case "4":
                    politicalStatusLabel = "民主党派";
                    break;
                case "5":
                    politicalStatusLabel = "无党派人士";
                    break;
            }
            politicalStatusText.setText(politicalStatusLabel);
        }

        // 婚姻状态
        maritalStatusNumber = resume.getMaritalStatusNumber();

        // Works like the political table but covers three codes. An unknown code shows an empty
        // label while keeping the number.
        if (!TextUtils.isEmpty(maritalStatusNumber)) {
            maritalStatusLabel = "";
            switch (maritalStatusNumber) {
                case "1":
                    maritalStatusLabel = "未婚";
                    break;
                case "2":
                    maritalStatusLabel = "已婚";
                    break;
                case "3":
                    maritalStatusLabel = "离异";
                    break;
            }
            maritalStatusText.setText(maritalStatusLabel);
        }

        // 学历
        schoolingNumber = resume.getHighestSchoolingNumber();
        schoolingLabel = resume.getHighestSchoolingLabel();
        educationalStatusText.setText(setStr(schoolingLabel));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. Option rows load data before showing a picker, while
        // the date rows open their pickers directly.
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.rl_recruit_save:
                submitResume();
                break;
            case R.id.rl_political_status:
                loadPoliticalStatusOptions();
                break;
            case R.id.rl_job_status:
                loadJobStatusOptions();
                break;
            case R.id.rl_birth:
                showBirthDatePicker();
                break;
            case R.id.rl_job_date:
                showJobDatePicker();
                break;
            case R.id.rl_marital_status:
                loadMaritalStatusOptions();
                break;
            case R.id.rl_educational_status:
                loadSchoolingOptions();
                break;
            case R.id.cb_boy:
                selectMale();
                break;
            case R.id.cb_girl:
                selectFemale();
                break;
            case R.id.btn_auth_code:
                requestVerificationCode();
                break;
            case R.id.rl_domicile: {
                // Passes the current cityId so the province screen can start from it. Request code
                // 130 is the one that onActivityResult handles.
                Intent urlIntent = new Intent(this, SelectProvinceActivity.class);
                urlIntent.putExtra("CITY_ID", cityId);
                urlIntent.putExtra("URL_FLAG", "1");
                startActivityForResult(urlIntent, 130);
                break;
            }
        }
    }

    /**
     * 请求验证码
     */
    private void requestVerificationCode() {

        // A local variable shadows the mobile field here, so this method works only with the typed
        // number, trimmed of surrounding spaces.
        String mobile = phoneInput.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            showToast("手机号码不能为空");
            return;
        }

        // The typed number becomes the last path segment of the code request.
        String url = "/a/u/user/getMsgVerificationCode/" + mobile;

        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.GET, Void.class);

        // 发起请求
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                handleCodeSent((BaseResp<Void>) response);
            }

            // 处理发送结果
            public void handleCodeSent(BaseResp<Void> response) {
                // After a successful send the button is relabelled and disabled. The phone watcher
                // enables it again on any later edit that leaves 11 characters, although the
                // changed label stays.
                authCodeButton.setText("已发送");
                authCodeButton.setEnabled(false);
            }
        });
    }

    /**
     * 加载学历
     */
    private void loadSchoolingOptions() {
        // 请求数据
        BeanListRequest request = new BeanListRequest("/a/dict/getDictList/highest_schooling_number", RequestMethod.GET, Dict.class);

        // 发起请求
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                handleSchoolingOptions((BaseResp<List<Dict>>) response);
            }

            // 处理学历选项
            public void handleSchoolingOptions(BaseResp<List<Dict>> response) {
                List<Dict> dicts = response.getData();
                // Null data means no picker is shown. Otherwise both lists are cleared first so
                // repeated taps don't add duplicates, then refilled together so their indexes stay
                // aligned.
                if (dicts != null) {
                    schoolingLabels.clear();
                    schoolingValues.clear();
                    for (Dict dict : dicts) {
                        schoolingLabels.add(dict.getLabel());
                        schoolingValues.add(dict.getValue());
                    }

                    // The picker opens only after the lists are filled, because it reads
                    // schoolingLabels when it is built.
                    showSchoolingPicker();
                }
            }
        });
    }

    /**
     * 加载婚姻状态
     */
    private void loadMaritalStatusOptions() {
        // 请求数据
        BeanListRequest request = new BeanListRequest("/a/dict/getDictList/marital_status_number", RequestMethod.GET, Dict.class);

        // 发起请求
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                handleMaritalOptions((BaseResp<List<Dict>>) response);
            }

            // 处理婚姻状态选项
            public void handleMaritalOptions(BaseResp<List<Dict>> response) {
                List<Dict> dicts = response.getData();
                // Same clear-and-refill pattern as the schooling list. The picker opens only once
                // both marital lists hold the new data.
                if (dicts != null) {
                    maritalStatusLabels.clear();
                    maritalStatusValues.clear();
                    for (Dict dict : dicts) {
                        maritalStatusLabels.add(dict.getLabel());
                        maritalStatusValues.add(dict.getValue());
                    }

                    showMaritalStatusPicker();
                }
            }
        });
    }

    /**
     * 加载求职状态
     */
    private void loadJobStatusOptions() {
        // 请求数据
        BeanListRequest request = new BeanListRequest("/a/dict/getDictList/apply_job_status_number", RequestMethod.GET, Dict.class);

        // 发起请求
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                handleJobStatusOptions((BaseResp<List<Dict>>) response);
            }

            // 处理求职状态选项
            public void handleJobStatusOptions(BaseResp<List<Dict>> response) {
                List<Dict> dicts = response.getData();
                // Refills the job status pair of lists in step, then opens the picker that reads
                // from them.
                if (dicts != null) {
                    jobStatusLabels.clear();
                    jobStatusValues.clear();
                    for (Dict dict : dicts) {
                        jobStatusLabels.add(dict.getLabel());
                        jobStatusValues.add(dict.getValue());
                    }

                    showJobStatusPicker();
                }
            }
        });
    }

    /**
     * 加载政治面貌
     */
    private void loadPoliticalStatusOptions() {
        // 请求数据
        BeanListRequest request = new BeanListRequest("/a/dict/getDictList/political_status_number", RequestMethod.GET, Dict.class);

        // 发起请求
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                handlePoliticalOptions((BaseResp<List<Dict>>) response);
            }

            // 处理政治面貌选项
            public void handlePoliticalOptions(BaseResp<List<Dict>> response) {
                List<Dict> dicts = response.getData();
                // Refills the political pair of lists in step, then opens the picker that reads
                // from them.
                if (dicts != null) {
                    politicalStatusLabels.clear();
                    politicalStatusValues.clear();
                    for (Dict dict : dicts) {
                        politicalStatusLabels.add(dict.getLabel());
                        politicalStatusValues.add(dict.getValue());
                    }

                    showPoliticalStatusPicker();
                }
            }
        });
    }

    /**
     * 显示求职状态选择器
     */
    private void showJobStatusPicker() {
        // The picker shows the current contents of jobStatusLabels, so it must be built after the
        // list is filled.
        OptionPicker2 picker = new OptionPicker2(this, jobStatusLabels);
        picker.setTopBackgroundColor(Color.WHITE);
        picker.setCycleDisable(false);
        picker.setTopLineColor(0xff333333);
        picker.setTopHeight(44);
        picker.setTitleText("求职状态");
        picker.setTitleTextColor(0xff333333);
        picker.setTitleTextSize(16);
        picker.setCancelTextColor(0xff666666);
        picker.setCancelTextSize(17);
        picker.setSubmitTextColor(0xfffe880e);
        picker.setSubmitTextSize(17);
        picker.setTextColor(0xfffe880e, 0xff999999);
        picker.setTextSize(16);

        // Preselection matches by label text, so it works only when the stored label equals one of
        // the dictionary labels.
        if (!TextUtils.isEmpty(jobStatusLabel)) {
            picker.setSelectedItem(jobStatusLabel);
        }

        picker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int index, String item) {
                // Updating the label keeps the next opening preselected on this choice, and the
                // index reads the matching code from the parallel value list.
                jobStatusLabel = item;
                jobStateText.setText(jobStatusLabel);
                jobStatusNumber = jobStatusValues.get(index);
            }
        });

        picker.show();
    }

    /**
     * 显示出生日期选择器
     */
    private void showBirthDatePicker() {
        // The date picker returns only a year and a month to the listener, as the callback
        // signature shows.
        final DatePicker picker = new DatePicker(this, 1);
        picker.setGravity(81);
        picker.setWidth(picker.getScreenWidthPixels());
        picker.setTextColor(Color.parseColor("#fe8600"), Color.parseColor("#999999"));
        picker.setSubmitTextColor(Color.parseColor("#333333"));
        picker.setCancelTextColor(Color.parseColor("#333333"));
        picker.setTopLineColor(Color.parseColor("#cccccc"));
        picker.setCanceledOnTouchOutside(false);
        picker.setTitleText("出生日期");
        // Selection is limited to January 1970 through December 2050.
        picker.setRangeStart(1970, 1);
        picker.setRangeEnd(2050, 12);

        // 展示原有的信息
        if (!TextUtils.isEmpty(bornDate)) {
            // The dot is escaped because split takes a regular expression. For example, "1990.5"
            // gives year 1990 and month 5, which then preselect the picker.
            String values[] = bornDate.split("\\.");
            String year = values[0], month = values[1];
            picker.setSelectedItem(Integer.valueOf(year), Integer.valueOf(month));
        }

        picker.setOnDatePickListener(new DatePicker.DateSelectListener() {
            @Override
            public void onDatePicked(String year, String month) {
                // Rebuilds the dotted format from the strings the picker returns, so the reopening
                // code can split it again.
                bornDate = year + "." + month;
                birthText.setText(bornDate);
            }
        });

        picker.show();
    }

    /**
     * 显示参加工作时间选择器
     */
    private void showJobDatePicker() {
        // Configured like the birth picker but for the date work started; its result goes to
        // joinWorkTime.
        final DatePicker picker = new DatePicker(this, 1);
        picker.setGravity(80);
        picker.setWidth(picker.getScreenWidthPixels());
        picker.setTextColor(Color.parseColor("#fe8600"), Color.parseColor("#999999"));
        picker.setSubmitTextColor(Color.parseColor("#333333"));
        picker.setCancelTextColor(Color.parseColor("#333333"));
        picker.setTopLineColor(Color.parseColor("#cccccc"));
        picker.setUseWeight(true);
        picker.setCanceledOnTouchOutside(false);
        picker.setTitleText("开始工作年月");
        picker.setRangeStart(1970, 1);
        picker.setRangeEnd(2050, 12);

        // 展示原有的信息
        if (!TextUtils.isEmpty(joinWorkTime)) {
            // Reads the stored dotted year and month back into the picker, the same way as for the
            // birth date.
            String values[] = joinWorkTime.split("\\.");
            String year = values[0], month = values[1];
            picker.setSelectedItem(Integer.valueOf(year), Integer.valueOf(month));
        }

        picker.setOnDatePickListener(new DatePicker.DateSelectListener() {
            @Override
            public void onDatePicked(String year, String month) {
                // Stores the pick in the dotted format that submitResume sends and that the
                // reopening code splits.
                joinWorkTime = year + "." + month;
                jobDateText.setText(joinWorkTime);
            }
        });

        picker.show();
    }

    /**
     * 显示政治面貌选择器
     */
    private void showPoliticalStatusPicker() {
        OptionPicker2 picker = new OptionPicker2(this, politicalStatusLabels);
        picker.setTopBackgroundColor(Color.WHITE);
        picker.setCycleDisable(false);
        picker.setTopLineColor(0xff333333);
        picker.setTopHeight(44);
        picker.setTitleText("政治面貌");
        picker.setTitleTextColor(0xff333333);
        picker.setTitleTextSize(16);
        picker.setCancelTextColor(0xff666666);
        picker.setCancelTextSize(17);
        picker.setSubmitTextColor(0xff666666);
        picker.setSubmitTextSize(17);
        picker.setTextColor(0xfffe880e, 0xff999999);
        picker.setTextSize(16);

        if (!TextUtils.isEmpty(politicalStatusLabel)) {
            picker.setSelectedItem(politicalStatusLabel);
        }

        picker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int index, String item) {
                // Shows the picked text and stores the code at the same index, which submitResume
                // sends.
                politicalStatusText.setText(item);
                politicalStatusNumber = politicalStatusValues.get(index);
            }
        });

        picker.show();
    }

    /**
     * 显示婚姻状态选择器
     */
    private void showMaritalStatusPicker() {
        OptionPicker2 picker = new OptionPicker2(this, maritalStatusLabels);
        picker.setTopBackgroundColor(Color.WHITE);
        picker.setCycleDisable(false);
        picker.setTopLineColor(0xff333333);
        picker.setTopHeight(44);
        picker.setTitleText("婚姻状况");
        picker.setTitleTextColor(0xff333333);
        picker.setTitleTextSize(16);
        picker.setCancelTextColor(0xff666666);
        picker.setCancelTextSize(17);
        picker.setSubmitTextColor(0xff666666);
        picker.setSubmitTextSize(17);
        picker.setTextColor(0xfffe880e, 0xff999999);
        picker.setTextSize(16);

        if (!TextUtils.isEmpty(maritalStatusLabel)) {
            picker.setSelectedItem(maritalStatusLabel);
        }

        picker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int index, String item) {
                // Shows the picked text and stores the code at the same index from the marital
                // value list.
                maritalStatusText.setText(item);
                maritalStatusNumber = maritalStatusValues.get(index);
            }
        });

        picker.show();
    }

    /**
     * 显示学历选择器
     */
    private void showSchoolingPicker() {
        OptionPicker2 picker = new OptionPicker2(this, schoolingLabels);
        picker.setTopBackgroundColor(Color.WHITE);
        picker.setCycleDisable(false);
        picker.setTopLineColor(0xff333333);
        picker.setTopHeight(44);
        picker.setTitleText("学历");
        picker.setTitleTextColor(0xff333333);
        picker.setTitleTextSize(16);
        picker.setCancelTextColor(0xff666666);
        picker.setCancelTextSize(17);
        picker.setSubmitTextColor(0xff666666);
        picker.setSubmitTextSize(17);
        picker.setTextColor(0xfffe880e, 0xff999999);
        picker.setTextSize(16);

        if (!TextUtils.isEmpty(schoolingLabel)) {
            picker.setSelectedItem(schoolingLabel);
        }

        picker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int index, String item) {
                // Shows the picked text and stores the code at the same index from the schooling
                // value list.
                educationalStatusText.setText(item);
                schoolingNumber = schoolingValues.get(index);
            }
        });

        picker.show();
    }

    /**
     * 选择为男
     */
    private void selectMale() {
        // A CheckBox toggles itself on click, so both boxes are set explicitly. Tapping an already
        // checked box leaves it checked, and exactly one box stays checked.
        male = true;
        boyCheckBox.setChecked(true);
        girlCheckBox.setChecked(false);
    }

    /**
     * 选择为女
     */
    private void selectFemale() {
        // Mirrors selectMale, so the male field always agrees with the boxes.
        male = false;
        boyCheckBox.setChecked(false);
        girlCheckBox.setChecked(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when the started screen gave back no data, which leaves the current city
        // unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // 130 is the request code used when the province screen is started from the domicile
            // row.
            case 130:
                // 省份不使用
                String pName = data.getStringExtra("PROVINCE_NAME");// 省份
                String cName = data.getStringExtra("CITY_NAME");// 城市
                // The new city id replaces the old one, and it is what submitResume checks and
                // sends.
                cityId = data.getStringExtra("CITY_ID");// 城市id
                domicileText.setText(cName);// 显示地址
        }
    }

    /**
     * 提交人才基础简历
     */
    private void submitResume() {
        // Each check shows a toast and stops at the first empty value, in this order: name, birth
        // date, phone, job status, work date, city, political status, marital status and
        // schooling.
        String userName = nameInput.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showToast("用户姓名不能为空");
            return;
        }

        if (TextUtils.isEmpty(bornDate)) {
            showToast("出生日期不能为空");
            return;
        }

        String phone = phoneInput.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            showToast("用户手机号码不能为空");
            return;
        }

        if (TextUtils.isEmpty(jobStatusNumber)) {
            showToast("求职状态不能为空");
            return;
        }

        if (TextUtils.isEmpty(joinWorkTime)) {
            showToast("参见工作时间不能为空");
            return;
        }

        if (TextUtils.isEmpty(cityId)) {
            showToast("居住地不能为空");
            return;
        }

        if (TextUtils.isEmpty(politicalStatusNumber)) {
            showToast("政治面貌不能为空");
            return;
        }

        if (TextUtils.isEmpty(maritalStatusNumber)) {
            showToast("婚姻状况不能为空");
            return;
        }

        if (TextUtils.isEmpty(schoolingNumber)) {
            showToast("学历不能为空");
            return;
        }

        // Only the id is set on the area sent to the server.
        Area liveCity = new Area();
        liveCity.setId(cityId);

        User user = new User();
        // Name and phone are trimmed when sent, although the name check above tested the untrimmed
        // text.
        user.setName(nameInput.getText().toString().trim());
        user.setMobile(phoneInput.getText().toString().trim());

        // 人才简历
        RecruitResume recruitResume = new RecruitResume();
        recruitResume.setSex(male);
        recruitResume.setLiveCity(liveCity);
        recruitResume.setBornDate(bornDate);
        recruitResume.setJoinWorkTime(joinWorkTime);
        recruitResume.setApplyJobStatusNumber(jobStatusNumber);
        recruitResume.setPoliticalStatusNumber(politicalStatusNumber);
        recruitResume.setMaritalStatusNumber(maritalStatusNumber);
        recruitResume.setHighestSchoolingNumber(schoolingNumber);
        recruitResume.setUser(user);

        // 获取人才简历ID
        String resumeID = getIntent().getStringExtra("RECRUITRESUME_ID");
        // 获取验证码
        String msgVerificationCode = authCodeInput.getText().toString().trim();
        // 请求路径
        String url = "/a/u/recruit/resume/submitResumeBaseInfo/" + resumeID + "/" + msgVerificationCode;

        // 已有手机号时无需验证码
        if (!TextUtils.isEmpty(mobile)){
            // A user who already had a mobile was never shown the code row, so the path ends at
            // the resume id.
            url = "/a/u/recruit/resume/submitResumeBaseInfo/" + resumeID;
        }

        // 请求体
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
        // The whole resume object, including the nested user and area, goes in the body of the
        // POST.
        request.setRequestBody(recruitResume);

        // 请求发送
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                handleSubmitted((BaseResp<Void>) response);
            }

            // 处理发送结果
            public void handleSubmitted(BaseResp<Void> response) {
                // Posts a refresh_user message so that EventBus subscribers can reload, then
                // closes this screen.
                EventBus.getDefault().post(new BusMsg("refresh_user"));
                finish();
            }
        });
    }
}
