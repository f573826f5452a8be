/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves. Written from
 * the app's callers.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker on a {@link BaiduMap}: a position and an image (not drawn).
 */
public final class Marker extends Overlay {

    private LatLng position;

    private BitmapDescriptor icon;

    final int zIndex;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, int zIndex) {
        super(map);
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.requestFrame();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.requestFrame();
    }
}
