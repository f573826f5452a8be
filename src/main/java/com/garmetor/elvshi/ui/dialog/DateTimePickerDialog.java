/*
 * Lets the user pick a date and time in an AlertDialog and writes the result into a TextView.
 * showDialog builds the title and pickers, seeds them from initialDate through initPickers, and
 * shows the dialog. Both picker listeners lead to updateDateText, which copies the picker values
 * into the shared calendar and mirrors them in the title. The Set button formats that calendar as
 * yyyy-MM-dd HH:mm, puts it in the target view and passes it to the optional listener. initPickers
 * must run before any change event, since it creates the calendar those events write to.
 */
package com.garmetor.elvshi.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private AlertDialog dialog;
    private TextView titleView;

    private DatePicker datePicker;
    private TimePicker timePicker;

    /**
     * Holds the current pick. The Set button reads it, so it reflects the pickers only through
     * updateDateText.
     */
    private Calendar calendar;
    private String dateText;
    private Activity activity;
    private String initialDate;
    private OnDateTimeSetListener listener;

    public DateTimePickerDialog(Activity activity, String initialDate) {
        this.activity = activity;
        this.initialDate = initialDate;
    }

    private void updateDateText() {
        // The five-argument set replaces year through minute and leaves seconds as they were.
        // Picker months are zero-based, which matches Calendar.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());

        dateText = DateUtil.format(calendar, "yyyy年MM月dd日 HH:mm");
        titleView.setText(dateText);
    }

    public AlertDialog showDialog(final TextView dateView) {
        // Dialog Title
        View titleLayout = LinearLayout.inflate(activity, R.layout.dialog_title, null);
        titleView = (TextView) titleLayout.findViewById(R.id.title);

        // Dialog Content
        LinearLayout ll = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_datetime_pick, null);
        datePicker = (DatePicker) ll.findViewById(R.id.datepicker);
        timePicker = (TimePicker) ll.findViewById(R.id.timepicker);

        initPickers(datePicker, timePicker);
        timePicker.setIs24HourView(true);
        // The time listener is attached only after initPickers, so setting the hour and minute
        // there does not fire updateDateText.
        timePicker.setOnTimeChangedListener(this);

        // Dialog builder
        dialog = new AlertDialog.Builder(activity)
                .setCustomTitle(titleLayout)
                .setView(ll)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This is the same pattern initPickers parses, so the text can be passed
                        // back as initialDate on the next open. For example, picking hour 14 and
                        // minute 5 ends the text with 14:05.
                        String s = DateUtil.format(calendar, "yyyy-MM-dd HH:mm");
                        dateView.setText(s);
                        if (listener != null) listener.onDateTimeSet(s);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        // Runs after show so the title displays the seeded value before any picker is touched.
        updateDateText();
        return dialog;
    }

    public void initPickers(DatePicker datePicker, TimePicker timePicker) {
        // Starts from the current time. An empty or null initialDate keeps it, and any other value
        // is parsed and replaces it.
        calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(initialDate)) {
            Date d = DateParser.parse(initialDate, "yyyy-MM-dd HH:mm");
            calendar.setTime(d);
        }

        // Passing this as the listener sends every date change to onDateChanged.
        datePicker.init(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                this);

        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public void setListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        updateDateText();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        updateDateText();
    }

    public interface OnDateTimeSetListener {
        void onDateTimeSet(String dateTime);
    }
}
