/*
 * Wires PublicContacterActivity to its layout and intent. It reads the "publicContacterItem" extra
 * into contacts before the base onCreate, then sets the layout. Each setContentView overload fires
 * the notifier, which calls onViewChanged. onViewChanged looks up the views, attaches the action
 * click handlers and finally calls navigateToLogin. This order guarantees that contacts and every
 * view field are assigned before the screen starts loading data.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.dao.table.PublicContacts;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PublicContacterActivity_
    extends PublicContacterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its only registered listener. It fires on every setContentView
     * overload.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while initInjection and the base onCreate run, so that
        // registration lands on this activity's notifier. The previous notifier is restored before
        // the layout is set.
        OnViewChangedNotifier previousAnnotationHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousAnnotationHelper);
        setContentView(R.layout.activity_public_contacter);
    }

    /**
     * Get info from Intent before creation of the view and anything else
     */
    private void initInjection(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * With no extras or no matching key, contacts keeps its current value. On first creation that
     * is null, which makes navigateToLogin show a toast and finish.
     */
    private void injectExtras() {
        Bundle bundle_ = getIntent().getExtras();
        if (bundle_ == null)
            return;
        if (bundle_.containsKey("publicContacterItem")) {
            contacts =(PublicContacts) bundle_.getSerializable("publicContacterItem");
        }
    }

    /**
     * The cast to T is unchecked, so the caller's expected view type must match the layout.
     */
    @Override
    public <T
        extends View > T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Every call re-runs onViewChanged, which rebinds the views, re-attaches the listeners and
     * calls navigateToLogin again.
     */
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
    public void setContentView(View view, ViewGroup.LayoutParams viewLayoutParams) {
        super.setContentView(view, viewLayoutParams);
        annotationHelper.notifyViewChanged(this);
    }

    /**
     * A click listener is attached only when its id exists in the layout. The save-to-contacts
     * action is bound to the button1 id.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = ((View) hasViews.internalFindViewById(R.id.rootLayout));
        backButton = ((View) hasViews.internalFindViewById(R.id.base_id_back));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        rightText = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        fullNameView = ((TextView) hasViews.internalFindViewById(R.id.fullName));
        mobileView = ((TextView) hasViews.internalFindViewById(R.id.mobile));
        phoneView = ((TextView) hasViews.internalFindViewById(R.id.phone));
        emailView = ((TextView) hasViews.internalFindViewById(R.id.email));
        addressView = ((TextView) hasViews.internalFindViewById(R.id.address));
        contentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.contentLayout));
        contacterEditView = ((TextView) hasViews.internalFindViewById(R.id.contacterEdit));
        View messageBtn = hasViews.internalFindViewById(R.id.messageBtn);
        View callMobileBtn = hasViews.internalFindViewById(R.id.callMobileBtn);
        View callPhoneBtn = hasViews.internalFindViewById(R.id.callPhoneBtn);
        View emailBtn = hasViews.internalFindViewById(R.id.emailBtn);
        View addressBtn = hasViews.internalFindViewById(R.id.addressBtn);
        View saveToContactsBtn = hasViews.internalFindViewById(R.id.button1);
        if (messageBtn!= null) {
            messageBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicContacterActivity_.this.sendSms(view);
                }

            }
            );
        }

        if (callMobileBtn != null) {
            callMobileBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicContacterActivity_.this.callMobile(view);
                }

            });
        }

        if (callPhoneBtn != null) {
            callPhoneBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicContacterActivity_.this.callPhone(view);
                }

            });
        }

        if (emailBtn != null) {
            emailBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PublicContacterActivity_.this.sendEmail(view);
                }

            }
            );
        }
        if (addressBtn!= null) {
            addressBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicContacterActivity_.this.openAddressMap(view);
                }

            });
        }

        if (saveToContactsBtn != null) {
            saveToContactsBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicContacterActivity_.this.saveToContacts(view);
                }

            });
        }
        // Called last because it uses backButton, titleView and contacterEditView, and its fetches
        // later fill the detail views through bindDetails.
        navigateToLogin();
    }

    /**
     * A new intent replaces contacts from its extras but does not rebind the views or refetch by
     * itself.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

}
