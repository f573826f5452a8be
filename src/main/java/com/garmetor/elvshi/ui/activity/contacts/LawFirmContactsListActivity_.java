/*
 * Binds the base activity's view fields once the content view is set, then starts its setup.
 * loadContacts runs on a background thread, while refreshList is posted to the UI thread. Setting
 * the layout triggers view binding, and view binding calls navigateToLogin, which leads to the
 * first background load.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.view.IconCenterEditText;
import com.garmetor.elvshi.ui.view.SideBar;
import com.garmetor.elvshi.ui.view.pinned_header.PinnedHeaderExpandableListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LawFirmContactsListActivity_ extends LawFirmContactsListActivity
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier of this activity is made current while onCreate runs so that
        // registerViewChangedListener adds this activity to it; the previous notifier is restored
        // before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);

        registerViewChangedListener(savedInstanceState);

        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here notifies the listeners, which runs onViewChanged after
        // super.onCreate has registered with EventBus.
        setContentView(R.layout.activity_contacts_list);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    private void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backButton = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = (TextView) hasViews.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView) hasViews.internalFindViewById(R.id.base_right_btn);
        rightText = (TextView) hasViews.internalFindViewById(R.id.base_right_txt);
        searchEditText = (IconCenterEditText) hasViews.internalFindViewById(R.id.searchEdit);
        contactsList = (PinnedHeaderExpandableListView) hasViews.internalFindViewById(android.R.id.list);
        letterDialog = (TextView) hasViews.internalFindViewById(R.id.friend_dialog);
        sideBar = (SideBar) hasViews.internalFindViewById(R.id.friend_sidebar);

        navigateToLogin();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    void loadContacts() {
        // The query and the rebuild of the group lists run off the UI thread; any Throwable is
        // passed to the default uncaught exception handler instead of being lost on the worker.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LawFirmContactsListActivity_.super.loadContacts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void refreshList() {
        // Posted with zero delay so the adapter and list are touched on the UI thread even when
        // the call comes from the background load.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LawFirmContactsListActivity_.super.refreshList();
            }
        }, 0);
    }
}
