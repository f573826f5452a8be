/*
 * Binds PublicContacterEditBmActivity to its layout and intent using the AndroidAnnotations
 * view-notification API. onCreate reads the contact extra before the base class runs. Setting the
 * content view then fires onViewChanged, which looks up the views, wires the submit button to
 * commit and finally calls navigateToLogin to fill the form. The extras are read again whenever
 * setIntent replaces the intent.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.dao.table.PublicContacts;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PublicContacterEditBmActivity_
    extends PublicContacterEditBmActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while the base onCreate runs, so the listener registered
        // in initAnnotations attaches to this activity's injector. The previous notifier is
        // restored before the layout is set.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // The layout is set last, so the views exist when onViewChanged runs and contact has
        // already been read from the extras for fillFields to use.
        setContentView(R.layout.activity_public_contacter_edit_bm);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies the injector, so any layout change rebinds the
        // fields and reruns the setup.
        injector .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector .notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps contact in step with the newest intent; the form is not refilled until the views
        // are bound again.
        injectExtras();
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
    }

    /**
     * Leaves contact unchanged when there are no extras or the key is missing.
     */
    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            if (extras .containsKey("publicContacterItem")) {
                contact = ((PublicContacts) extras .getSerializable("publicContacterItem"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backButton = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        rightImage = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        rightText = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        nameEdit = ((EditText) hasViews.internalFindViewById(R.id.compName));
        departmentEdit = ((EditText) hasViews.internalFindViewById(R.id.department));
        phoneEdit = ((EditText) hasViews.internalFindViewById(R.id.phone));
        // The submit button uses the platform id button1; when the layout lacks it, no click
        // handler is attached.
        View view_submitButton = hasViews.internalFindViewById(android.R.id.button1);
        if (view_submitButton!= null) {
            view_submitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicContacterEditBmActivity_.this.commit(view);
                }

            }
            );
        }
        // Called last so that every field it touches has already been assigned.
        navigateToLogin();
    }

    @Override
    public <T extends View> T internalFindViewById(int resId) {
        // Unchecked cast: a wrong view type shows up as a ClassCastException at the caller's
        // assignment.
        return ((T) findViewById(resId));
    }

}
