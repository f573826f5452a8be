/*
 * Wires the finance-entry screen. Before the superclass onCreate runs, it reads an optional
 * "CaseId" string extra into caseId. Then setContentView inflates activity_finance_add and fires
 * onViewChanged, which binds the header and the three edit fields, hooks their clicks to
 * showDatePicker, openCaseSearch and validate, and calls navigateToLogin. The view fields stay
 * null until that setContentView call, so nothing earlier may touch them. Results from screens
 * this one launches come back through onActivityResult and are routed by request code.
 */
package com.garmetor.elvshi.ui.activity.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinanceAddActivity_ extends FinanceAddActivity implements HasViews, OnViewChangedListener {

	/**
	 * Each instance has its own notifier. onCreate installs it as the current notifier, so the
	 * registerOnViewChangedListener call in initAnnotations attaches this activity to it, and
	 * every setContentView overload fires it.
	 */
	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This activity's notifier is swapped in only for initialisation and super.onCreate, then
		// the previous one is restored.
		OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
		initAnnotations(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
		setContentView(R.layout.activity_finance_add);
	}

	private void initAnnotations(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		setupValidator();
	}

	private void setupValidator() {
		// With no extras, or with no "CaseId" key, caseId is left unchanged.
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey("CaseId")) {
				this.caseId = extras_.getString("CaseId");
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
		// Re-reads the extras so caseId follows the new intent. The views and listeners are not
		// bound again.
		setupValidator();
	}

	@Override
	public void onViewChanged(HasViews viewFinder) {
		backButton = viewFinder.internalFindViewById(R.id.base_id_back);
		titleText = ((TextView) viewFinder.internalFindViewById(R.id.base_id_title));
		rightButton = ((ImageView) viewFinder.internalFindViewById(R.id.base_right_btn));
		rightText = ((TextView) viewFinder.internalFindViewById(R.id.base_right_txt));
		caseEdit = ((EditText) viewFinder.internalFindViewById(R.id.xgaj));
		dateEdit = ((EditText) viewFinder.internalFindViewById(R.id.skrq));
		amountEdit = ((EditText) viewFinder.internalFindViewById(R.id.skje));
		View view_button1 = viewFinder.internalFindViewById(android.R.id.button1);

		if (dateEdit!= null) {
			dateEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					FinanceAddActivity_.this.showDatePicker(view);
				}

			}
			);
		}
		if (caseEdit!= null) {
			caseEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					FinanceAddActivity_.this.openCaseSearch(view);
				}

			}
			);
		}
		if (view_button1!= null) {
			view_button1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					FinanceAddActivity_.this.validate(view);
				}

			}
			);
		}
		// Runs only after every view field has been assigned and every non-null view has its
		// listener.
		navigateToLogin();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return ((T) findViewById(id));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 goes to onCaseResult and 2 to onFinanceResult. Any other code is ignored
		// after the superclass has seen it.
		switch (requestCode) {
			case  1 :
				onCaseResult(resultCode, data);
				break;
			case  2 :
				onFinanceResult(resultCode, data);
				break;
			default:
				break;
		}
	}

}
