/*
 * Builds a search drawer whose filter values are handed to CheckinRecordActivity.search.
 * setupViews has to run first: it stores the host activity that every handler uses and starts an
 * asynchronous column request that fills typeItems. The type dialog writes the chosen CheckinCols
 * into typeInput's tag and exposes that type's Children as the sub-type choices. The date fields
 * are filled by date pickers in yyyy-MM-dd form. onSearchClick then reads the tags and texts back
 * into four strings.
 */
package com.garmetor.elvshi.ui.activity.checkin;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.DateUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.CheckinCols;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.dialog.ListDialog;

import java.util.Calendar;
import java.util.Date;

public class CheckinSearchFragment extends Fragment {

	/**
	 * Made visible in setupViews; its click listener only closes the drawers.
	 */
	View searchButton;

	TextView titleView;

	EditText typeInput;

	EditText subTypeInput;

	EditText startDateInput;

	EditText endDateInput;

	/**
	 * Stays null until the column request returns Status 0, and while null onTypeClick shows
	 * nothing.
	 */
	private CheckinCols[] typeItems;

	/**
	 * Children of the currently chosen type; null until a type is picked.
	 */
	private CheckinCols[] subTypeItems;

	/**
	 * Assigned in setupViews; every click handler dereferences it, so a click before setupViews
	 * would fail.
	 */
	private CheckinRecordActivity activity;

	private void loadColumns() {
		AppRequest appRequest = new AppRequest.Build(activity,
				"QianDao/ColsList.ashx").create();
		new HttpFormFuture.Builder(activity).setData(appRequest)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onStart(AgnettyResult result) {
					}

					@Override
					public void onException(AgnettyResult result) {
					}

					@Override
					public void onComplete(AgnettyResult result) {
						AppResponse response = (AppResponse) result.getAttach();
						// Only Status 0 fills typeItems; any other status or an exception leaves
						// it unchanged, so a failed first load leaves the type picker inert.
						if (response.Status == 0) {
							typeItems = response
									.resultsToArray(CheckinCols.class);
						}
					}

				}).execute();
	}

	void setupViews() {
		activity = (CheckinRecordActivity) getActivity();
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener((v) -> {
			activity.drawerLayout.closeDrawers();
		});

		titleView.setText("签到检索");

		// Asynchronous, so typeItems may still be null when the user first taps the type field.
		loadColumns();
	}

	void onSearchClick(View v) {
		activity.drawerLayout.closeDrawers();
		String startDate = startDateInput.getText().toString();
		String endDate = endDateInput.getText().toString();
		// Selections are read from the view tags, not the displayed text; an unset type or
		// sub-type becomes "", and a cleared date is passed as "".
		CheckinCols typeCols = (CheckinCols) typeInput.getTag();
		String type = typeCols == null ? "" : typeCols.ID;
		CheckinCols subTypeCols = (CheckinCols) subTypeInput.getTag();
		String subType = subTypeCols == null ? "" : subTypeCols.ID;
		activity.search(startDate, endDate, type, subType);
	}

	void onTypeClick(View v) {
		if (typeItems == null) {
			return;
		}
		new ListDialog(activity, "签到类型", typeItems,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes typeItems directly because the same array was handed to
						// ListDialog.
						CheckinCols cols = typeItems[which];
						typeInput.setText(cols.toString());
						typeInput.setTag(cols);
						// Picking a type clears the sub-type text and tag, so a sub-type from a
						// previously chosen type can never reach the search; the field is hidden
						// when Children is null or empty.
						subTypeItems = cols.Children;
						subTypeInput.setText("");
						subTypeInput.setTag(null);
						if (subTypeItems != null && subTypeItems.length > 0) {
							subTypeInput.setVisibility(View.VISIBLE);
						} else {
							subTypeInput.setVisibility(View.GONE);
						}
					}
				}).show();
	}

	void onSubTypeClick(View v) {
		// When subTypeItems is empty, subTypeInput is GONE, so this is reached only with a
		// non-empty list or before any type was chosen (null, returns).
		if (subTypeItems == null) {
			return;
		}
		new ListDialog(activity, "签到类别", subTypeItems,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CheckinCols cols = subTypeItems[which];
						subTypeInput.setText(cols.toString());
						subTypeInput.setTag(cols);
					}
				}).show();
	}

	void onStartDateClick(View v) {
		String dateString = startDateInput.getText().toString();
		Date date;
		// An empty field opens the picker on today; otherwise the text is parsed with the same
		// yyyy-MM-dd pattern written back below, so the dialog opens on the current value.
		if (TextUtils.isEmpty(dateString)) {
			date = new Date();
		} else {
			date = DateParser.parse(dateString, "yyyy-MM-dd");
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, matching DatePickerDialog's monthOfYear, so March is 2
		// both ways and no adjustment is needed.
		int month = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePicker = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Reuses the captured calendar; only the date fields change, and the time
						// part is dropped by the date-only format.
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						String dateStr = DateUtil
								.format(calendar, "yyyy-MM-dd");
						startDateInput.setText(dateStr);
					}
				}, year, month, dayOfMonth);
		// The neutral button empties the field so the date filter can be removed, which search
		// then receives as "".
		datePicker.setButton(DialogInterface.BUTTON_NEUTRAL, "清除",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startDateInput.setText("");
					}
				});
		datePicker.show();
	}

	/**
	 * Same flow as onStartDateClick, applied to endDateInput.
	 */
	void onEndDateClick(View v) {
		String dateString = endDateInput.getText().toString();
		Date date;
		if (TextUtils.isEmpty(dateString)) {
			date = new Date();
		} else {
			date = DateParser.parse(dateString, "yyyy-MM-dd");
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePicker = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						String dateStr = DateUtil
								.format(calendar, "yyyy-MM-dd");
						endDateInput.setText(dateStr);
					}
				}, year, month, dayOfMonth);
		datePicker.setButton(DialogInterface.BUTTON_NEUTRAL, "清除",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						endDateInput.setText("");
					}
				});
		datePicker.show();
	}
}
