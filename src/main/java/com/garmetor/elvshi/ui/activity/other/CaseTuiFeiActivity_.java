/*
 * Concrete refund-list activity that wires CaseTuiFeiActivity's fields from the intent and the
 * layout. onCreate swaps in its own notifier while super.onCreate runs; meanwhile it registers as
 * listener and reads "CaseId". It then restores the old notifier and sets
 * activity_case_other_list. That notification runs onViewChanged, which finds the views and makes
 * a row tap call toggleItem. onViewChanged then calls navigateToLogin, which builds the list and
 * starts the load.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CaseTuiFeiActivity_ extends
		CaseTuiFeiActivity implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// holder must be current while initFromBundle registers this listener, because
		// registration targets the current notifier.
		OnViewChangedNotifier previousHolder = OnViewChangedNotifier.replaceNotifier(holder);
		initFromBundle(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHolder);
		// Set after the previous notifier is restored; the call notifies holder directly, which
		// invokes onViewChanged.
		setContentView(R.layout.activity_case_other_list);
	}

	private void initFromBundle(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
		
		injectExtras();
	}
	
	private void injectExtras() {
		Bundle extras_ = getIntent().getExtras();
        // Without extras, or without the "CaseId" key, caseId keeps its previous value.
        if (extras_ != null) {
            if (extras_.containsKey("CaseId")) {
                caseId = extras_.getString("CaseId");
            }
        }
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		
		// Picks up the extra from a replacement intent; no reload follows.
		injectExtras();
	}

	

	@Override
	public <T extends View> T internalFindViewById(int viewId) {
		return (T)findViewById(viewId);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		backButton = hasViews.internalFindViewById(R.id.base_id_back);
		titleView = (TextView) hasViews.internalFindViewById(R.id.base_id_title);
		rightButton = (ImageView) hasViews.internalFindViewById(R.id.base_right_btn);
		rightText = (TextView) hasViews.internalFindViewById(R.id.base_right_txt);
		listView = (ListView) hasViews.internalFindViewById(android.R.id.list);
		emptyView = hasViews.internalFindViewById(R.id.emptyView);
		// The click handler is attached only when the layout has a list with android.R.id.list.
		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A tap passes only the position, so the row expands or collapses in place.
					CaseTuiFeiActivity_.this.toggleItem(position);
				}
			});
		}
		navigateToLogin();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each setContentView variant notifies holder, so setting new content repeats
		// onViewChanged, recreating the adapter and loading again.
		holder.notifyViewChanged((HasViews)this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		holder.notifyViewChanged((HasViews)this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		holder.notifyViewChanged((HasViews)this);
	}

}
