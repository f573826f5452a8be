/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search), which no registry serves. Written
 * from the app's callers.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * The places found around a point; error RESULT_NOT_FOUND and no places when the geocoder
 * found nothing.
 */
public class ReverseGeoCodeResult extends SearchResult {

    private final LatLng location;

    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(LatLng location, List<PoiInfo> poiList) {
        this.location = location;
        this.poiList = poiList;
        if (poiList == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    /**
     * The point that was looked up.
     */
    public LatLng getLocation() {
        return location;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
