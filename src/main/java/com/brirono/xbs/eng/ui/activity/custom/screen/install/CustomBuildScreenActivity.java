/*
 * Drives one form that either creates or edits a large-screen repair task bill and posts it to the
 * server. The launching intent's TASK_ID decides the mode. With none, a GET on id 0 yields a fresh
 * bill id; with one, the saved bill is loaded and copied into the widgets. Picker activities
 * return the client, responsible person, project, service, city and map location through
 * onActivityResult under request codes 0 to 5, and their ids are kept in fields beside the visible
 * text. Submission validates the widgets in a fixed order, uploads an optional voice recording
 * first, then posts the assembled bill and opens the screen named by the server's reply.
 */
package com.brirono.xbs.eng.ui.activity.custom.screen.install;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.czt.mp3recorder.AudioPlayer;
import com.czt.mp3recorder.AudioRecorder;
import com.czt.mp3recorder.listener.PlayListener;
import com.czt.mp3recorder.listener.RecordListener;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.provider.file.picker.DateTimePicker;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.base.App;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;
import com.brirono.xbs.eng.bean.screen.RepairLargeScreen;
import com.brirono.xbs.eng.bean.repair.RepairService;
import com.brirono.xbs.eng.bean.repair.RepairServiceItem;
import com.brirono.xbs.eng.bean.repair.RepairTaskAttachment;
import com.brirono.xbs.eng.bean.repair.RepairTaskBill;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.screen.WorkProjectOrder;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.custom.RepairServiceListActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectOrg2Activity;
import com.brirono.xbs.eng.ui.activity.custom.SelectProjectActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectProvinceActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectUserActivity;
import com.brirono.xbs.eng.ui.activity.user.AddressLocationActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 新建、修改大屏任务单
 */
public class CustomBuildScreenActivity extends AppBaseActivity implements View.OnClickListener {

    //切换　语音描述　文字描述
    private CheckedTextView styleToggle;

    /**
     * Display text for the picker-backed fields. The matching ids (orgId, repairUserId,
     * projectOrderId, serviceItemId, cityId) live in separate String fields, so changing only this
     * text does not change the ids that are submitted.
     */
    private TextView titleText, orgNameText, userNameText, projectNameText, serviceNameText, cityText, addressText;
    /**
     * Free-text inputs, read back only in validateAndSubmit. userPhoneEdit is also filled from the
     * person picker and from a loaded bill.
     */
    private EditText userPhoneEdit, productModelEdit, longEdit, widthEdit, endClientNameEdit, houseNumberEdit,
            contactNameEdit, contactNumEdit, detailEdit;

    /**
     * Recording panel, shown in place of detailEdit while voice mode is on.
     */
    private RelativeLayout audioLayout;
    /**
     * Tapping the microphone advances the recorder state held in recordStateText. The live decibel
     * reading also drives the level of its drawable.
     */
    private ImageView micImage;
    //录音状态，时间
    private TextView recordStateText, recordTimeText;

    //商用大屏安调工单
    private RelativeLayout screenCheckLayout;
    /**
     * Exclusive pair: after any click on either box, onClick leaves exactly one of them checked. A
     * loaded bill's checkUpload flag also sets them.
     */
    private CheckedTextView checkScreenBox, uncheckScreenBox;

    //时间选择器
    private DateTimePicker dateTimePicker;
    /**
     * Picker selection, which the picker reopens at. month is stored 1-based (January is 1),
     * unlike Calendar.MONTH.
     */
    private int year, month, day, hour, minute;

    /**
     * Holds "yyyy-MM-dd HH:mm". submitTask appends ":00", so this text's exact shape is what the
     * server receives.
     */
    private TextView appointTimeText;
    //提交
    private Button submitButton;

    //地址定位经纬度
    private double latitude, longitude;

    //录音组件 播放器
    private AudioRecorder recorder;
    /**
     * Created lazily on the first switch to voice mode, together with recorder. Both stay null
     * until then, and onDestroy releases whichever exists.
     */
    private AudioPlayer audioPlayer;
    /**
     * Set only once RECORD_AUDIO is known to be held. toggleVoiceMode does not enter voice mode
     * while it is false.
     */
    private boolean audioPermissionGranted;
    //记录录音时长
    private int recordSeconds = 0;

    /**
     * TASK_ID from the launching intent. Empty means create mode, and it also picks which endpoint
     * submitTask posts to.
     */
    private String taskId;
    /**
     * Server-provided flag, copied back unchanged onto the submitted bill.
     */
    private boolean newRecord;
    //工单
    private String billId, userName, userPhone, projectName, serviceName, orgName, productModel, projectSizeLong, projectSizeWidth,
            endClientName, cityDisplay, cityId, cityName, detailAddress, houseNumber, linkMan, linkTel, orgId, projectOrderId,
            repairUserId, serviceId, serviceItemId, faultDesc, appointTime, largeScreenTaskBillId, largeScreenId, audioPath;

