package com.garmetor.elvshi.ui.validation;

import commons.validator.routines.EmailValidator;

import android.text.TextUtils;

import com.mobsandgeeks.saripaar.AnnotationRule;

public class OptionalEmailRule extends AnnotationRule<OptionalEmail, String> {

	/**
	 * Creates a rule that validates {@link String}s against an email address.
	 * 
	 * @param email
	 *            The annotation that represents this rule.
	 */
	protected OptionalEmailRule(OptionalEmail email) {
		super(email);
	}

	/**
	 * Validates the input to see if this is a valid e-mail address.
	 * 
	 * @param input
	 *            An e-mail address.
	 * 
	 * @return <code>true</code>, if the input is a valid e-mail address,
	 *         <code>false</code> otherwise.
	 */
	@Override
	public boolean isValid(String input) {
		// Null or empty input passes, which is what makes the address optional. Only non-empty
		// text is tested.
		if (TextUtils.isEmpty(input)) {
			return true;
		}

		// The annotation's allowLocal setting picks the validator, and the input is then tested
		// against the result.
		return EmailValidator.getInstance(mRuleAnnotation.allowLocal()).isValid(input);
	}

}
