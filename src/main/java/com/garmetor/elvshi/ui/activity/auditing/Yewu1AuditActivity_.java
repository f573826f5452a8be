/*
 * Binds Yewu1AuditActivity's views and reads its audit extra before handing control to
 * navigateToLogin. onCreate installs this instance's notifier, reads the intent extra, runs the
 * base onCreate, restores the previous notifier and then sets the layout. Each setContentView
 * overload notifies the injector, which calls onViewChanged to look up the views, attach click
 * handlers and start loading. Because the extra is read first, audit is already set when loading
 * begins.
 */
package com.garmetor.elvshi.ui.activity.auditing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Audit;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Yewu1AuditActivity_
    extends Yewu1AuditActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This notifier belongs to this instance: injectAndLoad registers onViewChanged with it, and
     * every setContentView overload fires it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void injectAndLoad(Bundle savedInstanceState) {
        // The static register call adds this activity to whichever notifier is current, which
        // onCreate has just made the injector. It therefore has to run between the two
        // replaceNotifier calls.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        injectExtras();
    }

    /**
     * Copies the Serializable "auditItem" extra into audit. When the extras or the key are
     * missing, audit keeps its value (null on first creation), and navigateToLogin then closes the
     * screen.
     */
    private void injectExtras() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("auditItem")) {
                audit = ((Audit) extras_.getSerializable("auditItem"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViewFinder) {
        // internalFindViewById returns null for an id the layout lacks. Click handlers below are attached only to
        // views that were found.
        backButton = ((View) hasViewFinder.internalFindViewById(R.id.base_id_back));
        titleText = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViewFinder.internalFindViewById(R.id.base_right_btn));
        rightText = ((TextView) hasViewFinder.internalFindViewById(R.id.base_right_txt));
        caseNumber = ((TextView) hasViewFinder.internalFindViewById(R.id.ah));
        price = ((TextView) hasViewFinder.internalFindViewById(R.id.yslsf));
        reducedPrice = ((TextView) hasViewFinder.internalFindViewById(R.id.jmje));
        consignor = ((TextView) hasViewFinder.internalFindViewById(R.id.wtr));
        applicant = ((TextView) hasViewFinder.internalFindViewById(R.id.sqr));
        applyDate = ((TextView) hasViewFinder.internalFindViewById(R.id.sqrq));
        submitter = ((TextView) hasViewFinder.internalFindViewById(R.id.tjr));
        reduceReason = ((TextView) hasViewFinder.internalFindViewById(R.id.jmsy));
        opinion = ((TextView) hasViewFinder.internalFindViewById(R.id.spsm));
        agreeButton = ((TextView) hasViewFinder.internalFindViewById(R.id.button1));
        rejectButton = ((TextView) hasViewFinder.internalFindViewById(R.id.button2));
        if (caseNumber!= null) {
            caseNumber.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Yewu1AuditActivity_.this.ah(view);
                }

            }
            );
        }
        if (agreeButton!= null) {
            agreeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Yewu1AuditActivity_.this.button1(view);
                }

            }
            );
        }
        if (rejectButton!= null) {
            rejectButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Yewu1AuditActivity_.this.button2(view);
                }

            }
            );
        }
        // Runs last so that every view, the buttons included, is assigned before navigateToLogin
        // and the loads that follow use them.
        navigateToLogin();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if a view has another type, the ClassCastException appears at the
        // assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectAndLoad(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored. The injector still fires
        // because the setContentView overrides call it directly.
        setContentView(R.layout.activity_yewu1_audit);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call notifies, so setting content again rebinds the views and runs navigateToLogin,
        // which reloads the audit.
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes audit from its extra but does not rebind the views or reload
        // data; that only happens on the next setContentView.
        injectExtras();
    }

}
