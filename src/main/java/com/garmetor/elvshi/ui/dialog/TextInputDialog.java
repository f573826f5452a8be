/*
 * Shows a titled dialog with one text field prefilled with the given text, and hands the edited
 * text to the listener on OK. init builds everything in the constructor and calls configureInput
 * on the field before the dialog is created, so a subclass can adjust the field. show clears focus
 * in the host Activity, asks for the keyboard, and then focuses the field.
 */
package com.garmetor.elvshi.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.elvshi.R;

public class TextInputDialog {
    AlertDialog dialog;
    String title;
    Context context;
    OnTextConfirmListener listener;
    EditText inputView;

    public TextInputDialog(Context ctx, String title, final String text, OnTextConfirmListener listener) {
        this.context = ctx;
        this.title = title;
        this.listener = listener;
        init(text);
    }

    private void init(String text) {
        // custom dialog title
        View titleLayout = LinearLayout.inflate(context, R.layout.dialog_title, null);
        ((TextView) titleLayout.findViewById(R.id.title)).setText(title);

        View inputLayout = LinearLayout.inflate(context, R.layout.dialog_text_input, null);
        inputView = (EditText) inputLayout.findViewById(R.id.text);
        inputView.setText(text);

        // create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCustomTitle(titleLayout);
        builder.setCancelable(true);

        builder.setView(inputLayout);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // With no listener, OK simply closes the dialog.
                if (listener == null) return;
                listener.onConfirm(inputView.getText().toString());
            }
        });

        configureInput(inputView);

        dialog = builder.create();
    }

    /**
     * Empty by default. It is a package-private hook for subclasses in this package and runs once
     * during construction.
     */
    void configureInput(EditText inputView) {
    }

    public void show() {
        // 清除当前焦点并让输入法随对话框弹出
        Activity activity = (Activity) context;
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }

        // Clearing this flag lets the field reach the input method, and the soft-input mode asks
        // for the keyboard to open with the dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // Requested after show, once the field is attached to the dialog window.
        inputView.requestFocus();
    }

    public interface OnTextConfirmListener {
        void onConfirm(String text);
    }
}
