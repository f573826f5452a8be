/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves. Written from
 * the app's callers.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
