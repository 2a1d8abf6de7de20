/*
 * Runs a single Baidu location client, and each network fix drives up to four jobs, each switched
 * by its own flag. The jobs are: resolving the current city into AppState, uploading the position,
 * uploading trail points for the bills in trailBills, and a one-shot fetch of set-out bills that
 * can add bills and switch trail uploads on. init must run before startLocation, because
 * startLocation builds the client from the stored context. The enable methods start the client if
 * it is stopped. The disable paths go through updateLocationClient, which stops the client once
 * the city, upload and trail flags are all off. A position upload, trail upload or set-out fetch
 * attempted while HttpsContext.isLogin is false calls stopAll.
 */
package com.brirono.xbs.eng.cloud;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpQueue;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.address.EngineerTrail;
import com.brirono.xbs.eng.bean.address.EngineerTrailReq;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationService {

    /**
     * volatile, so the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile LocationService instance;

    private Context context;

    /**
     * Null until startLocation runs. The enable and trail methods call it directly, so they need
     * startLocation to have run first.
     */
    private LocationClient locationClient;

    /**
     * These flags pick which jobs run on each fix. The city, upload and trail flags together
     * decide whether the client keeps running; setOutEnabled does not.
     */
    private boolean cityEnabled;
    private boolean uploadEnabled;
    private boolean trailEnabled;
    private boolean setOutEnabled;
    /**
     * Bills whose trail is being recorded, sent with each trail upload. Merges from
     * fetchSetOutBills skip duplicates, but addTrailBill does not. A bill added twice therefore
     * stays until removeTrailBill has removed it twice.
     */
    private List<String> trailBills = new ArrayList<>();

    private LocationService() {
    }

    public static LocationService getInstance() {
        if (null == instance) {
            synchronized (LocationService.class) {
                if (null == instance) {
                    instance = new LocationService();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the context for creating the client later, and sets the map SDK to BD09LL
     * coordinates, matching the bd09ll type requested from the client.
     */
    public LocationService init(Context context) {
        this.context = context;

        SDKInitializer.initialize(context);
        SDKInitializer.setCoordType(CoordType.BD09LL);

        return this;
    }

    public LocationService startLocation() {
        // A running client is reused, so repeat calls do not register a second listener; a stopped
        // or missing client is replaced with a new one.
        if (null != locationClient && locationClient.isStarted()) {
            return this;
        }

        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        option.setCoorType("bd09ll");
        // Scan span is in milliseconds, so 300000 asks for a fix every five minutes.
        option.setScanSpan(300000);
        locationClient.setLocOption(option);

        // Each start arms the one-shot set-out fetch for the next fix and turns city resolution
        // on, which also starts the client.
        setOutEnabled = true;
        enableCityUpdate();

        return this;
    }

    /**
     * City resolution stays on from here until a successful lookup calls disableCityUpdate.
     */
    public void enableCityUpdate() {
        cityEnabled = true;

        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public void disableCityUpdate() {
        cityEnabled = false;
        updateLocationClient(false, uploadEnabled, trailEnabled);
    }

    public void enableLocationUpload() {
        uploadEnabled = true;

        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public void disableLocationUpload() {
        uploadEnabled = false;
        updateLocationClient(cityEnabled, false, trailEnabled);
    }

    /**
     * Adding any bill, even one already listed, turns trail uploads on.
     */
    public void addTrailBill(String trailNo) {
        trailEnabled = true;
        trailBills.add(trailNo);

        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    private void enableTrail() {
        trailEnabled = true;

        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    /**
     * When the list becomes empty, trail uploads stop, and the client also stops if city and
     * upload are off.
     */
    public void removeTrailBill(String tailNo) {
        trailBills.remove(tailNo);
        if (trailBills.size() == 0) {
            trailEnabled = false;
        }

        updateLocationClient(cityEnabled, uploadEnabled, trailEnabled);
    }

    /**
     * setOutEnabled is cleared here but not passed on, because only the other three flags decide
     * whether the client stops; with all of them false, a running client is stopped.
     */
    public void stopAll() {
        cityEnabled = false;
        uploadEnabled = false;
        trailEnabled = false;
        setOutEnabled = false;

        updateLocationClient(cityEnabled, uploadEnabled, trailEnabled);
    }

    /**
     * Only ever stops the client: it stops it when all three arguments are false and it is
     * running. Any other combination leaves it as it is, and a null client is ignored.
     */
    private void updateLocationClient(boolean enableCity, boolean enableUpload, boolean enableTrail) {
        if (null == locationClient) return;

        if (!enableCity && !enableUpload && !enableTrail) {
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
            return;
        }
    }

    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // only handle results of type 161 (network location)
            if (null == location || location.getLocType() != BDLocation.TypeNetWorkLocation) {
                return;
            }

            // All enabled jobs share one fix and run in the order city, upload, trail, set-out.
            // Bills added by the set-out fetch are therefore first uploaded on the following fix.
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            if (cityEnabled) {
                resolveCityCode(location.getCity());
            }

            if (uploadEnabled) {
                uploadLocation(latitude, longitude);
            }

            if (trailEnabled) {
                uploadTrail(latitude, longitude);
            }

            if (setOutEnabled) {
                fetchSetOutBills();
            }
        }
    };

    private void resolveCityCode(@NonNull String city) {
        Area area = new Area();

        if (TextUtils.isEmpty(city)) {
            area.setName("南京市");
        } else {
            area.setName(city);
        }

        BeanRequest<Area> request = new BeanRequest<Area>("/a/area/getAreaByName", RequestMethod.POST, Area.class);
        request.setRequestBody(area);
        HttpQueue.getInstance().request(request, new HttpListener() {

            @Override
            public void onSucceed(Object response) {
                BaseResp<Area> resp = (BaseResp<Area>) response;
                this.handleResponse(resp);
            }

            public void handleResponse(BaseResp<Area> resp) {
                Area area = resp.getData();
                // A found area gives the city code and the reported name; with no area, the fixed
                // default code and name are used. Either way city updates are then disabled, so a
                // successful lookup runs once per enable.
                if (null != area) {
                    AppState.cityCode = area.getId();
                    AppState.cityName = city;
                } else {
                    AppState.cityCode = "320100";
                    AppState.cityName = "南京市";
                }

                disableCityUpdate();
            }

            // A failed request sets the defaults but leaves cityEnabled on, so the lookup repeats
            // on each following fix until one succeeds.
            @Override
            public void onFailed(String code, String error) {
                AppState.cityCode = "320100";
                AppState.cityName = "南京市";
            }
        });
    }

    private void uploadLocation(final double latitude, final double longitude) {
        // When not logged in, stopAll turns off every job and stops the client; uploads resume
        // only after startLocation or an enable call.
        if (HttpsContext.isLogin) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("traceLatitudes", latitude);
            params.put("traceLongitudes", longitude);

            BeanRequest<Void> request = new BeanRequest<Void>("/a/u/engineer/upgradeLocal", RequestMethod.POST, Void.class);
            request.setRequestBody(params);
            HttpQueue.getInstance().request(request, new HttpListener() {

                @Override
                public void onSucceed(Object responser) {
                    BaseResp<Void> resp = (BaseResp<Void>) responser;
                    handleResponse(resp);
                }

                public void handleResponse(BaseResp<Void> resp) {
                }
            });
        } else {
            stopAll();
        }
    }

    private void uploadTrail(final double latitude, final double longitude) {
        if (HttpsContext.isLogin) {
            // One point goes together with the whole current bill list, so every listed bill
            // receives the same point.
            EngineerTrail trail = new EngineerTrail(latitude, longitude);
            EngineerTrailReq req = new EngineerTrailReq(trailBills, trail);

            BeanRequest<Void> request = new BeanRequest<Void>("/a/u/engineer/uploadTrail", RequestMethod.POST, Void.class);
            request.setRequestBody(req);
            HttpQueue.getInstance().request(request, new HttpListener() {

                @Override
                public void onSucceed(Object responser) {
                    BaseResp<Void> resp = (BaseResp<Void>) responser;
                    handleResponse(resp);
                }

                public void handleResponse(BaseResp<Void> resp) {
                }
            });
        } else {
            stopAll();
        }
    }

    private void fetchSetOutBills() {
        // Cleared before the request, so the fetch runs at most once per startLocation, whether it
        // succeeds or the user is logged out.
        setOutEnabled = false;

        if (HttpsContext.isLogin) {
            BeanListRequest<String> request = new BeanListRequest<String>("/a/u/engineer/findSetOutedBill", RequestMethod.GET, String.class);
            HttpQueue.getInstance().request(request, new HttpListener() {

                @Override
                public void onSucceed(Object response) {
                    BaseResp<List<String>> resp = (BaseResp<List<String>>) response;
                    this.handleResponse(resp);
                }

                public void handleResponse(BaseResp<List<String>> resp) {
                    List<String> bills = resp.getData();
                    // New bills are merged without duplicates. Trail uploads are enabled whenever
                    // the merged list is non-empty, which includes bills added earlier through
                    // addTrailBill.
                    if (null != bills && bills.size() > 0) {
                        for (String bill : bills) {
                            if (!trailBills.contains(bill)) {
                                trailBills.add(bill);
                            }
                        }
                    }

                    if (null != trailBills && trailBills.size() > 0) {
                        enableTrail();
                    }
                }
            });
        } else {
            stopAll();
        }
    }
}
