/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. Written
 * from the app's callers: a fix taken from Android's LocationManager, its address from
 * android.location.Geocoder.
 */
package com.baidu.location;

import java.util.List;

/**
 * One answer of a {@link LocationClient}: a fix with its type, or a failure type with no fix.
 */
public class BDLocation {

    /**
     * A fix of the GPS provider.
     */
    public static final int TypeGpsLocation = 61;

    /**
     * No fix: no provider the options allow has one.
     */
    public static final int TypeCriteriaException = 62;

    /**
     * A fix kept from before; the stand-in never answers with it.
     */
    public static final int TypeOffLineLocation = 66;

    /**
     * A fix of the network provider.
     */
    public static final int TypeNetWorkLocation = 161;

    /**
     * No fix: the app may not read the location.
     */
    public static final int TypeServerError = 167;

    final int locType;

    final double latitude;

    final double longitude;

    String addrStr;

    String province;

    String city;

    String district;

    String locationDescribe;

    List<Poi> poiList;

    BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The full address, when the options asked for it and the geocoder found one.
     */
    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * "在…附近" around the nearest named place, when the options asked for it.
     */
    public String getLocationDescribe() {
        return locationDescribe;
    }

    /**
     * The places near the fix, when the options asked for them.
     */
    public List<Poi> getPoiList() {
        return poiList;
    }
}
