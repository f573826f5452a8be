package com.garmetor.elvshi.ui.validation;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhoneValidatorTest {

    @Test
    public void acceptsElevenDigitMobileNumbersOnly() {
        PhoneValidator validator = PhoneValidator.getInstance();
        assertTrue(validator.isValid("13800138000"));
        assertFalse(validator.isValid("1380013800"));
        assertFalse(validator.isValid("138001380001"));
        assertFalse(validator.isValid("23800138000"));
        assertFalse(validator.isValid("138-0013-800"));
        assertFalse(validator.isValid(""));
        assertFalse(validator.isValid(null));
    }
}
