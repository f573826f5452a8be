package com.garmetor.elvshi.ui.validation;

import com.mobsandgeeks.saripaar.annotation.ValidateUsing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Required phone rule: PhoneRule sends every input, including empty ones, to PhoneValidator. Use
 * OptionalPhone when a blank field should pass.
 */
@ValidateUsing(PhoneRule.class)
@Target({ElementType.FIELD})
@java.lang.annotation.Retention(RetentionPolicy.RUNTIME)
public @interface Phone {
    /**
     * An error message to be displayed when a view fails to
     * satisfy the rule that this annotation represents.
     *
     * @return A error message that describes the failed rule.
     */
    String message() default "Invalid phone number";

    /**
     * String resource-id of the error message that has to be
     * displayed when a view fails to satisfy the rule that this
     * annotation represents.
     *
     * @return
     */
    int messageResId() default -1;

    /**
     * The sequence in which this rule is executed.
     *
     * @return The sequence number of this rule.
     */
    int sequence() default -1;
}
