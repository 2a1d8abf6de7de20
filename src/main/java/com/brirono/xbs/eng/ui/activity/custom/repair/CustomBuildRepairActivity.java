/*
 * Screen for creating or editing an operations repair order: it collects customer, project,
 * responsible person, contacts, city and address, appointment time, service, device count, fault
 * text or voice, photos and devices. With no TASK_ID extra it asks the server for a fresh order id
 * through loadDefaultTask; with one, it loads the saved order and fills the form through fillForm.
 * Picker screens hand their choices back through onActivityResult, and text watchers chain the
 * fields: changing the customer clears every choice bound to it, city or service changes run
 * checkService, and time or count changes run refreshServicePrice, which fetches prices for
 * showServicePrice. On submit, fields are validated in screen order and photo changes go to
 * CloudManager keyed by taskId. saveTask then posts the order to an endpoint chosen by the
 * dispatcher flag, broadcasts a BusMsg and closes.
 */
package com.brirono.xbs.eng.ui.activity.custom.repair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.czt.mp3recorder.view.AudioPlayView;
import com.luck.picture.lib.adapter.GridImageAdapter;
import com.luck.picture.lib.adapter.ImageGridLayoutManager;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.brirono.cloud.CloudCallback;
import com.brirono.cloud.CloudFile;
import com.brirono.cloud.CloudManager;
import com.brirono.common.XHandler;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.provider.file.picker.DateTimePicker;
import com.brirono.widget.photoview.PhotoViewActivity;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.device.MyEquipment;
import com.brirono.xbs.eng.bean.repair.OperationCommonTask;
import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;
import com.brirono.xbs.eng.bean.repair.RepairService;
import com.brirono.xbs.eng.bean.repair.RepairServiceItem;
import com.brirono.xbs.eng.bean.repair.RepairTaskAttachment;
import com.brirono.xbs.eng.bean.screen.WorkProjectOrder;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.adapter.EquipmentAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.custom.RepairServiceListActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectOrg2Activity;
import com.brirono.xbs.eng.ui.activity.custom.SelectProjectActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectProvinceActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectUserActivity;
import com.brirono.xbs.eng.ui.activity.user.AddressLocationActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.Serializable;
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
 * 新建/编辑运维订单
 */
