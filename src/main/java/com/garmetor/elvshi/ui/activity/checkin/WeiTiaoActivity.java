/*
 * Finds the device once, lists nearby places for that position, and returns the one the user picks
 * as this activity's result. navigateToLogin creates and starts the location client.
 * handleLocation reverse-geocodes the first usable fix, and geoCoderListener fills poiInfos,
 * preselects the first place, enables the OK text and moves the map marker. Taps on the list
 * replace the selected fields and move the marker. OK returns latlng, name and address with
 * RESULT_OK. The adapter, the listener and the click handlers share poiInfos, selectedIndex and
 * the selected* fields; onDestroy releases the client, geocoder listener and map.
 */
package com.garmetor.elvshi.ui.activity.checkin;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;

import java.util.List;

public class WeiTiaoActivity extends BaseActivity {

	/**
	 * Zoom level applied each time showLocation centres the map; narrowed to float for MapStatus.
	 */
	private static final double DEFAULT_ZOOM_SCALE = 17.0;

	View backView;

	TextView titleView;

	ImageView rightIcon;

	TextView rightText;

	MapView mapView;

	ListView poiList;

	/**
	 * Created in navigateToLogin and set back to null in onDestroy.
	 */
	LocationClient locationClient = null;

	protected BaiduMap baiduMap;

