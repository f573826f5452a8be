/*
 * Subclass of CheckinUserActivity that binds its views once the layout is set and routes list taps
 * to openCheckinRecord. onCreate registers this instance with the notifier, then sets the layout.
 * The setContentView overrides trigger onViewChanged, which looks up the views, attaches the item
 * listener and calls navigateToLogin to fill the list.
 */
package com.garmetor.elvshi.ui.activity.checkin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Lawyer;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckinUserActivity_
    extends CheckinUserActivity
    implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in viewInjector so initInjection registers on it, then restores the previous
        // notifier after super.onCreate.
        OnViewChangedNotifier activityHelper = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(activityHelper);
        setContentView(R.layout.activity_checkin_user);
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
        this.listView = ((ListView) hasViewFinder.internalFindViewById(android.R.id.list));
        // The item listener is attached only when the layout has a list.
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Looks up the tapped user through the adapter by position, so the row ids of
                    // 0 play no part.
                    CheckinUserActivity_.this.openCheckinRecord(((Lawyer) parent.getAdapter().getItem(position)));
                }
            });
        }
        // Runs after binding, because it uses backButton, titleView and listView.
        navigateToLogin();
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
