/*
 * Binds CaseJobLogActivity's views and its "CaseId" and "CustomId" extras through
 * AndroidAnnotations' OnViewChangedNotifier. onCreate reads the extras first, and setContentView
 * then triggers onViewChanged, which finds the views, makes row clicks toggle expansion and calls
 * navigateToLogin. This ordering means the ids are in place before the first request. Request code
 * 1 results go to onResultRefresh.
 */
package com.garmetor.elvshi.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CaseJobLogActivity_ extends CaseJobLogActivity
    implements HasViews, OnViewChangedListener
{
    /**
     * Receives this activity's registration and notifies it after each setContentView overload.
     */
    private final OnViewChangedNotifier injectorHelper_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier around the parent's onCreate so the listener
        // registration lands on injectorHelper_, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectorHelper_);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, and through it the screen setup and the first load.
        setContentView(R.layout.activity_case_other_list);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectorHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectorHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectorHelper_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Refreshes caseId and customId from the new Intent; the list itself is not reloaded here.
        this.injectExtras();
    }

    private void injectExtras() {
        // Each key is read on its own. A missing key leaves its field unchanged, usually null, so
        // loadData omits that parameter.
        final Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return;
        }
        if (extras_.containsKey("CaseId")) {
            caseId = ((String) extras_.getString("CaseId"));
        }
        if (extras_.containsKey("CustomId")) {
            customId = ((String) extras_.getString("CustomId"));
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backButton = ((View) hasViews.internalFindViewById(R.id.base_id_back));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        rightTextView = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        // The list must carry android.R.id.list in the layout to be found.
        listView = ((ListView) hasViews.internalFindViewById(android.R.id.list));
        emptyView = ((View) hasViews.internalFindViewById(R.id.emptyView));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A click only expands or collapses the row; this screen has no detail view.
                    CaseJobLogActivity_.this.toggleItem(position);
                }

            }
            );
        }
        // Runs after every field is assigned, because the setup dereferences them.
        navigateToLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the request code used by the add screen opened from the right button.
        switch (requestCode) {
            case  1:
                onResultRefresh(resultCode, data);
                break;
            default:
                break;
        }

    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; T is inferred from the caller's cast.
        return ((T) findViewById(id));
    }

}
