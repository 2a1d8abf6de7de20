// Stand-in for Baidu search's com.baidu.mapapi.search.poi.PoiIndoorResult (the app runs no indoor search).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
