/*
 * Shows one repair task bill to the customer as a read-only page. onCreate reuses the layout for
 * building a repair request, and initViews hides the pickers and the confirm button and turns off
 * focus on the edit fields. loadTaskDetail then requests the bill by the TASK_ID extra and passes
 * the parsed result to fillBill, which writes each field into the views. All view fields are bound
 * in initViews, so it must run before any response reaches fillBill, and the voice view is stopped
 * when the activity is destroyed.
 */
package com.brirono.xbs.eng.ui.activity.custom.repair;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.czt.mp3recorder.view.VoiceImageView;
import com.brirono.http.callback.HttpCallback;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.util.json.JsonUtils;
import com.brirono.xbs.eng.data.bean.Area;
import com.brirono.xbs.eng.data.bean.MyEquipment;
import com.brirono.xbs.eng.data.bean.RepairService;
import com.brirono.xbs.eng.data.bean.RepairTaskAttachment;
import com.brirono.xbs.eng.data.bean.RepairTaskBill;
import com.brirono.xbs.eng.data.bean.SysOrg;
import com.brirono.xbs.eng.data.bean.User;
import com.brirono.xbs.eng.data.resp.RepairTaskBillResp;
import com.brirono.xbs.eng.ui.adapter.ImageListAdapter;
import com.brirono.xbs.eng.ui.adapter.EquipmentImageAdapter;
import com.brirono.xbs.eng.ui.activity.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 客户端查看维修任务单详情
 */
