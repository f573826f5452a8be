package com.garmetor.elvshi.ui.validation;

import android.text.TextUtils;

import com.mobsandgeeks.saripaar.AnnotationRule;

public class OptionalPhoneRule extends AnnotationRule<OptionalPhone, String> {
    protected OptionalPhoneRule(OptionalPhone phone) {
        super(phone);
    }

    /**
     * Validates the input to see if this is a valid phone number
     *
     * @param input An phone number.
     * @return <code>true</code>, if the input is a valid phone number,
     *         <code>false</code> otherwise.
     */
    @Override
    public boolean isValid(String input) {
        // TextUtils.isEmpty is true for both null and zero length, so both pass without reaching
        // PhoneValidator.
        if (TextUtils.isEmpty(input)) {
            return true;
        }
        return PhoneValidator.getInstance().isValid(input);
    }
}