	/**
	 * Held in a field so the same instance that is registered can be unregistered in onDestroy.
	 */
	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			handleLocation(location);
		}
	};

	// Stops locating after the first usable fix and looks up nearby places
	private void handleLocation(BDLocation location) {
		// Other location types are ignored and the client keeps reporting every 1000 ms (scan span
		// set in initLocation) until one of these three arrives.
		int locType = location.getLocType();
		if (locType == BDLocation.TypeGpsLocation
				|| locType == BDLocation.TypeNetWorkLocation
				|| locType == BDLocation.TypeOffLineLocation) {
			locationClient.stop();
			LatLng latLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			reverseGeocode(latLng);
		}
	}

	/**
	 * Keeps a single marker: the first call adds an overlay at zIndex 9 and stores it, later calls
	 * move that same marker; the camera then animates to latLng at DEFAULT_ZOOM_SCALE.
	 */
	private void showLocation(LatLng latLng) {
		BitmapDescriptor bitmapDes = BitmapDescriptorFactory
				.fromResource(R.mipmap.baidumap_location);
		if (locationMarker != null) {
			locationMarker.setIcon(bitmapDes);
			locationMarker.setPosition(latLng);
		} else {
			MarkerOptions options = new MarkerOptions().position(latLng)
					.icon(bitmapDes).zIndex(9);
			locationMarker = (Marker) baiduMap.addOverlay(options);
		}

		MapStatus.Builder statusBuilder = new MapStatus.Builder();
		statusBuilder.zoom((float)DEFAULT_ZOOM_SCALE);
		statusBuilder.target(latLng);
		MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(statusBuilder.build());
		baiduMap.animateMapStatus(update);
	}

	private OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Refreshing the adapter also resets selectedIndex to 0, matching the first item
			// checked below; with a null or empty list the OK text stays disabled and the map is
			// not moved.
			poiInfos = result.getPoiList();
			poiAdapter.notifyDataSetChanged();
			if (poiInfos != null && !poiInfos.isEmpty()) {
				poiList.setItemChecked(0, true);
				PoiInfo poiInfo = poiInfos.get(0);
				selectedLatLng = poiInfo.location;
				selectedName = poiInfo.name;
				selectedAddress = poiInfo.address;
				rightText.setEnabled(true);
				showLocation(selectedLatLng);
			}
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {

		}
	};

	private GeoCoder geoCoder;
	private PoiAdapter poiAdapter;
	/**
	 * Row whose radio icon getView shows; reset to 0 on every adapter refresh and set on list
	 * taps.
	 */
	private int selectedIndex;

	private void reverseGeocode(LatLng latLng) {
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(latLng);
		geoCoder.reverseGeoCode(option);
	}

	/**
	 * Needs locationClient to exist already and must run before start(); it also creates geoCoder,
	 * which reverseGeocode depends on. Coordinates are requested as bd09ll and scanning repeats
	 * every 1000 ms.
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIsNeedAltitude(true);
		option.disableCache(true);
		locationClient.setLocOption(option);
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
	}

	private Marker locationMarker;

	private List<PoiInfo> poiInfos;

	private LatLng selectedLatLng;

	private String selectedName;

	private String selectedAddress;

	/**
	 * Called from onViewChanged once the views are bound. OK starts disabled and is enabled only
	 * when the first reverse-geocode result has at least one place.
	 */
	void navigateToLogin() {
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener((v) -> {
			finish();
		});
		titleView.setText("定位");

		rightText.setVisibility(View.VISIBLE);
		rightText.setText(R.string.ok);

		rightText.setOnClickListener((v) -> {
			Intent data = new Intent();
			// The caller reads these three keys; OK is clickable only after a place was selected,
			// so they are filled by then.
			data.putExtra("latlng", selectedLatLng);
			data.putExtra("name", selectedName);
			data.putExtra("address", selectedAddress);
			setResult(RESULT_OK, data);
			finish();
		});

		rightText.setEnabled(false);

		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		initLocation();
		locationClient.start();

		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();

		poiAdapter = new PoiAdapter();
		poiList.setAdapter(poiAdapter);
		poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PoiInfo poiInfo = (PoiInfo) parent.getItemAtPosition(position);
				// getChildCount covers only the rows currently on screen, so the icon is hidden on
				// each of them and then shown on the tapped row; selectedIndex is updated too so
				// rows drawn later by getView agree.
				int childCount = parent.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View child = parent.getChildAt(i);
					ImageView radioButton = (ImageView) child
							.findViewById(R.id.radioButton);
					radioButton.setVisibility(View.GONE);
				}
				ImageView radioButton = (ImageView) view
						.findViewById(R.id.radioButton);
				radioButton.setVisibility(View.VISIBLE);

				showLocation(poiInfo.location);
				selectedIndex = position;
				selectedLatLng = poiInfo.location;
				selectedName = poiInfo.name;
				selectedAddress = poiInfo.address;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mapView.onDestroy();
		// Detaching the listener keeps a reverse-geocode result that arrives after destruction
		// from reaching the released views.
		geoCoder.setOnGetGeoCodeResultListener(null);
		mapView = null;
		baiduMap = null;
		// Stopped before the listener is unregistered and the reference cleared.
		locationClient.stop();
		locationClient.unRegisterLocationListener(locationListener);
		locationClient = null;
		selectedLatLng = null;
		locationMarker = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mapView.onResume();
	}

	class PoiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports 0 rows while poiInfos is null, before the first geocode result.
			return poiInfos == null ? 0 : poiInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return poiInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; every row returns 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PoiInfo poiInfo = (PoiInfo) getItem(position);
			if (convertView == null) {
				// Inflates only when no recycled row is supplied; recycled rows are rebound below.
				convertView = LinearLayout.inflate(WeiTiaoActivity.this,
						R.layout.item_location_weitiao, null);
			}
			TextView text1 = (TextView) ViewFinder.find(convertView, R.id.text1);
			TextView text2 = (TextView) ViewFinder.find(convertView, R.id.text2);
			ImageView radioButton = (ImageView) ViewFinder.find(convertView,
					R.id.radioButton);
			text1.setText(poiInfo.name);
			text2.setText(poiInfo.address);
			// Radio visibility must be set on every bind, because a recycled row may carry the
			// icon state of another position.
			radioButton.setVisibility(selectedIndex == position ? View.VISIBLE
					: View.GONE);
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			// Resetting here is what marks the first place whenever the list is replaced.
			selectedIndex = 0;
			super.notifyDataSetChanged();
		}
	}
}
