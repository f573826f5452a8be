/*
 * Concrete investigating-authority activity that wires CaseZhenchaActivity's fields and routes
 * screen results. onCreate installs holder while super.onCreate registers this listener and reads
 * "CaseId" into caseAllId, then restores the prior notifier. The following setContentView runs
 * onViewChanged, which finds the views, makes row taps open the detail screen, and calls
 * navigateToLogin to build the list and start the first load. onActivityResult passes request code
 * 1, used by both the add and the detail screens, to onAddResult.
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
import com.garmetor.elvshi.pojo.ZhenCha;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CaseZhenchaActivity_ extends
		CaseZhenchaActivity implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// holder must be current while initFromBundle registers this listener, because
		// registration goes to the notifier that is current.
		OnViewChangedNotifier previousHolder = OnViewChangedNotifier.replaceNotifier(holder);
		initFromBundle(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHolder);
		// Set after the old notifier is back; the call notifies holder directly, which runs
		// onViewChanged and the first load.
		setContentView(R.layout.activity_case_other_list);
	}

	private void initFromBundle(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
		
		injectExtras();
	}
	
	private void injectExtras() {
		Bundle extras_ = getIntent().getExtras();
        // Absent extras or a missing "CaseId" key leave caseAllId unchanged.
        if (extras_ != null) {
            if (extras_.containsKey("CaseId")) {
                caseAllId = extras_.getString("CaseId");
            }
        }
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		
		// Reads the extra from a replacement intent but does not reload.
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
		// No click handler is attached if the layout lacks android.R.id.list.
		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Takes the row object from the adapter by position, because getItemId returns
					// 0 for every row.
					CaseZhenchaActivity_.this.openDetail((ZhenCha) parent.getAdapter().getItem(position));
				}
			});
		}
		navigateToLogin();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each setContentView variant notifies holder, so new content reruns onViewChanged and
		// loads again.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is called first; only request code 1 is handled, and any other code is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			onAddResult(resultCode, data);
			break;
		default:
			break;
		}
	}

}
