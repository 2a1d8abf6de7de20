/*
 * Lets the user choose the cities and then the repair services for one join type, and sends both
 * choices to the server. At startup it loads the current selection for the org id and join type,
 * then renders each list as a row of removable labels. Each id list runs parallel to its bean
 * list: the same index in both means the same item, and every removal takes that index out of
 * both. Services depend on cities. Changing or removing a city clears the services, and the
 * service picker only opens once at least one city is chosen.
 */
package com.brirono.xbs.eng.ui.activity.join;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.lableview.FlowView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.repair.CityAndService;
import com.brirono.xbs.eng.bean.repair.CityServiceReq;
import com.brirono.xbs.eng.bean.repair.RepairService;
import com.brirono.xbs.eng.cloud.LoginManager;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectCity2Activity;
import com.brirono.xbs.eng.ui.activity.custom.SelectServiceActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;

public class CityServiceActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Join type from the "TYPE" extra. It is needed before either picker can open, and it is the
     * second path part of both server requests.
     */
    private String type;

    /**
     * Org id from the "ORG_ID" extra, or "0" when that extra is missing or empty. It is the first
     * path part of both requests.
     */
    private String orgId;

    /**
     * City ids kept index-aligned with selectedAreas. They are sent to both pickers and in the
     * save request.
     */
    private ArrayList<String> areaIds;

    /**
     * Service ids kept index-aligned with selectedServices. submitService needs at least one of
     * these.
     */
    private ArrayList<String> serviceIds;

    private ArrayList<Area> selectedAreas;

    private ArrayList<RepairService> selectedServices;

    private FlowView cityView;

    private FlowView serviceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_service);

        // Views are looked up before the load starts, because the response handler draws into
        // cityView and serviceView.
        initViews();
        loadIntentData();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView textView = findViewById(R.id.tv_center);
        textView.setText("城市· 服务");
        findViewById(R.id.tv_left).setOnClickListener(this);
        textView = findViewById(R.id.tv_right);
        textView.setText("完成");
        textView.setOnClickListener(this);

        cityView = findViewById(R.id.fv_city);
        serviceView = findViewById(R.id.fv_service);

        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.rl_service).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submitService();
                break;
            case R.id.rl_city:
                if (isEmpty(type)) {
                    showToast("加盟类型丢失！");
                    return;
                }

                Intent intent = new Intent(this, SelectCity2Activity.class);
                intent.putExtra("ORG_ID", orgId);
                intent.putExtra("TYPE", type);
                // Passes the current ids and areas so the picker can start from the existing
                // selection.
                intent.putExtra("AREA_ID", areaIds);
                intent.putExtra("AREA", selectedAreas);
                // Request code 10 marks a city result and 11 a service result in onActivityResult.
                startActivityForResult(intent, 10);
                break;
            case R.id.rl_service:
                if (isEmpty(type)) {
                    showToast("加盟类型丢失！");
                    return;
                }
                // The chosen area ids go to the service picker, so a city must be picked first.
                if (selectedAreas == null || selectedAreas.size() == 0) {
                    showToast("请先选择城市");
                    return;
                }
                intent = new Intent(this, SelectServiceActivity.class);
                intent.putExtra("ORG_ID", orgId);
                intent.putExtra("TYPE", type);
                intent.putExtra("AREA_ID", areaIds);
                intent.putExtra("SERVICE_ID", serviceIds);
                intent.putExtra("SERVICE", selectedServices);
                startActivityForResult(intent, 11);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any returned Intent replaces the selection, and an empty
        // result leaves it as it is.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 10:
                // Both city lists are replaced as a pair with whatever the picker returned.
                areaIds = (ArrayList<String>) data.getSerializableExtra("AREA_ID");
                selectedAreas = (ArrayList<Area>) data.getSerializableExtra("AREA");

                // services depend on the chosen cities, so they are reset
                if (serviceIds != null) serviceIds.clear();
                if (selectedServices != null) selectedServices.clear();
                refreshCityViews();
                refreshServiceViews();
                break;
            case 11:
                serviceIds = (ArrayList<String>) data.getSerializableExtra("SERVICE_ID");
                // Only the service lists change here, so the cities stay as they were.
                selectedServices = (ArrayList<RepairService>) data.getSerializableExtra("SERVICE");

                refreshServiceViews();
                break;
        }
    }

    private void loadIntentData() {
        type = getIntent().getStringExtra("TYPE");
        orgId = getIntent().getStringExtra("ORG_ID");
        if (isEmpty(orgId)) {
            orgId = "0";
        }

        requestAreaAndService();

        LoginManager loginManager = new LoginManager(this);
        loginManager.fetchUserInfo();
    }

    private void requestAreaAndService() {
        BeanRequest<CityAndService> request = new BeanRequest<>("/a/u/repairArea/getJoinAreaAndService/", RequestMethod.GET, CityAndService.class);
        // Org id and join type are added as path parts in the same order the save request uses.
        request.path(orgId).path(type);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp) o);
            }

            // Called from onSucceed with the raw response cast to BaseResp. It is not a listener
            // override.
            public void handleResponse(BaseResp<CityAndService> response) {
                applyServiceData(response.getData());
            }
        });
    }

    /**
     * Takes the stored selection from the server and rebuilds both id lists from the beans so the
     * indexes line up. For example, areas A (id "5") and B (id "9") give areaIds ["5", "9"]. Null
     * data changes nothing. Null areas leave both id lists empty.
     */
    private void applyServiceData(CityAndService data) {
        if (data == null) {
            return;
        }
        selectedAreas = data.getSelectedAreas();
        selectedServices = data.getSelectedServices();

        // Rendering reads only the bean lists, so the views can be drawn before the id lists are
        // rebuilt.
        refreshCityViews();
        refreshServiceViews();
        areaIds = new ArrayList<>();
        serviceIds = new ArrayList<>();
        if (selectedAreas == null) {
            return;
        }
        for (Area area : selectedAreas) {
            areaIds.add(area.getId());
        }
        if (selectedServices == null) {
            return;
        }
        for (RepairService service : selectedServices) {
            serviceIds.add(service.getId());
        }
    }

    /**
     * Clears the city labels and inflates one label per area, or hides the row when there are no
     * areas. Every delete tap rebuilds the row from the lists, so the label positions always match
     * the list indexes.
     */
    private void refreshCityViews() {
        cityView.removeAllViews();
        if (selectedAreas == null || selectedAreas.size() == 0) {
            cityView.setVisibility(View.GONE);
            return;
        }
        cityView.setVisibility(View.VISIBLE);
        TextView[] labels = new TextView[selectedAreas.size()];
        // Holds each delete icon by position, so a click can find its own index by comparing
        // icons.
        ImageView[] deletes = new ImageView[selectedAreas.size()];
        for (int i = 0; i < selectedAreas.size(); i++) {
            View labelView = LayoutInflater.from(this).inflate(R.layout.item_labelview1, cityView, false);
            TextView label = labelView.findViewById(R.id.tv_label);
            ImageView delete = labelView.findViewById(R.id.iv_delete);

            label.setText(selectedAreas.get(i).getName());
            labels[i] = label;
            deletes[i] = delete;

            cityView.addView(labelView);

            // Finds this icon's index and removes that position from the view, areaIds and
            // selectedAreas. It then clears the services, which depend on the cities, and redraws
            // both rows. Tapping the second of three cities removes index 1.
            delete.setOnClickListener(v -> {
                for (int j = 0; j < deletes.length; j++) {
                    if (delete.equals(deletes[j])) {
                        cityView.removeViewAt(j);
                        areaIds.remove(j);
                        selectedAreas.remove(j);
                        if (serviceIds != null) serviceIds.clear();
                        if (selectedServices != null) selectedServices.clear();
                        refreshCityViews();
                        refreshServiceViews();
                    }
                }
            });
        }
    }

    /**
     * Same label rendering for services. Removing a service leaves the cities untouched.
     */
    private void refreshServiceViews() {
        serviceView.removeAllViews();
        if (selectedServices == null || selectedServices.size() == 0) {
            serviceView.setVisibility(View.GONE);
            return;
        }
        serviceView.setVisibility(View.VISIBLE);
        TextView[] labels = new TextView[selectedServices.size()];
        ImageView[] deletes = new ImageView[selectedServices.size()];
        for (int i = 0; i < selectedServices.size(); i++) {
            View labelView = LayoutInflater.from(this).inflate(R.layout.item_labelview1, cityView, false);
            TextView label = labelView.findViewById(R.id.tv_label);
            ImageView delete = labelView.findViewById(R.id.iv_delete);

            label.setText(selectedServices.get(i).getServiceName());
            labels[i] = label;
            deletes[i] = delete;

            serviceView.addView(labelView);

            // Removes the tapped service's index from the view and from both service lists, then
            // redraws the row.
            delete.setOnClickListener(v -> {
                for (int j = 0; j < deletes.length; j++) {
                    if (delete.equals(deletes[j])) {
                        serviceView.removeViewAt(j);
                        serviceIds.remove(j);
                        selectedServices.remove(j);
                        refreshServiceViews();
                    }
                }
            });
        }
    }

    private void submitService() {
        // Only the service count is checked. The city ids are sent exactly as they are.
        if (serviceIds == null || serviceIds.size() == 0) {
            showToast("至少要选择一个服务");
            return;
        }
        CityServiceReq serviceReq = new CityServiceReq();
        serviceReq.setCityIds(areaIds);
        serviceReq.setRepairServiceIds(serviceIds);
        BeanRequest<Void> request = new BeanRequest<>("/a/u/repairService/saveJoinRepairAreaAndService/", RequestMethod.POST, Void.class);
        // Same path parts as the load request, with the two id lists in the POST body.
        request.path(orgId).path(type);
        request.setRequestBody(serviceReq);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp) o);
            }

            public void handleResponse(BaseResp<Void> response) {
                // A successful save opens the confirmation dialog, whose button also closes this
                // screen.
                CityServiceActivity.this.showDialog();
            }
        });

    }

    public void showDialog() {
        // The layout is set on the window after show(), and its views are looked up only after
        // that.
        AlertDialog dialog = new AlertDialog.Builder(CityServiceActivity.this, R.style.Translucent_NoTitle).create();
        dialog.show();
        // Touching outside does not close the dialog. Only its button closes it, and that button
        // also finishes the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.view_dialog0);
        TextView content = dialog.findViewById(R.id.tv_content);
        content.setText("维修宝已收到您的加盟请求，我们将在3个工作日内与您进行确认！");
        dialog.findViewById(R.id.tv_sure).setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
    }

}
