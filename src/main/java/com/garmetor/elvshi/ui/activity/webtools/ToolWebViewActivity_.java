/*
 * Does the same view binding for ToolWebViewActivity, and also copies the serializable GridItem in
 * the "toolItem" extra into toolItem. The item is read before super.onCreate and again whenever
 * setIntent replaces the intent. onViewChanged binds the title-bar views and the web view, then
 * calls navigateToLogin.
 */
package com.garmetor.elvshi.ui.activity.webtools;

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

public final class ToolWebViewActivity_
    extends ToolWebViewActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Reading the extra before super.onCreate and setContentView means toolItem is set before
        // navigateToLogin runs.
        loadToolItem();
    }

    // Reads the tool item passed in the intent extras
    private void loadToolItem() {
        Bundle extras = getIntent().getExtras();
        // Without extras or the key, toolItem keeps whatever value it already had.
        if (extras != null && extras.containsKey("toolItem")) {
            // The stored object is cast to GridItem, so a value of another type throws
            // ClassCastException.
            toolItem = (GridItem) extras.getSerializable("toolItem");
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // rootLayout is bound to the view with id base_id_back, the same id the suggestion screen
        // uses for its back button.
        rootLayout = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        rightTextView = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        webView = ((WebView) hasViews.internalFindViewById(R.id.webview));
        // Runs after all lookups, so it can use the bound views and toolItem.
        navigateToLogin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_tool_webview);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only toolItem is refreshed here. The views are not re-bound and navigateToLogin is not
        // called again.
        loadToolItem();
    }

}
