/*
 * Edits the job-seeking intention of a resume: desired position, industry, city and monthly salary
 * range. Initial values come from intent extras. The city is changed through
 * SelectProvinceActivity with request code 130, and the salary through a two-column picker filled
 * from a server list. Submitting POSTs a RecruitResume to a path ending in the RECRUITRESUME_ID
 * extra and posts a "refresh_resume" BusMsg on success. The city, salary and submit taps all
 * require HttpsContext.isLogin and otherwise show the login dialog.
 */
package com.brirono.xbs.eng.ui.activity.resume;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.resume.RecruitResume;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectProvinceActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserApplyActivity extends AppBaseActivity implements View.OnClickListener {

    private EditText positionEdit;
    private EditText industryEdit;
    private TextView cityText;
    private TextView salaryText;
    /**
     * cityName is only for display; cityId is what goes into the submitted Area.
     */
    private String cityName;
    private String cityId;
    /**
     * Plain integer strings with the "k" suffix stripped; submitIntention parses both with
     * Integer.valueOf.
     */
    private String minSalary;
    private String maxSalary;
    /**
     * Set only from the intent and never updated after a pick, so the picker always reopens at the
     * positions first passed in.
     */
    private int minSalaryPosition;
    private int maxSalaryPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_intension);
        initViews();
        loadIntention();
    }

    private void initViews() {
        positionEdit = findViewById(R.id.edit_place);
        industryEdit = findViewById(R.id.edit_industry);
        cityText = findViewById(R.id.tv_city);
        salaryText = findViewById(R.id.tv_salary);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.rl_salary).setOnClickListener(this);
        findViewById(R.id.rl_intention).setOnClickListener(this);
        findViewById(R.id.intention_back).setOnClickListener(this);
    }

    private void loadIntention() {
        // A missing extra defaults to 0, which shows as "0k-0k".
        int payMin = getIntent().getIntExtra("HOPE_MONTHLY_PAYDOWN", 0);
        int payMax = getIntent().getIntExtra("HOPE_MONTHLY_PAYUP", 0);
        minSalaryPosition = getIntent().getIntExtra("PAY_DOWN_POSITION", 0);
        maxSalaryPosition = getIntent().getIntExtra("PAY_UP_POSITION", 0);
        String place = getIntent().getStringExtra("HOPE_POSITION");
        String industry = getIntent().getStringExtra("HOPE_INDUSTRY");
        String cityNameIntent = getIntent().getStringExtra("CITY_NAME");
        String cityIdIntent = getIntent().getStringExtra("CITY_ID");
        if (!TextUtils.isEmpty(place)) {
            positionEdit.setText(place);
        }
        if (!TextUtils.isEmpty(industry)) {
            industryEdit.setText(industry);
        }
        if (!TextUtils.isEmpty(cityNameIntent)) {
            cityName = cityNameIntent;
            cityText.setText(cityName);
        }
        // Without a CITY_ID extra the id falls back to AppState.cityCode, while cityName and the
        // city label stay unset.
        if (!TextUtils.isEmpty(cityIdIntent)) {
            cityId = cityIdIntent;
        } else {
            cityId = AppState.cityCode;
        }
        minSalary = String.valueOf(payMin);
        maxSalary = String.valueOf(payMax);
        // For example, payMin 5 and payMax 8 show as "5k-8k".
        salaryText.setText(minSalary + "k-" + maxSalary + "k");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.intention_back:
                finish();
                break;
            case R.id.rl_city:
                if (HttpsContext.isLogin) {
                    Intent intent = new Intent(this, SelectProvinceActivity.class);
                    intent.putExtra("CITY_ID", cityId);
                    // 130 is the request code that onActivityResult matches to read the chosen
                    // city.
                    startActivityForResult(intent, 130);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rl_salary:
                if (HttpsContext.isLogin) {
                    loadSalaryOptions();
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rl_intention:
                if (HttpsContext.isLogin) {
                    submitIntention();
                } else {
                    showLoginDialog();
                }
                break;
        }
    }

    private void loadSalaryOptions() {
        String url = "/a/recruit/findKList";
        BeanListRequest<String> request = new BeanListRequest<>(url, RequestMethod.GET, String.class);
        // A failed request has no handler here, so no picker appears.
        sendRequest(request, new HttpListener<BaseResp<List<String>>>() {
            @Override
            public void onSucceed(BaseResp<List<String>> response) {
                showSalaryPicker(response.getData());
            }
        });
    }

    private void showSalaryPicker(List<String> bean) {
        if (bean == null) {
            return;
        }
        ArrayList<String> firstData = new ArrayList<>();
        ArrayList<String> secondData = new ArrayList<>();
        // Both columns start as the same server values with a "k" suffix.
        for (int i = 0; i < bean.size(); i++) {
            String data = bean.get(i);
            firstData.add(data + "k");
            secondData.add(data + "k");
        }
        // The minimum column drops the last value and the maximum column drops the first. For
        // ["3","5","8"], the minimum column is ["3k","5k"] and the maximum column is ["5k","8k"].
        // remove(Object) drops the first equal string, which here is secondData's first entry.
        firstData.remove(firstData.get(firstData.size() - 1)); // 第一个列表中要去除最后项
        secondData.remove(firstData.get(0));// 第二个列表中要去除第一项
        OptionPicker picker = new OptionPicker(this, firstData, secondData);
        picker.setTitleText("薪资要求(月薪，单位:千元)");
        picker.setTitleTextColor(Color.parseColor("#333333"));
        picker.setCancelTextColor(Color.parseColor("#333333"));
        picker.setLineColor(Color.parseColor("#cccccc"));
        picker.setTextColor(Color.parseColor("#fe8600"), Color.parseColor("#999999"));
        picker.setCycleDisable(true);
        picker.setDividerVisible(true);
        // These are indices into the trimmed lists, so a maximum position counts from the list
        // without the first server value.
        picker.setSelectedIndex(minSalaryPosition, maxSalaryPosition);  //初始化选中下标
        picker.setCycleDisable(false);
        picker.setTextSize(14);
        picker.setContentPadding(15, 10);
        // The lambda keeps these exact lists, so the indices are mapped back to the same labels
        // that were shown.
        picker.setOnPickListener((index1, index2) -> onSalarySelected(firstData, secondData, index1, index2));
        picker.show();
    }

    private void onSalarySelected(ArrayList<String> firstData, ArrayList<String> secondData, int index1, int index2) {
        String salaryMin = firstData.get(index1);
        String salaryMax = secondData.get(index2);
        // For "8k" the stored value is "8", so the integer parse in submitIntention works.
        minSalary = salaryMin.replace("k", "");
        maxSalary = salaryMax.replace("k", "");
        salaryText.setText(salaryMin + "-" + salaryMax);
    }

    private void submitIntention() {
        String requestUrl = getIntent().getStringExtra("RECRUITRESUME_ID");
        String place = positionEdit.getText().toString();
        String industry = industryEdit.getText().toString();
        if (TextUtils.isEmpty(place)) {
            showToast("请填写期望职位");
            return;
        }
        if (TextUtils.isEmpty(industry)) {
            showToast("请填写期望行业");
            return;
        }
        // Compared as integers, not strings. With server values 3, 5, 8 and 10, picking 8k as the
        // minimum and 5k as the maximum is allowed by the columns but rejected here.
        if (Integer.valueOf(minSalary) > Integer.valueOf(maxSalary)) {
            showToast("最低薪资不能大于最高薪资");
            return;
        }
        RecruitResume resume = new RecruitResume();
        resume.setHopePosition(place);
        resume.setHopeIndustry(industry);
        // The city is sent only as an Area built from its id.
        resume.setHopeCity(new Area(cityId));
        resume.setHopeMonthlyPayDown(Integer.valueOf(minSalary));
        resume.setHopeMonthlyPayUp(Integer.valueOf(maxSalary));
        String url = "/a/u/recruit/resume/submitResumeExtendInfo/" + requestUrl;
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
        request.setRequestBody(resume);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                // Posted on the default EventBus so that subscribers to BusMsg can reload the
                // resume before this screen closes.
                EventBus.getDefault().post(new BusMsg("refresh_resume"));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returning without result data, for example by backing out of the city screen, leaves the
        // current city unchanged.
        if (intent == null) {
            return;
        }
        if (requestCode == 130) {
            intent.getStringExtra("PROVINCE_NAME");
            cityName = intent.getStringExtra("CITY_NAME");
            // Both city fields are overwritten with whatever the result carries.
            cityId = intent.getStringExtra("CITY_ID");
            cityText.setText(cityName);
        }
    }
}
