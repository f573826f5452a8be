/*
 * Binds CaseJianchaActivity's views and its "CaseId" extra using AndroidAnnotations'
 * OnViewChangedNotifier, and routes activity results. onCreate first copies the extra into
 * caseAllId. setContentView then notifies onViewChanged, which looks up the views, attaches the
 * row click handler and calls navigateToLogin. The order matters because navigateToLogin and its
 * first request need both the views and caseAllId. Results with request code 1 go to
 * onResultRefresh.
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
import com.garmetor.elvshi.pojo.JianCha;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CaseJianchaActivity_ extends CaseJianchaActivity
    implements HasViews, OnViewChangedListener
{
    /**
     * Holds this activity as a view-change listener and notifies it after each setContentView
     * overload.
     */
    private final OnViewChangedNotifier injectorHelper_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes injectorHelper_ the current notifier while the parent's onCreate runs, so the
        // registration in initInjection goes to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectorHelper_);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so the screen setup runs only after
        // super.onCreate has finished.
        setContentView(R.layout.activity_case_other_list);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectorHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectorHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectorHelper_.notifyViewChanged(this);
    }

    /**
     * Re-reads the extras when a new Intent is set, so caseAllId follows it. Only the field
     * changes; nothing here reloads the list.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        this.injectExtras();
    }

    /**
     * When there are no extras or no "CaseId" key, caseAllId keeps its previous value, which is
     * null on first launch.
     */
    private void injectExtras() {
        final Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return;
        }
        if (extras_.containsKey("CaseId")) {
            caseAllId = ((String) extras_.getString("CaseId"));
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backButton = ((View) hasViews.internalFindViewById(R.id.base_id_back));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        rightTextView = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        // The list is found by the platform id android.R.id.list, so the layout has to use that
        // id.
        listView = ((ListView) hasViews.internalFindViewById(android.R.id.list));
        emptyView = ((View) hasViews.internalFindViewById(R.id.emptyView));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A row click hands the adapter's item at that position to openDetail.
                    CaseJianchaActivity_.this.openDetail(((JianCha) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Called last, so every view field is set before the screen setup and the first load.
        navigateToLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  1:
                onResultRefresh(resultCode, data);
                break;
            default:
                break;
        }

    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's expected type decides T, and a mismatched view
        // fails with ClassCastException at the caller's cast.
        return ((T) findViewById(id));
    }

}
