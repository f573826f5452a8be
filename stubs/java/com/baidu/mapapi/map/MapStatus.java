/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves. Written from
 * the app's callers.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * What the map shows: its centre and zoom level.
 */
public final class MapStatus {

    public final float zoom;

    public final LatLng target;

    MapStatus(float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }

    /**
     * Builds a status; a part left unset keeps the map's current one.
     */
    public static final class Builder {

        private float zoom = Float.NaN;

        private LatLng target;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(zoom, target);
        }
    }
}
