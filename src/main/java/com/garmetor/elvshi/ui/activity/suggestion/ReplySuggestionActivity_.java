/*
 * Extends ReplySuggestionActivity to bind the layout views, read the suggestionItem extra and
 * route activity results. onCreate registers this object with its own OnViewChangedNotifier and
 * injects extras before super.onCreate. setContentView then fires onViewChanged, which fills the
 * view fields and calls navigateToLogin. That order ensures suggestion and the views exist before
 * the screen is built.
 */
package com.garmetor.elvshi.ui.activity.suggestion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Suggestion;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReplySuggestionActivity_ extends ReplySuggestionActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily makes activityHelper the current notifier so that the registration in
        // initInjections attaches to it, then restores the previous notifier.
        OnViewChangedNotifier activityHelper = OnViewChangedNotifier.replaceNotifier(this.activityHelper);
        this.initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(activityHelper);
        this.setContentView(R.layout.activity_reply_suggestion);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        this.activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.activityHelper.notifyViewChanged(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 1 and 2 match those used by openCamera and openGallery.
        switch (requestCode) {
            case 1:
                this.onCameraResult(resultCode, data);
                break;
            case 2:
                this.onPickResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Re-reads the suggestion extra whenever a new intent is set.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);

        this.injectExtras();
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras();
    }

    private void injectExtras() {

        Bundle extras_ = this.getIntent().getExtras();

        // Without the suggestionItem extra, suggestion keeps its previous value, which is null on
        // first creation.
        if (extras_ != null) {
            if (extras_.containsKey("suggestionItem")) {
                this.suggestion = ((Suggestion) extras_.getSerializable("suggestionItem"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.rootLayout = (View) hasViews.internalFindViewById(R.id.rootLayout);
        this.backButton = hasViews.internalFindViewById(R.id.base_id_back);
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.base_id_title);
        this.listView = (ListView) hasViews.internalFindViewById(android.R.id.list);
        // The view fields are assigned first because navigateToLogin uses all of them.
        this.navigateToLogin();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) this.findViewById(id);
    }
}
