/*
 * Shows one map point passed in by the launching screen as a marker on a Baidu map.
 * navigateToLogin sets the title, hides the zoom controls and waits for the map to load before it
 * places the marker. The lifecycle overrides forward resume, pause and destroy to the MapView.
 */
package com.garmetor.elvshi.ui.activity.checkin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;

/**
 * 显示签到位置
 */
public class CheckinLocationActivity extends BaseActivity {

    View backButton;

    TextView titleView;

    ImageView rightButton;

    TextView rightText;

    MapView mapView;

    LatLng latLng;

    protected BaiduMap baiduMap;

    /**
     * Adds the marker with zIndex 9, then animates the camera to zoom level 17 centred on the same
     * point.
     */
    private void addMarker(LatLng latLng) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.baidumap_location);

        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap).zIndex(9);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);

        // 定位到中心点
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().zoom(17f).target(latLng).build());

        baiduMap.animateMapStatus(msu);
    }

    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("签到地点");

        // 隐藏缩放按钮
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // The marker is added only after the map reports that it has loaded, using latLng as
        // injected from the extras.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                addMarker(latLng);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs its own resume, pause and destroy calls to follow the activity's
        // lifecycle.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    // 回收
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The fields are cleared after the map is destroyed, so later code cannot reach the
        // destroyed map through them.
        mapView = null;
        baiduMap = null;
    }
}
