/*
 * Supplies the wiring CustomerContacterActivity relies on. It copies the customerContactsItem
 * extra into contact, looks up the views once the layout is set, attaches the six button handlers
 * and then calls navigateToLogin. The order in onCreate matters: extras are injected before
 * setContentView, and setContentView notifies onViewChanged, which needs both contact and the
 * views.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.dao.table.CustomerContacts;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomerContacterActivity_ extends CustomerContacterActivity
		implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// helper is the current notifier while initFromBundle and super.onCreate run, so
		// registerOnViewChangedListener attaches this activity to helper. The previous notifier is
		// restored afterwards.
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(helper);
		initFromBundle(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previous);
		// Setting the layout here fires helper.notifyViewChanged, which runs onViewChanged and so
		// navigateToLogin once the views exist.
		setContentView(R.layout.activity_customer_contacter);
	}

	private void initFromBundle(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		helper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		helper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
		super.setContentView(view, layoutParams);
		helper.notifyViewChanged(this);
	}

	/**
	 * Re-reads extras whenever a new intent is set, so contact follows that intent; the views are
	 * not rebound here.
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras();
	}

	/**
	 * Missing extras or a missing key leave contact untouched. On first creation it is then null,
	 * and navigateToLogin closes the screen with a toast.
	 */
	private void injectExtras() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey("customerContactsItem")) {
				contact = ((CustomerContacts) extras_.getSerializable("customerContactsItem"));
			}
		}
	}

	/**
	 * Runs on every setContentView call, so each call binds the views again and repeats
	 * navigateToLogin. A button listener is attached only when its id exists in the current
	 * layout.
	 */
	@Override
	public void onViewChanged(HasViews hasViewFinder) {
		rootLayout = ((View) hasViewFinder.internalFindViewById(R.id.rootLayout));
		backButton = ((View) hasViewFinder.internalFindViewById(R.id.base_id_back));
		titleText = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
		rightButton = ((ImageView) hasViewFinder.internalFindViewById(R.id.base_right_btn));
		rightButtonText = ((TextView) hasViewFinder.internalFindViewById(R.id.base_right_txt));
		fullNameText = ((TextView) hasViewFinder.internalFindViewById(R.id.fullName));
		mobileText = ((TextView) hasViewFinder.internalFindViewById(R.id.mobile));
		phoneText = ((TextView) hasViewFinder.internalFindViewById(R.id.phone));
		emailText = ((TextView) hasViewFinder.internalFindViewById(R.id.email));
		addressText = ((TextView) hasViewFinder.internalFindViewById(R.id.address));
		contentLayout = ((LinearLayout) hasViewFinder.internalFindViewById(R.id.contentLayout));
		View view_ = hasViewFinder.internalFindViewById(R.id.messageBtn);
		View view_0 = hasViewFinder.internalFindViewById(R.id.callMobileBtn);
		View view_1 = hasViewFinder.internalFindViewById(R.id.callPhoneBtn);
		View view_2 = hasViewFinder.internalFindViewById(R.id.emailBtn);
		View view_3 = hasViewFinder.internalFindViewById(R.id.addressBtn);
		View view_4 = hasViewFinder.internalFindViewById(R.id.button1);
		if (view_ != null) {
			view_.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View view) {
					onMessageClick(view);
				}
			});
		}
		if (view_0 != null) {
			view_0.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View view) {
					onCallMobileClick(view);
				}
			});
		}
		if (view_1 != null) {
			view_1.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View view) {
					onCallPhoneClick(view);
				}
			});
		}
		if (view_2 != null) {
			view_2.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View view) {
					onEmailClick(view);
				}
			});
		}
		if (view_3 != null) {
			view_3.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View view) {
					onAddressClick(view);
				}
			});
		}
		if (view_4 != null) {
			view_4.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View view) {
					onSaveContactClick(view);
				}
			});
		}
		navigateToLogin();
	}

	/**
	 * Unchecked cast to the caller's type. A mismatch surfaces as a ClassCastException where the
	 * result is assigned.
	 */
	@SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return ((T) findViewById(id));
	}

}
