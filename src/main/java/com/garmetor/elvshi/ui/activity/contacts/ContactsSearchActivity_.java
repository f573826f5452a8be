/*
 * Feeds ContactsSearchActivity its Intent extras and views. The extras are read in
 * initAnnotations, before the parent's onCreate runs. Setting the layout then triggers
 * onViewChanged, which binds the search box, keyword and result lists, side bar and pinned header
 * label. It then wires the back and search buttons and ends with navigateToLogin. setIntent reads
 * the extras again when the Intent is replaced.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.ui.view.IconCenterEditText;
import com.garmetor.elvshi.ui.view.SideBar;
import com.garmetor.elvshi.ui.view.pinned_header.PinnedHeaderExpandableListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsSearchActivity_ extends ContactsSearchActivity implements HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier annotationState = new OnViewChangedNotifier();

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so category and cityFilter are set before any view code uses
        // them.
        initHistoryList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sends the registration in initAnnotations to this screen's notifier and puts the old one
        // back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationState);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_contacts_search);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * 从Intent读取传入的公共联系人及城市
     */
    private void initHistoryList() {
        Bundle extras_ = getIntent().getExtras();
        // ContactsActivity opens this screen with no extras, so that path returns here and leaves
        // category and cityFilter untouched.
        if (extras_ == null) {
            return;
        }
        // Each key is optional: a missing one leaves its field as it was, and a key present with a
        // null value sets the field to null.
        if (extras_.containsKey("publicContacterItem")) {
            category = (PublicContacts) extras_.getSerializable("publicContacterItem");
        }
        if (extras_.containsKey("city")) {
            cityFilter = extras_.getString("city");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout root is kept as snackbarView; android.R.id.list is the pinned-header
        // expandable list that holds results.
        snackbarView = hasViews.internalFindViewById(R.id.rootLayout);
        searchEditText = (IconCenterEditText) hasViews.internalFindViewById(R.id.searchEdit);
        moreResultsButton = hasViews.internalFindViewById(R.id.searchBtn);
        historyListView = (ListView) hasViews.internalFindViewById(R.id.search_keyword_listview);
        linkListView = (RecyclerView) hasViews.internalFindViewById(R.id.link_keyword_listview);
        resultView = hasViews.internalFindViewById(R.id.search_result_layout);
        emptyView = hasViews.internalFindViewById(R.id.empty_result_layout);
        resultExpandableList = (PinnedHeaderExpandableListView) hasViews.internalFindViewById(android.R.id.list);
        pinnedHeaderTextView = (TextView) hasViews.internalFindViewById(R.id.friend_dialog);
        sideBar = (SideBar) hasViews.internalFindViewById(R.id.friend_sidebar);
        {
            // The title bar's back view calls onCancelClick; it is looked up locally because no
            // field keeps it.
            View view = hasViews.internalFindViewById(R.id.base_id_back);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ContactsSearchActivity_.this.onCancelClick(view);
                    }
                });
            }
        }
        if (moreResultsButton != null) {
            // searchBtn, kept as moreResultsButton, calls onSearchClick.
            moreResultsButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ContactsSearchActivity_.this.onSearchClick(view);
                }
            });
        }
        // Called last, after every field above has been bound.
        navigateToLogin();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement Intent rereads both extras; keys absent from the new Intent keep the
        // values taken from the old one.
        initHistoryList();
    }
}
