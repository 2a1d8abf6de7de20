/*
 * Edits a company profile for the org id passed as ORG_ID. It loads the current profile and the
 * org's offices, then lets the user pick an office, founding month, headcount range and
 * description, and posts the whole profile back. Values from the load are kept in fields
 * (companyId, officeId, companySummary, personCountScope, foundingTime) that saveCompany reuses,
 * so anything left unchanged is sent as loaded. The office and headcount pickers read parallel
 * id/label lists filled from server responses. Saving requires login; on success the company name
 * and office id go back to the caller with RESULT_OK.
 */
package com.brirono.xbs.eng.ui.activity.user;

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
import com.brirono.xbs.eng.bean.Dict;
import com.brirono.xbs.eng.bean.resume.Office;
import com.brirono.xbs.eng.bean.resume.SysOfficeExtendInfo;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.resume.WorkContentActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善公司信息
 */
public class CompanyInfoActivity extends AppBaseActivity implements View.OnClickListener {

    private EditText etCompanyName;
    private EditText etCorporateRepresentative;
    private EditText etRegisteredCapital;
    private EditText etOfficialWebsite;
    private EditText etCompanyAddress;

    private TextView tvCompanyIntroduction;
    private TextView tvPeopleCount;
    private TextView tvBuildTime;

    /**
     * officeIds and officeNames are parallel: entry i in each is the same office, so the name
     * picker's index maps straight to an id.
     */
    private List<String> officeIds;
    private List<String> officeNames;
    /**
     * Parallel dictionary lists: labels are shown in the picker, and the value at the same index
     * is what gets saved.
     */
    private List<String> personCountLabels;
    private List<String> personCountValues;

    /**
     * Taken from the ORG_ID extra and used in the request URLs and in the SysOrg attached on save;
     * loadOffices returns early when it is null or empty.
     */
    private String orgId;

