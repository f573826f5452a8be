/*
 * Binds the activity_finance_add2 layout to FinanceAdd2Activity and fills its inherited fields.
 * onCreate installs a private OnViewChangedNotifier, registers this activity with it and copies
 * the Finance and Case extras into the superclass before super.onCreate runs. It then restores the
 * previous notifier and sets the layout. Setting the layout fires onViewChanged, which looks up
 * each view, attaches the picker and submit click handlers, and only then calls navigateToLogin,
 * so that method can use the bound views. setIntent re-reads the extras so a replacement intent
 * updates finance and caseInfo.
 */
package com.garmetor.elvshi.ui.activity.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.Finance;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinanceAdd2Activity_
    extends FinanceAdd2Activity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    /**
     * Runs while annotationHelper is the current notifier, so the static registration goes to this
     * activity's own helper; loading the extras here makes finance and caseInfo available before
     * the superclass onCreate runs.
     */
    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.loadLawyerPrices();
    }

    private void loadLawyerPrices() {
        // The keys must match the sender's exactly; FinanceAddActivity.submit puts the Finance
        // under "finaceItem" and the Case under "caseItem". A missing bundle or key leaves the
        // corresponding field unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("finaceItem")) {
                super.finance = ((Finance) extras_.getSerializable("finaceItem"));
            }
            if (extras_.containsKey("caseItem")) {
                super.caseInfo = ((Case) extras_.getSerializable("caseItem"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews finder)
    {
        super.backView = finder.internalFindViewById(R.id.base_id_back);
        super.titleView = ((android.widget.TextView) finder.internalFindViewById(R.id.base_id_title));
        super.rightButton = ((android.widget.ImageView) finder.internalFindViewById(R.id.base_right_btn));
        super.rightText = ((android.widget.TextView) finder.internalFindViewById(R.id.base_right_txt));
        super.caseIdEdit = ((android.widget.EditText) finder.internalFindViewById(R.id.skaj));
        super.dateEdit = ((android.widget.EditText) finder.internalFindViewById(R.id.skrq));
        super.priceEdit = ((android.widget.EditText) finder.internalFindViewById(R.id.skje));
        super.priceTable = ((TableLayout) finder.internalFindViewById(R.id.lawyer_list));
        super.categoryEdit = ((android.widget.EditText) finder.internalFindViewById(R.id.sznb));
        super.subCategoryEdit = ((android.widget.EditText) finder.internalFindViewById(R.id.sznb2));
        super.payMethodEdit = ((android.widget.EditText) finder.internalFindViewById(R.id.zffs));
        super.remarkEdit = ((android.widget.EditText) finder.internalFindViewById(R.id.fkbz));
        // The framework id button1 in this layout is the submit control, wired to onSubmitClick
        // below.
        android.view.View view_ = finder.internalFindViewById(android.R.id.button1);
        // Each listener is attached only if the layout contains the view; a missing view leaves
        // its field null and skips its binding.
        if (dateEdit!= null) {
            dateEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    FinanceAdd2Activity_.this.showDatePicker(view);
                }

            }
            );
        }
        if (categoryEdit!= null) {
            categoryEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    FinanceAdd2Activity_.this.showCategoryPicker(view);
                }

            }
            );
        }
        if (subCategoryEdit!= null) {
            subCategoryEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    FinanceAdd2Activity_.this.showSubCategoryPicker(view);
                }

            }
            );
        }
        if (payMethodEdit!= null) {
            payMethodEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    FinanceAdd2Activity_.this.showPayMethodPicker(view);
                }

            }
            );
        }
        if (view_!= null) {
            view_.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    FinanceAdd2Activity_.this.onSubmitClick(view);
                }

            }
            );
        }
        // Called last so the superclass setup sees every field assigned and every handler in
        // place.
        super.navigateToLogin();
    }

    @Override
    public<T extends android.view.View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so a view of another class fails
        // with ClassCastException at the assignment, not here.
        return ((T)(findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, which is put back after
        // super.onCreate so the registration in initAnnotations reaches only this activity's
        // helper.
        OnViewChangedNotifier previousActivityHelper_ = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper_);
        setContentView(R.layout.activity_finance_add2);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant re-runs onViewChanged, so the fields always point at views
        // of the current content.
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

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadLawyerPrices();
    }

}
