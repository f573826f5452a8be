/*
 * Reads the category extra from the Intent and binds the title-bar views of ContactsListActivity.
 * The extra is read in initAnnotations, before the parent's onCreate and before the layout is set.
 * That way navigateToLogin already sees it when onViewChanged calls it. setIntent reads the extra
 * again for a replacement Intent.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsListActivity_ extends ContactsListActivity implements HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier annotationState = new OnViewChangedNotifier();

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadCategoryFromIntent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same notifier swap as the other screens: the registration lands on this screen's
        // notifier, and setContentView later fires it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationState);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_contacts_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationState.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationState.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        annotationState.notifyViewChanged(this);
    }

    private void loadCategoryFromIntent() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no category key, category keeps its current value. On a fresh screen
        // that is 0, so the first title is shown.
        if (extras_ == null) {
            return;
        }
        if (extras_.containsKey("category")) {
            category = extras_.getInt("category");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The back view is stored in rootView; navigateToLogin makes it visible and makes it
        // finish the screen.
        rootView = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = (TextView) hasViews.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView) hasViews.internalFindViewById(R.id.base_right_btn);
        rightTextView = (TextView) hasViews.internalFindViewById(R.id.base_right_txt);
        navigateToLogin();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new Intent updates category, but the title set by navigateToLogin is not redone here.
        loadCategoryFromIntent();
    }
}
