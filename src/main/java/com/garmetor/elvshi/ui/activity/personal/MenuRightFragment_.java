/*
 * Binds views and clicks for a FinanceSearchFragment subclass whose layout lives in a fragment
 * rather than an activity. onCreate installs its own OnViewChangedNotifier during super.onCreate
 * so that injectDependencies registers this instance. onCreateView keeps the parent's view or
 * inflates fragment_my_finance_right_menu. onViewCreated then notifies the listener, and
 * onViewChanged looks up views in rootView, attaches the search and two date-picker handlers and
 * calls initViews. onDestroyView clears the root view and the bound view fields, so view lookups
 * return null until a new view is created.
 */
package com.garmetor.elvshi.ui.activity.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuRightFragment_ extends FinanceSearchFragment implements
        HasViews, OnViewChangedListener {
    private View rootView;

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.searchButton = hasViews.internalFindViewById(R.id.base_id_back);
        this.titleView = ((TextView)hasViews.internalFindViewById(R.id.base_id_title));
        this.startDateEdit = ((EditText)hasViews.internalFindViewById(R.id.ksrq));
        this.endDateEdit = ((EditText)hasViews.internalFindViewById(R.id.jzrq));
        View searchView = hasViews.internalFindViewById(R.id.button1);
        if(searchView != null)
            searchView.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    MenuRightFragment_.this.onSearchClick(view);
                }
            });
        if(this.startDateEdit != null)
            this.startDateEdit.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    MenuRightFragment_.this.showStartDatePicker(view);
                }
            });
        if(this.endDateEdit != null)
            this.endDateEdit.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    MenuRightFragment_.this.showEndDatePicker(view);
                }
            });

        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists yet or it was destroyed, which the null checks in
        // onViewChanged tolerate for the click targets.
        if(this.rootView == null)
            return null;
        return (T) this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent is kept; the layout is inflated here only when the parent
        // returns null.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_my_finance_right_menu, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the destroyed view hierarchy be collected while the
        // fragment instance lives on.
        this.rootView = null;
        this.searchButton = null;
        this.titleView = null;
        this.startDateEdit = null;
        this.endDateEdit = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here rather than in onCreateView because rootView must already be set
        // for internalFindViewById to find anything.
        this.annotationHelper.notifyViewChanged(this);
    }
}
