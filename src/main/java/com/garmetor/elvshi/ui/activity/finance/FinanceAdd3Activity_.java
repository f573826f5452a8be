/*
 * Binds the activity_finance_add3 layout to FinanceAdd3Activity and routes activity results back
 * to it. onCreate swaps in a private notifier, registers this activity, runs super.onCreate,
 * restores the old notifier and sets the layout. The resulting onViewChanged looks up each view
 * and attaches click handlers that open the date, lawyer, category, subcategory and pay method
 * pickers or start validation, then calls navigateToLogin. onActivityResult forwards request code
 * 1, the code openLawyerSearch uses, to onLawyerResult.
 */
package com.garmetor.elvshi.ui.activity.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinanceAdd3Activity_
    extends FinanceAdd3Activity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    private void initAnnotations(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // annotationHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder)
    {
        super.backButton = finder.internalFindViewById(R.id.base_id_back);
        super.titleText = ((android.widget.TextView) finder.internalFindViewById(R.id.base_id_title));
        super.rightButton = ((android.widget.ImageView) finder.internalFindViewById(R.id.base_right_btn));
        super.rightText = ((android.widget.TextView) finder.internalFindViewById(R.id.base_right_txt));
        super.dateEdit = ((android.widget.EditText) finder.internalFindViewById(R.id.skrq));
        super.amountEdit = ((android.widget.EditText) finder.internalFindViewById(R.id.skje));
        super.payerEdit = ((android.widget.EditText) finder.internalFindViewById(R.id.szr));
        super.categoryEdit = ((android.widget.EditText) finder.internalFindViewById(R.id.sznb));
        super.subCategoryEdit = ((android.widget.EditText) finder.internalFindViewById(R.id.sznb2));
        super.payMethodEdit = ((android.widget.EditText) finder.internalFindViewById(R.id.zffs));
        super.remarkEdit = ((android.widget.EditText) finder.internalFindViewById(R.id.fkbz));
        // button1 starts validation rather than a direct submit; submission happens only from the
        // validator's success callback.
        android.view.View view_ = finder.internalFindViewById(android.R.id.button1);
        if (dateEdit!= null) {
            dateEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    FinanceAdd3Activity_.this.showDatePicker(view);
                }

            }
            );
        }
        // Tapping the payer field opens the lawyer search, whose result fills both the text and
        // the tag.
        if (payerEdit!= null) {
            payerEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    FinanceAdd3Activity_.this.openLawyerSearch(view);
                }

            }
            );
        }
        if (categoryEdit!= null) {
            categoryEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    FinanceAdd3Activity_.this.showCategoryPicker(view);
                }

            }
            );
        }
        if (subCategoryEdit!= null) {
            subCategoryEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    FinanceAdd3Activity_.this.showSubCategoryPicker(view);
                }

            }
            );
        }
        if (payMethodEdit!= null) {
            payMethodEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    FinanceAdd3Activity_.this.showPayMethodPicker(view);
                }

            }
            );
        }
        if (view_!= null) {
            view_.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    FinanceAdd3Activity_.this.validate(view);
                }

            }
            );
        }
        // Runs after every field and handler is set, since the superclass setup uses backButton,
        // titleText and the form fields directly.
        super.navigateToLogin();
    }

    @Override
    public<T extends android.view.View> T internalFindViewById(int id) {
        // Unchecked cast: a type mismatch surfaces as ClassCastException at the caller's
        // assignment.
        return ((T)(findViewById(id)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first; request codes other than 1 are ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
            // resultCode is checked inside onLawyerResult, so a cancelled search leaves the payer
            // unchanged.
            onLawyerResult(resultCode, data);
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and restored after super.onCreate so the registration in
        // initAnnotations goes only to this activity's helper.
        OnViewChangedNotifier previousActivityHelper_ = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper_);
        setContentView(R.layout.activity_finance_add3);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change re-binds the views and, through onViewChanged, runs navigateToLogin
        // again.
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

}
