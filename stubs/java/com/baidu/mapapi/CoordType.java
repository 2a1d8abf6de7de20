// Stand-in for Baidu map's com.baidu.mapapi.CoordType: the coordinate systems.
package com.baidu.mapapi;

public enum CoordType {BD09LL, GCJ02}
