/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves. Written from
 * the app's callers: a map that draws nothing but keeps its status and overlays and runs the
 * callbacks the code registers.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The map of a {@link MapView}. It is loaded once its view is attached to a window; from then on
 * each change of status or overlay draws a frame (the draw-frame callback, with no GL context).
 * A long press on the view calls the long-click listener with the place under the finger (the
 * centre for a plain {@code performLongClick()}).
 */
public class BaiduMap {

    /**
     * The map opens over Beijing until the code moves it.
     */
    private static final MapStatus START = new MapStatus(12f, new LatLng(39.915, 116.404));

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapDrawFrameCallback {
        void onMapDrawFrame(GL10 gl, MapStatus drawingMapStatus);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    final MapView view;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final UiSettings uiSettings = new UiSettings();

    private final Projection projection = new Projection(this);

    private final List<Overlay> overlays = new ArrayList<>();

    private MapStatus status = START;

    private boolean loaded;

    private boolean destroyed;

    private OnMapLoadedCallback loadedCallback;

    private OnMapDrawFrameCallback drawFrameCallback;

    private OnMapLongClickListener longClickListener;

    private final Runnable frame = () -> {
        if (drawFrameCallback != null) {
            drawFrameCallback.onMapDrawFrame(null, status);
        }
    };

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Null until the map is loaded.
     */
    public Projection getProjection() {
        return loaded ? projection : null;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /**
     * The overlays added so far, oldest first (a view for tests; the SDK has none).
     */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        requestFrame();
        return overlay;
    }

    /**
     * Moves the map at once; no animation is drawn.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        requestFrame();
    }

    /**
     * Called once when the map has loaded.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMapDrawFrameCallback(OnMapDrawFrameCallback callback) {
        drawFrameCallback = callback;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Answers on the main thread with a bitmap of the view's size, blank since nothing is drawn.
     */
    public void snapshot(SnapshotReadyCallback callback) {
        handler.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()),
                    Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.LTGRAY);
            callback.onSnapshotReady(bitmap);
        });
    }

    void onAttached() {
        if (loaded || destroyed) {
            return;
        }
        handler.post(() -> {
            if (loaded || destroyed) {
                return;
            }
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
            requestFrame();
        });
    }

    void requestFrame() {
        if (!loaded || destroyed) {
            return;
        }
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    boolean onLongClick(float x, float y) {
        if (longClickListener == null || destroyed) {
            return false;
        }
        longClickListener.onMapLongClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        return true;
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        overlays.clear();
    }
}
