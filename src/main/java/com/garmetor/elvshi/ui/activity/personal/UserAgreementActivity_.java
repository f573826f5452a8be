/*
 * Binds UserAgreementActivity's views from the activity_user_agreement layout and reads its
 * toolItem extra. onCreate swaps in this instance's notifier, and initAnnotations registers the
 * listener and reads the extra before super.onCreate; the old notifier is then restored and the
 * layout set. Each setContentView overload notifies viewHelper, whose onViewChanged looks up five
 * views and calls setupViews. setIntent reads the extra again, so toolItem follows the newest
 * intent.
 */
package com.garmetor.elvshi.ui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.GridItem;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class UserAgreementActivity_
    extends UserAgreementActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading the extra here means toolItem is set before super.onCreate and before any view
        // is bound.
        loadToolItem();
    }

    private void loadToolItem() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no "toolItem" key, toolItem keeps its current value, which also holds
        // on a later setIntent.
        if (extras_!= null) {
            if (extras_.containsKey("toolItem")) {
                // The extra must be a GridItem; any other Serializable fails with
                // ClassCastException here.
                toolItem = ((GridItem) extras_.getSerializable("toolItem"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViewFinder) {
        backButton = ((View) hasViewFinder.internalFindViewById(R.id.base_id_back));
        titleView = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViewFinder.internalFindViewById(R.id.base_right_btn));
        rightTextView = ((TextView) hasViewFinder.internalFindViewById(R.id.base_right_txt));
        webView = ((WebView) hasViewFinder.internalFindViewById(R.id.webview));
        // Runs after all five fields are assigned, since setupViews uses each one except the right
        // button and text.
        setupViews();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before initAnnotations so the static registration lands on this instance's
        // viewHelper.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so later registrations do not go to this activity.
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Setting the layout triggers onViewChanged, which binds the views and loads the page.
        setContentView(R.layout.activity_user_agreement);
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

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadToolItem();
    }

}
