// Stand-in for Baidu search's com.baidu.mapapi.search.geocode.GeoCodeOption: an address (in a city) to locate.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    String city;
    String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
