package com.garmetor.elvshi.ui.validation;

import java.util.regex.Pattern;

/**
 * Checks a mainland China mobile number: 11 digits starting with 1.
 */
public class PhoneValidator {

    private static final PhoneValidator INSTANCE = new PhoneValidator();
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    public static PhoneValidator getInstance() {
        return INSTANCE;
    }

    public boolean isValid(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
