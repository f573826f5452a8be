package com.garmetor.elvshi.ui.validation;

import com.mobsandgeeks.saripaar.annotation.ValidateUsing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Like Phone, except that a null or empty field passes. Only non-empty text reaches
 * PhoneValidator. It applies to fields and is read at runtime.
 */
@ValidateUsing(OptionalPhoneRule.class)
@Target({ ElementType.FIELD })
@java.lang.annotation.Retention(RetentionPolicy.RUNTIME)
public @interface OptionalPhone {
	/**
	 * An error message to be displayed when a view fails to satisfy the rule
	 * that this annotation represents.
	 * 
	 * @return A error message that describes the failed rule.
	 */
	String message() default "Invalid phone number";

	/**
	 * String resource-id of the error message that has to be displayed when a
	 * view fails to satisfy the rule that this annotation represents.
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
