/*
 * Provides a side-menu panel where the user enters four search filters and applies them through
 * the host activity. The view is inflated once and kept, and initViews sets it up only the first
 * time it sees that view. The search action hides the keyboard, closes the host's drawers and
 * passes the four field texts to applyTabFilter. The other button only closes the panel.
 */
package com.garmetor.elvshi.ui.activity.zhencha;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.fragment.BaseFragment;

public class JianChaSearchMenu extends BaseFragment {
	
	private ZhenChaListActivity activity;

	/**
	 * Uses the given view's window token, so the view must still be attached for the keyboard to
	 * hide.
	 */
	private void hideKeyboard(View view) {
		Context context = view.getContext();
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	View searchButton;

	TextView titleView;

	EditText departmentInput;

	EditText caseNoInput;
	
	EditText handlerInput;
	
	EditText clientInput;

	/**
	 * Empty fields are passed as empty strings, which the list fragments then send as empty
	 * filters.
	 */
	void onSearchClick(View view) {
		hideKeyboard(view);
		activity.drawer.closeDrawers();
		String department = departmentInput.getText().toString();
		String caseNo = caseNoInput.getText().toString();
		String handlerName = handlerInput.getText().toString();
		String clientName = clientInput.getText().toString();
		activity.applyTabFilter(department, caseNo, handlerName, clientName);
	}

	/**
	 * The tag guard makes setup run once per retained view; the activity must be a
	 * ZhenChaListActivity or the cast throws.
	 */
	void initViews() {
		if (null != contentView.getTag())
			return;
		contentView.setTag(new Object());
		activity = (ZhenChaListActivity) getActivity();
		searchButton.setVisibility(View.VISIBLE);
		// This button dismisses the panel without applying any filter.
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				activity.drawer.closeDrawers();
			}
		});
		titleView.setText("检察检索");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the first inflated view on later calls, so typed filter text survives view
		// recreation.
		if (null == contentView)
			contentView = inflater.inflate(R.layout.fragment_jiancha_right_menu,
					container, false);
		// the view is kept between calls, so detach it from its old parent
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (null != parent)
			parent.removeView(contentView);
		return contentView;
	}

}
