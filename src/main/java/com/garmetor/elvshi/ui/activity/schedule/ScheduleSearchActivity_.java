/*
 * Extends the search activity to bind its views and intent extras through AndroidAnnotations'
 * view-changed notifier. onCreate registers this activity as a listener and reads the extras into
 * the filter fields before the parent onCreate, then sets the layout. Every setContentView variant
 * notifies the listener, and onViewChanged looks up the views and calls initViews. This puts the
 * intent's filters in place before the first search runs. Detail-screen results are routed to
 * handleActivityResult.
 */
package com.garmetor.elvshi.ui.activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.view.pinned_header.PinnedHeaderXExpandableListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduleSearchActivity_
        extends ScheduleSearchActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is installed only around injection and the parent onCreate,
        // then the previous one is restored, so the registration in injectAndLoad goes to this
        // activity's helper.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectAndLoad(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Setting the layout triggers onViewChanged, which runs initViews and the first fetch.
        setContentView(R.layout.activity_schedule_search);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

    private void injectAndLoad(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ScheduleSearchActivity.REQUEST_CODE_SCHEDULE) {
            handleActivityResult(resultCode, data);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes the filter fields but does not start a new search by itself.
        injectExtras();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each filter is overwritten only when its key is present; a missing key keeps the
            // field's current value.
            if (extras_.containsKey("Title")) {
                keyword = extras_.getString("Title");
            }
            if (extras_.containsKey("V1")) {
                category1 = extras_.getString("V1");
            }
            if (extras_.containsKey("V2")) {
                category2 = extras_.getString("V2");
            }
            if (extras_.containsKey("BegTime")) {
                beginTime = extras_.getString("BegTime");
            }
            if (extras_.containsKey("EndTime")) {
                endTime = extras_.getString("EndTime");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        backButton = finder.internalFindViewById(R.id.base_id_back);
        titleView = (TextView) finder.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView) finder.internalFindViewById(R.id.base_right_btn);
        rightTextView = (TextView) finder.internalFindViewById(R.id.base_right_txt);
        // The list is found by the platform's list id.
        listView = (PinnedHeaderXExpandableListView) finder.internalFindViewById(android.R.id.list);
        drawerLayout = (DrawerLayout) finder.internalFindViewById(R.id.id_drawerLayout);
        // initViews needs every field above to be set, so it runs last.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
