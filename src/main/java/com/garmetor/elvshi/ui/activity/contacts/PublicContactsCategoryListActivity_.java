/*
 * Wires the screen at runtime: it reads the category record from the intent, inflates the layout,
 * binds the views and click handlers, routes the city picker result, and moves updateKeyword onto
 * a background thread. The order in onCreate matters, because the extras and the DAO must be ready
 * before setContentView fires onViewChanged, which ends in navigateToLogin.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.ui.view.IconCenterEditText;
import com.garmetor.elvshi.ui.view.SideBar;
import com.garmetor.elvshi.ui.view.pinned_header.PinnedHeaderExpandableListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PublicContactsCategoryListActivity_ extends PublicContactsCategoryListActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injection notifier is swapped in for the duration of super.onCreate and then
        // restored, with this activity registered as a listener on it.
        OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        injectBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
        // Inflating the layout here fires onViewChanged through the overridden setContentView.
        setContentView(R.layout.activity_public_contacts_category_list);
    }

    private void injectBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    /**
     * Reads the category record under the same key that the child click and the search screen use
     * when passing a record on.
     */
    private void loadExtras() {
        Bundle bundle_ = getIntent().getExtras();
        if (bundle_ != null) {
            if (bundle_.containsKey("publicContacterItem")) {
                contact = ((PublicContacts) bundle_.getSerializable("publicContacterItem"));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the city picker request; other codes are ignored here.
        switch (requestCode) {
            case 1:
                handleCityResult(resultCode, data);
                break;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant rebinds the view fields after the content changes.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent reloads the category record, but the list is not rebuilt until another
        // search runs.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    public void onViewChanged(HasViews provider) {
        // Binds each field by id; a lookup that finds nothing leaves the field null, and the two
        // click listeners are attached only when their views exist.
        rootLayout = (View) provider.internalFindViewById(R.id.rootLayout);
        backButton = (View) provider.internalFindViewById(R.id.base_id_back);
        titleText = (TextView) provider.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView) provider.internalFindViewById(R.id.base_right_btn);
        rightText = (TextView) provider.internalFindViewById(R.id.base_right_txt);
        searchEdit = (IconCenterEditText) provider.internalFindViewById(R.id.searchEdit);
        cityButton = (TextView) provider.internalFindViewById(R.id.cityBtn);
        listView = (PinnedHeaderExpandableListView) provider.internalFindViewById(android.R.id.list);
        dialogText = (TextView) provider.internalFindViewById(R.id.friend_dialog);
        sideBar = (SideBar) provider.internalFindViewById(R.id.friend_sidebar);
        if (cityButton != null) {
            cityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublicContactsCategoryListActivity_.this.openCityPicker(view);
                }
            });
        }
        if (searchEdit != null) {
            searchEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublicContactsCategoryListActivity_.this.openSearch();
                }
            });
        }
        // Runs last, after every view field is set, because it uses them immediately.
        navigateToLogin();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    void updateKeyword(final String text) {
        // Each call is queued on BackgroundExecutor, so the parent's query and list rebuild run
        // off the UI thread; the parent's lock on dbHelper keeps the calls one at a time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PublicContactsCategoryListActivity_.super.updateKeyword(text);
                } catch (Throwable throwable) {
                    // Any failure is passed to the default uncaught exception handler rather than
                    // dropped on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

}
