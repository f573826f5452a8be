/*
 * Fills in Case4InfoActivity's view fields and its caseItem using AndroidAnnotations helpers. In
 * onCreate, the "caseItem" extra is read while viewHelper is the current notifier and before the
 * superclass runs. The old notifier is then restored and the layout is set. Every setContentView
 * overload fires viewHelper, whose callback onViewChanged finds each view by id and hooks the
 * contract link to openContractFile. It then calls navigateToLogin, which needs both the views and
 * caseItem in place.
 */
package com.garmetor.elvshi.ui.activity.mycase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Case;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Case4InfoActivity_
    extends Case4InfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as its listener during onCreate; notifying it triggers onViewChanged.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * Must run while viewHelper is the current notifier, which onCreate arranges;
     * savedInstanceState is not used here.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Updates caseItem for the new intent without rebinding or redrawing the views.
        injectExtras();
    }

    // Reads the case passed in the launching intent.
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Missing extras or a missing key leave caseItem unchanged, null on first launch, so
        // navigateToLogin will toast and finish.
        if (extras_!= null) {
            if (extras_.containsKey("caseItem")) {
                Object _object = extras_.getSerializable("caseItem");
                // Throws ClassCastException if the extra holds some other type; a stored null
                // clears caseItem.
                caseItem = ((Case) _object);
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No cast is needed because T is inferred from the field's View type; ids not in the
        // layout give null.
        backView = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        rightText = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        colsNameView = ((TextView) hasViews.internalFindViewById(R.id.cols_name));
        beginDateView = ((TextView) hasViews.internalFindViewById(R.id.sarq));
        caseTypeView = ((TextView) hasViews.internalFindViewById(R.id.ay));
        clientView = ((TextView) hasViews.internalFindViewById(R.id.wtr));
        opponentView = ((TextView) hasViews.internalFindViewById(R.id.dfdsr));
        belongView = ((TextView) hasViews.internalFindViewById(R.id.ssbd));
        priceView = ((TextView) hasViews.internalFindViewById(R.id.dlf));
        payMethodView = ((TextView) hasViews.internalFindViewById(R.id.sffs));
        payStatusView = ((TextView) hasViews.internalFindViewById(R.id.zfbz));
        buTiePriceView = ((TextView) hasViews.internalFindViewById(R.id.bzje));
        province = ((TextView) hasViews.internalFindViewById(R.id.sheng));
        city = ((TextView) hasViews.internalFindViewById(R.id.shi));
        contractLink = ((TextView) hasViews.internalFindViewById(R.id.hetong));
        caseRemark = ((TextView) hasViews.internalFindViewById(R.id.ajbz));
        // The null check keeps a layout without this id from failing here; only the contract link
        // gets a click handler.
        if (contractLink!= null) {
            contractLink.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    Case4InfoActivity_.this.openContractFile(view);
                }

            }
            );
        }
        // Called after all lookups so navigateToLogin and fillDetails see bound views.
        navigateToLogin();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing viewHelper first lets initInjection's static registration land on it; the
        // previous notifier is saved for restoring.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initInjection(savedInstanceState);
        // Because extras are injected earlier, caseItem is already set while the superclass
        // creates the activity.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Still reaches onViewChanged after the restore, since the overrides call viewHelper
        // itself.
        setContentView(R.layout.activity_case4_info);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the superclass attaches the views, so lookups find them; each later
        // setContentView call rebinds every field and reruns navigateToLogin.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

}
