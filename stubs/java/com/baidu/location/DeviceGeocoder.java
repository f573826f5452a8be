/*
 * Part of the stand-ins for the Baidu location and search SDKs (com.baidu.location,
 * com.baidu.mapapi.search), which no registry serves: the device's geocoder they share.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one android.location.Geocoder of the application that the location and search stand-ins
 * ask: lookups run on a background thread and answer on the main thread. Under Robolectric a test
 * sets the addresses it finds with
 * {@code shadowOf(DeviceGeocoder.get(context)).setFromLocation(addresses)}.
 */
public final class DeviceGeocoder {

    /**
     * Receives the addresses found, none on a failure.
     */
    public interface Callback {
        void onAddresses(List<Address> addresses);
    }

    private interface Lookup {
        List<Address> run(Geocoder geocoder) throws IOException;
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "geocoder");
        thread.setDaemon(true);
        return thread;
    });

    private static Context appContext;

    private static Geocoder geocoder;

    private DeviceGeocoder() {
    }

    /**
     * The geocoder of the context's application; it becomes the one that later lookups without a
     * context use.
     */
    public static synchronized Geocoder get(Context context) {
        Context app = context.getApplicationContext();
        if (app != appContext) {
            appContext = app;
            geocoder = new Geocoder(app);
        }
        return geocoder;
    }

    /**
     * The application a stand-in last saw, for the SDK calls that take no context; null before.
     */
    public static synchronized Context lastContext() {
        return appContext;
    }

    public static void fromLocation(Context context, double latitude, double longitude,
            int maxResults, Callback callback) {
        lookup(context, g -> g.getFromLocation(latitude, longitude, maxResults), callback);
    }

    /**
     * From API 33 on through the geocoder's listener form (which Robolectric's ShadowGeocoder
     * answers with the addresses a test set), before that through the blocking call.
     */
    public static void fromLocationName(Context context, String name, int maxResults,
            Callback callback) {
        if (Build.VERSION.SDK_INT >= 33) {
            Handler main = new Handler(Looper.getMainLooper());
            get(context).getFromLocationName(name, maxResults, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    main.post(() -> callback.onAddresses(addresses));
                }

                @Override
                public void onError(String errorMessage) {
                    main.post(() -> callback.onAddresses(Collections.emptyList()));
                }
            });
            return;
        }
        lookup(context, g -> g.getFromLocationName(name, maxResults), callback);
    }

    /**
     * The address's first line, else its parts from province to street number.
     */
    public static String fullAddress(Address address) {
        if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
            return address.getAddressLine(0);
        }
        StringBuilder builder = new StringBuilder();
        String previous = null;
        String[] parts = {address.getAdminArea(), address.getLocality(), address.getSubLocality(),
                address.getThoroughfare(), address.getSubThoroughfare()};
        for (String part : parts) {
            // A municipality is its own province: 北京市 once, not twice.
            if (part != null && !part.equals(previous)) {
                builder.append(part);
                previous = part;
            }
        }
        return builder.length() == 0 ? null : builder.toString();
    }

    /**
     * The name of the place at the address: its feature name, else its full address.
     */
    public static String placeName(Address address) {
        return address.getFeatureName() != null ? address.getFeatureName() : fullAddress(address);
    }

    private static void lookup(Context context, Lookup lookup, Callback callback) {
        Geocoder geocoder = get(context);
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            List<Address> found;
            try {
                found = lookup.run(geocoder);
            } catch (IOException | IllegalArgumentException e) {
                found = null;
            }
            List<Address> addresses = found == null ? Collections.emptyList() : found;
            main.post(() -> callback.onAddresses(addresses));
        });
    }
}
