// Stand-in for Baidu map's com.baidu.mapapi.SDKInitializer. The stand-in map needs no key check or native engine,
// and it takes coordinates as they are given, in whatever coordinate type the app works.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }
}
