/*
 * Binds JobLogDetailActivity to its layout and launch intent. onCreate reads the "joblogItem"
 * extra into jobLog before the superclass onCreate, then sets the layout. Each setContentView
 * override notifies this activity's listener, so onViewChanged looks up every view, wires the
 * attachment and case taps, and finally calls navigateToLogin. Edit results with request code 1
 * are routed to handleEditResult.
 */
package com.garmetor.elvshi.ui.activity.joblog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.JobLog;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobLogDetailActivity_
    extends JobLogDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_; notifyViewChanged on it drives onViewChanged
     * after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registration in init_ goes to it,
        // then restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so jobLog is already set when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so views are bound and navigateToLogin runs
        // only after the listener is registered and jobLog is read.
        setContentView(R.layout.activity_joblog_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initJobLog();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads jobLog from the replacement intent; this call does not redraw the form.
        initJobLog();
    }

    /**
     * A missing extras bundle or key leaves jobLog as it was, which on first creation is null.
     */
    private void initJobLog() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("joblogItem")) {
                this.jobLog = ((JobLog) extras_.getSerializable("joblogItem"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the view type the caller expects decides T.
        return ((T)findViewById(id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the edit screen, is handled here; other codes pass through
        // untouched.
        switch (requestCode) {
            case  1:
                handleEditResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds each superclass field to its layout id; an id missing from the layout leaves that
        // field null.
        backView = ((View) hasViews.internalFindViewById(R.id.base_id_back));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        rightText = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        colsNameView = ((EditText) hasViews.internalFindViewById(R.id.rznx));
        colsName2View = ((EditText) hasViews.internalFindViewById(R.id.rznb));
        caseView = ((EditText) hasViews.internalFindViewById(R.id.xgaj));
        custNameView = ((EditText) hasViews.internalFindViewById(R.id.khmc));
        begTimeView = ((EditText) hasViews.internalFindViewById(R.id.kssj));
        endTimeView = ((EditText) hasViews.internalFindViewById(R.id.jssj));
        hoursView = ((EditText) hasViews.internalFindViewById(R.id.zbsc_xs));
        minutesView = ((EditText) hasViews.internalFindViewById(R.id.zbsc_fz));
        descView = ((EditText) hasViews.internalFindViewById(R.id.gzms));
        openStatView = ((EditText) hasViews.internalFindViewById(R.id.gkzt));
        attachView = ((EditText) hasViews.internalFindViewById(R.id.xgfj));
        caseIdView = ((EditText) hasViews.internalFindViewById(R.id.ah));
        clientView = ((EditText) hasViews.internalFindViewById(R.id.wtr));
        contactView = ((EditText) hasViews.internalFindViewById(R.id.dsr));
        lawyerView = ((EditText) hasViews.internalFindViewById(R.id.zbls));
        {
            // Tapping the attachment field opens the file; the null check skips wiring when the
            // layout lacks this view.
            View view = hasViews.internalFindViewById(R.id.xgfj);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        JobLogDetailActivity_.this.openAttachment(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.xgaj);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        JobLogDetailActivity_.this.openCaseDetail(view);
                    }

                }
                );
            }
        }
        // Called last so navigateToLogin and showJobLog see every bound view.
        navigateToLogin();
    }

}
