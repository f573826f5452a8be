package com.garmetor.elvshi.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.util.ToastUtil;

/**
 * Shows an address on the map: the target address is geocoded within the target city and
 * marked; the navigation button hands the place to a navigation app. Fields and extras
 * (targetCity, targetAddress, currentAddress) are bound by CommonLocationActivity_.
 */
public class CommonLocationActivity extends BaseActivity {

    View backButton;
    TextView titleView;
    ImageView rightButton;
    TextView rightText;
    MapView mapView;
    TextView addressText;

    String currentAddress;
    String targetCity;
    String targetAddress;

    protected BaiduMap baiduMap;
    private GeoCoder geoCoder;
    private LatLng targetLatLng;

    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("地址");
        addressText.setText(targetAddress);

        baiduMap = mapView.getMap();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtil.show(CommonLocationActivity.this, "未找到该地址");
                    return;
                }
                targetLatLng = result.getLocation();
                baiduMap.addOverlay(new MarkerOptions().position(targetLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.baidumap_location)).zIndex(9));
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                        new MapStatus.Builder().zoom(17f).target(targetLatLng).build()));
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }
        });
        geoCoder.geocode(new GeoCodeOption().city(targetCity).address(targetAddress));
    }

    /**
     * Bound to the navigation button: opens a navigation app at the located place, or searches
     * the address when it was not located.
     */
    void openNavigation(View view) {
        Uri uri = targetLatLng != null
                ? Uri.parse("geo:" + targetLatLng.latitude + "," + targetLatLng.longitude + "?q=" + Uri.encode(targetAddress))
                : Uri.parse("geo:0,0?q=" + Uri.encode(targetAddress));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtil.show(this, "未安装地图导航应用");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        geoCoder.destroy();
    }
}
