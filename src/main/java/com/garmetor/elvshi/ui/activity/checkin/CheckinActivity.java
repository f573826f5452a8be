/*
 * Check-in screen that shows the user, the current date and time, server-side check-in and
 * check-out counts, and a small map of where the device is. Building the views fills in the user
 * info, starts the count request and then walks through the location permission and a provider
 * check before starting the Baidu location client. The first good fix stops the client, fills in
 * the name and address, moves a marker and enables the two commit buttons. The commit buttons pass
 * the shared location, locationAddress and currentTime fields to CheckinCommitActivity_. Map
 * redraws are debounced into a snapshot that fills the thumbnail image.
 */
package com.garmetor.elvshi.ui.activity.checkin;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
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
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.DateUtil;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;

import permission.runtime.helper.PermissionCallback;
import permission.runtime.helper.PermissionHelper;

import java.util.Date;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外勤签到主界面
 */
public class CheckinActivity extends BaseActivity {

    /**
     * Set in initViews and nulled in onDestroy; the snapshot handler checks for null because a
     * delayed message can still arrive after that.
     */
    protected BaiduMap baiduMap;
    LocationClient locationClient = null;
    private Marker locationMarker;
    /**
     * Stays null until a fix arrives or a place is picked; the commit buttons are only enabled by
     * a fix.
     */
    private LatLng location;
    private String locationAddress;
    /**
     * Captured once per refreshInfo in "yyyy.MM.dd HH:mm" form and sent as the check-in time by
     * both commit buttons.
     */
    private String currentTime;

