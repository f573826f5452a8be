/*
 * Binds views and wires callbacks for SuggestionListActivity through the AndroidAnnotations
 * view-notification API. onCreate makes its own notifier current while it registers itself as
 * listener, then restores the previous one and sets the layout. Each setContentView override fires
 * the notifier, which calls onViewChanged to look up views, attach the row click handler and call
 * navigateToLogin. onActivityResult routes request code 1 to onReplyResult.
 */
package com.garmetor.elvshi.ui.activity.suggestion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Suggestion;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SuggestionListActivity_
    extends SuggestionListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it was the current notifier, here only this activity.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void injectFields(Bundle savedInstanceState) {
        // Registers with whatever notifier is current, which onCreate has just switched to
        // injector.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of another type fails with ClassCastException at the
        // caller's assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after the view tree exists. Every call re-binds the fields and runs
        // navigateToLogin again.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backButton = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        rightTextView = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        listView = ((XListView) hasViews.internalFindViewById(0x102000a));
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        // Skips the click handler when the layout has no such list view.
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView adapterview, View view, int i, long l) {
                    // Gets the row through the adapter, so the item matches the suggestions list
                    // at tap time.
                    Suggestion item = (Suggestion) adapterview.getAdapter().getItem(i);
                    SuggestionListActivity_.this.openReply(item);
                }

            });
        }
        // Comes after the lookups because navigateToLogin uses the bound fields.
        navigateToLogin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of swapping the notifier, registering, calling super.onCreate and then
        // restoring keeps this registration off the notifier that was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_suggestion_list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the request code used by openReply. Other codes only reach the superclass.
            case 1:
                onReplyResult(resultCode, data);
                break;
        }
    }
}
