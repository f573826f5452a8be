/*
 * Extends CustomerContactsListActivity to bind the layout's views into the parent's fields and to
 * run two parent methods on fixed threads. onCreate installs this activity's OnViewChangedNotifier
 * while the parent's onCreate runs, restores the previous one, then sets the layout. Each
 * setContentView overload then fires onViewChanged, which looks up views by id, assigns the fields
 * and finally calls navigateToLogin. loadContacts runs the parent's version on a background
 * executor, and refreshList runs the parent's version on the UI thread.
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

public final class CustomerContactsListActivity_
        extends CustomerContactsListActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds this activity as a listener, and its notifyViewChanged drives onViewChanged after
     * every setContentView.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    private void initState(Bundle savedInstanceState) {
        // Registers with whichever notifier is installed at the moment, which during onCreate is
        // annotationHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViewFinder) {
        // Runs only after a layout is set, so every id resolves against the inflated layout, and
        // an id the layout lacks leaves its field null; navigateToLogin comes last so it sees
        // every field assigned.
        this.backButton = hasViewFinder.internalFindViewById(R.id.base_id_back);
        this.titleText = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
        this.headerIcon = ((ImageView) hasViewFinder.internalFindViewById(R.id.base_right_btn));
        this.headerText = ((TextView) hasViewFinder.internalFindViewById(R.id.base_right_txt));
        this.searchEdit = ((IconCenterEditText) hasViewFinder.internalFindViewById(R.id.searchEdit));
        this.contactsList = ((PinnedHeaderExpandableListView) hasViewFinder.internalFindViewById(android.R.id.list));
        this.letterOverlay = ((TextView) hasViewFinder.internalFindViewById(R.id.friend_dialog));
        this.sideBar = ((SideBar) hasViewFinder.internalFindViewById(R.id.friend_sidebar));
        this.contentView = hasViewFinder.internalFindViewById(R.id.search_result_layout);
        this.emptyView = hasViewFinder.internalFindViewById(R.id.empty_result_layout);
        navigateToLogin();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller expecting the wrong view class gets a
        // ClassCastException where the result is used, not here.
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // annotationHelper must be installed before initState registers the listener, and the
        // previous notifier restored after super.onCreate, or the registration would land on
        // another notifier.
        OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
        setContentView(R.layout.activity_contacts_customer_list);
    }

    @Override
    void loadContacts() {
        // Runs the parent's loading off the UI thread with an empty id, no delay and an empty
        // serial key; any Throwable is passed to the default uncaught exception handler so a
        // failure is not silently dropped inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    CustomerContactsListActivity_.super.loadContacts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void refreshList() {
        // Posts the parent's refreshList to the UI thread with no delay, so background work such
        // as loadContacts may call it.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                CustomerContactsListActivity_.super.refreshList();
            }
        }, 0L);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners are notified after the content is replaced, so the lookups in onViewChanged
        // find the new views.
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
}
