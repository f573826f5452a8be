/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. Written
 * from the app's callers: fixes come from Android's LocationManager, addresses from
 * android.location.Geocoder.
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locates the device. Once started, it reads the last known fix of the GPS provider, else of the
 * network provider (as the option's mode allows), builds a {@link BDLocation} of type 61 or 161
 * (62 with no fix, 167 when the app may not read the location), adds the address the geocoder
 * finds when the options ask for one, and hands it to every registered listener on the main
 * thread; then again every scan span (1000 ms or more) until stopped.
 * Under Robolectric a test sets the fix with
 * {@code shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)}.
 */
public final class LocationClient {

    private static final int MAX_POIS = 10;

    private final Context context;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();

    private final Runnable scan = this::scan;

    private LocationClientOption option = new LocationClientOption();

    private boolean started;

    /**
     * Counts the starts and stops, so that a lookup still running when the client stopped
     * delivers nothing.
     */
    private int round;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        DeviceGeocoder.get(this.context);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        round++;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        round++;
        handler.removeCallbacks(scan);
    }

    private void scan() {
        if (!started) {
            return;
        }
        final int scanRound = round;
        final LocationClientOption option = this.option;
        if (!mayLocate()) {
            deliver(new BDLocation(BDLocation.TypeServerError, 0, 0), scanRound);
            return;
        }
        Location fix = null;
        int type = BDLocation.TypeCriteriaException;
        try {
            LocationManager manager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (option.usesGps()) {
                fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                type = BDLocation.TypeGpsLocation;
            }
            if (fix == null && option.usesNetwork()) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = BDLocation.TypeNetWorkLocation;
            }
        } catch (SecurityException e) {
            deliver(new BDLocation(BDLocation.TypeServerError, 0, 0), scanRound);
            return;
        }
        if (fix == null) {
            deliver(new BDLocation(BDLocation.TypeCriteriaException, 0, 0), scanRound);
            return;
        }
        final BDLocation location = new BDLocation(type, fix.getLatitude(), fix.getLongitude());
        if (!option.needsAddress()) {
            deliver(location, scanRound);
            return;
        }
        DeviceGeocoder.fromLocation(context, fix.getLatitude(), fix.getLongitude(), MAX_POIS,
                addresses -> {
                    fillAddress(location, option, addresses);
                    deliver(location, scanRound);
                });
    }

    private boolean mayLocate() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static void fillAddress(BDLocation location, LocationClientOption option,
            List<Address> addresses) {
        if (addresses.isEmpty()) {
            return;
        }
        Address first = addresses.get(0);
        if (option.needAddress) {
            location.addrStr = DeviceGeocoder.fullAddress(first);
            location.province = first.getAdminArea();
            location.city = first.getLocality() != null ? first.getLocality()
                    : first.getSubAdminArea();
            location.district = first.getSubLocality();
        }
        if (option.needLocationDescribe && first.getFeatureName() != null) {
            location.locationDescribe = "在" + first.getFeatureName() + "附近";
        }
        if (option.needPoiList) {
            List<Poi> pois = new ArrayList<>();
            for (Address address : addresses) {
                String name = DeviceGeocoder.placeName(address);
                if (name != null) {
                    pois.add(new Poi(name));
                }
            }
            location.poiList = pois;
        }
    }

    private void deliver(BDLocation location, int scanRound) {
        if (!started || scanRound != round) {
            return;
        }
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
        // A listener that stopped (or restarted) the client has changed the round.
        if (started && scanRound == round && option.scanSpan >= 1000) {
            handler.postDelayed(scan, option.scanSpan);
        }
    }
}
