/*
 * Binds the screen's layout to fields and click handlers declared in Office41_3Activity and fills
 * its case fields from the launching Intent, using the AndroidAnnotations view-change API. In
 * onCreate the Intent extras are read and this object is registered as a view-change listener
 * before the superclass runs. Any later setContentView call fires onViewChanged, which looks up
 * every view, wires the click listeners and then calls afterViews. Activity results and
 * replacement Intents are routed back to methods and fields of the superclass.
 */
package com.garmetor.elvshi.ui.activity.office;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.CaseCols;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Office41_3Activity_ extends Office41_3Activity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; onViewChanged is only reached through it, once a setContentView
     * overload calls notifyViewChanged.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    /**
     * The listener registration goes to whichever notifier is currently installed, so this must
     * run while onCreate has swapped in injectionHelper.
     */
    private void injectState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    /**
     * Only keys present in the extras overwrite a field; a missing key or a null bundle leaves
     * selectedCaseCols and caseItem as they were. Both values are cast straight to their types, so
     * an extra of another Serializable type throws ClassCastException here.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("selectedCaseCols")) {
                selectedCaseCols = ((CaseCols) extras_.getSerializable("selectedCaseCols"));
            }
            if (extras_.containsKey("caseItem")) {
                caseItem = ((Case) extras_.getSerializable("caseItem"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = hasViews.internalFindViewById(R.id.rootLayout);
        baseBackButton = hasViews.internalFindViewById(R.id.base_id_back);
        baseTitle = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        baseRightButton = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        baseRightText = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        colsName = ((TextView) hasViews.internalFindViewById(R.id.cols_name));
        anhItem1 = ((TextView) hasViews.internalFindViewById(R.id.anh_1));
        anhItem2 = ((TextView) hasViews.internalFindViewById(R.id.anh_2));
        anhItem3 = ((TextView) hasViews.internalFindViewById(R.id.anh_3));
        anhItem4 = ((TextView) hasViews.internalFindViewById(R.id.anh_4));
        applicantField = ((EditText) hasViews.internalFindViewById(R.id.sarq));
        clientField = ((EditText) hasViews.internalFindViewById(R.id.wtr));
        counterpartyField = ((EditText) hasViews.internalFindViewById(R.id.gwf));
        paymentMethodField = ((EditText) hasViews.internalFindViewById(R.id.sffs));
        provinceField = ((EditText) hasViews.internalFindViewById(R.id.sheng));
        cityField = ((EditText) hasViews.internalFindViewById(R.id.shi));
        signDateField = ((EditText) hasViews.internalFindViewById(R.id.qsrq));
        deadlineDateField = ((EditText) hasViews.internalFindViewById(R.id.jzrq));
        contractField = ((EditText) hasViews.internalFindViewById(R.id.hetong));
        remarksField = ((EditText) hasViews.internalFindViewById(R.id.bzsm));
        // The submit handler is bound to the framework id button1 rather than to an id from this
        // app's layout.
        View view = hasViews.internalFindViewById(android.R.id.button1);
        // Each listener is attached only if its view exists in the current layout, so a layout
        // without that id simply gets no handler instead of a NullPointerException. anhItem2 and
        // anhItem4 are bound but get no click handler.
        if (anhItem1!= null) {
            anhItem1 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    Office41_3Activity_.this.anhItem1Clicked(view);
                }

            });
        }
        if (anhItem3!= null) {
            anhItem3 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    Office41_3Activity_.this.anhItem3Clicked(view);
                }

            });
        }
        if (applicantField!= null) {
            applicantField .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    Office41_3Activity_.this.applicantFieldClicked(view);
                }

            });
        }
        if (paymentMethodField!= null) {
            paymentMethodField .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    Office41_3Activity_.this.paymentMethodFieldClicked(view);
                }

            });
        }
        if (clientField!= null) {
            clientField .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    Office41_3Activity_.this.clientFieldClicked(view);
                }

            });
        }
        if (provinceField!= null) {
            provinceField .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    Office41_3Activity_.this.provinceFieldClicked(view);
                }

            });
        }
        if (cityField!= null) {
            cityField .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    Office41_3Activity_.this.cityFieldClicked(view);
                }

            });
        }
        if (signDateField!= null) {
            signDateField .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    Office41_3Activity_.this.signDateFieldClicked(view);
                }

            });
        }
        if (deadlineDateField!= null) {
            deadlineDateField .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    Office41_3Activity_.this.deadlineDateFieldClicked(view);
                }

            });
        }
        if (contractField!= null) {
            contractField .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    // Unlike the other handlers, contractFieldClicked takes no View argument.
                    Office41_3Activity_.this.contractFieldClicked();
                }

            });
        }
        if (view!= null) {
            view .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    Office41_3Activity_.this.submitClicked(view);
                }

            });
        }
        // Runs last, so afterViews can rely on every field above being bound and every listener
        // being attached.
        afterViews();
    }

    /**
     * The unchecked cast means a view whose type does not match the field it is assigned to fails
     * with ClassCastException at the assignment in onViewChanged, not here.
     */
    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 goes to onFirstRequestResult and 2 to onSecondRequestResult; any other
        // code is handled only by the superclass call above.
        switch (requestCode) {
            case  1 :
                onFirstRequestResult(resultCode, data);
                break;
            case  2 :
                onSecondRequestResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's helper so that injectState registers
        // with injectionHelper. It is restored straight after super.onCreate, leaving the
        // previously installed notifier in place for other objects.
        OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
        // Setting the layout here is what triggers onViewChanged, so the views are bound only
        // after the superclass onCreate has finished.
        setContentView(R.layout.activity_office41_3);
    }

    /**
     * All three overloads notify after the layout is set, so calling any of them again rebinds
     * every view field and runs afterViews once more.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        injectionHelper.notifyViewChanged(this);
    }

    /**
     * Re-reads the extras so a replacement Intent updates the case fields; keys absent from the
     * new Intent keep their earlier values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

}
