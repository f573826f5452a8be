/*
 * Generated binding for PublicContacterEditActivity. It copies the publicContacterItem extra into
 * contact. Once the layout is set, it looks up every form field, sends taps on the province field,
 * the city field and the commit button to the parent's handlers, and calls navigateToLogin to load
 * regions and fill the form. Injection happens before super.onCreate and binding only after
 * setContentView, so contact is already present when fillForm runs.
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

public final class PublicContacterEditActivity_ extends PublicContacterEditActivity
    implements HasViews, OnViewChangedListener
{

    private void injectAnnotations(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
    }

    private void injectExtras()
    {
        // contact keeps its previous value when the intent has no extras or lacks the key.
        Bundle extras = getIntent().getExtras();
        if(extras != null && extras.containsKey("publicContacterItem"))
            contact = (PublicContacts)extras.getSerializable("publicContacterItem");
    }

    /**
     * Runs for each setContentView call; a listener is attached only when the layout contains that
     * view.
     */
    @Override
    public void onViewChanged(HasViews hasviewfinder)
    {
        backButton = hasviewfinder.internalFindViewById(R.id.base_id_back);
        titleView = (TextView)hasviewfinder.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView)hasviewfinder.internalFindViewById(R.id.base_right_btn);
        rightTextView = (TextView)hasviewfinder.internalFindViewById(R.id.base_right_txt);
        compNameEdit = (EditText)hasviewfinder.internalFindViewById(R.id.compName);
        fullNameEdit = (EditText)hasviewfinder.internalFindViewById(R.id.fullName);
        departmentEdit = (EditText)hasviewfinder.internalFindViewById(R.id.department);
        jobNameEdit = (EditText)hasviewfinder.internalFindViewById(R.id.jobName);
        officeEdit = (EditText)hasviewfinder.internalFindViewById(R.id.office);
        mobileEdit = (EditText)hasviewfinder.internalFindViewById(R.id.mobile);
        phoneEdit = (EditText)hasviewfinder.internalFindViewById(R.id.phone);
        phoneExtEdit = (EditText)hasviewfinder.internalFindViewById(R.id.fenji);
        faxEdit = (EditText)hasviewfinder.internalFindViewById(R.id.fax);
        emailEdit = (EditText)hasviewfinder.internalFindViewById(R.id.email);
        provinceEdit = (EditText)hasviewfinder.internalFindViewById(R.id.province);
        cityEdit = (EditText)hasviewfinder.internalFindViewById(R.id.city);
        addressEdit = (EditText)hasviewfinder.internalFindViewById(R.id.address);
        makeEdit = (EditText)hasviewfinder.internalFindViewById(R.id.make);
        View view = hasviewfinder.internalFindViewById(android.R.id.button1);
        // Taps on the province and city fields open the pick lists.
        if(provinceEdit != null)
            provinceEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    onProvinceClick(view1);
                }

            });
        if(cityEdit != null)
            cityEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    onCityClick(view1);
                }

            });
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    onCommitClick(view1);
                }

            });
        // Called last so every field is assigned before the form is filled.
        navigateToLogin();
    }

    /**
     * Unchecked cast to whatever type the caller assigns; a mismatched view type fails with
     * ClassCastException at the assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return (T) findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // annotationHelper is current while injectAnnotations registers this listener and reads
        // extras; the earlier notifier returns after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectAnnotations(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through setContentView(int) below, which fires onViewChanged.
        setContentView(R.layout.activity_public_contacter_edit);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    /**
     * A replacement intent refreshes contact from its extras; the form, filled once in
     * onViewChanged, is not refilled here.
     */
    @Override
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        injectExtras();
    }

    /**
     * Created with the instance, so it exists before onCreate swaps it in.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
}
