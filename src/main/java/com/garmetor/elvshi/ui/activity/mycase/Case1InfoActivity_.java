/*
 * Connects the case detail screen in Case1InfoActivity to the activity_case1_info layout and to
 * the launching Intent. During onCreate it registers with its own notifier and reads the caseItem
 * extra, both before super.onCreate runs. The setContentView call at the end of onCreate then
 * fires the notifier, and onViewChanged binds every view field, attaches the contract click
 * handler and calls navigateToLogin. Because the extra is read first, navigateToLogin already sees
 * caseItem when the views are bound.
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

public final class Case1InfoActivity_ extends Case1InfoActivity implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in annotationHelper makes it receive the registration done in initAnnotations;
		// the previous notifier is restored right after super.onCreate.
		OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
		initAnnotations(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHelper);
		// Must follow injectExtras, since the binding it triggers either displays caseItem or
		// finishes when caseItem is null.
		setContentView(R.layout.activity_case1_info);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Every overload fires the notifier, so a later call rebinds the views and runs
		// navigateToLogin again, refilling the screen from caseItem.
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
		// A missing bundle or key leaves caseItem unchanged, which is null on first launch. The
		// stored value must be a Case, or the cast throws ClassCastException.
		if (extras != null && extras.containsKey("caseItem")) {
			caseItem = (Case) extras.getSerializable("caseItem");
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// Re-reads caseItem for the new Intent but does not redraw; the new case appears only on
		// the next view binding. If the new Intent lacks the key, the earlier case stays.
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
		defendantView = ((TextView) hasViewFinder.internalFindViewById(R.id.dfdsr));
		acceptDeptView = ((TextView) hasViewFinder.internalFindViewById(R.id.slbm));
		subjectView = ((TextView) hasViewFinder.internalFindViewById(R.id.ssbd));
		priceView = ((TextView) hasViewFinder.internalFindViewById(R.id.dlf));
		payMethodView = ((TextView) hasViewFinder.internalFindViewById(R.id.sffs));
		buTieView = ((TextView) hasViewFinder.internalFindViewById(R.id.zfbz));
		bondAmountView = ((TextView) hasViewFinder.internalFindViewById(R.id.bzje));
		stageView = ((TextView) hasViewFinder.internalFindViewById(R.id.ssjd));
		courtNameView = ((TextView) hasViewFinder.internalFindViewById(R.id.ssdw));
		provinceView = ((TextView) hasViewFinder.internalFindViewById(R.id.sheng));
		cityView = ((TextView) hasViewFinder.internalFindViewById(R.id.shi));
		contractView = ((TextView) hasViewFinder.internalFindViewById(R.id.hetong));
		descriptionView = ((TextView) hasViewFinder.internalFindViewById(R.id.ajbz));
		
		// The contract handler is attached only when the layout has the hetong view.
		if (contractView != null) {
			contractView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					openContract(view);
				}
			});
		}
		// Runs last so every field that it and showCaseDetails use is already assigned.
		navigateToLogin();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null for an id absent from the content view.
		return (T) findViewById(id);
	}
}
