/*
 * Binds the about screen's views and clicks onto the AboutActivity fields and handlers through an
 * AndroidAnnotations OnViewChangedNotifier. onCreate installs its own notifier while
 * super.onCreate runs, so injectDependencies registers this instance with it. It then restores the
 * previous notifier and sets the layout. Every setContentView overload notifies the listener,
 * which runs onViewChanged: it looks up the views, attaches the three action listeners and finally
 * calls navigateToLogin. The layout must therefore be set before any of that can find views.
 */
package com.garmetor.elvshi.ui.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_ extends AboutActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = hasViews.internalFindViewById(R.id.rootLayout);
        backButton = hasViews.internalFindViewById(R.id.base_id_back);
        titleText = (TextView)hasViews.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView)hasViews.internalFindViewById(R.id.base_right_btn);
        rightText = (TextView)hasViews.internalFindViewById(R.id.base_right_txt);
        logoImage = (ImageView)hasViews.internalFindViewById(R.id.logoImage);
        versionText = (TextView)hasViews.internalFindViewById(R.id.version);
        copyrightText = (TextView)hasViews.internalFindViewById(R.id.copyright);

        View v;
        // Each click target is optional: a layout without that id simply gets no listener instead
        // of throwing.
        if(( v = hasViews.internalFindViewById(R.id.jcgx)) != null)
            v.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    AboutActivity_.this.onCheckVersionClick(view);
                }

            });
        if(( v = hasViews.internalFindViewById(R.id.yhxy)) != null) {
            v.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    AboutActivity_.this.onUserAgreementClick(view);
                }

            });
        }

        if(( v = hasViews.internalFindViewById(R.id.lxdh)) != null) {
            v.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    AboutActivity_.this.onCallPhoneClick(view);
                }

            });
        }


        navigateToLogin();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a view of the wrong type fails with ClassCastException at the
        // assigning line in onViewChanged rather than here.
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back once
        // registration into annotationHelper is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_about);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }
}
