// Stand-in for Baidu search's com.baidu.mapapi.search.poi.PoiDetailResult (the app asks for no place details).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
