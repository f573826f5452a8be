/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search), which no registry serves. Written
 * from the app's callers.
 */
package com.baidu.mapapi.search.geocode;

/**
 * The address whose position {@link GeoCoder#geocode(GeoCodeOption)} looks up, within a city.
 */
public class GeoCodeOption {

    String city;

    String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
