/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search), which no registry serves. Written
 * from the app's callers.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * The position of an address; error RESULT_NOT_FOUND and no location when none was found.
 */
public class GeoCodeResult extends SearchResult {

    private final LatLng location;

    GeoCodeResult(LatLng location) {
        this.location = location;
        if (location == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    public LatLng getLocation() {
        return location;
    }
}
