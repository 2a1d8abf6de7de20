/*
 * Lets the user pick an engineer and dispatch a repair service order to them. Launch extras seed
 * the city, the service and the order fields in initViews. Each change to the search text, city or
 * service rebuilds a filter, and loadEngineers fetches the engineer list that fills the adapter.
 * City and service are chosen in other activities started for a result and applied in
 * onActivityResult. dispatchOrder posts the chosen engineer to one of four endpoints picked by
 * serviceType; on success it posts a BusMsg over EventBus and closes the screen.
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

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.repair.RepairEngineer;
import com.brirono.xbs.eng.bean.repair.RepairEngineerServiceArea;
import com.brirono.xbs.eng.bean.repair.RepairEngineerSkill;
import com.brirono.xbs.eng.bean.repair.RepairService;
import com.brirono.xbs.eng.ui.adapter.EngineerAdapter2;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CustomDispatchActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Labels for the current city and service; the clear buttons empty them together with cityId
     * and serviceId.
     */
    private TextView cityView;
    private TextView serviceView;

    /**
     * Service filter sent with each engineer query; it starts as the launch SERVICE_ID1, is
     * replaced by a picked service, and becomes null when cleared.
     */
    private String serviceId;
    /**
     * Path id for the reDispatchOrder endpoint, used only when addable is true and serviceType is
     * procOperation.
     */
    private String taskId;
    /**
     * Read from the SERVICE_ID extra and appended to each dispatchOrder URL; it is not the same as
     * serviceId, which only filters the engineer search.
     */
    private String executedBillId;
    /**
     * City filter for the engineer query; it is "" after clearing, which also blocks opening the
     * service picker.
     */
    private String cityId;
    private String orgId;
    private String initialServiceId;
    private String serviceName;
    /**
     * Sent in the dispatch body and passed to the service picker as SERVICE_ID2.
     */
    private String serviceItemId;
    private String serviceDesc;
    private String appointTime;
    private String serviceType;

    private EditText searchEdit;

    private EngineerAdapter2 engineerAdapter;

    /**
     * Target coordinates sent with each engineer query; they are 0 when the launch extras lack
     * them.
     */
    private double targetLat;
    private double targetLon;
    private int solveCount;
    /**
     * When true and serviceType is procOperation, dispatching calls reDispatchOrder keyed by
     * taskId instead of the executed bill id.
     */
    private boolean addable;
    /**
     * Sent as checkUpload only in the procBigView dispatch body.
     */
    private boolean checkUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_dispatch);
        initViews();
        // Runs after initViews so the first query already carries the launch city, service and
        // coordinates; a null key means no search text yet.
        loadEngineers(null);
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView centerView = (TextView) findViewById(R.id.tv_center);
        centerView.setText("选择派单");

        searchEdit = (EditText) findViewById(R.id.et_search);
        cityView = (TextView) findViewById(R.id.tv_city);
        serviceView = (TextView) findViewById(R.id.tv_service);
        cityView.setOnClickListener(this);
        serviceView.setOnClickListener(this);
        findViewById(R.id.tv_clear_city).setOnClickListener(this);
        findViewById(R.id.tv_clear_service).setOnClickListener(this);

        XRecyclerView rv = (XRecyclerView) findViewById(R.id.rv_eng);
        // Refresh and load-more are off, so the list changes only through loadEngineers.
        rv.setRefresh(false);
        rv.setLoadMore(false);
        engineerAdapter = new EngineerAdapter2(this);
        rv.setAdapter(engineerAdapter);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Each edit sends its own query with the trimmed text; clearing the box sends an empty
            // string.
            @Override
            public void afterTextChanged(Editable editable) {
                String key = editable.toString().trim();
                loadEngineers(key);
            }
        });

        // getExtras() returns null when the intent has no extras, so this screen must be started
        // with a bundle.
        Bundle bundle = getIntent().getExtras();
        taskId = bundle.getString("TASK_ID");
        executedBillId = bundle.getString("SERVICE_ID");
        cityId = bundle.getString("CITY_ID");
        orgId = bundle.getString("ORG_ID");
        String cityName = bundle.getString("CITY_NAME");
        initialServiceId = bundle.getString("SERVICE_ID1");
        serviceName = bundle.getString("SERVICE_NAME1");
        serviceItemId = bundle.getString("SERVICE_ID2");
        targetLon = bundle.getDouble("TARGET_LON", 0);
        targetLat = bundle.getDouble("TARGET_LAT", 0);
        appointTime = bundle.getString("APPOINT_TIME");
        solveCount = bundle.getInt("COUNT", 0);
        serviceDesc = bundle.getString("SERVICE_DESC");
        serviceType = bundle.getString("SERVICE_TYPE");
        // ADDABLE and CHECK_UPLOAD default to false when absent.
        addable = bundle.getBoolean("ADDABLE");
        checkUpload = bundle.getBoolean("CHECK_UPLOAD");

        cityView.setText(cityName);
        serviceView.setText(serviceName);
        // serviceId starts from the launch service, while initialServiceId keeps the original.
        serviceId = initialServiceId;
    }

    /**
     * Builds a RepairEngineer used only as a query filter: the service id nested in a skill, the
     * city wrapped as a service area, the target coordinates and the search key. Each response
     * replaces the whole adapter list.
     */
    private void loadEngineers(String key) {
        RepairEngineer condition = new RepairEngineer();

        RepairService service = new RepairService();
        service.setId(serviceId);
        RepairEngineerSkill skill = new RepairEngineerSkill();
        skill.setRepairService(service);
        condition.setRepairEngineerSkill(skill);

        // cityId may be "" after clearing, and it is still wrapped in an Area.
        condition.setRepairEngineerServiceArea(new RepairEngineerServiceArea(new Area(cityId)));
        condition.setTargetLat(targetLat);
        condition.setTargetLon(targetLon);
        condition.setEngSearch(key);

        BeanListRequest<RepairEngineer> request = new BeanListRequest<>("/a/u/engineer/findEng2Dispatch",
                RequestMethod.POST, RepairEngineer.class);
        request.setRequestBody(condition);
        sendRequest(request, new HttpListener<BaseResp<List<RepairEngineer>>>() {
            @Override
            public void onSucceed(BaseResp<List<RepairEngineer>> resp) {
                List<RepairEngineer> engineers = resp.getData();
                engineerAdapter.setData(engineers);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            // The braces give this case's Intent its own scope, so the service case below can
            // declare another variable named intent.
            case R.id.tv_city: {
                Intent intent = new Intent(this, SelectProvinceActivity.class);
                // Request code 60 is matched in onActivityResult to read CITY_ID and CITY_NAME.
                intent.putExtra("IS_OPEN", 1);
                intent.putExtra("CITY_ID", cityId);
                startActivityForResult(intent, 60);
            }
            break;
            case R.id.tv_service:
                // Service choices depend on the city, so a cleared or missing cityId stops here
                // with a toast; return works like break because nothing follows the switch.
                if (TextUtils.isEmpty(cityId)) {
                    showToast("请先选择城市");
                    return;
                }
                Intent intent = new Intent(this, RepairServiceListActivity.class);
                intent.putExtra("IS_DISPATCH", true);
                intent.putExtra("ORG_ID", orgId);
                intent.putExtra("CITY_ID", cityId);
                intent.putExtra("SERVICE_ID2", serviceItemId);
                intent.putExtra("SERVICE_TYPE", serviceType);
                // Request code 30 is matched in onActivityResult to read SERVICE_NAME1 and
                // SERVICE_ID1.
                startActivityForResult(intent, 30);
                break;
            case R.id.tv_clear_city:
                // Clearing reruns the query with the current search text, so the list drops the
                // city filter at once.
                cityId = "";
                cityView.setText("");
                loadEngineers(searchEdit.getText().toString().trim());
                break;
            case R.id.tv_clear_service:
                serviceId = null;
                serviceView.setText("");
                loadEngineers(searchEdit.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed without result data delivers null here, which is ignored; resultCode is
        // not checked, so any non-null data is applied.
        if (data == null) return;
        switch (requestCode) {
            case 30:
                // These locals shadow the fields, hence this. on the assignments below.
                String serviceName = data.getStringExtra("SERVICE_NAME1");
                // Name and id are applied separately, and the list reloads only when a non-empty
                // id comes back, so a name alone changes the label without a new query.
                if (!TextUtils.isEmpty(serviceName)) {
                    this.serviceName = serviceName;
                    serviceView.setText(serviceName);
                }
                String serviceId = data.getStringExtra("SERVICE_ID1");
                if (!TextUtils.isEmpty(serviceId)) {
                    this.serviceId = serviceId;
                    loadEngineers(searchEdit.getText().toString().trim());
                }
                break;
            case 60:
                String cityName = data.getStringExtra("CITY_NAME");
                // The id is taken only when the name is non-empty; for example, a result with
                // CITY_ID but no CITY_NAME leaves the city unchanged.
                if (!TextUtils.isEmpty(cityName)) {
                    cityId = data.getStringExtra("CITY_ID");
                    cityView.setText(cityName);
                    loadEngineers(searchEdit.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * The body is the same in every branch: only the URL varies, and procBigView also adds
     * checkUpload. Any serviceType other than the three named ones, including null, falls through
     * to procDelivery.
     */
    public void dispatchOrder(String engId) {
        Map<String, Object> body = new HashMap<>();
        body.put("engineerId", engId);
        body.put("serviceDesc", serviceDesc);
        body.put("appointToDoorTime", appointTime);
        body.put("serviceItemId", serviceItemId);
        body.put("solveServiceCount", solveCount);

        if ("procOperation".equals(serviceType)) {
            //客服业务派单
            String url = "/a/u/repair/customerService/procOperation/dispatchOrder/" + executedBillId;
            // For example, taskId "T1" with addable true posts to
            // .../procOperation/reDispatchOrder/T1; otherwise the post goes to .../dispatchOrder/
            // plus executedBillId.
            if (addable) {
                //客户追加派单
                url = "/a/u/repair/customerService/procOperation/reDispatchOrder/" + taskId;
            }

            BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
            request.setRequestBody(body);
            sendRequest(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> resp) {
                    // On success each branch posts the "service" message first, then shows the
                    // toast and closes.
                    EventBus.getDefault().post(new BusMsg("service"));
                    showToast("派单成功!");
                    finish();
                }
            });
        } else if ("procBigView".equals(serviceType)) {
            //巨屏业务派单
            String url = "/a/u/repair/customerService/procBigView/dispatchOrder/" + executedBillId;
            // Only this branch sends checkUpload.
            body.put("checkUpload", checkUpload);
            BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
            request.setRequestBody(body);
            sendRequest(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> resp) {
                    EventBus.getDefault().post(new BusMsg("service"));
                    showToast("派单成功!");
                    finish();
                }
            });
        } else if ("procBigViewOp".equals(serviceType)) {
            //巨屏运营平台业务派单
            String url = "/a/u/repair/customerService/procBigViewOp/dispatchOrder/" + executedBillId;
            BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
            request.setRequestBody(body);
            sendRequest(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> resp) {
                    EventBus.getDefault().post(new BusMsg("service"));
                    showToast("派单成功!");
                    finish();
                }
            });
        } else {
            // Default branch, taken for any other or null serviceType.
            String url = "/a/u/repair/customerService/procDelivery/dispatchOrder/" + executedBillId;
            BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
            request.setRequestBody(body);
            sendRequest(request, new HttpListener<BaseResp<Void>>() {
                @Override
                public void onSucceed(BaseResp<Void> resp) {
                    EventBus.getDefault().post(new BusMsg("service"));
                    showToast("派单成功!");
                    finish();
                }
            });
        }
    }
}
