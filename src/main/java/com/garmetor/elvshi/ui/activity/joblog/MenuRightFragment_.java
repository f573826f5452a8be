/*
 * Supplies the layout and view wiring for JobLogMenuFragment. onCreate registers this fragment
 * with its own notifier. onCreateView inflates fragment_joblog_right_menu when the superclass
 * returns no view. onViewCreated fires the notifier, so onViewChanged assigns the input fields,
 * attaches click handlers for the search button and both date inputs, and then calls setupViews.
 * onDestroyView drops the root and field view references, and the next view creation binds them
 * again.
 */
package com.garmetor.elvshi.ui.activity.joblog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuRightFragment_ extends JobLogMenuFragment implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
		initAnnotations(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHelper);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fragment's default onCreateView returns null, so the inflate branch provides the view.
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_joblog_right_menu,
					container, false);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView has stored rootView, which internalFindViewById needs for every
		// lookup.
		annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rootView = null;
		searchButton = null;
		searchLabel = null;
		caseNoInput = null;
		clientNameInput = null;
		startDateInput = null;
		endDateInput = null;
	}

	private void initAnnotations(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewChanged(HasViews hasViewFinder) {
		// searchButton is taken from the base_id_back view, which setupViews makes visible and
		// uses to close the drawer.
		searchButton = hasViewFinder.internalFindViewById(R.id.base_id_back);
		searchLabel = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
		caseNoInput = (EditText) hasViewFinder.internalFindViewById(R.id.ajbh);
		clientNameInput = (EditText) hasViewFinder.internalFindViewById(R.id.khmc);
		startDateInput = (EditText) hasViewFinder.internalFindViewById(R.id.kssj);
		endDateInput = (EditText) hasViewFinder.internalFindViewById(R.id.jssj);

		View search = hasViewFinder.internalFindViewById(R.id.button1);
		// Each listener is attached only when its view exists in the layout; a missing view is
		// skipped rather than failing.
		if (search != null) {
			search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					search(view);
				}
			});
		}

		if (startDateInput != null) {
			startDateInput.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showStartDatePicker(view);
				}
			});
		}

		if (endDateInput != null) {
			endDateInput.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showEndDatePicker(view);
				}
			});
		}
		// Called after all fields and listeners are set, since it reads searchButton and
		// searchLabel.
		setupViews();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null while there is no view, that is before onCreateView or after onDestroyView,
		// instead of searching an old hierarchy.
		return (this.rootView == null) ? null : ((T) this.rootView
				.findViewById(id));
	}
}
