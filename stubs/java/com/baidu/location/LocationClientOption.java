/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. Written
 * from the app's callers.
 */
package com.baidu.location;

/**
 * How a {@link LocationClient} locates. Options of the SDK that the stand-in has no use for
 * (coordinate type, cache, simulated GPS, altitude, direction) are accepted and ignored: fixes
 * keep the device's own coordinates.
 */
public class LocationClientOption {

    public enum LocationMode {
        /** GPS, then the network provider. */
        Hight_Accuracy,
        /** The network provider only. */
        Battery_Saving,
        /** GPS only. */
        Device_Sensors
    }

    LocationMode mode = LocationMode.Hight_Accuracy;

    boolean openGps = true;

    int scanSpan;

    boolean needAddress;

    boolean needLocationDescribe;

    boolean needPoiList;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * Interval between fixes in ms; below 1000 the client locates once per start.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
        this.needLocationDescribe = needLocationDescribe;
    }

    public void setIsNeedLocationPoiList(boolean needPoiList) {
        this.needPoiList = needPoiList;
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setIsNeedAltitude(boolean need) {
    }

    public void disableCache(boolean disable) {
    }

    boolean usesGps() {
        return openGps && mode != LocationMode.Battery_Saving;
    }

    boolean usesNetwork() {
        return mode != LocationMode.Device_Sensors;
    }

    boolean needsAddress() {
        return needAddress || needLocationDescribe || needPoiList;
    }
}
