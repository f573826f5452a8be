/*
 * Stand-in for the Baidu search SDK's geocoder (com.baidu.mapapi.search.geocode), which no
 * registry serves. Written from the app's callers: it asks android.location.Geocoder.
 */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;

import com.baidu.location.DeviceGeocoder;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up addresses through the device's geocoder ({@link DeviceGeocoder}, the one of the
 * application whose MapView or LocationClient was made last) on a background thread, and answers
 * the listener on the main thread.
 */
public class GeoCoder {

    private static final int MAX_RESULTS = 10;

    private OnGetGeoCoderResultListener listener;

    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * The answer's places are the addresses found around the point, nearest first: each named
     * after its feature (else its address), at its own position (else the point's). Returns false
     * when no lookup could start.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        Context context = DeviceGeocoder.lastContext();
        final LatLng point = option.location;
        if (destroyed || context == null || point == null) {
            return false;
        }
        DeviceGeocoder.fromLocation(context, point.latitude, point.longitude, MAX_RESULTS,
                addresses -> {
                    if (destroyed || listener == null) {
                        return;
                    }
                    if (addresses.isEmpty()) {
                        listener.onGetReverseGeoCodeResult(
                                new ReverseGeoCodeResult(point, null));
                        return;
                    }
                    List<PoiInfo> pois = new ArrayList<>();
                    for (Address address : addresses) {
                        PoiInfo poi = new PoiInfo();
                        poi.address = DeviceGeocoder.fullAddress(address);
                        poi.name = DeviceGeocoder.placeName(address);
                        poi.location = position(address, point);
                        pois.add(poi);
                    }
                    listener.onGetReverseGeoCodeResult(
                            new ReverseGeoCodeResult(point, pois));
                });
        return true;
    }

    /**
     * Looks up the first position of the address within its city. Returns false when no lookup
     * could start.
     */
    public boolean geocode(GeoCodeOption option) {
        Context context = DeviceGeocoder.lastContext();
        if (destroyed || context == null || option.address == null) {
            return false;
        }
        final String name = (option.city != null && !option.address.startsWith(option.city)
                ? option.city : "") + option.address;
        DeviceGeocoder.fromLocationName(context, name, 1, addresses -> {
            if (destroyed || listener == null) {
                return;
            }
            Address first = addresses.isEmpty() ? null : addresses.get(0);
            LatLng location = first == null ? null : position(first, null);
            listener.onGetGeoCodeResult(new GeoCodeResult(location));
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static LatLng position(Address address, LatLng fallback) {
        if (address.hasLatitude() && address.hasLongitude()) {
            return new LatLng(address.getLatitude(), address.getLongitude());
        }
        return fallback;
    }
}
