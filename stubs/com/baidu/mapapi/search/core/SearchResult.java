// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.SearchResult: the outcome of a search.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error;

    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR }
}
