/*
 * Connects the case detail screen in Case2InfoActivity to the activity_case2_info layout and to
 * the launching Intent. onCreate registers with its own notifier and reads the caseItem extra
 * before super.onCreate runs. The setContentView call at the end of onCreate fires the notifier,
 * and onViewChanged then binds each view field, including the case type, source, identity and four
 * acceptance views, attaches the contract click handler and calls navigateToLogin. Reading the
 * extra first means navigateToLogin sees caseItem already set.
 */
package com.garmetor.elvshi.ui.activity.mycase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Case;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Case2InfoActivity_ extends Case2InfoActivity implements HasViews, OnViewChangedListener {

	/**
	 * Private notifier that reaches only this activity, because this activity registers while it
	 * is current.
	 */
	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes annotationHelper current so initAnnotations registers on it, then puts the
		// previous notifier back after super.onCreate.
		OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
		initAnnotations(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHelper);
		// Must run after injectExtras, because the binding it triggers displays caseItem or
		// finishes when caseItem is null.
		setContentView(R.layout.activity_case2_info);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Any later setContentView also rebinds every field and runs navigateToLogin again,
		// refilling the views from caseItem.
		super.setContentView(layoutResID);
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
		injectExtras();
	}

	private void injectExtras() {
		Bundle extras = getIntent().getExtras();
		// Without a bundle or the key, caseItem keeps its current value, null on first launch. The
		// value must be a Case, or the cast throws ClassCastException.
		if (extras != null && extras.containsKey("caseItem")) {
			caseItem = (Case) extras.getSerializable("caseItem");
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// Picks up caseItem from the replacement Intent without redrawing; the screen changes only
		// at the next view binding, and a missing key keeps the earlier case.
		super.setIntent(newIntent);
		injectExtras();
	}

	@Override
	public void onViewChanged(HasViews hasViewFinder) {
		backButton = hasViewFinder.internalFindViewById(R.id.base_id_back);
		titleView = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
		rightButton = ((ImageView) hasViewFinder.internalFindViewById(R.id.base_right_btn));
		rightTextView = ((TextView) hasViewFinder.internalFindViewById(R.id.base_right_txt));
		colsNameView = ((TextView) hasViewFinder.internalFindViewById(R.id.cols_name));
		beginTimeView = ((TextView) hasViewFinder.internalFindViewById(R.id.sarq));
		causeView = ((TextView) hasViewFinder.internalFindViewById(R.id.ay));
		plaintiffView = ((TextView) hasViewFinder.internalFindViewById(R.id.wtr));
		priceView = ((TextView) hasViewFinder.internalFindViewById(R.id.dlf));
		payMethodView = ((TextView) hasViewFinder.internalFindViewById(R.id.sffs));
		buTieView = ((TextView) hasViewFinder.internalFindViewById(R.id.zfbz));
		bondAmountView = ((TextView) hasViewFinder.internalFindViewById(R.id.bzje));
		stageView = ((TextView) hasViewFinder.internalFindViewById(R.id.ssjd));
		courtNameView = ((TextView) hasViewFinder.internalFindViewById(R.id.ssdw));
		
		caseTypeView = ((TextView) hasViewFinder.internalFindViewById(R.id.ajxz));
		caseSourceView = ((TextView) hasViewFinder.internalFindViewById(R.id.ajly));
		agentIdentityView = ((TextView) hasViewFinder.internalFindViewById(R.id.lssf));
		
		// The four acceptance views are bound from separate ids and filled from Slfy1 to Slfy4 in
		// showCaseDetails.
		acceptInfo1View = ((TextView) hasViewFinder.internalFindViewById(R.id.ga));
		acceptInfo2View = ((TextView) hasViewFinder.internalFindViewById(R.id.jcy));
		acceptInfo3View = ((TextView) hasViewFinder.internalFindViewById(R.id.fy));
		acceptInfo4View = ((TextView) hasViewFinder.internalFindViewById(R.id.kss));
		
		provinceView = ((TextView) hasViewFinder.internalFindViewById(R.id.sheng));
		cityView = ((TextView) hasViewFinder.internalFindViewById(R.id.shi));
		contractView = ((TextView) hasViewFinder.internalFindViewById(R.id.hetong));
		descriptionView = ((TextView) hasViewFinder.internalFindViewById(R.id.ajbz));
		
		// The click handler is attached only when the layout includes the hetong view.
		if (contractView != null) {
			contractView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					openContract(view);
				}
			});
		}
		// Called after every field is assigned, because navigateToLogin and showCaseDetails
		// dereference them without null checks.
		navigateToLogin();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null when the content view has no view with this id.
		return (T) findViewById(id);
	}
}
