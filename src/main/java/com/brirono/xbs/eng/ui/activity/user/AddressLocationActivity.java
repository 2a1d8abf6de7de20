/*
 * Lets the user pick a point on a Baidu map and returns its address and coordinates. Startup
 * either reverse-geocodes passed coordinates, geocodes the passed city name, or starts a one-shot
 * device location. All three paths end in updateLocation, which stores the point, moves the camera
 * on a first locate and installs a map listener. After that each camera stop triggers a reverse
 * geocode, and needReverseGeocode and firstLocate decide whether the shown address is kept or
 * replaced by the nearest POI name. Confirming returns ADDRESS, LAT and LON with result code 7.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.App;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;

import java.util.List;

/**
 * 地址地图选址
 */
public class AddressLocationActivity extends AppBaseActivity implements View.OnClickListener{
    private RelativeLayout mapContainer;    // 地图容器
    private LinearLayout mapLayout;         // 百度地图图像
    private TextView addressText;           // 选中地址
    private TextView hintText;          // 地址提示
    private MapView mapView;                // 百度地图控件
    private View hintView;                 // 地图中心点提示视图


    private BaiduMap baiduMap;      //百度地图操作类
    private LocationClient locationClient;  //百度Sdk定位
    private GeoCoder geoCoder;              //地址与经纬度互相解析

    private MyLocationData locationData;    //定位要显示的经纬度
    private String cityName;                //定位城市名称
    /**
     * latitude and longitude hold the last point set by updateLocation or a geocode result, and
     * are what confirm and search pass on.
     */
    private double latitude;                //定位纬度
    private double longitude;               //定位经度
    /**
     * Set whenever a point arrives with its own address; reverse-geocode results then keep that
     * text until a drag gesture clears the flag, or until the camera move caused by that point has
     * been resolved.
     */
    private boolean needReverseGeocode;     //反向解析后保留已有地址，不使用POI名称
    /**
     * While true, the next updateLocation animates the camera to the point at zoom 18 and installs
     * the map-status listener, then clears the flag.
     */
    private boolean firstLocate = true;     //第一次定位地图移动到当前位置
    /**
     * Stays true until addHintView has really added the view, so later updates retry while the
     * container has no height yet.
     */
    private boolean hintPending = true;     //标记显示地址提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_address_location );

        initViews();

