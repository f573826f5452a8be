/*
 * Binds the views and intent data of Case3InfoActivity using AndroidAnnotations helpers. onCreate
 * makes viewHelper the current notifier and registers this activity with it. It copies the
 * "caseItem" extra into caseItem before the superclass onCreate runs, then puts the previous
 * notifier back and sets the layout. Each setContentView overload notifies viewHelper, which calls
 * onViewChanged to look up the views, attach the contract click handler and run navigateToLogin.
 * The extra therefore has to be read before any setContentView call, because navigateToLogin is
 * reached from there and depends on caseItem.
 */
package com.garmetor.elvshi.ui.activity.mycase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Case;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Case3InfoActivity_
    extends Case3InfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; only listeners registered while it is the current notifier receive
     * its view-changed callbacks.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        showCaseDetails();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only caseItem is refreshed from the new intent; views already on screen keep what they
        // show until onViewChanged runs again.
        showCaseDetails();
    }

    // Reads the case passed in the launching intent.
    private void showCaseDetails() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras or no "caseItem" key, caseItem keeps its previous value, which is null on
        // first launch, and navigateToLogin then closes the screen.
        if (extras_!= null) {
            if (extras_.containsKey("caseItem")) {
                Object _object = extras_.getSerializable("caseItem");
                // A stored value of another type throws ClassCastException here; a stored null
                // sets caseItem to null.
                caseItem = ((Case) _object);
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The generic return type is inferred as View from the field, so no cast is needed; an id
        // absent from the layout yields null.
        backButton = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        rightTextView = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        colsNameView = ((TextView) hasViews.internalFindViewById(R.id.cols_name));
        beginTimeView = ((TextView) hasViews.internalFindViewById(R.id.sarq));
        plaintiffView = ((TextView) hasViews.internalFindViewById(R.id.wtr));
        priceView = ((TextView) hasViews.internalFindViewById(R.id.gwf));
        payMethodView = ((TextView) hasViews.internalFindViewById(R.id.sffs));
        provinceView = ((TextView) hasViews.internalFindViewById(R.id.sheng));
        cityView = ((TextView) hasViews.internalFindViewById(R.id.shi));
        caseTime1View = ((TextView) hasViews.internalFindViewById(R.id.qsrq));
        caseTime2View = ((TextView) hasViews.internalFindViewById(R.id.jzrq));
        contractView = ((TextView) hasViews.internalFindViewById(R.id.hetong));
        descriptionView = ((TextView) hasViews.internalFindViewById(R.id.bzsm));
        // Only the contract view gets a click handler, and only when the current layout contains
        // it.
        if (contractView!= null) {
            contractView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    Case3InfoActivity_.this.openContract(view);
                }

            }
            );
        }
        // Runs last so every field above is bound before it is used.
        navigateToLogin();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in viewHelper makes the registration inside initInjection attach this activity
        // to it; the returned notifier is kept so it can be restored.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Runs after the old notifier is restored but still reaches onViewChanged, because the
        // overrides below call viewHelper directly.
        setContentView(R.layout.activity_case3_info);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

}
