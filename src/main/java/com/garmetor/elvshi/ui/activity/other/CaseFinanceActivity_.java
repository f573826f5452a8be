/*
 * Connects CaseFinanceActivity to its layout and to returning results. During onCreate it swaps in
 * this instance's notifier, registers itself and copies the CaseId extra into caseId. It then
 * restores the old notifier and sets the layout, and the resulting view-change callback binds the
 * fields and runs initViews. Results with request code 1, the code the add screen is started with,
 * go to handleResult.
 */
package com.garmetor.elvshi.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CaseFinanceActivity_ extends CaseFinanceActivity implements HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("CaseId")) {
                // A missing extra leaves caseId unchanged, so the request then carries whatever
                // caseId already held.
                caseId = extras_.getString("CaseId");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backView = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        rightTextView = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        listView = ((ListView) hasViews.internalFindViewById(android.R.id.list));
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        // Called after every setContentView overload, so setting a new content view rebuilds the
        // list and reloads it.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are passed only to the superclass.
        switch (requestCode) {
            case 1:
                handleResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views set during creation are reported to this activity's notifier
        OnViewChangedNotifier previousValue_ = OnViewChangedNotifier.replaceNotifier(injector);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue_);
        // Must come after restoreState, because the binding this triggers starts the first load
        // using caseId.
        setContentView(R.layout.activity_case_other_list);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Picks up the new CaseId without reloading; the next RESULT_OK reload will query with it.
        injectExtras();
    }

}
