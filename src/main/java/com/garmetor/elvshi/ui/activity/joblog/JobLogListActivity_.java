/*
 * Binds the job log list screen's views and routes one activity result, on top of
 * JobLogListActivity. onCreate registers this object with its own OnViewChangedNotifier and then
 * sets the activity_joblog_list layout. Each setContentView overload fires that notifier, which
 * runs onViewChanged to look up the views, assign the superclass fields and call initViews. All
 * lookups go through internalFindViewById, which delegates to findViewById.
 */
package com.garmetor.elvshi.ui.activity.joblog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.view.pinned_header.PinnedHeaderXExpandableListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobLogListActivity_ extends JobLogListActivity implements HasViews, OnViewChangedListener {

	/**
	 * Belongs to this instance; it notifies only the listeners that registered while it was the
	 * current notifier.
	 */
	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes annotationHelper the current notifier so the registration in initAnnotations lands
		// on it. The previous notifier is put back after super.onCreate, so other objects keep
		// their own.
		OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
		initAnnotations(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHelper);
		// Runs after the notifier is restored, and triggers the first view binding through the
		// overridden overload below.
		setContentView(R.layout.activity_joblog_list);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each overload notifies again, so any later setContentView re-binds all fields and calls
		// initViews again.
		annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		annotationHelper.notifyViewChanged(this);
	}

	private void initAnnotations(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 reaches onJobLogResult; other codes reach only the superclass
		// handler.
		if (requestCode == 1) {
			onJobLogResult(resultCode, data);
		}
	}

	@Override
	public void onViewChanged(HasViews hasViewFinder) {
		backView = hasViewFinder.internalFindViewById(R.id.base_id_back);
		titleView = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
		addButton = ((ImageView) hasViewFinder.internalFindViewById(R.id.base_right_btn));
		searchButton = ((TextView) hasViewFinder.internalFindViewById(R.id.base_right_txt));
		orderGroup = ((RadioGroup) hasViewFinder.internalFindViewById(R.id.tabs));
		firstRadio = ((RadioButton) hasViewFinder.internalFindViewById(R.id.button1));
		secondRadio = ((RadioButton) hasViewFinder.internalFindViewById(R.id.button2));
		thirdRadio = ((RadioButton) hasViewFinder.internalFindViewById(R.id.button3));
		// The list is found by the platform id android.R.id.list, so the layout's list must carry
		// that id or listView stays null.
		listView = (PinnedHeaderXExpandableListView) hasViewFinder.internalFindViewById(android.R.id.list);
		drawerLayout = (DrawerLayout) hasViewFinder.internalFindViewById(R.id.id_drawerLayout);
		// Called last, so initViews sees every field assigned.
		initViews();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null for an id missing from the content view; the cast is unchecked, so a wrong
		// view type fails at the caller's cast.
		return (T) findViewById(id);
	}
}
