/*
 * Binds views and intent extras for CustomCaseActivity. onCreate registers this object as the
 * view-change listener, reads CustomId from the intent extras, and then sets the layout. Each
 * setContentView override notifies the listener, so onViewChanged looks up the views and calls
 * navigateToLogin. Because readIntentArgs runs before setContentView, customId is already set when
 * loadCases sends it.
 */
package com.garmetor.elvshi.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomCaseActivity_ extends CustomCaseActivity implements HasViews,
        OnViewChangedListener {
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While super.onCreate runs, this class's own notifier is the current one, so the
        // registration in initFromBundle lands on injectionHelper. The previous notifier is
        // restored right afterwards.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Setting the layout fires onViewChanged, which binds the views and starts loading, so
        // this has to be the last step of onCreate.
        setContentView(R.layout.activity_case_other_list);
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
        // Re-reads CustomId from the replacing intent; the list already shown is not reloaded
        // here.
        super.setIntent(newIntent);
        readIntentArgs();
    }

    // Binds the views once the content view is set, then initialises the screen
    @Override
    public void onViewChanged(HasViews hasViewFinder) {
        backView = hasViewFinder.internalFindViewById(R.id.base_id_back);
        titleView = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViewFinder.internalFindViewById(R.id.base_right_btn));
        rightTextView = ((TextView) hasViewFinder.internalFindViewById(R.id.base_right_txt));
        listView = ((ListView) hasViewFinder.internalFindViewById(android.R.id.list));
        emptyView = hasViewFinder.internalFindViewById(R.id.emptyView);
        navigateToLogin();
    }

    @SuppressWarnings({
            "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects must match the view actually found, or a
        // ClassCastException is thrown at the call site.
        return (T) findViewById(id);
    }

    private void readIntentArgs() {
        android.content.Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        // Without extras or without the CustomId key, customId keeps its previous value, which is
        // null on first creation.
        if (extras_ != null) {
            if (extras_.containsKey("CustomId")) {
                customId = extras_.getString("CustomId");
            }
        }
    }

}
