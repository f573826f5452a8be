/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves. Written from
 * the app's callers: a view that draws nothing but holds its {@link BaiduMap}.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.location.DeviceGeocoder;

/**
 * The view of a map. Its lifecycle calls (onResume, onPause, onDestroy) follow the activity's;
 * onDestroy drops the map's overlays and pending callbacks. A long press (or
 * {@code performLongClick()}) reaches the map's long-click listener.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);

    private float touchX = Float.NaN;

    private float touchY = Float.NaN;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLongClickable(true);
        // The geocoder of the SDK's search takes no context: it uses this application's.
        DeviceGeocoder.get(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.onAttached();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.requestFrame();
    }

    @Override
    public boolean performLongClick(float x, float y) {
        touchX = x;
        touchY = y;
        return super.performLongClick(x, y);
    }

    @Override
    public boolean performLongClick() {
        float x = Float.isNaN(touchX) ? getWidth() / 2f : touchX;
        float y = Float.isNaN(touchY) ? getHeight() / 2f : touchY;
        touchX = Float.NaN;
        touchY = Float.NaN;
        boolean handled = map.onLongClick(x, y);
        return super.performLongClick() || handled;
    }
}
