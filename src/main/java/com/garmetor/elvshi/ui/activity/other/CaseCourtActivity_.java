/*
 * Binds CaseCourtActivity to its layout and routes its events. The CaseId extra is copied into
 * caseId before the content view is set. Setting the view then binds the fields, attaches a row
 * click handler that opens the tapped notice's detail, and calls initViews. onActivityResult
 * forwards request code 1, the code used for both the add and detail screens, to handleResult and
 * ignores every other code.
 */
package com.garmetor.elvshi.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.CourtNotice;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CaseCourtActivity_ extends CaseCourtActivity implements HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("CaseId")) {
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
        // The click handler is attached only when the list was found in the layout; initViews
        // still runs either way.
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Takes the row from the list's adapter at the tapped position, which is the
                    // matching notices entry once initViews has installed NoticeAdapter.
                    CaseCourtActivity_.this.openNoticeDetail(((CourtNotice) adapterView.getAdapter().getItem(position)));
                }

            });
        }
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass still sees every result before the request code is checked.
        super.onActivityResult(requestCode, resultCode, data);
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
        // Setting the layout last triggers onViewChanged, so caseId has already been injected when
        // initViews starts the first load.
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
        // The new intent's CaseId replaces caseId, but the list is not reloaded; the next reload
        // after a returned result uses the new id.
        injectExtras();
    }

}
