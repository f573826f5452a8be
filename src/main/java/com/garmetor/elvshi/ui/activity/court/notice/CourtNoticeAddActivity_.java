/*
 * Binds this screen's views and intent extras to CourtNoticeAddActivity and routes clicks and
 * activity results to its methods. onCreate swaps in this activity's notifier so that prepare
 * registers the activity and reads the extras. It then restores the previous notifier and sets the
 * layout. Each setContentView variant notifies the helper, which calls onViewChanged. That method
 * assigns every view field, attaches click handlers and finally calls navigateToLogin, so the form
 * is filled only after notice, caseId and the views are all in place.
 */
package com.garmetor.elvshi.ui.activity.court.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.CourtNotice;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CourtNoticeAddActivity_
    extends CourtNoticeAddActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance. notifyViewChanged on it is what triggers onViewChanged.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    private void prepare(Bundle savedInstanceState) {
        // Registers with the current notifier, which onCreate has just set to annotationHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    private void injectExtras() {
        // With no extras, notice and caseId stay null and fillForm leaves a blank create form.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("noticeItem")) {
                this.notice = ((CourtNotice) extras_.getSerializable("noticeItem"));
            }
            if (extras_.containsKey("CaseId")) {
                this.caseId = extras_.getString("CaseId");
            }
        }
    }

    @Override
    public <T_xva_T extends View> T_xva_T internalFindViewById(int id) {
        return ((T_xva_T)(findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.backButton = finder.internalFindViewById(R.id.base_id_back);
        this.titleView = ((TextView) finder.internalFindViewById(R.id.base_id_title));
        this.rightButton = ((ImageView) finder.internalFindViewById(R.id.base_right_btn));
        this.rightText = ((TextView) finder.internalFindViewById(R.id.base_right_txt));
        this.ssjd = ((EditText) finder.internalFindViewById(R.id.ssjd));
        this.larq = ((EditText) finder.internalFindViewById(R.id.larq));
        this.larqtx = ((EditText) finder.internalFindViewById(R.id.larqtx));
        this.ktsj = ((EditText) finder.internalFindViewById(R.id.ktsj));
        this.ktsjtx = ((EditText) finder.internalFindViewById(R.id.ktsjtx));
        this.xprq = ((EditText) finder.internalFindViewById(R.id.xprq));
        this.xprqtx = ((EditText) finder.internalFindViewById(R.id.xprqtx));
        this.ssrq = ((EditText) finder.internalFindViewById(R.id.ssrq));
        this.ssrqtx = ((EditText) finder.internalFindViewById(R.id.ssrqtx));
        this.slfy = ((EditText) finder.internalFindViewById(R.id.slfy));
        this.ft = ((EditText) finder.internalFindViewById(R.id.ft));
        this.zsfg = ((EditText) finder.internalFindViewById(R.id.zsfg));
        this.fgdh = ((EditText) finder.internalFindViewById(R.id.fgdh));
        this.sjy = ((EditText) finder.internalFindViewById(R.id.sjy));
        this.sjydh = ((EditText) finder.internalFindViewById(R.id.sjydh));
        this.ajbz = ((EditText) finder.internalFindViewById(R.id.ajbz));
        this.xgaj = ((EditText) finder.internalFindViewById(R.id.xgaj));
        this.ah = ((EditText) finder.internalFindViewById(R.id.ah));
        this.wtr = ((EditText) finder.internalFindViewById(R.id.wtr));
        this.dsr = ((EditText) finder.internalFindViewById(R.id.dsr));
        this.zbls = ((EditText) finder.internalFindViewById(R.id.zbls));
        // The layout's android.R.id.button1 acts as the submit button.
        View view_login_submitBtn = finder.internalFindViewById(android.R.id.button1);
        // Each listener is attached only if the layout contains that view, so a missing id leaves
        // it unwired instead of throwing.
        if (larq!= null) {
            larq.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CourtNoticeAddActivity_.this.pickAcceptDate(view);
                }

            });
        }
        if (ktsj!= null) {
            ktsj.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CourtNoticeAddActivity_.this.pickHearingDate(view);
                }

            });
        }
        if (xprq!= null) {
            xprq.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CourtNoticeAddActivity_.this.pickVerdictDate(view);
                }

            });
        }
        if (ssrq!= null) {
            ssrq.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CourtNoticeAddActivity_.this.pickAppealDate(view);
                }

            });
        }
        if (xgaj!= null) {
            xgaj.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CourtNoticeAddActivity_.this.selectCase(view);
                }

            });
        }
        if (view_login_submitBtn!= null) {
            view_login_submitBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CourtNoticeAddActivity_.this.submit(view);
                }

            });
        }
        // Called last, so fillForm and setupValidator see bound fields and injected extras.
        navigateToLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches selectCase. Other codes get only the superclass handling.
        switch (requestCode) {
            case  1:
                onSelectCaseResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes prepare's registration land on annotationHelper. The previous notifier is
        // put back after super.onCreate.
        OnViewChangedNotifier previousHelper_ = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        // Extras are injected before the layout is set, so notice and caseId are ready when
        // onViewChanged fills the form.
        prepare(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper_);
        setContentView(R.layout.activity_court_notice_add);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant rebinds the views and reruns navigateToLogin.
        annotationHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent updates notice and caseId, but the form shown is not refilled until views
        // change again.
        injectExtras();
    }

}
