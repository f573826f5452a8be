package com.garmetor.elvshi.ui.validation;

import com.mobsandgeeks.saripaar.AnnotationRule;

public class PhoneRule extends AnnotationRule<Phone, String> {
    protected PhoneRule(Phone phone) {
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
        // There is no empty check here. Null and empty input go straight to PhoneValidator, unlike
        // in OptionalPhoneRule.
        return PhoneValidator.getInstance().isValid(input);
    }
}