public class CustomRepairDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound once in initViews and written only by fillBill. They show the bill's organisation,
     * project, repair person, city, address, state, appointment time, service, count and fees.
     */
    private TextView customText, projectText, userText, cityText, addressText, stateText, timeText, repairContentText, count2Text, servicePriceText, repairCountText, repairPriceText, totalCostText;
    /**
     * Edit fields from the shared layout, used here only for display. initViews turns off focus on
     * each one so the user cannot type into them.
     */
    private EditText phoneEdit, linkManEdit, linkNumEdit, troubleDetailEdit, doorEdit;
    /**
     * Each list gets a horizontal layout manager in fillBill, and only when the bill has items for
     * it.
     */
    private RecyclerView imageRecycler, scanRecycler;
    /**
     * Plays the first voice attachment and is stopped in onDestroy.
     */
    private VoiceImageView audioView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is also used to build a repair request, so initViews hides the parts that
        // only serve input.
        setContentView(R.layout.activity_build_repair);
        initViews();
        // Runs after initViews, so every view field is already bound when the response arrives.
        loadTaskDetail();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findView(R.id.toolbar));
        ((TextView) findView(R.id.tv_center)).setText("任务单详情");
        // The icons beside the fields and the confirm button are hidden because nothing on this
        // page can be picked or submitted.
        findView(R.id.iv_custom).setVisibility(View.GONE);
        findView(R.id.iv_project).setVisibility(View.GONE);
        findView(R.id.iv_user).setVisibility(View.GONE);
        findView(R.id.iv_city).setVisibility(View.GONE);
        findView(R.id.iv_time).setVisibility(View.GONE);
        findView(R.id.iv_service).setVisibility(View.GONE);
        findView(R.id.btn_sure).setVisibility(View.GONE);
        // The count block rl_count1 is swapped for rl_count2, which holds tv_count2, the view
        // fillBill fills.
        findView(R.id.rl_count1).setVisibility(View.GONE);
        findView(R.id.rl_count2).setVisibility(View.VISIBLE);
        customText = (TextView) findView(R.id.tv_custom);
        projectText = (TextView) findView(R.id.tv_project);
        userText = (TextView) findView(R.id.tv_user);
        phoneEdit = (EditText) findView(R.id.et_phone);
        linkManEdit = (EditText) findView(R.id.et_linkMan);
        linkNumEdit = (EditText) findView(R.id.et_linkNum);
        troubleDetailEdit = (EditText) findView(R.id.et_trouble_detail);
        doorEdit = (EditText) findView(R.id.et_door);
        // Without focus the edit fields cannot be typed into, which keeps them display-only.
        phoneEdit.setFocusable(false);
        linkManEdit.setFocusable(false);
        linkNumEdit.setFocusable(false);
        troubleDetailEdit.setFocusable(false);
        doorEdit.setFocusable(false);
        cityText = (TextView) findView(R.id.tv_city);
        addressText = (TextView) findView(R.id.tv_address);
        stateText = (TextView) findView(R.id.tv_state);
        timeText = (TextView) findView(R.id.tv_time);
        repairContentText = (TextView) findView(R.id.tv_repair_content);
        count2Text = (TextView) findView(R.id.tv_count2);
        servicePriceText = (TextView) findView(R.id.tv_service_price);
        repairCountText = (TextView) findView(R.id.tv_repair_count);
        repairPriceText = (TextView) findView(R.id.tv_repair_price);
        totalCostText = (TextView) findView(R.id.tv_total_cost);
        // Looked up with findViewById rather than findView, and cast to VoiceImageView.
        audioView = (VoiceImageView) findViewById(R.id.iv_audio);
        findView(R.id.tv_left).setOnClickListener(this);
        imageRecycler = (RecyclerView) findView(R.id.rv_repair_img);
        scanRecycler = (RecyclerView) findView(R.id.rv_scan);
    }

    private void loadTaskDetail() {
        // If the TASK_ID extra is missing or empty, no request is made and the page keeps its
        // blank layout.
        String taskId = getIntent().getStringExtra("TASK_ID");
        if (!TextUtils.isEmpty(taskId)) {
            apiClient.request(this, "a/u/repairTaskBill/operation/get/" + taskId, new HttpCallback() {
                @Override
                public void onSuccess(String json, Call call, Response response) {
                    RepairTaskBillResp resp = JsonUtils.fromJson(json, RepairTaskBillResp.class);
                    // If the JSON does not parse into RepairTaskBillResp, the response is ignored
                    // and the views stay empty.
                    if (resp != null) {
                        RepairTaskBill bill = resp.getData();
                        fillBill(bill);
                    }
                }

                @Override
                public void onFailure(Call call, Response response, Exception e) {
                    // Dismisses the loading dialog before showing the error from the response.
                    dismissLoadingDialog();
                    showResponseError(response);
                }
            });
        }
    }

    /**
     * Copies one bill into the views bound by initViews. The bill itself is read without a null
     * check, so the response data must be present. The nested organisation, repair person, city
     * and service objects are each checked, and their views are left as laid out when they are
     * absent.
     */
    private void fillBill(RepairTaskBill bill) {
        SysOrg org = bill.getRepairOrg();
        if (org != null) {
            customText.setText(org.getOrgName());
        }
        projectText.setText(emptyIfNull(bill.getProjectName()));
        User repairPerson = bill.getRepairPerson();
        if (repairPerson != null) {
            userText.setText(repairPerson.getName());
            // The phone field shows the repair person's mobile number, so it stays blank when no
            // repair person is set.
            phoneEdit.setText(repairPerson.getMobile());
        }
        linkManEdit.setText(bill.getLinkMan());
        linkNumEdit.setText(bill.getLinkTel());
        Area city = bill.getCity();
        if (city != null) {
            cityText.setText(city.getName());
        }
        addressText.setText(emptyIfNull(bill.getDetailAddress()));
        doorEdit.setText(bill.getHouseNumer());
        String time = bill.getAppointToDoorTime();
        // A non-empty time is cut to its first 16 characters and everything after is dropped. The
        // string must be at least 16 characters long or substring throws.
        if (!isEmpty(time)) {
            time = time.substring(0, 16);
            timeText.setText(time);
        }
        RepairService service = bill.getRepairService();
        if (service != null) {
            repairContentText.setText(service.getServiceName());
        }
        Integer count = bill.getServiceCount();
        // The same count appears again in the fee breakdown as the multiplier.
        count2Text.setText(String.valueOf(count));
        List<RepairTaskAttachment> audios = bill.getRepairTaskVoices();
        // With no voice attachments, the typed fault description is shown. Otherwise only the
        // first attachment's URL is used, and when that URL is non-empty the audio view takes the
        // place of the description field.
        if (audios == null || audios.size() == 0) {
            troubleDetailEdit.setText(bill.getFaultDesc());
        } else {
            String vUrl = audios.get(0).getFileContent();
            if (!TextUtils.isEmpty(vUrl)) {
                audioView.setUrl(vUrl);
                audioView.setVisibility(View.VISIBLE);
                troubleDetailEdit.setVisibility(View.GONE);
            }
        }
        String stateLabel = bill.getCurrentStateCodeLabelEng();
        // The state row stays hidden unless the bill carries a state label.
        if (!TextUtils.isEmpty(stateLabel)) {
            findView(R.id.rl_state).setVisibility(View.VISIBLE);
            stateText.setText(stateLabel);
        }
        // The three amounts are shown as the bill gives them. The total is not worked out here
        // from the visiting fee, service fee and count.
        BigDecimal visitingFee = bill.getVisitingFee();
        BigDecimal servicePrice = bill.getServiceFee();
        BigDecimal totalPrice = bill.getTotalFee();
        // The visiting fee is labelled per visit (次) and the service fee per point (点). For
        // example, a visiting fee of 50 shows as "¥ 50/次".
        servicePriceText.setText(String.format("¥ %s/次", String.valueOf(visitingFee)));
        repairCountText.setText(String.format("x %s", String.valueOf(count)));
        repairPriceText.setText(String.format("¥ %s/点", String.valueOf(servicePrice)));
        totalCostText.setText(String.format("¥ %s", String.valueOf(totalPrice)));
        List<RepairTaskAttachment> images = bill.getRepairTaskImages();
        // With no images, the whole photo row is hidden. Otherwise each attachment's file content
        // string becomes one entry in the horizontal image list, in the same order.
        if (images == null || images.size() == 0) {
            findView(R.id.rl_photo).setVisibility(View.GONE);
        } else {
            LinearLayoutManager llm = new LinearLayoutManager(CustomRepairDetailActivity.this);
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            imageRecycler.setLayoutManager(llm);
            ArrayList<String> imgList = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                imgList.add(images.get(i).getFileContent());
            }
            ImageListAdapter adapter = new ImageListAdapter(CustomRepairDetailActivity.this, imgList);
            imageRecycler.setAdapter(adapter);
        }
        List<MyEquipment> equipments = bill.getMyEquipments();
        // With no equipment, the list and view2 are hidden. Otherwise names and image URLs go into
        // two parallel lists, where index i of each describes the same device.
        if (equipments == null || equipments.size() <= 0) {
            scanRecycler.setVisibility(View.GONE);
            findView(R.id.view2).setVisibility(View.GONE);
        } else {
            LinearLayoutManager llm = new LinearLayoutManager(CustomRepairDetailActivity.this);
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            scanRecycler.setLayoutManager(llm);
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> imgList = new ArrayList<>();
            for (MyEquipment equipment : equipments) {
                names.add(equipment.getDeviceName());
                imgList.add(equipment.getImageUrl());
            }
            EquipmentImageAdapter adapter = new EquipmentImageAdapter(CustomRepairDetailActivity.this, names, imgList);
            scanRecycler.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops voice playback before the activity is torn down, so the audio does not go on after
        // the page closes.
        audioView.stop();
        super.onDestroy();
    }
}
