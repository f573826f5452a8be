/*
 * Connects PublicContacterEditGsActivity to its layout and intent through the AndroidAnnotations
 * notifier. The contact extra is read before the base onCreate, and the layout is set afterwards.
 * Setting the layout triggers onViewChanged, which binds the six edit boxes, makes the province
 * and city boxes open their pickers on tap, wires the submit button and then runs the screen
 * setup. A new intent passed to setIntent re-reads the extra.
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

public final class PublicContacterEditGsActivity_
    extends PublicContacterEditGsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the injector in for the base onCreate so the registration in initAnnotations lands
        // on it, then restores the previous notifier.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // The layout is set after the extra is read, so the setup triggered from onViewChanged
        // already has the contact to display.
        setContentView(R.layout.activity_public_contacter_edit_gs);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView overloads notify the injector, rebinding the views and
        // rerunning the setup on each call.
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
        injectExtras();
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
    }

    private void injectExtras() {
        // No extras, or no matching key, leaves contact as it was.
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
        phoneEdit = ((EditText) hasViews.internalFindViewById(R.id.phone));
        provinceEdit = ((EditText) hasViews.internalFindViewById(R.id.province));
        cityEdit = ((EditText) hasViews.internalFindViewById(R.id.city));
        addressEdit = ((EditText) hasViews.internalFindViewById(R.id.address));
        makeEdit = ((EditText) hasViews.internalFindViewById(R.id.make));
        View view_submitButton = hasViews.internalFindViewById(android.R.id.button1);
        // The province and city boxes act as buttons: a tap opens a list dialog instead of just
        // editing text. Each listener is attached only when its view exists in the layout.
        if (provinceEdit!= null) {
            provinceEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicContacterEditGsActivity_.this.pickProvince(view);
                }

            }
            );
        }
        if (cityEdit!= null) {
            cityEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicContacterEditGsActivity_.this.pickCity(view);
                }

            }
            );
        }
        if (view_submitButton!= null) {
            view_submitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicContacterEditGsActivity_.this.commit(view);
                }

            }
            );
        }
        // Runs last, after every view reference and listener is in place.
        navigateToLogin();
    }

    @Override
    public <T extends View> T internalFindViewById(int resId) {
        // Unchecked generic cast; the type is checked where the result is assigned.
        return ((T) findViewById(resId));
    }

}
