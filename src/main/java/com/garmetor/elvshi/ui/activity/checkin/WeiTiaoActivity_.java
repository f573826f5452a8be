/*
 * Binds WeiTiaoActivity's views from its layout and then runs its setup. onCreate makes
 * viewNotifier current while this object registers as a listener, then restores the previous
 * notifier and sets the layout. Every setContentView variant fires the notifier, which calls
 * onViewChanged; that copies the views found by id into the inherited fields and then calls
 * navigateToLogin.
 */
package com.garmetor.elvshi.ui.activity.checkin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WeiTiaoActivity_ extends WeiTiaoActivity implements
		HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in viewNotifier makes the registration in injectExtras attach this listener to
		// this activity's own notifier; the previous one is restored after super.onCreate.
		OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(viewNotifier);
		injectExtras(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHelper);
		// Set after super.onCreate, so view binding and navigateToLogin happen here.
		setContentView(R.layout.activity_location_weitiao);
	}

	private void injectExtras(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked, so a view of the wrong type fails at the assignment in
		// onViewChanged.
		return (T) this.findViewById(id);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each call rebinds the fields and reruns navigateToLogin.
		viewNotifier.notifyViewChanged((HasViews) this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		viewNotifier.notifyViewChanged((HasViews) this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		viewNotifier.notifyViewChanged((HasViews) this);
	}

	@Override
	public void onViewChanged(HasViews finder) {
		backView = finder.internalFindViewById(R.id.base_id_back);
		titleView = ((TextView) finder.internalFindViewById(R.id.base_id_title));
		rightIcon = ((ImageView) finder.internalFindViewById(R.id.base_right_btn));
		rightText = ((TextView) finder.internalFindViewById(R.id.base_right_txt));
		mapView = ((MapView) finder.internalFindViewById(R.id.bmapView));
		poiList = ((ListView) finder.internalFindViewById(R.id.list));
		navigateToLogin();
	}

}
