/*
 * Shows a letter-indexed list of cities loaded from CityDao, with a search box, and returns the
 * chosen city name to the caller as the "city" extra with RESULT_OK. navigateToLogin sets up the
 * header, then initData opens the DAO and builds both adapters, setupViews attaches them to the
 * lists, side bar and search box, and requestLocationPermission starts the location lookup last.
 * Once fine-location permission is held or granted, locationCallback is registered with
 * AreaManager and passes the located city, with 市 and 县 removed, to the index adapter. A pick
 * reported by the index adapter and a tap on a search result both end in finishWithCity.
 */
package com.garmetor.elvshi.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.dao.CityDao;
import com.garmetor.elvshi.pojo.City;
import com.garmetor.elvshi.ui.adapter.CityListAdapter;
import com.garmetor.elvshi.ui.adapter.CityListAdapter2;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.view.SideBar;
import com.garmetor.elvshi.util.AreaManager;

import permission.runtime.helper.PermissionHelper;
import permission.runtime.helper.PermissionCallback;

import java.util.List;

public class CityPickerActivity extends BaseActivity {

    View rootLayout;

    View backButton;

    TextView titleView;

    ImageView rightButton;

    TextView rightText;

    ListView allCityList;

    ListView searchResultList;

    SideBar sideBar;

    EditText searchEdit;

    ViewGroup emptyView;

    /**
     * The index adapter holds the full city list and the located-city state, while the search
     * adapter starts empty and is refilled on each non-empty query.
     */
    CityListAdapter cityIndexAdapter;
    CityListAdapter2 searchAdapter;

    List<City> cities;
    /**
     * Opened once in initData and then reused by every search keystroke.
     */
    CityDao cityDao;

    /**
     * The order matters: setupViews attaches the adapters and uses cityDao, which initData
     * creates. The location request comes last because its callback writes into cityIndexAdapter.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("选择城市");

        initData();
        setupViews();
        requestLocationPermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any PermissionHelper call that navigateToLogin triggers through
        // requestLocationPermission.
        PermissionHelper.init(getApplicationContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the system result on to PermissionHelper, which is what lets a pending
        // requestPermission reach permissionCallback.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private AreaManager.AreaListener locationCallback = new AreaManager.AreaListener() {
        @Override
        public void onAreaChanged(String province, String city, String district) {

            // Drop the city/county suffix before showing the located city
            if (city.contains("市")) city = city.replace("市", "");
            // replace removes every occurrence, not only a trailing one. For example, "广州市"
            // becomes "广州", and a name with 县 in the middle also loses it.
            if (city.contains("县")) city = city.replace("县", "");
            cityIndexAdapter.setLocateState(888, city);
        }
    };

    /**
     * onDenied is empty, so after a refusal the located-city entry keeps whatever state the
     * adapter last had.
     */
    final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
            AreaManager.getInstance(CityPickerActivity.this).addListener(locationCallback);
        }

        @Override
        public void onDenied() {
        }
    };

    private void requestLocationPermission() {
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        // There are three paths: permission already held, so register at once; a rationale is due,
        // so request only after the Snackbar's OK is tapped; otherwise request directly.
        if (!PermissionHelper.hasPermission(permission)) {
            if (PermissionHelper.shouldShowRationale(this, permission)) {
                Snackbar.make(rootLayout, "需要获取您的位置信息，便于快速选择当前位置。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PermissionHelper.requestPermission(CityPickerActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, permissionCallback);
                            }
                        })
                        .show();
            } else {
                PermissionHelper.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, permissionCallback);
            }
        } else {
            AreaManager.getInstance(this).addListener(locationCallback);
        }
    }

    private void initData() {
        cityDao = new CityDao(this);
        cityDao.open();
        cities = cityDao.getAllCities();

        cityIndexAdapter = new CityListAdapter(this, cities);

        cityIndexAdapter.setOnCityClickListener(new CityListAdapter.CityPickListener() {

            @Override
            public void onLocateClick() {
                Log.e("onLocateClick", "重新定位...");
                // Resets the located entry with state 111 and no city before asking again. A grant
                // then registers the listener, which sets the new city.
                cityIndexAdapter.setLocateState(111, null);
                requestLocationPermission();
            }

            @Override
            public void onCitySelected(String city) {
                finishWithCity(city);
            }
        });

        // Built with a null list, so the first setCities call adopts the list that searchCities
        // returned.
        searchAdapter = new CityListAdapter2(this, null);
    }

    private void finishWithCity(String city) {
        Intent resultIntent = new Intent();
        // The caller reads the choice back under the key "city".
        resultIntent.putExtra("city", city);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void setupViews() {
        allCityList.setAdapter(cityIndexAdapter);
        TextView overlay = (TextView) findViewById(R.id.friend_dialog);
        sideBar.setTextView(overlay);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Jumps the full list to the first row of the touched letter's section.
                int position = cityIndexAdapter.getPositionForSection(letter);
                allCityList.setSelection(position);
            }
        });


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                // Clearing the query hides both the result list and the empty view, which shows
                // the full list again.
                if (TextUtils.isEmpty(query)) {
                    emptyView.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.GONE);
                } else {
                    searchResultList.setVisibility(View.VISIBLE);

                    List<City> result = cityDao.searchCities(query);
                    // When nothing matches, the adapter is not updated and emptyView is shown
                    // instead.
                    if (result == null || result.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        searchAdapter.setCities(result);
                    }
                }
            }
        });

        searchResultList.setAdapter(searchAdapter);

        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list most recently given to searchAdapter.setCities.
                City city = searchAdapter.getCity(position);
                finishWithCity(city.getName());
            }
        });
    }
}
