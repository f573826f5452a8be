/*
 * Sets up the search form shown in the finance list's drawer. onCreateView returns the
 * superclass's view, or else inflates fragment_finance_list_right_menu. onViewCreated then fires
 * this fragment's notifier, so onViewChanged binds the header and six edit fields from that root,
 * attaches the search, dialog and date-picker click handlers, and calls setupViews. onDestroyView
 * drops the root and every bound field, so the fragment holds no views between one view's
 * destruction and the next creation.
 */
package com.garmetor.elvshi.ui.activity.finance;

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

public final class MenuRightFragment_ extends FinanceSearchFragment implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
	/**
	 * This is the inflated layout. internalFindViewById searches only inside it and returns null
	 * while it is unset.
	 */
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// During super.onCreate the notifier is replaced, so the registration in initAnnotations
		// goes to annotationHelper. The previous notifier is restored afterwards.
		OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
		initAnnotations(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// A non-null view from the superclass wins. The layout is inflated only as a fallback, and
		// it is not attached to container here.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_finance_list_right_menu, container, false);
		}
		return rootView;
	}

	private void initAnnotations(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Binding waits until the view exists and rootView is set, because every lookup goes
		// through rootView.
		super.onViewCreated(view, savedInstanceState);
		annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing rootView makes any later lookup return null instead of a view from the
		// destroyed layout.
		rootView = null;
		searchButton = null;
		searchText = null;
		clearButton = null;
		keywordEdit = null;
		categoryEdit = null;
		subCategoryEdit = null;
		payTypeEdit = null;
		startDateEdit = null;
		endDateEdit = null;
	}

	@Override
	public void onViewChanged(HasViews viewFinder) {
		searchButton = viewFinder.internalFindViewById(R.id.base_id_back);
		searchText = ((TextView) viewFinder.internalFindViewById(R.id.base_id_title));
		clearButton = ((TextView) viewFinder.internalFindViewById(R.id.base_right_txt));
		keywordEdit = ((EditText) viewFinder.internalFindViewById(R.id.szr));
		categoryEdit = ((EditText) viewFinder.internalFindViewById(R.id.nb));
		subCategoryEdit = ((EditText) viewFinder.internalFindViewById(R.id.nb2));
		payTypeEdit = ((EditText) viewFinder.internalFindViewById(R.id.zffs));
		startDateEdit = ((EditText) viewFinder.internalFindViewById(R.id.ksrq));
		endDateEdit = ((EditText) viewFinder.internalFindViewById(R.id.jzrq));
		View view_button1 = viewFinder.internalFindViewById(R.id.button1);

		if (view_button1!= null) {
			view_button1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MenuRightFragment_.this.performSearch(view);
				}

			}
			);
		}
		if (categoryEdit!= null) {
			categoryEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MenuRightFragment_.this.showCategoryDialog(view);
				}

			}
			);
		}
		if (subCategoryEdit!= null) {
			subCategoryEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MenuRightFragment_.this.showSubCategoryDialog(view);
				}

			}
			);
		}
		if (payTypeEdit!= null) {
			payTypeEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MenuRightFragment_.this.showPayTypeDialog(view);
				}

			}
			);
		}
		if (startDateEdit!= null) {
			startDateEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MenuRightFragment_.this.showStartDatePicker(view);
				}

			}
			);
		}
		if (endDateEdit!= null) {
			endDateEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MenuRightFragment_.this.showEndDatePicker(view);
				}

			}
			);
		}
		// Called only after every field is bound and every non-null field has its listener.
		setupViews();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Before onCreateView, or after onDestroyView, there is no layout to search.
		if (rootView == null) {
			return null;
		}
		return ((T) rootView.findViewById(id));
	}

}
