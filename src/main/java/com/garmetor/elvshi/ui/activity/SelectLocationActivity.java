/*
 * Map screen for picking a place. The location client finds the device and the map zooms to that
 * point. A reverse geocode of that point, or of any long-pressed point, picks the first nearby POI
 * and shows it as a text marker. The OK action returns that POI's address as the "address" result
 * extra. Setup is done in navigateToLogin, which needs bmapView and the title-bar views bound
 * first and creates the location client and geocoder that the lifecycle methods later use.
 */
package com.garmetor.elvshi.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;

import java.util.List;

import permission.runtime.helper.PermissionCallback;
import permission.runtime.helper.PermissionHelper;

public class SelectLocationActivity extends BaseActivity {

    MapView bmapView;

    TextView text1;

    protected BaiduMap baiduMap;

    /**
     * selectedLatLng and selectedAddress stay null until a reverse geocode returns at least one
     * POI, so the OK action can return a null address.
     */
    private LatLng selectedLatLng;

    private String selectedAddress;

    /**
     * Inflated once and reused as the template for every marker bitmap; its text1 child holds the
     * label.
     */
    private View markerView;

    /**
     * updateMarker moves and re-icons this single marker instead of adding new ones, so it keeps
     * at most one marker on the map.
     */
    private Marker marker;

    private GeoCoder geoCoder;

    LocationClient locationClient = null;

    /**
     * 定位结果回调
     */
    private BDLocationListener locationListener =  new BDLocationListener() {
        // With a 1000 ms scan span the client keeps reporting, so it is stopped on the first
        // report; if that report's type is not one moveToLocation accepts, the map stays put until
        // the client is started again.
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            locationClient.stop();
            moveToLocation(bdLocation);

        }
    };

    private OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // Only the first POI is used; a null or empty list leaves the previous selection and
            // marker unchanged.
            List<PoiInfo> poiInfos = reverseGeoCodeResult.getPoiList();
            if (null == poiInfos || poiInfos.isEmpty()) {
                return;
            }
            PoiInfo info = poiInfos.get(0);

            // selected location info

            selectedLatLng = info.location;
            selectedAddress = info.address;

            LatLng latLng = selectedLatLng;
            updateMarker(latLng, info.name + "\n" + info.address);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PermissionHelper has to be initialised before requestLocationPermission calls
        // hasPermission, which happens when the views are bound after this.
        PermissionHelper.init(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bmapView.onDestroy();
        // Assumes navigateToLogin has run, since geoCoder and locationClient are created there;
        // the geocoder listener is detached and the client stopped and unregistered before the
        // references are cleared.
        geoCoder.setOnGetGeoCodeResultListener(null);
        this.bmapView = null;
        baiduMap = null;
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);
        locationClient = null;
        markerView = null;
        selectedLatLng = null;
        marker = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passing the result on lets PermissionHelper call permissionCallback.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Renders the marker view off-screen. The label goes into text1, which must belong to the view
     * passed in, and measuring with UNSPECIFIED specs lets the view take its natural size. The
     * view is then laid out at that size, and the returned bitmap is built from its drawing cache
     * before the cache is destroyed.
     */
    private Bitmap createMarkerBitmap(View view, String address) {
        text1.setText(address);

        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.destroyDrawingCache();
        return bitmap;
    }

    private void moveToLocation(BDLocation location) {
        int locType = location.getLocType();
        if (locType == 61 // GPS location
                || locType == 66 // offline location
                || locType == 161 // Network location
                ) {

            locationClient.stop();

            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Zoom level 17, centred on the fix; the reverse geocode of the same point is started
            // right after the animation.
            MapStatus mMapStatus = new MapStatus.Builder().zoom(17).target(latLng).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            baiduMap.animateMapStatus(mMapStatusUpdate);
            reverseGeocode(latLng);
        }
    }

    private void reverseGeocode(LatLng latLng) {
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(latLng);
        geoCoder.reverseGeoCode(option);
    }

    private void updateMarker(LatLng latLng, String str) {
        Bitmap bitmap = createMarkerBitmap(markerView, str);

        BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(bitmap);

        if (this.marker != null) {
            this.marker.setIcon(bd);
            this.marker.setPosition(latLng);
        } else {
            // 构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bd)
                    .zIndex(9);

            // The overlay is added only on the first selection, at zIndex 9, and kept so that
            // later selections update it.
            marker = (Marker) this.baiduMap.addOverlay(option);
        }

    }

    /**
     * Does nothing when fine location is already granted. If a rationale is due, the indefinite
     * Snackbar asks for the permission only when its OK is tapped; otherwise the system dialog is
     * requested at once. Both paths report back through permissionCallback.
     */
    private void requestLocationPermission() {
        if (!PermissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (PermissionHelper.shouldShowRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                Snackbar.make(rootView, "需要获取您的位置信息，便于快速选择当前位置。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermission(SelectLocationActivity.this,
                                        Manifest.permission.ACCESS_FINE_LOCATION, permissionCallback);
                            }
                        })
                        .show();

            } else {
                // Else request system dialog
                PermissionHelper.requestPermission(SelectLocationActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION, permissionCallback);
            }
        }
    }

    private void configureLocationClient() {
        LocationClientOption option = new LocationClientOption();

        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");

        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(1000);

        //可选，设置发起定位请求时是否需要详细地址
        option.setIsNeedAddress(false);

        option.setEnableSimulateGps(true);

        //可选，默认false，设置是否需要位置语义化结果
        //可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationDescribe(false);

        //可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIsNeedLocationPoiList(false);

        option.SetIgnoreCacheException(false);

        // The geocoder is also created here, so this method has to run before any reverseGeocode
        // call.
        locationClient.setLocOption(option);

        // reverse geocoder
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
    }

    View rootView;

    View base_id_back;

    TextView base_id_title;

    ImageView base_right_btn;

    TextView base_right_txt;

    void navigateToLogin() {
        // left button
        base_id_back.setVisibility(View.VISIBLE);
        base_id_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        base_id_title.setText("定位");

        // right text
        base_right_txt.setVisibility(View.VISIBLE);
        base_right_txt.setText(R.string.ok);
        base_right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the POI address only; the POI name shown on the marker is not included.
                intent.putExtra("address", selectedAddress);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The client is created, its listener registered and its options set before start, and it
        // is started before the permission request.
        locationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        locationClient.registerLocationListener(locationListener);

        configureLocationClient();

        locationClient.start();//开始定位


        baiduMap = bmapView.getMap();

        // A long press replaces the current selection with the first POI found near the pressed
        // point.
        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
                reverseGeocode(point);
            }
        });


        markerView = LinearLayout.inflate(this, R.layout.layout_map_point, null);
        text1 = (TextView) markerView.findViewById(R.id.text1);

        // request runtime permissions
        requestLocationPermission();
    }


    final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
            // Starts the client again now that permission is granted; onDenied does nothing, which
            // leaves long press as the only way to choose a place.
            locationClient.start();
        }

        @Override
        public void onDenied() {

        }
    };

}
