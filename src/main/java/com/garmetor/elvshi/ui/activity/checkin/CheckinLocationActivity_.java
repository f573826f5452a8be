/*
 * Subclass that fills the view fields and the latlng extra of CheckinLocationActivity, then starts
 * its setup. onCreate injects the extras before super.onCreate. Setting the layout makes the
 * notifier call onViewChanged, which finds the title bar views and the map view and then calls
 * navigateToLogin. setIntent re-reads the extra but does not redo the map setup.
 */
package com.garmetor.elvshi.ui.activity.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckinLocationActivity_ extends CheckinLocationActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Each content change notifies the listeners, so the view fields are looked up again
        // against the new content.
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return (T)findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // This notifier stays current only while super.onCreate runs; injectState registers this
        // object with it before the previous notifier is restored.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.activity_checkin_location);
    }

    private void injectState(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void onViewChanged(HasViews finder)
    {
        backButton = finder.internalFindViewById(R.id.base_id_back);
        titleView = (TextView)finder.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView)finder.internalFindViewById(R.id.base_right_btn);
        rightText = (TextView)finder.internalFindViewById(R.id.base_right_txt);
        // mapView must be set before navigateToLogin, which calls getMap on it right away.
        mapView = (MapView)finder.internalFindViewById(R.id.bmapView);
        navigateToLogin();
    }

    private void injectExtras()
    {
        // Without extras or without a latlng key, latLng keeps its current value, and that value
        // is what addMarker later receives.
        Bundle extras_ = getIntent().getExtras();
        if(extras_ == null)
            return;
        if(extras_.containsKey("latlng"))
            latLng = (LatLng)extras_.getParcelable("latlng");
    }

}
