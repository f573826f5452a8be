/*
 * Subclass that binds CheckinActivity to its layout. onCreate makes its own view-change notifier
 * the current one, so this activity gets registered as a listener on it. After restoring the
 * previous notifier, it sets the content view, and every setContentView variant tells that
 * notifier the views have changed. onViewChanged then looks up each view field, wires the click
 * handlers and finally calls initViews. onActivityResult sends results to the parent's handlers by
 * request code.
 */
package com.garmetor.elvshi.ui.activity.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckinActivity_ extends CheckinActivity
        implements HasViews, OnViewChangedListener {
    /**
     * The notifier this activity registers with; it fires onViewChanged after each setContentView.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    private void injectExtras(Bundle instanceState) {
        // Registers on whichever notifier is current, which onCreate has just set to helper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // helper must be current while injectExtras runs, and the previous notifier is restored
        // after super.onCreate so other activities are unaffected.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(helper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Runs after super.onCreate, so the BaseActivity and PermissionHelper setup is done before
        // onViewChanged calls initViews.
        setContentView(R.layout.activity_checkin);
    }


    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        helper.notifyViewChanged(this);
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code picks the handler: 1 goes to onPickLocationResult, 2 to onWeiTiaoResult
        // and 3 (the location-settings screen) to onLocationSettingsResult; other codes are
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                onPickLocationResult(resultCode, data);
                break;
            case 2:
                onWeiTiaoResult(resultCode, data);
                break;
            case 3:
                onLocationSettingsResult(resultCode, data);
                break;
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong target type fails with a ClassCastException where the
        // result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Fields are filled from the current content view; an id missing from the layout leaves
        // its field null.
        rootLayout = finder.internalFindViewById(R.id.rootLayout);
        backView = finder.internalFindViewById(R.id.base_id_back);
        titleView = (TextView) finder.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView) finder.internalFindViewById(R.id.base_right_btn);
        rightTextView = (TextView) finder.internalFindViewById(R.id.base_right_txt);
        nameView = (TextView) finder.internalFindViewById(R.id.text1);
        checkinCountView = (TextView) finder.internalFindViewById(R.id.text2);
        checkoutCountView = (TextView) finder.internalFindViewById(R.id.text8);
        dateView = (TextView) finder.internalFindViewById(R.id.text3);
        timeView = (TextView) finder.internalFindViewById(R.id.text4);
        locationNameView = (TextView) finder.internalFindViewById(R.id.text5);
        addressView = (TextView) finder.internalFindViewById(R.id.text6);
        snapshotView = (ImageView) finder.internalFindViewById(R.id.thumbnail);
        mapView = (MapView) finder.internalFindViewById(R.id.bmapView);
        commitButtonFirst = finder.internalFindViewById(R.id.button1);
        commitButtonSecond = finder.internalFindViewById(R.id.button2);
        {
            // This view is only used for its click handler, which opens the same screen as the
            // thumbnail.
            View view = finder.internalFindViewById(R.id.text7);
            // Each listener is attached only when its view was found, so a layout without that
            // view just skips it.
            if (snapshotView != null) {
                snapshotView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckinActivity_.this.onThumbnailClick(view);
                    }
                });
            }
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckinActivity_.this.onLeaveRequestClick(view);
                    }
                });
            }
            if (commitButtonFirst != null) {
                commitButtonFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckinActivity_.this.onFirstCommitClick(view);
                    }
                });
            }
            if (commitButtonSecond != null) {
                commitButtonSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckinActivity_.this.onSecondCommitClick(view);
                    }
                });
            }
        }
        // Called last, so every field initViews touches has already been looked up.
        initViews();
    }

}
