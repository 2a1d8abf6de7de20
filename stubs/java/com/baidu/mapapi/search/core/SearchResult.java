// Stand-in for Baidu search's com.baidu.mapapi.search.core.SearchResult: base of the search results.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {NO_ERROR, RESULT_NOT_FOUND}

    public ERRORNO error = ERRORNO.NO_ERROR;
}
