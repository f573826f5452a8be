package com.garmetor.elvshi.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garmetor.elvshi.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.androidannotations.api.a.c_2;

/**
 * Fills photoUrls and startIndex from the intent extras and binds the views of PhotoActivity.
 */
public final class PhotoActivity_ extends PhotoActivity implements org.androidannotations.api.a.a_2,
        org.androidannotations.api.a.b_2 {
    private final c_2 injectionHelper = new c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c_2 previousHelper = c_2.a(injectionHelper);
        // The extras are read before super.onCreate and before the layout is set, because binding
        // runs navigateToLogin, which needs photoUrls.
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousHelper);
        // This goes through the overridden setContentView, which binds the views and calls
        // navigateToLogin.
        setContentView(R.layout.activity_photo);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        c_2.a((org.androidannotations.api.a.b_2) this);
        readIntentArgs();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.a((org.androidannotations.api.a.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.a((org.androidannotations.api.a.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.a((org.androidannotations.api.a.a_2) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent updates the fields, but the pager and indicator are not rebuilt.
        readIntentArgs();
    }

    // Binds the views once the content view is set, then initialises the screen
    @Override
    public void a(org.androidannotations.api.a.a_2 hasViewFinder) {
        viewPager = ((ViewPager) hasViewFinder.c(R.id.photoViewPage));
        indicator = ((MagicIndicator) hasViewFinder.c(R.id.magicIndicator));
        navigateToLogin();
    }

    @SuppressWarnings({
            "unchecked"
    })
    @Override
    public <T extends View> T c(int id) {
        return (T) findViewById(id);
    }

    private void readIntentArgs() {
        Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("photos")) {
                photoUrls = extras_.getStringArray("photos");
            }
            // Without this extra startIndex keeps its default of 0.
            if (extras_.containsKey("index")) {
                startIndex = extras_.getInt("index");
            }
        }
    }

}
