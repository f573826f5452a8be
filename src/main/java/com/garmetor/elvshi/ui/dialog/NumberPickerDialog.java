/*
 * Shows a titled dialog with a NumberPicker bounded by min and max and starting at current, and
 * passes the chosen value to the listener on OK. The dialog is fully built in the constructor, so
 * show only displays it.
 */
package com.garmetor.elvshi.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garmetor.elvshi.R;

public class NumberPickerDialog {
    AlertDialog dialog;
    String title;
    Context context;
    OnNumberSetListener listener;

    public NumberPickerDialog(Context ctx, String title, int min, int max, int current, OnNumberSetListener listener) {
        this.context = ctx;
        this.title = title;
        this.listener = listener;
        initPicker(min, max, current);
    }

    private void initPicker(final int min, final int max, final int current) {
        // custom dialog title
        View titleLayout = LinearLayout.inflate(context, R.layout.dialog_title, null);
        ((TextView) titleLayout.findViewById(R.id.title)).setText(title);

        View pickerLayout = LinearLayout.inflate(context, R.layout.dialog_number_picker, null);
        final NumberPicker picker = (NumberPicker) pickerLayout.findViewById(R.id.numberPicker);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The value is set after the bounds so it is applied within the new range. For example,
        // min 1, max 10 and current 5 open the picker at 5.
        picker.setValue(current);

        // create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCustomTitle(titleLayout);
        builder.setCancelable(true);

        builder.setView(pickerLayout);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Reads the picker at the moment OK is pressed. The listener is called without a
                // null check, so one must be supplied; Cancel closes without calling it.
                listener.onNumberSet(picker.getValue());
            }
        });

        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public interface OnNumberSetListener {
        void onNumberSet(int number);
    }
}
