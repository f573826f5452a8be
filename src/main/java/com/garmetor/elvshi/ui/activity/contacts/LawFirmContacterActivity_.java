/*
 * Subclass of LawFirmContacterActivity that supplies the contact from the launching intent, binds
 * the layout's views into the parent's fields, and wires the action buttons. onCreate installs
 * this activity's notifier while initState registers the listener and reads the extras, runs the
 * parent's onCreate, restores the previous notifier, then sets the layout. setContentView then
 * fires onViewChanged, which assigns the views, attaches click listeners and ends with
 * navigateToLogin, which needs both the contact and the views in place. setIntent reads the extras
 * again.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.dao.table.LawFirmContacts;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LawFirmContacterActivity_ extends LawFirmContacterActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    private void initState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the layout is set, so contact is ready when onViewChanged calls
        // navigateToLogin.
        injectExtras();
    }

    /**
     * Reads a Serializable under "lawFirmContactsItem". With no extras or no such key, contact is
     * left as it was, which on first launch is null and makes navigateToLogin finish the screen. A
     * value of another type throws ClassCastException.
     */
    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        if ((extras != null) && (extras.containsKey("lawFirmContactsItem"))) {
            this.contact = ((LawFirmContacts) extras.getSerializable("lawFirmContactsItem"));
        }
    }

    @Override
    public void onViewChanged(HasViews hasViewFinder) {
        // Any id missing from the layout leaves its field null.
        this.rootLayout = hasViewFinder.internalFindViewById(R.id.rootLayout);
        this.backButton = hasViewFinder.internalFindViewById(R.id.base_id_back);
        this.titleView = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
        this.rightBtn = ((ImageView) hasViewFinder.internalFindViewById(R.id.base_right_btn));
        this.rightTxt = ((TextView) hasViewFinder.internalFindViewById(R.id.base_right_txt));

        this.fullNameView = ((TextView) hasViewFinder.internalFindViewById(R.id.fullName));
        this.compNameView = ((TextView) hasViewFinder.internalFindViewById(R.id.compName));
        this.zhiweiView = ((TextView) hasViewFinder.internalFindViewById(R.id.zhiwei));
        this.mobileView = ((TextView) hasViewFinder.internalFindViewById(R.id.mobile));
        this.phoneView = ((TextView) hasViewFinder.internalFindViewById(R.id.phone));
        this.faxView = ((TextView) hasViewFinder.internalFindViewById(R.id.fax));
        this.emailView = ((TextView) hasViewFinder.internalFindViewById(R.id.email));
        this.addressView = ((TextView) hasViewFinder.internalFindViewById(R.id.address));
        this.departmentView = ((TextView) hasViewFinder.internalFindViewById(R.id.department));
        this.makeView = ((TextView) hasViewFinder.internalFindViewById(R.id.make));
        // The action buttons are kept only as locals; each is null-checked below, so a layout
        // without one of them simply gets no listener for it.
        View sendSms = hasViewFinder.internalFindViewById(R.id.messageBtn);
        View dialMobile = hasViewFinder.internalFindViewById(R.id.callMobileBtn);
        View dialPhone = hasViewFinder.internalFindViewById(R.id.callPhoneBtn);
        View sendEmail = hasViewFinder.internalFindViewById(R.id.emailBtn);
        View openLocation = hasViewFinder.internalFindViewById(R.id.addressBtn);
        // button1 saves the contact to the device's contacts through saveToContacts.
        View saveContact = hasViewFinder.internalFindViewById(R.id.button1);

        if (sendSms != null) {
            sendSms.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LawFirmContacterActivity_.this.sendSms(view);
                }
            });
        }
        if (dialMobile != null) {
            dialMobile.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LawFirmContacterActivity_.this.callMobile(view);
                }
            });
        }
        if (dialPhone != null) {
            dialPhone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LawFirmContacterActivity_.this.callPhone(view);
                }
            });
        }
        if (sendEmail != null) {
            sendEmail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LawFirmContacterActivity_.this.sendEmail(view);
                }
            });
        }
        if (openLocation != null) {
            openLocation.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LawFirmContacterActivity_.this.openLocation(view);
                }
            });
        }
        if (saveContact != null) {
            saveContact.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LawFirmContacterActivity_.this.saveToContacts(view);
                }
            });
        }
        // Called last, after every view field and listener is in place.
        navigateToLogin();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // annotationHelper must be installed before initState registers the listener, and the
        // previous notifier restored after the parent's onCreate.
        OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
        setContentView(R.layout.activity_law_firm_contacter);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

    /**
     * A new intent replaces contact only when it carries the key; this method does not rebind the
     * views, so the details on screen are unchanged here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }
}
