/*
 * Lets the user turn push-notification quiet hours on or off and pick their start and end times.
 * initViews fills the screen from the saved preference string or from defaults, and only then
 * attaches the switch listener. Each switch change or time pick writes the string back and passes
 * the hours to PushManager.setNoDisturbMode.
 */
package com.garmetor.elvshi.ui.activity.personal;

import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.android.pushservice.PushManager;
import com.kyleduo.switchbutton.SwitchButton;
import com.garmetor.elvshi.util.PrefsUtil;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;

public class NoDisturbActivity extends BaseActivity {

	View backView;

	TextView titleView;

	ImageView rightButton;

	TextView rightTextView;

	SwitchButton kaiguan;

	View timeLayout;

	TextView kssj;

	TextView jssj;

	// Stored as "enabled,start,end", e.g. "1,23:00,07:00"
	private void loadSettings() {
		String settings = PrefsUtil.getNoDisturbSettings(this);
		// An empty value, or one without exactly three fields, falls back to the 23:00–07:00
		// defaults with quiet hours off.
		if (TextUtils.isEmpty(settings)) {
			resetDefaults();
		} else {
			String[] array = settings.split(",");
			if (array.length == 3) {
				boolean isOpen = "1".equals(array[0]);
				kaiguan.setCheckedImmediately(isOpen);
				kssj.setText(array[1]);
				jssj.setText(array[2]);
				// The time rows are shown only while quiet hours are on.
				timeLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
			} else {
				resetDefaults();
			}
		}
	}

	private void resetDefaults() {
		kaiguan.setCheckedImmediately(false);
		kssj.setText("23:00");
		jssj.setText("07:00");
		timeLayout.setVisibility(View.GONE);
	}

	private void saveSettings() {
		boolean isOn = kaiguan.isChecked();
		String startTime = kssj.getText().toString();
		String endTime = jssj.getText().toString();
		StringBuffer buffer = new StringBuffer();
		buffer.append(isOn ? "1" : "0");
		buffer.append(",");
		buffer.append(startTime);
		buffer.append(",");
		buffer.append(endTime);

		int startHour = 0;
		int startMinute = 0;
		int endHour = 0;
		int endMinute = 0;
		// With quiet hours off, 0:00–0:00 is passed; e.g. off with 22:30 and 06:15 saves
		// "0,22:30,06:15" but sends 0,0,0,0.
		if (isOn) {
			// Expects each text as hour:minute, which the defaults and the %02d:%02d picker format
			// both satisfy.
			String[] startTimeArray = startTime.split(":");
			String[] endTimeArray = endTime.split(":");
			startHour = Integer.parseInt(startTimeArray[0]);
			startMinute = Integer.parseInt(startTimeArray[1]);
			endHour = Integer.parseInt(endTimeArray[0]);
			endMinute = Integer.parseInt(endTimeArray[1]);
		}
		PushManager.setNoDisturbMode(this, startHour, startMinute, endHour,
				endMinute);
		PrefsUtil.saveNoDisturbSettings(this, buffer.toString());
	}

	void kssjLayout(View view) {
		String timeText = kssj.getText().toString();
		// Opens the picker at the time currently shown, in 24-hour mode.
		String[] times = timeText.split(":");
		int hour = Integer.parseInt(times[0]);
		int minute = Integer.parseInt(times[1]);
		TimePickerDialog dialog;
		dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				kssj.setText(String.format("%02d:%02d", hourOfDay, minute));
				// Each pick is saved at once; there is no separate save step.
				saveSettings();
			}
		}, hour, minute, true);
		dialog.show();
	}

	void jssjLayout(View view) {
		String timeText = jssj.getText().toString();
		String[] times = timeText.split(":");
		int hour = Integer.parseInt(times[0]);
		int minute = Integer.parseInt(times[1]);
		TimePickerDialog dialog;
		dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				jssj.setText(String.format("%02d:%02d", hourOfDay, minute));
				// As with the start picker, the end time is saved as soon as it is picked.
				saveSettings();
			}
		}, hour, minute, true);
		dialog.show();
	}

	void initViews() {
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText("勿扰模式");
		// Loading before the listener is attached means restoring the saved switch state does not
		// trigger a save.
		loadSettings();
		kaiguan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				timeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				saveSettings();
			}
		});
	}

}
