/*
 * Connects Yewu4AuditActivity to its layout and to the audit passed in the launching intent.
 * onCreate registers with a private notifier and reads the serialized "auditItem" extra before the
 * parent's onCreate, then sets the layout. Each setContentView overload fires the notifier, so
 * onViewChanged binds the header, the detail fields, the opinion EditText and both buttons. It
 * sends clicks to openCaseDetail, passClick and rejectClick, then calls navigateToLogin, which
 * starts the server fetch. setIntent reads the audit again.
 */
package com.garmetor.elvshi.ui.activity.auditing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Audit;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Yewu4AuditActivity_ extends Yewu4AuditActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();
    @Override
    public void onCreate(Bundle bundle)
    {
        // The static current notifier is swapped so that the registration in initialize goes into
        // holder, and the previous one is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(holder);
        initialize(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must follow initialize so audit is already set when onViewChanged reaches
        // navigateToLogin.
        setContentView(R.layout.activity_yewu4_audit);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        holder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        holder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        holder.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Only the extra is read again; no new server fetch starts from here.
        loadAudit();
    }

    private void initialize(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadAudit();
    }

    /**
     * Reads only the launching extras; the parent's private loadAudit, which does the network
     * fetch, is a different method and is not called here.
     */
    private void loadAudit()
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("auditItem"))
            audit = (Audit)bundle.getSerializable("auditItem");
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        backView = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = (TextView)hasViews.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView)hasViews.internalFindViewById(R.id.base_right_btn);
        rightText = (TextView)hasViews.internalFindViewById(R.id.base_right_txt);
        caseView = (TextView)hasViews.internalFindViewById(R.id.ah);
        writerView = (TextView)hasViews.internalFindViewById(R.id.wtr);
        applicantView = (TextView)hasViews.internalFindViewById(R.id.sqr);
        applyDateView = (TextView)hasViews.internalFindViewById(R.id.sqrq);
        priceView = (TextView)hasViews.internalFindViewById(R.id.yslsf);
        timeView = (TextView)hasViews.internalFindViewById(R.id.tfrq);
        descView = (TextView)hasViews.internalFindViewById(R.id.tfsy);
        // The opinion field is read by submitAudit and made read-only by showAudit once an item is
        // no longer Stat 0.
        makeEdit = (EditText)hasViews.internalFindViewById(R.id.spsm);
        passButton = (TextView)hasViews.internalFindViewById(R.id.button1);
        rejectButton = (TextView)hasViews.internalFindViewById(R.id.button2);
        if(caseView != null)
            caseView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openCaseDetail(view);
                }

            }
);
        if(passButton != null)
            passButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    passClick(view);
                }

            }
);
        // This listener is removed again by showAudit when the loaded item's Stat is not 0.
        if(rejectButton != null)
            rejectButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    rejectClick(view);
                }

            }
);
        // Runs after every field is assigned, since it and the fetch it starts use them without
        // null checks.
        navigateToLogin();
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // Unchecked cast: a view of the wrong type shows up as a ClassCastException at the
        // assigning line in onViewChanged.
        return (T) findViewById(i);
    }
}
