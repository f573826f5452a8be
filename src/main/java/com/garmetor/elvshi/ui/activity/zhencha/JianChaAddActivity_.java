/*
 * Concrete screen that binds JianChaAddActivity's views and extras and routes clicks and results
 * to its methods. onCreate reads the "jianchaItem" and "CaseId" extras into jianCha and caseId.
 * setContentView then triggers onViewChanged, which looks up each view, attaches click handlers
 * and calls navigateToLogin last. Because the extras are injected before the layout is set,
 * fillForm already sees them when it picks create or edit mode. onActivityResult forwards request
 * code 1 to onCaseSelected.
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

public final class JianChaAddActivity_ extends JianChaAddActivity implements HasViews, OnViewChangedListener
{
    /**
     * Notifier owned by this screen; every setContentView variant fires it, and each firing
     * re-runs onViewChanged and therefore navigateToLogin.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    /**
     * Registers this screen with whichever notifier is current, which onCreate has just swapped to
     * viewNotifier.
     */
    private void initState(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * A key that is absent leaves its field unchanged, so a missing "jianchaItem" keeps jianCha
     * null and selects create mode.
     */
    private void injectExtras()
    {
        Bundle extrasTarget = getIntent().getExtras();
        if (extrasTarget != null)
        {
            if (extrasTarget.containsKey("jianchaItem"))
            {
                jianCha = ((JianCha) (extrasTarget.getSerializable("jianchaItem")));
            }
            if (extrasTarget.containsKey("CaseId"))
            {
                caseId = extrasTarget.getString("CaseId");
            }
        }
    }

    /**
     * The null checks let a layout omit any of these views. The android.R.id.button1 view acts as
     * the submit button and runs validateForm. navigateToLogin comes last so all views are
     * assigned before fillForm reads them.
     */
    @Override
    public void onViewChanged(HasViews finder)
    {
        rootLayout = finder.internalFindViewById(R.id.rootLayout);
        backButton = finder.internalFindViewById(R.id.base_id_back);
        titleView = (TextView) finder.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView) finder.internalFindViewById(R.id.base_right_btn);
        rightTextView = (TextView) finder.internalFindViewById(R.id.base_right_txt);
        caseEdit = (EditText) finder.internalFindViewById(R.id.xgaj);
        provinceEdit = (EditText) finder.internalFindViewById(R.id.sheng);
        cityEdit = (EditText) finder.internalFindViewById(R.id.shi);
        districtEdit = (EditText) finder.internalFindViewById(R.id.qu);
        agencyEdit = (EditText) finder.internalFindViewById(R.id.bajg);
        departmentEdit = (EditText) finder.internalFindViewById(R.id.bm);
        handlerEdit = (EditText) finder.internalFindViewById(R.id.cbr);
        phoneEdit = (EditText) finder.internalFindViewById(R.id.lxdh);
        startDateEdit = (EditText) finder.internalFindViewById(R.id.scqsks);
        endDateEdit = (EditText) finder.internalFindViewById(R.id.scqsjz);
        desEdit = (EditText) finder.internalFindViewById(R.id.bzsm);
        caseIdEdit = (EditText) finder.internalFindViewById(R.id.xgaj_ah);
        entrustorEdit = (EditText) finder.internalFindViewById(R.id.xgaj_wtr);
        suspectEdit = (EditText) finder.internalFindViewById(R.id.xgaj_xyr);
        View view = finder.internalFindViewById(android.R.id.button1);
        if (provinceEdit != null)
        {
            provinceEdit.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    pickProvince(view1);
                }

            });
        }
        if (cityEdit != null)
        {
            cityEdit.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    pickCity(view1);
                }

            });
        }
        if (districtEdit != null)
        {
            districtEdit.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    pickDistrict(view1);
                }

            });
        }
        if (agencyEdit != null)
        {
            agencyEdit.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    pickAgency(view1);
                }

            });
        }
        if (startDateEdit != null)
        {
            startDateEdit.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    pickStartDate(view1);
                }

            });
        }
        if (endDateEdit != null)
        {
            endDateEdit.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    pickEndDate(view1);
                }

            });
        }
        if (caseEdit != null)
        {
            caseEdit.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    selectCase(view1);
                }

            });
        }
        if (view != null)
        {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    validateForm(view1);
                }

            });
        }
        navigateToLogin();
    }

    /**
     * Unchecked cast: the type the caller assigns to must match the view in the layout.
     */
    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return (T) findViewById(id);
    }

    /**
     * Only request code 1, the one selectCase uses, is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1)
        {
            onCaseSelected(resultCode, data);
        }
    }

    /**
     * viewNotifier is current only around initState and the base onCreate, then the previous
     * notifier is restored. The layout is set afterwards, so view binding and navigateToLogin run
     * after PermissionHelper has been initialised.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_jiancha_add);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * A replacement intent re-reads the extras into jianCha and caseId, but the form is not
     * refilled here.
     */
    @Override
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        injectExtras();
    }

}