        // Runs after initViews, because initMapAndLocation takes the map from the MapView created
        // there.
        loadArguments();
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );

        TextView titleText = (TextView) findViewById( R.id.tv_center );
        titleText.setText( "地址选择" );

        // 返回
        findViewById( R.id.tv_left ).setOnClickListener( this );

        // 搜索
        TextView rightText = (TextView) findViewById( R.id.tv_right );
        rightText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_search, 0);
        rightText.setOnClickListener( this );

        // 确认地址信息
        findViewById( R.id.btn_sure ).setOnClickListener( this );

        mapContainer = (RelativeLayout) findViewById( R.id.rl_map );
        mapLayout = (LinearLayout) findViewById( R.id.ll_map );
        addressText = (TextView) findViewById( R.id.tv_address );

        // Inflated without a parent; addHintView attaches it to mapContainer once.
        hintView = getLayoutInflater().inflate( R.layout.view_location,null );
        hintText = (TextView) hintView.findViewById( R.id.tv_hint );

        // The MapView is built in code and added to mapLayout, so its lifecycle calls are
        // forwarded in onResume, onPause and onDestroy.
        mapView = new MapView(this);
        mapLayout.addView( mapView );

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Starts the client only when idle and sets firstLocate so the coming fix recentres
            // the camera; the listener stops the client after that fix.
            case R.id.iv_location:
                // 显示当前地址
                if (!locationClient.isStarted()) {
                    firstLocate = true;
                    locationClient.start();
                }
                break;
            // An empty address, such as after a reverse geocode with no POIs, blocks confirmation.
            // AddressAddActivity reads these extras under its request 105 without looking at code
            // 7.
            case R.id.btn_sure:
                // 确定选中地址
                String address = addressText.getText().toString();
                if (isEmpty( address )) {
                    showToast( "定位失败，请重新定位" );
                    return;
                }
                Intent intent = new Intent (  );
                intent.putExtra( "ADDRESS",  address);
                intent.putExtra( "LAT",  latitude);
                intent.putExtra( "LON",  longitude);
                setResult( 7, intent );
                finish();
                break;
            case R.id.tv_right:
                // 搜索
                Intent searchIntent = new Intent (this, AddressSearchActivity.class);
                searchIntent.putExtra("CITY_NAME", cityName);
                searchIntent.putExtra("LAT", latitude);
                searchIntent.putExtra("LON", longitude);
                startActivityForResult( searchIntent, 105 );
                break;
            case R.id.tv_left:
                // 返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 加载传递参数
     */
    private void loadArguments() {

        // Must run first: both branches below use locationClient or geoCoder, which are created
        // there.
        initMapAndLocation();

        String address = getIntent().getStringExtra("ADDRESS");
        cityName = getIntent().getStringExtra("CITY_NAME");
        latitude = getIntent().getDoubleExtra("LAT", 0);
        longitude = getIntent().getDoubleExtra("LON", 0);
        // 0 in either coordinate means no point was passed. If the city equals AppState.cityName
        // the device position is used; otherwise, an empty name included, the city name is
        // geocoded as both city and address.
        if (latitude == 0 || longitude == 0) {
            // 如果经纬度为0，调用百度定位方法
            if (!isEmpty( cityName ) && cityName.equals( AppState.cityName) ) {
                // 如果选中城市和当前定位城市相同，定位到当前位置
                locationClient.start();
            }else {
                // 如果选中城市和当前定位城市不相同，按城市名解析位置
                geoCoder.geocode(new GeoCodeOption().city(cityName).address(cityName));
            }
        }else {
            // Both flags are set, so the reverse-geocode answer for the passed point moves the map
            // but keeps the passed address text.
            addressText.setText( address );
            firstLocate = true;
            needReverseGeocode = true;
            geoCoder.reverseGeoCode( new ReverseGeoCodeOption().location( new LatLng( latitude, longitude )));
        }
    }

    /**
     * 处理返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) return;
        if (requestCode == 105){
            // 获取返回经纬度
            double mLatitude = data.getDoubleExtra( "LAT", 0 );
            double mLongitude = data.getDoubleExtra( "LON", 0 );
            // A result with 0 in either coordinate is ignored and the current point stays.
            if (mLatitude == 0 || mLongitude == 0) {
                return;
            }

            String address = data.getStringExtra("ADDRESS");
            // updateLocation recentres on the chosen point, and the reverse geocode after the
            // camera stops keeps the search result's address instead of a POI name.
            firstLocate = true;
            needReverseGeocode = true;
            updateLocation( mLatitude, mLongitude, address );

        }

    }

    /**
     * 初始化地图控件，百度定位
     */
    private void initMapAndLocation(){
        baiduMap = mapView.getMap();
        // The listener and the geocoder callback are registered here, before loadArguments makes
        // any start or geocode call.
        locationClient = new LocationClient(App.appContext);

        mapView.showScaleControl(true);
        mapView.showZoomControls(false);
        baiduMap.setMapType( BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setTrafficEnabled(false);
        baiduMap.setMyLocationEnabled(true);

        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setProdName( "XBS.Client" );
        option.setOpenGps( true );
        option.setIsNeedAddress(false);
        option.setLocationNotify( false );
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps( true );
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // Requests bd09ll coordinates, the same values later returned as LAT and LON.
        option.setCoorType("bd09ll");
        // The client would report every 1000 ms, but the listener stops it after the first
        // non-null fix, so each start gives one update.
        option.setScanSpan(1000);
        option.setAddrType( "all" );
        locationClient.setLocOption(option);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);
    }

    /**
     * 获取定位信息
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location == null) {
                return;
            }
            // If getAddrStr returns null, updateLocation leaves the shown address as it was.
            updateLocation( location.getLatitude(), location.getLongitude(), location.getAddrStr() );

            locationClient.stop();
        }

    };

    /**
     * 地址解析监听
     */
    private OnGetGeoCoderResultListener geoCodeListener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult res) {
            if (res == null) {
                return;
            }
            // The geocoded city point is shown with an empty address. Since firstLocate is still
            // true the camera moves, and the reverse geocode after it fills in the first POI name,
            // because needReverseGeocode is false on this path.
            LatLng latLng = res.getLocation();
            if (latLng != null) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
                updateLocation( latitude, longitude, "" );
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A failed or null reverse geocode changes nothing, the address text included.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR ){
                return;
            }
            LatLng latLng = result.getLocation();
            if (latLng != null) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
            }
            // Trace for passed coordinates: the first result sees firstLocate true, so keepAddress
            // is true; updateLocation clears firstLocate and animates the camera, and the flag
            // stays set. The camera stop brings a second result with firstLocate false, which
            // still keeps the address but clears the flag, so later stops use POI names.
            if (needReverseGeocode) {
                // 保留已有地址，只更新位置；首次移动地图后的解析结果同样保留
                boolean keepAddress = firstLocate;
                updateLocation( latitude, longitude, null );
                needReverseGeocode = keepAddress;
            }else {
                String address = "";
                List<PoiInfo> poiList = result.getPoiList();
                // Only the first POI's name is used; with none the address becomes empty, which
                // confirm rejects.
                if (poiList != null && poiList.size() != 0) {
                    address = result.getPoiList().get(0).name;
                }
                updateLocation( latitude, longitude, address );
            }

        }
    };

    /**
     * 更新当前地址信息，地图信息
     * @param latitude  纬度
     * @param longitude 经度
     * @param address   地址，为null时不更新
     */
    private void updateLocation(double latitude,double longitude,String address){
        // Each call redraws the location dot at the point and shows the hint text again after a
        // camera move hid it.
        this.latitude = latitude;
        this.longitude = longitude;
        locationData = new MyLocationData.Builder().latitude( latitude ).longitude( longitude ).build();
        baiduMap.setMyLocationData( locationData );
        hintText.setVisibility( View.VISIBLE );
        if (address != null) {
            addressText.setText( address );
        }
        // The camera moves only when firstLocate is set, so updates produced by camera stops do
        // not recentre the map.
        if (firstLocate) {
            firstLocate = false;
            LatLng cameraLatLng = new LatLng( latitude, longitude);

            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target( cameraLatLng).zoom( 18 );
            baiduMap.animateMapStatus( MapStatusUpdateFactory.newMapStatus( builder.build() ) );

            // Set again on each first locate: it hides the hint while the map moves and
            // reverse-geocodes the centre once it stops, which leads back into
            // onGetReverseGeoCodeResult.
            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                    // 设置 地址提示不可见
                    hintText.setVisibility( View.GONE );
                }

                // Only a user gesture clears needReverseGeocode; the animated move from
                // updateLocation does not, so a point's own address survives its recentring.
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                    // 用户拖动地图后改用新位置的POI名称
                    if (i == REASON_GESTURE) needReverseGeocode = false;
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {

                }

                // The resting camera target becomes the chosen point; its reverse geocode updates
                // the coordinates and, unless needReverseGeocode is set, the address.
                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    // 中心点创建 经纬度信息
                    LatLng  locationLatLng = mapStatus.target;

                    // 根据经纬度获取popList信息
                    geoCoder.reverseGeoCode( new ReverseGeoCodeOption()
                            .location( locationLatLng ) );

                }
            });

        }
        // 在地图中心点添加地址提示
        addHintView();
    }

    /**
     * 添加VIew到中心点
     */
    private void addHintView() {
        if (!hintPending) return;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 需要地图容器已完成布局才能取得高度
        if (mapContainer.getHeight() == 0) {
            return;
        }

        // Example: a container 800 px high gives a bottom margin of 400, so the hint, aligned to
        // the bottom and centred horizontally, ends at the container's vertical centre.
        layoutParams.bottomMargin = mapContainer.getHeight() / 2;
        mapContainer.addView(hintView, layoutParams);
        // Cleared only after the view is added, so it is never added twice.
        hintPending = false;
    }

    @Override
    protected void onResume(){
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Each object is null-checked before release, and the MapView is destroyed before
        // super.onDestroy.
        if (baiduMap != null) {
            // 关闭地图定位图层
            baiduMap.setMyLocationEnabled(false);
        }
        if (locationClient != null) {
            locationClient.stop();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (null != mapView) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }
}
