/*
 * Binds SelectLocationActivity's views through the AndroidAnnotations notifier. Registration
 * happens while super.onCreate runs with helper as the current notifier, and setting the layout
 * then triggers onViewChanged. That callback fills the root, title-bar and map fields and only
 * then calls navigateToLogin, which depends on all of them.
 */
package com.garmetor.elvshi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectLocationActivity_
        extends SelectLocationActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // helper is the current notifier only during super.onCreate, so bindHelper registers this
        // activity with it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(helper);
        bindHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Runs after super.onCreate, so PermissionHelper is already initialised when
        // navigateToLogin requests permission.
        setContentView(R.layout.activity_select_location);
    }

    private void bindHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(HasViews hasViewFinder) {
        rootView = hasViewFinder.internalFindViewById(R.id.rootLayout);
        base_id_back = hasViewFinder.internalFindViewById(R.id.base_id_back);
        base_id_title = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
        base_right_btn = ((ImageView) hasViewFinder.internalFindViewById(R.id.base_right_btn));
        base_right_txt = ((TextView) hasViewFinder.internalFindViewById(R.id.base_right_txt));
        bmapView = ((MapView) hasViewFinder.internalFindViewById(R.id.bmapView));
        // Called last because navigateToLogin uses bmapView, rootView and the title-bar views
        // bound just above; each later setContentView would run it again.
        navigateToLogin();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
