package com.garmetor.elvshi.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the area the device is in (province, city, district) for the screens that fill an area
 * from the current location. Each added listener is told once, on the main thread, when the next
 * fix with an address arrives; locating stops when no listener is left waiting. The caller must
 * hold the location permission.
 */
public class AreaManager {

    /**
     * Receives the located area once.
     */
    public interface AreaListener {
        /**
         * @param province the province, e.g. 河南省
         * @param city     the city, e.g. 郑州市
         * @param district the district or county, e.g. 金水区
         */
        void onAreaChanged(String province, String city, String district);
    }

    private static AreaManager instance;

    private final Context appContext;

    private final LocationClient locationClient;

    private final List<AreaListener> listeners = new ArrayList<>();

    private final BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            handleLocation(location);
        }
    };

    private AreaManager(Context appContext) {
        this.appContext = appContext;
        locationClient = new LocationClient(appContext);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
    }

    public static synchronized AreaManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new AreaManager(appContext);
        }
        return instance;
    }

    /**
     * Asks for the area once; starts locating if it is not running.
     */
    public void addListener(AreaListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        locationClient.start();
    }

    /**
     * Fixes without a city (failures, or no address found) are skipped while the client keeps
     * scanning.
     */
    private void handleLocation(BDLocation location) {
        int type = location.getLocType();
        boolean located = type == BDLocation.TypeGpsLocation
                || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation;
        if (!located || location.getCity() == null) {
            return;
        }
        locationClient.stop();
        List<AreaListener> waiting = new ArrayList<>(listeners);
        listeners.clear();
        for (AreaListener listener : waiting) {
            listener.onAreaChanged(location.getProvince(), location.getCity(),
                    location.getDistrict());
        }
    }
}
