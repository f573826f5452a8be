/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search), which no registry serves. Written
 * from the app's callers.
 */
package com.baidu.mapapi.search.core;

/**
 * The outcome of a search.
 */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
