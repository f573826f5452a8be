/*
 * Binds extras and views for PhotoActivity. onCreate registers this object with the view-change
 * notifier, reads the photos array and the index, and then sets activity_photo. Each
 * setContentView override notifies the listener, so onViewChanged finds the ViewPager and
 * MagicIndicator and calls navigateToLogin with the extras already in place.
 */
package com.garmetor.elvshi.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garmetor.elvshi.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoActivity_ extends PhotoActivity implements HasViews,
        OnViewChangedListener {
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is current only while super.onCreate runs, so the listener registered
        // in initFromBundle is attached to injectionHelper; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Must be the last step of onCreate, because it triggers view binding and the gallery
        // setup.
        setContentView(R.layout.activity_photo);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        readIntentArgs();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacing intent updates only photoUrls and startIndex; the pager keeps the pages it
        // already has.
        readIntentArgs();
    }

    // Binds the views once the content view is set, then initialises the screen
    @Override
    public void onViewChanged(HasViews hasViewFinder) {
        viewPager = ((ViewPager) hasViewFinder.internalFindViewById(R.id.photoViewPage));
        indicator = ((MagicIndicator) hasViewFinder.internalFindViewById(R.id.magicIndicator));
        navigateToLogin();
    }

    @SuppressWarnings({
            "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the expected type must match the view found, or a ClassCastException is
        // thrown at the caller.
        return (T) findViewById(id);
    }

    private void readIntentArgs() {
        Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("photos")) {
                photoUrls = extras_.getStringArray("photos");
            }
            // startIndex stays 0 when there is no index extra, so the gallery then opens on the
            // first photo.
            if (extras_.containsKey("index")) {
                startIndex = extras_.getInt("index");
            }
        }
    }

}
