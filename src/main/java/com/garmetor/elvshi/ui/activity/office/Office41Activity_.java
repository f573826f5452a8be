/*
 * Office41Activity is bound to its layout through the AndroidAnnotations view-change notifier.
 * onCreate registers the activity with a private notifier and then sets activity_office41. Every
 * setContentView overload then fires onViewChanged, which looks up the views, forwards clicks to
 * superclass handlers and ends with afterViews. Activity results reach onRequest1Result only for
 * request code 1.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Office41Activity_ extends Office41Activity implements HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered while onCreate has it installed as the current notifier,
     * so view changes reach only this activity's onViewChanged.
     */
    private final OnViewChangedNotifier injectHelper = new OnViewChangedNotifier();

    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null, and a view of another type throws ClassCastException at its
        // cast.
        backView = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = (TextView) hasViews.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView) hasViews.internalFindViewById(R.id.base_right_btn);
        rightText = (TextView) hasViews.internalFindViewById(R.id.base_right_txt);
        text1 = (EditText) hasViews.internalFindViewById(android.R.id.text1);
        text2 = (EditText) hasViews.internalFindViewById(android.R.id.text2);
        View button1 = hasViews.internalFindViewById(android.R.id.button1);
        // A listener is attached only when its view exists, so a layout lacking text1, text2 or
        // button1 leaves that click unhandled.
        if (text1 != null) {
            text1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Office41Activity_.this.onText1Click(view);
                }

            });
        }
        if (text2 != null) {
            text2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Office41Activity_.this.onText2Click(view);
                }

            });
        }
        if (button1 != null) {
            button1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Office41Activity_.this.onButton1Click(view);
                }

            });
        }
        // Runs once per onViewChanged call, so each later setContentView runs afterViews again.
        afterViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current. Installing
        // injectHelper first routes this activity's registration to it, and restoring the previous
        // notifier after super.onCreate keeps later registrations off it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectHelper);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The view fields stay null until this call triggers onViewChanged through the override
        // below.
        setContentView(R.layout.activity_office41);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code goes only to super; a result for code 2, say, reaches no handler
        // here.
        if (requestCode == 1) {
            onRequest1Result(resultCode, data);
        }
    }

}
