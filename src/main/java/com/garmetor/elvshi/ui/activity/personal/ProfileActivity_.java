/*
 * Binds ProfileActivity's view fields from the activity_profile layout and then starts it.
 * onCreate installs this instance's notifier, registers itself as listener, runs super.onCreate,
 * restores the previous notifier, and then sets the layout. Each setContentView overload notifies
 * viewHelper, which calls onViewChanged: it looks up every view by id and finally calls
 * navigateToLogin. Setting a content view again would rebind the fields and start the profile load
 * again.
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

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ProfileActivity_
    extends ProfileActivity
    implements HasViews, OnViewChangedListener
{

    // Per-instance notifier; it holds this activity as its listener once initAnnotations runs.
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void initAnnotations(Bundle savedInstanceState) {
        // The static call registers with whichever notifier is current, which is viewHelper
        // because onCreate swapped it in just before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViewFinder) {
        backButton = ((View) hasViewFinder.internalFindViewById(R.id.base_id_back));
        titleView = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViewFinder.internalFindViewById(R.id.base_right_btn));
        rightTextView = ((TextView) hasViewFinder.internalFindViewById(R.id.base_right_txt));
        price1 = ((TextView) hasViewFinder.internalFindViewById(R.id.glf));
        price2 = ((TextView) hasViewFinder.internalFindViewById(R.id.ylbx));
        price3 = ((TextView) hasViewFinder.internalFindViewById(R.id.gjj));
        fullName = ((TextView) hasViewFinder.internalFindViewById(R.id.xm));
        account = ((TextView) hasViewFinder.internalFindViewById(R.id.zh));
        phone = ((TextView) hasViewFinder.internalFindViewById(R.id.sjhm));
        phone2 = ((TextView) hasViewFinder.internalFindViewById(R.id.zjhm));
        ratioName = ((TextView) hasViewFinder.internalFindViewById(R.id.tcz));
        uNums = ((TextView) hasViewFinder.internalFindViewById(R.id.sfzh));
        userCode = ((TextView) hasViewFinder.internalFindViewById(R.id.zyzh));
        remark = ((TextView) hasViewFinder.internalFindViewById(R.id.bz));
        // Called last so every field read by navigateToLogin and fillProfile is already assigned.
        navigateToLogin();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before initAnnotations, or this activity would register with the
        // previous notifier.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier keeps later registrations from landing on this activity's
        // viewHelper.
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Triggers the view binding and, through it, the profile request.
        setContentView(R.layout.activity_profile);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

}
