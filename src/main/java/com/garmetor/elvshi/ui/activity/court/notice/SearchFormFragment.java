/*
 * Search form shown in the court notice drawer, which reads filter fields and date bounds and
 * passes them to the host CourtNoticeListActivity. The view fields are package-private so that the
 * subclass can bind them. initViews records the host activity, which search and both date pickers
 * then use. Tapping search hides the keyboard, closes the drawers and forwards all seven field
 * texts, empty ones included, to activity.search. Each date picker opens on the field's current
 * date, or today when the field is empty, and writes its result back as yyyy-MM-dd. Its neutral
 * button empties the field.
 */
package com.garmetor.elvshi.ui.activity.court.notice;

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

public class SearchFormFragment extends Fragment {
    View searchButton;
    TextView titleView;

    EditText nameEdit;
    EditText numberEdit;
    EditText clientEdit;
    EditText courtEdit;
    EditText phoneEdit;
    EditText startDateEdit;
    EditText endDateEdit;

    /**
     * Set in initViews and used by search and both pickers, so none of them may run before
     * initViews.
     */
    private CourtNoticeListActivity activity;

    private void initSearchFields() {

    }

    /**
     * The keyboard is dismissed through the window token of the tapped view, so any attached view
     * in the window works.
     */
    private void hideKeyboard(View view) {
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void initDateFields() {
    }

    /**
     * The cast requires that this fragment be hosted by a CourtNoticeListActivity, whose
     * drawerLayout must already be bound.
     */
    void initViews() {
        activity = (CourtNoticeListActivity) getActivity();
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                activity.drawerLayout.closeDrawers();
            }
        });
        titleView.setText("检索");
        initSearchFields();
        initDateFields();
    }

    /**
     * The drawer closes before the values are read. Empty fields go through as empty strings, so
     * the activity decides what an empty filter means.
     */
    void search(View view) {
        hideKeyboard(view);
        activity.drawerLayout.closeDrawers();
        String name = nameEdit.getText().toString();
        String number = numberEdit.getText().toString();
        String client = clientEdit.getText().toString();
        String court = courtEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String startDate = startDateEdit.getText().toString();
        String endDate = endDateEdit.getText().toString();
        activity.search(name, number, client, court, phone, startDate, endDate);
    }

    /**
     * An empty field opens the dialog on today. Otherwise the stored text is parsed with the same
     * pattern that onDateSet writes, so a date picked here reopens at that date.
     */
    void showStartDatePicker(View view) {
        String dateString = startDateEdit.getText().toString();
        Date date;
        if (TextUtils.isEmpty(dateString)) {
            date = new Date();
        } else {
            date = DateParser.parse(dateString, "yyyy-MM-dd");
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, as the month argument of DatePickerDialog is, so it is
        // passed without adjustment.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(
                activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // The dialog also reports a zero-based month. For example, month index 2 is stored
                // as-is and is formatted as 03 by the yyyy-MM-dd pattern.
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, i1);
                calendar.set(Calendar.DATE, i2);
                String pickedDate = DateUtil.format(calendar, "yyyy-MM-dd");
                startDateEdit.setText(pickedDate);
            }
        }, year, month, day);
        // Neutral button clears the selected date
        dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, "清除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // An emptied field is sent to search as an empty start bound.
                        startDateEdit.setText("");
                    }
                });
        dialog.show();
    }

    /**
     * Mirrors showStartDatePicker but reads and writes endDateEdit. An empty field likewise falls
     * back to today.
     */
    void showEndDatePicker(View view) {
        String dateString = endDateEdit.getText().toString();
        Date date;
        if (TextUtils.isEmpty(dateString)) {
            date = new Date();
        } else {
            date = DateParser.parse(dateString, "yyyy-MM-dd");
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, i1);
                calendar.set(Calendar.DATE, i2);
                String pickedDate = DateUtil.format(calendar, "yyyy-MM-dd");
                endDateEdit.setText(pickedDate);
            }
        }, year, month, day);
        // The neutral button clears the end bound, which search then sends as an empty string.
        dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, "清除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        endDateEdit.setText("");
                    }
                });
        dialog.show();
    }

}
