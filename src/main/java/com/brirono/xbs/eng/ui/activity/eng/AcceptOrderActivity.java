/*
 * Shows a Baidu map following the device and lets an engineer switch between accepting and not
 * accepting orders. onCreate starts the location client and, when logged in, fetches the engineer
 * record. Its status code sets the button label and whether location upload runs: empty or "1"
 * means not accepting, "2" means accepting. Tapping the button while not accepting loads the
 * switchable organizations and may ask the user to pick one before the start request. Start and
 * stop responses toggle location upload and foreground locating. engineerStatus is the state
 * shared between server callbacks and click handling. A "login" bus message reruns the location
 * and login setup.
 */
package com.brirono.xbs.eng.ui.activity.eng;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.brirono.common.XHandler;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.provider.file.picker.OptionPicker2;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.repair.RepairEngineer;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.cloud.LocationService;
import com.brirono.xbs.eng.cloud.LoginManager;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.brirono.xbs.eng.ui.activity.join.FranchiseeInfoActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AcceptOrderActivity extends AppBaseActivity implements View.OnClickListener {

    private Button orderButton;
    private MapView mapView;
    private BaiduMap baiduMap;

    private LocationClient locationClient;
    /**
     * Starts true and is set false on the first usable fix and never reset, so the zoom-in
     * animation runs once per activity instance, even after a "login" message rebuilds the client.
     */
    private boolean firstLocation = true;

    /**
     * engineerStatus holds the server code or a value written locally after a successful start
     * ("2") or stop ("1"); selectedOrgName is the last organization successfully switched to and
     * is preselected in the picker.
     */
    private String engineerStatus, selectedOrgName;
    /**
     * Parallel lists filled in the same loop, so a picker position indexes both: orgNames supplies
     * the label and orgIds supplies the id sent to the server.
     */
    private ArrayList<String> orgIds, orgNames;

    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }

            // Only network and GPS fix types update the map; any other type, such as a failed
            // lookup, is ignored and the client keeps running.
            if (location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeGpsLocation) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                MyLocationData locData = new MyLocationData.Builder()
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(locData);
                // Recenters on every accepted fix but keeps the current zoom; only the first fix
                // below also sets zoom 18.
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));

                if (firstLocation) {
                    firstLocation = false;
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(latLng).zoom(18);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }

                //定位成功后再延时5s再停止定位
                XHandler.getHandler().postDelayed(() -> stopLocation(), 5000);
            }
        }

        private void stopLocation() {
            locationClient.stop();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_order);

        // Order matters: initLocation writes orderButton's text and the listener uses baiduMap,
        // and both are assigned in initViews.
        initViews();
        initLocation();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView tvLeft = findViewById(R.id.tv_left);
        tvLeft.setText("首页");
        TextView tvCenter = findViewById(R.id.tv_center);
        tvCenter.setText("我要接单");
        tvLeft.setOnClickListener(this);

        // The location button restarts the client after the delayed stop, which yields a fresh fix
        // and a fresh 5 s window.
        findViewById(R.id.iv_location).setOnClickListener(this);

        orderButton = findViewById(R.id.btn_order);
        orderButton.setOnClickListener(this);

        mapView = findViewById(R.id.mapView);
        mapView.showZoomControls(false);//缩放按钮
        baiduMap = mapView.getMap();
        //允许定位图层
        baiduMap.setMyLocationEnabled(true);
    }

    /**
     * Builds a new client on each call, from onCreate and again from onBusMsg, then runs the
     * login-dependent branch below.
     */
    private void initLocation() {
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setProdName("XBS.Master");
        // "bd09ll" is Baidu's own latitude and longitude system, so fixes can be placed on the
        // BaiduMap without conversion.
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms while started; the listener stops the client shortly after
        // success.
        option.setScanSpan(1000);

        option.setIsNeedAddress(true);
        option.setLocationNotify(true);//当gps有效时，每一秒钟触发
        option.setOpenGps(true);//打开gps

        locationClient.setLocOption(option);

        locationClient.start();

        // Without login the button label changes and a login dialog is shown. engineerStatus stays
        // empty until a later "login" bus message reruns this method.
        if (HttpsContext.isLogin) {
            getEngInfo();
        } else {
            orderButton.setText("尚未登录");
            showLoginDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;

            case R.id.iv_location:
                if (!locationClient.isStarted()) {
                    locationClient.start();
                }
                break;

            case R.id.btn_order:
                // Empty (not yet fetched) or "1" starts the organization-then-start flow, "2"
                // sends the stop request, and any other code is ignored.
                if (TextUtils.isEmpty(engineerStatus) || "1".equals(engineerStatus)) {
                    getOrgList();
                } else if ("2".equals(engineerStatus)) {
                    stopOrder();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Calls the getInfo endpoint. Non-null data stores the status code, sets the label and enables
     * the button. Null data leaves the button unchanged.
     */
    public void getEngInfo() {
        BeanRequest request = new BeanRequest("/a/u/engineer/getInfo", RequestMethod.GET, RepairEngineer.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                @SuppressWarnings("unchecked")
                BaseResp<RepairEngineer> resp = (BaseResp<RepairEngineer>) result;
                handleEngInfo(resp);
            }

            public void handleEngInfo(BaseResp<RepairEngineer> resp) {
                RepairEngineer engineer = resp.getData();
                if (engineer != null) {
                    engineerStatus = engineer.getEngineerStatusCode();

                    if (TextUtils.isEmpty(engineerStatus) || "1".equals(engineerStatus)) {
                        orderButton.setText("开始接单");
                    } else if ("2".equals(engineerStatus)) {
                        orderButton.setText("停止接单");
                        // An engineer who was already accepting when the screen opened gets
                        // location upload turned back on without another start request.
                        LocationService.getInstance().enableLocationUpload();
                    }

                    orderButton.setEnabled(true);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // A particular permission string in the message means the user has not joined, so
                // the join dialog replaces the usual toast.
                if ("repair:taskbill:repairTaskBill:acceptOrder".equals(msg)) {
                    showDialog();
                    // showDialog has just set a "no permission" label; this line overwrites it, so
                    // the button ends up reading "not joined yet" and stays unclickable.
                    orderButton.setText("尚未加盟");
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Shows progress and calls startAccept. On success it sets status "2" locally instead of
     * refetching. On failure it only hides progress, so the label and status stay as they were.
     */
    public void startOrder() {
        startProgress("请稍等...");
        BeanRequest request = new BeanRequest("/a/u/engineer/startAccept", RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                @SuppressWarnings("unchecked")
                BaseResp<Void> resp = (BaseResp<Void>) result;
                handleStartOrder(resp);
            }

            public void handleStartOrder(BaseResp<Void> resp) {
                // Foreground locating with a notification is entered only on API 23 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showForegroundNotification();
                }

                LocationService.getInstance().enableLocationUpload();

                engineerStatus = "2";
                orderButton.setText("停止接单");

                stopProgress();
            }

            @Override
            public void onFailed(String code, String msg) {
                stopProgress();
            }
        });
    }

    /**
     * Mirror of startOrder: on success it leaves foreground locating (API 23+), turns off upload
     * and sets status "1" locally. On failure it only clears progress.
     */
    public void stopOrder() {
        startProgress("请稍等...");
        BeanRequest request = new BeanRequest("/a/u/engineer/stopAccept", RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                @SuppressWarnings("unchecked")
                BaseResp<Void> resp = (BaseResp<Void>) result;
                handleStopOrder(resp);
            }

            public void handleStopOrder(BaseResp<Void> resp) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    locationClient.disableLocInForeground(true);
                }

                LocationService.getInstance().disableLocationUpload();

                orderButton.setText("开始接单");

                engineerStatus = "1";
                stopProgress();
            }

            @Override
            public void onFailed(String code, String msg) {
                stopProgress();
            }
        });
    }

    /**
     * Exactly one organization starts accepting at once, without a change-organization request.
     * Any other count rebuilds the parallel lists and opens the picker. Null data does nothing.
     */
    public void getOrgList() {
        BeanListRequest request = new BeanListRequest("/a/u/org/getOrgListChangeAble", RequestMethod.GET, SysOrg.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                @SuppressWarnings("unchecked")
                BaseResp<List<SysOrg>> resp = (BaseResp<List<SysOrg>>) result;
                handleOrgList(resp);
            }

            public void handleOrgList(BaseResp<List<SysOrg>> resp) {
                List<SysOrg> orgs = resp.getData();
                if (orgs != null) {
                    if (orgs.size() == 1) {
                        startOrder();
                    } else {
                        // Fresh lists on each response keep picker positions aligned with the
                        // latest server order.
                        orgIds = new ArrayList<>();
                        orgNames = new ArrayList<>();
                        for (SysOrg org : orgs) {
                            orgIds.add(org.getId());
                            orgNames.add(org.getShortName());
                        }

                        showOrgPicker();
                    }
                }
            }
        });
    }

    /**
     * Makes the order button unclickable and opens a dialog that ignores outside touches. Cancel
     * only dismisses it, leaving the button disabled. Confirm opens the franchisee info screen and
     * finishes this one.
     */
    public void showDialog() {
        orderButton.setText("您还没有权限!");
        orderButton.setClickable(false);

        final AlertDialog dlg = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        dlg.show();
        dlg.setCanceledOnTouchOutside(false);
        Window window = dlg.getWindow();
        // The layout replaces the window content after show(), and the text and button views are
        // then looked up inside that layout.
        window.setContentView(R.layout.view_dialog2);
        TextView content = (TextView) dlg.findViewById(R.id.tv_content);
        content.setText("您尚未加盟小扳手，是否加盟?");
        dlg.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dlg.dismiss();
        });

        dlg.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            dlg.dismiss();
            Intent intent = new Intent(this, FranchiseeInfoActivity.class);
            startActivity(intent);
            finish();
        });
    }

    private void showOrgPicker() {
        OptionPicker2 picker = new OptionPicker2(this, orgNames);
        picker.setTopBackgroundColor(Color.WHITE);
        picker.setCanceledOnTouchOutside(false);

        picker.setTopLineColor(0xff333333);
        picker.setTopHeight(44);
        picker.setTitleText("选择当前组织");

        picker.setTitleTextColor(0xFF333333);
        picker.setTitleTextSize(16);
        picker.setCancelTextColor(0xFF666666);
        picker.setCancelTextSize(17);
        picker.setSubmitTextColor(0xFFFE880E);
        picker.setSubmitTextSize(17);

        picker.setTextColor(0xFFFE880E, 0xFF999999);
        picker.setTextSize(16);

        // Preselects the organization chosen last time, if there is one.
        if (!TextUtils.isEmpty(selectedOrgName)) {
            picker.setSelectedItem(selectedOrgName);
        }

        picker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int pos, String title) {
                // Forwards the position only for a non-empty title; the position indexes orgIds
                // and orgNames in changeOrg.
                if (!TextUtils.isEmpty(title)) {
                    changeOrg(pos);
                }
            }
        });
        picker.show();
    }

    /**
     * Posts the chosen organization's id. Example: with orgNames ["A","B"], picking position 1
     * sends orgIds.get(1) and, on success, sets selectedOrgName to "B". It then starts accepting
     * and refetches the user info, since the current organization has changed.
     */
    public void changeOrg(final int index) {
        BeanRequest request = new BeanRequest<>("/a/u/org/changeCurrentOrg", RequestMethod.POST, Void.class);
        request.setRequestBody(new SysOrg(orgIds.get(index)));
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                @SuppressWarnings("unchecked")
                BaseResp<Void> resp = (BaseResp<Void>) result;
                handleChangeOrg(resp);
            }

            public void handleChangeOrg(BaseResp<Void> resp) {
                selectedOrgName = orgNames.get(index);

                //start order directly
                startOrder();

                //重新fetch userInfo
                new LoginManager(AcceptOrderActivity.this).fetchUserInfo();
            }
        });
    }

    /**
     * Builds a notification that opens MainActivity when tapped, cancels itself on tap and plays
     * the default sound. It is handed to the location client with id 1001 to put locating into
     * foreground mode.
     */
    private void showForegroundNotification() {
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        Intent nfIntent = new Intent(getApplicationContext(), MainActivity.class);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0))
                .setContentTitle("正在接单中...") // 设置下拉列表里的标题
                .setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏内的小图标
                .setContentText("小扳手工程师") // 设置上下文内容
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        Notification notification = builder.build(); // 获取构建好的Notification

        notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音

        locationClient.enableLocInForeground(1001, notification);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (locationClient != null) {
            locationClient.registerLocationListener(locationListener);
            // Coming back to the screen restarts a client that the delayed stop halted, so the map
            // gets a fresh position.
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Baidu MapView must be forwarded the activity's resume, pause and destroy calls.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Subscribe
    public void onBusMsg(BusMsg busMsg) {
        // After login, the old client is stopped before initLocation replaces it, and engineer
        // info is fetched now that the login flag may be set.
        if ("login".equals(busMsg.getBusType())) {
            if (locationClient != null) {
                locationClient.stop();
            }
            initLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus first so no "login" message can rebuild the client during
        // teardown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        locationClient.stop();
        baiduMap.setMyLocationEnabled(true);
        mapView.onDestroy();

        super.onDestroy();
    }
}
