/*
 * Binds PublicContactsCategoryActivity to its layout via the AndroidAnnotations notifier and
 * routes clicks and activity results to it. Setting the content view after the base onCreate fires
 * onViewChanged, which finds the views and wires their clicks. The city label opens the city
 * picker, the search box opens the search screen, and a grid tap calls openCategoryList with the
 * tapped entry. It then runs navigateToLogin. Unlike the edit screens, no intent extras are read
 * here.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.ui.view.IconCenterEditText;
import com.garmetor.elvshi.ui.view.avi.AVLoadingIndicatorView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PublicContactsCategoryActivity_
    extends PublicContactsCategoryActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While the base onCreate runs, this activity's injector is the active notifier, so the
        // registration in initAnnotations attaches to it; the earlier notifier is then restored.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // The layout is set after the base onCreate, so the DAO and the EventBus registration
        // already exist when navigateToLogin loads contacts.
        setContentView(R.layout.activity_public_contacts_category);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies the injector, so the views are rebound and the
        // setup reruns.
        injector .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector .notifyViewChanged(this);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backButton = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        rightImage = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        rightText = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        searchEdit = ((IconCenterEditText) hasViews.internalFindViewById(R.id.searchEdit));
        cityText = ((TextView) hasViews.internalFindViewById(R.id.cityBtn));
        gridView = ((GridView) hasViews.internalFindViewById(R.id.gridView));
        contentLayout = hasViews.internalFindViewById(R.id.contentLayout);
        loadingLayout = hasViews.internalFindViewById(R.id.loadingLayout);
        loadingIndicator = ((AVLoadingIndicatorView) hasViews.internalFindViewById(R.id.indicator));
        progressText = ((TextView) hasViews.internalFindViewById(R.id.progress));
        if (cityText!= null) {
            cityText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicContactsCategoryActivity_.this.openCityPicker(view);
                }

            }
            );
        }
        if (searchEdit!= null) {
            // The search box acts as a button: tapping it opens the search screen rather than
            // filtering in place.
            searchEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicContactsCategoryActivity_.this.openSearch();
                }

            }
            );
        }
        if (gridView!= null) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter returns PublicContacts items, so the cast holds for every
                    // position the grid reports.
                    PublicContactsCategoryActivity_.this.openCategoryList(((PublicContacts) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Runs after all views are assigned, since the setup writes to the title, the buttons and
        // the grid.
        navigateToLogin();
    }

    @Override
    public <T extends View> T internalFindViewById(int resId) {
        return ((T) findViewById(resId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, used by openCityPicker, gets extra handling; every result still
        // goes to the superclass first.
        switch (requestCode) {
            case  1 :
                handleCityResult(resultCode, data);
                break;
        }
    }

}
