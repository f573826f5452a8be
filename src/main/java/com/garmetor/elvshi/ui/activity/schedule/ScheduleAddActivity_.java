/*
 * Wires the schedule add/edit screen to its layout and its input events. onCreate reads an
 * optional Schedule passed under the scheduleItem extra, makes contextHelper the current view
 * notifier around the superclass onCreate, then inflates the layout. Each setContentView variant
 * makes contextHelper call onViewChanged, which looks up the form views, attaches click handlers
 * that forward to the superclass pickers, and finally calls navigateToLogin. Results of activities
 * started with request codes 1 and 2 are routed to onCaseSelected and onAddressSelected.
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

public final class ScheduleAddActivity_
    extends ScheduleAddActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; the activity registers itself on it during onCreate, so
     * every setContentView call below reaches onViewChanged.
     */
    private final OnViewChangedNotifier contextHelper = new OnViewChangedNotifier();

    /**
     * Must run while contextHelper is the current notifier, otherwise the registration would land
     * on whichever notifier was active before.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initForm();
    }

    /**
     * Copies the Schedule from the scheduleItem extra into the inherited schedule field; with no
     * extras or no such key the field is left untouched.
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
        // Swap in contextHelper and keep the old notifier so it can be put back once the
        // superclass onCreate has run; extras are read first, so schedule is already set when
        // onViewChanged fires.
        OnViewChangedNotifier previousContextHelper = OnViewChangedNotifier.replaceNotifier(contextHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContextHelper);
        // The layout is set after the previous notifier is restored; contextHelper still reaches
        // this activity because the listener was registered on it directly.
        setContentView(R.layout.activity_schedule_add);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify only after the view hierarchy exists so onViewChanged can find the views; the two
        // overloads below follow the same order.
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
        // Unchecked cast hands the view back as whatever type the caller assigns it to, such as
        // EditText; a mismatched type fails with ClassCastException at the caller's assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries a case pick and 2 an address pick; any other code is ignored
        // after the superclass has seen it.
        switch (requestCode) {
            case  1:
                onCaseSelected(resultCode, data);
                break;
            case  2:
                onAddressSelected(resultCode, data);
                break;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViewFinder) {
        // Each lookup yields null when the id is absent from the current layout; the listeners
        // below are attached only to views that were found.
        this.backButton = hasViewFinder.internalFindViewById(R.id.base_id_back);
        this.titleText = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
        this.backIcon = ((ImageView) hasViewFinder.internalFindViewById(R.id.base_right_btn));
        this.submitText = ((TextView) hasViewFinder.internalFindViewById(R.id.base_right_txt));
        this.eventTypeEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.rcnx));
        this.workTypeEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.gznb));
        this.eventNameEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.rcmc));
        this.beginTimeEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.kssj));
        this.endTimeEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.jssj));
        this.remindEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.tqtx));
        this.lawyersEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.xtry));
        this.descEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.rcms));
        this.addressEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.rcdd));
        this.openStatEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.gkzt));
        this.caseEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.xgaj));
        this.caseNumberEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.ah));
        this.caseTitleEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.wtr));
        this.contactEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.dsr));
        this.phoneEdit = ((EditText) hasViewFinder.internalFindViewById(R.id.zbls));
        // These two views are kept only in locals because they are needed just to attach click
        // handlers.
        View locationIcon = hasViewFinder.internalFindViewById(R.id.locationIcon);
        View submitButton = hasViewFinder.internalFindViewById(android.R.id.button1);
        if (eventTypeEdit!= null) {
            eventTypeEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScheduleAddActivity_.this.pickEventType(view);
                }

            }
            );
        }
        if (workTypeEdit!= null) {
            workTypeEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScheduleAddActivity_.this.pickWorkType(view);
                }

            }
            );
        }
        if (beginTimeEdit!= null) {
            beginTimeEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScheduleAddActivity_.this.pickBeginTime(view);
                }

            }
            );
        }
        if (endTimeEdit!= null) {
            endTimeEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScheduleAddActivity_.this.pickEndTime(view);
                }

            }
            );
        }
        if (remindEdit!= null) {
            remindEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScheduleAddActivity_.this.pickRemindTime(view);
                }

            }
            );
        }
        if (lawyersEdit!= null) {
            lawyersEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScheduleAddActivity_.this.pickLawyers(view);
                }

            }
            );
        }
        if (caseEdit!= null) {
            caseEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScheduleAddActivity_.this.selectCase(view);
                }

            }
            );
        }
        if (openStatEdit!= null) {
            openStatEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScheduleAddActivity_.this.pickOpenStat(view);
                }

            }
            );
        }
        if (locationIcon!= null) {
            locationIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScheduleAddActivity_.this.selectLocation(view);
                }

            }
            );
        }
        if (submitButton!= null) {
            submitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScheduleAddActivity_.this.onSaveClick(view);
                }

            }
            );
        }
        // Called last, after every field and listener is in place, so what it runs can rely on the
        // views being bound.
        navigateToLogin();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the scheduleItem extra after the intent is replaced; the form views are not
        // refreshed here.
        super.setIntent(newIntent);
        initForm();
    }

}
