/*
 * Subclass of CheckinRecordActivity that fills its view fields and userId, then starts it.
 * onCreate registers this instance as listener, reads the "userid" extra and sets the layout. Each
 * setContentView override then calls onViewChanged, which looks up the views and calls initViews,
 * so the first page is requested only after every field is bound.
 */
package com.garmetor.elvshi.ui.activity.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckinRecordActivity_
    extends CheckinRecordActivity
    implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced, which is put back after
        // super.onCreate, so the registration in initInjection lands on viewInjector.
        OnViewChangedNotifier activityHelper = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(activityHelper);
        // Goes through the override below, which triggers onViewChanged.
        setContentView(R.layout.activity_checkin_record);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViewFinder) {
        this.backButton = hasViewFinder.internalFindViewById(R.id.base_id_back);
        this.titleView = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
        this.rightButton = ((ImageView) hasViewFinder.internalFindViewById(R.id.base_right_btn));
        this.rightTextView = ((TextView) hasViewFinder.internalFindViewById(R.id.base_right_txt));
        this.listView = ((XListView) hasViewFinder.internalFindViewById(android.R.id.list));
        this.emptyView = hasViewFinder.internalFindViewById(R.id.emptyView);
        this.drawerLayout = ((DrawerLayout) hasViewFinder.internalFindViewById(R.id.id_drawerLayout));
        // Called last, since initViews uses every field bound above.
        initViews();
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without the key, userId keeps its current value, which is null on first creation.
            if (extras.containsKey("userid")) {
                this.userId = extras.getString("userid");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so userId follows the new intent.
        injectExtras();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
