/*
 * Wires intent extras and views for OfficialFileActivity. onCreate registers this object with the
 * view-change notifier, reads the Official stored under the officialItem extra, and then sets
 * activity_official_file. Each setContentView variant notifies the listener, so onViewChanged
 * binds the title bar and contentLayout and then calls navigateToLogin. As a result, item is
 * already set, or left null, by the time navigateToLogin checks it.
 */
package com.garmetor.elvshi.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.activity.other.pojo.Official;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OfficialFileActivity_ extends OfficialFileActivity implements HasViews,
        OnViewChangedListener {
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injectionHelper becomes the current notifier during super.onCreate, so registration
        // lands on it. Restoring previousHelper afterwards leaves the static notifier as it was
        // before.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Must follow super.onCreate, because setting the layout fires onViewChanged, which starts
        // loading the file.
        setContentView(R.layout.activity_official_file);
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
        // A replacing intent updates item, but the file already shown is not reloaded.
        readIntentArgs();
    }

    // Binds the views once the content view is set, then initialises the screen
    @Override
    public void onViewChanged(HasViews hasViewFinder) {
        backView = hasViewFinder.internalFindViewById(R.id.base_id_back);
        titleView = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViewFinder.internalFindViewById(R.id.base_right_btn));
        rightTextView = ((TextView) hasViewFinder.internalFindViewById(R.id.base_right_txt));
        contentLayout = ((FrameLayout) hasViewFinder.internalFindViewById(R.id.contentLayout));
        navigateToLogin();
    }

    @SuppressWarnings({
            "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatch between the expected type and the view found surfaces as a
        // ClassCastException at the caller.
        return (T) findViewById(id);
    }

    private void readIntentArgs() {
        Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("officialItem")) {
                // The cast throws ClassCastException if another type was stored under
                // officialItem. A stored null leaves item null, and navigateToLogin then closes
                // the screen.
                item = ((Official) extras_.getSerializable("officialItem"));
            }
        }
    }

}
