// Stand-in for Baidu search's com.baidu.mapapi.search.core.PoiInfo: a named place. The search stand-ins answer
// from the places given to com.baidu.mapapi.search.poi.PoiSearch.setPlaces.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
