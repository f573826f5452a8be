/*
 * Saripaar rule for the Bzje annotation. Its isValid accepts every string, null included.
 */
package com.garmetor.elvshi.ui.validation;

import com.mobsandgeeks.saripaar.AnnotationRule;

public class BzjeRule extends AnnotationRule<Bzje, String> {
    protected BzjeRule(Bzje bzje) {
        super(bzje);
    }

    @Override
    public boolean isValid(String input) {
        return true;
    }
}
