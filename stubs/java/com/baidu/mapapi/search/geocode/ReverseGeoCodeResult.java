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
 * The address of a point and the places found around it; error RESULT_NOT_FOUND, no address and
 * no places when the geocoder found nothing.
 */
public class ReverseGeoCodeResult extends SearchResult {

    private final LatLng location;

    private final String address;

    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(LatLng location, String address, List<PoiInfo> poiList) {
        this.location = location;
        this.address = address;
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

    public String getAddress() {
        return address;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
