/*
 * Binds the add screen for PublicContacterAddActivity. On creation it registers itself for
 * view-changed notices and sets the layout. It then looks up each view, wires the camera, gallery,
 * file and commit buttons to the parent's handlers, and calls navigateToLogin. It also maps
 * activity-result request codes 1, 2 and 3 to the camera, gallery and file result handlers,
 * matching the codes used by openCamera, openGallery and openFilePicker.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PublicContacterAddActivity_ extends PublicContacterAddActivity
    implements HasViews, OnViewChangedListener
{

    private void injectAnnotations(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    /**
     * Runs on every setContentView call; each button listener is attached only if the layout
     * contains that id.
     */
    @Override
    public void onViewChanged(HasViews hasviewfinder)
    {
        rootView = hasviewfinder.internalFindViewById(R.id.rootLayout);
        backButton = hasviewfinder.internalFindViewById(R.id.base_id_back);
        titleView = (TextView)hasviewfinder.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView)hasviewfinder.internalFindViewById(R.id.base_right_btn);
        rightTextView = (TextView)hasviewfinder.internalFindViewById(R.id.base_right_txt);
        contentEdit = (EditText)hasviewfinder.internalFindViewById(R.id.content);
        attachmentContainer = (LinearLayout)hasviewfinder.internalFindViewById(R.id.fujian);
        View view = hasviewfinder.internalFindViewById(R.id.cameraBtn);
        View view1 = hasviewfinder.internalFindViewById(R.id.imageBtn);
        View view2 = hasviewfinder.internalFindViewById(R.id.fileBtn);
        View view3 = hasviewfinder.internalFindViewById(android.R.id.button1);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view4)
                {
                    onCameraClick(view4);
                }

            });
        if(view1 != null)
            view1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view4)
                {
                    onGalleryClick(view4);
                }

            });
        if(view2 != null)
            view2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view4)
                {
                    onFileClick(view4);
                }

            });
        if(view3 != null)
            view3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view4)
                {
                    onCommitClick(view4);
                }

            });
        // Runs last so backButton and titleView are already assigned.
        navigateToLogin();
    }

    /**
     * Unchecked cast to whatever type the caller assigns; a mismatched view type fails with
     * ClassCastException at the assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return (T) findViewById(i);
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        // Codes other than 1, 2 and 3 fall to default and are ignored here.
        super.onActivityResult(i, j, intent);
        switch(i)
        {
        default:
            break;

        case 1:
            onCameraResult(j, intent);
            break;

        case 2:
            onGalleryResult(j, intent);
            break;

        case 3:
            onFileResult(j, intent);
            break;
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // annotationHelper is made the current notifier while injectAnnotations runs, so this
        // activity registers with it; the previous notifier is restored right after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectAnnotations(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the override below, which fires onViewChanged, so views
        // are bound only after super.onCreate has run.
        setContentView(R.layout.activity_public_contacter_add);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    /**
     * Initialised with the instance, before onCreate reads it.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
}
