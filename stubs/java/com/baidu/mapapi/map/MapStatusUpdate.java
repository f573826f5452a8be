/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves. Written from
 * the app's callers.
 */
package com.baidu.mapapi.map;

/**
 * A change of the map's status, applied by {@link BaiduMap#animateMapStatus(MapStatusUpdate)}.
 */
public final class MapStatusUpdate {

    private final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }

    MapStatus applyTo(MapStatus current) {
        float zoom = Float.isNaN(status.zoom) ? current.zoom : status.zoom;
        return new MapStatus(zoom, status.target != null ? status.target : current.target);
    }
}