    /**
     * initViews must run before either branch, because both branches write to titleText and
     * submitButton and the loaders fill the bound widgets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_screen);
        initViews();
        taskId = getIntent().getStringExtra("TASK_ID");
        if (TextUtils.isEmpty(taskId)) {//新增任务单
            titleText.setText("新建任务单");
            submitButton.setText("提  交");
            // Asks the server for a new bill id and sets the appointment picker's defaults to the
            // current time.
            initNewTask();
        } else {//编辑
            titleText.setText("修改任务单");
            submitButton.setText("保  存");
            // Widgets are filled later, asynchronously, when the bill arrives.
            loadTask(taskId);
        }
    }

    /**
     * Unchecked generic cast: the caller's assignment target picks V. Because of erasure, a wrong
     * id/type pairing fails with ClassCastException at the caller's assignment, not inside this
     * method.
     */
    protected <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }

    /**
     * Binds every widget and click listener. Loader callbacks write straight into these fields, so
     * this must finish before any request is sent.
     */
    private void initViews() {
        setSupportActionBar(findView(R.id.toolbar));
        findView(R.id.tv_left).setOnClickListener(this);
        titleText = findView(R.id.tv_center);
        findView(R.id.rl_org_name).setOnClickListener(this);
        findView(R.id.rl_user).setOnClickListener(this);
        orgNameText = findView(R.id.tv_org_name);
        userNameText = findView(R.id.tv_user_name);
        userPhoneEdit = findView(R.id.et_user_num);
        findView(R.id.rl_pro_name).setOnClickListener(this);
        projectNameText = findView(R.id.tv_pro_name);
        findView(R.id.rl_service_type).setOnClickListener(this);
        serviceNameText = findView(R.id.tv_service_name);
        productModelEdit = findView(R.id.et_screen_model);
        longEdit = findView(R.id.et_long);
        widthEdit = findView(R.id.et_width);
        endClientNameEdit = findView(R.id.et_custom_name);
        findView(R.id.rl_city).setOnClickListener(this);
        cityText = findView(R.id.tv_custom_city);
        findView(R.id.iv_address).setOnClickListener(this);
        addressText = findView(R.id.tv_custom_address);
        houseNumberEdit = findView(R.id.et_custom_door);
        contactNameEdit = findView(R.id.et_contact_name);
        contactNumEdit = findView(R.id.et_contact_num);
        detailEdit = findView(R.id.et_detail);
        styleToggle = findView(R.id.tv_style);
        audioLayout = findView(R.id.rl_audio);
        micImage = findView(R.id.iv_record_mic);
        recordStateText = findView(R.id.tv_record_state);
        recordTimeText = findView(R.id.tv_record_time);
        styleToggle.setOnClickListener(this);
        //语音录制播放器等
        micImage.setOnClickListener(this);
        recordStateText.setOnClickListener(this);

        findView(R.id.rl_appoint_time).setOnClickListener(this);
        appointTimeText = findView(R.id.tv_appoint_time);

        screenCheckLayout = findView(R.id.rl_screen_check);
        checkScreenBox = findView(R.id.cb_check_screen);
        uncheckScreenBox = findView(R.id.cb_uncheck_screen);
        checkScreenBox.setOnClickListener(this);
        uncheckScreenBox.setOnClickListener(this);

        submitButton = findView(R.id.btn_sure);
        submitButton.setOnClickListener(this);

        // Any change to the client name text, from the org picker or from fillForm, wipes the
        // project, person, phone and service text plus serviceItemId. Their pickers are filtered
        // by ORG_ID. projectOrderId, repairUserId and serviceId keep their values.
        orgNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {//清除相关的　内容
                projectNameText.setText("");
                userNameText.setText("");
                userPhoneEdit.setText("");
                serviceNameText.setText("");
                serviceItemId = "";
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Request codes used here are matched in onActivityResult: 0 client, 1 project, 2 person,
        // 3 service, 4 city, 5 map location.
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.rl_org_name://选择 客户
                orgName = orgNameText.getText().toString();
                Intent orgIntent = new Intent(CustomBuildScreenActivity.this, SelectOrg2Activity.class);
                orgIntent.putExtra("ORG_ID", orgId);
                orgIntent.putExtra("ORG_NAME", orgName);
                startActivityForResult(orgIntent, 0);
                break;
            case R.id.rl_user:
                orgName = orgNameText.getText().toString();
                // The person picker is gated on the visible client name, while the project picker
                // below is gated on orgId.
                if (TextUtils.isEmpty(orgName)) {
                    showToast("请先选择客户");
                } else {
                    userName = userNameText.getText().toString();
                    // Re-enables the phone field before the picker opens. The number the picker
                    // returns is written into this field in onActivityResult.
                    userPhoneEdit.setEnabled(true);
                    userPhoneEdit.setFocusable(true);
                    Intent userIntent = new Intent(CustomBuildScreenActivity.this, SelectUserActivity.class);
                    userIntent.putExtra("ORG_ID", orgId);
                    userIntent.putExtra("USER_ID", repairUserId);
                    userIntent.putExtra("USER_NAME", userName);
                    startActivityForResult(userIntent, 2);
                }
                break;
            case R.id.rl_pro_name://项目
                if (isEmpty(orgId)) {
                    showToast("请先选择客户");
                } else {
                    Intent proIntent = new Intent(CustomBuildScreenActivity.this, SelectProjectActivity.class);
                    proIntent.putExtra("ORG_ID", orgId);
                    proIntent.putExtra("IS_SCREEN", true);
                    startActivityForResult(proIntent, 1);
                }
                break;
            case R.id.rl_service_type://服务类型
                Intent typeIntent = new Intent(CustomBuildScreenActivity.this, RepairServiceListActivity.class);
                typeIntent.putExtra("IS_SCREEN", true);
                // The service picker opens even with no client chosen, in which case ORG_ID is
                // null.
                typeIntent.putExtra("ORG_ID", orgId);
                startActivityForResult(typeIntent, 3);
                break;
            case R.id.rl_city://城市
                Intent cityIntent = new Intent(CustomBuildScreenActivity.this, SelectProvinceActivity.class);
                cityIntent.putExtra("IS_OPEN", 1);
                startActivityForResult(cityIntent, 4);
                break;
            case R.id.iv_address://地图定位
                // The map needs a city name, which comes only from the city picker, a loaded bill
                // or a project's screen config.
                if (isEmpty(cityName)) {
                    showToast("请先选择城市");
                } else {
                    Intent addressIntent = new Intent(CustomBuildScreenActivity.this, AddressLocationActivity.class);
                    // Passes the previous coordinates, which are 0,0 until a location, bill or
                    // screen config sets them.
                    addressIntent.putExtra("LAT", latitude);
                    addressIntent.putExtra("LON", longitude);
                    addressIntent.putExtra("CITY_NAME", cityName);
                    startActivityForResult(addressIntent, 5);
                }
                break;
            case R.id.btn_sure://提交
                validateAndSubmit();
                break;
            case R.id.iv_record_mic:
                // The label text is the recorder state: "录音" idle, "录音中" recording, "重录" recorded.
                // From idle, any recording still running is stopped before a new one starts.
                String state = recordStateText.getText().toString().trim();
                if ("录音".equals(state)) {
                    if (recorder.isRecording()) {
                        recorder.stop();
                    }
                    recordStateText.setText("录音中");
                    micImage.setImageResource(R.drawable.audio_record);
                    recorder.start();
                } else if ("录音中".equals(state)) {//录音中---》　重录
                    recordStateText.setText("重录");
                    micImage.setImageResource(R.drawable.audio_stop);
                    recorder.stop();
                } else if ("重录".equals(state)) {
                    if (audioPlayer.isPlaying()) {//播放中--》　停止
                        micImage.setImageResource(R.drawable.audio_stop);
                        audioPlayer.stop();
                    } else {
                        micImage.setImageResource(R.drawable.audio_play);
                        audioPlayer.play();
                    }
                }
                break;
            // Tapping the label in the recorded state starts a fresh recording and resets the
            // timer to 00:00. The new file replaces audioPath when onFinish fires.
            case R.id.tv_record_state://点击　重录
                String state1 = recordStateText.getText().toString().trim();
                if ("重录".equals(state1)) {
                    if (recorder.isRecording()) {
                        recorder.stop();
                    }
                    recordStateText.setText("录音中");
                    micImage.setImageResource(R.drawable.audio_record);
                    recordTimeText.setText(formatDuration(0));
                    recorder.start();
                }
                break;
            case R.id.tv_style://切换文字　语音　输入
                toggleVoiceMode();
                break;
            case R.id.rl_appoint_time://　预约上门时间，选择
                showTimePicker();
                break;
            // Clicking the checked box moves the check to the other box; clicking the unchecked
            // one takes the check from the other.
            case R.id.cb_check_screen://是否勾选安调工单 单选框 点击
                if (checkScreenBox.isChecked()) {
                    checkScreenBox.setChecked(false);
                    uncheckScreenBox.setChecked(true);
                } else {
                    checkScreenBox.setChecked(true);
                    uncheckScreenBox.setChecked(false);
                }
                break;
            case R.id.cb_uncheck_screen:
                if (uncheckScreenBox.isChecked()) {
                    uncheckScreenBox.setChecked(false);
                    checkScreenBox.setChecked(true);
                } else {
                    uncheckScreenBox.setChecked(true);
                    checkScreenBox.setChecked(false);
                }
                break;
        }
    }

    /**
     * 新增任务单　先 获取任务单id
     */
    private void initNewTask() {
        // A GET on id 0 returns a new bill. Its id becomes billId, which also tags the voice
        // upload. The reply is asynchronous, so billId stays null until it arrives.
        sendRequest(new BeanRequest<>("/a/u/repair/procBigView/get/0", RequestMethod.GET, BaseBean.class), new HttpListener<BaseResp<BaseBean>>() {
            @Override
            public void onSucceed(BaseResp<BaseBean> beanResp) {
                if (beanResp != null) {
                    CustomBuildScreenActivity.this.billId = beanResp.getData().getId();
                    CustomBuildScreenActivity.this.newRecord = beanResp.getData().getNewRecord();
                }
            }
        });
        //日期　时间选择器
        Calendar calendar = Calendar.getInstance();
        // Picker defaults to the current moment, and its range starts at today's date.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so a raw 4 becomes 5. This matches the picker's 1-based
        // months and the month parsed in fillForm.
        month = month + 1;//从0开始的
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        dateTimePicker = new DateTimePicker(CustomBuildScreenActivity.this, 3);
        dateTimePicker.setDateRangeStart(year, month, day);
    }

    /**
     * 加载task详情  进入修改模式
     */
    private void loadTask(String id) {
        // A blank id sends no request, leaving the form empty.
        if (!TextUtils.isEmpty(id)) {
            sendRequest(new BeanRequest<>("/a/u/repair/procBigView/get/" + id, RequestMethod.GET, RepairTaskBill.class), new HttpListener<BaseResp<RepairTaskBill>>() {
                @Override
                public void onSucceed(BaseResp<RepairTaskBill> taskBillResp) {
                    // fillForm shows a toast and stops when the payload is null.
                    fillForm(taskBillResp.getData());
                }
            });
        }
    }

    private void fillForm(RepairTaskBill taskBill) {
        if (taskBill == null) {
            showToast("数据异常！");
            return;
        }
        // Setting the client name first fires the TextWatcher, which clears project, person,
        // phone, service and serviceItemId. The lines below refill them, so this line must stay
        // ahead of them.
        orgNameText.setText(taskBill.getRepairOrg().getOrgName());
        billId = taskBill.getId();
        newRecord = taskBill.getNewRecord();
        orgId = taskBill.getRepairOrg().getId();
        // A project order is optional on a bill. Without one, projectOrderId stays null and
        // submitTask sends a WorkProjectOrder built from null.
        if (taskBill.getWorkProjectOrder() != null) {
            projectOrderId = taskBill.getWorkProjectOrder().getId();
        }
        repairUserId = taskBill.getRepairPerson().getId();
        serviceId = taskBill.getRepairService().getId();
        serviceItemId = taskBill.getRepairServiceItem().getId();
        cityId = taskBill.getCity().getId();
        cityName = taskBill.getCity().getName();
        // Saved coordinates seed the map picker and are resubmitted unless changed.
        latitude = taskBill.getLat();
        longitude = taskBill.getLon();

        // The screen ids kept here feed submitTask, which reuses largeScreenId only while
        // largeScreenTaskBillId is null.
        RepairLargeScreen screen = taskBill.getRepairLargeScreen();
        if (screen != null) {
            largeScreenTaskBillId = screen.getRepairTaskBillId();
            largeScreenId = screen.getId();
            productModelEdit.setText(screen.getProductModel());
            longEdit.setText(screen.getProjectSizeLong());
            widthEdit.setText(screen.getProjectSizeWidth());

            endClientNameEdit.setText(screen.getEndClientName());
        }
        userNameText.setText(taskBill.getRepairPerson().getName());
        userPhoneEdit.setText(taskBill.getRepairPerson().getMobile());
        projectNameText.setText(taskBill.getProjectName());
        serviceNameText.setText(taskBill.getRepairServiceItem().getServiceName());
        cityText.setText(taskBill.getCity().getName());
        addressText.setText(taskBill.getDetailAddress());
        houseNumberEdit.setText(taskBill.getHouseNumer());
        contactNameEdit.setText(taskBill.getLinkMan());
        contactNumEdit.setText(taskBill.getLinkTel());
        detailEdit.setText(taskBill.getFaultDesc());
        //预约上门时间 yyyy-MM-dd HH:mm:ss
        String appointTime = taskBill.getAppointToDoorTime();

        //日期时间选择器
        Calendar calendar = Calendar.getInstance();
        // Picker is rebuilt with today's defaults, which the saved time below overwrites if it
        // parses.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        month = month + 1;//从0开始的
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        dateTimePicker = new DateTimePicker(CustomBuildScreenActivity.this, 3);
        dateTimePicker.setDateRangeStart(year, month, day);

        try {
            // Expects "yyyy-MM-dd HH:mm:ss". Dropping the last three characters turns 19
            // characters into 16 ("yyyy-MM-dd HH:mm"), the same shape the picker writes and
            // submitTask completes with ":00".
            appointTimeText.setText(appointTime.substring(0, appointTime.length() - 3));
            // Splits on the space, then on "-" and ":", so the picker reopens at the saved date
            // and time. On any exception, fields assigned before the failure keep their new values
            // and the rest keep today's.
            String[] dateTime = appointTime.split(" ");
            String date = dateTime [0];
            String time = dateTime [1];
            String[] yearMonthDay = date.split("-");
            String[] hourMinute = time.split(":");

            String yearStr = yearMonthDay[0];
            String monthStr = yearMonthDay[1];
            String dayStr = yearMonthDay[2];
            String hourStr = hourMinute[0];
            String minuteStr = hourMinute[1];
            year = Integer.valueOf(yearStr);
            month = Integer.valueOf(monthStr);
            day = Integer.valueOf(dayStr);
            hour = Integer.valueOf(hourStr);
            minute = Integer.valueOf(minuteStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The current executed bill decides whether the install pair is shown (form key
        // "BigviewInstall") and which box is checked. With no executed bill, both keep their
        // layout state.
        RepairExecutedBill executedBill = taskBill.getCurrRepairExecutedBill();
        if (executedBill != null) {
            RepairServiceItem item = executedBill.getSolveServiceItem();
            if (item != null) {
                if ("BigviewInstall".equals(item.getFormKey())) {
                    screenCheckLayout.setVisibility(View.VISIBLE);
                } else {
                    screenCheckLayout.setVisibility(View.GONE);
                }
            }
            if (executedBill.getCheckUpload()) {
                checkScreenBox.setChecked(true);
                uncheckScreenBox.setChecked(false);
            } else {
                checkScreenBox.setChecked(false);
                uncheckScreenBox.setChecked(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not consulted: any non-null data is applied, and a null intent changes
        // nothing. Request code 111 from the settings screen has no case.
        if (data != null) {
            switch (requestCode) {
                case 0:
                    // The new name fires the TextWatcher, clearing the fields tied to the previous
                    // client.
                    orgId = data.getStringExtra("ORG_ID");
                    orgNameText.setText(data.getStringExtra("ORG_NAME"));
                    break;
                case 1:
                    // The project picker returns its order id under "SERVICE_TYPE".
                    projectOrderId = data.getStringExtra("SERVICE_TYPE");
                    projectNameText.setText(data.getStringExtra("PRO_NAME"));

                    // The project's screen config overwrites city, coordinates, client name,
                    // address and contacts with the project's values.
                    loadLargeScreen();
                    break;
                case 2:
                    repairUserId = data.getStringExtra("USER_ID");
                    userNameText.setText(data.getStringExtra("USER_NAME"));
                    userPhoneEdit.setText(data.getStringExtra("USER_PHONE"));
                    break;
                case 3:
                    // Two-level choice: SERVICE_ID1 is the service, and SERVICE_ID2 is the item
                    // whose name is shown and sent as serviceItemId.
                    serviceId = data.getStringExtra("SERVICE_ID1");
                    serviceItemId = data.getStringExtra("SERVICE_ID2");
                    serviceNameText.setText(data.getStringExtra("SERVICE_NAME2"));

                    // The same "BigviewInstall" rule as in fillForm decides whether the install
                    // pair is shown.
                    String formKey = data.getStringExtra("SCREEN_FORM_KEY");
                    if ("BigviewInstall".equals(formKey)) {
                        screenCheckLayout.setVisibility(View.VISIBLE);
                    } else {
                        screenCheckLayout.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    String provinceName = data.getStringExtra("PROVINCE_NAME");
                    cityName = data.getStringExtra("CITY_NAME");
                    cityId = data.getStringExtra("CITY_ID");
                    // Shows the province and city joined with no separator. Only the city name and
                    // id are kept for later use.
                    cityText.setText(String.format("%s%s", provinceName, cityName));
                    break;
                case 5:
                    // Coordinates fall back to 0 when absent. A blank address keeps the previous
                    // text.
                    latitude = data.getDoubleExtra("LAT", 0D);
                    longitude = data.getDoubleExtra("LON", 0D);
                    String addr = data.getStringExtra("ADDRESS");
                    if (!isEmpty(addr)) {
                        addressText.setText(addr);
                    }
                    break;
            }
        }
    }

    private void validateAndSubmit() {
        // Recording and playback are stopped first. Both are null if voice mode was never opened.
        if (recorder != null) {
            recorder.stop();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        // Each check reads one widget into its field and stops at the first empty one with a
        // toast. Fields later in the list therefore keep older values when an earlier check fails.
        // These fields are what submitTask sends.
        orgName = orgNameText.getText().toString();
        if (TextUtils.isEmpty(orgName)) {
            showToast("请选择客户");
            return;
        }
        userName = userNameText.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showToast("请选负责人");
            return;
        }
        userPhone = userPhoneEdit.getText().toString();
        if (TextUtils.isEmpty(userPhone)) {
            showToast("请填写负责人电话");
            return;
        }
        projectName = projectNameText.getText().toString();
        if (TextUtils.isEmpty(projectName)) {
            showToast("请选择项目");
            return;
        }
        serviceName = serviceNameText.getText().toString();
        if (TextUtils.isEmpty(serviceName)) {
            showToast("请选择服务类型");
            return;
        }
        productModel = productModelEdit.getText().toString();
        if (TextUtils.isEmpty(productModel)) {
            showToast("请填写产品型号");
            return;
        }
        projectSizeLong = longEdit.getText().toString();
        projectSizeWidth = widthEdit.getText().toString();
        // Both dimensions are required. Any text passes; nothing checks that they are numbers.
        if (TextUtils.isEmpty(projectSizeLong) || TextUtils.isEmpty(projectSizeWidth)) {
            showToast("请填写规模");
            return;
        }
        endClientName = endClientNameEdit.getText().toString();
        if (TextUtils.isEmpty(endClientName)) {
            showToast("请填写客户名称");
            return;
        }
        cityDisplay = cityText.getText().toString();
        if (TextUtils.isEmpty(cityDisplay)) {
            showToast("请选择城市");
            return;
        }
        detailAddress = addressText.getText().toString();
        if (TextUtils.isEmpty(detailAddress)) {
            showToast("请填写联系人地址");
            return;
        }

        houseNumber = houseNumberEdit.getText().toString();
        if (TextUtils.isEmpty(houseNumber)) {
            showToast("请填写门牌号");
            return;
        }
        linkMan = contactNameEdit.getText().toString();
        if (TextUtils.isEmpty(linkMan)) {
            showToast("请填写联系人姓名");
            return;
        }
        linkTel = contactNumEdit.getText().toString();
        if (TextUtils.isEmpty(linkTel)) {
            showToast("请填写联系人号码");
            return;
        }
        faultDesc = detailEdit.getText().toString();
        // Text is optional when a recording exists: either faultDesc or audioPath must be
        // non-empty.
        if (TextUtils.isEmpty(faultDesc) && TextUtils.isEmpty(audioPath)) {
            showToast("请填写描述或语音");
            return;
        }
        appointTime = appointTimeText.getText().toString();
        if (TextUtils.isEmpty(appointTime)) {
            showToast("请选择预约时间");
            return;
        }

        // The progress dialog stays up until submitTask's callbacks or the upload error path call
        // stopProgress.
        startProgress("请等待...");
        // Without audio, the bill is posted directly with no attachment.
        if (TextUtils.isEmpty(audioPath)) {
            submitTask(null);
        } else {//提交前　先　上传录音文件
            List<CloudFile> files = new ArrayList<>();
            files.add(new CloudFile(2, audioPath, ""));
            // The recording is uploaded first, tagged with billId, so the bill can carry its
            // remote URL.
            CloudUploader.getInstance().setTokenParams(2, 1, 6, billId).setFiles(files).upload(new CloudFileListener() {
                @Override
                public void onProgress(int current, int total) {
                }
                @Override
                public void onFilesLoaded(List<CloudFile> files) {
                    // The uploaded file list, carrying the URL the uploader set, goes straight
                    // into submitTask.
                    submitTask(files);
                }
                @Override
                public void onFileSaved(final String error) {
                    // The error path switches to the UI thread before touching the progress dialog
                    // and the toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopProgress();
                            showToast(error);
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds the bill from the fields captured in validateAndSubmit and the picker ids. City, org,
     * service, item and project order are sent as objects built from their ids.
     */
    private void submitTask(List<CloudFile> files) {
        RepairTaskBill taskBill = new RepairTaskBill();
        taskBill.setId(billId);
        taskBill.setNewRecord(newRecord);
        taskBill.setProjectName(projectName);
        taskBill.setFaultDesc(faultDesc);
        // Restores the seconds dropped for display, turning "HH:mm" into "HH:mm:ss".
        taskBill.setAppointToDoorTime(appointTime + ":00");
        taskBill.setDetailAddress(detailAddress);
        taskBill.setLat(latitude);
        taskBill.setLon(longitude);
        taskBill.setCity(new Area(cityId));
        taskBill.setRepairOrg(new SysOrg(orgId));
        taskBill.setRepairService(new RepairService(serviceId));
        taskBill.setRepairServiceItem(new RepairServiceItem(serviceItemId));
        taskBill.setRepairPerson(new User(repairUserId, userName, userPhone));

        RepairLargeScreen screen = new RepairLargeScreen();
        // The screen id is set only when no task-bill id came with the screen data; otherwise the
        // screen is sent without an id.
        if (largeScreenTaskBillId == null) {
            screen.setId(largeScreenId);
        }
        screen.setEndClientName(endClientName);
        taskBill.setLinkMan(linkMan);
        taskBill.setLinkTel(linkTel);
        screen.setProductModel(productModel);
        screen.setProjectSizeLong(projectSizeLong);
        screen.setProjectSizeWidth(projectSizeWidth);
        taskBill.setHouseNumer(houseNumber);
        taskBill.setRepairLargeScreen(screen);
        taskBill.setWorkProjectOrder(new WorkProjectOrder(projectOrderId));
        // Only the first uploaded file is used, and only when its URL starts with "http".
        // Otherwise the bill goes out with no voice attachment.
        if (files != null) {
            String newUrl = files.get(0).getNewUrl();
            if (!isEmpty(newUrl) && newUrl.startsWith("http")) {
                List<RepairTaskAttachment> voices = new ArrayList<>();
                voices.add(new RepairTaskAttachment(newUrl, "", "add"));
                taskBill.setRepairTaskVoices(voices);
            }
        }
        RepairExecutedBill executedBill = new RepairExecutedBill();
        // executedBill is always attached. Its checkUpload is set only while checkScreenBox
        // reports VISIBLE; otherwise it keeps the object's default.
        if (checkScreenBox.getVisibility() == View.VISIBLE) {
            executedBill.setCheckUpload(checkScreenBox.isChecked());
        }
        taskBill.setCurrRepairExecutedBill(executedBill);

        String url;
        // Edit mode (a TASK_ID was passed) posts to saveTaskBill; create mode posts to
        // replacedCusForFillInTaskBill.
        if (!TextUtils.isEmpty(taskId)) {
            url = "/a/u/repair/customerService/procBigView/saveTaskBill";
        } else {
            url = "/a/u/repair/customerService/procBigView/replacedCusForFillInTaskBill";
        }
        BeanRequest<RepairService> request = new BeanRequest<>(url, RequestMethod.POST, RepairService.class);
        request.setRequestBody(taskBill);
        sendRequest(request, new HttpListener<BaseResp<RepairService>>() {
            @Override
            public void onSucceed(BaseResp<RepairService> serviceResp) {
                stopProgress();
                if (serviceResp != null) {
                    RepairService data = serviceResp.getData();
                    if (data != null) {
                        // The reply's formKey becomes an intent action that opens the next screen
                        // for the returned id. A missing handler is caught, so the form still
                        // closes.
                        String formKey = data.getFormKey();
                        if (!TextUtils.isEmpty(formKey)) {
                            Intent intent = new Intent();
                            intent.putExtra("TASK_ID", data.getId());
                            intent.setAction(formKey);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Closes on every success callback, whether or not a next screen was opened.
                finish();
            }

            @Override
            public void onFailed(String code, String msg) {
                // Failure only hides the progress dialog. The form stays open with its values for
                // another attempt.
                stopProgress();
            }
        });
    }

    /**
     * 加载项目的大屏配置
     */
    private void loadLargeScreen() {
        // Uses the projectOrderId just set from the picker result. A null response or payload
        // leaves the form untouched.
        sendRequest(new BeanRequest<>("/a/u/workProjectOrder/getRepairLargeScreen/" + projectOrderId, RequestMethod.GET, RepairLargeScreen.class), new HttpListener<BaseResp<RepairLargeScreen>>() {
            @Override
            public void onSucceed(BaseResp<RepairLargeScreen> screenResp) {
                if (screenResp != null) {
                    RepairLargeScreen screen = screenResp.getData();
                    if (screen != null) {
                        fillLargeScreen(screen);
                    }
                }
            }
        });
    }

    /**
     * 大屏信息填充到页面
     */
    private void fillLargeScreen(RepairLargeScreen screen) {
        // The screen config supplies the end client's city and coordinates, replacing any earlier
        // city or map choice.
        cityId = screen.getEndClientCity().getId();
        cityName = screen.getEndClientCity().getName();
        latitude = screen.getEndClientLat();
        longitude = screen.getEndClientLon();
        largeScreenId = screen.getId();
        // These two ids decide in submitTask whether the screen is sent with largeScreenId.
        largeScreenTaskBillId = screen.getRepairTaskBillId();

        endClientNameEdit.setText(screen.getEndClientName());
        // Fetched strings pass through setStr before display; the client name is set directly.
        cityText.setText(setStr(cityName));
        addressText.setText(setStr(screen.getEndClientDetailedAddress()));
        contactNameEdit.setText(setStr(screen.getEndClientConacts()));//联系人　联系电话
        contactNumEdit.setText(setStr(screen.getEndClientContactNumber()));
    }

    /**
     * 时间日期选择器
     */
    private void showTimePicker() {
        // Reopens at the last chosen, loaded or default time.
        dateTimePicker.setSelectedItem(year, month, day, hour, minute);
        //设置　确定回调事件
        dateTimePicker.setOnDateTimePickListener(new DateTimePicker.OnDateTimePickListener() {
            @Override
            public void onDateTimePicked(String yearStr, String monthStr, String dayStr, String hourStr, String minuteStr) {
                // Built from the picker's strings as given, so their padding is exactly what
                // appointTimeText shows and what submission later sends.
                String appointDate = yearStr + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr;
                appointTimeText.setText(appointDate);//设置显示选择的时间
                //记录选择的时间
                try {
                    // Parsed back to ints so the next opening starts from this choice. A parse
                    // failure keeps the earlier values for the fields not yet assigned.
                    year = Integer.valueOf(yearStr);
                    month = Integer.valueOf(monthStr);
                    day = Integer.valueOf(dayStr);
                    hour = Integer.valueOf(hourStr);
                    minute = Integer.valueOf(minuteStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dateTimePicker.show();
    }

    //切换　至语音还是文字输入模式
    private void toggleVoiceMode() {
        // Checked means voice mode. Switching back to text leaves any recording and audioPath in
        // place, so that file is still uploaded on submit.
        if (styleToggle.isChecked()) {//切换至文字描述
            detailEdit.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
            styleToggle.setText("切换至语音描述");
            styleToggle.setChecked(false);
        } else {//切换至语音描述
            // From API 23 the permission is checked at run time; below that, the flag is set
            // directly.
            if (Build.VERSION.SDK_INT >= 23) {
                requestAudioPermission();
            } else {
                audioPermissionGranted = true;
            }
            // On a first request the flag is still false, because the answer arrives later in
            // onRequestPermissionsResult. Voice mode then opens only on the next tap after the
            // permission is granted.
            if (audioPermissionGranted) {
                detailEdit.setVisibility(View.GONE);
                audioLayout.setVisibility(View.VISIBLE);
                styleToggle.setText("切换至文字描述");
                styleToggle.setChecked(true);

                // Recorder and player are each created once and reused. The recorder is
                // initialised with the application context.
                if (recorder == null) {
                    recorder = new AudioRecorder();
                    recorder.init(App.appContext);
                    recorder.setListener(new RecordListener() {
                        @Override
                        public void onRecording(int decibel, int duration) {
                            recordTimeText.setText(formatDuration(duration));
                            Drawable drawable = micImage.getDrawable();
                            // Integer math gives decibel × 10; for example, 50 gives level 500,
                            // which drives the mic drawable's level.
                            drawable.setLevel(decibel * 2000 / 200);
                        }
                        @Override
                        public void onFinish(String file) {
                            // The finished file becomes both the player's source and audioPath,
                            // which submission uploads. The label moves to the recorded state.
                            audioPlayer.setDataSource(file);
                            audioPath = file;
                            recordStateText.setText("重录");
                            micImage.setImageResource(R.drawable.audio_stop);
                        }
                        @Override
                        public void onError(String msg) {
                            // A recording error returns to idle and resets the timer. audioPath
                            // keeps any earlier file.
                            showToast(msg);
                            recordStateText.setText("录音");
                            micImage.setImageResource(R.drawable.audio_bg);
                            recordTimeText.setText(formatDuration(0));
                        }
                    });
                }
                if (audioPlayer == null) {
                    audioPlayer = new AudioPlayer();
                    audioPlayer.init(mContext);
                    audioPlayer.setListener(new PlayListener() {
                        @Override
                        public void onPrepared(int duration) {
                            // The prepared length is stored so progress callbacks, which report
                            // remaining time, can be shown as elapsed time.
                            recordTimeText.setText(formatDuration(duration));
                            recordSeconds = duration;
                        }

                        @Override
                        public void onProgress(int remainTime) {
                            // Elapsed time is total minus remaining: 30 s total with 12 s left
                            // shows 00:18.
                            int currTime = recordSeconds - remainTime;
                            recordTimeText.setText(formatDuration(currTime));
                        }

                        @Override
                        public void onComplete() {
                            // On completion the mic shows the stop icon again, and the label stays
                            // in the recorded state.
                            micImage.setImageResource(R.drawable.audio_stop);
                        }

                        @Override
                        public void onError(String error) {
                            showToast(error);
                            recordStateText.setText("录音");
                            micImage.setImageResource(R.drawable.audio_bg);
                            recordTimeText.setText(formatDuration(0));
                        }
                    });
                }
            }
        }
    }

    /**
     * 将　秒数　格式化显示
     * @return 00:01
     */
    private String formatDuration(int duration) {
        // Pads minutes and seconds to two digits each: 75 gives "01:15" and 605 gives "10:05".
        // Minutes past 99 print more digits, so 6000 gives "100:00".
        int min = duration / 60;
        int second = duration % 60;
        String result = "";
        if (min < 10) {
            if (second < 10) {
                result = "0" + min + ":0" + second;
            } else {
                result = "0" + min + ":" + second;
            }
        } else {
            if (second < 10) {
                result = min + ":0" + second;
            } else {
                result = min + ":" + second;
            }
        }
        return result;
    }

    /**
     * 请求录音／麦克风权限
     */
    private void requestAudioPermission() {
        // If the permission is already held, the flag is set at once. Otherwise both rationale
        // branches request it with code 101, and the answer arrives in onRequestPermissionsResult.
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 101);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 101);
            }
        } else {
            audioPermissionGranted = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                // A grant only sets the flag, so the user taps the toggle again to enter voice
                // mode. A denial opens this app's details page in system settings under code 111.
                // An empty result array, from an interrupted request, does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    audioPermissionGranted = true;
                } else if (grantResults.length > 0) {
                    showToast("您拒绝了录制语音权限");
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, 111);
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The recorder is cancelled before release. Exceptions from the audio objects are caught
        // here, so super.onDestroy still runs.
        try {
            if (recorder != null) {
                recorder.cancel();
                recorder.release();
            }
            if (audioPlayer != null) {
                audioPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
