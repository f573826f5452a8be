/*
 * Subclass that binds the layout's views and the launching intent's extras into the fields of
 * CheckinCommitActivity and routes clicks to its handlers. onCreate injects the extras first.
 * setContentView then notifies this object through onViewChanged, which finds the views, attaches
 * the submit and picker listeners and finally calls navigateToLogin. Because of that order, the
 * extras and every view field are set before navigateToLogin reads them.
 */
package com.garmetor.elvshi.ui.activity.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckinCommitActivity_ extends CheckinCommitActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The setContentView overrides fire this notifier, so onViewChanged runs each time the content
     * view is set.
     */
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
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        // A new intent refreshes the fields that come from extras, but the screen is not rebuilt,
        // so the values already shown stay in place.
        injectExtras();
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return (T)findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // This object's notifier is made current while super.onCreate runs, so listeners
        // registered during that time attach to it, including this object from injectState; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Setting the layout here triggers onViewChanged through the notifier.
        setContentView(R.layout.activity_checkin_commit);
    }

    private void injectState(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void onViewChanged(HasViews finder)
    {
        backButton = finder.internalFindViewById(R.id.base_id_back);
        titleView = (TextView)finder.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView)finder.internalFindViewById(R.id.base_right_btn);
        rightText = (TextView)finder.internalFindViewById(R.id.base_right_txt);
        timeView = (TextView)finder.internalFindViewById(R.id.text1);
        addressView = (TextView)finder.internalFindViewById(R.id.text2);
        colsView = (TextView)finder.internalFindViewById(R.id.qdnx);
        childView = (TextView)finder.internalFindViewById(R.id.qdnb);
        // The submit button is only looked up to attach its listener, and each listener is
        // attached only if its view exists in the layout.
        View view = finder.internalFindViewById(R.id.button1);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onSubmitClick(view);
                }

            });
        if(colsView != null)
            colsView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onPickColsClick(view);
                }

            });
        if(childView != null)
            childView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onPickChildClick(view);
                }

            });
        // Called last, so every view field is assigned and the click listeners are in place before
        // setup begins.
        navigateToLogin();
    }

    private void injectExtras()
    {
        // A key missing from the extras leaves its field unchanged, so on first launch that field
        // stays null.
        Bundle extras_ = getIntent().getExtras();
        if(extras_ == null)
            return;
        if(extras_.containsKey("address"))
            address = extras_.getString("address");
        if(extras_.containsKey("latlng"))
            latLng = (LatLng)extras_.getParcelable("latlng");
        if(extras_.containsKey("time"))
            time = extras_.getString("time");
        if(extras_.containsKey("SCols"))
            colsKey = extras_.getString("SCols");
    }

}
