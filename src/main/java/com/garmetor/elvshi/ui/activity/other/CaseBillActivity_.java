/*
 * Wires CaseBillActivity to its layout. It reads the CaseId extra into caseId, and after any
 * content view is set it binds the view fields by id and calls initViews. onCreate installs this
 * instance's notifier while the superclass is created, so the listener registers to it, and then
 * restores the previous notifier. It then sets the layout, which triggers the binding and the
 * first load.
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

public final class CaseBillActivity_ extends CaseBillActivity implements HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads the extra before any view is set, so caseId is ready when initViews starts the
        // request.
        injectExtras();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("CaseId")) {
                // If the extra is absent, caseId keeps its prior value, which is null on a fresh
                // instance.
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
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views set during creation are reported to this activity's notifier
        OnViewChangedNotifier previousValue_ = OnViewChangedNotifier.replaceNotifier(injector);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whatever notifier was active before, so the swap is confined to the superclass
        // onCreate call.
        OnViewChangedNotifier.replaceNotifier(previousValue_);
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
        // Only refreshes caseId; the list already shown is not reloaded for the new intent.
        super.setIntent(newIntent);
        injectExtras();
    }

}
