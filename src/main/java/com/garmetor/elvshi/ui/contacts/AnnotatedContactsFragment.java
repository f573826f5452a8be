/*
 * Adds view binding and threading to ContactsFragment by overriding its hooks. During onCreate a
 * private OnViewChangedNotifier is swapped in, so initFromBundle registers this fragment with it,
 * and then the previous notifier is put back. onViewCreated later fires that notifier, which calls
 * onViewChanged to look up the views, attach click handlers and run initViews. The database load
 * and the server sync methods are re-posted to BackgroundExecutor, and refreshList is posted to
 * the UI thread, so a load started on a worker ends with the adapter updated on the UI thread.
 */
package com.garmetor.elvshi.ui.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.dao.table.CommonContacts;
import com.garmetor.elvshi.pojo.http.AppResponse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class AnnotatedContactsFragment extends ContactsFragment implements HasViews, OnViewChangedListener {

    /**
     * Notifies the registered listeners once the views are available.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
    /**
     * Last view returned by onCreateView; internalFindViewById searches only inside it and returns
     * null once onDestroyView clears it.
     */
    private View rootView;

    /**
     * The Fragment operation lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener attaches to whichever notifier is current, so
        // lifecycleHelper must be installed before initFromBundle runs and the previous one
        // restored afterwards.
        OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass returns its reused content view, inflating the layout on first use, so
        // the fallback inflate below runs only if it returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_contacts, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onViewChanged binds fresh references when a view is created again.
        rootView = null;
        titleView = null;
        listView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, which was registered during onCreate; it relies on
        // rootView, already set by onCreateView.
        lifecycleHelper.notifyViewChanged(this);
    }

    // register this fragment for view injection.
    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // bind views and listeners, then initialize the fragment.
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = hasViews.internalFindViewById(R.id.base_id_title);
        listView = hasViews.internalFindViewById(android.R.id.list);
        View searchView = hasViews.internalFindViewById(R.id.searchEdit);
        if (searchView != null) {
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnnotatedContactsFragment.this.openCategoryOrSearch();
                }
            });
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // With a header added, parent.getAdapter() is the header-wrapping adapter, so
                    // position counts the header row; the header's item is null, which
                    // openContactDetail ignores.
                    AnnotatedContactsFragment.this.openContactDetail((CommonContacts) parent.getAdapter().getItem(position));
                }
            });
        }
        // Runs last because initViews uses titleView and listView.
        initViews();
    }

    // overridden to wrap with BackgroundExecutor.
    @Override
    void syncLawFirmContacts(final AppResponse response) {
        // Runs the superclass sync on a worker thread; any Throwable is passed to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AnnotatedContactsFragment.super.syncLawFirmContacts(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    // overridden to wrap with BackgroundExecutor.
    @Override
    void loadContactsFromServer() {
        // The superclass reads sync timestamps from the database and builds both HTTP requests, so
        // that work is moved off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AnnotatedContactsFragment.super.loadContactsFromServer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    // overridden to wrap with BackgroundExecutor.
    @Override
    void syncCustomerContacts(final AppResponse response) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AnnotatedContactsFragment.super.syncCustomerContacts(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    // find view by id.
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which the null checks in
        // onViewChanged cover.
        return rootView == null ? null : rootView.findViewById(id);
    }

    // overridden to wrap with BackgroundExecutor.
    @Override
    void loadContactsFromDb() {
        // The query runs on a worker, and its result reaches the list through refreshList, which
        // posts back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AnnotatedContactsFragment.super.loadContactsFromDb();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    // overridden to run on the UI thread.
    @Override
    void refreshList(final List<CommonContacts> recent) {
        // The list swap and notifyDataSetChanged touch what the views read, so they must run on
        // the UI thread even when called from background tasks.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AnnotatedContactsFragment.super.refreshList(recent);
            }
        }, 0L);
    }
}
