package com.garmetor.elvshi.ui.validation;

import com.mobsandgeeks.saripaar.annotation.ValidateUsing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Like saripaar's Email, except that a null or empty field passes (OptionalEmailRule).
 */
@ValidateUsing(OptionalEmailRule.class)
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OptionalEmail {
    /**
     * Whether addresses on local hosts (e.g. user@localhost) are accepted.
     */
    boolean allowLocal() default false;

    int sequence() default -1;

    int messageResId() default -1;

    String message() default "Invalid email";
}
