/*
 * Runs a search side panel for the job log list: it reads a case number, a client name and a start
 * and end date from text inputs, passes them to the owning JobLogListActivity and closes that
 * activity's drawer. The view fields are assigned from outside (MenuRightFragment_ binds them and
 * wires the clicks), and setupViews must run afterwards because it caches the activity that search
 * and the pickers use. Each date input opens a DatePickerDialog seeded from its current text or
 * from the current date. The dialog writes the picked day back as yyyy-MM-dd and has an extra
 * button that empties the input.
 */
package com.garmetor.elvshi.ui.activity.joblog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class JobLogMenuFragment extends Fragment {
	/**
	 * Set only in setupViews and null before that, so search and both pickers depend on setupViews
	 * having run.
	 */
	private JobLogListActivity activity;
	/**
	 * These view references are not assigned here; MenuRightFragment_ fills them in onViewChanged
	 * and nulls them in onDestroyView.
	 */
	View searchButton;
	TextView searchLabel;
	EditText caseNoInput;
	EditText clientNameInput;
	EditText startDateInput;
	EditText endDateInput;

	private void hideKeyboard(View v) {
		// The keyboard is hidden using the window token of the tapped view.
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	private void setupDefaults() {
	}

	private void setupHints() {
	}

	void setupViews() {
		// The cast requires the host to be a JobLogListActivity; any other host throws
		// ClassCastException here.
		activity = (JobLogListActivity) getActivity();
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboard(view);
				activity.drawerLayout.closeDrawers();
			}
		});
		searchLabel.setText("检索");
		setupDefaults();
		setupHints();
	}

	void search(View view) {
		hideKeyboard(view);
		activity.drawerLayout.closeDrawers();

		// Inputs go through as raw text: a blank field is passed as an empty string, and no date
		// format or start-before-end check happens here.
		String caseNo = caseNoInput.getText().toString();
		String clientName = clientNameInput.getText().toString();
		String startDate = startDateInput.getText().toString();
		String endDate = endDateInput.getText().toString();
		this.activity.search(caseNo, clientName, startDate, endDate);
	}

	void showStartDatePicker(View view) {
		String dateText = startDateInput.getText().toString();
		final Date date;
		// An empty input opens the picker on the current date; otherwise the text is parsed with
		// the same yyyy-MM-dd pattern used when writing it back.
		if (TextUtils.isEmpty(dateText)) {
			date = new Date();
		} else {
			date = DateParser.parse(dateText, "yyyy-MM-dd");
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.MONTH is zero-based, like the month DatePickerDialog takes and returns, so
		// months pass through unchanged; May is 4 both ways.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dlg = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int day) {
						// The picked day is written into the Calendar that seeded the dialog, so
						// only year, month and day change before formatting.
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, month);
						calendar.set(Calendar.DAY_OF_MONTH, day);
						String s = DateUtil.format(calendar, "yyyy-MM-dd");
						startDateInput.setText(s);
					}
				}, year, month, day);

		// neutral button clears the chosen date
		dlg.setButton(-3, "清除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing leaves an empty string, so search passes an empty end of range and the
				// next picker opens on the current date.
				startDateInput.setText("");
			}
		});
		
		dlg.show();
	}

	void showEndDatePicker(View view) {
		String dateText = endDateInput.getText().toString();
		final Date date;
		if (TextUtils.isEmpty(dateText)) {
			date = new Date();
		} else {
			// Same steps as showStartDatePicker, applied only to endDateInput.
			date = DateParser.parse(dateText, "yyyy-MM-dd");
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog dlg = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int day) {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, month);
						calendar.set(Calendar.DAY_OF_MONTH, day);

						String s = DateUtil.format(calendar, "yyyy-MM-dd");
						endDateInput.setText(s);
					}
				}, year, month, day);
		
		// neutral button clears the chosen date
		dlg.setButton(-3, "清除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				endDateInput.setText("");
			}
		});
		
		dlg.show();
	}

}
