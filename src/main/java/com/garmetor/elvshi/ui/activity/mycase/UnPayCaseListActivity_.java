/*
 * Binds the list activity's views and hands control to its initViews. onCreate makes this
 * instance's notifier current while injectFields registers it as listener, then restores the
 * previous one. setContentView, called after super.onCreate, fires the notifier, and onViewChanged
 * then looks up each view by id, attaches the row click handler and runs initViews.
 */
package com.garmetor.elvshi.ui.activity.mycase;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UnPayCaseListActivity_
        extends UnPayCaseListActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in injectFields goes to whichever notifier is current, so this swap ties
        // the listener to this activity's helper.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        setContentView(R.layout.activity_unpay_case_list);
    }

    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.backView = ((View) hasViews.internalFindViewById(R.id.base_id_back));
        this.titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        this.rightButton = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        this.rightText = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        // The case list uses the platform list id rather than an app id.
        this.caseList = ((XListView) hasViews.internalFindViewById(android.R.id.list));
        this.drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.id_drawerLayout));
        // The click handler is only attached when the layout has the list.
        if (caseList != null) {
            caseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked item comes from the list's adapter at the clicked position and
                    // is passed on to openCaseDetail.
                    UnPayCaseListActivity_.this.openCaseDetail((Case) parent.getAdapter().getItem(position));
                }
            });
        }
        // Runs last, after every field above is assigned, since initViews uses them all.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged((HasViews) this);
    }
}
