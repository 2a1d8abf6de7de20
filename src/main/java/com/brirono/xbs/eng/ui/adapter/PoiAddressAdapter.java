/*
 * Lists point-of-interest search results and, when one is tapped, returns its coordinates and name
 * to the hosting activity as a result. It does this only if the point lies in the service city
 * given at construction. setPoiList replaces the data and redraws, and each bound row gets a click
 * handler that runs returnSelectedAddress. That method first compares the result's own city name
 * with the service city. If that fails and the point has a location, it asks the Baidu GeoCoder
 * for the city by reverse geocoding, then either finishes the activity or shows a toast from the
 * asynchronous callback.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brirono.xbs.eng.R;

import java.util.List;

public class PoiAddressAdapter extends RecyclerView.Adapter<PoiAddressAdapter.PoiViewHolder> {

    private Activity activity;

    /**
     * The service city; every selection is checked against it by equality or by substring
     * containment.
     */
    private String city;
    /**
     * Stays null until setPoiList is called; getItemCount treats null as an empty list.
     */
    private List<PoiInfo> poiList;

    public PoiAddressAdapter(Activity activity, String city) {
        this.activity = activity;
        this.city = city;
    }

    public void setPoiList(List<PoiInfo> poiList) {
        this.poiList = poiList;
        notifyDataSetChanged();
    }

    @Override
    public PoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address3, parent, false);
        final PoiViewHolder holder = new PoiViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PoiViewHolder holder, int position) {
        PoiInfo info = poiList.get(position);
        // A null entry is skipped without touching the row's texts or its click listener.
        if (info == null) {
            return;
        }
        String cityName = info.city;
        String name = info.name;
        String address = info.address;
        holder.addressText.setText(name);
        // The detail line joins city and address with one space, e.g. city "X" and address "Y"
        // show as "X Y".
        holder.detailText.setText(String.format("%s %s", cityName, address));

        holder.itemLayout.setOnClickListener((view) -> {
            returnSelectedAddress(cityName, info, name, view);
        });
    }

    private void returnSelectedAddress(String cityName, PoiInfo info, String name, View view) {
        // Accepts an exact match or a result city contained in the service city, e.g. service city
        // "Beijing City" accepts a result city "Beijing".
        if (city.equals(cityName) || (cityName != null && city.contains(cityName))) {
            // If the matching point has no location, the result still goes back, carrying 0.0 for
            // both coordinates.
            double latitude = 0.0;
            double longitude = 0.0;
            LatLng location = info.location;
            if (location != null) {
                latitude = location.latitude;
                longitude = location.longitude;
            }
            Intent intent = new Intent();
            intent.putExtra("LAT", latitude);
            intent.putExtra("LON", longitude);
            intent.putExtra("ADDRESS", name);
            // The caller receives result code 105 with extras LAT, LON and ADDRESS; finish then
            // closes this screen.
            activity.setResult(105, intent);
            activity.finish();
        } else {
            LatLng location = info.location;
            // Without coordinates there is nothing to reverse-geocode, so the mismatch toast is
            // shown at once.
            if (location == null) {
                Toast.makeText(activity, "服务城市和所选城市不相同", Toast.LENGTH_SHORT).show();
                return;
            }
            final double latitude = location.latitude;
            final double longitude = location.longitude;
            // 反查所选位置所在城市，再与服务城市比较
            GeoCoder mSearch = GeoCoder.newInstance();
            // Only reverseGeoCode is issued, so only the reverse callback carries the decision.
            mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    // A null or failed lookup ends with no toast, and the activity stays open.
                    if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                        return;
                    }
                    ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
                    // The same equality-or-containment test as the direct check, now against the
                    // city reported for these coordinates.
                    if (city.equals(addressDetail.city) || city.contains(addressDetail.city)) {
                        Intent intent = new Intent();
                        intent.putExtra("LAT", latitude);
                        intent.putExtra("LON", longitude);
                        intent.putExtra("ADDRESS", name);
                        activity.setResult(105, intent);
                        activity.finish();
                    } else {
                        Toast.makeText(activity, "服务城市和所选城市不相同", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Starts the asynchronous lookup; this method returns before the callback decides the
            // outcome.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));

        }
    }

    @Override
    public int getItemCount() {
        return poiList == null ? 0 : poiList.size();
    }

    public class PoiViewHolder extends RecyclerView.ViewHolder {
        private final TextView addressText;
        private final TextView detailText;
        private final RelativeLayout itemLayout;

        public PoiViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item);
            addressText = (TextView) itemView.findViewById(R.id.tv_address1);
            detailText = (TextView) itemView.findViewById(R.id.tv_address2);
        }
    }
}
