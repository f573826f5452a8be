/*
 * Binds the ZhenCha detail screen and wires its taps. During onCreate it registers itself on
 * helper and reads the "zhenchaItem" extra into zhenCha. setContentView then fires onViewChanged,
 * which looks up each view by id and attaches click handlers to the phone and case fields. It
 * finishes with navigateToLogin, so the header and field contents are set only once every view is
 * bound. Results for request code 1 go to onEditResult.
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
import com.garmetor.elvshi.pojo.ZhenCha;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZhenChaDetailActivity_
    extends ZhenChaDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notified by every setContentView overload, so the view lookups rerun after each content
     * change.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    private void init(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        injectExtras();
    }

    /**
     * Reads only "zhenchaItem"; when the extras or the key are missing, zhenCha keeps its value,
     * and it runs again from setIntent.
     */
    private void injectExtras() {
        Intent intent = getIntent();
        android.os.Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("zhenchaItem")) {
                zhenCha = ((ZhenCha) extras.getSerializable("zhenchaItem"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // rootLayout serves as the Snackbar anchor when phoneClicked shows its permission
        // rationale.
        rootLayout = ((View) hasViews.internalFindViewById(R.id.rootLayout));
        backView = ((View) hasViews.internalFindViewById(R.id.base_id_back));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        rightText = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        caseIdField = ((EditText) hasViews.internalFindViewById(R.id.xgaj));
        addressField = ((EditText) hasViews.internalFindViewById(R.id.badd));
        titleField = ((EditText) hasViews.internalFindViewById(R.id.bajg));
        zhenChaNums = ((EditText) hasViews.internalFindViewById(R.id.zcah));
        department = ((EditText) hasViews.internalFindViewById(R.id.bm));
        contactPerson = ((EditText) hasViews.internalFindViewById(R.id.cbr));
        phone = ((EditText) hasViews.internalFindViewById(R.id.lxdh));
        xjDate = ((EditText) hasViews.internalFindViewById(R.id.xjsj));
        dbDate = ((EditText) hasViews.internalFindViewById(R.id.dbsj));
        zcPeriod = ((EditText) hasViews.internalFindViewById(R.id.zcqx));
        bczcPeriod = ((EditText) hasViews.internalFindViewById(R.id.bczcqx));
        ecbczcPeriod = ((EditText) hasViews.internalFindViewById(R.id.ecbczc));
        description = ((EditText) hasViews.internalFindViewById(R.id.bzsm));
        ayMake = ((EditText) hasViews.internalFindViewById(R.id.xgaj_ay));
        trustee = ((EditText) hasViews.internalFindViewById(R.id.xgaj_wtr));
        contact = ((EditText) hasViews.internalFindViewById(R.id.xgaj_xyr));
        // Only the phone and case fields get click handlers, and each only when its id exists in
        // the layout.
        if (phone != null) {
            phone.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    phoneClicked(view);
                }

            });
        }
        if (caseIdField != null) {
            caseIdField.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    caseClicked(view);
                }

            });
        }
        // Called after all lookups so the parent's header setup and fillFields see bound views.
        navigateToLogin();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Request code 1 matches the edit launch in the parent, so edit results reach onEditResult;
     * others go only to the superclass.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            onEditResult(resultCode, data);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so the registration in init goes
        // to helper only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.helper);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views are bound, and the screen filled, only from this call onward.
        setContentView(R.layout.activity_zhencha_detail);
    }

    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        this.helper.notifyViewChanged(((HasViews) this));
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.helper.notifyViewChanged(((HasViews) this));
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.helper.notifyViewChanged(((HasViews) this));
    }

    /**
     * Re-reads zhenCha from the new intent without refilling the view.
     */
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras();
    }

}
