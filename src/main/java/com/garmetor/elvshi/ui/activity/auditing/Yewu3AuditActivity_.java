/*
 * Connects Yewu3AuditActivity to its layout and to the audit passed in the launching intent.
 * onCreate registers this activity with a private view notifier and reads the serialized
 * "auditItem" extra before the parent's onCreate, then sets the layout. Each setContentView
 * overload fires the notifier, so onViewChanged binds the header and detail views and sends clicks
 * on the case number and the two buttons to ah, button1 and button2. It then ends with
 * navigateToLogin. setIntent reads the audit again from the new intent.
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

public final class Yewu3AuditActivity_ extends Yewu3AuditActivity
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
        // The layout is set after audit was read in initialize, so navigateToLogin at the end of
        // onViewChanged already sees it.
        setContentView(R.layout.activity_yewu3_audit);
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
        // Only the audit field is refreshed here; the bound views and listeners stay as they are.
        loadAudit();
    }

    private void initialize(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadAudit();
    }

    private void loadAudit()
    {
        Bundle bundle = getIntent().getExtras();
        // Without the extra, audit keeps its previous value, which may still be null.
        if(bundle != null && bundle.containsKey("auditItem"))
            audit = (Audit)bundle.getSerializable("auditItem");
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // A lookup returns null when the layout lacks the id; the click listeners below are
        // attached only to views that were found.
        backButton = hasViews.internalFindViewById(R.id.base_id_back);
        titleText = (TextView)hasViews.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView)hasViews.internalFindViewById(R.id.base_right_btn);
        rightText = (TextView)hasViews.internalFindViewById(R.id.base_right_txt);
        caseNumber = (TextView)hasViews.internalFindViewById(R.id.ah);
        consignor = (TextView)hasViews.internalFindViewById(R.id.wtr);
        submitter = (TextView)hasViews.internalFindViewById(R.id.sqr);
        auditTime = (TextView)hasViews.internalFindViewById(R.id.sqrq);
        price = (TextView)hasViews.internalFindViewById(R.id.dlf);
        ysPrice = (TextView)hasViews.internalFindViewById(R.id.sjdk);
        opinion = (TextView)hasViews.internalFindViewById(R.id.spsm);
        agreeButton = (TextView)hasViews.internalFindViewById(R.id.button1);
        rejectButton = (TextView)hasViews.internalFindViewById(R.id.button2);
        if(caseNumber != null)
            caseNumber.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ah(view);
                }

            }
);
        if(agreeButton != null)
            agreeButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    button1(view);
                }

            }
);
        if(rejectButton != null)
            rejectButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    button2(view);
                }

            }
);
        // Called last, after every view field is assigned.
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
