/*
 * Binds LoginActivity to its layout through the AndroidAnnotations view-change notifier. onCreate
 * registers this activity with a private notifier, and each setContentView tells that notifier the
 * views changed. onViewChanged then binds the fields, attaches the click and editor listeners, and
 * calls initialize. Because binding depends on setContentView, any later setContentView call runs
 * initialize again.
 */
package com.garmetor.elvshi.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for helper only while super.onCreate runs, so the
        // registration in bindHelper goes to helper; the previous notifier is put back afterwards.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(helper);
        bindHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Setting the layout is what triggers onViewChanged, so the view fields are filled only
        // from this line on.
        setContentView(R.layout.activity_login);
    }

    private void bindHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(HasViews hasViewFinder) {
        inputPhone = ((EditText) hasViewFinder.internalFindViewById(R.id.inputPhone));
        inputPassword = ((EditText) hasViewFinder.internalFindViewById(R.id.inputPassword));
        remember = ((CheckBox) hasViewFinder.internalFindViewById(R.id.remember));
        View view = hasViewFinder.internalFindViewById(R.id.submitBtn);
        View view2 = hasViewFinder.internalFindViewById(R.id.forget);
        // A missing view is skipped rather than causing a failure, so a layout without the submit
        // or forget button still loads.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.validateForm();
                }

            }
            );
        }
        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onForgetClick(view);
                }

            }
            );
        }
        if (inputPassword != null) {
            inputPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    LoginActivity_.this.onPasswordEditorAction(((EditText) textView), i, keyEvent);
                    // Returning true consumes every editor action on the password field, including
                    // the ones onPasswordEditorAction does not act on.
                    return true;
                }

            }
            );
        }
        // initialize comes last because the validator and remembered-login setup use the fields
        // bound above.
        initialize();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
