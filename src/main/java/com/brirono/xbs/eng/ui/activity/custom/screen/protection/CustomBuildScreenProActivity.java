/*
 * Drives a form for creating or editing a large-screen maintenance task. onCreate reads an
 * optional task id, then either fetches a blank server record or loads an existing task into the
 * views. Picker screens return ids and labels through onActivityResult. Text watchers on the
 * organization, service, city, time and count views clear dependent fields, re-check the chosen
 * service and fetch prices from the server. validateAndSubmit copies the views into fields, and
 * submitNewBill or updateBill builds the request body from those fields; a successful save posts a
 * bus message and closes the screen.
 */
package com.brirono.xbs.eng.ui.activity.custom.screen.protection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.cloud.CloudFile;
import com.brirono.common.XHandler;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.provider.file.picker.DateTimePicker;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;
import com.brirono.xbs.eng.bean.repair.RepairService;
import com.brirono.xbs.eng.bean.repair.RepairServiceItem;
import com.brirono.xbs.eng.bean.repair.RepairTaskAttachment;
import com.brirono.xbs.eng.bean.screen.BigViewMaintainTask;
import com.brirono.xbs.eng.bean.screen.RepairProjectBigViewExtendInfo;
import com.brirono.xbs.eng.bean.screen.RepairTaskBigViewExtendInfo;
import com.brirono.xbs.eng.bean.screen.WorkProjectOrder;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.custom.RepairServiceListActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectOrg2Activity;
import com.brirono.xbs.eng.ui.activity.custom.SelectProjectActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectProvinceActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectUserActivity;
import com.brirono.xbs.eng.ui.activity.custom.screen.ScreenInfoCompleteActivity;
import com.brirono.xbs.eng.ui.activity.custom.screen.ScreenSelectActivity;
import com.brirono.xbs.eng.ui.activity.user.AddressLocationActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Each selection screen is opened with its own request code: 0 organization, 1 project, 2 person,
 * 3 service, 4 city, 5 location, 6 screen info. onActivityResult uses the same codes to put the
 * returned values back, and every click on this screen goes through the single onClick.
 */
