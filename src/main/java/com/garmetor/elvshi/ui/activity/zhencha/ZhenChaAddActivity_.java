/*
 * Binds the add/edit form for a ZhenCha record and routes each of its taps to the parent
 * activity's handlers. On creation it reads the "zhenchaItem" and "CaseId" extras into
 * editedZhenCha and pendingCaseId. Once a content view is set, onViewChanged looks up every form
 * view by id into the parent's fields. It then attaches click listeners that call the parent's
 * pick*, chooseCase and submitForm methods. onCreate must register this listener on helper before
 * the layout is inflated, and activity results for request code 1 are handed to onCaseSelected.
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

public final class ZhenChaAddActivity_
    extends ZhenChaAddActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init; every setContentView overload notifies it, so
     * onViewChanged runs again after each content change.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    /**
     * The bundle argument is not read; registration goes to whichever notifier is current, and
     * onCreate makes that helper for the duration of this call.
     */
    private void init(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        injectExtras();
    }

    /**
     * Called from init and again from setIntent, so the two fields follow whichever intent is
     * current; views are not rebound.
     */
    private void injectExtras() {
        Intent intent = getIntent();
        android.os.Bundle extras = intent.getExtras();
        // An intent with no extras leaves both fields as they were, and so does a missing key, so
        // an earlier value survives a later intent that omits it.
        if (extras != null) {
            if (extras.containsKey("zhenchaItem")) {
                // The cast throws ClassCastException if the extra holds a Serializable of another
                // type.
                this.editedZhenCha = ((ZhenCha) extras.getSerializable("zhenchaItem"));
            }
            if (extras.containsKey("CaseId")) {
                this.pendingCaseId = extras.getString("CaseId");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the inflated layout lacks that id, which is why every
        // listener below is attached only after a null check.
        anchorView = ((View) hasViews.internalFindViewById(R.id.rootLayout));
        backView = ((View) hasViews.internalFindViewById(R.id.base_id_back));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        headerImage = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        hintView = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        caseEdit = ((EditText) hasViews.internalFindViewById(R.id.xgaj));
        provinceEdit = ((EditText) hasViews.internalFindViewById(R.id.sheng));
        capitalEdit = ((EditText) hasViews.internalFindViewById(R.id.shi));
        cityEdit = ((EditText) hasViews.internalFindViewById(R.id.qu));
        organEdit = ((EditText) hasViews.internalFindViewById(R.id.bajg));
        zhenChaNumsEdit = ((EditText) hasViews.internalFindViewById(R.id.zcah));
        buMenEdit = ((EditText) hasViews.internalFindViewById(R.id.bm));
        lxRenEdit = ((EditText) hasViews.internalFindViewById(R.id.cbr));
        phoneEdit = ((EditText) hasViews.internalFindViewById(R.id.lxdh));
        xjDateText = ((EditText) hasViews.internalFindViewById(R.id.xjsj));
        dbDateText = ((EditText) hasViews.internalFindViewById(R.id.dbsj));
        zcBegDateText = ((EditText) hasViews.internalFindViewById(R.id.zcqxks));
        zcEndDateText = ((EditText) hasViews.internalFindViewById(R.id.zcqxjz));
        zcBegDate1Text = ((EditText) hasViews.internalFindViewById(R.id.bczcqxks));
        zcEndDate1Text = ((EditText) hasViews.internalFindViewById(R.id.bczcqxjz));
        zcBegDate2Text = ((EditText) hasViews.internalFindViewById(R.id.ecbczcks));
        zcEndDate2Text = ((EditText) hasViews.internalFindViewById(R.id.ecbczcjz));
        desText = ((EditText) hasViews.internalFindViewById(R.id.bzsm));
        caseIdText = ((EditText) hasViews.internalFindViewById(R.id.xgaj_ah));
        partyText = ((EditText) hasViews.internalFindViewById(R.id.xgaj_wtr));
        lxRenText = ((EditText) hasViews.internalFindViewById(R.id.xgaj_xyr));
        // This id comes from the framework's android.R, not the app's R, so the layout must use
        // that id for submitForm to be reachable.
        View submitView = hasViews.internalFindViewById(android.R.id.button1);
        if (provinceEdit != null) {
            provinceEdit.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    pickProvince(view);
                }

            });
        }
        if (capitalEdit != null) {
            capitalEdit.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    pickCapital(view);
                }

            });
        }
        if (cityEdit != null) {
            cityEdit.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    pickDistrict(view);
                }

            });
        }
        if (organEdit != null) {
            organEdit.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    pickOrgan(view);
                }

            });
        }
        if (xjDateText != null) {
            xjDateText.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    pickXjDate(view);
                }

            });
        }
        if (dbDateText != null) {
            dbDateText.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    pickDbDate(view);
                }

            });
        }
        if (zcBegDateText != null) {
            zcBegDateText.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    pickZcBegDate(view);
                }

            });
        }
        if (zcEndDateText != null) {
            zcEndDateText.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    pickZcEndDate(view);
                }

            });
        }
        if (zcBegDate1Text != null) {
            zcBegDate1Text.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    pickZcBegDate1(view);
                }

            });
        }
        if (zcEndDate1Text != null) {
            zcEndDate1Text.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    pickZcEndDate1(view);
                }

            });
        }
        if (zcBegDate2Text != null) {
            zcBegDate2Text.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    pickZcBegDate2(view);
                }

            });
        }
        if (zcEndDate2Text != null) {
            zcEndDate2Text.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    pickZcEndDate2(view);
                }

            });
        }
        if (caseEdit != null) {
            caseEdit.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    chooseCase(view);
                }

            });
        }
        if (submitView != null) {
            submitView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    submitForm(view);
                }

            });
        }
        // This runs last, so navigateToLogin sees every view bound and every click handler attached.
        navigateToLogin();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment, not here.
        return (T) findViewById(id);
    }

    /**
     * Only request code 1 is forwarded to onCaseSelected, with data passed as received (possibly
     * null); results for any other code reach only the superclass.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            onCaseSelected(resultCode, data);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before; the swap makes the
        // registration in init land on helper, and the restore stops later registrations from
        // landing on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.helper);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views are bound and navigateToLogin runs only from this call, so every view field is null
        // before it.
        setContentView(R.layout.activity_zhencha_add);
    }

    /**
     * Each of the three overloads calls super first and then notifies helper, so views are looked
     * up only after the new content is attached.
     */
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
     * Replacing the intent re-reads the extras into editedZhenCha and pendingCaseId but leaves the
     * form's text untouched.
     */
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras();
    }

}