public class CustomBuildRepairActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView customerText;//客户
    private TextView projectText;//项目
    private TextView userText;//负责人名字
    private EditText phoneEdit;//负责人手机号码
    private EditText linkManEdit;//联系人名字
    private EditText linkTelEdit;//联系人电话
    private TextView cityText;//省市
    private TextView addressText;//地址
    private EditText houseNumberEdit;//门牌号
    private TextView stateText;
    private TextView timeText;//预约时间
    private TextView serviceNameText;//服务内容

    private EditText countEdit;//维修设备数量
    private TextView servicePriceText;//服务费
    private TextView repairCountText;//维修数量
    private TextView repairPriceText;//维修单价
    private TextView totalCostText;//总计
    /**
     * Horizontal one-row photo strip whose adapter is fed from mediaList.
     */
    private RecyclerView imageList;
    /**
     * Horizontal device strip; the adapter is handed the equipments list again whenever that field
     * is replaced.
     */
    private RecyclerView equipmentList;

    private EditText troubleEdit;//故障详情
    private AudioPlayView audioView;//故障语音详情
    private List<LocalMedia> mediaList;//图片列表
    /**
     * Only photos that came from the server land here, tagged delete, so submit can send their
     * removal; photos added in this session are simply dropped.
     */
    private List<LocalMedia> deletedMediaList = new ArrayList<>();//已删除的图片列表
    private List<MyEquipment> equipments;//设备列表
    private GridImageAdapter imageAdapter;//图片适配器
    private EquipmentAdapter equipmentAdapter;//设备适配器

    /**
     * The minus button stops at 1, and the count watcher skips text that is empty or starts with
     * 0, leaving this value unchanged in those cases.
     */
    private int serviceCount = 1;//维修设备数量
    /**
     * Id of the chosen responsible person; set from the loaded order or the USER result, and reset
     * to empty by the customer watcher.
     */
    private String userId;
    /**
     * Customer organisation id, passed to every picker that needs a customer and sent as the
     * repair org; set only by fillForm and the ORG result.
     */
    private String orgId;
    /**
     * cityId feeds the service check and pricing; cityName must be set before the map address
     * picker may open.
     */
    private String cityId;
    private String cityName;
    /**
     * Project order id, sent as SERVICE_TYPE to the project picker and read back from it;
     * checkService does nothing while it is null.
     */
    private String projectOrderId;
    /**
     * repairServiceId is the service and serviceItemId the chosen item within it; submit requires
     * both, while pricing, the availability check and the device picker key on serviceItemId.
     */
    private String repairServiceId;
    private String serviceItemId;
    /**
     * Id the order is saved under and the target id for photo uploads; comes from the /get/0
     * request for a new order or from the loaded order. It stays null until that request answers.
     */
    private String taskId;
    /**
     * Server-supplied flag copied back unchanged into the saved order.
     */
    private boolean newRecord;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on the same values.
     */
    private final static int ORG = 0;
    private final static int PROJECT = 1;
    private final static int USER = 2;
    private final static int SERVICE = 3;
    private final static int EQUIPMENT = 5;
    private final static int CITY = 6;
    private final static int ADDRESS = 7;
    /**
     * Handed to the device picker and replaced by its result; the customer watcher empties it.
     */
    private ArrayList<String> selectedIds;//选择的设备ID列表

    /**
     * These and the contact and address fields below are snapshots taken by submit and read by
     * saveTask, so saveTask relies on submit having run its checks first.
     */
    private String faultDesc;
    private String houseNumber;
    private String repairPersonName;
    private String mobile;

    private String linkMan;
    private String linkTel;
    private String detailAddress;
    /**
     * Null until loaded or picked; the address result stores 0 for a missing extra.
     */
    private Double latitude;//地址纬度
    private Double longitude;//地址经度
    /**
     * Raw TASK_ID extra; empty means a new order. It also decides whether the dispatch bill is
     * sent back and which dispatcher endpoint is used.
     */
    private String taskId2;
    /**
     * Current dispatch bill of the loaded order, returned unchanged only when editing.
     */
    private RepairExecutedBill executedBill;
    /**
     * Project text captured by submit; onClick uses a local of the same name.
     */
    private String projectName;

    //日期时间选择器
    private DateTimePicker dateTimePicker;
    /**
     * Last chosen appointment parts. month is 1-based (Calendar month + 1), and showDateTimePicker
     * reopens the picker at these values.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    
    /**
     * Read from the isDispatcher extra; selects the customer-service endpoints in saveTask.
     */
    private boolean dispatcher;//调度员处理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only inflates the layout; all setup, including the first server request, happens in
        // initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_repair);
        initViews();
    }

    /**
     * Binds views and click targets, sets up both lists, installs the text watchers and then
     * chooses new or edit mode. The watchers are in place before any data loads, so values set by
     * fillForm pass through the same clearing and pricing as user edits.
     */
    private void initViews() {
        //头部
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView centerTxt = (TextView) findViewById(R.id.tv_center);
        findViewById(R.id.tv_right).setOnClickListener(this);
        customerText = (TextView) findViewById(R.id.tv_custom);
        projectText = (TextView) findViewById(R.id.tv_project);
        userText = (TextView) findViewById(R.id.tv_user);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        linkManEdit = (EditText) findViewById(R.id.et_linkMan);
        linkTelEdit = (EditText) findViewById(R.id.et_linkNum);
        cityText = (TextView) findViewById(R.id.tv_city);
        addressText = (TextView) findViewById(R.id.tv_address);
        houseNumberEdit = (EditText) findViewById(R.id.et_door);
        stateText = (TextView) findViewById(R.id.tv_state);
        timeText = (TextView) findViewById(R.id.tv_time);
        serviceNameText = (TextView) findViewById(R.id.tv_service_name);
        countEdit = (EditText) findViewById(R.id.et_count);
        audioView = (AudioPlayView) findViewById(R.id.iv_audio);
        troubleEdit = (EditText) findViewById(R.id.et_trouble_detail);
        servicePriceText = (TextView) findViewById(R.id.tv_service_price);
        repairCountText = (TextView) findViewById(R.id.tv_repair_count);
        repairPriceText = (TextView) findViewById(R.id.tv_repair_price);
        totalCostText = (TextView) findViewById(R.id.tv_total_cost);
        Button sureBtn = (Button) findViewById(R.id.btn_sure);
        imageList = (RecyclerView) findViewById(R.id.rv_repair_img);
        equipmentList = (RecyclerView) findViewById(R.id.rv_scan);

        //点击事件
        findViewById(R.id.rl_custom).setOnClickListener(this);
        findViewById(R.id.rl_project).setOnClickListener(this);
        findViewById(R.id.rl_user).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.iv_address).setOnClickListener(this);
        findViewById(R.id.rl_time).setOnClickListener(this);
        findViewById(R.id.rl_repair_content).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.iv_reduce).setOnClickListener(this);
        sureBtn.setOnClickListener(this);

        //图片
        mediaList = new ArrayList<>();
        // One-row horizontal grid; the adapter caps selection at 9 photos and shows an add tile.
        ImageGridLayoutManager manager1 = new ImageGridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        imageList.setLayoutManager(manager1);
        imageAdapter = new GridImageAdapter(this, addPicListener);
        imageAdapter.setSelectMax(9);
        imageAdapter.setAddImage(R.drawable.btn_list_takepho);
        imageAdapter.setDeleteImage(R.drawable.delete_img1);
        imageList.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(itemClickListener);

        //设备
        equipments = new ArrayList<>();
        // The adapter starts on this empty list; fillForm and the device result later replace the
        // field and hand the new list to the adapter.
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        equipmentList.setLayoutManager(manager2);
        equipmentAdapter = new EquipmentAdapter(this, equipmentListener);
        equipmentAdapter.setEquipments(equipments);
        equipmentAdapter.setAddIconRes(R.drawable.add_img2);
        equipmentList.setAdapter(equipmentAdapter);

        bindTextWatchers();
        // Created after the watchers are bound; the customer watcher checks it for null.
        selectedIds = new ArrayList<>();

        taskId2 = getIntent().getStringExtra("TASK_ID");
        dispatcher = getIntent().getBooleanExtra("isDispatcher", false);
        // A missing or empty TASK_ID means a new order.
        if (TextUtils.isEmpty(taskId2)) {
            centerTxt.setText("新建运维订单");
            sureBtn.setText("提 交");
            loadDefaultTask();
        } else {
            centerTxt.setText("编辑运维订单");
            sureBtn.setText("保 存");
            loadTask(taskId2);
        }
    }

    private void bindTextWatchers() {
        customerText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Any change of customer text, including the one fillForm makes, drops everything
                // bound to the old customer: person, phone, project, service and devices. Because
                // serviceItemId is now null, refreshServicePrice takes its zero-price branch.
                userId = "";
                userText.setText("");
                phoneEdit.setText("");
                projectOrderId = null;
                projectText.setText("");
                serviceItemId = null;
                repairServiceId = null;
                serviceNameText.setText("");
                if (selectedIds != null) {selectedIds.clear();}
                if (equipments != null) {
                    equipments.clear();
                    equipmentAdapter.setEquipments(equipments);
                }
                refreshServicePrice();
            }
        });

        cityText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // A city change re-checks 800 ms later whether the chosen service is offered
                // there; each change posts its own delayed call.
                XHandler.getHandler().postDelayed(() -> checkService(), 800);
            }
        });

        serviceNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // A new service name triggers the same delayed availability check. When
                // checkService clears the name, this fires again, and the follow-up check stops at
                // the null serviceItemId.
                XHandler.getHandler().postDelayed(() -> checkService(), 800);
            }
        });

        timeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The appointment time affects price, so a change re-prices 800 ms later.
                XHandler.getHandler().postDelayed(() -> refreshServicePrice(), 800);
            }
        });

        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                XHandler.getHandler().postDelayed(() -> updateCount(edt), 800);
            }

            private void updateCount(Editable edt) {
                String value = edt.toString().trim();
                // Empty text and text starting with 0 (such as 0 or 05) are skipped. Typing 3 sets
                // the count to 3, shows x 3 and re-prices.
                if (!TextUtils.isEmpty(value) && !value.startsWith("0")) {
                    serviceCount = Integer.valueOf(value);
                    repairCountText.setText(String.format("x %s", serviceCount));
                    refreshServicePrice();
                }
            }
        });
    }

    //0预览设备图片，1添加设备，2删除设备
    private EquipmentAdapter.OnEquipmentActionListener equipmentListener = new EquipmentAdapter.OnEquipmentActionListener() {
        @Override
        public void onAction(int action, int pos) {
            switch (action) {
                case 1:
                    // The device picker filters by service item, so adding is blocked until one is
                    // chosen. It receives the current ids and list so it can show them as already
                    // selected.
                    if (TextUtils.isEmpty(serviceItemId)) {
                        showToast("请选择服务");
                        return;
                    }
                    Intent intent = new Intent(CustomBuildRepairActivity.this, CustomRepairDevicesActivity.class);
                    intent.putExtra("ORG_ID", orgId);
                    intent.putExtra("SERVICE_ID", serviceItemId);
                    intent.putExtra("SELECT_ID", selectedIds);
                    intent.putExtra("SELECT_LIST", (Serializable) equipments);
                    startActivityForResult(intent, EQUIPMENT);
                    break;
                case 0:
                    previewEquipmentImages(pos);
                    break;
                case 2:
                    // Removes the device at pos from equipments and tells the adapter that row is
                    // gone.
                    equipments.remove(pos);
                    equipmentAdapter.notifyItemRemoved(pos);
                    break;
            }
        }
    };

    private GridImageAdapter.onAddPicClickListener addPicListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int pos) {//0添加图片，1删除图片
            switch (type) {
                //添加图片
                case 0:
                    // Opens the picker with mediaList preselected; the picked set comes back in
                    // selectResultCallback and replaces mediaList.
                    FunctionOptions options = new FunctionOptions.Builder()
                            .setSelectMedia(mediaList)// 已选图片数据
                            .create();
                    PictureConfig.getInstance().init(options).openPhoto(CustomBuildRepairActivity.this, selectResultCallback);
                    break;
                //删除图片
                case 1:
                    // A photo without the add tag came from the server, so it is tagged delete and
                    // kept in deletedMediaList for submit to send; a photo added in this session
                    // just disappears.
                    LocalMedia removed = mediaList.remove(pos);
                    if (!"add".equals(removed.getFileStatus())) {
                        removed.setFileStatus("delete");
                        deletedMediaList.add(removed);
                    }
                    imageAdapter.notifyItemRemoved(pos);
                    break;
            }
        }
    };

    private PictureConfig.OnSelectResultCallback selectResultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(LocalMedia media) {

        }

        @Override
        public void onSelectSuccess(List<LocalMedia> mediaList) {
            // The parameter shadows the field, hence the qualified this below. Every returned item
            // is tagged add, and the returned list becomes the new mediaList.
            for (int i = 0; i < mediaList.size(); i++) {
                mediaList.get(i).setFileStatus("add");
            }
            CustomBuildRepairActivity.this.mediaList = mediaList;
            if (CustomBuildRepairActivity.this.mediaList != null) {
                imageAdapter.setList(CustomBuildRepairActivity.this.mediaList);
                imageAdapter.notifyDataSetChanged();
            }
        }
    };

    private GridImageAdapter.OnItemClickListener itemClickListener = new GridImageAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            // Previews mediaList from the tapped position.
            PictureConfig.getInstance().externalPicturePreview(CustomBuildRepairActivity.this, position, mediaList);
        }
    };

    private void loadDefaultTask() {
        // For a new order, requests /get/0 to obtain the id and newRecord flag the order will be
        // saved under and its photos uploaded to. The appointment parts are set to the current
        // time, with the month shifted to 1-based. The picker is built at once with today as its
        // earliest date, while taskId is filled only when the request answers.
        sendRequest(new BeanRequest("/a/u/repair/procOperation/get/0", RequestMethod.GET, BaseBean.class),
                new HttpListener() {
                    @Override
                    public void onSucceed(Object response) {
                        //解析数据
                        BaseResp<BaseBean> resp = (BaseResp<BaseBean>) response;
                        BaseBean bean = resp.getData();
                        if (bean != null) {
                            taskId = bean.getId();
                            newRecord = bean.getNewRecord();
                        }
                    }
                });

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        dateTimePicker = new DateTimePicker(this, 3);
        dateTimePicker.setDateRangeStart(year, month, day);
    }

    private void loadTask(String taskId2) {
        // Fetches the saved order; the form is filled only when the response carries data.
        sendRequest(new BeanRequest("/a/u/repair/procOperation/get/" + taskId2, RequestMethod.GET, OperationCommonTask.class),
                new HttpListener() {
                    @Override
                    public void onSucceed(Object response) {
                        //解析数据
                        BaseResp<OperationCommonTask> resp = (BaseResp<OperationCommonTask>) response;
                        OperationCommonTask task = resp.getData();
                        if (task != null) fillForm(task);
                    }
                });
    }

    /**
     * Copies a loaded order into fields and views. Order matters here: customerText is set before
     * project, person, service and devices because its watcher clears all of those, so setting it
     * later would wipe the values just loaded.
     */
    private void fillForm(OperationCommonTask task) {
        taskId = task.getId();
        newRecord = task.getNewRecord();

        // userId set here is cleared by the customer watcher a few lines down and restored below
        // only when the order has a person.
        if (task.getRepairPerson() != null) userId = task.getRepairPerson().getId();
        if (task.getRepairOrg() != null) orgId = task.getRepairOrg().getId();

        //设置客户名称
        SysOrg org = task.getRepairOrg();
        if (org != null) {
            customerText.setText(org.getOrgName());
        }
        //派单记录id
        executedBill = task.getCurrRepairExecutedBill();

        //服务设置
        RepairService service = task.getRepairService();
        if (service != null) {
            repairServiceId = service.getId();
        }
        RepairServiceItem serviceItem = task.getRepairServiceItem();
        if (serviceItem != null) {
            serviceItemId = serviceItem.getId();
        }
        WorkProjectOrder projectOrder=task.getWorkProjectOrder();
        if(projectOrder!=null) projectOrderId=projectOrder.getId();

        //项目
        projectText.setText(setStr(task.getProjectName()));

        //负责人
        User user = task.getRepairPerson();
        if (user != null) {
            userId = user.getId();
            userText.setText(user.getName());
            phoneEdit.setText(user.getMobile());
        }

        linkManEdit.setText(task.getLinkMan());
        linkTelEdit.setText(task.getLinkTel());

        //地址
        Area city = task.getCity();
        if (city != null) {
            cityId = city.getId();
            cityName = city.getName();
            cityText.setText(city.getName());
        }

        latitude = task.getLat();
        longitude = task.getLon();
        addressText.setText(setStr(task.getDetailAddress()));

        houseNumberEdit.setText(task.getHouseNumer());

        //预约时间
        String appointTime = task.getAppointToDoorTime();
        // With no stored time the parts default to now and the time text stays empty, so submit
        // will ask for a time.
        if (isEmpty(appointTime)) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            try {
                // parse reads only the leading yyyy-MM-dd HH:mm, so a stored value with seconds is
                // shown to the minute. If parsing fails, the text stays empty and the date parts
                // keep their previous values.
                SimpleDateFormat createFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                Date createDate = createFormat.parse(appointTime);
                appointTime = createFormat.format(createDate);
                timeText.setText(appointTime);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(createDate);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The picker's range starts at the appointment date, or at today when none is stored.
        dateTimePicker = new DateTimePicker(this, 3);
        dateTimePicker.setDateRangeStart(year, month, day);

        RepairService repairService = task.getRepairService();
        if (repairService != null) {
            // Setting the name schedules checkService, which runs once the item, org, city and
            // project ids are all set.
            serviceNameText.setText(repairService.getServiceName());
        }

        //维修设备数量
        Integer serviceCount_ = task.getServiceCount();
        // A missing count keeps the current value, 1 by default; writing countEdit also reaches
        // the count watcher.
        if (serviceCount_ != null) serviceCount = serviceCount_;
        countEdit.setText(String.valueOf(serviceCount));

        //文字故障
        List<RepairTaskAttachment> voices = task.getRepairTaskVoices();
        // The text fault is shown when there are no voice attachments. When the first voice note
        // has a path, the text box is hidden instead, and submit then skips the fault text check.
        if (voices == null || voices.size() == 0) {
            troubleEdit.setText(task.getFaultDesc());
            troubleEdit.setVisibility(View.VISIBLE);
        } else {
            //语音故障
            String path = voices.get(0).getFileContent();
            if (!TextUtils.isEmpty(path)) {
                troubleEdit.setVisibility(View.GONE);
                audioView.setUrl(path);
                audioView.setVisibility(View.VISIBLE);
            }
        }

        //图片列表
        List<RepairTaskAttachment> images = task.getRepairTaskImages();
        // Server photos become LocalMedia with no file status, so submit neither uploads nor
        // deletes them unless the user removes one.
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                RepairTaskAttachment image = images.get(i);
                LocalMedia media = new LocalMedia();
                media.setType(1);
                media.setId(image.getId());
                media.setCompressPath(image.getFileContent());
                media.setPath(image.getFileContent());
                media.setPhotoUrl(image.getFileContent());
                mediaList.add(media);
            }
            imageAdapter.setList(mediaList);
            imageAdapter.notifyDataSetChanged();
        }

        //设备列表
        equipments = task.getMyEquipments();
        if (equipments != null) {
            equipmentAdapter.setEquipments(equipments);
        }

        //费用显示
        BigDecimal visitingFee = task.getVisitingFee();//上门费用
        BigDecimal serviceFee = task.getServiceFee();//维修单价
        // Stored prices are shown only when both are present, with total = visit + unit × count in
        // double arithmetic: visit 30, unit 20 and count 3 give 90.0.
        if (visitingFee != null && serviceFee != null) {
            double visit = visitingFee.doubleValue();
            double repair = serviceFee.doubleValue();

            servicePriceText.setText(String.format("¥ %s/点", visitingFee));
            repairCountText.setText(String.format("x %s", serviceCount));
            repairPriceText.setText(String.format("¥ %s/次", serviceFee));
            totalCostText.setText(String.format("¥ %s", visit + repair * serviceCount));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left://返回
                finish();
                break;
            case R.id.btn_sure://提交
                submit();
                break;
            // The customer picker receives the current id and name to preselect; its result
            // changes customerText and so clears the dependent fields.
            case R.id.rl_custom:
                String orgName = customerText.getText().toString();
                Intent intent0 = new Intent(CustomBuildRepairActivity.this, SelectOrg2Activity.class);
                intent0.putExtra("ORG_ID", orgId);
                intent0.putExtra("ORG_NAME", orgName);
                startActivityForResult(intent0, ORG);
                break;
            case R.id.rl_project:
                String customerName = customerText.getText().toString();
                // Project and person lists depend on the customer, so both pickers require one
                // first.
                if (TextUtils.isEmpty(customerName)) {
                    showToast("请先选择客户");
                    return;
                }
                String projectName = projectText.getText().toString();
                Intent intent1 = new Intent(CustomBuildRepairActivity.this, SelectProjectActivity.class);
                intent1.putExtra("ORG_ID", orgId);
                intent1.putExtra("SERVICE_TYPE", projectOrderId);
                intent1.putExtra("PRO_NAME", projectName);
                startActivityForResult(intent1, PROJECT);
                break;
            case R.id.rl_user:
                String customerName2 = customerText.getText().toString();
                if (TextUtils.isEmpty(customerName2)) {
                    showToast("请先选择客户");
                    return;
                }
                String userName = userText.getText().toString();
                // The phone field is unlocked before picking because an earlier pick that had a
                // known phone locked it.
                phoneEdit.setEnabled(true);
                phoneEdit.setFocusable(true);
                Intent intent2 = new Intent(CustomBuildRepairActivity.this, SelectUserActivity.class);
                intent2.putExtra("ORG_ID", orgId);
                intent2.putExtra("USER_ID", userId);
                intent2.putExtra("USER_NAME", userName);
                startActivityForResult(intent2, USER);
                break;
            case R.id.rl_city://所在城市
                Intent intent3 = new Intent(CustomBuildRepairActivity.this, SelectProvinceActivity.class);
                intent3.putExtra("IS_OPEN", 1);//是否只选开通城市
                startActivityForResult(intent3, CITY);
                break;
            case R.id.iv_address://选择地址
                // The map picker searches within the chosen city, so a city name is required
                // first.
                if (TextUtils.isEmpty(cityName)) {
                    showToast("请先选择城市");
                    return;
                }
                Intent intent4 = new Intent(CustomBuildRepairActivity.this, AddressLocationActivity.class);
                intent4.putExtra("LAT", latitude);
                intent4.putExtra("LON", longitude);
                intent4.putExtra("ADDRESS", addressText.getText().toString());
                intent4.putExtra("CITY_NAME", cityName);
                startActivityForResult(intent4, ADDRESS);
                break;
            case R.id.rl_time://预约时间
                showDateTimePicker();
                break;
            case R.id.rl_repair_content://服务内容
                // The service list is filtered by customer and city, marks the current item, and
                // is limited to operation services.
                Intent intent5 = new Intent(CustomBuildRepairActivity.this, RepairServiceListActivity.class);
                intent5.putExtra("ORG_ID", orgId);
                intent5.putExtra("CITY_ID", cityId);
                intent5.putExtra("SERVICE_ID2", serviceItemId);
                intent5.putExtra("SERVICE_TYPE", "procOperation");
                startActivityForResult(intent5, SERVICE);
                break;
            case R.id.iv_reduce:
                // Minus stops at 1; plus has no upper limit. Both write countEdit, whose watcher
                // updates the count label and the price 800 ms later.
                if (serviceCount > 1) {
                    serviceCount--;
                    countEdit.setText(String.valueOf(serviceCount));
                }
                break;
            case R.id.iv_add:
                serviceCount++;
                countEdit.setText(String.valueOf(serviceCount));
                break;
        }
    }

    /**
     * Checks required fields in screen order, stops at the first gap with a toast, and stores each
     * checked value in a field for saveTask. It then sends photo changes to cloud storage before
     * saving, because saveTask needs the resulting file records.
     */
    private void submit() {
        if (TextUtils.isEmpty(countEdit.getText().toString())) {
            showToast("请选择数量!");
            return;
        }
        if (TextUtils.isEmpty(customerText.getText().toString())) {
            showToast("请选择客户");
            return;
        }
        projectName = projectText.getText().toString();
        if (TextUtils.isEmpty(projectName)) {
            showToast("请选择项目");
            return;
        }
        linkMan = linkManEdit.getText().toString();
        if (TextUtils.isEmpty(linkMan)) {
            showToast("请填写联系人");
            return;
        }
        linkTel = linkTelEdit.getText().toString();
        if (TextUtils.isEmpty(linkTel)) {
            showToast("请填写联系人电话");
            return;
        }
        detailAddress = addressText.getText().toString();
        if (TextUtils.isEmpty(detailAddress)) {
            showToast("请填写省市详细地址");
            return;
        }
        houseNumber = houseNumberEdit.getText().toString();
        if (TextUtils.isEmpty(houseNumber)) {
            showToast("请选择门牌号");
            return;
        }
        if (TextUtils.isEmpty(timeText.getText().toString())) {
            showToast("请选择预约时间");
            return;
        }
        repairPersonName = userText.getText().toString();
        if (TextUtils.isEmpty(repairPersonName)) {
            showToast("请选择负责人");
            return;
        }
        mobile = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请填写负责人手机号码");
            return;
        }
        // Both service ids are needed; checkService clears serviceItemId when the service is not
        // offered.
        if (TextUtils.isEmpty(serviceItemId) || TextUtils.isEmpty(repairServiceId)) {
            showToast("请选择服务");
            return;
        }
        // Fault text is required only while the text box is shown, not when a voice note took its
        // place.
        if (troubleEdit.getVisibility() == View.VISIBLE) {
            faultDesc = troubleEdit.getText().toString();
            if (TextUtils.isEmpty(faultDesc)) {
                showToast("请填写服务描述");
                return;
            }
        }
        // This progress indicator is stopped in the upload failure callback or in the save
        // callbacks.
        startProgress("请等待...");
        ArrayList<CloudFile> files=new ArrayList<>();
        // New photos are uploaded from their compressed path; photos tagged delete are sent with
        // their id and URL. Untagged server photos are left out.
        for(LocalMedia media:mediaList){
            if("add".equals(media.getFileStatus())){
                files.add(new CloudFile("photo",media.getCompressPath()));
            }else if("delete".equals(media.getFileStatus())){
                files.add(new CloudFile("photo",media.getId(),media.getPhotoUrl()));
            }
        }
        for(LocalMedia media:deletedMediaList){
            files.add(new CloudFile("photo",media.getId(),media.getPhotoUrl()));
        }
        // With no photo changes the upload is skipped and saveTask gets null, so no attachments
        // are sent.
        if(files.size()==0){
            saveTask(null);
        }else {
            // Uploads are tied to taskId, the order's own id.
            CloudManager.getInstance().newBuilder()
                    .setVisibleType(2)
                    .setBusinessType(1)
                    .setDicType(6)
                    .setTargetId(taskId)
                    .setFiles(files)
                    .build(new CloudCallback() {
                        @Override
                        public void onSuccess(List<CloudFile> files) {
                            // Saving starts only after the upload succeeds; on failure the flow
                            // ends with the error toast.
                            saveTask(files);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            stopProgress();
                            showToast(errorMsg);
                        }
                    });
        }
    }

    /**
     * Builds the order body from the fields captured by submit, refers to related records by id
     * only, and posts it.
     */
    private void saveTask(List<CloudFile> files){
        OperationCommonTask task = new OperationCommonTask();
        task.setId(taskId);
        task.setNewRecord(newRecord);

        task.setProjectName(projectName);
        task.setServiceCount(serviceCount);
        if (!TextUtils.isEmpty(projectOrderId)) {
            task.setWorkProjectOrder(new WorkProjectOrder(projectOrderId));
        }
        //任务派单记录ID
        if (!TextUtils.isEmpty(taskId2)) {
            task.setCurrRepairExecutedBill(executedBill);
        }
        String timeStr = timeText.getText().toString();
        if (isEmpty(timeStr)) {
            showToast("请选择预时间");
            return;
        }
        // The picker text has no seconds, so :00 is appended; 09:05 becomes 09:05:00.
        task.setAppointToDoorTime(timeStr + ":00");
        if (!TextUtils.isEmpty(faultDesc)) task.setFaultDesc(faultDesc);
        task.setDetailAddress(detailAddress);
        task.setLat(latitude);
        task.setLon(longitude);
        task.setHouseNumer(houseNumber);
        task.setLinkMan(linkMan);
        task.setLinkTel(linkTel);

        User user = new User();
        // Without a chosen id, the person is sent by name and mobile only.
        if (!TextUtils.isEmpty(userId)) {
            user.setId(userId);
        }
        user.setName(repairPersonName);
        user.setMobile(mobile);
        task.setCity(new Area(cityId));
        task.setRepairPerson(user);
        String customerName = customerText.getText().toString();
        task.setRepairOrg(new SysOrg(orgId, customerName));
        task.setRepairService(new RepairService(repairServiceId));
        task.setRepairServiceItem(new RepairServiceItem(serviceItemId));
        //设置设备ID
        if (equipments != null && equipments.size() > 0) {
            List<MyEquipment> newList = new ArrayList<>();
            for (int i = 0; i < equipments.size(); i++) {
                newList.add(new MyEquipment(equipments.get(i).getId()));
            }
            task.setMyEquipments(newList);
        }
        // Each uploaded file record becomes an attachment carrying its id, new and old content,
        // and status.
        if (files != null && files.size() > 0) {
            List<RepairTaskAttachment> attachments=new ArrayList<>();
            for (CloudFile file: files){
                attachments.add(new RepairTaskAttachment(file.getId(),file.getFileContent(),file.getOldFileContent(),file.getFileStatus()));
            }
            task.setRepairTaskImages(attachments);
        }
        String url=null;
        // Dispatchers use customer-service endpoints: the fill-in endpoint for a new order and
        // saveTaskBill for an edit. Everyone else always uses the project-management fill-in
        // endpoint.
        if(dispatcher){
            url = TextUtils.isEmpty(taskId2) ? "/a/u/repair/customerService/procOperation/replacedCusForFillInTaskBill" : "/a/u/repair/customerService/procOperation/saveTaskBill";
        }else{
            url = "/a/u/repair/projectManage/procOperation/replacedCusForFillInTaskBill";
        }
        BeanRequest request = new BeanRequest<>(url, RequestMethod.POST, String.class);
        request.setRequestBody(task);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                BaseResp<String> resp = (BaseResp<String>) response;
                stopProgress();
                // Posts a BusMsg tagged service on the default EventBus, then closes the screen.
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                stopProgress();
                showToast(errorMessage);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode is not checked, so any returned intent is applied; a result without an intent
        // changes nothing.
        if (intent == null) return;
        switch (requestCode) {
            case PROJECT:
                // The project text has no watcher, but the id is needed before checkService will
                // run.
                projectOrderId = intent.getStringExtra("SERVICE_TYPE");
                projectText.setText(intent.getStringExtra("PRO_NAME"));
                break;
            case USER:
                String name = intent.getStringExtra("USER_NAME");
                String phone = intent.getStringExtra("USER_PHONE");
                userId = intent.getStringExtra("USER_ID");
                if (!TextUtils.isEmpty(name)) {
                    userText.setText(name);
                }
                // A picked person with a phone locks the phone field; without one, the field is
                // cleared and left editable for typing.
                if (TextUtils.isEmpty(phone)) {
                    phoneEdit.setText("");
                    phoneEdit.setEnabled(true);
                } else {
                    phoneEdit.setText(phone);
                    phoneEdit.setEnabled(false);
                    phoneEdit.setFocusable(false);
                }
                break;
            case ORG:
                orgId = intent.getStringExtra("ORG_ID");
                // Replacing the customer text fires its watcher, clearing the person, project,
                // service and devices tied to the old customer.
                customerText.setText(intent.getStringExtra("ORG_NAME"));
                break;
            case SERVICE:
                String serviceName = intent.getStringExtra("SERVICE_NAME2");
                // An empty name means nothing was chosen. Setting the name also schedules
                // checkService, while prices are requested at once.
                if (!TextUtils.isEmpty(serviceName)) {
                    serviceNameText.setText(serviceName);
                    repairServiceId = intent.getStringExtra("SERVICE_ID1");
                    serviceItemId = intent.getStringExtra("SERVICE_ID2");
                    refreshServicePrice();
                }
                break;
            case EQUIPMENT:
                // Both the id list and the device list are taken whole from the picker's result.
                selectedIds = (ArrayList<String>) intent.getSerializableExtra("SELECT_ID");
                equipments = (List<MyEquipment>) intent.getSerializableExtra("SELECT_LIST");
                equipmentAdapter.setEquipments(equipments);
                break;
            case CITY:
                String cityName_ = intent.getStringExtra("CITY_NAME");
                // Province and city names are joined with no separator; the text change schedules
                // checkService.
                if (!TextUtils.isEmpty(cityName_)) {
                    cityId = intent.getStringExtra("CITY_ID");
                    cityName = cityName_;
                    String proName = intent.getStringExtra("PROVINCE_NAME");
                    cityText.setText(String.format("%s%s", proName, cityName));
                }
                break;
            case ADDRESS://地址
                String address = intent.getStringExtra("ADDRESS");
                // Coordinates missing from the result fall back to 0.
                if (!TextUtils.isEmpty(address)) {
                    latitude = intent.getDoubleExtra("LAT", 0d);
                    longitude = intent.getDoubleExtra("LON", 0d);
                    addressText.setText(address);
                }
                break;
        }
    }

    //预约时间选择
    private void showDateTimePicker() {
        // Reopens at the last chosen parts; needs dateTimePicker, which only loadDefaultTask or
        // fillForm creates.
        dateTimePicker.setSelectedItem(year, month, day, hour, minute);
        dateTimePicker.setOnDateTimePickListener((yearStr, monthStr, dayStr, hourStr, minuteStr) -> onDateTimeSelected(yearStr, monthStr, dayStr, hourStr, minuteStr));
        dateTimePicker.show();
    }

    //预约时间选择
    private void onDateTimeSelected(String yearStr, String monthStr, String dayStr, String hourStr, String minuteStr) {
        // Shows the picked time as year-month-day hour:minute, which also triggers the delayed
        // price refresh. The parts are kept as ints for the next opening; if one fails to parse,
        // it and every later part keep their old values.
        String time = yearStr + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr;
        timeText.setText(time);
        try {
            year = Integer.valueOf(yearStr);
            month = Integer.valueOf(monthStr);
            day = Integer.valueOf(dayStr);
            hour = Integer.valueOf(hourStr);
            minute = Integer.valueOf(minuteStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //预览设备图片
    private void previewEquipmentImages(int pos) {
        // Collects each device's image URL and opens the viewer at pos; nothing happens when there
        // are no devices.
        if (equipments != null && equipments.size() > 0) {
            ArrayList<String> imageList = new ArrayList<>();
            for (MyEquipment equipment : equipments) {
                imageList.add(equipment.getImageUrl());
            }
            Intent intent = new Intent(mContext, PhotoViewActivity.class);
            intent.putExtra("image_index", pos);
            intent.putExtra("image_urls", imageList);
            mContext.startActivity(intent);
        }
    }

    private void checkService() {
        // Asks the server whether the chosen item is offered to this customer in this city for
        // operation orders, and runs only when the item, org, city and project ids are all
        // non-null. A true answer re-prices; false or missing data clears serviceItemId and the
        // service name.
        if (serviceItemId == null) return;
        if (orgId == null) return;
        if (cityId == null) return;
        if (projectOrderId == null) return;

        RepairService search = new RepairService();
        search.setId(serviceItemId);
        search.setOrg(new SysOrg(orgId));
        search.setAreaIds(cityId);
        //运维服务
        search.setProcDefaultId("procOperation");

        BeanRequest request = new BeanRequest<>("/a/repairService/checkRepairService", RequestMethod.POST, Boolean.class);
        request.setRequestBody(search);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                //解析数据
                BaseResp<Boolean> resp = (BaseResp<Boolean>) response;
                Boolean canService = resp.getData();
                if (canService != null && canService) {
                    refreshServicePrice();
                } else {
                    serviceItemId = null;
                    serviceNameText.setText("");
                }
            }
        });
    }

    private void refreshServicePrice() {
        // Shows zero prices unless count, service item, city and time are all set. Otherwise it
        // asks the server for the price at the appointment time for this count and city and passes
        // it to showServicePrice; a response without data leaves the previous prices shown.
        String time = timeText.getText().toString();
        if (serviceCount == 0 || TextUtils.isEmpty(serviceItemId)
                || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(time)) {

            servicePriceText.setText(String.format("¥ %s/次", "0.00"));
            repairPriceText.setText(String.format("¥ %s/点", "0.00"));
            totalCostText.setText(String.format("¥ %s", "0.00"));
        } else {
            RepairService search = new RepairService();
            // Seconds are added the same way saveTask does.
            search.setCurDateTime(time + ":00");
            search.setId(repairServiceId);
            search.setOrderQuantity(serviceCount);
            search.setRepairServiceItem(new RepairServiceItem(serviceItemId));
            search.setSysAreaId(cityId);

            BeanRequest request = new BeanRequest<>("/a/repairService/getRepairService", RequestMethod.POST, RepairService.class);
            request.setRequestBody(search);
            sendRequest(request, new HttpListener() {
                @Override
                public void onSucceed(Object response) {
                    //解析数据
                    BaseResp<RepairService> resp = (BaseResp<RepairService>) response;
                    RepairService serviceRep = resp.getData();
                    if (serviceRep != null) {
                        showServicePrice(serviceRep);
                    }
                }
            });
        }
    }

    /**
     * A non-empty activity subject switches to the activity prices. Total = call-out fee + unit
     * price × count, rounded half-up to 2 places; fee 30, unit 12.5 and count 3 give 30 + 37.5 =
     * 67.50. Going through doubleValue adds binary error, such as 0.1 becoming
     * 0.1000000000000000055…, which the rounding removes.
     */
    private void showServicePrice(RepairService service) {
        BigDecimal addServiceUnitPrice = service.getUnitPrice();//单价
        BigDecimal addServicePrice = service.getDefaultPrice();//上门费价格
        BigDecimal activityUnitPrice = service.getActivityUnitPrice();//活动单价
        BigDecimal activityDefaultPrice = service.getActivityDefaultPrice();//活动上门费价格
        //是否有活动价
        BigDecimal totalPrice;
        if (TextUtils.isEmpty(service.getActivitySubject())) {
            servicePriceText.setText(String.format("¥ %s/次", addServicePrice));
            repairPriceText.setText(String.format("¥ %s/点", addServiceUnitPrice));
            BigDecimal price1 = new BigDecimal(addServiceUnitPrice.doubleValue()).multiply(BigDecimal.valueOf(serviceCount));
            totalPrice = new BigDecimal(addServicePrice.doubleValue()).add(price1).setScale(2, BigDecimal.ROUND_HALF_UP);
        } else {
            servicePriceText.setText(String.format("¥ %s/次", activityDefaultPrice));
            repairPriceText.setText(String.format("¥ %s/点", activityUnitPrice));
            BigDecimal price2 = new BigDecimal(activityUnitPrice.doubleValue()).multiply(BigDecimal.valueOf(serviceCount));
            totalPrice = new BigDecimal(activityDefaultPrice.doubleValue()).add(price2).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        totalCostText.setText(String.format("¥ %s", totalPrice));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops voice playback when the screen leaves the foreground.
        audioView.stop();
    }
}
