// Stand-in for Baidu search's com.baidu.mapapi.search.geocode.GeoCoder: geocoding over the places given to
// PoiSearch.setPlaces(). An address is where the first place of its city whose name, address or city holds it
// lies; a point's city is that of the nearest place, and its places are those within 1 km, nearest first.
// Results come to the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {
    private static final double NEARBY_METRES = 1000;

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        LatLng found = null;
        for (PoiInfo p : PoiSearch.getPlaces()) {
            boolean inCity = option.city == null || (p.city != null && p.city.contains(option.city));
            if (inCity && p.location != null && option.address != null && (contains(p.name, option.address)
                    || contains(p.address, option.address) || contains(p.city, option.address))) {
                found = p.location;
                break;
            }
        }
        final GeoCodeResult result = new GeoCodeResult(found);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetGeoCodeResult(result);
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        List<PoiInfo> places = new ArrayList<>();
        for (PoiInfo p : PoiSearch.getPlaces()) {
            if (p.location != null) places.add(p);
        }
        Collections.sort(places, Comparator.comparingDouble(p -> DistanceUtil.getDistance(point, p.location)));
        String city = places.isEmpty() ? null : places.get(0).city;
        List<PoiInfo> near = new ArrayList<>();
        for (PoiInfo p : places) {
            if (DistanceUtil.getDistance(point, p.location) <= NEARBY_METRES) near.add(p);
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(point, near, city);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetReverseGeoCodeResult(result);
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }
}
