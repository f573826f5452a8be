/*
 * Binds the schedule detail screen to its layout and supplies the fields ScheduleDetailActivity
 * reads. onCreate copies the Schedule from the scheduleItem extra, makes contextHelper the current
 * notifier around the superclass onCreate, then inflates the layout. The resulting onViewChanged
 * assigns every view field, makes the linked-case field clickable and calls navigateToLogin, which
 * fills the screen. Only request code 1, used by the header's edit button, is forwarded to
 * onScheduleEdited.
 */
package com.garmetor.elvshi.ui.activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.activity.schedule.pojo.Schedule;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduleDetailActivity_
    extends ScheduleDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier contextHelper = new OnViewChangedNotifier();

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initForm();
    }

    /**
     * Reads the extra before the layout is set, which populateFields needs because it reads
     * schedule without a null check.
     */
    private void initForm() {
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            if (extras.containsKey("scheduleItem")) {
                this.schedule = ((Schedule) extras.getSerializable("scheduleItem"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in initInjection must land on contextHelper, and the previous notifier
        // comes back once super.onCreate has run.
        OnViewChangedNotifier previousContextHelper = OnViewChangedNotifier.replaceNotifier(contextHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContextHelper);
        setContentView(R.layout.activity_schedule_detail);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires onViewChanged once the layout exists; the other two overloads do the same.
        contextHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contextHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        contextHelper.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the code passed to startActivityForResult by the edit button; other codes are
        // ignored.
        if (requestCode == 1) {
            onScheduleEdited(resultCode, data);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViewFinder) {
        // Field assignment must finish before navigateToLogin below, which dereferences the header
        // views and every field populateFields writes.
        this.backButton = hasViewFinder.internalFindViewById(R.id.base_id_back);
        this.titleText = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
        this.rightButton = ((ImageView) hasViewFinder.internalFindViewById(R.id.base_right_btn));
        this.rightText = ((TextView) hasViewFinder.internalFindViewById(R.id.base_right_txt));
        this.v1Edit = ((EditText) hasViewFinder.internalFindViewById(R.id.rcnx));
        this.v2Edit = ((EditText) hasViewFinder.internalFindViewById(R.id.gznb));
        this.titleEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.rcmc));
        this.beginTimeEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.kssj));
        this.endTimeEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.jssj));
        this.remindEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.tqtx));
        this.userListEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.xtry));
        this.descriptionEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.rcms));
        this.addressEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.rcdd));
        this.openStatEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.gkzt));
        this.caseMakeEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.xgaj));
        this.caseIdEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.ah));
        this.trialCourtEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.wtr));
        this.caseContactEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.dsr));
        this.caseBlsEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.zbls));
        // Only caseMakeEdit opens the case screen; openCaseDetail ignores taps until a case has
        // been loaded into its tag.
        if (caseMakeEdit!= null) {
            caseMakeEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScheduleDetailActivity_.this.openCaseDetail(view);
                }

            }
            );
        }
        navigateToLogin();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent updates schedule only; the displayed fields stay as they are until
        // populateFields runs again.
        super.setIntent(newIntent);
        initForm();
    }

}
