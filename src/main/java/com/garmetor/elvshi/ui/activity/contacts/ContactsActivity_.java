/*
 * Wires ContactsActivity to its layout and threads. onCreate runs the parent's setup and then sets
 * the layout. Setting any content view notifies onViewChanged, which binds the fields by id,
 * attaches the search and item click listeners and ends with navigateToLogin. loadLocalContacts
 * and both sync methods are moved onto BackgroundExecutor, and refreshList is sent back to the UI
 * thread, so a reload queries the database off the UI thread and updates the adapter on it.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.dao.table.CommonContacts;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.view.IconCenterEditText;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class ContactsActivity_ extends ContactsActivity implements HasViews, OnViewChangedListener {


    /**
     * Holds this screen's view-change listener; registration goes to whichever notifier is
     * current, and onCreate briefly makes it this one.
     */
    private final OnViewChangedNotifier annotationState = new OnViewChangedNotifier();

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this screen's notifier so the registration in initAnnotations lands here, then
        // puts the previous one back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationState);
        initAnnotations(savedInstanceState);
        // Runs before setContentView so the DAOs exist when onViewChanged reaches navigateToLogin
        // and its remote load.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_contacts);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies once the views exist, which runs onViewChanged to bind the fields; the other
        // two overloads do the same.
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

    @Override
    void syncLawFirmContacts(final AppResponse appResponse) {
        // Runs the parent's save on a background thread; the Task gets an empty id and serial and
        // zero delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ContactsActivity_.super.syncLawFirmContacts(appResponse);
                } catch (Throwable throwable) {
                    // Any error is passed to the default uncaught-exception handler, on the worker
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled from the current layout. navigateToLogin at the end uses backView,
        // titleView and listView, so it must stay after these lookups.
        rootView = hasViews.internalFindViewById(R.id.rootLayout);
        backView = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = (TextView) hasViews.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView) hasViews.internalFindViewById(R.id.base_right_btn);
        rightTextView = (TextView) hasViews.internalFindViewById(R.id.base_right_txt);
        searchEdit = (IconCenterEditText) hasViews.internalFindViewById(R.id.searchEdit);
        listView = (ListView) hasViews.internalFindViewById(android.R.id.list);

        if (searchEdit != null) {
            searchEdit.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ContactsActivity_.this.searchEdit();
                }
            });
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // parent.getAdapter() is the list's own adapter, which counts the header row.
                    // A position therefore maps straight to a contact, or to null for the header.
                    ContactsActivity_.this.openContactDetail((CommonContacts) parent.getAdapter().getItem(position));
                }


            });

        }
        navigateToLogin();
    }

    @Override
    void syncCustomerContacts(final AppResponse appResponse) {
        // Same background handoff as syncLawFirmContacts, for customer rows.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ContactsActivity_.super.syncCustomerContacts(appResponse);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller assigns to decides the result type.
        return (T) findViewById(id);
    }

    @Override
    void loadLocalContacts() {
        // Queries off the UI thread. The parent then calls refreshList, which the override below
        // sends back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ContactsActivity_.super.loadLocalContacts();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    void refreshList(final List<CommonContacts> recent) {
        // Posts to the UI thread with no delay, because the adapter must be updated there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactsActivity_.super.refreshList(recent);
            }
        }, 0L);

    }
}
