// Stand-in for Baidu search's com.baidu.mapapi.search.poi.PoiSearch: place search over an in-memory list of places
// that a test gives with setPlaces() (the geocoder stand-in uses the same list). Results come
// a page of 10 at a time, to the listener on the main thread; no match is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private static final int PAGE_CAPACITY = 10;
    private static final List<PoiInfo> places = new ArrayList<>();

    private OnGetPoiSearchResultListener listener;

    /** Sets the places that searches and geocoding answer from. */
    public static void setPlaces(List<PoiInfo> list) {
        places.clear();
        places.addAll(list);
    }

    public static List<PoiInfo> getPlaces() {
        return new ArrayList<>(places);
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        final LatLng center = option.location;
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : places) {
            if (matches(p, option.keyword) && p.location != null
                    && DistanceUtil.getDistance(center, p.location) <= option.radius) {
                found.add(p);
            }
        }
        Collections.sort(found, Comparator.comparingDouble(p -> DistanceUtil.getDistance(center, p.location)));
        return answer(found, option.pageNum);
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> inCity = new ArrayList<>(), elsewhere = new ArrayList<>();
        for (PoiInfo p : places) {
            if (!matches(p, option.keyword)) continue;
            if (p.city != null && option.city != null && (p.city.contains(option.city) || option.city.contains(p.city))) {
                inCity.add(p);
            } else if (!option.cityLimit) {
                elsewhere.add(p);
            }
        }
        inCity.addAll(elsewhere);
        return answer(inCity, option.pageNum);
    }

    public void destroy() {
        listener = null;
    }

    private static boolean matches(PoiInfo p, String keyword) {
        return keyword == null || (p.name != null && p.name.contains(keyword))
                || (p.address != null && p.address.contains(keyword));
    }

    private boolean answer(List<PoiInfo> found, int pageNum) {
        int from = Math.min(found.size(), pageNum * PAGE_CAPACITY);
        final PoiResult result = new PoiResult(new ArrayList<>(found.subList(from,
                Math.min(found.size(), from + PAGE_CAPACITY))));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetPoiResult(result);
        });
        return true;
    }
}
