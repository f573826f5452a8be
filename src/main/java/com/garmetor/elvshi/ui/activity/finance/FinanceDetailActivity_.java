/*
 * Prepares the finance detail screen. Before super.onCreate, it reads the Serializable
 * "financeItem" extra into finance. Then setContentView inflates activity_finance_detail and fires
 * onViewChanged, which binds the header and six text views and makes the case row open the case
 * detail. Finally it calls navigateToLogin to fill them. Because navigateToLogin is the last step
 * of onViewChanged, finance and every view field are already assigned when it runs.
 */
package com.garmetor.elvshi.ui.activity.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Finance;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinanceDetailActivity_ extends FinanceDetailActivity implements HasViews, OnViewChangedListener {

	/**
	 * This is the helper that initAnnotations registers this activity on and that every
	 * setContentView overload fires.
	 */
	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
		initAnnotations(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
		// Inflating here, after the previous notifier is restored, fires annotationHelper and so
		// runs this activity's own onViewChanged.
		setContentView(R.layout.activity_finance_detail);
	}

	private void initAnnotations(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras();
	}

	private void injectExtras() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			// With no extras, or with no "financeItem" key, finance is left unchanged.
			if (extras_.containsKey("financeItem")) {
				this.finance = ((Finance) extras_.getSerializable("financeItem"));
			}
		}
	}

	@Override
	public void setContentView(int layoutResID) {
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

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-reads financeItem for a new intent. The views are not filled again here.
		injectExtras();
	}

	@Override
	public void onViewChanged(HasViews viewFinder) {
		backButton = viewFinder.internalFindViewById(R.id.base_id_back);
		titleView = ((TextView) viewFinder.internalFindViewById(R.id.base_id_title));
		rightButton = ((ImageView) viewFinder.internalFindViewById(R.id.base_right_btn));
		rightTextView = ((TextView) viewFinder.internalFindViewById(R.id.base_right_txt));
		caseIdView = ((TextView) viewFinder.internalFindViewById(R.id.xgaj));
		dateView = ((TextView) viewFinder.internalFindViewById(R.id.skrq));
		amountView = ((TextView) viewFinder.internalFindViewById(R.id.skje));
		categoryView = ((TextView) viewFinder.internalFindViewById(R.id.sznb));
		payTypeView = ((TextView) viewFinder.internalFindViewById(R.id.zffs));
		remarkView = ((TextView) viewFinder.internalFindViewById(R.id.fkbz));

		// Only the case row is clickable, and openCaseDetail ignores taps until loadCase has
		// tagged it.
		if (caseIdView!= null) {
			caseIdView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					FinanceDetailActivity_.this.openCaseDetail(view);
				}

			}
			);
		}
		navigateToLogin();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// This is an unchecked cast, so a view of the wrong type shows up as a ClassCastException
		// at the caller's assignment. An unknown id yields null.
		return ((T) findViewById(id));
	}

}
