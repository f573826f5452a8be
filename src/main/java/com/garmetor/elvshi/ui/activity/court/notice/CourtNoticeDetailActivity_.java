/*
 * Subclass that fills CourtNoticeDetailActivity's fields with the Intent extra and the layout's
 * views, then starts its setup. In onCreate it makes its own notifier current, registers itself
 * and reads "noticeItem" into notice, runs the base onCreate and restores the earlier notifier.
 * After that it inflates the layout. Each setContentView override notifies annotationState, which
 * calls onViewChanged. That method looks up every view, wires the click handlers and calls
 * navigateToLogin, so the notice is already set when the fields are filled. Results for request
 * code 1 are routed to handleEditResult.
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

public final class CourtNoticeDetailActivity_
        extends CourtNoticeDetailActivity
        implements HasViews, OnViewChangedListener {


    /**
     * Holds this activity as its view-change listener after injectState; notifyViewChanged on it
     * is what triggers onViewChanged.
     */
    private final OnViewChangedNotifier annotationState = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While annotationState is the current notifier, registerOnViewChangedListener in
        // injectState adds this activity to it; the earlier notifier is put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(annotationState);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousState);
        // Called after the notifier swap; the override below notifies annotationState, so
        // onViewChanged runs now, with notice already injected.
        setContentView(R.layout.activity_court_notice_detail);
    }

    private void injectState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
    }

    /**
     * notice is assigned only when the extras contain "noticeItem"; otherwise it keeps its
     * previous value, null on a first create.
     */
    private void injectExtras() {
        Intent intent;
        Bundle extras_;
        intent = getIntent();
        extras_ = intent.getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("noticeItem")) {
                this.notice = ((CourtNotice)(extras_.getSerializable("noticeItem")));
            }
        }
    }

    /**
     * Each lookup is a findViewById on the current layout. Listeners are attached only when their
     * view exists. navigateToLogin comes last because it reads the fields assigned above.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.rootView = ((View) hasViews.internalFindViewById(R.id.rootLayout));
        this.backView = hasViews.internalFindViewById(R.id.base_id_back);
        this.titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        this.rightIconView = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        this.rightTextView = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        this.caseTitleEdit = ((EditText) hasViews.internalFindViewById(R.id.ssjd));
        this.liAnDateEdit = ((EditText) hasViews.internalFindViewById(R.id.larq));
        this.liAnRemindEdit = ((EditText) hasViews.internalFindViewById(R.id.larqtx));
        this.kaiTingDateEdit = ((EditText) hasViews.internalFindViewById(R.id.ktsj));
        this.kaiTingRemindEdit = ((EditText) hasViews.internalFindViewById(R.id.ktsjtx));
        this.xuanPanDateEdit = ((EditText) hasViews.internalFindViewById(R.id.xprq));
        this.xuanPanRemindEdit = ((EditText) hasViews.internalFindViewById(R.id.xprqtx));
        this.shangSuDateEdit = ((EditText) hasViews.internalFindViewById(R.id.ssrq));
        this.shangSuRemindEdit = ((EditText) hasViews.internalFindViewById(R.id.ssrqtx));
        this.courtNameEdit = ((EditText) hasViews.internalFindViewById(R.id.slfy));
        this.courtDivisionEdit = ((EditText) hasViews.internalFindViewById(R.id.ft));
        this.courtGuanEdit = ((EditText) hasViews.internalFindViewById(R.id.zsfg));
        this.courtGuanPhoneEdit = ((EditText) hasViews.internalFindViewById(R.id.fgdh));
        this.shujiYuanEdit = ((EditText) hasViews.internalFindViewById(R.id.sjy));
        this.shujiYuanPhoneEdit = ((EditText) hasViews.internalFindViewById(R.id.sjydh));
        this.desEdit = ((EditText) hasViews.internalFindViewById(R.id.ajbz));
        this.caseMakeEdit = ((EditText) hasViews.internalFindViewById(R.id.xgaj));
        this.caseIdEdit = ((EditText) hasViews.internalFindViewById(R.id.ah));
        this.clientEdit = ((EditText) hasViews.internalFindViewById(R.id.wtr));
        this.opponentEdit = ((EditText) hasViews.internalFindViewById(R.id.dsr));
        this.zbLsEdit = ((EditText) hasViews.internalFindViewById(R.id.zbls));
        if (this.courtGuanPhoneEdit != null) {
            this.courtGuanPhoneEdit.setOnClickListener(new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View view) {
                                                               CourtNoticeDetailActivity_.this.dialGuanPhone(view);
                                                           }
                                                       }
            );
        }
        if (this.shujiYuanPhoneEdit != null) {
            this.shujiYuanPhoneEdit.setOnClickListener(new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View view) {
                                                               CourtNoticeDetailActivity_.this.dialShujiPhone(view);
                                                           }
                                                       }
            );
        }
        if (this.caseMakeEdit != null) {
            this.caseMakeEdit.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View view) {
                                                         CourtNoticeDetailActivity_.this.openCase(view);
                                                     }
                                                 }
            );
        }
        navigateToLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the edit screen, is handled; other codes reach only the base
        // implementation.
        switch (requestCode) {
            case 1:
                this.handleEditResult(resultCode, data);
                break;
        }
    }



    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationState.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationState.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationState.notifyViewChanged((HasViews) this);
    }

    /**
     * A new Intent re-reads "noticeItem" into notice, but the views are not refilled here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }


    /**
     * The unchecked cast returns whatever type the caller assigns to; a view of the wrong class
     * fails with ClassCastException at that assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
