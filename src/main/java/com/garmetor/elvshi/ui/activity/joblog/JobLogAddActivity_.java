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

/**
 * Binds the views and the "joblogItem" and "CaseId" extras into JobLogAddActivity. Callers start
 * this class: the job-log list (no extras), the job-log detail ("joblogItem") and a case's job logs
 * ("CaseId"), all with request code 1.
 */
public final class JobLogAddActivity_ extends JobLogAddActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_joblog_add);
    }

    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("joblogItem")) {
                jobLog = (JobLog) extras.getSerializable("joblogItem");
            }
            if (extras.containsKey("CaseId")) {
                caseId = extras.getString("CaseId");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backButton = hasViews.internalFindViewById(R.id.base_id_back);
        titleText = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        rightText = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        typeEdit = ((EditText) hasViews.internalFindViewById(R.id.rznx));
        subTypeEdit = ((EditText) hasViews.internalFindViewById(R.id.rznb));
        caseEdit = ((EditText) hasViews.internalFindViewById(R.id.xgaj));
        caseIdEdit = ((EditText) hasViews.internalFindViewById(R.id.ah));
        clientEdit = ((EditText) hasViews.internalFindViewById(R.id.wtr));
        partyEdit = ((EditText) hasViews.internalFindViewById(R.id.dsr));
        lawyerEdit = ((EditText) hasViews.internalFindViewById(R.id.zbls));
        custNameEdit = ((EditText) hasViews.internalFindViewById(R.id.khmc));
        beginTimeEdit = ((EditText) hasViews.internalFindViewById(R.id.kssj));
        endTimeEdit = ((EditText) hasViews.internalFindViewById(R.id.jssj));
        hoursEdit = ((EditText) hasViews.internalFindViewById(R.id.zbsc_xs));
        minutesEdit = ((EditText) hasViews.internalFindViewById(R.id.zbsc_fz));
        descEdit = ((EditText) hasViews.internalFindViewById(R.id.gzms));
        openStatEdit = ((EditText) hasViews.internalFindViewById(R.id.gkzt));
        View submitButton = hasViews.internalFindViewById(android.R.id.button1);
        if (typeEdit != null) {
            typeEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JobLogAddActivity_.this.pickType(view);
                }
            });
        }
        if (subTypeEdit != null) {
            subTypeEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JobLogAddActivity_.this.pickSubType(view);
                }
            });
        }
        if (caseEdit != null) {
            caseEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JobLogAddActivity_.this.selectCase(view);
                }
            });
        }
        if (beginTimeEdit != null) {
            beginTimeEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JobLogAddActivity_.this.pickBeginTime(view);
                }
            });
        }
        if (endTimeEdit != null) {
            endTimeEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JobLogAddActivity_.this.pickEndTime(view);
                }
            });
        }
        if (openStatEdit != null) {
            openStatEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JobLogAddActivity_.this.pickOpenStat(view);
                }
            });
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JobLogAddActivity_.this.onSaveClick(view);
                }
            });
        }
        navigateToLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            onCaseSelected(resultCode, data);
        }
    }
}
