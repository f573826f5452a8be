/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves. Written from
 * the app's callers.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Turns a point of the map view into the place under it, on a Mercator map of 256 pixels per
 * world at zoom 0, centred on the map's status.
 */
public final class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360.0;
        double dx = point.x - map.view.getWidth() / 2.0;
        double dy = point.y - map.view.getHeight() / 2.0;
        double latitude = status.target.latitude
                - dy * Math.cos(Math.toRadians(status.target.latitude)) / pixelsPerDegree;
        double longitude = status.target.longitude + dx / pixelsPerDegree;
        latitude = Math.max(-85, Math.min(85, latitude));
        longitude = ((longitude + 540) % 360) - 180;
        return new LatLng(latitude, longitude);
    }
}
