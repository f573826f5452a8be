/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search), which no registry serves. Written
 * from the app's callers.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * A place a search found: its name, address and position.
 */
public class PoiInfo {

    public String name;

    public String address;

    public LatLng location;
}
