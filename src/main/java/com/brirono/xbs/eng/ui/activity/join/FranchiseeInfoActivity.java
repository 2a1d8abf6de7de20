/*
 * Collects a franchise application for one of four join types chosen from a server dictionary,
 * shows the form sections that type needs, checks the input and posts it to one of four endpoints,
 * then opens a follow-up screen and closes. onCreate binds the shared widgets and fires three
 * independent requests: the joinable check, the join-type dictionary and the user profile.
 * Choosing a type in the picker sets joinType and runs the matching setupType method, which binds
 * that type's inputs and prefills them. submitForm later dispatches on the same joinType, so each
 * submit method reads only inputs its setup method has bound. orgId, cityId, org, userExtendInfo
 * and orgExtendInfo are shared across the network callbacks, the picker results and the submit
 * methods.
 */
package com.brirono.xbs.eng.ui.activity.join;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.provider.file.picker.OptionPicker2;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.Dict;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.address.SysUserAddress;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.SysOrgExtendInfo;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectOrg1Activity;
import com.brirono.xbs.eng.ui.activity.custom.SelectProvinceActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 加盟商信息
 */
public class FranchiseeInfoActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Form sections switched by join type: types 1 and 2 show their own section plus baseLayout
     * and addressLayout, type 3 shows only type3Layout, and type 4 shows only baseLayout.
     */
    private LinearLayout type1Layout, type2Layout, type3Layout, baseLayout, addressLayout;
    // 组织机构ID+基本信息
    private String orgId, userId, joinType, selectedJoinTypeName, cityId;
    // type 1
    private EditText orgNameEdit, idCardEdit, orgMasterEdit, addressEdit;
    /**
     * Shows the chosen city's name, while cityId holds its id from the city picker or from a
     * prefilled organisation; submits for types 1 and 2 need cityId, not this label.
     */
    private TextView cityText;
    private RelativeLayout cityLayout;
    // type 2
    private TextView orgNameText;
    /**
     * Holds the legal representative's name for type 2, not an organisation name: fillOrgInfo
     * fills it from getCorporateName and submitUpgradeToJoin sends it back as the corporate name.
     */
    private EditText orgNameEdit2;
    // type 3
    private TextView orgNameText3;
    private EditText idCardEdit3, orgCodeEdit;
    /**
     * Its enabled state marks type 3's verification: setupTypeThree enables it, fillVerifiedOrg
     * disables it, and submitSetJoinedUser refuses to submit while it is still enabled.
     */
    private Button checkOrgCodeButton;
    private CircleImageView orgLogoView;
    // user status
    private TextView userStatusText;
    // basic info
    private EditText userNameEdit, authCodeEdit;
    private Button authCodeButton, authPhoneButton;
    /**
     * Whether this row is shown decides if a submit needs a verification code and appends it to
     * the URL; loadUserInfo hides it when the profile already has a mobile number.
     */
    private RelativeLayout authLayout;
    private EditText phoneEdit;
    // join type filed
    private ArrayList<String> joinTypeNames;
    private ArrayList<String> joinTypeValues;
    private OptionPicker2 joinTypePicker;
    // up info
    private SysUserExtendInfo userExtendInfo;
    /**
     * Set only by setupTypeOne when the organisation being joined has extension info, and
     * forwarded as ORG_INFO after submitApplyToJoin; locals of the same name in other methods
     * shadow it, hence the qualified access.
     */
    private SysOrgExtendInfo orgExtendInfo;

    /**
     * Views must be bound before loadInitialData, because the request callbacks write straight
     * into them.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_franchisee);
        initViews();
        loadInitialData();
    }

    /**
     * Binds the widgets every join type shares; the type-specific inputs are bound later by the
     * setupType methods, once a type is picked.
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView titleText = findViewById(R.id.tv_center);
        titleText.setText("基本信息");
        TextView rightText = findViewById(R.id.tv_right);
        rightText.setText("下一步");
        rightText.setOnClickListener(this);
        TextView leftText = findViewById(R.id.tv_left);
        leftText.setOnClickListener(this);

        userNameEdit = findViewById(R.id.et_user);
        phoneEdit = findViewById(R.id.et_phone);
        authCodeEdit = findViewById(R.id.et_auth_code);
        authLayout = findViewById(R.id.rl_auth);
        authPhoneButton = findViewById(R.id.btn_auth_phone);

        authCodeButton = findViewById(R.id.btn_auth_code);
        // Starts disabled; from here only the phone watcher enables it, and only while the field
        // holds exactly 11 characters.
        authCodeButton.setEnabled(false);
        authCodeButton.setOnClickListener(this);
        RelativeLayout userStatusLayout = findViewById(R.id.rl_user_status);
        userStatusLayout.setOnClickListener(this);
        userStatusText = findViewById(R.id.tv_user_status);
        // type 1
        type1Layout = findViewById(R.id.ll_type1);
        // type 2
        type2Layout = findViewById(R.id.ll_type2);
        // type 3
        type3Layout = findViewById(R.id.ll_type3);
        baseLayout = findViewById(R.id.ll_base);
        idCardEdit = findViewById(R.id.et_id_card);
        addressLayout = findViewById(R.id.ll_address);
        // city
        cityLayout = findViewById(R.id.rl_city);
        cityLayout.setOnClickListener(this);
        cityText = findViewById(R.id.tv_city);
        addressEdit = findViewById(R.id.et_address);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String number = editable.toString();
                // For example, "1380013800" (10 characters) keeps the button disabled and an
                // eleventh digit enables it; loadUserInfo setting the phone in code fires this
                // check as well.
                if (number.length() == 11) {
                    authCodeButton.setEnabled(true);
                } else {
                    authCodeButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * The three requests run independently, with no order among their replies; until the
     * dictionary arrives the type lists are empty, so opening the picker shows the failure toast.
     */
    private void loadInitialData() {
        checkApplyJoinable();
        loadJoinTypes();
        loadUserInfo();
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submitForm();
                break;
            case R.id.rl_user_status:
                showJoinTypeDialog(joinTypeNames, joinTypeValues);
                break;
            case R.id.btn_auth_code:
                sendAuthCode();
                break;
            case R.id.btn_check_org_code:
                verifyOrgCode();
                break;
            case R.id.rl_city:
                // Request code 100 routes the reply to the city branch of onActivityResult; cityId
                // may still be null on the first pick.
                Intent intent = new Intent(FranchiseeInfoActivity.this, SelectProvinceActivity.class);
                intent.putExtra("CITY_ID", cityId);
                intent.putExtra("IS_OPEN", 2);
                startActivityForResult(intent, 100);
                break;
            case R.id.rl_org_name:
                Intent org = new Intent(FranchiseeInfoActivity.this, SelectOrg1Activity.class);
                org.putExtra("ORG_ID", orgId);
                startActivityForResult(org, 104);
                break;
        }
    }

    /**
     * Values other than "1" to "4" match no case, so the tap does nothing; each submit method
     * checks its own fields and stops at the first failure with a toast.
     */
    private void submitForm() {
        if (TextUtils.isEmpty(joinType)) {
            showToast("请选择加盟类型");
            return;
        }
        switch (joinType) {
            case "1":
                submitApplyToJoin();
                break;
            case "2":
                submitUpgradeToJoin();
                break;
            case "3":
                submitSetJoinedUser();
                break;
            case "4":
                submitSetJoinUser();
                break;
        }
    }

    @Override
    protected void onActivityResult( int requestCode,  int resultCode,  Intent data) {
        // Branches on requestCode alone; a null intent, such as when the picker returns nothing,
        // leaves the form unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 100:
                // 选择城市
                String cityName = data.getStringExtra("CITY_NAME");
                // An empty name leaves both cityText and cityId as they were, so an earlier choice
                // is kept.
                if (TextUtils.isEmpty(cityName)) {
                    return;
                }
                cityText.setText(cityName);
                cityId = data.getStringExtra("CITY_ID");
                break;
            case 102:
                // 选择详细地址
                String addressText = data.getStringExtra("ADDRESS");
                if (!TextUtils.isEmpty(addressText)) {
                    addressEdit.setText(addressText);
                }
                break;
            case 104:
                // orgId is overwritten even when the reply carries none, and loadOrgInfo then
                // returns early; re-binding tv_org_name lets this branch set the label whether or
                // not setupTypeTwo has run.
                orgId = data.getStringExtra("ORG_ID");
                String orgName = data.getStringExtra("ORG_NAME");
                orgNameText = findViewById(R.id.tv_org_name);
                orgNameText.setText(orgName);
                loadOrgInfo();
                break;
        }
    }

    /**
     * Sends the phone as a path segment; after success the button reads as sent and is disabled,
     * but the text watcher enables it again on the next edit that leaves 11 characters.
     */
    private void sendAuthCode() {
        String phone = phoneEdit.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() == 11) {
                BeanRequest<Void> request = new BeanRequest<>("/a/u/user/getMsgVerificationCode/" + phone, RequestMethod.GET, Void.class);
                sendRequest(request, new HttpListener<BaseResp<Void>>() {
                    @Override
                    public void onSucceed( BaseResp<Void> response) {
                        authCodeButton.setText("已发送");
                        authCodeButton.setEnabled(false);
                    }
                });
            } else {
                showToast("手机号码格式不正确");
            }
        } else {
            showToast("手机号码不能为空");
        }
    }

    /**
     * 是否可以加盟
     */
    private void checkApplyJoinable() {
        BeanRequest<Boolean> request = new BeanRequest<>("/a/u/user/applyJoinAble", RequestMethod.GET, Boolean.class);
        sendRequest(request, new HttpListener<BaseResp<Boolean>>() {
            @Override
            public void onSucceed( BaseResp<Boolean> response) {
                // A false answer opens the notice dialog, whose confirm action also closes this
                // screen.
                Boolean isApply = response.getData();
                if (!isApply){
                    showDialog();
                }
            }
        });
    }

    /**
     * 获取用户基本信息
     */
    private void loadUserInfo() {
        BeanRequest<User> request = new BeanRequest<>("/a/u/user/getUserInfo", RequestMethod.GET, User.class);
        sendRequest(request, new HttpListener<BaseResp<User>>() {
            @Override
            public void onSucceed( BaseResp<User> response) {
                User userInfo = response.getData();
                if (userInfo != null) {
                    String phone = userInfo.getMobile();
                    userNameEdit.setText(setStr(userInfo.getName()));
                    userId = userInfo.getId();
                    userExtendInfo = userInfo.getUserExtendInfo();
                    // With a mobile already on file the phone is locked and the code row is
                    // hidden, so every submit skips the code and uses the URL without it.
                    if (!TextUtils.isEmpty(phone)) {
                        phoneEdit.setText(phone);
                        phoneEdit.setEnabled(false);
                        // 已认证手机
                        authPhoneButton.setText("已验证");
                        authPhoneButton.setEnabled(false);
                        authLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 获取组织机构信息
     */
    private void loadOrgInfo() {
        // Runs after an organisation is picked for type 2; the reply is stored in the shared org
        // field and fillOrgInfo copies it into the type 2 form.
        if (TextUtils.isEmpty(orgId)) {
            return;
        }
        BeanRequest<SysOrg> request = new BeanRequest<>("/a/u/org/getOrgInfo/" + orgId, RequestMethod.GET, SysOrg.class);
        sendRequest(request, new HttpListener<BaseResp<SysOrg>>() {
            @Override
            public void onSucceed( BaseResp<SysOrg> response) {
                SysOrg orgInfo = response.getData();
                if (orgInfo != null) {
                    org = orgInfo;
                    fillOrgInfo();
                } else {
                    showToast("企业代码验证失败");
                }
            }
        });
    }

    /**
     * 获取加盟类型表
     */
    private void loadJoinTypes() {
        // The lists are recreated before the request goes out, so the picker sees empty lists,
        // never null, until the reply fills them.
        joinTypeNames = new ArrayList<>();
        joinTypeValues = new ArrayList<>();
        BeanListRequest<Dict> request = new BeanListRequest<>("/a/dict/getDictList/sys_join_type", RequestMethod.GET, Dict.class);
        sendRequest(request, new HttpListener<BaseResp<List<Dict>>>() {
            @Override
            public void onSucceed( BaseResp<List<Dict>> response) {
                List<Dict> joinTypeDicts = response.getData();
                if (joinTypeDicts != null) {
                    for (int i = 0; i < joinTypeDicts.size(); i++) {
                        joinTypeNames.add(joinTypeDicts.get(i).getLabel());
                        joinTypeValues.add(joinTypeDicts.get(i).getValue());
                    }
                }
            }
        });
    }

    /**
     * 验证组织机构代码
     */
    private void verifyOrgCode() {
        // Needs the type 3 ID card and an organisation code; on success the shared org is set and
        // fillVerifiedOrg marks it verified, while a null reply keeps the button enabled so the
        // submit stays blocked.
        String idCardText = getInputText(idCardEdit3);
        if (TextUtils.isEmpty(idCardText)) {
            showToast("请填身份证号码");
            return;
        }
        String orgCode = getInputText(orgCodeEdit);
        if (isEmpty(orgCode)) {
            showToast("请填写组织机构代码");
            return;
        }

        BeanRequest<SysOrg> request = new BeanRequest<>("/a/u/org/getOrgInfoByCode/" + orgCode, RequestMethod.GET, SysOrg.class);
        sendRequest(request, new HttpListener<BaseResp<SysOrg>>() {
            @Override
            public void onSucceed( BaseResp<SysOrg> response) {
                SysOrg orgInfo = response.getData();
                if (orgInfo != null) {
                    org = orgInfo;
                    fillVerifiedOrg();
                } else {
                    showToast("企业代码验证失败");
                }
            }
        });
    }

    /**
     * 选择加盟类型
     */
    private void showJoinTypeDialog(final ArrayList<String> provinceItems, final List<String> values) {
        if (provinceItems == null || provinceItems.size() == 0) {
            showToast("获取加盟字典失败!");
            return;
        }
        // A new picker is built on every open and preselects the previously chosen label; -1 as an
        // ARGB int is opaque white, and the other colours carry full alpha in their top byte.
        joinTypePicker = new OptionPicker2(this, provinceItems);
        joinTypePicker.setTopBackgroundColor(-1);
        joinTypePicker.setTopLineVisible(false);
        joinTypePicker.setTopLineColor(0XFF333333);
        joinTypePicker.setTopHeight(44);
        joinTypePicker.setTitleText("选择加盟类型");
        joinTypePicker.setTitleTextColor(0XFF333333);
        joinTypePicker.setTitleTextSize(16);
        joinTypePicker.setCancelTextColor(0XFF666666);
        joinTypePicker.setCancelTextSize(17);
        joinTypePicker.setSubmitTextColor(0XFFFE880E);
        joinTypePicker.setSubmitTextSize(17);
        joinTypePicker.setTextColor(0XFFFE880E, 0XFF999999);
        joinTypePicker.setTextSize(16);
        if (!TextUtils.isEmpty(selectedJoinTypeName)) {
            joinTypePicker.setSelectedItem(selectedJoinTypeName);
        }
        joinTypePicker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked( int position,  String name) {
                if (!TextUtils.isEmpty(name)) {
                    userStatusText.setText(name);
                    // The same position indexes both lists, which holds only because loadJoinTypes
                    // appends to them in step.
                    selectedJoinTypeName = provinceItems.get(position);
                    joinType = values.get(position);
                    // 隐藏所有表单
                    findViewById(R.id.ll_type1).setVisibility(View.GONE);
                    findViewById(R.id.ll_type2).setVisibility(View.GONE);
                    findViewById(R.id.ll_type3).setVisibility(View.GONE);
                    findViewById(R.id.ll_base).setVisibility(View.GONE);
                    findViewById(R.id.ll_address).setVisibility(View.GONE);
                    switch (joinType) {
                        case "1":
                            setupTypeOne();
                            break;
                        case "2":
                            setupTypeTwo();
                            break;
                        case "3":
                            setupTypeThree();
                            break;
                        case "4":
                            setupTypeFour();
                            break;
                    }
                }
            }
        });
        joinTypePicker.show();
    }

    /**
     * 申请加盟
     */
    private void submitApplyToJoin() {
        // With the code row shown, a code such as 123456 makes the URL
        // /a/u/org/applyToJoin/123456; the ID card must be exactly 18 characters, and city and
        // address are both required.
        String requestUrl = "/a/u/org/applyToJoin";
        if (authLayout.isShown()) {
            String authCode = authCodeEdit.getText().toString();
            if (TextUtils.isEmpty(authCode)) {
                showToast("请检填写验证码");
                return;
            }
            requestUrl = "/a/u/org/applyToJoin/" + authCode;
        }
        String orgName = orgNameEdit.getText().toString();
        if (TextUtils.isEmpty(orgName)) {
            showToast("请填写企业名称");
            return;
        }
        String orgMaster = orgMasterEdit.getText().toString();
        if (TextUtils.isEmpty(orgMaster)) {
            showToast("请填写法人姓名");
            return;
        }
        String userName = userNameEdit.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showToast("请填写姓名");
            return;
        }

        if (TextUtils.isEmpty(joinType)) {
            showToast("请选择加盟类型");
            return;
        }
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请填写手机号");
            return;
        }


        String idCard = idCardEdit.getText().toString();

        if (TextUtils.isEmpty(idCard) || idCard.length() != 18) {
            showToast("请填写身份证号格式");
            return;
        }

        String fensuo = "";
        if (TextUtils.isEmpty(fensuo)) {
        }

        String bank = "";
        if (TextUtils.isEmpty(bank)) {

        }

        String card = "";
        if (TextUtils.isEmpty(card)) {

        }
        String address = addressEdit.getText().toString();
        if (TextUtils.isEmpty(address)) {
            showToast("请填写地址");
            return;
        }
        if (TextUtils.isEmpty(cityId)) {
            showToast("请选择城市");
            return;
        }

        SysOrg org = new SysOrg();
        // orgId is set only when type 1's lookup found an organisation the user is already
        // joining; otherwise the id stays unset.
        if (!TextUtils.isEmpty(orgId)) {
            org.setId(orgId);
        }
        org.setOrgName(orgName);
        org.setApplyUser(new User(userName, phone));

        SysOrgExtendInfo orgExtendInfo = new SysOrgExtendInfo();
        orgExtendInfo.setCorporateName(orgMaster);
        orgExtendInfo.setCorporateIdcard(idCard);
        orgExtendInfo.setBankSubbranch(fensuo);
        orgExtendInfo.setBankName(bank);
        orgExtendInfo.setBankAccount(card);
        orgExtendInfo.setCity(new Area(cityId));
        orgExtendInfo.setDetailAddress(address);
        org.setSysOrgExtendInfo(orgExtendInfo);
        BeanRequest<SysOrg> request = new BeanRequest<>(requestUrl, RequestMethod.POST, SysOrg.class);
        request.setRequestBody(org);
        sendRequest(request, false, "提交成功！", new HttpListener<BaseResp<SysOrg>>() {
            @Override
            public void onSucceed( BaseResp<SysOrg> response) {
                // A returned id replaces orgId; ORG_INFO is the orgExtendInfo field loaded by
                // setupTypeOne, not the object just sent, so it is null when no joining
                // organisation was found.
                SysOrg org = response.getData();
                if (org != null) {
                    orgId = org.getId();
                }
                Intent intent1 = new Intent(FranchiseeInfoActivity.this, UpFranchiseeInfo2Activity.class);
                intent1.putExtra("ORG_ID", orgId);
                intent1.putExtra("TYPE", joinType);
                intent1.putExtra("ORG_INFO", FranchiseeInfoActivity.this.orgExtendInfo);
                startActivity(intent1);
                finish();
            }
        });
    }

    /**
     * 申请升级加盟
     */
    private void submitUpgradeToJoin() {
        // The code, when needed, goes after the organisation id, giving
        // /a/u/org/applyUpgradeToJoin/<orgId>/<code>; orgId comes from the organisation picked for
        // type 2.
        String requestUrl = "/a/u/org/applyUpgradeToJoin/" + orgId;
        if (authLayout.isShown()) {
            String authCode = authCodeEdit.getText().toString();
            if (TextUtils.isEmpty(authCode)) {
                showToast("请检填写验证码");
                return;
            }
            requestUrl = requestUrl + "/" + authCode;
        }
        // An empty label means no organisation has been picked yet, since fillOrgInfo is what
        // fills it.
        String orgName = orgNameText.getText().toString();
        if (TextUtils.isEmpty(orgName)) {
            showToast("请选择企业");
            return;
        }
        String orgMaster = orgNameEdit2.getText().toString();
        if (TextUtils.isEmpty(orgMaster)) {
            showToast("请填写法人姓名");
            return;
        }
        String userName = userNameEdit.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showToast("请填写姓名");
            return;
        }
        if (TextUtils.isEmpty(joinType)) {
            showToast("请选择加盟类型");
            return;
        }
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请填写手机号");
            return;
        }

        String idCard = idCardEdit.getText().toString();

        if (TextUtils.isEmpty(idCard) || idCard.length() != 18) {
            showToast("请确认身份证号");
            return;
        }
        String fensuo = "";
        if (TextUtils.isEmpty(fensuo)) {
        }
        String bank = "";
        if (TextUtils.isEmpty(bank)) {

        }
        String card = "";
        if (TextUtils.isEmpty(card)) {

        }
        String address = addressEdit.getText().toString();
        if (TextUtils.isEmpty(address)) {
            showToast("请填写地址");
            return;
        }
        if (TextUtils.isEmpty(cityId)) {
            showToast("请选择城市");
            return;
        }

        SysOrg org = new SysOrg();
        org.setId(orgId);
        org.setOrgName(orgName);
        org.setApplyUser(new User(userName, phone));

        SysOrgExtendInfo orgExtendInfo = new SysOrgExtendInfo();
        orgExtendInfo.setCorporateName(orgMaster);
        orgExtendInfo.setCorporateIdcard(idCard);
        orgExtendInfo.setBankSubbranch(fensuo);
        orgExtendInfo.setBankName(bank);
        orgExtendInfo.setBankAccount(card);
        orgExtendInfo.setCity(new Area(cityId));
        orgExtendInfo.setDetailAddress(address);
        org.setSysOrgExtendInfo(orgExtendInfo);
        BeanRequest<Void> request = new BeanRequest<>(requestUrl, RequestMethod.POST, Void.class);
        request.setRequestBody(org);
        // The reply is Void, so nothing is read back; ORG_INFO comes from the shared org field
        // that loadOrgInfo filled when the organisation was picked.
        sendRequest(request, false, "提交成功！", new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed( BaseResp<Void> response) {
                Intent intent = new Intent(FranchiseeInfoActivity.this, UpFranchiseeInfo2Activity.class);
                intent.putExtra("ORG_ID", orgId);
                intent.putExtra("TYPE", joinType);
                intent.putExtra("ORG_INFO", FranchiseeInfoActivity.this.org != null ? FranchiseeInfoActivity.this.org.getSysOrgExtendInfo() : null);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 设置基本资料（已加盟企业注册的个人）
     */
    private void submitSetJoinedUser() {
        // Type 3 sends no address or city; it needs the verified organisation, whose id
        // fillVerifiedOrg stored in orgId, to build the URL.
        String userName = userNameEdit.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showToast("请填写姓名");
            return;
        }
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请填写手机号");
            return;
        }
        if (TextUtils.isEmpty(joinType)) {
            showToast("请选择加盟类型");
            return;
        }
        String idCard = idCardEdit3.getText().toString();
        if (TextUtils.isEmpty(idCard)) {
            showToast("请填写身份证号");
            return;
        }
        if (checkOrgCodeButton.isEnabled()) {
            showToast("请验证企业代码");
            return;
        }
        String requestUrl = "/a/u/user/setJoinedUserInfo/" + orgId;
        if (authLayout.isShown()) {
            String authCode = authCodeEdit.getText().toString();
            if (TextUtils.isEmpty(authCode)) {
                showToast("请检填写验证码");
                return;
            }
            requestUrl += "/" + authCode;
        }
        User user = new User();
        user.setName(userName);
        user.setMobile(phone);
        user.setUserExtendInfo(new SysUserExtendInfo(idCard));
        BeanRequest<Void> request = new BeanRequest<>(requestUrl, RequestMethod.POST, Void.class);
        request.setRequestBody(user);
        sendRequest(request, false, "提交成功！", new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed( BaseResp<Void> response) {
                // Types 3 and 4 both continue to UpFranchiseeInfo1Activity with the user id and
                // the profile extension from loadUserInfo.
                Intent intent = new Intent(FranchiseeInfoActivity.this, UpFranchiseeInfo1Activity.class);
                intent.putExtra("USER_ID", userId);
                intent.putExtra("ORG_ID", orgId);
                intent.putExtra("TYPE", joinType);
                intent.putExtra("USER_INFO", userExtendInfo);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 设置基本资料（独立个人加盟）
     */
    private void submitSetJoinUser() {
        // Type 4 checks only that the ID card is non-empty, unlike the 18-character check for
        // types 1 and 2, and is tied to no organisation.
        String userName = userNameEdit.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showToast("请填写姓名");
            return;
        }
        if (TextUtils.isEmpty(joinType)) {
            showToast("请选择加盟类型");
            return;
        }
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请填写手机号");
            return;
        }
        String idCard = idCardEdit.getText().toString();
        if (TextUtils.isEmpty(idCard)) {
            showToast("请填写身份证号");
            return;
        }
        String fensuo = "";
        if (TextUtils.isEmpty(fensuo)) {
        }
        String bank = "";
        if (TextUtils.isEmpty(bank)) {

        }
        String card = "";
        if (TextUtils.isEmpty(card)) {

        }
        String requestUrl = "/a/u/user/setJoinUserInfo";
        if (authLayout.isShown()) {
            String authCode = authCodeEdit.getText().toString();
            if (TextUtils.isEmpty(authCode)) {
                showToast("请检填写验证码");
                return;
            }
            requestUrl = "/a/u/user/setJoinUserInfo/" + authCode;
        }
        User user = new User();
        user.setName(userName);
        user.setMobile(phone);
        user.setUserExtendInfo(new SysUserExtendInfo(idCard, fensuo, bank, card));
        BeanRequest<Void> request = new BeanRequest<>(requestUrl, RequestMethod.POST, Void.class);
        request.setRequestBody(user);
        sendRequest(request, false, "提交成功！", new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed( BaseResp<Void> response) {
                Intent intent = new Intent(FranchiseeInfoActivity.this, UpFranchiseeInfo1Activity.class);
                intent.putExtra("USER_ID", userId);
                // orgId is whatever earlier steps left, and may be null when no organisation was
                // picked or loaded.
                intent.putExtra("ORG_ID", orgId);
                intent.putExtra("TYPE", joinType);
                intent.putExtra("USER_INFO", userExtendInfo);
                startActivity(intent);
                finish();
            }
        });
    }

    private SysUserAddress userAddress;
    private SysOrg org;

    /**
     * 加盟类型1，获取用户正在加盟的企业信息
     */
    private void setupTypeOne() {
        // Clears the city and address labels and binds the type 1 inputs at once; the sections
        // become visible only in the callback, once the lookup succeeds.
        cityText.setText("");
        addressEdit.setText("");
        orgNameEdit = findViewById(R.id.et_org_name);
        orgMasterEdit = findViewById(R.id.et_org_master);
        BeanRequest<SysOrg> request = new BeanRequest<>("/a/u/org/getUserJoiningOrg", RequestMethod.GET, SysOrg.class);
        sendRequest(request, new HttpListener<BaseResp<SysOrg>>() {
            @Override
            public void onSucceed( BaseResp<SysOrg> response) {
                type2Layout.setVisibility(View.GONE);
                type3Layout.setVisibility(View.GONE);
                addressLayout.setVisibility(View.GONE);
                type1Layout.setVisibility(View.VISIBLE);
                baseLayout.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.VISIBLE);
                SysOrg orgInfo = response.getData();
                // A null reply means no organisation is being joined: orgId is cleared and the
                // fields are emptied with their hints restored for a fresh application.
                if (orgInfo != null) {
                    orgId = orgInfo.getId();
                    SysOrgExtendInfo orgExtendInfo = orgInfo.getSysOrgExtendInfo();
                    if (orgExtendInfo != null) {
                        FranchiseeInfoActivity.this.orgExtendInfo = orgExtendInfo;

                        orgNameEdit.setText(setStr(orgInfo.getOrgName()));
                        orgMasterEdit.setText(setStr(FranchiseeInfoActivity.this.orgExtendInfo.getCorporateName()));
                        idCardEdit.setText(setStr(FranchiseeInfoActivity.this.orgExtendInfo.getCorporateIdcard()));
                        // 城市
                        Area city = FranchiseeInfoActivity.this.orgExtendInfo.getCity();
                        if (city != null) {
                            cityId = city.getId();
                            cityText.setText(setStr(city.getName()));
                        }
                        addressEdit.setText(setStr(FranchiseeInfoActivity.this.orgExtendInfo.getDetailAddress()));
                    }
                } else {
                    orgId = null;
                    idCardEdit.setText("");
                    idCardEdit.setHint("法人身份证号码");
                    cityText.setHint("城市");
                    addressEdit.setText("");
                }
            }
        });
    }

    /**
     * 加盟类型2
     */
    private void setupTypeTwo() {
        // Runs without a request: it reveals the type 2 sections, registers the organisation row's
        // click, and clears the shared fields so values from another type do not carry over.
        type1Layout.setVisibility(View.GONE);
        type3Layout.setVisibility(View.GONE);
        type2Layout.setVisibility(View.VISIBLE);
        baseLayout.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_org_name).setOnClickListener(this);
        orgNameText = findViewById(R.id.tv_org_name);
        orgNameEdit2 = findViewById(R.id.et_org_name2);
        orgNameText.setText("");
        orgNameEdit2.setText("");
        idCardEdit.setText("");
        cityText.setText("");
        addressEdit.setText("");
    }

    /**
     * 用所选企业的信息填充加盟类型2的表单
     */
    private void fillOrgInfo() {
        // The address is filled only inside the city check, so an organisation without a city
        // leaves both the city and the address untouched.
        if (org != null) {
            orgId = org.getId();
            orgNameText.setText(setStr(org.getOrgName()));
            SysOrgExtendInfo orgExtendInfo = org.getSysOrgExtendInfo();
            if (orgExtendInfo != null) {
                orgNameEdit2.setText(setStr(orgExtendInfo.getCorporateName()));
                idCardEdit.setText(setStr(orgExtendInfo.getCorporateIdcard()));
                // 城市
                Area city = orgExtendInfo.getCity();
                if (city != null) {
                    cityId = city.getId();
                    cityText.setText(setStr(city.getName()));
                    addressEdit.setText(setStr(orgExtendInfo.getDetailAddress()));
                }
            }
        }
    }

    /**
     * 加盟类型3
     */
    private void setupTypeThree() {
        // Every pick of type 3 resets the code field, the logo, the name and the button, so a
        // fresh verification is required; the ID card is prefilled from the profile.
        type1Layout.setVisibility(View.GONE);
        type2Layout.setVisibility(View.GONE);
        baseLayout.setVisibility(View.GONE);
        addressLayout.setVisibility(View.GONE);
        type3Layout.setVisibility(View.VISIBLE);
        idCardEdit3 = findViewById(R.id.et_id_card3);
        orgCodeEdit = findViewById(R.id.et_org_code);
        orgCodeEdit.setText("");
        checkOrgCodeButton = findViewById(R.id.btn_check_org_code);
        checkOrgCodeButton.setOnClickListener(this);
        orgLogoView = findViewById(R.id.iv_org_logo);
        orgLogoView.setImageResource(R.drawable.ic_org_logo);
        orgNameText3 = findViewById(R.id.tv_org_name3);
        orgNameText3.setText("");
        checkOrgCodeButton.setText("验证");
        checkOrgCodeButton.setEnabled(true);
        if (userExtendInfo != null) {
            idCardEdit3.setText(setStr(userExtendInfo.getIdcardNo()));
        }
    }

    /**
     * 显示已验证企业的名称和标志
     */
    private void fillVerifiedOrg() {
        // Both callers set org to a non-null value before calling, so the button is marked
        // verified only after a successful lookup.
        checkOrgCodeButton.setText("已验证");
        checkOrgCodeButton.setEnabled(false);
        if (org != null) {
            orgId = org.getId();
            SysOrgExtendInfo orgExtendInfo = org.getSysOrgExtendInfo();
            orgNameText3.setText(org.getOrgName());
            if (orgExtendInfo != null) {
                // Glide shows the default logo while the URL loads.
                Glide.with(this).load(orgExtendInfo.getLogoUrl()).placeholder(R.drawable.ic_org_logo).into(orgLogoView);
            }
        }
    }

    /**
     * 加盟类型4
     */
    private void setupTypeFour() {
        // Type 4 shows only the base section, with the ID card hint and, when the profile has one,
        // its number.
        type1Layout.setVisibility(View.GONE);
        type2Layout.setVisibility(View.GONE);
        type3Layout.setVisibility(View.GONE);
        addressLayout.setVisibility(View.GONE);
        baseLayout.setVisibility(View.VISIBLE);
        idCardEdit.setHint("身份证号码");
        if (userExtendInfo != null) {
            idCardEdit.setText(userExtendInfo.getIdcardNo());
        }
    }

    public void showDialog() {
        // The window's content is replaced only after show(), because the dialog builds its
        // default content while showing and would overwrite an earlier layout.
        AlertDialog mDialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        mDialog.show();
        // Touching outside does not dismiss it; the confirm text both dismisses it and finishes
        // the activity.
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.view_dialog0);
        TextView mTv_content = mDialog.findViewById(R.id.tv_content);
        mTv_content.setText("星工坊已收到您的加盟请求，我们将在3个工作日内与您进行确认！");
        TextView mTv_sure = mDialog.findViewById(R.id.tv_sure);
        mTv_sure.setOnClickListener(view -> dismissDialog(mDialog, view));
    }

    private void dismissDialog( AlertDialog mDialog, View view) {
        mDialog.dismiss();
        finish();
    }

}
