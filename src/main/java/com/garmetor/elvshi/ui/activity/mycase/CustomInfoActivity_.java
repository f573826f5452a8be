/*
 * Subclass of CustomInfoActivity that ties the screen to its layout and its launching intent.
 * onCreate reads the "customItem" extra into customItem and inflates activity_custom_info. The
 * resulting view-change notice binds every view field, attaches click handlers and then runs
 * afterViews. The order matters: extras are loaded before super.onCreate, and views are bound only
 * after setContentView, so afterViews sees both the Custom object and the looked-up views. A later
 * setIntent reloads the extras, and onActivityResult passes request code 1 to handleRequestResult.
 */
package com.garmetor.elvshi.ui.activity.mycase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Custom;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomInfoActivity_
    extends CustomInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier that holds the listener registered in initAnnotations and is fired by
     * each setContentView overload.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    private void initAnnotations(android.os.Bundle savedInstanceState) {
        // The static register call attaches this activity to whichever notifier is current, and
        // onCreate has just made that annotationHelper.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadExtras();
    }

    private void loadExtras() {
        // With no extras, or no "customItem" key, customItem keeps its current value; a stored
        // value that is not a Custom makes the cast throw ClassCastException.
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("customItem")) {
                customItem = ((Custom) extras_.getSerializable("customItem"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Every lookup goes through internalFindViewById, so an id that is absent from the current
        // layout leaves its field null instead of failing here.
        rootLayout = ((View) finder.internalFindViewById(R.id.rootLayout));
        backButton = ((View) finder.internalFindViewById(R.id.base_id_back));
        titleText = ((TextView) finder.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) finder.internalFindViewById(R.id.base_right_btn));
        rightText = ((TextView) finder.internalFindViewById(R.id.base_right_txt));
        wtrEdit = ((EditText) finder.internalFindViewById(R.id.wtr));
        dsrEdit = ((EditText) finder.internalFindViewById(R.id.dsr));
        ywlxrEdit = ((EditText) finder.internalFindViewById(R.id.ywlxr));
        zwEdit = ((EditText) finder.internalFindViewById(R.id.zw));
        zyfzrEdit = ((EditText) finder.internalFindViewById(R.id.zyfzr));
        dqyxlEdit = ((EditText) finder.internalFindViewById(R.id.dqyxl));
        sjhmEdit = ((EditText) finder.internalFindViewById(R.id.sjhm));
        gddhEdit = ((EditText) finder.internalFindViewById(R.id.gddh));
        yxEdit = ((EditText) finder.internalFindViewById(R.id.yx));
        xxdzEdit = ((EditText) finder.internalFindViewById(R.id.xxdz));
        xgzjEdit = ((EditText) finder.internalFindViewById(R.id.xgzj));
        khnxEdit = ((EditText) finder.internalFindViewById(R.id.khnx));
        khnx1Edit = ((EditText) finder.internalFindViewById(R.id.khnx_1));
        khnx2Edit = ((EditText) finder.internalFindViewById(R.id.khnx_2));
        khnx3Edit = ((EditText) finder.internalFindViewById(R.id.khnx_3));
        khnx4Edit = ((EditText) finder.internalFindViewById(R.id.khnx_4));
        khnx1Label = ((TextView) finder.internalFindViewById(R.id.khnx1label));
        khnx2Label = ((TextView) finder.internalFindViewById(R.id.khnx2label));
        khnx3Label = ((TextView) finder.internalFindViewById(R.id.khnx3label));
        khnx4Label = ((TextView) finder.internalFindViewById(R.id.khnx4label));
        khnx1Layout = ((View) finder.internalFindViewById(R.id.khnx1layout));
        khnx2Layout = ((View) finder.internalFindViewById(R.id.khnx2layout));
        khnx3Layout = ((View) finder.internalFindViewById(R.id.khnx3layout));
        khnx4Layout = ((View) finder.internalFindViewById(R.id.khnx4layout));
        shengEdit = ((EditText) finder.internalFindViewById(R.id.sheng));
        shiEdit = ((EditText) finder.internalFindViewById(R.id.shi));
        ajbzEdit = ((EditText) finder.internalFindViewById(R.id.ajbz));
        // The two buttons are needed only for their click handlers, so they stay in locals, and
        // each listener is attached only if its view was found.
        View view_button1 = ((View) finder.internalFindViewById(R.id.button1));
        View view_button2 = ((View) finder.internalFindViewById(R.id.button2));
        if (view_button1 != null) {
            view_button1 .setOnClickListener(new View.OnClickListener() {


                @Override

                public void onClick(View view) {
                    button1Click(view);
                }

            });
        }
        if (view_button2 != null) {
            view_button2 .setOnClickListener(new View.OnClickListener() {


                @Override

                public void onClick(View view) {
                    CustomInfoActivity_ .this.button2Click(view);
                }

            });
        }
        // sjhmEdit, gddhEdit, xxdzEdit and yxEdit take taps as well as text, routed to sjhmClick,
        // gddhClick, xxdzClick and yxClick, each guarded against a missing view.
        if (sjhmEdit != null) {
            sjhmEdit .setOnClickListener(new View.OnClickListener() {


                @Override

                public void onClick(View view) {
                    CustomInfoActivity_ .this.sjhmClick(view);
                }

            });
        }
        if (gddhEdit != null) {
            gddhEdit .setOnClickListener(new View.OnClickListener() {


                @Override

                public void onClick(View view) {
                    CustomInfoActivity_ .this.gddhClick(view);
                }

            });
        }
        if (xxdzEdit != null) {
            xxdzEdit .setOnClickListener(new View.OnClickListener() {


                @Override

                public void onClick(View view) {
                    CustomInfoActivity_ .this.xxdzClick(view);
                }

            });
        }
        if (yxEdit != null) {
            yxEdit .setOnClickListener(new View.OnClickListener() {


                @Override

                public void onClick(View view) {
                    CustomInfoActivity_ .this.yxClick(view);
                }

            });
        }
        // afterViews runs last, after every field above is assigned and every listener is
        // attached.
        afterViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type only fails at the explicit cast in
        // onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled here; any other code gets just the base handling from the
        // super call.
        switch (requestCode) {
            case 1:
                handleRequestResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swapping in annotationHelper as the current notifier makes initAnnotations register this
        // activity with it. The earlier notifier is put back after super.onCreate.
        OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
        // Setting the layout fires onViewChanged through the overridden setContentView, so views
        // are bound after super.onCreate has run.
        setContentView(R.layout.activity_custom_info);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the layout is attached, so onViewChanged rebinds the fields
        // and calls afterViews again whenever the content view is replaced.
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps customItem in step with a newly delivered intent; the views are not refreshed
        // here.
        loadExtras();
    }

}
