/*
 * Subclass that binds the title bar, the two entries and the divider of CheckinOperationActivity,
 * and sends entry clicks to openUserActivity and openRecordActivity. onCreate registers this
 * object with its notifier and sets the layout, which calls onViewChanged. That method finds the
 * views, attaches the listeners and ends with navigateToLogin. No intent extras are read, so there
 * is no setIntent override.
 */
package com.garmetor.elvshi.ui.activity.checkin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckinOperationActivity_ extends CheckinOperationActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return (T)findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.activity_checkin_operation);
    }

    private void injectState(Bundle savedInstanceState)
    {
        // Only registers the listener, because this screen reads nothing from the intent.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder)
    {
        backButton = finder.internalFindViewById(R.id.base_id_back);
        titleView = (TextView)finder.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView)finder.internalFindViewById(R.id.base_right_btn);
        rightText = (TextView)finder.internalFindViewById(R.id.base_right_txt);
        // text1 and text2 are the user and record entries, and line1 is the divider that
        // navigateToLogin may hide together with the user entry.
        userButton = finder.internalFindViewById(R.id.text1);
        recordButton = finder.internalFindViewById(R.id.text2);
        dividerView = finder.internalFindViewById(R.id.line1);
        // A listener is attached only when its view exists in the layout.
        if(userButton != null)
            userButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openUserActivity(view);
                }

            });
        if(recordButton != null)
            recordButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openRecordActivity(view);
                }

            });
        // Runs after binding, so the role check can hide userButton and dividerView.
        navigateToLogin();
    }

}
