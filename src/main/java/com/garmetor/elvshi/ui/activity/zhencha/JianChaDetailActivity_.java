/*
 * Subclass of JianChaDetailActivity that binds layout views to the parent's fields, wires their
 * clicks, reads the "jianchaItem" extra and routes activity results. onCreate swaps in its own
 * view notifier, registers itself and injects extras, runs the parent onCreate, restores the
 * previous notifier and then sets the layout. Setting the layout triggers onViewChanged, which
 * finds the views and finally calls navigateToLogin, so jianChaItem is already set when the fields
 * are filled.
 */
package com.garmetor.elvshi.ui.activity.zhencha;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.JianCha;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JianChaDetailActivity_
    extends JianChaDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier that calls onViewChanged after each setContentView overload.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void injectAndBind(Bundle savedInstanceState) {
        // Registers with whichever notifier is currently installed, which is viewHelper because
        // onCreate swapped it in just before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void onViewChanged(HasViews provider) {
        rootLayout = ((View) provider.internalFindViewById(R.id.rootLayout));
        backButton = ((View) provider.internalFindViewById(R.id.base_id_back));
        titleView = ((TextView) provider.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) provider.internalFindViewById(R.id.base_right_btn));
        rightText = ((TextView) provider.internalFindViewById(R.id.base_right_txt));
        caseIdInput = ((EditText) provider.internalFindViewById(R.id.xgaj));
        addressInput = ((EditText) provider.internalFindViewById(R.id.badd));
        titleInput = ((EditText) provider.internalFindViewById(R.id.bajg));
        departmentInput = ((EditText) provider.internalFindViewById(R.id.bm));
        personInput = ((EditText) provider.internalFindViewById(R.id.cbr));
        phoneInput = ((EditText) provider.internalFindViewById(R.id.lxdh));
        dateRangeInput = ((EditText) provider.internalFindViewById(R.id.scqs));
        descriptionInput = ((EditText) provider.internalFindViewById(R.id.bzsm));
        caseReasonInput = ((EditText) provider.internalFindViewById(R.id.xgaj_ay));
        trusteeInput = ((EditText) provider.internalFindViewById(R.id.xgaj_wtr));
        contactInput = ((EditText) provider.internalFindViewById(R.id.xgaj_xyr));
        // A null check lets a layout without this view skip the listener instead of failing.
        if (phoneInput!= null) {
            phoneInput.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    JianChaDetailActivity_.this.onPhoneFieldClick(view);
                }

            });
        }
        if (caseIdInput!= null) {
            caseIdInput.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    JianChaDetailActivity_.this.openCaseDetail(view);
                }

            });
        }
        // Called after every view lookup so the title bar and fields are bound before use.
        navigateToLogin();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the edit screen, is handled; other codes are ignored.
        switch (requestCode) {
            case 1:
                handleEditResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so the fields are re-bound to whatever content
        // was just set.
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent replaces jianChaItem from its extras, but the fields are not refilled until
        // showDetails runs again.
        injectExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was installed before, so it can be put back
        // after registration.
        OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectAndBind(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so later registrations do not land on viewHelper.
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
        // The layout is set after the parent onCreate, so PermissionHelper is initialised before
        // onViewChanged wires the clicks.
        setContentView(R.layout.activity_jiancha_detail);
    }

    private void injectExtras() {
        final Bundle extras_ = this.getIntent().getExtras();
        // With no extras, jianChaItem stays as it was, and while it is null showDetails fills
        // nothing.
        if (extras_ == null) {
            return ;
        }
        if (extras_.containsKey("jianchaItem")) {
            jianChaItem = ((JianCha) extras_.getSerializable("jianchaItem"));
        }
    }

}