    /**
     * Receives message 0 from the map's draw-frame callback and grabs a bitmap of the map for the
     * thumbnail.
     */
    private Handler snapshotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(baiduMap == null){
                return;
            }
            baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    snapshotView.setImageBitmap(snapshot);
                }
            });
        }
    };

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            handleLocation(bdLocation);
        }
    };

    private void handleLocation(BDLocation bdLocation) {
        // Only the GPS, offline and network types count as a fix; any other type is ignored, and
        // the client keeps reporting at the 1000 ms scan span.
        int errorCode = bdLocation.getLocType();
        switch (errorCode){
            case BDLocation.TypeGpsLocation:
            case BDLocation.TypeOffLineLocation:
            case BDLocation.TypeNetWorkLocation:{
                // Stop further location updates.
                locationClient.stop();

                LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                String locationName = bdLocation.getLocationDescribe();
                // When the location has no description, the name of the first POI is used; with no
                // POIs the name stays as the SDK returned it.
                if(DateParser.isEmpty(locationName)) {
                    List poiList = bdLocation.getPoiList();
                    if (poiList != null && poiList.size() > 0) {
                        Poi sinaPoiInfo = (Poi) poiList.get(0);
                        locationName = sinaPoiInfo.getName();
                    }
                }
                String locationDescription = bdLocation.getAddrStr();
                locationNameView.setText(locationName);
                addressView.setText(locationDescription);

                location = latLng;
                // Stored as name and address joined by a comma, e.g. name "A" and address "B" give
                // "A,B", and passed to the commit screen as "address".
                locationAddress = locationName + "," + locationDescription;

                updateMarker(location);
                // This is the only place the buttons get enabled, so a commit needs at least one
                // successful fix.
                commitButtonFirst.setEnabled(true);
                commitButtonSecond.setEnabled(true);
            }break;
            default: break;
        }
    }

    /**
     * Makes one marker on the first call and moves it on later calls, then animates the camera to
     * zoom level 15 centred on the point.
     */
    private void updateMarker(LatLng location) {
        BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.baidumap_location_big);
        if(locationMarker != null){
            locationMarker.setIcon(locationIcon);
            locationMarker.setPosition(location);
        }else{
            MarkerOptions options = new MarkerOptions()
                    .position(location)
                    .icon(locationIcon)
                    .zIndex(9);
            // zIndex 9 keeps the marker drawn above lower overlays.
            locationMarker = (Marker)baiduMap.addOverlay(options);
        }
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).target(location).build());
        baiduMap.animateMapStatus(u);
    }

    View rootLayout;

    View backView;
    TextView titleView;
    ImageView rightButton;
    TextView rightTextView;

    TextView nameView;
    TextView checkinCountView;
    TextView checkoutCountView;
    TextView dateView;
    TextView timeView;
    TextView locationNameView;
    TextView addressView;
    ImageView snapshotView;
    MapView mapView;
    View commitButtonFirst;
    View commitButtonSecond;

    void onThumbnailClick(View view){
        openWeiTiao();
    }

    private void openWeiTiao() {
        Intent intent = new Intent(this, WeiTiaoActivity_.class);
        // Request code 1; the subclass's onActivityResult picks the handler by this code.
        startActivityForResult(intent, 1);
    }

    void onLeaveRequestClick(View view){
        openWeiTiao();
    }

    /**
     * Both commit handlers send the same extras and request code 2; only the "SCols" value
     * differs, "1" here and "2" in the second handler.
     */
    void onFirstCommitClick(View view){
        Intent intent = new Intent(this, CheckinCommitActivity_.class);
        intent.putExtra("address", locationAddress);
        intent.putExtra("latlng", location);
        intent.putExtra("time", currentTime);
        intent.putExtra("SCols", "1");
        startActivityForResult(intent, 2);
    }

    void onSecondCommitClick(View view) {
        Intent intent = new Intent(this, CheckinCommitActivity_.class);
        intent.putExtra("address", locationAddress);
        intent.putExtra("latlng", location);
        intent.putExtra("time", currentTime);
        intent.putExtra("SCols", "2");
        startActivityForResult(intent, 2);
    }

    /**
     * 第一次拉取服务器数据
     */
    void initViews() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setText("外勤签到");
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText("统计");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(CheckinActivity.this, CheckinOperationActivity_.class);
                startActivity(intent);
                // 统计
            }
        });

        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        // Gestures are off, so the map only moves when updateMarker animates it.
        baiduMap.getUiSettings().setAllGesturesEnabled(false);
        baiduMap.setOnMapDrawFrameCallback(new BaiduMap.OnMapDrawFrameCallback() {
            @Override
            public void onMapDrawFrame(GL10 gl, MapStatus drawingMapStatus) {
                // Each frame drops any pending snapshot and reposts it 200 ms later, so the
                // snapshot is taken only after 200 ms with no new frames.
                if (baiduMap.getProjection() != null) {
                    snapshotHandler.removeMessages(0);
                    snapshotHandler.sendEmptyMessageDelayed(0, 200);
                }
            }
        });

        refreshInfo();
        requestLocationPermission();
    }

    private void refreshInfo(){
        nameView.setText(AppGlobal.mUser.FullName);
        // Both counts show 0 until loadCheckinCount replaces them with the server values.
        checkinCountView.setText(Html.fromHtml("<u><b>" + 0 + "</b></u>"));
        checkinCountView.setTextSize(35);
        checkoutCountView.setText(Html.fromHtml("<u><b>" + 0 + "</b></u>"));
        checkoutCountView.setTextSize(35);

        Date date = new Date();
        currentTime = DateUtil.format(date, "yyyy.MM.dd HH:mm");
        // Day-of-week prefix followed by a full-width colon.
        String prefix = DateUtil.format(date, "E：");
        // The first 10 characters are the "yyyy.MM.dd" part; index 10 is the space, so
        // substring(11) gives "HH:mm".
        String day = currentTime.substring(0, 10);
        String time = currentTime.substring(11);
        dateView.setText(Html.fromHtml("<font color='#666666'>"+prefix+"</font>" +
                "<font color='#333333'>" + day + "</font>"));
        timeView.setText(Html.fromHtml("<font color='#666666'>当前时间：</font>" +
                "<font color='#333333'>" + time + "</font>"));

        // The counts arrive asynchronously, after the text above has been set.
        loadCheckinCount();
    }

    private void configureLocationOption(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll coordinates match the Baidu map, so lat/lng can be placed on it without
        // conversion.
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        // Reports every 1000 ms until handleLocation stops the client on the first fix.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        // The description and POI list are turned on because handleLocation reads them for the
        // location name.
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIsNeedAltitude(true);
        option.disableCache(true);
        locationClient.setLocOption(option);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionHelper, which calls permissionCallback.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has to follow the activity's lifecycle, so resume and pause are passed on to
        // it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first, and the subclass then binds the views, which calls initViews
        // and the permission check; this init therefore happens before any PermissionHelper query.
        PermissionHelper.init(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The draw callback is removed first so no redraw posts a snapshot against a map being
        // destroyed.
        baiduMap.setOnMapDrawFrameCallback(null);
        mapView.onDestroy();
        mapView = null;
        baiduMap = null;

        // The client is stopped and its listener removed so no fix reaches the view fields after
        // the screen is gone.
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);
        locationClient = null;
        locationMarker = null;
    }

    /**
     * Requests the check-in and check-out counts from "QianDao/Count.ashx" and shows the loading
     * dialog while the request runs.
     */
    private void loadCheckinCount() {
        // Build the count request.
        AppRequest request = new AppRequest.Build(this, "QianDao/Count.ashx")
                .create();
        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult agnettyResult) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        hideLoading();
                        AppResponse response = (AppResponse) agnettyResult.getAttach();
                        // Status 0 means success; Results holds a JSON object whose "QD" and "QT"
                        // integers become the two counts. Any other status leaves the counts as
                        // they were.
                        if(response.Status == 0){
                            try {
                                JSONObject jo = new JSONObject(response.Results);
                                int checkinCount = jo.getInt("QD");
                                int checkoutCount = jo.getInt("QT");
                                checkinCountView.setText(Html.fromHtml("<u><b>" + checkinCount + "</b></u>"));
                                checkoutCountView.setText(Html.fromHtml("<u><b>" + checkoutCount + "</b></u>"));
                            } catch (JSONException e) {
                                // A missing key or bad JSON leaves the zeros in place and shows a
                                // parse-error toast.
                                ToastUtil.show(CheckinActivity.this, "数据解析错误");
                            }
                        }
                    }

                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                        // On failure only the dialog is hidden; the counts stay at 0.
                        hideLoading();
                    }
                }).execute();
    }

    /**
     * On RESULT_OK, takes the "name", "address" and "latlng" extras, replaces the shared location
     * and address and moves the marker; the commit buttons keep their previous state.
     */
    void onPickLocationResult(int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            String locationName = data.getStringExtra("name");
            String locationDescription = data.getStringExtra("address");
            LatLng latLng = data.getParcelableExtra("latlng");

            location = latLng;
            locationAddress = locationName + "," + locationDescription;

            locationNameView.setText(locationName);
            addressView.setText(locationDescription);
            updateMarker(location);
        }
    }

    void onWeiTiaoResult(int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            // Recomputes currentTime and reloads the counts.
            refreshInfo();
        }
    }

    void onLocationSettingsResult(int resultCode, Intent data){
        // The result code is ignored; startLocating checks the providers again and brings the
        // dialog back if they are still off.
        startLocating();
    }

    private boolean isLocationEnabled(){
        LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either the GPS or the network provider being on is enough.
        return (gpsStatus || networkStatus);
    }

    private void startLocating(){
        if(isLocationEnabled()){
            // Options are applied before start so the first scan already asks for address and POI
            // data.
            configureLocationOption();
            locationNameView.setText("定位中...");
            locationClient.start();
        }else{
            new AlertDialog.Builder(this)
                    .setTitle(R.string.notice)
                    .setMessage("当前应用需要打开定位功能。\n\n请点击\"设置\"-\"定位服务\"-打开定位功能。")
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancel closes the screen, since nothing can be committed without a
                            // location.
                            finish();
                        }
                    })
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Request code 3; coming back from the settings screen leads to
                            // another startLocating.
                            startActivityForResult(intent, 3);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
            startLocating();
        }

        @Override
        public void onDenied() {
            // Denial closes the screen.
            finish();
        }
    };

    private void requestLocationPermission(){
        // Three paths: already granted starts locating, a rationale case first shows an indefinite
        // Snackbar whose OK button asks, and otherwise the permission is asked for directly.
        if (!PermissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (PermissionHelper.shouldShowRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Snackbar.make(rootLayout, "需要获取您的位置信息，用于记录您当前的签到地点。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermission(CheckinActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, permissionCallback);
                            }
                        })
                        .show();
            } else {
                PermissionHelper.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, permissionCallback);
            }
        } else {
            startLocating();
        }
    }
}
