/*
 * Lets the user pick an engineer for a repair task and dispatch the task to them. The launching
 * intent supplies the task, city, service item, target coordinates and dispatch details. The
 * engineer list is fetched from findEng2Dispatch, filtered by the chosen service item, city,
 * target location and search text, and reloaded whenever any of these change. City and service
 * item can be cleared here, or chosen in SelectProvinceActivity and RepairServiceListActivity,
 * whose results arrive through onActivityResult. dispatchRepairTask posts the dispatch, broadcasts
 * a "service" BusMsg on EventBus and closes the screen.
 */
package com.brirono.xbs.eng.ui.activity.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.http.callback.HttpCallback;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.network.util.JsonUtils;
import com.brirono.xbs.eng.data.bean.Area;
import com.brirono.xbs.eng.data.bean.BusMsg;
import com.brirono.xbs.eng.data.bean.RepairEngineer;
import com.brirono.xbs.eng.data.bean.RepairEngineerServiceArea;
import com.brirono.xbs.eng.data.bean.RepairEngineerSkill;
import com.brirono.xbs.eng.data.bean.RepairExecutedBill;
import com.brirono.xbs.eng.data.bean.RepairServiceItem;
import com.brirono.xbs.eng.data.bean.RepairTaskBill;
import com.brirono.xbs.eng.data.bean.SysOrg;
import com.brirono.xbs.eng.data.bean.User;
import com.brirono.xbs.eng.ui.adapter.RepairEngineerAdapter;
import com.brirono.xbs.eng.ui.activity.BaseActivity;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class CustomDispatchRepairActivity extends BaseActivity implements View.OnClickListener {

    private TextView cityView, serviceView;
    private EditText searchInput;
    private RepairEngineerAdapter engineerAdapter;
    /**
     * selectedServiceId filters the engineer list and can be cleared; serviceId2 is the service
     * item sent with the dispatch and changes only when a new one is picked.
     */
    private String cityId, orgId, serviceId1, serviceId2, selectedServiceId, taskId, appointTime, serviceDesc, serviceName2, cityName;
    /**
     * Target coordinates sent with every engineer query; they default to 0 when the intent lacks
     * them.
     */
    private double targetLon, targetLat;
    /**
     * Together these two flags choose one of four dispatch endpoints.
     */
    private boolean isScreen, addable;
    /**
     * Service count copied into the dispatch; 0 when absent.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_dispatch_repair);
        initViews();
        // initViews has already read the intent, so this first load uses the passed city and
        // service item with null as the search text.
        loadEngineers(null);
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findView(R.id.toolbar));
        findView(R.id.tv_left).setOnClickListener(this);
        ((TextView) findView(R.id.tv_center)).setText("选择派单");
        searchInput = findView(R.id.et_search);
        cityView = findView(R.id.tv_city);
        serviceView = findView(R.id.tv_service);
        findView(R.id.tv_clear_city).setOnClickListener(this);
        findView(R.id.tv_clear_service).setOnClickListener(this);
        cityView.setText(cityName);
        serviceView.setText(serviceName2);
        cityView.setOnClickListener(this);
        serviceView.setOnClickListener(this);

        XRecyclerView engineerRecyclerView = findView(R.id.rv_eng);
        engineerRecyclerView.setRefresh(false);
        engineerRecyclerView.setLoadMore(false);
        engineerAdapter = new RepairEngineerAdapter(this);
        engineerRecyclerView.setAdapter(engineerAdapter);
        // Every edit reloads the list with the trimmed text, so typing "ab" sends two requests,
        // one per keystroke.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                loadEngineers(s.toString().trim());
            }
        });

        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with them.
        Bundle bundle = getIntent().getExtras();
        cityId = bundle.getString("CITY_ID");
        orgId = bundle.getString("ORG_ID");
        cityName = bundle.getString("CITY_NAME");
        serviceId1 = bundle.getString("SERVICE_ID1");
        serviceId2 = bundle.getString("SERVICE_ID2");
        serviceName2 = bundle.getString("SERVICE_NAME2");
        taskId = bundle.getString("TASK_ID");
        targetLon = bundle.getDouble("TARGET_LON", 0);
        targetLat = bundle.getDouble("TARGET_LAT", 0);
        appointTime = bundle.getString("APPOINT_TIME");
        count = bundle.getInt("COUNT", 0);
        serviceDesc = bundle.getString("SERVICE_DESC");
        isScreen = bundle.getBoolean("IS_SCREEN");
        addable = bundle.getBoolean("ADDABLE");
        cityView.setText(cityName);
        serviceView.setText(serviceName2);
        // The list filter starts from the service item passed in.
        selectedServiceId = serviceId2;
    }

    private void loadEngineers(String engSearch) {
        // Builds the query: the service id is nested as engineer, then skill, then service item,
        // and the city as service area, then Area.
        RepairEngineer repairEngineer = new RepairEngineer();
        RepairServiceItem repairServiceItem = new RepairServiceItem();
        // This is null once the service filter has been cleared.
        repairServiceItem.setId(selectedServiceId);
        RepairEngineerSkill repairEngineerSkill = new RepairEngineerSkill();
        repairEngineerSkill.setRepairServiceItem(repairServiceItem);
        repairEngineer.setRepairEngineerSkill(repairEngineerSkill);
        RepairEngineerServiceArea repairEngineerServiceArea = new RepairEngineerServiceArea(new Area(cityId));
        repairEngineer.setRepairEngineerServiceArea(repairEngineerServiceArea);
        repairEngineer.setTargetLat(targetLat);
        repairEngineer.setTargetLon(targetLon);
        repairEngineer.setEngSearch(engSearch);
        apiClient.postJson(this, "a/u/engineer/findEng2Dispatch", JsonUtils.toJson(repairEngineer), new HttpCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                List<RepairEngineer> engineerList = JsonUtils.fromJsonList(json, RepairEngineer.class);
                engineerAdapter.setData(engineerList);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showResponseError(response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_city://选择城市
                Intent pIntent = new Intent(this, SelectProvinceActivity.class);
                pIntent.putExtra("CITY_ID", cityId);
                // Request code 60 matches the city branch in onActivityResult.
                startActivityForResult(pIntent, 60);
                break;
            case R.id.tv_service://选择服务项
                // The service list is opened with the city id, so a city must be chosen first.
                if (TextUtils.isEmpty(cityId)) {
                    showToast("请先选择城市");
                    return;
                }
                Intent sIntent = new Intent(this, RepairServiceListActivity.class);
                sIntent.putExtra("ORG_ID", orgId);
                sIntent.putExtra("CITY_ID", cityId);
                sIntent.putExtra("SERVICE_ID2", serviceId2);
                // Request code 30 matches the service branch in onActivityResult.
                startActivityForResult(sIntent, 30);
                break;
            case R.id.tv_clear_city:
                // Cleared to "" rather than null; the reload then sends an empty city id, and the
                // service picker refuses to open until a city is chosen again.
                cityId = "";
                cityView.setText("");
                loadEngineers(searchInput.getText().toString().trim());
                break;
            case R.id.tv_clear_service:
                // Only the list filter is cleared; serviceId2, which the dispatch uses, keeps its
                // value.
                selectedServiceId = null;
                serviceView.setText("");
                loadEngineers(searchInput.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String serviceName1, serviceName2;
        // Only the presence of an intent is checked; resultCode is not looked at.
        if (intent != null) {
            switch (requestCode) {
                case 30://获取二级服务项
                    // The local serviceName2 first holds the returned SERVICE_ID2; a non-empty id
                    // replaces both the dispatch item and the list filter.
                    serviceName2 = intent.getStringExtra("SERVICE_ID2");
                    if (!TextUtils.isEmpty(serviceName2)) {
                        this.serviceId2 = serviceName2;
                        selectedServiceId = serviceName2;
                    }
                    serviceName1 = intent.getStringExtra("SERVICE_NAME1");
                    serviceName2 = intent.getStringExtra("SERVICE_NAME2");
                    // The label is shown as "first-second", so names "A" and "B" give "A-B", and
                    // it changes only when both names came back.
                    if (!TextUtils.isEmpty(serviceName1) && !TextUtils.isEmpty(serviceName2)) {
                        serviceView.setText(serviceName1 + "-" + serviceName2);
                    }
                    loadEngineers(searchInput.getText().toString().trim());
                    break;
                case 60://获取城市
                    serviceName1 = intent.getStringExtra("CITY_NAME");
                    // The city id is taken even when null or empty, while the label changes only
                    // for a non-empty name.
                    cityId = intent.getStringExtra("CITY_ID");
                    if (!TextUtils.isEmpty(serviceName1)) {
                        cityView.setText(serviceName1);
                    }
                    loadEngineers(searchInput.getText().toString().trim());
                    break;
            }
        }
    }

    public void dispatchRepairTask(String acceptOrgId, String acceptPersonId) {
        // acceptOrgId and acceptPersonId are sent as the accepting org and person; every other
        // value comes from the intent extras read in initViews.
        RepairTaskBill repairTaskBill = new RepairTaskBill();
        repairTaskBill.setId(taskId);
        //派单（维修任务流程）
        RepairExecutedBill repairExecutedBill = new RepairExecutedBill();
        repairExecutedBill.setSolveServiceCount(count);
        repairExecutedBill.setServiceDesc(serviceDesc);
        repairExecutedBill.setAppointToDoorTime(appointTime);
        repairExecutedBill.setSolveServiceItem(new RepairServiceItem(serviceId2));
        repairExecutedBill.setAcceptOrg(new SysOrg(acceptOrgId));
        repairExecutedBill.setAcceptPerson(new User(acceptPersonId));
        repairTaskBill.setCurrRepairExecutedBill(repairExecutedBill);
        String url;
        // For example, isScreen true with addable false gives bigView/dispatchOrderRepairTask,
        // while isScreen false with addable true gives operation/dispatchOrderRepairAgain.
        if (isScreen) {
            url = addable ? "a/u/repairTaskBill/bigView/dispatchOrderRepairAgain" : "a/u/repairTaskBill/bigView/dispatchOrderRepairTask";
        } else {
            url = addable ? "a/u/repairTaskBill/operation/dispatchOrderRepairAgain" : "a/u/repairTaskBill/operation/dispatchOrderRepairTask";
        }
        apiClient.postJson(this, url, JsonUtils.toJson(repairTaskBill), new HttpCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                // Broadcast on the default EventBus before the screen closes, carrying the text
                // "service".
                EventBus.getDefault().post(new BusMsg("service"));
                showToast("派单成功!");
                finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showResponseError(response);
            }
        });
    }
}
