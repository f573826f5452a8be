/*
 * Binds the password-change screen's header and its three password fields to the parent's fields
 * once a layout is set, and sends confirm-button clicks to onConfirmClick. onCreate makes helper_
 * the current notifier just long enough for this object to register with it, restores the previous
 * notifier, and then sets the layout. Each setContentView overload then notifies helper_, which
 * calls onViewChanged.
 */
package com.garmetor.elvshi.ui.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class ModifyPasswordActivity_
    extends ModifyPasswordActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper_ = new OnViewChangedNotifier();

    private void injectAnnotations_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, so this must run while helper_ is
        // installed in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews target) {
        backView = ((View) target.internalFindViewById(R.id.base_id_back));
        titleView = ((TextView) target.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) target.internalFindViewById(R.id.base_right_btn));
        rightTextView = ((TextView) target.internalFindViewById(R.id.base_right_txt));
        // Every field is assigned before initViews runs, so initViews can use them; an id missing
        // from the layout leaves its field null.
        oldPasswordEdit = ((EditText) target.internalFindViewById(R.id.text1));
        newPasswordEdit = ((EditText) target.internalFindViewById(R.id.text2));
        confirmPasswordEdit = ((EditText) target.internalFindViewById(R.id.text3));
        {
            View view = target.internalFindViewById(R.id.button1);
            // The click hook is attached only when the layout contains button1.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ModifyPasswordActivity_.this.onConfirmClick(view);
                    }

                }
                );
            }
        }
        // Called last, after every field above is set.
        initViews();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View > T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper_);
        injectAnnotations_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so later registrations no longer go to
        // helper_.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_modify_password);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper_.notifyViewChanged(this);
    }

}