    private String officeName;
    private String officeId;
    /**
     * Kept as "year.month", e.g. "2015.6"; showFoundingTimePicker splits it on the dot to
     * preselect the picker.
     */
    private String foundingTime;
    private String companyName;
    private String companyId;
    private String companySummary;
    /**
     * Holds the dictionary value sent to the server, not the label shown in tvPeopleCount.
     */
    private String personCountScope; //人数规模

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info);

        initView();
        initData();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView tvCenter=findViewById(R.id.tv_center);
        tvCenter.setText("公司信息");

        orgId = getIntent().getStringExtra("ORG_ID");
        etCompanyName = findViewById(R.id.edit_company_name);
        etCorporateRepresentative = findViewById(R.id.edit_corporation_name);
        etRegisteredCapital = findViewById(R.id.edit_register_capital);
        etOfficialWebsite = findViewById(R.id.edit_official_website);
        etCompanyAddress = findViewById(R.id.edit_company_address);

        tvCompanyIntroduction = findViewById(R.id.tv_company_introduction);
        tvPeopleCount = findViewById(R.id.tv_people_count);
        tvBuildTime = findViewById(R.id.tv_build_time);

        personCountLabels = new ArrayList<>();
        personCountValues = new ArrayList<>();
        officeIds = new ArrayList<>();
        officeNames = new ArrayList<>();

        // Clicking the name field itself also opens the office picker when offices are loaded.
        etCompanyName.setOnClickListener(this);
        findViewById(R.id.rl_company).setOnClickListener(this);
        findViewById(R.id.rl_build_time).setOnClickListener(this);
        findViewById(R.id.rl_people_count).setOnClickListener(this);
        findViewById(R.id.rl_save_company).setOnClickListener(this);
        findViewById(R.id.rl_company_introduction).setOnClickListener(this);
    }

    private void initData() {
        // The two requests are independent and their callbacks may land in either order;
        // fillCompanyInfo sets the name text, while showOffices only changes the hint and
        // focusability.
        loadCompanyInfo();
        loadOffices();
    }

    private void loadCompanyInfo() {
        String url="/a/sysOffice/findCompany/" + orgId;

        // When logged in, the profile is read from the /a/u/ path; otherwise the other path is
        // used with the same orgId.
        if(HttpsContext.isLogin)
            url="/a/u/sysOffice/getCompany/" + orgId;

        BeanRequest request=new BeanRequest(url, RequestMethod.GET, SysOfficeExtendInfo.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleCompanyInfo((BaseResp<SysOfficeExtendInfo>)data);
            }

            public void handleCompanyInfo(BaseResp<SysOfficeExtendInfo> resp){
                SysOfficeExtendInfo info=resp.getData();
                fillCompanyInfo(info);
            }
        });
    }

    private void loadOffices() {
        // With no org id there is nothing to look up, so the picker lists stay empty and the name
        // picker never opens.
        if(TextUtils.isEmpty(orgId))
            return;

        String url="/a/u/sysOffice/findListByOrg/" + orgId;
        BeanListRequest request=new BeanListRequest(url, RequestMethod.GET, Office.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleOffices((BaseResp<List<Office>>)data);
            }

            public void handleOffices(BaseResp<List<Office>> list){
                List<Office> offices=list.getData();
                showOffices(offices);
            }
        });
    }

    private void showOffices(List<Office> offices) {
        // Cleared before refilling so that a repeated load cannot append duplicates and break the
        // index pairing.
        officeIds.clear();
        officeNames.clear();

        if(offices!=null && offices.size()>0){
            for(Office office : offices){
                officeIds.add(office.getId());
                officeNames.add(office.getName());
            }

            // With offices, the field prompts the user to choose one; without them, it is made
            // focusable so a name can be typed instead.
            etCompanyName.setHint("请选择公司");
        }
        else
            etCompanyName.setFocusable(true);
    }

    private void fillCompanyInfo(SysOfficeExtendInfo info){
        if(info==null)
            return;

        companyId=info.getId();
        Office office=info.getOffice();
        if(office!=null){
            officeName =office.getName();
            officeId=office.getId();
            etCompanyName.setText(officeName);
        }

        String summary=info.getCompanySummary();
        if(!TextUtils.isEmpty(summary)){
            companySummary=summary;
            // The summary is stored as is for saving and for the description screen; only the
            // displayed text passes through setStr.
            tvCompanyIntroduction.setText(setStr(companySummary));
        }

        String scope=info.getPersonCountScopeLabel();
        if(!TextUtils.isEmpty(scope)){
            // The label decides whether anything is shown, but the value is what is kept for
            // saving and for preselecting the headcount picker.
            personCountScope=info.getPersonCountScope();
            tvPeopleCount.setText(scope);
        }

        String companyAddress=info.getCompanyAddress();
        if(!TextUtils.isEmpty(companyAddress))
            etCompanyAddress.setText(companyAddress);

        String foundTime=info.getFoundingTime();
        if(!TextUtils.isEmpty(foundTime)){
            foundingTime=foundTime;
            tvBuildTime.setText(foundingTime);
        }

        String person=info.getCorporateRepresentative();
        if(!TextUtils.isEmpty(person))
            etCorporateRepresentative.setText(person);

        String rcapital=info.getRegisteredCapital();
        if(!TextUtils.isEmpty(rcapital))
            etRegisteredCapital.setText(rcapital);

        String website=info.getCompanyOfficialWebsite();
        if(!TextUtils.isEmpty(website))
            etOfficialWebsite.setText(website);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.edit_company_name:
                // With no offices loaded, the click does nothing, and the field may be typed into
                // instead.
                if(officeNames!=null && officeNames.size()>0)
                    showCompanyPicker();
                break;
            case R.id.rl_company:
                if(officeNames!=null && officeNames.size()>0)
                    showCompanyPicker();
                break;
            case R.id.rl_company_introduction:
                Intent intent1=new Intent(this, WorkContentActivity.class);
                intent1.putExtra("COMPANY_DESCRIBE", companySummary);
                // FLAG "7" and the current summary go to WorkContentActivity; request code 105 is
                // the one onActivityResult reads the edited summary back for.
                intent1.putExtra("FLAG", "7");
                startActivityForResult(intent1, 105);
                break;
            case R.id.rl_people_count:
                // The dictionary is fetched on every tap, and the picker opens only once the
                // response arrives; a failed request opens nothing.
                loadPersonCountDict();
                break;
            case R.id.rl_build_time:
                showFoundingTimePicker();
                break;
            case R.id.rl_save_company:
                // Without login, the form is not submitted and a login dialog appears instead.
                if(HttpsContext.isLogin)
                    saveCompany();
                else
                    showLoginDialog();
                break;
        }
    }

    private void showCompanyPicker(){
        OptionPicker2 picker = new OptionPicker2(this, officeNames);
        picker.setBackgroundColor(0xffffffff);
        picker.setLineVisible(false);
        picker.setLineColor(0xff333333);
        picker.setTopHeight(44);
        picker.setTitleText("公司名称");
        picker.setTitleTextColor(0xff333333);
        picker.setTitleTextSize(16);
        picker.setCancelTextColor(0xff666666);
        picker.setCancelTextSize(17);
        picker.setSubmitTextColor(0xff666666);
        picker.setSubmitTextSize(17);
        picker.setTextColor(0xfffe880e, 0xff999999);
        picker.setTextSize(16);

        // Preselects the office name from the loaded profile, if there is one.
        if(!TextUtils.isEmpty(officeName))
            picker.setSelectedItem(officeName);

        picker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int index, String selectedItem) {
                etCompanyName.setText(selectedItem);
                // Only the name text and officeId change here; saveCompany reads the name back
                // from the field.
                officeId=officeIds.get(index);
            }
        });
        picker.show();
    }

    private void showFoundingTimePicker() {
        // mode 1: year and month
        DatePicker picker = new DatePicker(this, 1);
        picker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        picker.setWidth(picker.getScreenWidth());
        picker.setTextColor(Color.parseColor("#fe8600"), Color.parseColor("#999999"));
        picker.setSubmitTextColor(Color.parseColor("#333333"));
        picker.setCancelTextColor(Color.parseColor("#333333"));
        picker.setLineColor(Color.parseColor("#cccccc"));
        picker.setCycleDisable(false);
        picker.setTitleText("成立时间");

        // Selectable months run from 1970-01 to 2050-12.
        picker.setRangeStart(1970, 1);
        picker.setRangeEnd(2050, 12);

        if(!TextUtils.isEmpty(foundingTime)){
            // The dot is escaped because split takes a regex: "2015.6" gives year 2015 and month
            // 6. The value must contain a dot, or strs[1] throws ArrayIndexOutOfBoundsException.
            String[] strs=foundingTime.split("\\.");
            String year=strs[0];
            String month=strs[1];
            int y=Integer.valueOf(year);
            int m=Integer.valueOf(month);
            picker.setSelectedItem(y, m);
        }

        picker.setOnDatePickListener((DatePicker.DateSelectListener) (year, month) -> onFoundingTimeSelected(year, month));

        picker.show();
    }

    private void onFoundingTimeSelected(String year, String month){
        // Builds the same "year.month" form that showFoundingTimePicker parses back.
        foundingTime = year + "." + month;
        tvBuildTime.setText(foundingTime);
    }

    private void loadPersonCountDict() {
        String url="/a/dict/getDictList/person_count_scope";
        BeanListRequest request=new BeanListRequest(url, RequestMethod.GET, Dict.class);

        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleDictList((BaseResp<List<Dict>>) data);
            }

            public void handleDictList(BaseResp<List<Dict>> resp){
                List<Dict> dicts=resp.getData();
                setPersonCountOptions(dicts);
            }
        });
    }

    private void setPersonCountOptions(List<Dict> dicts){
        personCountLabels.clear();
        personCountValues.clear();

        // Assumes the response data is a non-null list; each entry adds its label and value at the
        // same index.
        for(Dict dict : dicts){
            personCountLabels.add(dict.getLabel());
            personCountValues.add(dict.getValue());
        }

        showPersonCountPicker();
    }

    private void showPersonCountPicker(){
        OptionPicker2 picker = new OptionPicker2(this, personCountLabels);
        picker.setBackgroundColor(0xffffffff);
        picker.setLineVisible(false);
        picker.setLineColor(0xff333333);
        picker.setTopHeight(44);
        picker.setTitleText("人数规模");
        picker.setTitleTextColor(0xff333333);
        picker.setTitleTextSize(16);
        picker.setCancelTextColor(0xff666666);
        picker.setCancelTextSize(17);
        picker.setSubmitTextColor(0xff666666);
        picker.setSubmitTextSize(17);
        picker.setTextColor(0xfffe880e, 0xff999999);
        picker.setTextSize(16);

        // indexOf returns -1 when personCountScope is null or not among the values, and then no
        // item is preselected; e.g. values ["1","2"] with scope "2" gives 1, which selects
        // labels[1].
        int selected = personCountValues.indexOf(personCountScope);
        if(selected >= 0)
            picker.setSelectedItem(personCountLabels.get(selected));

        picker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int index, String selectedItem) {
                tvPeopleCount.setText(selectedItem);
                // Stores the value at the picked index, keeping the saved value in step with the
                // label shown.
                personCountScope=personCountValues.get(index);
            }
        });
        picker.show();
    }

    private void saveCompany(){
        companyName=etCompanyName.getText().toString();
        String address=etCompanyAddress.getText().toString();
        String corporation=etCorporateRepresentative.getText().toString();
        String registerCapital=etRegisteredCapital.getText().toString();
        String website=etOfficialWebsite.getText().toString().toLowerCase();

        // The checks run top to bottom and stop at the first empty field, so only one toast shows
        // at a time.
        if(TextUtils.isEmpty(companyName)){
            showToast("请填写公司名称");
            return;
        }

        if(TextUtils.isEmpty(address)){
            showToast("请填写公司地址");
            return;
        }

        if(TextUtils.isEmpty(corporation)){
            showToast("请填写公司法人代表");
            return;
        }

        if(TextUtils.isEmpty(registerCapital)){
            showToast("请填写公司注册资本");
            return;
        }

        if(TextUtils.isEmpty(website)){
            showToast("请填写公司官网");
            return;
        }
        else if(!website.startsWith("www")){
            showToast("请填写正确格式的网址");
            return;
        }

        //保存公司基本信息
        SysOfficeExtendInfo info = new SysOfficeExtendInfo();
        Office office=new Office();
        // officeId is null unless the profile loaded an office or the user picked one, so a typed
        // name is sent without an id.
        office.setId(officeId);
        office.setName(companyName);
        info.setOffice(office);
        // companyId comes from the loaded profile and stays null if nothing was loaded.
        info.setId(companyId);
        info.setCompanySummary(companySummary);
        info.setPersonCountScope(personCountScope);
        info.setCompanyAddress(address);
        info.setCorporateRepresentative(corporation);
        info.setRegisteredCapital(registerCapital);
        info.setCompanyOfficialWebsite(website);
        info.setFoundingTime(foundingTime);

        SysOrg org=new SysOrg();
        org.setId(orgId);
        info.setOrg(org);

        String url="/a/u/sysOffice/improveCompanyInfo";
        BeanRequest request=new BeanRequest(url, RequestMethod.POST, Void.class);
        request.setRequestBody(info);

        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object data) {
                handleSaveResult((BaseResp<Void>) data);
            }

            public void handleSaveResult(BaseResp<Void> resp){
                // The response body is ignored; the caller receives the entered name and the
                // office id, which may be null.
                Intent intent=new Intent();
                intent.putExtra("COMPANY_NAME", companyName);
                intent.putExtra("OFFICE_ID", officeId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored, and so is any other request code.
        if(data==null)
            return;

        if(requestCode==105){
            // Any returned intent for code 105 replaces the summary; resultCode is not checked.
            companySummary=data.getStringExtra("COMPANY_DESCRIBE");
            tvCompanyIntroduction.setText(setStr(companySummary));
        }
    }
}