public class CustomBuildScreenProActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * The server's new-record flag, taken from the blank record or the loaded task and sent back
     * unchanged with the task.
     */
    private boolean newRecord;
    /**
     * Number of screens to service. It starts at 1, the minus button never takes it below 1, and
     * updateCost multiplies the unit price by it.
     */
    private int serviceCount = 1;
    /**
     * Parts of the last picked appointment time. The month is 1-based: a Calendar MONTH of 0 is
     * stored as 1, which is also how onDateTimeSelected stores it.
     */
    private int pickYear, pickMonth, pickDay, pickHour, pickMinute;
    /**
     * Coordinates from the location screen or the loaded task; both stay 0.0 until one of those
     * sets them.
     */
    private double lat, lon;
    /**
     * Form values copied from the views by validateAndSubmit, so the submit methods only see
     * current values after it has passed.
     */
    private String taskId, billId, orgId, orgName, userName, userPhone, projectName, detailAddress, linkMan,
            linkTel, houseNumber, faultDesc, cityId, cityName, projectOrderId, appointTime;
    /**
     * Ids chosen on the picker screens or read from a loaded task. The service item id is cleared
     * when the organization changes or when the server rejects the service.
     */
    private String repairServiceId, repairServiceItemId, repairPersonId;
    /**
     * Screen and task extension values; the two extension ids are sent back so a save refers to
     * the same extension records.
     */
    private String projectExtendInfoId, taskExtendInfoId, hkProjectCode, productCode, projectLong, projectWidth, screenMemo, hkTaskNo;
    private TextView titleView, orgNameView, userNameView, projectNameView, serviceNameView, cityView, addressView,
            hkCodeView, longView, widthView, screenDescriptionView, appointTimeView, doorCostView, serviceCostView,
            totalCostView, screenModelView;
    private EditText customDoorInput, contactNameInput, contactNumInput, taskDescInput, userNumInput,
            screenCountInput, hkTaskInput;
    private Button submitButton;
    private DateTimePicker datePicker;
    /**
     * Execution bill from the loaded task. updateBill sends it back as it is, while submitNewBill
     * sends a new empty one instead.
     */
    private RepairExecutedBill executedBill;
    /**
     * Chooses which of two endpoints submitNewBill posts a new task to.
     */
    private boolean isDispatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_screen_pro);
        initViews();
        Intent intent = getIntent();
        taskId = intent.getStringExtra("TASK_ID");
        isDispatcher = intent.getBooleanExtra("isDispatcher", false);
        // No task id means a new task, and the blank record only supplies an id and new-record
        // flag; otherwise the whole task is fetched and shown.
        if (TextUtils.isEmpty(taskId)) {
            titleView.setText("新建大屏维保单");
            submitButton.setText("提  交");
            loadDefaultTask();
        } else {
            titleView.setText("编辑大屏维保单");
            submitButton.setText("保  存");
            loadTask(taskId);
        }
    }

    /**
     * Binds views and click targets. The text watchers are attached last, after all views are
     * found, so only later text changes reach them.
     */
    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        titleView = findViewById(R.id.tv_center);
        orgNameView = findViewById(R.id.tv_org_name);
        userNameView = findViewById(R.id.tv_user_name);
        userNumInput = findViewById(R.id.et_user_num);
        projectNameView = findViewById(R.id.tv_pro_name);
        serviceNameView = findViewById(R.id.tv_service_name);
        screenModelView = findViewById(R.id.et_screen_model);
        hkCodeView = findViewById(R.id.et_hk_code);
        longView = findViewById(R.id.et_long);
        widthView = findViewById(R.id.et_width);
        screenDescriptionView = findViewById(R.id.et_screen_description);
        cityView = findViewById(R.id.tv_custom_city);
        addressView = findViewById(R.id.tv_custom_address);
        customDoorInput = findViewById(R.id.et_custom_door);
        contactNameInput = findViewById(R.id.et_contact_name);
        contactNumInput = findViewById(R.id.et_contact_num);
        taskDescInput = findViewById(R.id.et_task_desi);
        screenCountInput = findViewById(R.id.et_screen_count);
        hkTaskInput = findViewById(R.id.et_hk_task);
        appointTimeView = findViewById(R.id.tv_appoint_time);
        submitButton = findViewById(R.id.btn_sure);
        submitButton.setOnClickListener(this);
        doorCostView = findViewById(R.id.tv_door_cost);
        totalCostView = findViewById(R.id.tv_total_cost);
        serviceCostView = findViewById(R.id.tv_service_cost);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.rl_user).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.iv_reduce).setOnClickListener(this);
        findViewById(R.id.iv_address).setOnClickListener(this);
        findViewById(R.id.rl_hk_code).setOnClickListener(this);
        findViewById(R.id.rl_pro_name).setOnClickListener(this);
        findViewById(R.id.rl_org_name).setOnClickListener(this);
        findViewById(R.id.rl_service_type).setOnClickListener(this);
        findViewById(R.id.rl_appoint_time).setOnClickListener(this);
        bindTextWatchers();
    }

    /**
     * Attaches the watchers that keep dependent fields and prices in step. Delayed work runs 800
     * ms after a change on XHandler's handler, and earlier posts are not removed, so each change
     * schedules its own run.
     */
    private void bindTextWatchers() {
        orgNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A new organization makes the old project, person and service meaningless, so
                // they are cleared. The price then falls back to zero because refreshCost sees an
                // empty service item id.
                projectNameView.setText("");
                userNameView.setText("");
                userNumInput.setText("");
                serviceNameView.setText("");
                repairServiceItemId = "";

                refreshCost();
            }
        });

        serviceNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // After the delay, the server is asked whether the current service item is allowed
                // for the organization and city; a rejected item is cleared.
                XHandler.getHandler().postDelayed(() -> runCheck(), 800);
            }

            private void runCheck() {
                checkServiceAvailable();
            }
        });

        appointTimeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A new appointment time can change the price, so the cost is fetched again after
                // the delay.
                XHandler.getHandler().postDelayed(() -> runCheck(), 800);
            }

            private void runCheck() {
                refreshCost();
            }
        });

        screenCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The Editable is the view's live text, so the delayed run reads whatever the
                // field holds 800 ms later, not the text at the moment of the change.
                XHandler.getHandler().postDelayed(() -> updateScreenCount(editable), 800);
            }

            private void updateScreenCount(Editable editable) {
                String trim = editable.toString().trim();
                // Empty text, or text with a leading zero such as "0" or "05", leaves serviceCount
                // at its previous value and skips the price refresh.
                if (TextUtils.isEmpty(trim) || trim.startsWith("0"))
                    return;

                // For example, typing "3" sets serviceCount to 3 and then fetches the price for
                // three screens.
                serviceCount = Integer.valueOf(trim);
                refreshCost();
            }
        });

        cityView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A different city can make the chosen service unavailable, so the same delayed
                // check as for the service name runs.
                XHandler.getHandler().postDelayed(() -> runCheck(), 800);
            }

            private void runCheck() {
                checkServiceAvailable();
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_sure:     // 提交订单
                validateAndSubmit();
                break;

            case R.id.iv_add:
                // Setting the text fires the count watcher, which parses the same number back into
                // serviceCount and refreshes the price.
                serviceCount++;
                screenCountInput.setText(String.valueOf(serviceCount));
                break;

            case R.id.iv_address:     // 获取经纬度
                // The location screen gets the city name along with the current coordinates, so a
                // city has to be chosen first.
                if (TextUtils.isEmpty(cityName)) {
                    showToast("请先选择城市");
                    return;
                }
                intent = new Intent(this, AddressLocationActivity.class);
                intent.putExtra("LAT", lat);
                intent.putExtra("LON", lon);
                intent.putExtra("CITY_NAME", cityName);
                startActivityForResult(intent, 5);
                break;

            case R.id.iv_reduce:
                // Stops at 1, so the count these buttons produce is always positive.
                if (serviceCount > 1) {
                    serviceCount--;
                    screenCountInput.setText(String.valueOf(serviceCount));
                }
                break;

            case R.id.rl_appoint_time:      // 预约时间
                showDatePicker();
                break;

            case R.id.rl_city:      // 城市
                intent = new Intent(this, SelectProvinceActivity.class);
                intent.putExtra("IS_OPEN", 1);
                startActivityForResult(intent, 4);
                break;

            case R.id.rl_hk_code:       // 项目编号
                // Without a project order id, the screen-info form opens with only the project
                // name. With one, the screens of that project are listed and the current extension
                // id is passed along.
                if (TextUtils.isEmpty(projectOrderId)) {
                    intent = new Intent(CustomBuildScreenProActivity.this, ScreenInfoCompleteActivity.class);
                    intent.putExtra("PROJECT_NAME", projectNameView.getText().toString());
                } else {
                    intent = new Intent(CustomBuildScreenProActivity.this, ScreenSelectActivity.class);
                    intent.putExtra("PROJECT_ID", projectOrderId);
                    intent.putExtra("EXTEND_INFO_ID", projectExtendInfoId);
                    intent.putExtra("PROJECT_NAME", projectNameView.getText().toString());
                }
                startActivityForResult(intent, 6);
                break;

            case R.id.rl_org_name:
                // The current label and id are handed to the organization picker together with the
                // request.
                orgName = orgNameView.getText().toString();
                intent = new Intent(this, SelectOrg2Activity.class);
                intent.putExtra("ORG_ID", orgId);
                intent.putExtra("ORG_NAME", orgName);
                startActivityForResult(intent, 0);
                break;

            case R.id.rl_pro_name:
                // Projects are listed per organization, so an organization id is needed before the
                // project picker opens.
                if (TextUtils.isEmpty(orgId)) {
                    showToast("请先选择客户");
                    return;
                }

                intent = new Intent(this, SelectProjectActivity.class);
                intent.putExtra("ORG_ID", orgId);
                intent.putExtra("IS_SCREEN", true);
                startActivityForResult(intent, 1);
                break;

            case R.id.rl_service_type:  // 维保服务
                intent = new Intent(this, RepairServiceListActivity.class);
                intent.putExtra("ORG_ID", orgId);
                intent.putExtra("CITY_ID", cityId);
                intent.putExtra("SERVICE_ID2", repairServiceItemId);
                // Asks the service list for this process type in the current organization and
                // city, passing the current service item id.
                intent.putExtra("SERVICE_TYPE", "procBigViewOp");
                startActivityForResult(intent, 3);
                break;

            case R.id.rl_user:      // 负责人
                orgName = orgNameView.getText().toString();
                if (TextUtils.isEmpty(orgName)) {
                    showToast("请先选择客户");
                    return;
                }

                userName = userNameView.getText().toString();
                // The phone field is enabled and made focusable before the person picker opens, so
                // the returned number can be edited afterwards.
                userNumInput.setEnabled(true);
                userNumInput.setFocusable(true);
                intent = new Intent(this, SelectUserActivity.class);
                intent.putExtra("ORG_ID", orgId);
                intent.putExtra("USER_ID", repairPersonId);
                intent.putExtra("USER_NAME", userName);
                startActivityForResult(intent, 2);
                break;

            case R.id.tv_left:
                finish();
                break;
        }
    }

    /**
     * 加载新建的默认任务
     */
    private void loadDefaultTask() {
        // Fetching id 0 returns a blank record whose id and new-record flag are kept for
        // submitNewBill. If the response carries no data, both stay unset.
        BeanRequest request = new BeanRequest("/a/u/repair/procBigViewOp/get/0", RequestMethod.GET, BaseBean.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                handleResult((BaseResp) o);
            }

            public void handleResult(BaseResp<BaseBean> baseResp) {
                BaseBean bean = baseResp.getData();
                if (bean != null) {
                    billId = bean.getId();
                    newRecord = bean.getNewRecord();
                }
            }
        });
    }


    private void loadTask(String taskId) {
        // Returns at once for an empty id; otherwise fetches the task by id and hands the data,
        // possibly null, to fillTask.
        if (TextUtils.isEmpty(taskId)) return;
        BeanRequest request = new BeanRequest("/a/u/repair/procBigViewOp/get/" + taskId, RequestMethod.GET, BigViewMaintainTask.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                handleResult((BaseResp) o);
            }

            public void handleResult(BaseResp<BigViewMaintainTask> baseResp) {
                BigViewMaintainTask task = baseResp.getData();
                fillTask(task);
            }
        });
    }

    /**
     * Copies a loaded task into the views and fields. A null task only shows an error toast and
     * leaves the form as it is.
     */
    private void fillTask(BigViewMaintainTask task) {
        if (task == null) {
            showToast("数据异常！");
            return;
        }

        // The organization name is set first because its watcher clears the project, person and
        // service views and the service item id. Every value set after this line therefore
        // survives that clearing.
        orgNameView.setText(task.getRepairOrg().getOrgName());
        serviceNameView.setText(task.getRepairServiceItem().getServiceName());
        // serviceCount is assigned here; setting the count view further down fires the count
        // watcher, which parses the same number back.
        serviceCount = task.getServiceCount();

        String time = task.getAppointToDoorTime();
        // The stored time is parsed with the minute pattern, which ignores any trailing seconds,
        // then reformatted for display. Its parts seed the picker, with +1 because Calendar months
        // start at 0. A time that fails to parse is only logged, and the view stays empty.
        if (!TextUtils.isEmpty(time)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                Date date = sdf.parse(time);
                time = sdf.format(date);
                appointTimeView.setText(time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                pickYear = calendar.get(Calendar.YEAR);
                pickMonth = calendar.get(Calendar.MONTH) + 1;
                pickDay = calendar.get(Calendar.DAY_OF_MONTH);
                pickHour = calendar.get(Calendar.HOUR_OF_DAY);
                pickMinute = calendar.get(Calendar.MINUTE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        screenCountInput.setText(String.valueOf(serviceCount));

        this.billId = task.getId();
        this.newRecord = task.getNewRecord();
        this.orgId = task.getRepairOrg().getId();// 设置初始值，选择业主信息后，会将其设置为选择的值
        // A task without a project order leaves projectOrderId unset, so the code row later opens
        // the screen-info form instead of the screen list.
        if (task.getWorkProjectOrder() != null)
            projectOrderId = task.getWorkProjectOrder().getId();
        this.repairPersonId = task.getRepairPerson().getId();
        this.repairServiceId = task.getRepairService().getId();
        this.repairServiceItemId = task.getRepairServiceItem().getId();
        this.cityId = task.getCity().getId();
        this.cityName = task.getCity().getName();
        this.lat = task.getLat();
        this.lon = task.getLon();

        // Kept so that updateBill can send the same execution bill back with the task.
        executedBill = task.getCurrRepairExecutedBill();

        taskDescInput.setText(task.getFaultDesc());
        userNameView.setText(task.getRepairPerson().getName());
        userNumInput.setText(task.getRepairPerson().getMobile());
        projectNameView.setText(task.getProjectName());
        cityView.setText(task.getCity().getName());
        addressView.setText(task.getDetailAddress());
        customDoorInput.setText(task.getHouseNumer());
        contactNameInput.setText(task.getLinkMan());
        contactNumInput.setText(task.getLinkTel());

        // Project extension values fill the screen fields. An empty length or width leaves that
        // view as it was.
        RepairProjectBigViewExtendInfo extendInfo = task.getProjectExtendInfo();
        if (extendInfo != null) {
            projectExtendInfoId = extendInfo.getId();
            hkCodeView.setText(extendInfo.getHkProjectCode());
            screenModelView.setText(extendInfo.getProductCode());
            screenDescriptionView.setText(extendInfo.getScreenMemo());
            String sizeLong = extendInfo.getProjectSizeLong();
            String sizeWidth = extendInfo.getProjectSizeWidth();
            if (!TextUtils.isEmpty(sizeLong))
                longView.setText(sizeLong);
            if (!TextUtils.isEmpty(sizeWidth))
                widthView.setText(sizeWidth);
        }

        // The task extension id is kept so the save sends the same id back with the task number.
        RepairTaskBigViewExtendInfo taskExtendInfo = task.getTaskExtendInfo();
        if (taskExtendInfo != null) {
            taskExtendInfoId = taskExtendInfo.getId();
            hkTaskInput.setText(taskExtendInfo.getHkTaskNo());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a missing data intent is skipped. The result code is not checked, so any returned
        // intent is applied according to its request code.
        if (data == null) return;
        switch (requestCode) {
            case 0:
                orgId = data.getStringExtra("ORG_ID");
                // Setting the name fires the organization watcher, which clears the project,
                // person and service that were chosen earlier.
                orgNameView.setText(data.getStringExtra("ORG_NAME"));
                break;

            case 1:
                // The project order id comes back under the SERVICE_TYPE key.
                projectOrderId = data.getStringExtra("SERVICE_TYPE");
                projectNameView.setText(data.getStringExtra("PRO_NAME"));
                break;

            case 2:
                repairPersonId = data.getStringExtra("USER_ID");
                userNameView.setText(data.getStringExtra("USER_NAME"));
                userNumInput.setText(data.getStringExtra("USER_PHONE"));
                break;

            case 3:
                // Both the service id and the item id are kept; setting the name then schedules
                // the availability check.
                repairServiceId = data.getStringExtra("SERVICE_ID1");
                repairServiceItemId = data.getStringExtra("SERVICE_ID2");
                serviceNameView.setText(data.getStringExtra("SERVICE_NAME2"));
                break;

            case 4:
                String pcName = data.getStringExtra("PROVINCE_NAME");
                cityName = data.getStringExtra("CITY_NAME");
                cityId = data.getStringExtra("CITY_ID");
                // The label joins province and city with no separator, while only the city name is
                // kept for the location screen.
                cityView.setText(String.format("%s%s", pcName, cityName));
                break;

            case 5:
                // Missing coordinates become 0.0, and an empty address leaves the previous one
                // shown.
                lat = data.getDoubleExtra("LAT", 0.0);
                lon = data.getDoubleExtra("LON", 0.0);
                String address = data.getStringExtra("ADDRESS");
                if (!isEmpty(address))
                    addressView.setText(address);
                break;

            // 选择大屏信息
           case 6:
                // The picked screen fills every screen field and its id, so the save sends that
                // screen's extension id.
                RepairProjectBigViewExtendInfo screen = (RepairProjectBigViewExtendInfo)data.getSerializableExtra("SCREEN_INFO");
                projectExtendInfoId = screen.getId();
                hkCodeView.setText(screen.getHkProjectCode());
                screenModelView.setText(screen.getProductCode());
                longView.setText(screen.getProjectSizeLong());
                widthView.setText(screen.getProjectSizeWidth());
                screenDescriptionView.setText(screen.getScreenMemo());
                break;
        }
    }

    /**
     * Checks the required fields in order and stops at the first empty one with a toast. It also
     * copies the values into the fields that submitNewBill and updateBill read, so those must run
     * only after it. The code, model, size, description and task-number values are copied but
     * never required.
     */
    private void validateAndSubmit() {
        // *****************************前置校验**********************************//
        // 所属客户
        orgName = orgNameView.getText().toString();
        if (TextUtils.isEmpty(orgName)) {
            showToast("请选择客户");
            return;
        }

        // 负责人
        userName = userNameView.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showToast("请选负责人");
            return;
        }

        // 负责人电话
        userPhone = userNumInput.getText().toString();

        if (TextUtils.isEmpty(userPhone)) {
            showToast("请填写负责人电话");
            return;
        }

        // 项目名称
        projectName = projectNameView.getText().toString();
        if (TextUtils.isEmpty(projectName)) {
            showToast("请选择项目");
            return;
        }

        // 服务类型校验
        if (TextUtils.isEmpty(serviceNameView.getText().toString())) {
            showToast("请选择服务类型");
            return;
        }

        // 故障描述校验
        faultDesc = taskDescInput.getText().toString();
        if (TextUtils.isEmpty(faultDesc)) {
            showToast("请填写任务描述");
            return;
        }

        // These screen and task-number values are optional and may be sent empty.
        hkProjectCode = hkCodeView.getText().toString().trim();
        screenMemo = screenDescriptionView.getText().toString();
        productCode = screenModelView.getText().toString();
        projectLong = longView.getText().toString();
        projectWidth = widthView.getText().toString();

        hkTaskNo = hkTaskInput.getText().toString();

        // 详细地址
        if (TextUtils.isEmpty(cityView.getText().toString())) {
            showToast("请选择城市");
            return;
        }
        detailAddress = addressView.getText().toString();
        if (TextUtils.isEmpty(detailAddress)) {
            showToast("请填写联系人地址");
            return;
        }

        // 门牌号校验
        houseNumber = customDoorInput.getText().toString();
        if (TextUtils.isEmpty(houseNumber)) {
            showToast("请填写门牌号");
            return;
        }

        // 联系人姓名校验
        linkMan = contactNameInput.getText().toString();
        if (TextUtils.isEmpty(linkMan)) {
            showToast("请填写联系人姓名");
            return;
        }

        // 联系人电话校验
        linkTel = contactNumInput.getText().toString();
        if (TextUtils.isEmpty(linkTel)) {
            showToast("请填写联系人号码");
            return;
        }

        // 预约时间校验
        appointTime = appointTimeView.getText().toString();
        if (TextUtils.isEmpty(appointTime)) {
            showToast("请选择预约时间");
            return;
        }
        // *****************************校验结束**********************************//
        startProgress("请等待...");
        // A task id from the intent means editing, so the existing task is saved; otherwise a new
        // one is submitted. Neither call passes audio files.
        if (!TextUtils.isEmpty(taskId)) {// 更新订单
            updateBill(null);
        } else {// 提交订单
            submitNewBill((List<CloudFile>) null);
        }

    }

    /**
     * 提交新任务
     */
    private void submitNewBill(List<CloudFile> audios) {
        // Builds the task from the fields set by validateAndSubmit and the ids from the pickers.
        // Related objects carry only their ids, except the person, who also carries a name and
        // phone.
        BigViewMaintainTask task = new BigViewMaintainTask();
        task.setId(this.billId);
        task.setNewRecord(this.newRecord);
        task.setProjectName(projectName);
        task.setServiceCount(serviceCount);
        task.setFaultDesc(faultDesc);
        // The picker gives minutes only, so seconds are appended; a time ending 09:30 is sent as
        // 09:30:00.
        task.setAppointToDoorTime(appointTime + ":00");
        task.setCity(new Area(cityId));
        task.setDetailAddress(detailAddress);
        task.setLat(lat);
        task.setLon(lon);
        task.setLinkMan(linkMan);
        task.setLinkTel(linkTel);
        task.setHouseNumer(houseNumber);
        task.setRepairOrg(new SysOrg(orgId));
        task.setRepairService(new RepairService(repairServiceId));
        task.setRepairServiceItem(new RepairServiceItem(repairServiceItemId));
        task.setRepairPerson(new User(repairPersonId, userName, userPhone));

        RepairProjectBigViewExtendInfo projectExtendInfo = new RepairProjectBigViewExtendInfo();
        projectExtendInfo.setId(projectExtendInfoId);
        projectExtendInfo.setHkProjectCode(hkProjectCode);
        projectExtendInfo.setProductCode(productCode);
        projectExtendInfo.setProjectSizeLong(projectLong);
        projectExtendInfo.setProjectSizeWidth(projectWidth);
        projectExtendInfo.setScreenMemo(screenMemo);
        task.setProjectExtendInfo(projectExtendInfo);

        task.setWorkProjectOrder(new WorkProjectOrder(projectOrderId));
        RepairTaskBigViewExtendInfo extendInfo = new RepairTaskBigViewExtendInfo();
        extendInfo.setId(taskExtendInfoId);
        extendInfo.setHkTaskNo(hkTaskNo);
        task.setTaskExtendInfo(extendInfo);

        // When files are given, only the first is used, and only if its content starts with http.
        // Any other file sends no voice attachment.
        if (audios != null) {
            CloudFile cFile = audios.get(0);
            String audioUrl = cFile.getFileContent();
            if (!isEmpty(audioUrl) && audioUrl.startsWith("http")) {
                List<RepairTaskAttachment> audioList = new ArrayList<>();
                audioList.add(new RepairTaskAttachment(audioUrl, "", "add"));
                task.setRepairTaskVoices(audioList);
            }
        }
        // A new task always goes out with an empty execution bill.
        RepairExecutedBill bill = new RepairExecutedBill();
        task.setCurrRepairExecutedBill(bill);

        // Dispatchers post to the customer-service path and everyone else to the
        // project-management path.
        String url = isDispatcher ? "/a/u/repair/customerService/procBigViewOp/replacedCusForFillInTaskBill" :
                "/a/u/repair/projectManage/procBigViewOp/replacedCusForFillInTaskBill";

        BeanRequest<String> req = new BeanRequest<>(url, RequestMethod.POST, String.class);
        req.setRequestBody(task);
        sendRequest(req, new HttpListener() {

            @Override
            public void onSucceed(Object o) {
                handleResult((BaseResp) o);
            }

            // On success the progress dialog closes, a "service" message goes to the default event
            // bus for its subscribers, and the screen finishes. On failure the server message is
            // shown and the form stays open.
            public void handleResult(BaseResp<String> baseResp) {
                stopProgress();
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }

            @Override
            public void onFailed(String fromFlag, String errMsg) {
                showToast(errMsg);
                stopProgress();
            }
        });

    }

    /**
     * 更新任务
     */
    private void updateBill(List<CloudFile> audios) {
        // Builds the same body as submitNewBill, but sends the loaded execution bill and always
        // posts to the save endpoint, whatever the dispatcher flag says.
        BigViewMaintainTask task = new BigViewMaintainTask();
        task.setId(this.billId);
        task.setNewRecord(this.newRecord);
        task.setProjectName(projectName);
        task.setServiceCount(serviceCount);
        task.setFaultDesc(faultDesc);
        task.setAppointToDoorTime(appointTime + ":00");
        task.setCity(new Area(cityId));
        task.setDetailAddress(detailAddress);
        task.setLat(lat);
        task.setLon(lon);
        task.setLinkMan(linkMan);
        task.setLinkTel(linkTel);
        task.setHouseNumer(houseNumber);
        task.setRepairOrg(new SysOrg(orgId));
        task.setRepairService(new RepairService(repairServiceId));
        task.setRepairServiceItem(new RepairServiceItem(repairServiceItemId));
        task.setRepairPerson(new User(repairPersonId, userName, userPhone));

        RepairProjectBigViewExtendInfo projectExtendInfo = new RepairProjectBigViewExtendInfo();
        projectExtendInfo.setId(projectExtendInfoId);
        projectExtendInfo.setHkProjectCode(hkProjectCode);
        projectExtendInfo.setProductCode(productCode);
        projectExtendInfo.setProjectSizeLong(projectLong);
        projectExtendInfo.setProjectSizeWidth(projectWidth);
        projectExtendInfo.setScreenMemo(screenMemo);
        task.setProjectExtendInfo(projectExtendInfo);

        task.setWorkProjectOrder(new WorkProjectOrder(projectOrderId));
        RepairTaskBigViewExtendInfo extendInfo = new RepairTaskBigViewExtendInfo();
        extendInfo.setId(taskExtendInfoId);
        extendInfo.setHkTaskNo(hkTaskNo);
        task.setTaskExtendInfo(extendInfo);

        if (audios != null) {
            CloudFile cFile = audios.get(0);
            String audioUrl = cFile.getFileContent();
            if (!isEmpty(audioUrl) && audioUrl.startsWith("http")) {
                List<RepairTaskAttachment> audioList = new ArrayList<>();
                audioList.add(new RepairTaskAttachment(audioUrl, "", "add"));
                task.setRepairTaskVoices(audioList);
            }
        }
        // The execution bill read by fillTask goes back with the task.
        task.setCurrRepairExecutedBill(executedBill);

        BeanRequest<String> req = new BeanRequest<>("/a/u/repair/customerService/procBigViewOp/saveTaskBill", RequestMethod.POST, String.class);
        req.setRequestBody(task);
        sendRequest(req, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                handleResult((BaseResp) o);
            }

            public void handleResult(BaseResp<String> baseResp) {
                stopProgress();
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }

            @Override
            public void onFailed(String fromFlag, String errMsg) {
                showToast(errMsg);
                stopProgress();
            }
        });
    }

    private void showDatePicker() {
        // The picker is created only once, with its range start set to today's date. On that first
        // call the pick fields are reset to the current time; later calls reopen at the last pick.
        if (datePicker == null) {
            Calendar currenCalendar = Calendar.getInstance();
            pickYear = currenCalendar.get(Calendar.YEAR);
            pickMonth = currenCalendar.get(Calendar.MONTH) + 1;
            pickDay = currenCalendar.get(Calendar.DAY_OF_MONTH);
            pickHour = currenCalendar.get(Calendar.HOUR_OF_DAY);
            pickMinute = currenCalendar.get(Calendar.MINUTE);

            datePicker = new DateTimePicker(this, 3);
            datePicker.setDateRangeStart(pickYear, pickMonth, pickDay);
        }
        datePicker.setSelectedItem(pickYear, pickMonth, pickDay, pickHour, pickMinute);
        // The listener is set again on each call; the cast tells the lambda which listener
        // interface it implements.
        datePicker.setOnDateTimePickListener((DateTimePicker.OnDateTimePickListener) (year, month, day, hour, minute) ->
                onDateTimeSelected(year, month, day, hour, minute));
        datePicker.show();
    }

    /**
     * Writes the picked parts as year-month-day hour:minute, which fires the time watcher and so
     * refreshes the price. It then keeps the parts so the picker reopens there.
     */
    private void onDateTimeSelected(String year, String month, String day, String hour, String minute) {
        String fullTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;
        appointTimeView.setText(fullTime);

        try {
            pickYear = Integer.valueOf(year);
            pickMonth = Integer.valueOf(month);
            pickDay = Integer.valueOf(day);
            pickHour = Integer.valueOf(hour);
            pickMinute = Integer.valueOf(minute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否可选此类服务
     */
    private void checkServiceAvailable() {
        // Does nothing until the service item, organization, city and project order ids are all
        // non-null.
        if (repairServiceItemId == null) return;
        if (orgId == null) return;
        if (cityId == null) return;
        if (projectOrderId == null) return;

        // Asks the server whether the chosen service item may be used for this organization and
        // city under this process.
        RepairService service = new RepairService();
        service.setId(repairServiceItemId);
        service.setOrg(new SysOrg(orgId));
        service.setAreaIds(cityId);
        service.setProcDefaultId("procBigViewOp");

        BeanRequest<Boolean> req = new BeanRequest<>("/a/repairService/checkRepairService", RequestMethod.POST, Boolean.class);
        req.setRequestBody(service);
        sendRequest(req, new HttpListener() {

            @Override
            public void onSucceed(Object o) {
                handleResult((BaseResp) o);
            }

            public void handleResult(BaseResp<Boolean> baseResp) {
                Boolean checked = baseResp.getData();
                // A true answer fetches the price. False or a missing answer clears the item id
                // and the service name.
                if (checked != null && checked) {
                    refreshCost();
                } else {
                    // Clearing the name fires its watcher again, but that delayed check stops at
                    // the null item id, so the two do not loop.
                    repairServiceItemId = null;
                    serviceNameView.setText("");
                }
            }
        });
    }

    private void refreshCost() {
        String countString = screenCountInput.getText().toString();
        String dateString = appointTimeView.getText().toString();
        // Zero prices are shown until the count, service item, city and time are all present and
        // the count has no leading zero.
        if (TextUtils.isEmpty(countString) || countString.startsWith("0") || TextUtils.isEmpty(repairServiceItemId)
                || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(dateString)) {
            serviceCostView.setText(String.format("¥ %s/次", "0.00"));
            doorCostView.setText(String.format("¥ %s/点", "0.00"));
            totalCostView.setText(String.format("¥ %s", "0.00"));
            return;
        }
        // Otherwise the server is asked for the price of this item in this city, at this time, for
        // this quantity.
        RepairService service = new RepairService();
        // Seconds are appended in the same way as on submission.
        service.setCurDateTime(dateString + ":00");
        service.setOrderQuantity(Integer.valueOf(countString));
        service.setRepairServiceItem(new RepairServiceItem(repairServiceItemId));
        service.setSysAreaId(cityId);
        service.setId(repairServiceId);

        BeanRequest<RepairService> req = new BeanRequest<>("/a/repairService/getRepairService", RequestMethod.POST, RepairService.class);
        req.setRequestBody(service);
        sendRequest(req, new HttpListener() {

            @Override
            public void onSucceed(Object o) {
                handleResult((BaseResp) o);
            }

            public void handleResult(BaseResp<RepairService> baseResp) {
                RepairService service = baseResp.getData();
                // A null answer leaves the previous prices on screen.
                if (service != null) {
                    updateCost(service);
                }
            }
        });
    }

    /**
     * 刷新价格
     */
    private void updateCost(RepairService service) {
        // Uses the activity prices when the service has an activity subject, and the normal prices
        // otherwise. The total is the default price plus the unit price times serviceCount,
        // rounded half-up to two places; for example, unit 120.50 and default 30 with 3 screens
        // gives 30 + 361.50 = 391.50.
        BigDecimal unitPrice = service.getUnitPrice();
        BigDecimal defaultPrice = service.getDefaultPrice();
        BigDecimal acActiveUnitPrice = service.getActivityUnitPrice();
        BigDecimal acActiveDefaultPrice = service.getActivityDefaultPrice();

        BigDecimal totalPrice;
        if (TextUtils.isEmpty(service.getActivitySubject())) {
            serviceCostView.setText(String.format("¥ %s/次", unitPrice));
            doorCostView.setText(String.format("¥ %s/点", defaultPrice));

            // The multiplier is the serviceCount field, not the count text that refreshCost sent
            // with the request.
            BigDecimal bdCount = BigDecimal.valueOf(serviceCount);
            // The price is rebuilt from its double value, so 0.1 becomes 0.1000000000000000055 and
            // so on; the two-place rounding below drops such tails from the total.
            BigDecimal serCost = new BigDecimal(unitPrice.doubleValue()).multiply(bdCount);
            defaultPrice = new BigDecimal(defaultPrice.doubleValue());
            totalPrice = defaultPrice.add(serCost).setScale(2, BigDecimal.ROUND_HALF_UP);// 保留两位小数（四舍五入）
        } else {
            serviceCostView.setText(String.format("¥ %s/次", acActiveUnitPrice));
            doorCostView.setText(String.format("¥ %s/点", acActiveDefaultPrice));

            BigDecimal bdCount = BigDecimal.valueOf(serviceCount);
            // Same steps as the normal branch, with the activity unit and default prices.
            BigDecimal serCost = new BigDecimal(acActiveUnitPrice.doubleValue()).multiply(bdCount);
            acActiveDefaultPrice = new BigDecimal(acActiveDefaultPrice.doubleValue());
            totalPrice = acActiveDefaultPrice.add(serCost).setScale(2, BigDecimal.ROUND_HALF_UP);// 保留两位小数（四舍五入）
        }
        // The total shows with exactly two decimals because of setScale, while the unit and
        // default prices appear with their own scale.
        totalCostView.setText(String.format("¥ %s", totalPrice));
    }
}
