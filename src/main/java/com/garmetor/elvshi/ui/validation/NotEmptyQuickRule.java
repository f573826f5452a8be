package com.garmetor.elvshi.ui.validation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.QuickRule;

/**
 * A saripaar rule for a view filled by code (e.g. a picker's text): fails with the given message
 * while the text is empty.
 */
public class NotEmptyQuickRule extends QuickRule<TextView> {

    private final String message;

    public NotEmptyQuickRule(String message) {
        this.message = message;
    }

    @Override
    public boolean isValid(TextView view) {
        return !TextUtils.isEmpty(view.getText());
    }

    @Override
    public String getMessage(Context context) {
        return message;
    }
}
