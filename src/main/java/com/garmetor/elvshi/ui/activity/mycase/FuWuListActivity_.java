/*
 * Subclass of FuWuListActivity that reads the "customId" and "caseId" string extras and inflates
 * activity_fuwu_list. Once the layout is set, it binds the title bar and list views and then calls
 * navigateToLogin. Extras are read before super.onCreate and views are bound on each
 * setContentView, so navigateToLogin sees both. setIntent re-reads the extras but does not reload
 * the list.
 */
package com.garmetor.elvshi.ui.activity.mycase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FuWuListActivity_
    extends FuWuListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its view-change listener and is fired by each setContentView
     * overload.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    private void initAnnotations(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadExtras();
    }

    private void loadExtras() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("customId")) {
                // A missing key leaves the field as it was, so without a "customId" extra the list
                // never loads.
                customId = (extras_.getString("customId"));
            }
            if (extras_.containsKey("caseId")) {
                caseId = (extras_.getString("caseId"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        backButton = ((View) finder.internalFindViewById(R.id.base_id_back));
        titleText = ((TextView) finder.internalFindViewById(R.id.base_id_title));
        searchButton = ((ImageView) finder.internalFindViewById(R.id.base_right_btn));
        rightText = ((TextView) finder.internalFindViewById(R.id.base_right_txt));
        // The list is found under the platform id android.R.id.list, not an app-defined id.
        listView = ((XListView) finder.internalFindViewById(android.R.id.list));
        // This runs on every view change, so each setContentView call recreates items and the
        // adapter and starts again at page 1.
        navigateToLogin();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The notifier swap lets initAnnotations register this activity with annotationHelper. The
        // earlier notifier is restored after super.onCreate.
        OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
        // Setting the layout fires onViewChanged, which binds the views and starts
        // navigateToLogin.
        setContentView(R.layout.activity_fuwu_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Updates customId and caseId for a newly delivered intent; the list keeps its current
        // rows until the views change again.
        loadExtras();
    }

}
