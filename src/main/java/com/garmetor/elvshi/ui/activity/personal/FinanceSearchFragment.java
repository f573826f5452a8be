/*
 * Supplies a date-range search panel that sits in MyFinanceActivity's drawer and hands the entered
 * start and end dates to that activity's search. initViews must run first: it caches the host
 * activity, which the other methods use for the search call, the drawer and the dialogs, and it
 * needs searchButton and titleView already assigned. Each date picker opens on the date already in
 * its field, or on today if the field is empty, and writes the chosen date back in yyyy-MM-dd
 * form; its neutral button empties the field instead.
 */
package com.garmetor.elvshi.ui.activity.personal;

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

public class FinanceSearchFragment extends Fragment {

    /**
     * Host activity cast from getActivity(); stays null until initViews runs, so the other methods
     * must not be called before it.
     */
    private MyFinanceActivity activity;

    /**
     * Takes the window token from v, so any view attached to the same window can be passed in.
     */
    private void hideKeyboard(View v) {
        final InputMethodManager keyboard = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Sets up the header shared with the host: shows the search button and sets the title text.
     */
    void initViews() {
        activity = (MyFinanceActivity) getActivity();
        searchButton.setVisibility(View.VISIBLE);
        // This listener only hides the keyboard and closes the drawer; the dates reach the
        // activity only through onSearchClick.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                activity.drawerLayout.closeDrawers();
            }
        });
        titleView.setText("检索");
    }

    TextView titleView;
    View searchButton;
    EditText startDateEdit, endDateEdit;

    /**
     * Sends the raw field text without parsing, so an untouched field arrives at activity.search
     * as an empty string.
     */
    void onSearchClick(View v) {
        hideKeyboard(v);
        activity.drawerLayout.closeDrawers();
        String startDate = startDateEdit.getText().toString();
        String endDate = endDateEdit.getText().toString();
        activity.search(startDate, endDate);
    }

    void showStartDatePicker(View v) {
        String dateStr = startDateEdit.getText().toString();

        // An empty field seeds the dialog with today; otherwise the text is read back in the same
        // yyyy-MM-dd pattern the listener writes.
        Date date = TextUtils.isEmpty(dateStr)?new Date():DateParser.parse(dateStr, "yyyy-MM-dd");
        // Declared final so the listener can reuse it; the year, month and day are overwritten
        // there, and the format keeps only those fields.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (March is 2), which matches what DatePickerDialog takes and
        // returns as monthOfYear, so no adjustment is needed either way.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dateStr = DateUtil.format(calendar, "yyyy-MM-dd");
                startDateEdit.setText(dateStr);
            }
        }, year, month, day);
        // The neutral button clears the field, the only way to return a bound to empty once a date
        // is set.
        datePicker.setButton(DatePickerDialog.BUTTON_NEUTRAL, "清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startDateEdit.setText("");
            }
        });
        datePicker.show();
    }

    /**
     * Same flow as showStartDatePicker, reading and writing endDateEdit instead.
     */
    void showEndDatePicker(View v) {

        final String dateStr = endDateEdit.getText().toString();

        Date date = TextUtils.isEmpty(dateStr)?new Date():DateParser.parse(dateStr, "yyyy-MM-dd");

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dateStr = DateUtil.format(calendar, "yyyy-MM-dd");
                endDateEdit.setText(dateStr);
            }
        }, year, month, day);
        datePicker.setButton(DatePickerDialog.BUTTON_NEUTRAL, "清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                endDateEdit.setText("");
            }
        });
        datePicker.show();
    }
}
